/*
 * Room entity stored in the mappingTable table, despite its class name. Each row ties an infoId to
 * a register range and a tableName.
 */
package com.evsavo.monitor_app_bluetooth.db.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evsavo.monitor_app_bluetooth.db.Table

/**
 * deviceSelect and level have no defaults and must always be given. The other columns default to
 * null, or to an empty string for tableName, and an id of 0 lets Room assign one.
 */
@Entity(tableName = Table.MappingTable)
data class InterfaceBean(
    @PrimaryKey(autoGenerate = true) val id: Int,
    @ColumnInfo(name = "infoId") val infoId: Int? = null,
    @ColumnInfo(name = "startAddress") val startAddress: Int? = null,
    @ColumnInfo(name = "registerCount") val registerCount: Int? = null,
    @ColumnInfo(name = "tableName") val tableName: String? = "",
    @ColumnInfo(name = "deviceSelect") val deviceSelect: String,
    @ColumnInfo(name = "level") val level: Int
)
