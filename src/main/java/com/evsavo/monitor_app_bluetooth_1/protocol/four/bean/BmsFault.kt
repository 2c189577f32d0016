package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: BMS故障信息
 *
 */
class BmsFault : BaseFaultBean()
