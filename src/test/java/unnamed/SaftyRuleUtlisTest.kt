/*
 * Tests SaftyRuleUtlis on a small rule text: the header built from the Country line, the later
 * lines packed as hex, and the checksum line that verificationCS checks against them.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SaftyRuleUtlisTest {
    private val body = "Country:1,2,300;\nVoltage:2300,-15,2530;\nFrequency:5000,4750;\n"

    /** A rule text closed by the checksum line that the code itself computes. */
    private fun signed(body: String): String {
        val content = SaftyRuleUtlis.getHeader(body) + SaftyRuleUtlis.getRuleContent(body)!!.joinToString("")
        return body + SaftyRuleUtlis.getCS(content)
    }

    @Test
    fun parsesHeaderAndRules() {
        // The Country values 1, 2 and 300 give 01, 02 and 012C.
        assertEquals("0102012C", SaftyRuleUtlis.getHeader(body))
        // Negative values become 16-bit two's complement.
        assertEquals(listOf("08FCFFF109E2", "1388128E"), SaftyRuleUtlis.getRuleContent(signed(body)))
    }

    @Test
    fun checksumAcceptsTheRuleTextAndRefusesAChangedLine() {
        val text = signed(body)
        assertTrue(SaftyRuleUtlis.verificationCS(text))
        // Changing 4750 to 4700 alters the Frequency hex, so the checksum already in the text no
        // longer matches.
        assertFalse(SaftyRuleUtlis.verificationCS(text.replace("4750", "4700")))
        assertFalse(SaftyRuleUtlis.verificationCS(""))
    }
}
