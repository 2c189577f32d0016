/*
 * Runs caller-built SQL through Room and maps each returned row to a FunctionAboutBean.
 */
package com.evsavo.monitor_app_bluetooth.db.dao

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.evsavo.monitor_app_bluetooth.db.bean.FunctionAboutBean

@Dao
interface FunctionAboutDao {
    @RawQuery
    fun runSql(sql: SupportSQLiteQuery): List<FunctionAboutBean>
}
