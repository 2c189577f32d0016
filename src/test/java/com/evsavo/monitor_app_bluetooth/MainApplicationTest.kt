/*
 * Boots the app's MainApplication under Robolectric and checks its CodePush bundle keys. It then
 * builds every native module from application.packages on a ReactApplicationContext and calls one
 * method of each by reflection, the way the JS side does. Answers land in one map, keyed by module
 * name for callbacks and by event name for emitted events, and all 14 entries are compared at once
 * after running the looper. A second test checks that TurboOrientationPackage rejects a module
 * name it does not know.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.liulishuo.okdownload.OkDownloadProvider
import com.microsoft.codepush.react.CodePushConfig
import devices.runLooperUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.obrotia.orientation.TurboOrientationPackage
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @Test
    fun startRegistersEveryModuleAndEachAnswers() {
        // The runner creates the manifest's application class, so the cast gives the real
        // MainApplication.
        val application = RuntimeEnvironment.getApplication() as MainApplication
        assertEquals(
            mapOf("main" to "main-deployment-key", "Production" to "production-deployment-key"),
            CodePushConfig.getMultiBundles()
        )
        // Android creates the manifest's providers at start (okdownload takes its Context there).
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        val context = ReactApplicationContext(application)
        val answers = LinkedHashMap<String, Any?>()
        // Emitted events are kept under their event name; a later event with the same name
        // replaces the earlier one.
        context.setEventListener { name, data -> answers[name] = Arguments.toJson(data) }
        // Modules are looked up by their registered name, including the _1 variants.
        val modules = application.packages.flatMap { it.createNativeModules(context) }.associateBy { it.name }

        // One call of each module, as the JS side makes it; a callback's answer is kept under the
        // module's name.
        fun call(name: String, method: String, vararg args: Any?) {
            val module: NativeModule = modules.getValue(name)
            val callback = Callback { result -> answers[name] = Arguments.toJson(result.toList()) }
            // Matches the first public method with this name whose non-Callback parameter count
            // equals the arguments given. If the method takes one more parameter, the callback is
            // appended last. Methods without a callback answer only through events.
            val m = module.javaClass.methods.first { m -> m.name == method && m.parameterTypes.count { it != Callback::class.java } == args.size }
            m.invoke(module, *(if (m.parameterCount > args.size) arrayOf(*args, callback) else args))
        }
        // Builds a new array for each of the two calls.
        val stickParams = { Arguments.fromJson(JSONArray("""[{"paramsId": "0001"}]""")) }
        call("SFBlueToothManager", "getSystemBlueStatus")
        call("SFRNAppInstall", "getPackageChannel")
        call("SFRNDownloadFile", "getAppFlolderPath")
        call("SFBasicSupport", "getStatusBarHeight")
        call("SFRNGatheringStickBle", "getGatheringStickWithParams", stickParams())
        // This module answers through a nativeResponse event rather than a callback, so the map
        // gets no SFNearFieldCommuication key.
        call("SFNearFieldCommuication", "command", Arguments.fromJson(JSONObject("""{"requestId": "1", "nodeId": "PCS", "functionName": "noSuchFunction", "params": {}}""")))
        call("SFRNWifiConfigureManager", "checkGPSIsOpen")
        call("SFBlueToothManager_1", "getSystemBlueStatus")
        call("SFRNModbus_1", "getStatusBarHeight")
        // Empty content makes the module emit an SFFirmwareUpdate event with code 21 instead of
        // calling back.
        call("SFRNFirmwareUpdate_1", "startFirmwareUpdateWithContent", "", 1, true, 1)
        call("SFRNAppInstall_1", "getPackageChannel")
        call("SFRNDownloadFile_1", "getAppFlolderPath")
        call("SFBasicSupport_1", "getStatusBarHeight")
        call("SFRNGatheringStickBle_1", "getGatheringStickWithParams", stickParams())
        // 14 calls give 14 keys: 12 callbacks plus the nativeResponse and SFFirmwareUpdate events;
        // the wait is bounded at 5000 ms.
        assertTrue("timed out", runLooperUntil(5000, 0, 20) { answers.size >= 14 })
        val height = """[0,"获取状态栏高度成功",24]"""
        val noDevice = """[10000,"蓝牙发送数据失败",null]"""
        assertEquals(
            mapOf(
                "SFBlueToothManager" to "[false]", "SFRNAppInstall" to "[\"google\"]", "SFRNDownloadFile" to "[\"\"]",
                "SFBasicSupport" to height, "SFRNGatheringStickBle" to noDevice,
                "nativeResponse" to """{"topicName":"command","payload":{"requestId":"1","nodeId":"PCS","functionName":"noSuchFunction","result":2,"code":"16","params":null,"selfMsg":"命令没找到"}}""",
                "SFRNWifiConfigureManager" to "[true]", "SFBlueToothManager_1" to "[false]", "SFRNModbus_1" to height,
                "SFFirmwareUpdate" to """{"code":21,"msg":"传入的bin文件内容为null或空值","type":1,"mark":"sharkHand","data":""}""",
                "SFRNAppInstall_1" to "[\"google\"]", "SFRNDownloadFile_1" to "[\"\"]", "SFBasicSupport_1" to height,
                "SFRNGatheringStickBle_1" to noDevice,
            ),
            answers.mapValues { it.value.toString() }
        )
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownModuleNameThrows() {
        // getModule throws IllegalArgumentException for the unknown name "Compass".
        TurboOrientationPackage().getModule("Compass", ReactApplicationContext(RuntimeEnvironment.getApplication()))
    }
}
