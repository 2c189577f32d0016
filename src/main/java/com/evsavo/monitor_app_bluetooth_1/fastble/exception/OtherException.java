/*
 * A BleException with the fixed code 102 and the caller's description.
 */
package com.evsavo.monitor_app_bluetooth_1.fastble.exception;

/**
 * 无法分类的异常
 */

public class OtherException extends BleException {
    public OtherException(String description) {
        super(102, description);
    }
}
