/*
 * Checks that switching the bundle type succeeds only for a type given to setMultiBundles, and
 * that a refused switch leaves the current type and its storage name unchanged.
 */
package com.microsoft.codepush.react

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CodePushConfigTest {
    @Test
    fun switchTypeRefusesUnknownTypeAndKeepsCurrent() {
        CodePushConfig.setMultiBundles(mapOf("inverter" to "k1", "battery" to "k2"))
        assertTrue(CodePushConfig.switchType("battery"))
        assertEquals("CodePush\$battery", CodePushConfig.getCurrSpName())
        assertFalse(CodePushConfig.switchType("meter"))
        assertEquals("battery", CodePushConfig.getCurrBundleType())
    }
}
