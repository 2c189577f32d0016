/*
 * Room entity for the platform_fault table. Each row describes one fault event by its object name,
 * event id and description.
 */
package com.evsavo.monitor_app_bluetooth.db.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evsavo.monitor_app_bluetooth.db.Table

@Entity(tableName = Table.platformFault)
open class PlatformFaultBean {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @ColumnInfo(name="objectName")
    var objectName: String = ""

    @ColumnInfo(name="eventId")
    var eventId: String = ""

    @ColumnInfo(name="desc")
    var desc: String = ""

    /**
     * The G3 and G4 number and fault code columns sit side by side, so one row carries both a G3
     * and a G4 number and code. Every column is a string that defaults to empty.
     */
    @ColumnInfo(name="G3_Num")
    var G3_Num: String = ""

    @ColumnInfo(name="G4_Num")
    var G4_Num: String = ""

    @ColumnInfo(name="G3_Fault_Code")
    var G3_Fault_Code: String = ""

    @ColumnInfo(name="G4_Fault_Code")
    var G4_Fault_Code: String = ""

}
