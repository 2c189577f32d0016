/*
 * Checks Modbus frame building and reply parsing without a device: read and write frames with
 * their CRC, the wrapping of a frame for a collector, and the rollover of the request id. On the
 * parsing side, ParseResponse is fed hex text and its result code and data words are checked,
 * covering good, short, over-long and exception replies.
 */
package com.evsavo.monitor_app_bluetooth_1.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModbusFramesTest {
    private fun parse(hex: String) = ParseResponse.parseResponse(hex.toCharArray())

    @Test
    fun buildsReadWriteAndCollectorFrames() {
        // Slave 01, function 03, start 0000, count 000A, then the CRC.
        assertEquals("01030000000AC5CD", ModBusProtocol().getCode(0, 10))
        // Function 10 writes one register at 1000 with a byte count of 02 and the value 00FA.
        assertEquals("0110100000010200FA37D2", ModBusProtocol().getCode("1000", 1, "00FA"))
        // Wrapped for a collector stick: command 0001 for a read, request id, 0001, length, frame,
        // CRC.
        val packed = ModBusProtocol().packingCode("01030000000AC5CD")
        assertEquals("0001", packed.substring(0, 4))
        assertEquals("00010008" + "01030000000AC5CD", packed.substring(8, 32))
        assertEquals(CRCUtils.calculateCRC(packed.dropLast(4)), packed.takeLast(4))
        // The request id after 0xFFFF is 0000, so the frame keeps its layout.
        ModBusProtocol.reqId = 0xFFFE
        val last = ModBusProtocol().packingCode("01030000000AC5CD")
        val next = ModBusProtocol().packingCode("01030000000AC5CD")
        assertEquals(listOf("FFFF", "0000"), listOf(last, next).map { it.substring(4, 8).uppercase() })
        assertEquals(last.length, next.length)
    }

    @Test
    fun firmwareVersionReplyWithNothingAfterItsHeader() {
        val body = "1080" + "0010" + "0".repeat(32)
        // A firmware reply whose body ends in zeros gives an empty message.
        assertEquals("", ParseResponse.parseFirmwareUpdateResponse(("4745" + CRCUtils.calculateCRC(body) + body).toCharArray()).message)
    }

    @Test
    fun parsesReadReplyByLength() {
        // Byte count 04 carries two words, each returned as four hex digits.
        val good = parse("01030400010002" + "2A32")
        assertEquals(0, good.code)
        assertArrayEquals(arrayOf("0001", "0002"), good.data)
        // A reply cut short asks for the next packet; a reply of the wrong length is refused.
        assertEquals(10001, parse("0103040001").code)
        assertEquals(16, parse("01030400010002" + "2A32" + "00").code)
    }

    @Test
    fun parsesExceptionReplies() {
        // Function 0x90 is 0x10 with the exception bit set, and code 02 maps to IllegalDataAddress
        // with no data.
        val illegalAddress = parse("019002" + "CDC1")
        assertEquals(RESULT.IllegalDataAddress, illegalAddress.code)
        assertNull(illegalAddress.data)
        // Exception code 09 has no named result and maps to UnKnownError.
        assertEquals(RESULT.UnKnownError, parse("019009" + "8C06").code)
    }
}
