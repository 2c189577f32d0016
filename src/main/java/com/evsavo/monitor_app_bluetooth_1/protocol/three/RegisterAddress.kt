package com.evsavo.monitor_app_bluetooth_1.protocol.three

/**
 * Every value is a four-digit uppercase hex register address kept as text with no "0x" prefix.
 * Parse it with radix 16, so "0800" is 2048; a decimal parse would give 800 and would fail
 * outright on "09C0".
 */
object RegisterAddress {
    val FirstTimeSetup_Flag = "800A"				//First time configuration completed flag
    val Country_Code = "2004"					//country code
    val Safety_Version = "2005"				//Safety regulations version
    /**
     * Holds the same address as ConnectWaitTime below. Both names refer to register 0x0800, so
     * changing one leaves the other at the old value.
     */
    val Safty_Rule = "0800"					//Safe and regulated configuration area
    val SysTimeConfig_Year = "1004"			//System time configuration area 1
    val Parallel_Control = "1035"				//parallel control
    val Parallel_Master_Slave = "1036"		//parallel master-slave settings
    val Parallel_Address = "1037"				//parallel address setting
    /**
     * Shares "0800" with Safty_Rule.
     */
    val ConnectWaitTime = "0800"				//Safe and regulated configuration area
    val Voltage_Config = "0840"				//Voltage configuration
    val FrequencyConfig = "0880"				//Frequency configuration
    val RemoteConfig = "0900"					//Remote configuration mask
    val FrequencyDerateConfig = "0940"		//Frequency Derating Configuration
    val ReactiveConfig = "0980"				//reactive configuration
    val VRTConfig = "09C0"					//Low Voltage Penetration Configuration
    val AddressMask_Config_Basic1 = "1000"	//Basic setting mode, including setting data of two pages
    val AddressMask_Config_Basic2 = "1040"	//Basic settings (mainly power setting and antistrong function, the rest of the added)
    /**
     * Sits four registers past AddressMask_Config_Basic2 (0x1044 - 0x1040 = 4). It holds the same
     * value as BatConfig_ID.
     */
    val AddressMask_Config_Basic2_Write = "1044"	//Basic settings (mainly power setting and antistrong function, the rest of the added)
    val BatConfig_Potocol = "1046"            //Battery protocol register
    val InputType_Channel0_Config = "1011"
    val LogicInterface_Control = "103E"
    val DCI_Config = "08C0"					//DCI protection configuration
    val IslandConfig = "0A00"
    val Language = "1034"						//language
    val AddressMask_Config_Remote1 = "1100"	//Remote configuration mode, including setting data for two pages
    val AddressMask_Config_Remote3 = "1180"	//Remote configuration mode, including setting data for two pages
    /**
     * Sits four registers past AddressMask_Config_Remote3 (0x1184 - 0x1180 = 4).
     */
    val AddressMask_Config_Remote3_Write = "1184"	//Remote configuration mode, including setting data for two pages
    val PCCSampleMode = "1060"
    val Resonance_Sensitivity = "1061"
    val CT_Rate = "1062"
    val Hard_Reflux_Config = "1063"
    val BatteryActive_Control = "102B"		//Remote settings for AC charging and discharging control
    val AntiReflux_Control = "1023"
    /**
     * The real-time starts from here down step in multiples of 0x40. For example, PV2 at 0x05C0 is
     * 0x05C0 - 0x0580 = 64 registers after PV1.
     */
    val AddressMask_Realtime_Input_PV1 = "0580"
    val AddressMask_Realtime_Input_Bat1 = "0600"//Real-time data masks include battery information
    val AddressMask_Realtime_Input_Bat2 = "0640"//Real-time data masks include battery information
    val AddressMask_Realtime_GridOutput1 = "0480"
    val AddressMask_Realtime_EmergencyOutput1 = "0500"
    /**
     * Sits four registers after AddressMask_Realtime_SysInfo1 (0x0404 - 0x0400 = 4), below the
     * next start at 0x0440.
     */
    val SysState = "0404"						//System operating status
    val AddressMask_Realtime_SysInfo1 = "0400"//Mask for short address
    val AddressMask_Realtime_SysInfo2 = "0440"//Mask for short address
	val HistoryEventList_ID1 = "1480"			//Last 10 HistoryEventList_ID1
    val AddressMask_Realtime_ElectricityStatistics1 = "0680"//Real-time data masks include battery information
    val Timing_ID = "1111"					//Timed start and stop
    val TOU_ID = "1120"						//Peak Preparation and Valley Charging
    val AddressMask_Realtime_Input_PV2 = "05C0"//PV2
    /**
     * Holds the same "1044" as AddressMask_Config_Basic2_Write, so both names address one
     * register.
     */
    val BatConfig_ID = "1044"					//Write back battery cable opening protocol


