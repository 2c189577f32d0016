/*
 * Gives Gson the runtime type List<BaseConfig> it needs to parse a JSON array.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.action

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BaseConfig

class BaseSettingVoltageProtectConfigListTypeToken : TypeToken<List<BaseConfig>>()
