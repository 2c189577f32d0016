package com.evsavo.monitor_app_bluetooth_1.protocol.three

/**
 * Every value is a four-digit uppercase hex register address kept as text with no "0x" prefix.
 * Parse it with radix 16, so "0800" is 2048; a decimal parse would give 800 and would fail
 * outright on "09C0".
 */
object RegisterAddress {
    val firstTimeSetup_Flag = "800A"				//First time configuration completed flag
    val country_Code = "2004"					//country code
    val Safety_Version = "2005"				//Safety regulations version
    /**
     * Holds the same address as ConnectWaitTime below. Both names refer to register 0x0800, so
     * changing one leaves the other at the old value.
     */
    val Safty_Rule = "0800"					//Safe and regulated configuration area
    val sysTimeConfig_Year = "1004"			//System time configuration area 1
    val parallel_Control = "1035"				//parallel control
    val parallel_Master_Slave = "1036"		//parallel master-slave settings
    val parallel_Address = "1037"				//parallel address setting
    /**
     * Shares "0800" with Safty_Rule.
     */
    val connectWaitTime = "0800"				//Safe and regulated configuration area
    val voltage_Config = "0840"				//Voltage configuration
    val frequencyConfig = "0880"				//Frequency configuration
    val remoteConfig = "0900"					//Remote configuration mask
    val frequencyDerateConfig = "0940"		//Frequency Derating Configuration
    val reactiveConfig = "0980"				//reactive configuration
    val vRTConfig = "09C0"					//Low Voltage Penetration Configuration
    val addressMask_Config_Basic1 = "1000"	//Basic setting mode, including setting data of two pages
    val addressMask_Config_Basic2 = "1040"	//Basic settings (mainly power setting and antistrong function, the rest of the added)
    /**
     * Sits four registers past AddressMask_Config_Basic2 (0x1044 - 0x1040 = 4). It holds the same
     * value as BatConfig_ID.
     */
    val addressMask_Config_Basic2_Write = "1044"	//Basic settings (mainly power setting and antistrong function, the rest of the added)
    val batConfig_Potocol = "1046"            //Battery protocol register
    val inputType_Channel0_Config = "1011"
    val logicInterface_Control = "103E"
    val DCI_Config = "08C0"					//DCI protection configuration
    val islandConfig = "0A00"
    val language = "1034"						//language
    val addressMask_Config_Remote1 = "1100"	//Remote configuration mode, including setting data for two pages
    val addressMask_Config_Remote3 = "1180"	//Remote configuration mode, including setting data for two pages
    /**
     * Sits four registers past AddressMask_Config_Remote3 (0x1184 - 0x1180 = 4).
     */
    val addressMask_Config_Remote3_Write = "1184"	//Remote configuration mode, including setting data for two pages
    val pCCSampleMode = "1060"
    val resonance_Sensitivity = "1061"
    val CT_Rate = "1062"
    val Hard_Reflux_Config = "1063"
    val batteryActive_Control = "102B"		//Remote settings for AC charging and discharging control
    val antiReflux_Control = "1023"
    /**
     * The real-time starts from here down step in multiples of 0x40. For example, PV2 at 0x05C0 is
     * 0x05C0 - 0x0580 = 64 registers after PV1.
     */
    val addressMask_Realtime_Input_PV1 = "0580"
    val addressMask_Realtime_Input_Bat1 = "0600"//Real-time data masks include battery information
    val addressMask_Realtime_Input_Bat2 = "0640"//Real-time data masks include battery information
    val addressMask_Realtime_GridOutput1 = "0480"
    val addressMask_Realtime_EmergencyOutput1 = "0500"
    /**
     * Sits four registers after AddressMask_Realtime_SysInfo1 (0x0404 - 0x0400 = 4), below the
     * next start at 0x0440.
     */
    val sysState = "0404"						//System operating status
    val addressMask_Realtime_SysInfo1 = "0400"//Mask for short address
    val addressMask_Realtime_SysInfo2 = "0440"//Mask for short address
	val historyEventList_ID1 = "1480"			//Last 10 HistoryEventList_ID1
    val addressMask_Realtime_ElectricityStatistics1 = "0680"//Real-time data masks include battery information
    val timing_ID = "1111"					//Timed start and stop
    val tOU_ID = "1120"						//Peak Preparation and Valley Charging
    val addressMask_Realtime_Input_PV2 = "05C0"//PV2
    /**
     * Holds the same "1044" as AddressMask_Config_Basic2_Write, so both names address one
     * register.
     */
    val batConfig_ID = "1044"					//Write back battery cable opening protocol


