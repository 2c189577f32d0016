package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.microsoft.codepush.react.CodePushConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.obrotia.orientation.TurboOrientationPackage
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @Test
    fun startLoadsBundlesAndServesOrientation() {
        val application = RuntimeEnvironment.getApplication() as MainApplication
        assertEquals(
            mapOf("main" to "main-deployment-key", "Production" to "production-deployment-key"),
            CodePushConfig.getMultiBundles()
        )
        val modules = application.packages.flatMap { it.createNativeModules(ReactApplicationContext(application)) }
        val orientation = modules.single() as ReactContextBaseJavaModule
        assertEquals("Orientation", orientation.name)
        assertEquals(mapOf("initialOrientation" to "PORTRAIT"), orientation.constants)
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownModuleNameThrows() {
        TurboOrientationPackage().getModule("Compass", ReactApplicationContext(RuntimeEnvironment.getApplication()))
    }
}
