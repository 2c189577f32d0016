/*
 * Defines one shared list of ten parameter entries, each an id paired with a type name.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol

val blueParamsList = arrayListOf<BlueParams>(
    BlueParams("0001", "ASCII"),
    BlueParams("0002", "ASCII"),
    BlueParams("0003", "ASCII"),
    BlueParams("0004", "ASCII"),
    BlueParams("0005", "U16", accuracy = 1),
    BlueParams("0101", "ASCII"),
    BlueParams("0102", "ASCII"),
    BlueParams("0103", "U16"),
    BlueParams("0201", "ASCII"),
    BlueParams("0202", "ASCII"),
)

/**
 * Java callers see this as blueParams(). It returns the shared list itself, not a copy.
 */
@JvmName("blueParams") fun getBlueParamsList() = blueParamsList
