/*
 * Abstract parent that adds a mutable key and an enable integer to beans.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

abstract class BaseData{
    /**
     * These are body properties, so subclass data class equality and copy ignore them.
     */
    var key : String = ""
    var enable : Int = 0
}
