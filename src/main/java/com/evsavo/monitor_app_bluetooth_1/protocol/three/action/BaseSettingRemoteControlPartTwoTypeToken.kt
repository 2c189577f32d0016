/*
 * Captures the type List<RemoteControlPartTwo> at runtime so Gson can parse a JSON array into it.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.action

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.RemoteControlPartTwo

class BaseSettingRemoteControlPartTwoTypeToken : TypeToken<List<RemoteControlPartTwo>>()
