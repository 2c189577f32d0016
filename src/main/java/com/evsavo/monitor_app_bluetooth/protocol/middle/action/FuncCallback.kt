package com.evsavo.monitor_app_bluetooth.protocol.middle.action

import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean

/** The result callback of a function request. */
typealias FuncCallback = (CallbackBean) -> Unit
