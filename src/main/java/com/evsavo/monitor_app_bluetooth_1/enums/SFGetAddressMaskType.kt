/*
 * Maps a numeric request type to a four-character address string, keeping each address as a named
 * constant so callers can use either the name or the number.
 */
package com.evsavo.monitor_app_bluetooth_1.enums

object SFGetAddressMaskType {
    /**
     * All twelve values are fixed four-character strings that the lookup below returns unchanged.
     */
    val SFGetAddressMaskTypeCurrency = "0040" //底层电流
    val SFGetAddressMaskTypeSystemPartOne = "0400" //系统参数第一部分
    val SFGetAddressMaskTypeSystemPartTwo = "0440" //系统参数第二部分
    val SFGetAddressMaskTypeGridConnectedOutput = "0480" //并网输出
    val SFGetAddressMaskTypeOffGridOutput = "0500" //离网输出
    val SFGetAddressMaskTypePVInput = "0580" //PV输入
    val SFGetAddressMaskTypeBatteryPartOne = "0600" //电池参数第一部分
    val SFGetAddressMaskTypeBatteryPartTwo = "0640" //电池参数第二部分
    val SFGetAddressMaskTypeElectricQuantity = "0680" //电量
    val SFGetAddressMaskTypeBasicPartOne = "1000" //基本参数第一部分
    val SFGetAddressMaskTypeBasicPartTwo = "1040" //基本参数第二部分
    val SFGetAddressMaskTypeRemoteControl = "1100" //远程控制

    /**
     * Types 1 through 12 each pick one constant in declaration order. Any other value, such as 0
     * or 13, falls back to the system part one address "0400".
     */
    fun getAddressMaskStartWithType(type: Int): String {
        return when (type) {
            1 -> SFGetAddressMaskTypeCurrency
            2 -> SFGetAddressMaskTypeSystemPartOne
            3 -> SFGetAddressMaskTypeSystemPartTwo
            4 -> SFGetAddressMaskTypeGridConnectedOutput
            5 -> SFGetAddressMaskTypeOffGridOutput
            6 -> SFGetAddressMaskTypePVInput
            7 -> SFGetAddressMaskTypeBatteryPartOne
            8 -> SFGetAddressMaskTypeBatteryPartTwo
            9 -> SFGetAddressMaskTypeElectricQuantity
            10 -> SFGetAddressMaskTypeBasicPartOne
            11 -> SFGetAddressMaskTypeBasicPartTwo
            12 -> SFGetAddressMaskTypeRemoteControl
            else -> SFGetAddressMaskTypeSystemPartOne
        }
    }
}
