/*
 * Holds the table name strings for the four_ set and for a few shared tables. Room entities such
 * as BitBean, GroupInterfaceBean, InterfaceBean, FunctionAboutBean and PlatformFaultBean use these
 * strings directly as their tableName.
 */
package com.evsavo.monitor_app_bluetooth.db

object Table {
    /**
     * These are declared const because annotation arguments must be compile-time constants.
     * Changing a value here renames the table that its entity maps to.
     */
    const val MappingTable = "mappingTable"
    const val GroupInterface = "groupInterface"
    const val AllInterface = "four_allInterface"
    const val Bit = "four_bit"
    const val BmsInfo = "four_bms"
    const val BDUInfo = "four_bdu"
    const val PCUInfo = "four_pcu"
    const val Dcdc = "four_dcdc"
    const val PLC = "four_plc"
    const val RemoteControlInfo = "four_remoteControl"
    const val SystemInfo = "four_system"
    const val statusInfo = "four_statusInfo"
    const val WriteCommandsInfo = "four_writeCommands"
    const val RunInfo = "four_run"
    const val FunctionAbout = "function_about"
    const val NewField = "four_newField"
    const val SaftyRule = "four_saftyRule"
    const val mainFault = "four_mainFault"
    const val bmsFault = "four_bmsFault"
    const val dcdcFault = "four_dcdcFault"
    const val pcuFault = "four_pcuFault"
    const val Factory = "four_factory"
    const val dcdcWaring = "four_dcdcWaring"
    const val pcuWaring = "four_pcuWaring"
    const val ControlInfo = "four_control"
    const val ParamterInfo = "four_paramter"
    const val energyRun = "four_energyRun"
    const val energyParameter = "four_energyParameter"
    const val RemoteCommunicationInfo = "four_remoteCommunication"
    /**
     * MappingTable, GroupInterface, FunctionAbout and platformFault carry no four_ prefix, while
     * every other value does.
     */
    const val platformFault = "platform_fault"
}
