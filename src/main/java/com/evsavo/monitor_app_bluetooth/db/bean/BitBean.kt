/*
 * Maps one row of the four_bit table: a named bit field that spans startBit to endBit inside the
 * value at startAddress, identified by key.
 */
package com.evsavo.monitor_app_bluetooth.db.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evsavo.monitor_app_bluetooth.db.Table

/**
 * The Kotlin properties name, key and value map to the columns bitDecs, bitKey and bitValue. Only
 * value is a var, so it can be changed on an existing instance. Both key and value default to an
 * empty string.
 */
@Entity(tableName = Table.Bit)
data class BitBean(
    @PrimaryKey(autoGenerate = true) val id: Int,
    @ColumnInfo(name = "startAddress") val startAddress: Int?,
    @ColumnInfo(name = "startBit") val startBit: Int?,
    @ColumnInfo(name = "endBit") val endBit: Int?,
    @ColumnInfo(name = "bitDecs") val name: String?,
    @ColumnInfo(name = "bitKey") val key: String? = "",
    @ColumnInfo(name = "bitValue") var value: String? = "",
    @ColumnInfo(name = "remark") val remark: String?,
)
