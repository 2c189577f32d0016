/*
 * Holds string constants that name groups of data, such as run, system, control, fault, warning
 * and device information. Every value starts with "four_" and no two values are the same. Because
 * they are const val, each use is inlined at compile time, so a changed value only takes effect in
 * code that is recompiled.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

/**
 * A singleton with no state apart from these constants, so reading any of them needs no setup.
 */
object Table {
    //运行信息
    const val RunInfo = "four_run"

    //系统信息
    const val SystemInfo = "four_system"

    //状态信息
    const val statusInfo = "four_statusInfo"

    //远控信息
    const val RemoteControlInfo = "four_remoteControl"

    //控制信息
    const val ControlInfo = "four_control"

    //参数信息
    const val ParamterInfo = "four_paramter"

    //写命令信息
    const val WriteCommandsInfo = "four_writeCommands"

    //远程通信信息
    const val RemoteCommunicationInfo = "four_remoteCommunication"

    //主机故障、警告
    const val mainFault = "four_mainFault"

    //PCU故障、警告
    const val pcuFault = "four_pcuFault"
    /**
     * Shares the PCU fault and warning heading with pcuFault. The value is spelled "Waring", so
     * any code that matches on this string must use that exact spelling.
     */
    const val pcuWaring = "four_pcuWaring"

    //Battery故障
    const val bmsFault = "four_bmsFault"

    //Battery信息
    const val BmsInfo = "four_bms"

    //BDU信息
    const val BDUInfo = "four_bdu"

    //PLC信息
    const val PLC = "four_plc"

    //安规
    const val SaftyRule = "four_saftyRule"

    //DCDC故障、警告
    const val dcdcFault = "four_dcdcFault"
    /**
     * Pairs with dcdcFault under the DCDC fault and warning heading. Like pcuWaring, its value
     * keeps the "Waring" spelling, which callers must match exactly.
     */
    const val dcdcWaring = "four_dcdcWaring"

    //运行参数
    const val energyRun = "four_energyRun"

    //设置参数
    const val energyParameter = "four_energyParameter"

    //Bit信息
    const val Bit = "four_bit"

    //工厂模式信息
    const val Factory = "four_factory"

    //DC/DC
    const val Dcdc = "four_dcdc"

    //PCU信息
    const val PCUInfo = "four_pcu"

    //all
    const val AllInterface = "four_allInterface"


}
