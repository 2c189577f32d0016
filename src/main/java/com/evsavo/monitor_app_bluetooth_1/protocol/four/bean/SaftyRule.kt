package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pass id 0 on insert; Room then generates the key.
 */
@Entity(tableName = "Safty_Rule")
data class SaftyRule(
    @PrimaryKey(autoGenerate = true)
    val id: Int
) : BaseInfoBean()
