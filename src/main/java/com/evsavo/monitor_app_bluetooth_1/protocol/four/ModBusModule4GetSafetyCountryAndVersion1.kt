/*
 * Reads the Country_Code and Safety_Version entries through DbManager and passes them on as a
 * two-item native array. The country string is built from the hexHigh and hexLow parts of the
 * stored value: each part is converted to decimal, run through zeroPadding(2), and the two are
 * joined with a dash. The version is converted to a single decimal. Only the final handoff runs on
 * the main dispatcher.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.getSafetyCountryAndVersion(callback: Callback) {
    val listKey = arrayListOf("Country_Code", "Safety_Version")
    // dataList[0] is read as the country and dataList[1] as the version, so this code relies on
    // results coming back in listKey order.
    val dataList = DbManager.loadDataByKeys(listKey)

    val data = arrayListOf<String>()

    //地区
    val countryHex = dataList[0]?.value?.hexHigh()
    val countryD = ParseUtil.hexStringToDecimal(countryHex).zeroPadding(2)
    val countrySubHex = dataList[0]?.value?.hexLow()
    val countrySubDecimal = ParseUtil.hexStringToDecimal(countrySubHex).zeroPadding(2)
    val countryDecimal = "$countryD-$countrySubDecimal"

    //Version
    val versionDecimal = ParseUtil.hexStringToDecimal(dataList[1].value)

    data.add(countryDecimal)
    data.add("$versionDecimal")

    val writableArray = Arguments.makeNativeArray(data as ArrayList<Any>?)

    launch(Dispatchers.Main) {
        getSafetyCountryAndVersion(callback, writableArray)
    }
}
