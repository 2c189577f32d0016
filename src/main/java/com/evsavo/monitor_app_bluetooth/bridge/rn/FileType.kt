/*
 * Maps each file kind to a type code, a folder name and a file suffix.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

enum class FileType(val type: String, val folder: String, val suffix: String) {
    safety("1","saftyRule","txt"),
    firmware_Bin("2","firmware","bin"),
    firmware_Sofar("3","G4_Firmware","sofar")
}
