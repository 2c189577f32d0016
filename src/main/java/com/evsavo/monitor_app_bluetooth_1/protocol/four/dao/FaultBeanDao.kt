/*
 * Loads BaseFaultBean rows through SQL the caller composes. Both methods behave the same way, and
 * only the query passed in differs.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.dao

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BaseFaultBean

@Dao
interface FaultBeanDao {

    @RawQuery
    fun getDataForEventId(sql: SupportSQLiteQuery): List<BaseFaultBean>

    @RawQuery
    fun getDataForParams(sql: SupportSQLiteQuery): List<BaseFaultBean>

}
