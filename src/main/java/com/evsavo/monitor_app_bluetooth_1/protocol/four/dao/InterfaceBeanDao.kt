/*
 * Reads every modbus_interface_table row as InterfaceBean, with no filter or explicit ordering.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.dao

import androidx.room.Dao
import androidx.room.Query

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InterfaceBean

@Dao
interface InterfaceBeanDao{

    @Query("select * from modbus_interface_table")
    fun getAll(): List<InterfaceBean>
}
