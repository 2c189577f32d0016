/*
 * Builds Modbus request frames as uppercase-free hex strings and wraps them in an outer envelope
 * for sending. Each getCode overload lays out fields in order (device address, function code,
 * register address, count, optional write data) and appends a CRC computed over everything before
 * it. packingCode and the list-based getCode add an envelope with command, request id, a marker
 * word, the byte length and the payload. Both envelope builders draw ids from the shared reqId
 * counter.
 */
package com.evsavo.monitor_app_bluetooth_1.utils

import com.evsavo.monitor_app_bluetooth_1.protocol.BlueParams

/**
 * Instances keep no state of their own, so every instance shares deviceAddress, currProtocol and
 * the reqId counter in the companion.
 */
class ModBusProtocol {

    companion object {

        /**
         * 设备地址
         */
        val deviceAddress = "01"

        /**
         * modbus读取功功能码
         */
        val funRead = "03"

        /**
         * modbus写入功功能码
         */
        val funWriteSingle = "06"


        /**
         * modbus写入多个寄存器功能码
         */
        val funWrite = "10"
        /**
         * 写入文件
         */
        val funWriteFile = "41"
        /**
         * 查询文件，读取文件
         */
        val funReadFile = "42"

        /**
         * 读取电量
         */
        val funReadEnergy = "43"

        /**
         *
         * 下载文件
         */
        val funDownloadFile = "50"


        /**
         *
         * 固件升级
         */
        val funFrameworkUpdate = "51"

        /**
         * 查询设备通讯码
         */
        val funDeviceCode = "2B"


        /**
         * 当前协议
         */
        var currProtocol = Protocol.THREE

        /**
         * Shared request counter; getReqId increments it before use, so the first envelope gets id
         * 1.
         */
        var reqId = 0
    }


    /**
     * 生成modbus码
     *
     * @param registerAddress 寄存器地址
     * @param count           读取数量
     * @return modbus指令码
     */
    fun getCode(registerAddress: String, count: Int): String {
        val code = StringBuilder()
        // The CRC argument calls code.toString() only after the earlier appends, so it covers
        // address, function, register and count; for example, getCode("0010", 2) checksums "0103"
        // "0010" "0002".
        return code
                .append(deviceAddress)
                .append(funRead)
                .append(registerAddress)
                .append(zeroPadding(ParseUtil.decimalToHexString(count), 4))
                .append(CRCUtils.calculateCRC(code.toString()))
                .toString()
    }


    /**
     * 生成modbus码
     *
     * @param registerAddress 寄存器地址
     * @param count           读取数量
     * @return modbus指令码
     */
    fun getCode(registerAddress: Int, count: Int): String {
        // Converts the integer address to hex with a padding width of 4 before delegating.
        return getCode(zeroPadding(ParseUtil.decimalToHexString(registerAddress), 4), count)
    }


    /**
     * 生成modbus码
     *
     * @param registerAddress 寄存器地址
     * @param count           寄存器数量
     * @param data            写入数据
     * @return modbus指令码
     */
    fun getCode(registerAddress: String, count: Int, data: Any?): String {
        val code = StringBuilder()
        code
                .append(deviceAddress)
                .append(funWrite)
                .append(registerAddress)
                .append(zeroPadding(ParseUtil.decimalToHexString(count), 4))
        if (data is Boolean) {
            // A Boolean always writes byte count 02 and a single register value, 0001 or 0000,
            // whatever count says.
            code.append("02").append(if (data) "0001" else "0000")
        } else if (data is String) {
            // The byte count is the hex length halved, two characters per byte; for example,
            // "00640032" gives 4, padded to width 2.
            code.append(zeroPadding(ParseUtil.decimalToHexString(data.length / 2), 2)).append(data)
        } else {
            // Other values are appended as text with no byte count, so the caller must supply that
            // field inside data.
            code.append(data)
        }
        code.append(CRCUtils.calculateCRC(code.toString()))
        return code.toString()
    }


    /**
     * 生成modbus码
     *
     * @param registerAddress 寄存器地址
     * @param count           寄存器数量
     * @param data            写入数据
     * @return modbus指令码
     */
    fun getCode(registerAddress: Int, count: Int, data: Any?): String {
        return getCode(zeroPadding(ParseUtil.decimalToHexString(registerAddress), 4), count, data)
    }


    /**
     * 生成modbus码
     *
     * @param cmd  指令标识
     * @param list [BlueParams]
     * @return modbus指令码
     */
    fun getCode(cmd: String, list: List<BlueParams>): String {

        val data = StringBuilder()
        for (params in list) {
            // Only "0001" and "0002" add payload; any other cmd leaves data empty, so the length
            // field becomes zero.
            if (cmd == "0001") {
                data.append(params.paramsId)
            } else if (cmd == "0002") {
                data.append(params.paramsId)
                // packData must be non-null for "0002", or the !! throws.
                data.append(zeroPadding(ParseUtil.decimalToHexString(params.packData!!.length / 2), 2))
                data.append(params.packData)
            }
        }
        val code = StringBuilder()
        // Envelope layout: cmd, id, the marker "0000", payload byte length and payload, followed
        // by the CRC.
        code.append(cmd)
                .append(zeroPadding(ParseUtil.decimalToHexString(getReqId()), 4))
                .append("0000")
                .append(zeroPadding(ParseUtil.decimalToHexString(data.length / 2), 4))
                .append(data)
        code.append(CRCUtils.calculateCRC(code.toString()))
        return code.toString()
    }

    /**
     * 封包modbus码
     *
     * @param code modbus指令
     * @return 封包指令
     */
    fun packingCode(code: String): String {
        val cmd = StringBuilder()
        // Characters 2–3 are the function code that follows the one-byte address, so the code must
        // be at least four characters long; a read gives 0001 and any other function gives 0002.
        cmd.append(if (code.substring(2, 4) == funRead) "0001" else "0002")
                .append(zeroPadding(ParseUtil.decimalToHexString(getReqId()), 4))
                .append("0001")
                .append(zeroPadding(ParseUtil.decimalToHexString(code.length / 2), 4))
                .append(code)

        cmd.append(CRCUtils.calculateCRC(cmd.toString()))
        return cmd.toString()
    }

    /**
     * 自增请求序号，超出范围后归零
     */
    private fun getReqId(): Int {
        // After reaching 0xffff the id resets to 0 and returns 0, then continues 1, 2, and so on.
        if (reqId >= 0xffff) {
            reqId = 0x00
        } else {
            reqId++
        }
        return reqId
    }
}
