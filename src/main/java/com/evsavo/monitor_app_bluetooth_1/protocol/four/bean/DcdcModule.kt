package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: 功率模块信息
 *
 */
data class DcdcModule(val id: Int):BaseInfoBean()
