/*
 * Defines integer codes that name how a value read from the device is decoded, from plain and
 * high/low byte forms to bit, MAC, colon and per-device fault or alarm layouts.
 */
package com.evsavo.monitor_app_bluetooth.protocol

    /**
     * 解析类型
     */
 class ParsingType {
  /**
   * The codes are const Int values in a companion object, so they are inlined where used and can
   * serve as when branch constants.
   */
  companion object {
    /**
     * Values run from 0 to 22 with no gaps or repeats, so each code is distinct in a when
     * comparison.
     */
    const val NORMAL: Int = 0
        /**
         * 高低字节
         */
    const val HIGH_LOW: Int = 1
        /**
         * 故障主机
         */
    const val FAULT_MAIN: Int = 2
        /**
         * 状态信息
         */
    const val STATUS_INFO: Int = 3
        /**
         * 故障DCDC
         */
    const val FAULT_DCDC: Int = 4
        /**
         * 告警DCDC
         */
    const val ALARM_DCDC: Int = 5
        /**
         * 故障BMS
         */
    const val FAULT_BMS: Int = 6
        /**
         * 按位解析
         */
    const val BIT: Int = 7
        /**
         * MAC解析
         */
    const val MAC: Int = 8
        /**
         * 故障pcu
         */
    const val FAULT_PCU: Int = 9
        /**
         * 告警pcu
         */
    const val ALARM_PCU: Int = 10
        /**
         * 冒号分隔
         */
    const val ColonSeparator:Int = 11
        /**
         * g3故障主机
         */
    const val G3_FAULT_MAIN: Int = 12
        /**
         * g3状态信息
         */
    const val G3_STATUS_INFO: Int = 13
        /**
         * 32位根据位解析
         */
    const val U32_BIT: Int = 14
        /**
         * ASCII替换成数值
         */
        const val ASCII_NUM: Int = 15
        /**
         * 高低字节
         */
        const val HIGH_LOW_SPOT: Int = 16
        /**
         * G3故障DCDC
         */
        const val G3_FAULT_DCDC: Int = 17
        /**
         * G3故障PCU
         */
        const val G3_FAULT_PCU: Int = 18
        /**
         * G3故障BDU
         */
        const val G3_FAULT_BDU: Int = 19
        /**
         * G3告警PCU
         */
        const val G3_ALARM_PCU: Int = 20
        /**
         * ASCII或U16
         */
        const val ASCII_OR_U16: Int = 21
        /**
         * G3服务子设备故障
         */
        const val G3_TERMINAL_FAULT: Int = 22
  }
}
