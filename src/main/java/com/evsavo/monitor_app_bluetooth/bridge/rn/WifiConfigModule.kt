/*
 * Exposes Wi-Fi provisioning helpers to React Native JavaScript under the name returned by
 * getName. It reads the current SSID and IPv4 addresses, checks location state and opens settings
 * screens. startWithSSID hands an SSID and password to the smartlink MulticastSmartLinker, whose
 * results come back asynchronously through mOnSmartLinker as "SFRNWifiConfigure" events rather
 * than through a callback. stopSmartLink detaches that listener and stops the same shared linker
 * instance.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.hiflying.smartlink.OnSmartLinkListener
import com.hiflying.smartlink.SmartLinkedModule
import com.hiflying.smartlink.v7.MulticastSmartLinker
import java.net.Inet4Address
import java.net.InterfaceAddress
import java.net.NetworkInterface
import java.util.Enumeration

class WifiConfigModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    val TAG = "WifiConfigModule"
    /**
     * Request code passed with the location-settings intent in goLocationSettings.
     */
    private val REQUEST_CODE_OPEN_GPS = 1110

    @ReactMethod
    fun test(callback: Callback) {
        // Fine location must be granted before the SSID is read; without it the method only asks
        // for the permission (request code 100) and does nothing else on this call.
        if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            reactContext.currentActivity?.requestPermissions(Array(1) { Manifest.permission.ACCESS_FINE_LOCATION }, 100)
        } else {
            if (checkGPSIsOpen()) {
                // The lambda stands in for a Callback, so the varargs passed to invoke arrive as
                // an array and the SSID string is element 0.
                getWifiInfo { ssid ->
                    Log.e(TAG, "wifi ssid=${ssid[0]}")
                    startWithSSID(ssid[0] as String, "YOUR_WIFI_PASSWORD")
                }
            } else {
                // With GPS off, the location settings screen is opened instead of starting
                // provisioning.
                goLocationSettings()
                Log.e(TAG, "GPS Is off")
            }
        }
    }

    @ReactMethod
    fun checkGPSIsOpen(callback: Callback) {
        // Reports the GPS provider state to JavaScript as a single boolean argument.
        callback.invoke(checkGPSIsOpen())
    }

    @ReactMethod
    fun goLocationSettings() {
        val intent: Intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        reactContext.startActivityForResult(intent, REQUEST_CODE_OPEN_GPS, bundleOf())
    }


    private fun checkGPSIsOpen(): Boolean {
        // If the system returns no location service, GPS is reported as off.
        val locationManager: LocationManager? = reactContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return false
        return locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun checkPermission(permissionStr: String): Boolean {
        return ContextCompat.checkSelfPermission(reactContext, permissionStr) == PackageManager.PERMISSION_GRANTED
    }

    @ReactMethod
    fun jumpToSelfSetup() {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        // The new-task flag is needed because the intent is started from the application context,
        // not from an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        reactContext.startActivity(intent)
    }

    // 获取Wifi信息
    @ReactMethod
    fun getWifiInfo(callback: Callback) {
        var wifi_ssid = ""
        // Only API level 27 reads the SSID from the active network's extra info. Every other level
        // reads it from WifiManager's connection info.
        if (Build.VERSION.SDK_INT == 27) {
            val conMan = reactContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val net_info = conMan.activeNetworkInfo
            if (net_info != null && net_info.isConnected) {
                if (net_info.extraInfo != null) {
                    val ssid = net_info.extraInfo
                    // Surrounding quotes are removed, so "HomeNet" with quotes becomes HomeNet.
                    wifi_ssid = ssid.replace("\"", "")
                }
            }
            // When nothing is connected or extra info is absent, the literal "<unknown ssid>" is
            // returned instead of an empty string.
            if (TextUtils.isEmpty(wifi_ssid)) wifi_ssid = "<unknown ssid>"
        } else {
            val mWifiManager: WifiManager = reactContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val mWifiInfo: WifiInfo = mWifiManager.connectionInfo
            wifi_ssid = mWifiInfo.ssid.replace("\"", "")
        }

        // Exactly one string argument is passed, in either branch.
        callback.invoke(wifi_ssid)
    }

    @ReactMethod
    fun startWithSSID(ssid: String, password: String) {
        // A single shared instance is used, which is what lets stopSmartLink stop a run started
        // here.
        val mTask: MulticastSmartLinker? = MulticastSmartLinker.getInstance()
        // The timeout is 120000 ms, i.e. two minutes, after which onTimeOut fires.
        mTask!!.setTimeoutPeriod(120000)
        mTask.setMixType(1)
        // The listener must be set before start so that no result is missed.
        mTask.setOnSmartLinkListener( mOnSmartLinker)
        mTask.start(reactContext.applicationContext, password, ssid)
    }

    @ReactMethod
    fun stopSmartLink(callback: Callback) {
        val mTask: MulticastSmartLinker = MulticastSmartLinker.getInstance()
        // The listener is cleared first so that stopping produces no further events to JavaScript.
        mTask!!.setOnSmartLinkListener(null)
        mTask.stop()
        callback.invoke(true, "stop connect ok")
    }

    /**
     * All three outcomes go out under the same event name and are told apart by "mark": "success"
     * with ip and mac, "end", or "fail" with a message.
     */
    private val mOnSmartLinker: OnSmartLinkListener = object : OnSmartLinkListener {
        override fun onLinked(module: SmartLinkedModule?) {
            Log.i(TAG, "OnSmartLinkListener...onLinked=$module")
            val rnMap: WritableMap = Arguments.createMap()
            rnMap.putString("mark", "success")
            // A null module yields null ip and mac values in the map.
            rnMap.putString("ip", module?.ip)
            rnMap.putString("mac", module?.mac)
            sendEvent(reactContext, "SFRNWifiConfigure", rnMap)
        }

        override fun onCompleted() {
            Log.i(TAG, "OnSmartLinkListener...onCompleted")
            val rnMap: WritableMap = Arguments.createMap()
            rnMap.putString("mark", "end")
            sendEvent(reactContext, "SFRNWifiConfigure", rnMap)
        }

        override fun onTimeOut() {
            Log.i(TAG, "OnSmartLinkListener...onTimeOut")
            val rnMap: WritableMap = Arguments.createMap()
            rnMap.putString("mark", "fail")
            rnMap.putString("msg",  "配置超时")
            sendEvent(reactContext, "SFRNWifiConfigure", rnMap)
        }
    }

    @ReactMethod
    fun getWifiNetworkInfo(callback: Callback) {
        // Interface enumeration runs on a new thread so that the calling bridge thread is not
        // blocked.
        Thread(Runnable {
            var ip_address = ""
            var gateway_ip = ""
            try {
                val localWifiManager: WifiManager = reactContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val localDhcpInfo: DhcpInfo = localWifiManager.dhcpInfo
                val i = localDhcpInfo.gateway
                // The int holds the lowest octet in its lowest byte. For example, 0x0101A8C0 gives
                // C0=192, A8=168, 01=1, 01=1, which is 192.168.1.1.
                gateway_ip = String.format("%d.%d.%d.%d", i and 0xFF, i shr 8 and 0xFF, i shr 16 and 0xFF, i shr 24 and 0xFF)
                val w = localDhcpInfo.ipAddress
                // The DHCP address is not reported itself. It is only used to decide when the scan
                // below stops replacing ip_address.
                val wifi_ip = String.format("%d.%d.%d.%d", w and 0xFF, w shr 8 and 0xFF, w shr 16 and 0xFF, w shr 24 and 0xFF)
                try {
                    val inetAddressList = getInetAddresses()
                    for (interfaceAddress in inetAddressList) {
                        if (!interfaceAddress.getAddress().isLoopbackAddress()) {
                            val hostAddress: String = interfaceAddress.getAddress().hostAddress.toString()
                            val skipData: Boolean = inDSLITERange(hostAddress)
                            // Only IPv4 addresses are taken. Once the Wi-Fi DHCP address is
                            // found it is kept; otherwise the last non-loopback, non-DS-Lite
                            // IPv4 address across all interfaces wins.
                            if (!skipData && interfaceAddress.getAddress() is Inet4Address && ip_address != wifi_ip) ip_address = hostAddress
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // A failure while scanning interfaces still reports the gateway and any
                    // address found so far. The return keeps the outer block from invoking the
                    // callback a second time.
                    e.printStackTrace()
                    val rnMap: WritableMap = Arguments.createMap()
                    rnMap.putString("gatewayIP", gateway_ip)
                    // "networkCard" is always the fixed string "en0", whatever the actual
                    // interface is.
                    rnMap.putString("networkCard", "en0")
                    rnMap.putString("ip", ip_address)
                    callback.invoke(rnMap)
                    return@Runnable
                }
                val rnMap: WritableMap = Arguments.createMap()
                rnMap.putString("gatewayIP", gateway_ip)
                rnMap.putString("networkCard", "en0")
                rnMap.putString("ip", ip_address)
                callback.invoke(rnMap)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                val rnMap: WritableMap = Arguments.createMap()
                rnMap.putString("gatewayIP", gateway_ip)
                rnMap.putString("networkCard", "en0")
                rnMap.putString("ip", ip_address)
                // If the Wi-Fi lookup itself fails, the map carries whatever values were set
                // before the failure, possibly empty strings.
                callback.invoke(rnMap)
            } catch (e: Throwable) {
                val rnMap: WritableMap = Arguments.createMap()
                rnMap.putString("gatewayIP", gateway_ip)
                rnMap.putString("networkCard", "en0")
                rnMap.putString("ip", ip_address)
                callback.invoke(rnMap)
                // Non-Exception throwables are reported to JavaScript first and then rethrown on
                // this background thread.
                throw e
            }
        }).start()
    }

    private fun getInetAddresses(): List<InterfaceAddress> {
        // Addresses are gathered from every interface, including loopback and IPv6, and the caller
        // does the filtering.
        val addresses: MutableList<InterfaceAddress> = ArrayList()
        try {
            val response: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (response.hasMoreElements()) { // Get all the interfaces
                val networkInterface: NetworkInterface = response.nextElement()
                for (i in networkInterface.getInterfaceAddresses()) { // Add the internet addresses to the array
                    addresses.add(i)
                }
            }
        } catch (ex: java.lang.Exception) {
            // On failure the addresses collected so far are returned, which may be an empty list.
            Log.e(TAG, ex.toString())
        }
        return addresses
    }

    private fun inDSLITERange(ip: String): Boolean {
        // Addresses in the DS-Lite range 192.0.0.0-192.0.0.7 are skipped
        val list = arrayListOf("192.0.0.0", "192.0.0.1", "192.0.0.2", "192.0.0.3", "192.0.0.4", "192.0.0.5", "192.0.0.6", "192.0.0.7")
        // Matching is by exact string, so only these eight dotted forms are skipped.
        return list.contains(ip)
    }

    override fun getName(): String {
        // JavaScript looks up the module by this name.
        return "SFRNWifiConfigureManager"
    }
}
