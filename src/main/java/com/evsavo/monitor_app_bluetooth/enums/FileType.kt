package com.evsavo.monitor_app_bluetooth.enums

/**
 * 文件类型
 *
 */
enum class FileType {
    /**
     * 安全事件
     */
    safety,

    /**
     * 调试事件
     */
    event,

    /**
     * 曲线采集文件
     */
    ivscan,

    /**
     * 发电信息
     */
    energy
}
