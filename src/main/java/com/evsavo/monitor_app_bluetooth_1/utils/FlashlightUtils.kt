package com.evsavo.monitor_app_bluetooth_1.utils

import android.app.Application
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

object FlashlightUtils {

    /**
     * 打开/关闭闪光灯: the torch of the first camera that has a flash. False when there is none
     * or the camera refuses.
     */
    fun setFlashlightStatus(isOn: Boolean): Boolean {
        return try {
            // The application of this process (the callers hand in no Context).
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Application
            val manager = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val id = manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            } ?: return false
            manager.setTorchMode(id, isOn)
            true
        } catch (e: Exception) {
            LogUtil.e("FlashlightUtils", "setFlashlightStatus: $e")
            false
        }
    }
}
