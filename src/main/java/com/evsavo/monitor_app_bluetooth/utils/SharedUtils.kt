package com.evsavo.monitor_app_bluetooth.utils

// The helpers both trees use are written once, in the older tree's utils.
typealias LogUtil = com.evsavo.monitor_app_bluetooth_1.utils.LogUtil
typealias ParseUtil = com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
typealias CRCUtils = com.evsavo.monitor_app_bluetooth_1.utils.CRCUtils
