/*
 * Exposes firmware update calls to React Native JavaScript and routes each one to a
 * protocol-specific handler. Every method reads DeviceInfo's current protocol at call time, so a
 * protocol change between calls changes which handler runs. Protocol THREE goes to a new
 * BaseSetting and protocol FOUR to a new FirmwareUpdate4 built around reactContext. Query results
 * return through the passed Callback, while the start request takes no callback at all.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.evsavo.monitor_app_bluetooth_1.protocol.four.action.FirmwareUpdate4
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.utils.LogUtil
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol

class FirmwareUpdateModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule() {

    /**
     * Log tag used when the current protocol matches neither THREE nor FOUR.
     */
    private val TAG = "FirmwareUpdateModule"

    /**
     * JavaScript looks the module up by this exact string, so renaming it breaks every JS caller.
     */
    override fun getName(): String {
        return "SFRNFirmwareUpdate_1"
    }

    /**
     * With no Callback, the JS side learns nothing about success from this call; content is
     * forwarded unchanged to whichever handler is chosen.
     */
    @ReactMethod
    fun startFirmwareUpdateWithContent(content: String, type: Int, isImmediately: Boolean, fileType: Int) {
        when (DeviceInfo.getInstance().currProtocol) {
            Protocol.THREE -> {
                BaseSetting().startFirmwareUpdateWithContent(
                    reactContext,
                    content,
                    type,
                    isImmediately,
                    fileType
                )
            }
            Protocol.FOUR -> {
                // fileType is dropped on this path, and FirmwareUpdate4 receives only content,
                // type and isImmediately.
                FirmwareUpdate4(reactContext).startFirmwareUpdateWithContent(
                    content,
                    type,
                    isImmediately
                )
            }
            else -> {
                // Any protocol other than THREE or FOUR only logs, so the start request does
                // nothing further.
                LogUtil.e(TAG, "协议版本不支持 currProtocol=${DeviceInfo.getInstance().currProtocol}")
            }
        }
    }

    @ReactMethod
    fun queryCurrentUpdateAllType(callback: Callback) {
        when (DeviceInfo.getInstance().currProtocol) {
            Protocol.THREE -> {
            }
            Protocol.FOUR -> {
                FirmwareUpdate4(reactContext).getContainBinTargetId(callback)
            }
            else -> {

            }
        }
    }

    @ReactMethod
    fun queryCurrentUpdateTypeProgress(type: Int, callback: Callback) {
        when (DeviceInfo.getInstance().currProtocol) {
            Protocol.THREE -> {
            }
            Protocol.FOUR -> {
                FirmwareUpdate4(reactContext).getTargetBinUpdateProgress(type, callback)
            }
            else -> {

            }
        }
    }

    @ReactMethod
    fun queryFirmwareUpdateWithFiletype( fileType:Int, chipType: Int, callback: Callback) {
        when (DeviceInfo.getInstance().currProtocol) {
            Protocol.THREE -> {
            }
            Protocol.FOUR -> {
                FirmwareUpdate4(reactContext).queryFirmwareUpdateWithFiletype(fileType, chipType, callback)
            }
            else -> {

            }
        }
    }

    @ReactMethod
    fun lashDriveUpgradeWithType( type: Int, callback: Callback) {
        when (DeviceInfo.getInstance().currProtocol) {
            Protocol.THREE -> {
            }
            Protocol.FOUR -> {
                FirmwareUpdate4(reactContext).lashDriveUpgradeWithType( type, callback)
            }
            else -> {

            }
        }
    }

}
