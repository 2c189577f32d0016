package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pass id 0 so Room assigns the key on insert.
 */
@Entity(tableName = "PLC")
data class PLCBean(
    @PrimaryKey(autoGenerate = true)
    val id: Int
) : BaseInfoBean()
