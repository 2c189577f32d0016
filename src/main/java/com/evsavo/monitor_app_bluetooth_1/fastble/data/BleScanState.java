/*
 * Two scanner states, each carrying a fixed int code: -1 for idle, 1 for scanning.
 */
package com.evsavo.monitor_app_bluetooth_1.fastble.data;

/**
 * 扫描状态
 */
public enum BleScanState {
    STATE_IDLE(-1),
    STATE_SCANNING(1);

    private int code;

    BleScanState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