    /**
     * Sits four registers after AddressMask_Config_Remote1 (0x1104 - 0x1100 = 4).
     */
    val remote_On_Off_Control = "1104"		//ONOFFcontrol
    val energy_Storage_Mode_Control = "1110"	//Energy storage modemodel selection
    val passive_Manual_Blo = "1189"			//Passive Manual Blo
    val passive_Manual_Gdes = "1187"			//Passive Manual Gdes
    val ePS_Control = "1029"					//EPSswitch control
    val pV_InputMode_Config = "1010"			//PV input mode

    val arcSelfCheckCommand = "108D"
    val arcingAlarmClear = "108E"
    val arcingAlarmEnable = "1084"			//Arc-extinguishing module start-stop control

    val addressMask_Config_Basic3 = "1080"	//Arc-extinguishing module system configuration
    /**
     * Follows Remote_On_Off_Control directly (0x1105 = 0x1104 + 1).
     */
    val power_Control = "1105"				//remote boot command
    val pID_Auto_running_enable = "10B0"

    val addressMask_Realtime_ArcInfo3 = "0780"	//Arc-extinguishing module status queries
    val arcAlarmCnt = "108F"	            //Arc-extinguishing module alarm count
    val addressArcInfo = "07C0"

    val iv_Sanning_Data = "1340"		//IV scans real-time data
    val iv_Sanning_Enable = "1025"		//IV scan enable control
    val iv_Sanning_Active = "1027"		//IV scan activation control

    val pCU_Config = "6000"		//PCUsystem configuration
    val bUD_Config = "6080"		//BDUsystem configuration
    val bMS_Config = "9000"		//BMSbattery configuration

    val off_Grid_Info = "1140"


    val factory1 = "8000"

    val generation_Total = "8012"

    val core_Config = "2000"

    val rS485_Config = "100B" //RS485

    val cT_Correct = "102D"	 //CT


    val off_Balance =  "1038"

    val set_Power_Ratio = "1039"

    val italy_Auto_Test = "102E"

    val italy_Auto_Test_Result = "1300"

    val internal_Info = "06C0"	  //get internal info 28 register

    val energy_Statistics_Setting = "1030"    //Energy Statistics Setting
    val history_Energy_Statistics = "1610"    //History Energy Statistics

    val pLC_Info = "2104"    //PLC protocol status information

    val pLC_Tx_Power = "211D"  // PLC

    val bin_Update_Progress = "203F"
    val remote_Config_Info = "A044"//EMS
    val remote_Debug_Read_Config = "A060"//EMS
    val dPWM_Enable = "A07C"		//DPWM Settings
    val remote_Debug_Result = "A084"//EMS
    val confluence_Info_One = "0700"//Confluence Info one
    val confluence_Info_Two = "0740"//Confluence Info two

    val peak_Shaving_Config = "1130" //EShour and minute
    val pCU_Control = "6044"		//PCU
    val bDU_Control = "60C4"		//BDU
    val bMS_Control = "9020"		//BMS
    val pCU_Warning = "6024"		//PCU
    val pCU_Fault = "6028"		//PCU
    val bDU_Fault = "609F"		//BDU
    val bMS_CellInfo = "9040"	//BMS cell info  msg
    val bMS_CellFault = "9080"	//BMS cell uhealth msg

    val pV_BRANCH_CURRENT_LIMIT = "1066"
    val bMS_Upgrade_Result = "2046"
    val upgrade_Result_target = "2048"

    val oDM_Data1 = "7000"		//ODMone7000-7040
    val ODM_Data2 = "7040"
    val eMS_Period_Control = "1204"//EMSTime-sharing electricity pricing registeraddress
    val dCDC_System_Info = "5004"		//DCDCSystem information
    val dCDC_Real_Time_Data = "5044"	//DCDCReal-time data
    val dCDC_Basic_Setup_Data = "5084"	//DCDCBasic setting data
    val dCDC_RS485_Config = "508A"	//DCDCRS485 Communication parameter configuration register
    val dCDC_Factory_Reset = "508E"	//DCDCFactory parameter resetaddress
    val dCDC_Control_Params = "5144"	//DCDCControl parameters
    val dCDC_Power_Control_1 = "5146"		//DCDC power control 1
    val dCDC_Power_Control_2 = "5160"		//DCDC power control 2
    val dCDC_Clear_Energy = "517F"	//DCDCClear energy statistics to zero
    val dCDC_HistoryEventList_ID1 = "5180"	//DCDCHistory Event List
    val dCDC_Device_Info = "5400"		//DCDCDevice information
    val dCDC_Admin_Control = "53C4"	//DCDCReservation control
    val dCDC_Fault = "5065"		//DCDCFault reading
    val bMS_Pack_Info = "9104"//BMS Pack infomsg

}
