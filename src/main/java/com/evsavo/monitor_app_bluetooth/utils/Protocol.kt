/*
 * Protocol generations: third (Chinese) and fourth (English).
 */
package com.evsavo.monitor_app_bluetooth.utils

enum class Protocol {
    //三代中文
    THREE,
    //四代英文
    FOUR,
}
