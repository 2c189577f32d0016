/*
 * Lists firmware update result codes, pairing each numeric code with a Chinese description of the
 * outcome.
 */
package com.evsavo.monitor_app_bluetooth_1.enums

/**
 * code is independent of ordinal: codes jump from 12 to 14 and end at 254, so a received number
 * must be matched against code, never against ordinal.
 */
enum class FirmwareUpdateStatus(val code: Int, val msg: String) {
    SFFirmwareCodeTypeSuccess(0, "成功"),
    SFFirmwareCodeTypeCRCCheckFailure(1, "接收指令的CRC校验码与实际校验码不匹配"),
    SFFirmwareCodeTypeLengthFailure(2, "指令长度不正确"),
    SFFirmwareCodeTypeCMDFailure(3, "接收指令的指令域与发送的指令域不匹配"),
    SFFirmwareCodeTypeMarkDomainFailure(4, "标志域不正确"),
    SFFirmwareCodeTypeMCUNotMatch(5, "芯片型号不一致"),
    /**
     * Code 6 marks an earlier download that can be resumed rather than a hard failure.
     */
    SFFirmwareCodeTypeResumable(6, "该文件下载过，可断点续传"),
    SFFirmwareCodeTypeSystemBusyError(7, "系统在忙碌中，无法升级"),
    SFFirmwareCodeTypeFlashError(8, "系统flash异常，无法升级"),
    SFFirmwareCodeTypeFirmwareNameError(9, "固件名称错误，无法升级"),
    SFFirmwareCodeTypeFileSizeError(10, "文件大小错误,无法升级"),
    SFFirmwareCodeTypeDeviceTypeError(11, "设备类型错误，无法升级"),
    SFFirmwareCodeTypeOffetAddressError(12, "偏移地址错误"),
    /**
     * Ordinal 13 but code 14; no entry has code 13.
     */
    SFFirmwareCodeTypeFileSaveError(14, "文件存储失败"),
    SFFirmwareCodeTypeFileIdentifierError(15, "文件标识错误"),
    SFFirmwareCodeTypeFileCheckError(16, "文件校验失败"),
    SFFirmwareCodeTypeAgainCheckError(17, "存储的固件再次校验失败"),
    SFFirmwareCodeTypeLackOfMethodError(18, "没有调用getBinInfoWithData方法或者bin文件内容为空"),
    SFFirmwareCodeTypeRetransmissionFailure(19, ""),
    SFFirmwareCodeTypeInstructionTimeout(20, "指令下发无数据响应，重发超时"),
    SFFirmwareCodeTypeContentNull(21, "传入的bin文件内容为null或空值"),
    SFFirmwareCodeTypeBatTypeError(22, "电池类型错误，无法升级(BMS/PCU/BDU)"),
    SFFirmwareCodeTypePVOrGRIDError(23, "未接PV或电网，无法升级（BMS/PCU）"),
    SFFirmwareCodeTypeBatAddressError(24, "电池地址未配置，无法升级（BMS/PCU/BDU）"),
    SFFirmwareCodeTypeTargetIdIsDifferent(25, "当前升级进度中升级目标ID与远端不一致"),
    SFFirmwareCodeTypeDataLengthError(26, "数据长度错误"),
    SFFirmwareCodeTypeCommunicationError(27, "电池通信错误，无法升级（BMS/PCU/BDU）"),
    SFFirmwareCodeTypeTimeError(28, "时间错误"),
    /**
     * Code 254 is the last entry, far above the 0 to 28 range of the others.
     */
    SFFirmwareCodeTypeUnknowError(254, "未知错误")
}
