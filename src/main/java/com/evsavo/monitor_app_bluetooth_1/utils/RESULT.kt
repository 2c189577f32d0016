package com.evsavo.monitor_app_bluetooth_1.utils

/**
 * Codes 0x01 to 0x0B follow Modbus exception response numbers; the rest are results raised inside
 * the app.
 */
object RESULT {
    const val OK = 0x0000
    const val IllegalFun:Int = 0x01 // 非法功能
    const val IllegalDataAddress:Int = 0x02 // 非法数据地址
    const val IllegalDataValue:Int = 0x03 // 非法数据值
    const val SlaveFailure:Int = 0x04 // 从机故障
    const val Confirm:Int = 0x05 // 确认
    const val SlaveBusy1 :Int = 0x06 // 从机忙
    const val SlaveBusy2:Int = 0x07 // 从机忙
    const val StorageError:Int = 0x08 // 存储错误
    const val GatewayNotAvailable:Int = 0x0A // 网关不可用
    const val GatewayResponseFailed:Int = 0x0B // 网关响应失败
    const val TIME_OUT:Int = 0x0D // 超时
    const val ParamsError:Int = 0x0E // 参数错误
    const val WriteFrequently:Int = 0x0F // 频繁写入
    const val FAIL:Int = 0x0010 // 失败
    /**
     * 0x2710 is 10000 and 0x2711 is 10001, outside the one-byte range of device codes.
     */
    const val SEND_FAIL:Int = 0x2710 // 发送失败
    const val MERGE:Int = 0x2711 // 包合并
    const val NoPermission:Int = 0x0080 //无权限
    const val LocalDatabaseQueryNull:Int = 0x0012 // 本地库查询为空
    const val FileOperationFailure:Int = 0x0013 // 文件操作失败
    const val FileNotDataOrFileNotExist:Int = 0x0014 // 文件无数据或文件不存在
    const val SafetyFileCheckFailed:Int = 0x0015 // 安规文件校验失败
    const val DeviceFunctionLoss:Int = 0x0016 // 设备功能缺失
    const val UnKnownError:Int = 0x00FF // 未知错误
    const val GatheringStickBleResError:Int = 0x00FE // 采集棒BLE应答错误
}
