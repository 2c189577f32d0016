package com.evsavo.monitor_app_bluetooth.utils

/**
 * Values 1–6, 8, 10 and 11 match Modbus exception codes, and the other values are app-defined.
 * Codes from 10000 up lie outside the one-byte device range.
 */
object RESULT {
    const val OK = 0 //正常
    const val IllegalFun = 1 // 非法功能
    const val IllegalDataAddress = 2//非法数据地址
    const val IllegalDataValue = 3//非法数据值
    const val SlaveFailure=4 //返回从机故障（从机故障）:从机设备无法执行请求操作时返回，表示从设备发生故障
    const val Confirm = 5 //从机设备收到消息后返回，表示从设备数据还没有准备好
    const val SlaveBusy1 = 6 //从机繁忙，非法功能
    const val SlaveBusy2 = 7 //从机繁忙，数据地址非法 表示从设备正忙
    const val StorageError= 8 //存储奇偶性差错 ：从机设备发现读取内存出现问题时返回，表示从设备内存奇偶校验有问题
    const val GatewayNotAvailable=10 //网关无法使用（网关不可用）
    const val GatewayResponseFailed=11 // 网关响应失败（网关响应失败）
    const val TIME_OUT = 13 //超时
    const val ParamsError = 14 //参数错误
    const val WriteFrequently=15 //写入频繁
    const val FAIL = 16    //通用失败 如app连接逆变器 密码错误  或者 发送指令 命令没找到 (比如找不到密码校验) 都是这个错误
    const val LocalDatabaseQueryNull=18 //本地数据库查询失败
    const val FileOperationFailure=19 // 文件操作失败
    const val FileNotDataOrFileNotExist= 20//操作的文件无数据或文件不存在
    const val DeviceFunctionLoss=22//设备功能缺失
    const val  NoPermission = 128 // 没权限
    const val GatheringStickBleResError=254//ble接收回执/发送回执失败
    const val  UnKnownError = 255//未知错误
    const val MERGE = 10001
    const val IN_PROGRESS = 10002
    const val SEND_FAIL = 10000
}
