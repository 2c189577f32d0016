package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The row InfoBeanDao reads from and writes to the info tables; the table itself is chosen by the
 * DAO method (its plain update adapter writes four_bms).
 */
@Entity(tableName = "four_bms")
data class InfoBean(
    @PrimaryKey
    val id: Int
) : BaseInfoBean()
