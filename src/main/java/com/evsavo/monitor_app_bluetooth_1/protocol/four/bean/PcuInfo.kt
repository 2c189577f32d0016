package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id is declared here; other columns are inherited from BaseInfoBean.
 */
@Entity(tableName = "Pcuinfo")
data class PcuInfo(
    @PrimaryKey(autoGenerate = true)
    val id: Int
) : BaseInfoBean()
