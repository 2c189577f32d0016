/*
 * A BleException with the fixed code 100 and a constant timeout message.
 */
package com.evsavo.monitor_app_bluetooth_1.fastble.exception;

/**
 * 蓝牙操作超时公共异常
 */

public class TimeoutException extends BleException {
    public TimeoutException() {
        super(100, "Timeout Exception Occurred!");
    }
}
