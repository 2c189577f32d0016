/*
 * Room entity for the chipVersion table, whose name is written here as a literal instead of being
 * taken from Table.
 */
package com.evsavo.monitor_app_bluetooth.db.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each row pairs a chipCode and chipName with a block of addressCount addresses that begins at
 * startAddress. level defaults to 1, and the id default of 0 is replaced by Room on insert.
 */
@Entity(tableName = "chipVersion")
class ChipVersionBean {
    @PrimaryKey(autoGenerate = true)
    var id: Int=0

    @ColumnInfo(name="chipCode")
    var chipCode: Int=0

    @ColumnInfo(name="chipName")
    var chipName: String=""

    @ColumnInfo(name="startAddress")
    var startAddress: Int=0

    @ColumnInfo(name="addressCount")
    var addressCount: Int=0

    @ColumnInfo(name="level")
    var level: Int=1

}
