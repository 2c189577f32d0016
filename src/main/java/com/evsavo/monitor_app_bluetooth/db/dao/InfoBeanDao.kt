/*
 * Runs caller-built SQL through Room, mapping each returned row to an InfoBean.
 */
package com.evsavo.monitor_app_bluetooth.db.dao

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.evsavo.monitor_app_bluetooth.db.bean.InfoBean

@Dao
interface InfoBeanDao {


    @RawQuery
    fun runSql(sql:SupportSQLiteQuery):List<InfoBean>
}
