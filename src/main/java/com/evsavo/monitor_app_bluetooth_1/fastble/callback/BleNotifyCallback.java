package com.evsavo.monitor_app_bluetooth_1.fastble.callback;

import com.evsavo.monitor_app_bluetooth_1.fastble.exception.BleException;

/**
 * Result of notify and then each notification, on the main thread. When the change arrives on
 * the main thread, onCharacteristicChanged runs at once, while the characteristic still holds
 * the same bytes.
 */
public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
