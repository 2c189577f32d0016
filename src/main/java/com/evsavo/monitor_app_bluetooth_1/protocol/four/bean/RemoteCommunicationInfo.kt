package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Raw SQL must name this table exactly as written here.
 */
@Entity(tableName = "Remote_Communiation")
data class RemoteCommunicationInfo(
    @PrimaryKey(autoGenerate = true)
    val id: Int
) : BaseInfoBean()
