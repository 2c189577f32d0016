package com.evsavo.monitor_app_bluetooth_1.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A remote device as seen by a scan (name, MAC, RSSI, raw advertisement bytes) or by connect.
 */
public class BleDevice {
    private final BluetoothDevice device;
    private final String name;
    private final int rssi;
    private final byte[] scanRecord;

    public BleDevice(BluetoothDevice device, String name, int rssi, byte[] scanRecord) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** The advertised name, else the name the system knows (null without BLUETOOTH_CONNECT). */
    public String getName() {
        if (name != null || device == null) {
            return name;
        }
        try {
            return device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    /** Never null: an empty array when no advertisement was seen. */
    public byte[] getScanRecord() {
        return scanRecord == null ? new byte[0] : scanRecord;
    }

    @Override
    public String toString() {
        return "BleDevice{name=" + getName() + ", mac=" + getMac() + ", rssi=" + rssi + "}";
    }
}
