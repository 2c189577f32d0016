package com.evsavo.monitor_app_bluetooth_1.fastble.exception;

/**
 * A GATT operation answered with a status other than GATT_SUCCESS.
 */
public class GattException extends BleException {
    private final int gattStatus;

    public GattException(int gattStatus) {
        super(ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + gattStatus);
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }
}
