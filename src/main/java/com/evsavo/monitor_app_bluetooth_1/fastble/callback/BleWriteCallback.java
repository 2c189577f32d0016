package com.evsavo.monitor_app_bluetooth_1.fastble.callback;

import com.evsavo.monitor_app_bluetooth_1.fastble.exception.BleException;

/** Result of write, on the main thread: one onWriteSuccess per packet sent. */
public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
