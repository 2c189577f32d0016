package com.evsavo.monitor_app_bluetooth_1.fastble.exception;

import android.bluetooth.BluetoothGatt;

/**
 * The link dropped (or never came up) while connecting; gattStatus is the status of
 * onConnectionStateChange (133 = GATT_ERROR).
 */
public class ConnectException extends BleException {
    private final BluetoothGatt bluetoothGatt;
    private final int gattStatus;

    public ConnectException(BluetoothGatt bluetoothGatt, int gattStatus) {
        super(ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + gattStatus);
        this.bluetoothGatt = bluetoothGatt;
        this.gattStatus = gattStatus;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public int getGattStatus() {
        return gattStatus;
    }
}
