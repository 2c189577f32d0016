package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * One entry of an asset template read only for its key (LocalJsonUtils.getKeyList).
 */
data class ParseBean(val key: String = "")
