/*
 * Runs caller-built SQL through Room and maps each returned row to an InterfaceBean; the query,
 * not this interface, decides which rows.
 */
package com.evsavo.monitor_app_bluetooth.db.dao

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.evsavo.monitor_app_bluetooth.db.bean.InterfaceBean

@Dao
interface InterfaceBeanDao {


    @RawQuery
    fun getAllInterface(sql: SupportSQLiteQuery):List<InterfaceBean>
}
