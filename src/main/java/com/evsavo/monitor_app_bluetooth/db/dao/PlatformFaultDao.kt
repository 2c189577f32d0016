/*
 * Runs caller-built SQL through Room and maps each returned row to a PlatformFaultBean.
 */
package com.evsavo.monitor_app_bluetooth.db.dao

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.evsavo.monitor_app_bluetooth.db.bean.PlatformFaultBean

@Dao
interface PlatformFaultDao {
    @RawQuery
    fun runSql(sql:SupportSQLiteQuery):List<PlatformFaultBean>
}
