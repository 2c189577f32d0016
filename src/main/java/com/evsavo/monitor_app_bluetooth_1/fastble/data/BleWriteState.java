package com.evsavo.monitor_app_bluetooth_1.fastble.data;

/**
 * 数据发送状态
 */

public class BleWriteState {
    /**
     * 单包数据
     */
    public final static int DATA_WRITE_SINGLE = 1;
}
