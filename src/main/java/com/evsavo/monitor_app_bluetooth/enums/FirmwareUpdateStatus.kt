package com.evsavo.monitor_app_bluetooth.enums

/**
 * 升级包更新状态
 */
enum class FirmwareUpdateStatus(val code:Int,val msg: String) {
    /**
     * 成功
     */
    SFFirmwareCodeTypeSuccess(0, "成功"),
    /**
     * 接收指令的CRC校验码与实际校验码不匹配
     */
    SFFirmwareCodeTypeCRCCheckFailure(1, "接收指令的CRC校验码与实际校验码不匹配"),
    /**
     * 指令长度不正确
     */
    SFFirmwareCodeTypeLengthFailure(2, "指令长度不正确"),
    /**
     * 接收指令的指令域与发送的指令域不匹配
     */
    SFFirmwareCodeTypeCMDFailure(3, "接收指令的指令域与发送的指令域不匹配"),
    /**
     * 标志域不正确
     */
    SFFirmwareCodeTypeMarkDomainFailure(4, "标志域不正确"),
    /**
     * 芯片型号不一致
     */
    SFFirmwareCodeTypeMCUNotMatch(5, "芯片型号不一致"),
    /**
     * 该文件下载过，可断点续传
     */
    SFFirmwareCodeTypeResumable(6, "该文件下载过，可断点续传"),
    /**
     * 系统在忙碌中，无法升级
     */
    SFFirmwareCodeTypeSystemBusyError(7, "系统在忙碌中，无法升级"),
    /**
     * 系统flash异常，无法升级
     */
    SFFirmwareCodeTypeFlashError(8, "系统flash异常，无法升级"),
    /**
     * 固件名称错误，无法升级
     */
    SFFirmwareCodeTypeFirmwareNameError(9, "固件名称错误，无法升级"),
    /**
     * 文件大小错误,无法升级
     */
    SFFirmwareCodeTypeFileSizeError(10, "文件大小错误,无法升级"),
    /**
     * 设备类型错误，无法升级
     */
    SFFirmwareCodeTypeDeviceTypeError(11, "设备类型错误，无法升级"),
    /**
     * 偏移地址错误
     */
    SFFirmwareCodeTypeOffetAddressError(12, "偏移地址错误"),
    /**
     * 文件存储失败
     */
    SFFirmwareCodeTypeFileSaveError(14, "文件存储失败"),
    /**
     * 文件标识错误
     */
    SFFirmwareCodeTypeFileIdentifierError(15, "文件标识错误"),
    /**
     * 文件校验失败
     */
    SFFirmwareCodeTypeFileCheckError(16, "文件校验失败"),
    /**
     * 存储的固件再次校验失败
     */
    SFFirmwareCodeTypeAgainCheckError(17, "存储的固件再次校验失败"),
    /**
     * 没有调用getBinInfoWithData方法或者bin文件内容为空
     */
    SFFirmwareCodeTypeLackOfMethodError(18, "没有调用getBinInfoWithData方法或者bin文件内容为空"),
    /**
     * 重发失败
     */
    SFFirmwareCodeTypeRetransmissionFailure(19, ""),
    /**
     * 指令下发无数据响应，重发超时
     */
    SFFirmwareCodeTypeInstructionTimeout(20, "指令下发无数据响应，重发超时"),
    /**
     * 传入的bin文件内容为null或空值
     */
    SFFirmwareCodeTypeContentNull(21, "传入的bin文件内容为null或空值"),
    /**
     * 电池类型错误，无法升级(BMS/PCU/BDU)
     */
    SFFirmwareCodeTypeBatTypeError(22, "电池类型错误，无法升级(BMS/PCU/BDU)"),
    /**
     * 未接PV或电网，无法升级（BMS/PCU）
     */
    SFFirmwareCodeTypePVOrGRIDError(23, "未接PV或电网，无法升级（BMS/PCU）"),
    /**
     * 电池地址未配置，无法升级（BMS/PCU/BDU）
     */
    SFFirmwareCodeTypeBatAddressError(24, "电池地址未配置，无法升级（BMS/PCU/BDU）"),
    /**
     * 当前升级进度中升级目标ID与远端不一致
     */
    SFFirmwareCodeTypeTargetIdIsDifferent(25, "当前升级进度中升级目标ID与远端不一致"),
    /**
     * 数据长度错误
     */
    SFFirmwareCodeTypeDataLengthError(26, "数据长度错误"),
    /**
     * 电池通信错误，无法升级（BMS/PCU/BDU）
     */
    SFFirmwareCodeTypeCommunicationError(27, "电池通信错误，无法升级（BMS/PCU/BDU）"),
    /**
     * 时间错误
     */
    SFFirmwareCodeTypeTimeError(28, "时间错误"),
    /**
     * 存储空间不足，无法升级
     */
    SFFileCodeTypeLittleSpaceError(29, "存储空间不足，无法升级"),
    /**
     * 未知错误
     */
    SFFirmwareCodeTypeUnknowError(0xfe, "未知错误"),
    /**
     * 蓝牙数据传输超时
     */
    SFTimeOutError(13, "蓝牙数据传输超时"),
    /**
     * 蓝牙数据发送失败
     */
    SFSendFailError(10000, "蓝牙发送数据失败"),

    /**
     * 该文件无数据或该文件不存在
     */
    SFFileIsEmptyError(20, "该文件无数据或该文件不存在")
}
