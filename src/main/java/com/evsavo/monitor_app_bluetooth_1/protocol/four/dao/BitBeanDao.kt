/*
 * Reads switch_event_table rows as BitBean objects, either by exact address or through SQL the
 * caller builds.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BitBean

@Dao
interface BitBeanDao {

    /**
     * Runs the caller's statement unchanged and returns any rows it yields, so the list may be
     * empty.
     */
    @RawQuery
    fun updateValue(sql: SupportSQLiteQuery): List<BitBean>

    @Query("select * from switch_event_table where address=:address")
    fun getDataForAddress(address: Int): List<BitBean>

}
