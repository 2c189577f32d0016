/*
 * Bridges app calls to inverter registers over Bluetooth using Modbus framing. Each method builds
 * a hex payload of four hex characters per register, or passes a Boolean. ModBusProtocol.getCode
 * then takes a start register from RegisterAddress and a register count: get methods use the
 * two-argument form, and set methods add the payload. The frame goes to the shared BluetoothSource
 * with a response object that wraps the caller's Callback, and many of those objects also get this
 * module. Array inputs are encoded by BaseSetting first. The only state the class holds is
 * reactContext and the fixed emsAddressArr, so calls do not depend on each other's order.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import android.content.Context
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.evsavo.monitor_app_bluetooth_1.ModBusFunInterface
import com.evsavo.monitor_app_bluetooth_1.enums.SFGetAddressMaskType
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.SaftyRule
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.OrderType
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol
import com.evsavo.monitor_app_bluetooth_1.utils.calculateAddress
import com.evsavo.monitor_app_bluetooth_1.utils.toInt
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import kotlin.math.absoluteValue

/**
 * 提供方法
 */
class ModBusModule3 (val reactContext: ReactApplicationContext): ModBusFunInterface {

  /**
   * Start registers of six EMS configuration blocks, picked by a one-based index: index 1 selects
   * 1205 and index 6 selects 1251. getEmsConfigInfo and setEmsConfigInfo reject any index outside
   * 1..6 before reading this array.
   */
  private val emsAddressArr = arrayOf("1205", "1212", "121F", "122C", "1244", "1251")

  /**
   * Lets a caller holding only a plain Context build the module; the wrapped
   * ReactApplicationContext becomes reactContext, which the SaftyRule and BaseSetting calls below
   * receive.
   */
  constructor(context: Context) : this(ReactApplicationContext(context))


