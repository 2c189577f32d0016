/*
 * Runs caller-built SQL through Room, mapping each returned row to a BaseFaultBean.
 */
package com.evsavo.monitor_app_bluetooth.db.dao

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.evsavo.monitor_app_bluetooth.db.bean.BaseFaultBean

@Dao
interface FaultBeanDao {
    @RawQuery
    fun runSql(sql: SupportSQLiteQuery):List<BaseFaultBean>
}
