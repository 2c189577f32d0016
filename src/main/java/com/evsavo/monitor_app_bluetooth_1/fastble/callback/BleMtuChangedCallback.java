package com.evsavo.monitor_app_bluetooth_1.fastble.callback;

import com.evsavo.monitor_app_bluetooth_1.fastble.exception.BleException;

/** Result of setMtu, on the main thread. */
public abstract class BleMtuChangedCallback {
    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
