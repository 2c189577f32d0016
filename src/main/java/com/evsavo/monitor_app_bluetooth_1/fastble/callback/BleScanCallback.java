package com.evsavo.monitor_app_bluetooth_1.fastble.callback;

import com.evsavo.monitor_app_bluetooth_1.fastble.data.BleDevice;

import java.util.List;

/** Scan events, on the main thread. */
public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    /** The devices found during the scan, one entry per MAC. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