  /**
   * Reads the single firstTimeSetup_Flag register; CheckIsFirstPowerOnCallback decodes the reply
   * and answers callback.
   */
  override fun checkIsFirstPowerOn(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.firstTimeSetup_Flag, 1)
    // All requests in this class go through the BluetoothSource singleton with the same fixed
    // options (false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null); only the frame and
    // the response object differ from method to method.
    BluetoothSource.getInstance()
      .write(code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null, CheckIsFirstPowerOnCallback(callback))
  }

  /**
   * Writes the same flag register that checkIsFirstPowerOn reads, using the Boolean overload of
   * getCode instead of a hex string.
   */
  override fun setupFistPowerOnWithChange(change: Boolean, callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.firstTimeSetup_Flag, 1, change)
    BluetoothSource.getInstance()
      .write(code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null, FistPowerOnWithChangeCallback(callback))
  }


  /**
   * Reads six registers from sysTimeConfig_Year; setupSystemTimeWithYear writes seven from the
   * same start, so the seventh (the flag) is not part of this read.
   */
  override fun getCurrentSystemTime(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.sysTimeConfig_Year, 6)
    BluetoothSource.getInstance()
      .write(code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null, CurrentSystemTimeCallback(callback))

  }

  /**
   * The local vals below shadow the Int parameters with their padded hex strings, so from here on
   * year, month and the rest are four-character register texts.
   */
  override fun setupSystemTimeWithYear(
    year: Int,
    month: Int,
    day: Int,
    hour: Int,
    minuter: Int,
    second: Int,
    callback: Callback
  ) {
    // The year is sent as an offset from 2000: 2024 becomes 24, which is hex 18 and pads to 0018.
    // Years before 2000 give a negative value.
    val yearNum = ParseUtil.decimalToHexString(year - 2000)
    val year = zeroPadding(yearNum, 4)
    val monthNum = ParseUtil.decimalToHexString(month)
    val month = zeroPadding(monthNum, 4)
    val dayNum = ParseUtil.decimalToHexString(day)
    val day = zeroPadding(dayNum, 4)
    val hourNum = ParseUtil.decimalToHexString(hour)
    val hour = zeroPadding(hourNum, 4)
    val minuterNum = ParseUtil.decimalToHexString(minuter)
    val minuter = zeroPadding(minuterNum, 4)
    val secondNum = ParseUtil.decimalToHexString(second)
    val second = zeroPadding(secondNum, 4)
    // A constant 1 padded to 0001 fills the seventh register after the six time fields.
    val num = ParseUtil.decimalToHexString(1)
    val flagNum = zeroPadding(num, 4)

    // Seven four-character fields give 28 hex characters, matching the register count of 7 passed
    // to getCode.
    val parm =
      year + month + day + hour + minuter + second + flagNum
    // Writes from sysTimeConfig_Year, the same start that getCurrentSystemTime reads.
    val code =
      ModBusProtocol().getCode(RegisterAddress.sysTimeConfig_Year, 7, parm)
    BluetoothSource.getInstance()
      .write(code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null, SystemTimeWithYearCallback(callback))

  }


  /**
   * choise is written as one padded register; the meaning of each value is left to the device.
   */
  override fun setParallelMasterSlave(choise: Int, callback: Callback) {

    val valueHex = ParseUtil.decimalToHexString(choise)
    val paddedValue = zeroPadding(valueHex, 4)
    val code = ModBusProtocol().getCode(RegisterAddress.parallel_Master_Slave, 1, paddedValue)
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }

  /**
   * Same single-register pattern as setParallelMasterSlave, aimed at parallel_Address;
   * SetAckCallback, which several other setters share, reports the outcome.
   */
  override fun setParallelAddress(address: Int, callback: Callback) {
    val valueHex = ParseUtil.decimalToHexString(address)
    val paddedValue = zeroPadding(valueHex, 4)
    val code = ModBusProtocol().getCode(RegisterAddress.parallel_Address, 1, paddedValue)
    BluetoothSource.getInstance().write(code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback))
  }

  /**
   * Passes the rule text to SaftyRule with reactContext; no Bluetooth request is made here.
   */
  override fun writeSaftyRuleFile(text: String) {
    SaftyRule().writeRule(reactContext, text)
  }


  /**
   * Delegates entirely to SaftyRule with reactContext and takes no callback, so any result is
   * delivered by SaftyRule itself.
   */
  override fun readDeviceSafteRules() {
    SaftyRule().readDeviceSafteRules(reactContext)
  }

  /**
   * Reads 12 registers from connectWaitTime; GetPowerOnConfigCallback gets the module as well as
   * the callback.
   */
  override fun getPowerOnConfig(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.connectWaitTime, 12)
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetPowerOnConfigCallback(callback, this)
    )

  }

  /**
   * setPowerOnConfigList turns the array into the hex payload.
   */
  override fun setPowerOnConfig(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val powerOnConfigList = setting.setPowerOnConfigList(array)
    // The register count is fixed at 64 here, not derived from the payload length; the other
    // BaseSetting-based protection writes below pass 64 the same way.
    val code = ModBusProtocol().getCode(
      RegisterAddress.connectWaitTime,
      64, powerOnConfigList
    )
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }


  /**
   * Reads 18 registers from voltage_Config for the voltage protection settings.
   */
  override fun getVoltageProtectConfig(callback: Callback) {

    val code = ModBusProtocol().getCode(RegisterAddress.voltage_Config, 18)
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3GetVoltageProtectConfigCallback(callback, this)
    )
  }

  /**
   * Encodes the array with setVoltageProtectConfigList and writes from voltage_Config with a count
   * of 64.
   */
  override fun setVoltageProtectConfig(array: ReadableArray, callback: Callback) {

    val setting = BaseSetting()
    val voltageProtectConfigList = setting.setVoltageProtectConfigList(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.voltage_Config,
      64, voltageProtectConfigList
    )
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      VoltageProtectConfigCallback(callback)
    )
  }


  /**
   * Reads 14 registers from frequencyConfig; FrequencyProtectConfigHandler also receives this
   * module.
   */
  override fun getFrequencyProtectConfig(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.frequencyConfig, 14)
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      FrequencyProtectConfigHandler(callback, this)
    )
  }

  /**
   * Mirrors the frequency read: BaseSetting encodes the array, and the write starts at
   * frequencyConfig with count 64.
   */
  override fun setFrequencyProtectConfig(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val frequencyProtectConfigList = setting.setFrequencyProtectConfigList(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.frequencyConfig,
      64, frequencyProtectConfigList
    )
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetFrequencyProtectConfigCallback(callback)
    )
  }


  /**
   * Reads 23 registers from remoteConfig.
   */
  override fun getOvervoltageAndUnderload(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.remoteConfig, 23)
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      OvervoltageAndUnderloadCallback(callback, this)
    )
  }

  /**
   * Encodes with setOvervoltageAndUnderloadList and writes from remoteConfig with count 64.
   */
  override fun setOvervoltageAndUnderload(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val overvoltageUnderloadList = setting.setOvervoltageAndUnderloadList(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.remoteConfig,
      64, overvoltageUnderloadList
    )
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetOvervoltageAndUnderloadCallback(callback)
    )
  }


  /**
   * Reads 35 registers from frequencyDerateConfig.
   */
  override fun getOverFrequencyReduction(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.frequencyDerateConfig, 35)
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      OverFrequencyReductionCallback(callback, this),
    )
  }

  /**
   * Encodes with setOverFrequencyReductionList and writes from frequencyDerateConfig with count
   * 64.
   */
  override fun setOverFrequencyReduction(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val overFrequencyReductionList = setting.setOverFrequencyReductionList(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.frequencyDerateConfig,
      64, overFrequencyReductionList
    )
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetOverFrequencyReductionCallback(callback)
    )

  }

  /**
   * Reads 32 registers from vRTConfig for the LVRT settings.
   */
  override fun getLVRTConfig(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.vRTConfig, 32)
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      LvrtConfigCallback(callback, this),
    )

  }


  /**
   * Encodes with setLVRTConfigList and writes from vRTConfig with count 64.
   */
  override fun setLVRTConfig(array: ReadableArray, callback: Callback) {

    val setting = BaseSetting()
    val lvrtConfigList = setting.setLVRTConfigList(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.vRTConfig,
      64, lvrtConfigList
    )
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetLVRTConfigCallback(callback)
    )
  }


  /**
   * Reads 34 registers from reactiveConfig.
   */
  override fun getReactivePowerConfig(callback: Callback) {

    val code = ModBusProtocol().getCode(RegisterAddress.reactiveConfig, 34)
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetReactivePowerConfigCallback(callback, this),
    )
  }

  /**
   * Encodes with setReactivePowerConfigList and writes from reactiveConfig with count 64; the
   * reply goes to the shared SetAckCallback.
   */
  override fun setReactivePowerConfig(array: ReadableArray, callback: Callback) {

    val setting = BaseSetting()
    val reactiveConfigList = setting.setReactivePowerConfigList(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.reactiveConfig,
      64, reactiveConfigList
    )
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }


  /**
   * Reads 13 registers from DCI_Config.
   */
  override fun getDCIProtectConfig(callback: Callback) {

    val code = ModBusProtocol().getCode(RegisterAddress.DCI_Config, 13)
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      DciProtectConfigCallback(callback, this),
    )

  }

  /**
   * Encodes with setDCIProtectConfigList and writes from DCI_Config with count 64.
   */
  override fun setDCIProtectConfig(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val dciConfigList = setting.setDCIProtectConfigList(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.DCI_Config,
      64, dciConfigList
    )

    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }


  /**
   * Reads six registers from islandConfig, covering the island, GFCI and insulation settings
   * handled by LandAndGfciIsoConfigCallback.
   */
  override fun getIsLandAndGFCIWithISOConfig(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.islandConfig, 6)
    BluetoothSource.getInstance()
      .write(
        code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
        LandAndGfciIsoConfigCallback(callback, this)
      )
  }


  /**
   * Takes five flags and three limits as separate arguments rather than an array.
   */
  override fun setIsLandIsOK(
    isLand: Boolean,
    singIsLand: Boolean,
    gfciIsOK: Boolean,
    insulationIsOK: Boolean,
    groundingIsOK: Boolean,
    insulationProtectionValue: Int,
    isoLeakageCurrentLimit: Int,
    gfciLimit: Int,
    callback: Callback
  ) {
    // BaseSetting.setIsLandIsOK packs the five flags and three limits into the hex payload in
    // argument order.
    val setting = BaseSetting()
    val island = setting.setIsLandIsOK(
      isLand,
      singIsLand,
      gfciIsOK,
      insulationIsOK,
      groundingIsOK,
      insulationProtectionValue,
      isoLeakageCurrentLimit,
      gfciLimit
    )
    // Writes from islandConfig with count 64, the same start that getIsLandAndGFCIWithISOConfig
    // reads six registers from.
    val code = ModBusProtocol()
      .getCode(RegisterAddress.islandConfig, 64, island)
    BluetoothSource.getInstance()
      .write(
        code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
        ModBusModule3SetIsLandIsOKCallback(callback)
      )
  }


  /**
   * Reads 63 registers from addressMask_Config_Basic1; no matching setter exists in this class.
   */
  override fun getBasicOneConfig(callback: Callback) {

    val code = ModBusProtocol().getCode(RegisterAddress.addressMask_Config_Basic1, 63)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      BasicOneConfigCallback(callback, this)
    )
  }


  /**
   * Reads 27 registers from addressMask_Config_Basic2. Writes for this group go to
   * addressMask_Config_Basic2_Write, a separate start.
   */
  override fun getBasicTwoConfig(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.addressMask_Config_Basic2, 27)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      BasicTwoConfigCallback(callback, this)
    )
  }

  /**
   * Unlike the protection setters, the register count here is computed from the payload.
   */
  override fun setBasicTwoConfig(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val basicTwoConfigList = setting.setBasicTwoConfigList(array)
    // Four hex characters make one register, so a 40-character payload gives a count of 10. A
    // payload whose length is not a multiple of four loses its trailing characters from the count.
    val len = basicTwoConfigList.length / 4

    val code = ModBusProtocol().getCode(
      RegisterAddress.addressMask_Config_Basic2_Write,
      len, basicTwoConfigList
    )
    BluetoothSource.getInstance()
      .write(code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null, SetAckCallback(callback))
  }


  /**
   * One padded register at batConfig_Potocol selects the battery protocol by number.
   */
  override fun setBatteryCommuicationProtocal(choise: Int, callback: Callback) {
    val valueHex = ParseUtil.decimalToHexString(choise)
    val paddedValue = zeroPadding(valueHex, 4)
    val code = ModBusProtocol().getCode(RegisterAddress.batConfig_Potocol, 1, paddedValue)
    BluetoothSource.getInstance()
      .write(
        code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
        SetAckCallback(callback)
      )
  }

  /**
   * Reads 16 registers from inputType_Channel0_Config, one per channel.
   */
  override fun getAllChannel(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.inputType_Channel0_Config, 16)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      AllChannelCallback(callback)
    )
  }

  /**
   * Builds one register per array element, in array order.
   */
  override fun setupChanelWithChanelData(array: ReadableArray, callback: Callback) {
    val buffer = StringBuilder()

    val size = array.size()
    // 0..<size visits each index once and none when the array is empty. Each Int becomes hex
    // padded to four characters, so 3 becomes 0003.
    for (i in 0..<size) {
      val channelSetting = array.getInt(i)
      val num = ParseUtil.decimalToHexString(channelSetting)
      val str = zeroPadding(num, 4)
      buffer.append(str)
    }
    // The count passed is 16 whatever the array size, matching the 16 registers that getAllChannel
    // reads.
    val code = ModBusProtocol().getCode(
      RegisterAddress.inputType_Channel0_Config,
      16, buffer.toString()
    )
    BluetoothSource.getInstance()
      .write(
        code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
        ChanelWithChanelDataCallback(callback)
      )
  }

  /**
   * Reads three registers from parallel_Control, the block that setParallelControl fills.
   */
  override fun getParallelControl(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.parallel_Control, 3)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetParallelControlCallback(callback)
    )

  }

  /**
   * 3元素
   */
  override fun setParallelControl(parallel: Int, slave: Int, address: Int, callback: Callback) {

    // Each of the three values becomes one padded register, in the order parallel, slave, address;
    // for example 1, 0, 2 gives 000100000002.
    val parallelHex = ParseUtil.decimalToHexString(parallel)
    val parallelValue = zeroPadding(parallelHex, 4)

    val slaveHex = ParseUtil.decimalToHexString(slave)
    val slaveValue = zeroPadding(slaveHex, 4)

    val addressHex = ParseUtil.decimalToHexString(address)
    val addressValue = zeroPadding(addressHex, 4)


    // The 12-character payload matches the count of 3.
    val code = ModBusProtocol()
      .getCode(
        RegisterAddress.parallel_Control,
        3,
        parallelValue + slaveValue + addressValue
      )
    BluetoothSource.getInstance()
      .write(code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null, SetAckCallback(callback))
  }

  /**
   * Reads the single logicInterface_Control register.
   */
  override fun getLogicalInterfaceStatus(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.logicInterface_Control, 1)
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      LogicalInterfaceStatusCallback(callback)
    )
  }

  /**
   * Writes that register through the Boolean overload of getCode.
   */
  override fun setLogicalInterfaceStatus(status: Boolean, callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.logicInterface_Control, 1, status)
    BluetoothSource.getInstance().write(
      code,
      false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetLogicalInterfaceStatusCallback(callback)
    )
  }


  /**
   * Reads four registers by default.
   */
  override fun getAddressMaskWithType(type: Int, callback: Callback) {
    var length = 4
    // Type 1 is the only case that reads five registers; AddressMaskWithTypeCallback receives
    // type, so the reply can be decoded per type.
    if (type == 1) {
      length = 5
    }
    // SFGetAddressMaskType maps type to the start register; no range check is made on type here.
    val address = SFGetAddressMaskType.getAddressMaskStartWithType(type)
    val code = ModBusProtocol().getCode(address, length)
    BluetoothSource.getInstance()
      .write(code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null, AddressMaskWithTypeCallback(callback, type))
  }


  /**
   * Reads four registers from a caller-given start and hands index and result to
   * MaskWithIndexCallback. getCTVariable and getHardRefluxConfig reuse it with a result function
   * of their own.
   */
  override fun getMaskWithIndex(
    startAddress: String,
    index: Int,
    callback: Callback,
    result: (Int, String, Int) -> Unit
  ) {
    // The start is taken as a hex address string as given, with no padding or check.
    val code = ModBusProtocol().getCode(startAddress, 4)
    BluetoothSource.getInstance()
      .write(code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null, MaskWithIndexCallback(callback, index, result))

  }


  /**
   * Reads 52 registers from addressMask_Config_Remote1. getPowerControl reads the first 12 or 13
   * of the same block.
   */
  override fun getRemoteContolPartOne(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.addressMask_Config_Remote1, 52)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetRemoteContolPartOneCallback(callback, this)
    )
  }

  /**
   * Reads 42 registers from addressMask_Config_Remote3. setRemoteControlPartTwo writes to
   * addressMask_Config_Remote3_Write instead.
   */
  override fun getRemoteContolPartTwo(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.addressMask_Config_Remote3, 42)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3GetRemoteContolPartTwoCallback(callback, this)
    )
  }

  /**
   * Encodes the array with setRemoteControlPartTwo and writes 64 registers from
   * addressMask_Config_Remote3_Write.
   */
  override fun setRemoteControlPartTwo(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val remoteControlPartTwo = setting.setRemoteControlPartTwo(array)
    val code = ModBusProtocol()
      .getCode(
        RegisterAddress.addressMask_Config_Remote3_Write,
        64, remoteControlPartTwo,
      )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * The language code is written as one padded register.
   */
  override fun setupInverterLanguage(language: Int, callback: Callback) {
    val languageNum = ParseUtil.decimalToHexString(language)
    val sLanguage = zeroPadding(languageNum, 4)
    val code = ModBusProtocol().getCode(RegisterAddress.language, 1, sLanguage)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      InverterLanguageCallback(callback)
    )
  }

  /**
   * Reads the single pCCSampleMode register.
   */
  override fun getPCCSampleModel(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.pCCSampleMode, 1)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      PccSampleModelCallback(callback)
    )
  }


  /**
   * Writes the PCC sample mode as one padded register to the register that getPCCSampleModel
   * reads.
   */
  override fun setPCCSampleModelWithPcc(pcc: Int, callback: Callback) {
    val pccNum = ParseUtil.decimalToHexString(pcc)
    val sPCC = zeroPadding(pccNum, 4)
    val code = ModBusProtocol().getCode(RegisterAddress.pCCSampleMode, 1, sPCC)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetPCCSampleModelWithPccCallback(callback)
    )

  }


  /**
   * Writes the first battery activation register through the Boolean overload.
   */
  override fun setBatteryActivationState(state: Boolean, callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.batteryActive_Control, 1, state)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Targets the register after batteryActive_Control, computed by calculateAddress with offset 1,
   * and writes the constant 0001 there.
   */
  override fun setForcedBatteryActivation(callback: Callback) {
    val code = ModBusProtocol()
      .getCode(
        calculateAddress(
          RegisterAddress.batteryActive_Control,
          1
        ), 1, "0001"
      )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetForcedBatteryActivationCallback(callback)
    )
  }

  /**
   * Covers both activation registers in one request: the state register and the following register
   * that setForcedBatteryActivation writes.
   */
  override fun setBatteryActivationStateTwoRegister(state: Boolean, callback: Callback) {
    val firstHexStr: String = if (state) {
      "0001"
    } else {
      "0000"
    }
    // true gives 00010001 and false gives 00000001; the second register is always 0001.
    val parm = firstHexStr + "0001"
    val code = ModBusProtocol()
      .getCode(
        RegisterAddress.batteryActive_Control, 2, parm,
      )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Two registers: the on/off flag, then the power limit.
   */
  override fun setBackflowPreventionControl(control: Boolean, power: Int, callback: Callback) {
    val controlNum = ParseUtil.decimalToHexString(if (control) 1 else 0)
    val sControl = zeroPadding(controlNum, 4)
    // Integer division by 100 drops the remainder, so 2550 becomes 25 (hex 19, padded 0019) and
    // any power below 100 becomes 0.
    val powerNum = ParseUtil.decimalToHexString(power / 100)
    val powerHexStr = zeroPadding(powerNum, 4)
    // Control first, then power; with control true and power 2550 the payload is 00010019.
    val parm = sControl + powerHexStr
    val code = ModBusProtocol().getCode(RegisterAddress.antiReflux_Control, 2, parm)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Reads 52 registers from addressMask_Realtime_Input_PV1 for the PV input values.
   */
  override fun getPVInput(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.addressMask_Realtime_Input_PV1,
      52
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetPVInputCallback(callback, this)
    )
  }


  /**
   * Reads 60 registers from addressMask_Realtime_Input_Bat1. getBatteryTwo reads 42 from a
   * separate Bat2 start.
   */
  override fun getBatteryOne(callback: Callback) {
    val code = ModBusProtocol()
      .getCode(RegisterAddress.addressMask_Realtime_Input_Bat1, 60)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      BatteryOneCallback(callback, this)
    )
  }


  override fun getBatteryTwo(callback: Callback) {
    val code = ModBusProtocol()
      .getCode(RegisterAddress.addressMask_Realtime_Input_Bat2, 42)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      BatteryTwoCallback(callback, this)
    )
  }


  /**
   * Reads 62 registers from addressMask_Realtime_GridOutput1; GridConnectedOutputHandler also gets
   * the module.
   */
  override fun getGridConnectedOutput(callback: Callback) {
    val code = ModBusProtocol()
      .getCode(RegisterAddress.addressMask_Realtime_GridOutput1, 62)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GridConnectedOutputHandler(callback, this)
    )
  }


  /**
   * Reads 40 registers from addressMask_Realtime_EmergencyOutput1.
   */
  override fun getOffGridOutput(callback: Callback) {
    val code = ModBusProtocol()
      .getCode(RegisterAddress.addressMask_Realtime_EmergencyOutput1, 40)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      OffGridOutputCallback(callback, this)
    )
  }


  /**
   * Reads 58 registers from sysState for the realtime list.
   */
  override fun getRealtimeList(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.sysState, 58)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetRealtimeListCallback(callback, this)
    )
  }


  /**
   * Reads 59 registers from addressMask_Realtime_SysInfo1.
   */
  override fun getSystemInfoOneFilter(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.addressMask_Realtime_SysInfo1, 59)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3GetSystemInfoOneFilterCallback(callback, this)
    )
  }


  /**
   * Reads 64 registers from addressMask_Realtime_SysInfo2. getEquipmentModel sends the same read
   * but decodes it with EquipmentModelHandler.
   */
  override fun getSystemInfoTwoFilter(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.addressMask_Realtime_SysInfo2, 64)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3GetSystemInfoTwoFilterCallback(callback, this)
    )
  }


  /**
   * page 1
   */
  override fun getHistroyTimeWithPage(page: Int, callback: Callback) {
    // History events are paged in blocks of 40 registers, starting at historyEventList_ID1.
    val toStartAddressLen = RegisterAddress.historyEventList_ID1
    // Page 1 gives offset 0 and page 3 gives offset 80. Pages below 1 give a zero or negative
    // offset, and calculateAddress receives that unchanged.
    val startAddressLen = (page - 1) * 40
    val startAddress = calculateAddress(toStartAddressLen, startAddressLen)


    val code = ModBusProtocol().getCode(
      startAddress,
      40
    )

    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      HistroyTimeWithPageHandler(callback, this)
    )

  }


  /**
   * Reads 28 registers from addressMask_Realtime_ElectricityStatistics1. getAllElectricQuantity
   * reads 52 from the same start.
   */
  override fun getElectricQuantity(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.addressMask_Realtime_ElectricityStatistics1,
      28
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ElectricQuantityHandler(callback, this)
    )


  }

  /**
   * Writes only the first register of the timing block, at timing_ID, as one padded number.
   */
  override fun setTimeInflationWithNo(num: Int, callback: Callback) {
    val numNum = ParseUtil.decimalToHexString(num)
    val sNum = zeroPadding(numNum, 4)
    val code = ModBusProtocol().getCode(RegisterAddress.timing_ID, 1, sNum)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      TimeInflationWithNoCallback(callback)
    )
  }

  /**
   * Reads 15 registers from timing_ID, the block that setTimeingInflation writes back in full.
   */
  override fun getTimeingInflation(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.timing_ID,
      15
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3GetTimeingInflationCallback(callback, this)
    )


  }

  /**
   * Encodes the array with setTimeingInflation and writes 15 registers from timing_ID.
   */
  override fun setTimeingInflation(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val timingList = setting.setTimeingInflation(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.timing_ID, 15, timingList
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      TimeingInflationCallback(callback)
    )
  }


  /**
   * Writes only the first register at tOU_ID, as a padded number.
   */
  override fun setTimingSharingElectricityNo(num: Int, callback: Callback) {
    val numNum = ParseUtil.decimalToHexString(num)
    val sNum = zeroPadding(numNum, 4)
    val code = ModBusProtocol().getCode(RegisterAddress.tOU_ID, 1, sNum)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      TimingSharingElectricityNoCallback(callback)
    )

  }

  /**
   * Reads 10 registers from tOU_ID.
   */
  override fun getTimingSharingElectricity(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.tOU_ID,
      10
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3GetTimingSharingElectricityCallback(callback, this)
    )


  }

  /**
   * Encodes the array with setTimingSharingElectricity and writes from tOU_ID with count 16.
   */
  override fun setTimingSharingElectricity(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val touList = setting.setTimingSharingElectricity(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.tOU_ID, 16, touList
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      TimingSharingElectricityCallback(callback)
    )

  }


  /**
   * Reads five registers from addressMask_Realtime_Input_PV2 for the total PV power.
   */
  override fun getPVTotalPower(callback: Callback) {
    val code = ModBusProtocol()
      .getCode(RegisterAddress.addressMask_Realtime_Input_PV2, 5)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetPVTotalPowerCallback(callback, this)
    )
  }


  /**
   * Writes the battery number as one padded register at batConfig_ID.
   */
  override fun setBatterySerinNum(num: Int, callback: Callback) {
    val numNum = ParseUtil.decimalToHexString(num)
    val sNum = zeroPadding(numNum, 4)
    val code = ModBusProtocol().getCode(RegisterAddress.batConfig_ID, 1, sNum)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Writes remote_On_Off_Control through the Boolean overload of getCode.
   */
  override fun setRemoteOnOffControl(on: Boolean, callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.remote_On_Off_Control, 1, on)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * The mode number is written as one padded register.
   */
  override fun setEnergyStorageModeControl(mode: Int, callback: Callback) {
    val modeNum = ParseUtil.decimalToHexString(mode)
    val sNum = zeroPadding(modeNum, 4)
    val code = ModBusProtocol().getCode(
      RegisterAddress.energy_Storage_Mode_Control, 1, sNum
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetEnergyStorageModeControlCallback(callback)
    )
  }

  /**
   * Standby, charging and discharge all write the same four-register block at passive_Manual_Blo.
   */
  override fun setPassiveStandbyMode(callback: Callback) {
    // Sixteen zeros are four registers of 0000.
    val stanbyParm = "0000000000000000"
    val code = ModBusProtocol()
      .getCode(RegisterAddress.passive_Manual_Blo, 4, stanbyParm)

    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * The sign of charging is dropped, so 500 and -500 send the same payload.
   */
  override fun setPassiveChargingMode(charging: Int, callback: Callback) {
    // The magnitude takes two registers, so it is padded to eight hex characters.
    val chargingNum =
      ParseUtil.decimalToHexString(charging.absoluteValue)
    // 5000 is hex 1388 and pads to 00001388; high is then 0000 and low is 1388.
    val sCharging = zeroPadding(chargingNum, 8)
    val high = sCharging.substring(0, 4)
    val low = sCharging.substring(4)
    // The same two-register value is repeated to fill four registers, here 0000138800001388.
    val param = high + low + high + low
    val code = ModBusProtocol().getCode(
      RegisterAddress.passive_Manual_Blo, 4, param
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }

  /**
   * Same layout as setPassiveChargingMode, with the value forced to be zero or negative.
   */
  override fun setPassiveDischargeMode(charging: Int, callback: Callback) {
    // -charging.absoluteValue is never positive whatever the sign of charging.
    // ParseUtil.decimalToHexString decides how the negative is rendered before it is padded and
    // split like the charging case.
    val chargingNum =
      ParseUtil.decimalToHexString(-charging.absoluteValue)
    val sCharging = zeroPadding(chargingNum, 8)
    val high = sCharging.substring(0, 4)
    val low = sCharging.substring(4)
    val param = high + low + high + low
    val code = ModBusProtocol().getCode(
      RegisterAddress.passive_Manual_Blo, 4, param
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }

  /**
   * Sends three 32-bit powers in six registers starting at passive_Manual_Gdes. Their signs are
   * set from direct and isCharging.
   */
  override fun setPassiveAutoModeWithDirect(
    direct: Int,
    forwardPower: Int,
    isCharging: Int,
    minPower: Int,
    maxPower: Int,
    callback: Callback
  ) {


    // Start from the caller's values; only positives are negated below, while zero and values that
    // are already negative pass through unchanged.
    var forwardPowerAbs = forwardPower
    var minPowerAbs = minPower
    var maxPowerAbs = maxPower

    // Negate the powers depending on direction and charging flag
    if (direct == 1 && isCharging == 1) {

    } else if (direct == 1 && isCharging == 0) {
      // direct 1 with isCharging 0: min and max become non-positive and forward keeps its sign;
      // for example max 3000 becomes -3000.
      minPowerAbs = if (minPowerAbs > 0) -minPowerAbs else minPowerAbs
      maxPowerAbs = if (maxPowerAbs > 0) -maxPowerAbs else maxPowerAbs
    } else if (direct == 0 && isCharging == 1) {
      // direct 0 with isCharging 1: only forward becomes non-positive.
      forwardPowerAbs = if (forwardPowerAbs > 0) -forwardPowerAbs else forwardPowerAbs
    } else if (direct == 0 && isCharging == 0) {
      // direct 0 with isCharging 0: all three become non-positive. direct 1 with isCharging 1, and
      // any value other than 0 or 1, leave all three as given.
      minPowerAbs = if (minPowerAbs > 0) -minPowerAbs else minPowerAbs
      maxPowerAbs = if (maxPowerAbs > 0) -maxPowerAbs else maxPowerAbs
      forwardPowerAbs = if (forwardPowerAbs > 0) -forwardPowerAbs else forwardPowerAbs
    }

    // I32ToHexString is used here instead of decimalToHexString; each value is padded to eight
    // characters, two registers.
    val forwardNum = ParseUtil.I32ToHexString(forwardPowerAbs)
    val sForward = zeroPadding(forwardNum, 8)
    val minNum = ParseUtil.I32ToHexString(minPowerAbs)
    val sMin = zeroPadding(minNum, 8)
    val maxNum = ParseUtil.I32ToHexString(maxPowerAbs)
    val sMax = zeroPadding(maxNum, 8)
    // Forward, min and max in that order: 24 hex characters for the count of 6.
    val param = sForward + sMin + sMax
    val code =
      ModBusProtocol().getCode(RegisterAddress.passive_Manual_Gdes, 6, param)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }

  /**
   * Reads four registers from peak_Shaving_Config.
   */
  override fun getPeakClippingMode(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.peak_Shaving_Config, 4)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetPeakClippingModeCallback(callback, this)
    )


  }

  /**
   * Encodes the array with setPeakShavingModule and writes four registers back to
   * peak_Shaving_Config.
   */
  override fun setPeakClippingMode(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val peakShavingList = setting.setPeakShavingModule(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.peak_Shaving_Config,
      4, peakShavingList
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Two registers at ePS_Control: the model, then the wait time.
   */
  override fun setEPSModel(model: Int, waitTime: Int, callback: Callback) {

    val modeNum = ParseUtil.decimalToHexString(model)
    var sMode = zeroPadding(modeNum, 4)

    val waitTimeNum = ParseUtil.decimalToHexString(waitTime)
    val sWaitTime = zeroPadding(waitTimeNum, 4)

    // sMode is reused as the whole payload, so model 1 with wait 30 gives 0001001E.
    sMode += sWaitTime

    val code = ModBusProtocol().getCode(RegisterAddress.ePS_Control, 2, sMode)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetEPSModelCallback(callback)
    )
  }

  /**
   * Writes the PV input mode as one padded register at pV_InputMode_Config.
   */
  override fun setupCurrentPVInputMode(model: Int, callback: Callback) {
    val modeNum = ParseUtil.decimalToHexString(model)
    var sMode = zeroPadding(modeNum, 4)

    val code = ModBusProtocol().getCode(RegisterAddress.pV_InputMode_Config, 1, sMode)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      CurrentPVInputModeCallback(callback)
    )
  }

  /**
   * Writes the constant 0001 to arcSelfCheckCommand.
   */
  override fun setChannelSelfInspection(callback: Callback) {

    val code = ModBusProtocol().getCode(
      RegisterAddress.arcSelfCheckCommand,
      1, "0001"
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Two registers at arcingAlarmClear with the fixed values 1234 and 0001, in that order.
   */
  override fun setRemoveAlarm(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.arcingAlarmClear,
      2, "12340001"
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Writes arcingAlarmEnable through the Boolean overload of getCode.
   */
  override fun setArcDetection(choise: Boolean, callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.arcingAlarmEnable, 1, choise)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetArcDetectionCallback(callback)
    )

  }

  /**
   * Reads 20 registers from addressMask_Config_Basic3.
   */
  override fun getBasicThreeConfig(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.addressMask_Config_Basic3,
      20
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      BasicThreeConfigCallback(callback, this)
    )
  }


  /**
   * The write goes to arcingAlarmEnable with 12 registers rather than to the Basic3 read start, so
   * the payload from setBasicThreeConfig is laid out from arcingAlarmEnable.
   */
  override fun setBasicThreeConfig(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val basicThreeConfig = setting.setBasicThreeConfig(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.arcingAlarmEnable,
      12, basicThreeConfig
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }


  /**
   * Reads the start of the Remote1 block that getRemoteContolPartOne reads in full;
   * GetPowerControlCallback receives type so it can decode the matching length.
   */
  override fun getPowerControl(type: Int, callback: Callback) {
    // type 1 reads 12 registers; any other value reads 13.
    val length = if (type == 1) 12 else 13
    val code =
      ModBusProtocol().getCode(RegisterAddress.addressMask_Config_Remote1, length)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetPowerControlCallback(callback, this, type)
    )
  }

  /**
   * Encodes the array with setPowerControl; unlike the read, the write starts at power_Control.
   */
  override fun setPowerControl(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val powerControl = setting.setPowerControl(array)
    // The count is the payload length divided by four, so 13 registers of payload give 13.
    val code = ModBusProtocol()
      .getCode(
        RegisterAddress.power_Control,
        powerControl.length / 4, powerControl
      )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }

  /**
   * Reads 53 registers from addressMask_Config_Basic3, a longer read from the same start as
   * getBasicThreeConfig.
   */
  override fun getPidInfo(callback: Callback) {
    val code =
      ModBusProtocol().getCode(RegisterAddress.addressMask_Config_Basic3, 53)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetPidInfoCallback(callback, this)
    )
  }

  /**
   * Encodes the array with setPidInfo and writes five registers from pID_Auto_running_enable.
   */
  override fun setPidInfo(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val pidList = setting.setPidInfo(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.pID_Auto_running_enable,
      5, pidList
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Writes only the first PID register, pID_Auto_running_enable, through the Boolean overload.
   */
  override fun setPidSwitch(enable: Boolean, callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.pID_Auto_running_enable, 1, enable
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Reads 64 registers from addressMask_Realtime_ArcInfo3.
   */
  override fun getPullArcInfo(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.addressMask_Realtime_ArcInfo3, 64)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetPullArcInfoCallback(callback, this)
    )
  }

  /**
   * Writes the arc alarm count as one padded register at arcAlarmCnt.
   */
  override fun setArcAlarmNum(num: Int, callback: Callback) {
    val numNum = ParseUtil.decimalToHexString(num)
    val sNum = zeroPadding(numNum, 4)
    val code = ModBusProtocol().getCode(RegisterAddress.arcAlarmCnt, 1, sNum)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetArcAlarmNumCallback(callback)
    )
  }

  /**
   * Reads eight registers from addressArcInfo.
   */
  override fun getAddressArcInfo(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.addressArcInfo, 8)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      AddressArcInfoCallback(callback, this)
    )

  }

  /**
   * Same request as getSystemInfoTwoFilter; only the response object differs, so the device sees
   * no difference between the two calls.
   */
  override fun getEquipmentModel(callback: Callback) {
    val code =
      ModBusProtocol().getCode(RegisterAddress.addressMask_Realtime_SysInfo2, 64)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      EquipmentModelHandler(callback, this)
    )
  }

  /**
   * Works entirely on the phone: BaseSetting builds the data from content with reactContext and
   * nothing is sent over Bluetooth.
   */
  override fun getSafetyAllData(content: String, callback: Callback) {
    val setting = BaseSetting()
    val safetyData = setting.getSafetyAllData(reactContext, content)
    // Answers at once and only with code 0 and a success message; failures inside getSafetyAllData
    // are not turned into an error code here.
    callback.invoke(0, "成功", safetyData)
  }

  /**
   * Hands the map and callback to BaseSetting.setSafetyAllData, which must invoke the callback
   * itself.
   */
  override fun setSafetyAllData(config: ReadableMap, callback: Callback) {
    val base = BaseSetting()
    base.setSafetyAllData(reactContext, config, callback)

  }

  /**
   * Two registers at iv_Sanning_Enable: the on/off flag, then the scan cycle.
   */
  override fun setIVScanSwitch(on: Boolean, cycle: Int, callback: Callback) {
    // The flag goes through binaryStringToHexString, so "1" or "0" becomes 0001 or 0000 after
    // padding.
    val enableStr = ParseUtil.binaryStringToHexString(if (on) "1" else "0")
    val sEnable = zeroPadding(enableStr, 4)

    val sCycle = ParseUtil.decimalToHexString(cycle)
    val sCycle1 = zeroPadding(sCycle, 4)
    val parm = sEnable + sCycle1
    val code = ModBusProtocol().getCode(
      RegisterAddress.iv_Sanning_Enable, 2, parm
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetIVScanSwitchCallback(callback)
    )
  }


  /**
   * Writes true to iv_Sanning_Active through the Boolean overload.
   */
  override fun setIVScanActive(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.iv_Sanning_Active,
      1, true
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetIVScanActiveCallback(callback)
    )
  }

  /**
   * Uses the register after iv_Sanning_Active to carry the channel number, while setIVScanActive
   * uses iv_Sanning_Active itself.
   */
  override fun setIVScanActiveAndChannel(channel: Int, callback: Callback) {
    // calculateAddress with offset 1 gives the start for the one-register write below.
    val startNumber =
      calculateAddress(RegisterAddress.iv_Sanning_Active, 1)
    val number = ParseUtil.decimalToHexString(channel.toInt())
    val cid = zeroPadding(number, 4)
    val code = ModBusProtocol()
      .getCode(startNumber, 1, cid)

    BluetoothSource.getInstance()
      .write(
        code,
        false,
        Protocol.THREE,
        OrderType.NORMAL,
        5000,
        false,
        0,
        null,
        ModBusModule3SetIVScanActiveAndChannelCallback(callback)
      )
  }


  /**
   * IV scan data is paged 64 registers at a time from iv_Sanning_Data.
   */
  override fun getIVScanInfoWithPage(page: Int, callback: Callback) {

    // Page 1 starts at offset 0 and page 2 at offset 64; page values below 1 give a zero or
    // negative offset.
    val startNumber =
      calculateAddress(RegisterAddress.iv_Sanning_Data, (page - 1) * 64)
    val code = ModBusProtocol().getCode(startNumber, 64)
    // IVScanInfoWithPageHandler receives page and the fixed value 30 instead of the module.
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      IVScanInfoWithPageHandler(callback, page, 30)
    )
  }


  /**
   * Reads 64 registers from pCU_Config.
   */
  override fun getPCUPartOne(callback: Callback) {

    val code = ModBusProtocol().getCode(
      RegisterAddress.pCU_Config,
      64
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetPCUPartOneCallback(callback, this)
    )
  }

  /**
   * Reads 33 registers from bUD_Config.
   */
  override fun getBDUPartOne(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.bUD_Config, 33)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      BduPartOneCallback(callback, this)
    )
  }


  /**
   * Reads 20 registers from bMS_Config.
   */
  override fun getBMSPartOne(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.bMS_Config, 20)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      BmsPartOneCallback(callback, this)
    )
  }

  /**
   * Reads 28 registers from bMS_Config, the same start as getBMSPartOne, and decodes them with
   * NewBmsPartOneCallback.
   */
  override fun getNewBMSPartOne(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.bMS_Config, 28)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      NewBmsPartOneCallback(callback, this)
    )
  }

  /**
   * Reads 12 registers from core_Config. setSafetyVersionCountry writes at offset 4 and
   * setClearBattery at offset 6 of this block.
   */
  override fun getCoreFunction(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.core_Config,
      12
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      CoreFunctionCallback(callback, this)
    )
  }


  /**
   * The three flags share one register as bits.
   */
  override fun setClearBattery(
    clearBattery: Boolean,
    clearEvent: Boolean,
    clearAll: Boolean,
    callback: Callback
  ) {
    // Bit order from high to low is clearAll, clearEvent, clearBattery. Only clearBattery true
    // gives 001, hex 1; clearAll and clearEvent true gives 110, hex 6, padded to 0006.
    val str =
      "" + clearAll.toInt() + clearEvent.toInt() + clearBattery.toInt()
    val number = ParseUtil.binaryStringToHexString(str)
    val sStr = zeroPadding(number, 4)

    // The clear register is six registers past core_Config.
    val code = ModBusProtocol().getCode(
      calculateAddress(RegisterAddress.core_Config, 6), 1, sStr
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Reads the two registers at core_Config plus 4 that setSafetyVersionCountry writes.
   */
  override fun getSafetyCountryAndVersion(callback: Callback) {
    val code = ModBusProtocol().getCode(
      calculateAddress(RegisterAddress.core_Config, 4),
      2
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3GetSafetyCountryAndVersionCallback(callback)
    )
  }

  /**
   * Packs country and region into one register, then version into a second.
   */
  override fun setSafetyVersionCountry(
    country: Int,
    region: Int,
    version: Int,
    callback: Callback
  ) {
    val sCountryNum = ParseUtil.decimalToHexString(country)
    // Country and region are padded to two hex characters each, one byte apiece.
    val sCountry = zeroPadding(sCountryNum, 2)
    val sRegionNum = ParseUtil.decimalToHexString(region)
    val sRegion = zeroPadding(sRegionNum, 2)
    val sVersionNum = ParseUtil.decimalToHexString(version)
    val sVersion = zeroPadding(sVersionNum, 4)
    // country 1, region 2, version 3 gives 01020003, eight characters for the count of 2.
    val parm: String = sCountry + sRegion + sVersion

    val code = ModBusProtocol().getCode(
      calculateAddress(RegisterAddress.core_Config, 4), 2, parm
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SafetyVersionCountryCallback(callback)
    )
  }

  /**
   * Five registers at rS485_Config: address, baud, stop bit, parity bit, then a fixed 0001.
   */
  override fun setupRS485ConfigWithAddress(
    address: Int,
    baud: Int,
    stopBit: Int,
    parityBit: Int,
    callback: Callback
  ) {
    val sAddressNum = ParseUtil.decimalToHexString(address)
    val sAddress = zeroPadding(sAddressNum, 4)
    val sBaudNum = ParseUtil.decimalToHexString(baud)
    val sBaud = zeroPadding(sBaudNum, 4)
    var sStopBitNum = ParseUtil.decimalToHexString(stopBit)
    val sStopBit = zeroPadding(sStopBitNum, 4)
    val sParityBitNum = ParseUtil.decimalToHexString(parityBit)
    val sParityBit = zeroPadding(sParityBitNum, 4)

    // The trailing 0001 is sent on every call and fills the fifth register.
    val parm = sAddress + sBaud + sStopBit + sParityBit + "0001"

    val code = ModBusProtocol().getCode(RegisterAddress.rS485_Config, 5, parm)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      RS485ConfigWithAddressCallback(callback)
    )


  }

  /**
   * Reads eight registers from off_Grid_Info.
   */
  override fun getOffGridModel(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.off_Grid_Info, 8)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      OffGridModelCallback(callback, this)
    )
  }

  /**
   * Writes only the last four of the eight registers that getOffGridModel reads.
   */
  override fun setOffGridModel(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val offGridList = setting.setOffGridModel(array)
    // Offsets the start by hand instead of through calculateAddress: the hex start is parsed to
    // decimal, 4 is added, and the result is turned back into hex padded to four characters. For
    // instance, a start of 10FC would become 1100.
    val decimalAddres =
      ParseUtil.hexStringToDecimal(RegisterAddress.off_Grid_Info)
        .toInt() + 4
    var address = ParseUtil.decimalToHexString(decimalAddres)
    address = zeroPadding(address, 4)
    // The payload from setOffGridModel must fill four registers, 16 hex characters.
    val code = ModBusProtocol().getCode(address, 4, offGridList)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetOffGridModelCallback(callback)
    )
  }

  /**
   * Reads 20 registers from factory1. The total generation written by setAllGeneratingCapacity
   * goes to generation_Total instead.
   */
  override fun getAllGeneratingCapacity(callback: Callback) {

    val code = ModBusProtocol().getCode(RegisterAddress.factory1, 20)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      AllGeneratingCapacityCallback(callback)
    )
  }

  /**
   * Number(0.1)
   */
  override fun setAllGeneratingCapacity(total: Int, callback: Callback) {
    // Dividing the Int by 0.1 scales the total to tenths as a Double, so 12 becomes about 120;
    // decimalToHexString then takes that Double.
    val sTotalNum = total / 0.1
    val sTotal = ParseUtil.decimalToHexString(sTotalNum)
    // The scaled total takes two registers, so it is padded to eight hex characters.
    val ssTotal = zeroPadding(sTotal, 8)
    val code = ModBusProtocol().getCode(
      RegisterAddress.generation_Total, 2, ssTotal + ""
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetAllGeneratingCapacityCallback(callback)
    )
  }

  /**
   * Writes true to cT_Correct through the Boolean overload.
   */
  override fun setCTCorrect(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.cT_Correct,
      1, true
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Writes off_Balance through the Boolean overload of getCode.
   */
  override fun setOffBalanceSupport(enable: Boolean, callback: Callback) {
    val code =
      ModBusProtocol().getCode(RegisterAddress.off_Balance, 1, enable)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetOffBalanceSupportCallback(callback)
    )
  }

  /**
   * Number 0.001
   */
  override fun setPowerRatio(
    generation: Double,
    purchase: Double,
    selling: Double,
    charge: Double,
    discharge: Double,
    callback: Callback
  ) {
    // Each ratio is scaled to thousandths as a Double and padded to one register, so 1.5 becomes
    // about 1500.
    val generationNUm = generation / 0.001
    val sGeneration =
      zeroPadding(ParseUtil.decimalToHexString(generationNUm), 4)
    val purchaseNum = purchase / 0.001
    val sPurchase =
      zeroPadding(ParseUtil.decimalToHexString(purchaseNum), 4)
    val sellingNum = selling / 0.001
    val sSelling =
      zeroPadding(ParseUtil.decimalToHexString(sellingNum), 4)
    val chargeNum = charge / 0.001
    val sCharge =
      zeroPadding(ParseUtil.decimalToHexString(chargeNum), 4)
    val dischargeNum = discharge / 0.001
    val sDischarge =
      zeroPadding(ParseUtil.decimalToHexString(dischargeNum), 4)

    // Generation, purchase, selling, charge and discharge in that order: five registers.
    val parm = sGeneration + sPurchase + sSelling + sCharge + sDischarge
    val code = ModBusProtocol().getCode(RegisterAddress.set_Power_Ratio, 5, parm)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * No frame is built here; getMaskWithIndex reads four registers from addressMask_Config_Basic2
   * and receives index 34.
   */
  override fun getCTVariable(callback: Callback) {
    // CtVariableCallback(callback) is passed as the (Int, String, Int) -> Unit result function
    // that MaskWithIndexCallback is given.
    getMaskWithIndex(RegisterAddress.addressMask_Config_Basic2, 34, callback, CtVariableCallback(callback))
  }

  /**
   * The write targets CT_Rate directly rather than the mask block that getCTVariable reads from.
   */
  override fun setCTVariable(value: Int, callback: Callback) {
    val code =
      ModBusProtocol().getCode(RegisterAddress.CT_Rate, 1, zeroPadding(ParseUtil.decimalToHexString(value), 4))
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Uses the same four-register mask read as getCTVariable with index 35, and
   * HardRefluxConfigHandler as the result function.
   */
  override fun getHardRefluxConfig(callback: Callback) {
    getMaskWithIndex(RegisterAddress.addressMask_Config_Basic2, 35, callback, HardRefluxConfigHandler(callback))
  }


  /**
   * Writes Hard_Reflux_Config through the Boolean overload of getCode.
   */
  override fun setHardRefluxConfig(enable: Boolean, callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.Hard_Reflux_Config,
      1, enable
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetHardRefluxConfigCallback(callback)
    )
  }

  override fun setItalyAutoTest(value: Int, callback: Callback) {
    // The register text is "000" followed by the decimal digits of value, so 2 gives 0002.
    val code = ModBusProtocol().getCode(
      RegisterAddress.italy_Auto_Test,
      1, "000" + value
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetItalyAutoTestCallback(callback)
    )

  }

  /**
   * Reads 52 registers from italy_Auto_Test_Result.
   */
  override fun getItalyTestData(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.italy_Auto_Test_Result, 52)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ItalyTestDataCallback(callback, this)
    )
  }

  /**
   * Reads 45 registers from internal_Info.
   */
  override fun getInternalInfo(callback: Callback) {
    val code =
      ModBusProtocol().getCode(RegisterAddress.internal_Info, 45)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      InternalInfoCallback(callback, this)
    )
  }


  /**
   * Four registers at energy_Statistics_Setting: year, month, day, then the time and type choices
   * sharing the last one.
   */
  override fun setElectricityBackYear(
    year: Int,
    month: Int,
    day: Int,
    timeChoise: Int,
    typeChoise: Int,
    callback: Callback
  ) {
    // Unlike the time setters, the year is sent whole, not as an offset from 2000.
    val sYearNum = ParseUtil.decimalToHexString(year)
    val sYear = zeroPadding(sYearNum, 4)
    val sMonthNum = ParseUtil.decimalToHexString(month)
    val sMonth = zeroPadding(sMonthNum, 4)
    val sDayNum = ParseUtil.decimalToHexString(day)
    val sDay = zeroPadding(sDayNum, 4)
    val sTimeChoiseNum = ParseUtil.decimalToHexString(timeChoise)
    // Both choices are padded to two hex characters so that together they make one register; time
    // 1 and type 2 give 0102.
    val sTimeChoise = zeroPadding(sTimeChoiseNum, 2)
    val sTypeChoiseNum = ParseUtil.decimalToHexString(typeChoise)
    val sTypeChoise = zeroPadding(sTypeChoiseNum, 2)
    // Three four-character fields and two two-character fields make 16 characters for the count of
    // 4.
    val parm = sYear + sMonth + sDay + sTimeChoise + sTypeChoise
    val code = ModBusProtocol().getCode(
      RegisterAddress.energy_Statistics_Setting, 4, parm
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetElectricityBackYearCallback(callback)
    )
  }

  /**
   * Reads 62 registers from history_Energy_Statistics; HistoryElectricityHandler gets only the
   * callback.
   */
  override fun getHistoryElectricity(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.history_Energy_Statistics, 62)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      HistoryElectricityHandler(callback)
    )
  }

  /**
   * Reads 26 registers from pLC_Info.
   */
  override fun getPLCInfo(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.pLC_Info, 26)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetPLCInfoCallback(callback, this)
    )
  }

  /**
   * Packs two byte values into the one register at pLC_Tx_Power.
   */
  override fun setPLCTxAnalogPower(value1: Int, value2: Int, callback: Callback) {
    val sValue1Num = ParseUtil.decimalToHexString(value1)
    val sValue1 = zeroPadding(sValue1Num, 2)
    val sValue2Num = ParseUtil.decimalToHexString(value2)
    val sValue2 = zeroPadding(sValue2Num, 2)
    // value1 fills the high byte and value2 the low byte, so 3 and 4 give 0304.
    val code = ModBusProtocol().getCode(
      RegisterAddress.pLC_Tx_Power, 1, sValue1 + sValue2
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Reads the single bin_Update_Progress register; this method is not part of ModBusFunInterface.
   */
  fun getUpdateProgress(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.bin_Update_Progress, 1)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3GetUpdateProgressCallback(callback)
    )
  }


  /**
   * 远程功能
   */
  fun getRemoteDebuggerControlsWord(callback: Callback) {
    // Reads 25 registers from remote_Config_Info, the block setRemoteDebuggerControlsWord writes
    // back.
    val code = ModBusProtocol().getCode(RegisterAddress.remote_Config_Info, 25)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3GetRemoteDebuggerControlsWordCallback(callback)
    )
  }

  /**
   * Encodes the array with setRemoteControlInfo and writes all 25 registers.
   */
  fun setRemoteDebuggerControlsWord(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val remoteControlInfo = setting.setRemoteControlInfo(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.remote_Config_Info, 25, remoteControlInfo
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }

  /**
   * Fills the first two registers at remote_Debug_Read_Config. setRemoteControlManualTrigger and
   * setRemoteControlTriggerOperation write offsets 2 and 3 of the same block.
   */
  fun setFaultRecordWithType(type: Int, num: Int, page: Int, callback: Callback) {
    val sRecordType = ParseUtil.decimalToHexString(type)
    val sRecordTypeA = zeroPadding(sRecordType, 2)
    val sRecordFaultType = ParseUtil.decimalToHexString(num)
    val sRecordFault = zeroPadding(sRecordFaultType, 2)
    // Records are paged 60 at a time: page 1 gives 0 and page 2 gives 60, padded into the second
    // register.
    val decPage = (page - 1) * 60
    val sPageNum = ParseUtil.decimalToHexString(decPage)
    val sPage = zeroPadding(sPageNum, 4)
    // type and num are one byte each in the first register, followed by the page offset.
    val parm = sRecordTypeA + sRecordFault + sPage
    val code = ModBusProtocol().getCode(
      RegisterAddress.remote_Debug_Read_Config, 2, parm
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetFaultRecordWithTypeCallback(callback)
    )


  }

  /**
   * Writes 0001 two registers past remote_Debug_Read_Config.
   */
  override fun setRemoteControlManualTrigger(callback: Callback) {
    val code = ModBusProtocol().getCode(
      calculateAddress(RegisterAddress.remote_Debug_Read_Config, 2), 1, "0001"
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Writes handUp through the Boolean overload three registers past remote_Debug_Read_Config.
   */
  override fun setRemoteControlTriggerOperation(handUp: Boolean, callback: Callback) {

    val code = ModBusProtocol().getCode(
      calculateAddress(RegisterAddress.remote_Debug_Read_Config, 3), 1, handUp
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Reads 60 registers from remote_Debug_Result, the same size as one page selected by
   * setFaultRecordWithType.
   */
  fun getFaultRecordData(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.remote_Debug_Result, 60)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      FaultRecordDataHandler(callback)
    )

  }

  /**
   * Reads 52 registers from confluence_Info_One. getConfluenceInfoTwo reads 36 from
   * confluence_Info_Two.
   */
  override fun getConfluenceInfo(callback: Callback) {
    val code = ModBusProtocol()
      .getCode(RegisterAddress.confluence_Info_One, 52)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ConfluenceInfoCallback(callback, this)
    )
  }

  override fun getConfluenceInfoTwo(callback: Callback) {
    val code = ModBusProtocol()
      .getCode(RegisterAddress.confluence_Info_Two, 36)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ConfluenceInfoTwoCallback(callback, this)
    )
  }

  /**
   * Reads the single resonance_Sensitivity register.
   */
  override fun getResonanceSensitivity(callback: Callback) {
    val code =
      ModBusProtocol().getCode(RegisterAddress.resonance_Sensitivity, 1)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3GetResonanceSensitivityCallback(callback)
    )
  }

  /**
   * Writes the sensitivity as one padded register to the register that getResonanceSensitivity
   * reads.
   */
  override fun setResonanceSensitivity(num: Int, callback: Callback) {
    val code =
      ModBusProtocol().getCode(
        RegisterAddress.resonance_Sensitivity,
        1, zeroPadding(ParseUtil.decimalToHexString(num), 4)
      )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ResonanceSensitivityCallback(callback)
    )
  }

  /**
   * Reads the single dPWM_Enable register.
   */
  override fun getDPWMEnable(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.dPWM_Enable, 1)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      DpwmEnableCallback(callback)
    )
  }


  /**
   * Takes an Int rather than a Boolean and writes it padded to one register.
   */
  override fun setDPWMEnable(enable: Int, callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.dPWM_Enable,
      1, zeroPadding(ParseUtil.decimalToHexString(enable), 4)
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * The address is chosen by type and not from RegisterAddress.
   */
  override fun setBatteryTypeConfigWithType(type: Int, data: Int, callback: Callback) {
    // type 1 selects register 1046; any other value selects 1051.
    val address = if (type == 1) {
      "1046"
    } else {
      "1051"
    }
    var parm = ParseUtil.decimalToHexString(data)
    parm = zeroPadding(parm, 4)
    val code = ModBusProtocol().getCode(
      address, 1, parm
    )

    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Writes controlId as one padded register at pCU_Control.
   */
  override fun setPCUQueryControlWord(controlId: Int, callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.pCU_Control,
      1, zeroPadding(ParseUtil.decimalToHexString(controlId), 4)
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Writes controlId as one padded register at bDU_Control; the reply goes to its own callback
   * rather than SetAckCallback.
   */
  override fun setBDUQueryControlWord(controlId: Int, callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.bDU_Control,
      1, zeroPadding(ParseUtil.decimalToHexString(controlId), 4)
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetBDUQueryControlWordCallback(callback)
    )
  }


  /**
   * All three ids share one register.
   */
  override fun setBMSQueryControlWord(packId: Int, controlId: Int, faultId: Int, callback: Callback) {

    // packId and controlId must be 0..15 and faultId 0..5. The checks happen before any request is
    // built.
    if (packId < 0 || packId >= 16
      || controlId < 0 || controlId >= 16
      || faultId < 0 || faultId >= 6
    ) {
      // An out-of-range id answers with code 14 and a range message, and nothing is sent.
      callback.invoke(14, "写入参数数据不正确，请查看写入范围")
      return
    }
    val faultIdHex = ParseUtil.decimalToHexString(faultId)
    val controlIdHex = ParseUtil.decimalToHexString(controlId)
    val packIdHex = ParseUtil.decimalToHexString(packId)
    val sPackId = zeroPadding(packIdHex, 2)
    // faultId and controlId are left unpadded: the range checks keep each one to a single hex
    // digit, and packId is padded to two. faultId 2, controlId 5 and packId 3 give 2503, one
    // register.
    val parm = faultIdHex + controlIdHex + sPackId
    val code = ModBusProtocol().getCode(
      RegisterAddress.bMS_Control, 1, parm
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetBMSQueryControlWordCallback(callback)
    )

  }

  /**
   * Reads four registers from pCU_Warning.
   */
  override fun getPCUWarningInfo(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.pCU_Warning, 4)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetPCUWarningInfoCallback(callback, this)
    )
  }

  override fun getPCUFaultInfo(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.pCU_Fault, 4)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      PcuFaultInfoCallback(callback, this)
    )
  }

  /**
   * Reads the single bDU_Fault register; the PCU fault read above takes four registers from
   * pCU_Fault.
   */
  override fun getBDUFaultInfo(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.bDU_Fault, 1)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      BduFaultInfoCallback(callback, this)
    )
  }

  /**
   * Reads 61 registers from bMS_CellInfo. getBMSPackFault reads 58 from bMS_CellFault.
   */
  override fun getBMSPackInfo(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.bMS_CellInfo, 61)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      BmsPackInfoCallback(callback, this)
    )
  }

  override fun getBMSPackFault(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.bMS_CellFault, 58)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      BmsPackFaultCallback(callback, this)
    )
  }

  /**
   * Reads the single pV_BRANCH_CURRENT_LIMIT register.
   */
  override fun getPVBranch(callback: Callback) {
    val code =
      ModBusProtocol().getCode(RegisterAddress.pV_BRANCH_CURRENT_LIMIT, 1)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      GetPVBranchCallback(callback)
    )
  }

  /**
   * Reads two registers from bMS_Upgrade_Result; not part of ModBusFunInterface.
   */
  fun getUpgradeResult(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.bMS_Upgrade_Result, 2)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3GetUpgradeResultCallback(callback)
    )
  }

  /**
   * The limit is multiplied by 10 to tenths, so 12.5 becomes 125.0, and the Double is converted
   * and padded to one register.
   */
  override fun setPVBranch(limit: Double, callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.pV_BRANCH_CURRENT_LIMIT,
      1, zeroPadding(ParseUtil.decimalToHexString(10 * limit), 4),
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Writes type as one padded register at upgrade_Result_target.
   */
  fun setUpgradeResultTarget(type: Int, callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.upgrade_Result_target,
      1, zeroPadding(ParseUtil.decimalToHexString(type), 4)
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      UpgradeResultTargetCallback(callback)
    )
  }

  /**
   * Reads 52 registers from addressMask_Realtime_ElectricityStatistics1, a longer read than
   * getElectricQuantity.
   */
  fun getAllElectricQuantity(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.addressMask_Realtime_ElectricityStatistics1,
      52
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      AllElectricQuantityCallback(callback, this)
    )
  }

  /**
   * index is one-based and maps into emsAddressArr.
   */
  fun getEmsConfigInfo(index: Int, callback: Callback) {
    // Index 0 or 7 answers 0xFF with an error message and sends nothing.
    if (index < 1 || index > this.emsAddressArr.size) {
      callback.invoke(0xFF, "参数有误");
      return;
    }
    // Each EMS block read takes 13 registers.
    val code = ModBusProtocol().getCode(
      this.emsAddressArr[index - 1],
      13
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      EmsConfigInfoHandler(callback, index, this)
    )
  }

  /**
   * The write may cover fewer than 13 registers.
   */
  fun setEmsConfigInfo(index: Int, array: ReadableArray, callback: Callback) {
    // Arrays longer than 13 are rejected along with a bad index. An empty array passes and leads
    // to a count of 0.
    if (index < 1 || index > this.emsAddressArr.size || array.size() > 13) {
      callback.invoke(0xFF, "参数有误");
      return;
    }
    val setting = BaseSetting()
    val list = setting.setEmsConfigInfo(array)
    // The count is the number of array elements, so setEmsConfigInfo must encode one register per
    // element.
    val code = ModBusProtocol().getCode(
      this.emsAddressArr[index - 1],
      array.size(), list
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetEmsConfigInfoCallback(callback)
    )
  }

  /**
   * Reads the single eMS_Period_Control register.
   */
  fun getEmsPeriodControl(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.eMS_Period_Control, 1
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      EmsPeriodControlHandler(callback)
    )
  }

  /**
   * setEmsPeriodControl must encode the whole array into one register, since the count is 1.
   */
  fun setEmsPeriodControl(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val list = setting.setEmsPeriodControl(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.eMS_Period_Control,
      1, list
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetEmsPeriodControlCallback(callback)
    )
  }

  /**
   * Reads 53 registers from dCDC_System_Info.
   */
  fun getDcdcSystemInfo(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.dCDC_System_Info, 53)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      DcdcSystemInfoHandler(callback, this)
    )
  }

  fun getDcdcRealTimeData(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.dCDC_Real_Time_Data, 52)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      DcdcRealTimeDataHandler(callback, this)
    )
  }

  /**
   * Reads 12 registers from dCDC_Basic_Setup_Data; setDcdcSystemTime writes the first six of them.
   */
  fun getDcdcBasicSetupData(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_Basic_Setup_Data, 12
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      DcdcBasicSetupDataCallback(callback, this)
    )
  }

  /**
   * Same encoding as setupSystemTimeWithYear, but it has six registers with no trailing flag and
   * targets the DCDC block.
   */
  fun setDcdcSystemTime(
    year: Int,
    month: Int,
    day: Int,
    hour: Int,
    minuter: Int,
    second: Int, callback: Callback
  ) {

    val yearNum = ParseUtil.decimalToHexString(year - 2000)
    val sYear = zeroPadding(yearNum, 4)
    val monthNum = ParseUtil.decimalToHexString(month)
    val sMonth = zeroPadding(monthNum, 4)
    val dayNum = ParseUtil.decimalToHexString(day)
    val sDay = zeroPadding(dayNum, 4)
    val hourNum = ParseUtil.decimalToHexString(hour)
    val sHour = zeroPadding(hourNum, 4)
    val minuterNum = ParseUtil.decimalToHexString(minuter)
    val sMinuter = zeroPadding(minuterNum, 4)
    val secondNum = ParseUtil.decimalToHexString(second)
    val sSecond = zeroPadding(secondNum, 4)
    val parm = sYear + sMonth + sDay + sHour + sMinuter + sSecond
    // Six four-character fields give the count of 6; the year is again an offset from 2000.
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_Basic_Setup_Data, 6, parm
    )

    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetDcdcSystemTimeCallback(callback)
    )
  }

  /**
   * Four registers at dCDC_RS485_Config: address, baud, stop bit and check bit, with no trailing
   * 0001.
   */
  fun setDcdc485Config(address: Int, baud: Int, stopBit: Int, checkbit: Int, callback: Callback) {
    val addressstr = ParseUtil.decimalToHexString(address)
    val sAddress = zeroPadding(addressstr, 4)
    val baudStr = ParseUtil.decimalToHexString(baud)
    val sBaud = zeroPadding(baudStr, 4)
    val stopBitStr = ParseUtil.decimalToHexString(stopBit)
    val sStopBit = zeroPadding(stopBitStr, 4)
    val checkbitStr = ParseUtil.decimalToHexString(checkbit)
    val sCheckbit = zeroPadding(checkbitStr, 4)
    // Each field is one padded register in argument order.
    val parm = sAddress + sBaud + sStopBit + sCheckbit
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_RS485_Config, 4, parm
    )

    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }

  /**
   * Writes two registers: the fixed text DCDC as the first, then the clear flags.
   */
  fun setDcdcFactoryReset(clearEvent: Boolean, clearAll: Boolean, callback: Callback) {
    // The bits from high to low are clearAll, clearEvent and a fixed 0; both true gives 110, hex
    // 6, padded 0006.
    var parm = (clearAll.toInt().toString() + clearEvent.toInt().toString() + "0")
    parm = zeroPadding(ParseUtil.binaryStringToHexString(parm), 4)
    // The full payload is DCDC0006 when both flags are true.
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_Factory_Reset, 2, "DCDC" + parm
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Reads 36 registers from dCDC_Control_Params.
   */
  fun getDcdcControlParams(callback: Callback) {
    val code =
      ModBusProtocol().getCode(RegisterAddress.dCDC_Control_Params, 36)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      DcdcControlParamsCallback(callback, this)
    )
  }

  /**
   * parseReadableArray2DcdcData encodes the array, and the write covers all 36 registers.
   */
  fun setDcdcControlParams(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val dcdcData = setting.parseReadableArray2DcdcData(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_Control_Params, 36, dcdcData
    )

    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }

  /**
   * Writes only the first register of dCDC_Control_Params.
   */
  fun setDcdcNum(num: Int, callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_Control_Params, 1, zeroPadding(ParseUtil.decimalToHexString(num), 4)
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }

  /**
   * Writes the second register of the same block, one past dCDC_Control_Params.
   */
  fun setDcdcEncoded(num: Int, callback: Callback) {
    val code = ModBusProtocol().getCode(
      calculateAddress(RegisterAddress.dCDC_Control_Params, 1), 1, zeroPadding(ParseUtil.decimalToHexString(num), 4)
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }


  /**
   * Writes 10 registers from dCDC_Power_Control_1 with the same array encoder as
   * setDcdcControlParams.
   */
  fun setDcdcPowerControl1(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val dcdcData = setting.parseReadableArray2DcdcData(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_Power_Control_1, 10, dcdcData
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }

  /**
   * Writes eight registers from dCDC_Power_Control_2; the reply goes to its own callback rather
   * than SetAckCallback.
   */
  fun setDcdcPowerControl2(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val dcdcData = setting.parseReadableArray2DcdcData(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_Power_Control_2, 8, dcdcData
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      ModBusModule3SetDcdcPowerControl2Callback(callback)
    )

  }


  /**
   * Writes the constant 0001 to dCDC_Clear_Energy.
   */
  fun setDcdcClearEnergy(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_Clear_Energy, 1, "0001"
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )

  }

  /**
   * Pages through DCDC history in blocks of 40 registers.
   */
  fun getDcdcHistoryEvent(page: Int, callback: Callback) {
    // Page 1 starts at offset 0 and page 2 at 40, passed to calculateAddress from
    // dCDC_HistoryEventList_ID1.
    val startAddres = (page - 1) * 40
    val code = ModBusProtocol().getCode(
      calculateAddress(RegisterAddress.dCDC_HistoryEventList_ID1, startAddres), 40
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      DcdcHistoryEventHandler(callback, this)
    )

  }

  /**
   * Reads 20 registers from dCDC_Admin_Control, the block setDcdcAdminControl writes back.
   */
  fun getDcdcAdminControl(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_Admin_Control, 20
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      DcdcAdminControlCallback(callback, this)
    )

  }


  /**
   * Encodes the array and writes all 20 registers.
   */
  fun setDcdcAdminControl(array: ReadableArray, callback: Callback) {
    val setting = BaseSetting()
    val dcdcData = setting.parseReadableArray2DcdcData(array)
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_Admin_Control, 20, dcdcData
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      SetAckCallback(callback)
    )
  }


  /**
   * Reads 28 registers from dCDC_Device_Info.
   */
  fun getDcdcDeviceInfo(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.dCDC_Device_Info, 28
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      DcdcDeviceInfoCallback(callback, this)
    )

  }

  /**
   * Reads 10 registers from dCDC_Fault.
   */
  fun getDcdcFaultData(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.dCDC_Fault, 10)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      DcdcFaultDataCallback(callback, this)
    )

  }


  /**
   * Reads 35 registers from bMS_Pack_Info with BmsPackInfoCallback2, separate from getBMSPackInfo,
   * which reads bMS_CellInfo.
   */
  fun getBmsPackInfo(callback: Callback) {
    val code = ModBusProtocol().getCode(
      RegisterAddress.bMS_Pack_Info, 35
    )
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      BmsPackInfoCallback2(callback, this)
    )

  }

  /**
   * Reads 64 registers from oDM_Data1; OdmDataFirstCallback gets only the callback.
   */
  fun getODMData(callback: Callback) {
    val code = ModBusProtocol().getCode(RegisterAddress.oDM_Data1, 64)
    BluetoothSource.getInstance().write(
      code, false, Protocol.THREE, OrderType.NORMAL, 5000, false, 0, null,
      OdmDataFirstCallback(callback)
    )

  }

  override fun test(callback: Callback) {
  }
}
