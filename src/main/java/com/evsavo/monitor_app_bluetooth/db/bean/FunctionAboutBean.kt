/*
 * Room entity for the function_about table. Each row links an MQTT key and a function name to
 * start addresses for the three and four sets, and also holds a step, a modeType, a value and
 * three reserved columns.
 */
package com.evsavo.monitor_app_bluetooth.db.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evsavo.monitor_app_bluetooth.db.Table

@Entity(tableName = Table.FunctionAbout)
open class FunctionAboutBean {
    @PrimaryKey(autoGenerate = true)
    var id: Int=0

    @ColumnInfo(name = "mqtt_key")
    var mqttKey: String=""

    @ColumnInfo(name = "function_name")
    var functionName: String=""

    /**
     * Both start addresses are stored as strings, not integers, so callers must parse them before
     * use. An empty string is their default.
     */
    @ColumnInfo(name = "Three_startAddress")
    var threeStartAddress: String=""

    @ColumnInfo(name = "Four_startAddress")
    var fourStartAddress: String=""

    @ColumnInfo(name = "step")
    var step: String=""

    @ColumnInfo(name = "modeType")
    var modeType: String=""

    /**
     * The reserved columns default to empty strings and are not included in toString.
     */
    @ColumnInfo(name = "reserved1")
    var reserved1: String=""

    @ColumnInfo(name = "reserved2")
    var reserved2: String=""

    @ColumnInfo(name = "reserved3")
    var reserved3: String=""

    @ColumnInfo(name = "value")
    var value: String=""

    /**
     * Builds a comma-separated summary of key=value pairs.
     */
    override fun toString(): String {
        return "id=$id," +
                "modeType=$modeType," +
                "step=$step," +
                "modeType=$modeType," +
                "threeStartAddress=$threeStartAddress," +
                "fourStartAddress=$fourStartAddress," +
                "value=$value," +
                "mqttKey=$mqttKey," +
                "functionName=$functionName"
    }
}
