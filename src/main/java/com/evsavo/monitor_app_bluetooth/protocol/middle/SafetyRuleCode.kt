package com.evsavo.monitor_app_bluetooth.protocol.middle

/**
 * 描述：安规文件状态码
 */
object SafetyRuleCode {

    /**
     * 文件校验通过
     */
    const val LOCAL_CHECK_SUCCESS = 1

    /**
     * 文件校验失败
     */
    const val LOCAL_CHECK_FAIL = 2

    /**
     * 写安规文件成功
     */
    const val WRITE_SUCCESS = 3

    /**
     * 写安规文件失败
     */
    const val WRITE_FAIL = 4

    /**
     * 正在升级过程中
     */
    const val UPGRADING = 5

    /**
     * 安规校验失败
     */
    const val FINISH_CHECK_FAIL = 6

    /**
     * 安规校验成功
     */
    const val FINISH_CHECK_SUCCESS = 7
}
