package com.evsavo.monitor_app_bluetooth_1.enums

/**
 * The lower-case entry names are what name and valueOf use, so renaming one changes those strings.
 */
enum class FileType {
    safety,//安规
    event,//事件
    ivscan,//扫描
    energy//能量
}
