/*
 * Lets Gson parse a JSON array into List<RemoteControlPartOne> despite generic type erasure.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.action

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.RemoteControlPartOne

class BaseSettingTimeingInflationTypeToken : TypeToken<List<RemoteControlPartOne>>()
