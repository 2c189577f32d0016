/*
 * Room entity for the groupInterface table. Each row names a module type, a block of registerCount
 * registers starting at startAddress, a table name, and the protocol the row belongs to.
 */
package com.evsavo.monitor_app_bluetooth.db.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evsavo.monitor_app_bluetooth.db.Table

@Entity(tableName = Table.GroupInterface)
open class GroupInterfaceBean {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @ColumnInfo(name="moduleType")
    var moduleType: String = ""

    @ColumnInfo(name="startAddress")
    var startAddress: Int = 0

    /**
     * Defaults to one, so a row built without setting it covers a single address.
     */
    @ColumnInfo(name="registerCount")
    var registerCount: Int = 1

    @ColumnInfo(name="table_name")
    var tableName:String = ""

    /**
     * Defaults to G3 when it is not set.
     */
    @ColumnInfo(name = "protocol")
    var protocol: String = "G3"

    /**
     * Prints every column on one line, separated by spaces.
     */
    override fun toString(): String {
        return "id=$id moduleType=$moduleType startAddress=$startAddress registerCount=$registerCount tableName=$tableName protocol=$protocol"
    }

}
