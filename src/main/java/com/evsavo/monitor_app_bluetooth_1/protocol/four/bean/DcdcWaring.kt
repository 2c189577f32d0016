package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: DCDC告警信息
 *
 */
class DcdcWaring:BaseFaultBean()
