/*
 * Gives Gson the runtime type List<RemoteControlPartOne>, the same type
 * BaseSettingTimeingInflationTypeToken captures.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.action

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.RemoteControlPartOne

class BaseSettingTimingSharingElectricityTypeToken : TypeToken<List<RemoteControlPartOne>>()
