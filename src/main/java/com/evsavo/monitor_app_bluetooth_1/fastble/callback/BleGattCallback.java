package com.evsavo.monitor_app_bluetooth_1.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.evsavo.monitor_app_bluetooth_1.fastble.bluetooth.BleBluetooth;
import com.evsavo.monitor_app_bluetooth_1.fastble.data.BleDevice;
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.BleException;

/**
 * Connection events, on the main thread. Override either onStartConnect form: the one with the
 * connection object calls the plain one unless overridden.
 */
public abstract class BleGattCallback {
    public void onStartConnect() {
    }

    public void onStartConnect(BleBluetooth bleBluetooth) {
        onStartConnect();
    }

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /** Called once the services are discovered. */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device,
                                        BluetoothGatt gatt, int status);
}
