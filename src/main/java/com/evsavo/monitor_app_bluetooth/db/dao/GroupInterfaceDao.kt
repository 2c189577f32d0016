/*
 * Runs caller-built SQL through Room and maps each returned row to a GroupInterfaceBean.
 */
package com.evsavo.monitor_app_bluetooth.db.dao

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.evsavo.monitor_app_bluetooth.db.bean.GroupInterfaceBean

@Dao
interface GroupInterfaceDao {

    @RawQuery
    fun runSql(sql:SupportSQLiteQuery):List<GroupInterfaceBean>

}
