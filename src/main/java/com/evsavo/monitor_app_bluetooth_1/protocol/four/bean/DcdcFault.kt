package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: DCDC故障信息
 *
 */
class DcdcFault:BaseFaultBean()
