/*
 * Lists the table name strings for the three_ set. Several of them mirror four_ names in Table,
 * for example Bit and BitG3, or BmsInfo and BmsInfoG3.
 */
package com.evsavo.monitor_app_bluetooth.db

object ThreeTable {
    /**
     * These are compile-time constants, so they can be used in annotations or in when branches.
     * Each string is used exactly as written. For example, ChipVersionG3 is three_chipversion in
     * lower case, which is a different table from the chipVersion table used by ChipVersionBean.
     */
    const val BitG3 = "three_bit"
    const val BmsInfoG3 = "three_bms"
    const val PlcG3 = "three_plc"
    const val RemoteControlG3 = "three_remoteControl"
    const val SystemInfoG3 = "three_systemInfo"
    const val BasicInfoG3 = "three_basic"
    const val ManagerG3 = "three_manager"
    const val PcuAndBduG3 = "three_pcuAndBdu"
    const val ChipVersionG3 = "three_chipversion"
    const val AllInterfaceG3 = "three_allInterface"
    const val ConfluenceInfoG3 = "three_confluenceInfo"
    const val CommonInfoG3 = "three_common"
    const val CoreFunctionG3 = "three_coreFunction"
    const val PvInputG3 = "three_pvInput"
    const val BatteryInputG3 = "three_batteryInput"
    const val GridConnectOutG3 = "three_gridConnectOut"
    const val OffGridOutG3 = "three_offGridOut"
    const val CustomBlocks_4 = "three_customBlocks_4"
    const val InternalInfoG3 = "three_internalInfo"
    const val SafetyG3 = "three_safety"
    const val ArcPullInfoG3 = "three_arcPullInfo"
    const val MainFaultG3 = "three_mainFault"
    const val PcuFaultG3 = "three_pcuFault"
    const val PcuWaringG3 = "three_pcuWaring"
    const val BduFaultG3 = "three_bduFault"
    const val DcdcG3 = "three_dcdc"
    const val DcdcFaultG3 = "three_dcdcFault"
    const val ElectricG3 = "three_electric"
    const val TerminalTemp = "three_terminalTemp"
    const val TerminalTempFault = "three_terminalTempFault"
}
