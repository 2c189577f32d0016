/*
 * Maps each JavaScript type code to the storage folder and file suffix used for downloads.
 */
package com.evsavo.monitor_app_bluetooth_1

enum class FileType(val type: String,val folder: String, val suffix: String) {
    safety("1", "saftyRule","txt"),
    firmware("2", "firmware","bin"),
    G4_Firmware("3", "G4_Firmware","sofar")
}
