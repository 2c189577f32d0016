/*
 * Describes one row of new_field_table, linking a key string to a file id and a remark, and
 * NewFieldDao reads these rows back by either column.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Raw SQL must use the column names useKey_value1 and useData_value2, not the property names.
 */
@Entity(tableName = "new_field_table")
data class NewFieldBean(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    @ColumnInfo(name = "key")
    val key: String,
    @ColumnInfo(name = "fileId")
    val fileId: Int,
    @ColumnInfo(name = "remark")
    val remark: String,

    @ColumnInfo(name = "useKey_value1")
    val reserved1: String? = null,

    @ColumnInfo(name = "useData_value2")
    val reserved2: String? = null
)
