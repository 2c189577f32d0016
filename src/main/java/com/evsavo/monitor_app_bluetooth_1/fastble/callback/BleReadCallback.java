package com.evsavo.monitor_app_bluetooth_1.fastble.callback;

import com.evsavo.monitor_app_bluetooth_1.fastble.exception.BleException;

/** Result of read, on the main thread. */
public abstract class BleReadCallback {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
