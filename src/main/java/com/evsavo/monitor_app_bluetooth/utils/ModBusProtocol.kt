/*
 * Builds outgoing commands as hex strings, two characters per byte: Modbus read, write and file
 * frames for device 01, plus an outer envelope that carries either a Modbus frame or a parameter
 * list. Each builder appends its fields in order, computes the CRC over everything built so far
 * and appends it last, so no field may be added after the CRC. Envelopes take a request id from a
 * counter in the companion object, so all instances share one sequence.
 */
package com.evsavo.monitor_app_bluetooth.utils

import com.evsavo.monitor_app_bluetooth.protocol.BlueParams

class ModBusProtocol {
    companion object{
        val deviceAddress = "01"
        val funRead = "03"
        val funWriteSingle = "06"
        val funWrite="10"
        val funWriteFile = "41"  // 通用文件写入协议功能码
        val funReadFile = "42"   // 通用文件读取协议功能码
        val funReadEnergy = "43" // 读取设备当前实时电能
        val funDownloadFile = "50" // 通用文件下载命令
        val funFrameworkUpdate = "51"// MODBUS 协议框架升级切换

        val funDeviceCode = "2B"
        var currProtocol=Protocol.THREE
        var reqId=0
    }

    /**
     * Read frame: address, function 03, register address, register count padded to four
     * characters, then CRC; this overload expects the address already as four hex characters.
     */
    fun getCode(registerAddress: String, count: Int): String {
        val builder = StringBuilder()
        builder.append(deviceAddress).append(funRead).append(registerAddress)
        builder.append(ParseUtil.decimalToHexString(count).toString().zeroPadding(4))
        builder.append(CRCUtils.calculateCRC(builder.toString()))
        return builder.toString()
    }

    /**
     * Converts a decimal register address to four-character hex and delegates to the String
     * overload.
     */
    fun getCode(registerAddress: Int, count: Int): String {  //直接使用10进制地址
        val registerAddressStr = ParseUtil.decimalToHexString(registerAddress).toString().zeroPadding(4)
        return getCode(registerAddressStr, count)
    }
    /**
     * 写入寄存器值
     * @param registerAddress 地址
     * @param count 寄存器个数
     */
    fun getCode(registerAddress: String, count: Int, data: Any?): String {
        val builder = StringBuilder()
        builder.append(deviceAddress).append(funWrite).append(registerAddress)
        builder.append(ParseUtil.decimalToHexString(count).toString().zeroPadding(4))
        when (data) {
            is Boolean -> {
                // A single register: byte count 02, then 0001 for true or 0000 for false.
                builder.append("02").append(if (data) "0001" else "0000")
            }
            is String -> {
                // The byte count is half the hex length: data "00010002" has 8 characters, so 4
                // bytes.
                val byteCount= ParseUtil.decimalToHexString(data.length / 2)
                builder.append(byteCount.toString().zeroPadding(2)).append(data)
            }
            else -> {
                // Any other value is appended in its string form, with no byte count.
                builder.append(data)
            }
        }
        builder.append(CRCUtils.calculateCRC(builder.toString()))
        return builder.toString()
    }

    fun getCode(registerAddress: Int, count: Int, data: Any?): String {
        val registerAddressStr = ParseUtil.decimalToHexString(registerAddress).toString().zeroPadding(4)
        return getCode(registerAddressStr, count, data)
    }

    fun getCode(cmd: String, list: List<BlueParams>): String {
        val builder = StringBuilder()
        for(p in list){
            // A read (0001) sends only parameter ids; a write (0002) sends each id, a one-byte
            // length and its packData, which must be non-null or !! throws. Any other cmd gives an
            // empty payload.
            if(cmd=="0001"){
                builder.append(p.paramsId)
            }else if(cmd=="0002"){
                builder.append(p.paramsId)
                builder.append(ParseUtil.decimalToHexString(p.packData!!.length / 2).toString().zeroPadding(2))
                builder.append(p.packData)
            }
        }
        val result=StringBuilder()
        result.append(cmd)
        // Header: cmd, request id, 0000, then payload length in bytes, each four characters.
        result.append(ParseUtil.decimalToHexString(getReqId()).toString().zeroPadding(4))
        result.append("0000")
        result.append(ParseUtil.decimalToHexString(builder.length/2).toString().zeroPadding(4))
        result.append(builder)
        result.append(CRCUtils.calculateCRC(result.toString()))
        return result.toString()
    }

    fun packingCode(code: String): String {
        val builder = StringBuilder()
        // Characters 2 to 4 of the frame are its function code; a read (03) frame is tagged 0001,
        // anything else 0002.
        builder.append(if (code.substring(2, 4) == funRead) "0001" else "0002")
        builder.append(ParseUtil.decimalToHexString(getReqId()).toString().zeroPadding(4))
        builder.append("0001")
        builder.append(ParseUtil.decimalToHexString(code.length / 2).toString().zeroPadding(4))
        builder.append(code)
        builder.append(CRCUtils.calculateCRC(builder.toString()))
        return builder.toString()
    }

    private fun getReqId():Int{
        // Counts 1, 2, and so on up to 0xFFFF, then wraps to 0, so the first id issued is 1.
        reqId=if(reqId>=0xFFFF) 0 else reqId+1
        return reqId   // 返回0 - 0xFFFF的数值
    }

    /**
     * 读取文件指令
     * 数据偏移地址 2字节
     * 数据长度 2字节
     */
    fun getG4FileReadCode(offset:Int?=0,count:Int?=0,fileCode:String):String{
        val builder=StringBuilder()
        builder.append(deviceAddress)
        builder.append(funReadFile)//读文件
        builder.append("02")
        builder.append(fileCode)
        builder.append(ParseUtil.decimalToHexString(offset).toString().zeroPadding(4))
        builder.append(ParseUtil.decimalToHexString(count).toString().zeroPadding(4))
        builder.append(CRCUtils.calculateCRC(builder.toString()))
        return builder.toString()
    }

    fun setG4FileWriteCode(fileCode:String,offset:Int?=0,data:String):String{
        val builder=StringBuilder()
        builder.append(deviceAddress)
        builder.append(funWriteFile) //写文件
        builder.append("02")
        builder.append(fileCode)
        builder.append(ParseUtil.decimalToHexString(offset).toString().zeroPadding(4))
        // The length field counts bytes of data, which is half its hex length.
        builder.append(ParseUtil.decimalToHexString(data.length/2).toString().zeroPadding(4))
        builder.append(data)
        builder.append(CRCUtils.calculateCRC(builder.toString()))
        return builder.toString()
    }

}