    /**
     * Sits four registers after AddressMask_Config_Remote1 (0x1104 - 0x1100 = 4).
     */
    val Remote_On_Off_Control = "1104"		//ONOFFcontrol
    val Energy_Storage_Mode_Control = "1110"	//Energy storage modemodel selection
    val Passive_Manual_Blo = "1189"			//Passive Manual Blo
    val Passive_Manual_Gdes = "1187"			//Passive Manual Gdes
    val EPS_Control = "1029"					//EPSswitch control
    val PV_InputMode_Config = "1010"			//PV input mode

    val ArcSelfCheckCommand = "108D"
    val ArcingAlarmClear = "108E"
    val ArcingAlarmEnable = "1084"			//Arc-extinguishing module start-stop control

    val AddressMask_Config_Basic3 = "1080"	//Arc-extinguishing module system configuration
    /**
     * Follows Remote_On_Off_Control directly (0x1105 = 0x1104 + 1).
     */
    val Power_Control = "1105"				//remote boot command
    val PID_Auto_running_enable = "10B0"

    val AddressMask_Realtime_ArcInfo3 = "0780"	//Arc-extinguishing module status queries
    val ArcAlarmCnt = "108F"	            //Arc-extinguishing module alarm count
    val addressArcInfo = "07C0"

    val Iv_Sanning_Data = "1340"		//IV scans real-time data
    val Iv_Sanning_Enable = "1025"		//IV scan enable control
    val Iv_Sanning_Active = "1027"		//IV scan activation control

    val PCU_Config = "6000"		//PCUsystem configuration
    val BUD_Config = "6080"		//BDUsystem configuration
    val BMS_Config = "9000"		//BMSbattery configuration

    val Off_Grid_Info = "1140"


    val Factory1 = "8000"

    val Generation_Total = "8012"

    val Core_Config = "2000"

    val RS485_Config = "100B" //RS485

    val CT_Correct = "102D"	 //CT


    val Off_Balance =  "1038"

    val Set_Power_Ratio = "1039"

    val Italy_Auto_Test = "102E"

    val Italy_Auto_Test_Result = "1300"

    val Internal_Info = "06C0"	  //get internal info 28 register

    val Energy_Statistics_Setting = "1030"    //Energy Statistics Setting
    val History_Energy_Statistics = "1610"    //History Energy Statistics

    val PLC_Info = "2104"    //PLC protocol status information

    val PLC_Tx_Power = "211D"  // PLC

    val Bin_Update_Progress = "203F"
    val Remote_Config_Info = "A044"//EMS
    val Remote_Debug_Read_Config = "A060"//EMS
    val DPWM_Enable = "A07C"		//DPWM Settings
    val Remote_Debug_Result = "A084"//EMS
    val Confluence_Info_One = "0700"//Confluence Info one
    val Confluence_Info_Two = "0740"//Confluence Info two

    val Peak_Shaving_Config = "1130" //EShour and minute
    val PCU_Control = "6044"		//PCU
    val BDU_Control = "60C4"		//BDU
    val BMS_Control = "9020"		//BMS
    val PCU_Warning = "6024"		//PCU
    val PCU_Fault = "6028"		//PCU
    val BDU_Fault = "609F"		//BDU
    val BMS_CellInfo = "9040"	//BMS cell info  msg
    val BMS_CellFault = "9080"	//BMS cell uhealth msg

    val PV_BRANCH_CURRENT_LIMIT = "1066"
    val BMS_Upgrade_Result = "2046"
    val Upgrade_Result_target = "2048"

    val ODM_Data1 = "7000"		//ODMone7000-7040
    val ODM_Data2 = "7040"
    val EMS_Period_Control = "1204"//EMSTime-sharing electricity pricing registeraddress
    val DCDC_System_Info = "5004"		//DCDCSystem information
    val DCDC_Real_Time_Data = "5044"	//DCDCReal-time data
    val DCDC_Basic_Setup_Data = "5084"	//DCDCBasic setting data
    val DCDC_RS485_Config = "508A"	//DCDCRS485 Communication parameter configuration register
    val DCDC_Factory_Reset = "508E"	//DCDCFactory parameter resetaddress
    val DCDC_Control_Params = "5144"	//DCDCControl parameters
    val DCDC_Power_Control_1 = "5146"		//DCDC power control 1
    val DCDC_Power_Control_2 = "5160"		//DCDC power control 2
    val DCDC_Clear_Energy = "517F"	//DCDCClear energy statistics to zero
    val DCDC_HistoryEventList_ID1 = "5180"	//DCDCHistory Event List
    val DCDC_Device_Info = "5400"		//DCDCDevice information
    val DCDC_Admin_Control = "53C4"	//DCDCReservation control
    val DCDC_Fault = "5065"		//DCDCFault reading
    val BMS_Pack_Info = "9104"//BMS Pack infomsg

}
