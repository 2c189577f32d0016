/*
 * Holds the error code and text that the failure callbacks receive; ConnectException and
 * GattException both use ERROR_CODE_GATT.
 */
package com.evsavo.monitor_app_bluetooth_1.fastble.exception;

/**
 * Base of the errors handed to the failure callbacks: a code and a text.
 */
public class BleException {
    public static final int ERROR_CODE_TIMEOUT = 100;
    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_OTHER = 102;

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // The simple class name shows which subclass it is, as in GattException{code=101,
        // description='...'}.
        return getClass().getSimpleName() + "{code=" + code + ", description='" + description + "'}";
    }
}
