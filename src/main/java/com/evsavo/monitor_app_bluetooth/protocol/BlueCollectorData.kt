package com.evsavo.monitor_app_bluetooth.protocol

/**
 * 蓝牙采集参数以及配置
 *
 */
val blueParamsList = arrayListOf(
    BlueParams("0001", "UTF-8"),
    BlueParams("0002", "ASCII"),
    BlueParams("0003", "ASCII"),
    BlueParams("0004", "ASCII"),
    BlueParams("0005", "U16", accuracy = 1),
    BlueParams("0006", "U16", accuracy = 1),
    BlueParams("0007", "ASCII"),
    BlueParams("0101", "ASCII"),
    BlueParams("0102", "ASCII"),
    BlueParams("0103", "U16"),
    BlueParams("0104", "ASCII"),
    BlueParams("0105", "U16"),
    BlueParams("0106", "ASCII"),
    BlueParams("0201", "UTF-8"),
    BlueParams("0202", "ASCII"),
    BlueParams("0301", "U16")
)
