/*
 * Wraps the android.bluetooth LE API as one process-wide object that scans, connects by MAC, and
 * runs GATT operations through one BleBluetooth link per device. Scan state (scanState,
 * scanCallback, scanner, scanResults) is only touched on the main thread, because every entry
 * point and every system scan callback is routed through runOnMain. seenDevices and
 * bleBluetoothMap are also read from callers' threads, so each is guarded by its own monitor. init
 * should come first: without a Context the adapter comes from BluetoothAdapter.getDefaultAdapter
 * and connect hands a null Context to BleBluetooth. setMtu, write, read and notify look up the
 * connected link for the device and report "not connect" through their callback when there is
 * none.
 */
package com.evsavo.monitor_app_bluetooth_1.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evsavo.monitor_app_bluetooth_1.fastble.bluetooth.BleBluetooth;
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleGattCallback;
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleMtuChangedCallback;
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleNotifyCallback;
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleReadCallback;
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleScanCallback;
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleWriteCallback;
import com.evsavo.monitor_app_bluetooth_1.fastble.data.BleDevice;
import com.evsavo.monitor_app_bluetooth_1.fastble.data.BleScanState;
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.OtherException;
import com.evsavo.monitor_app_bluetooth_1.fastble.scan.BleScanRuleConfig;
import com.evsavo.monitor_app_bluetooth_1.fastble.utils.BleLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Entry point of the BLE helper: scan, connect, MTU, write, read, notify over the
 * android.bluetooth API. Every callback is delivered on the main thread (at once when the event
 * already runs there).
 */
public class BleManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final BleManager INSTANCE = new BleManager();
    /**
     * Created lazily and only through the synchronized mainHandler(), so threads share one
     * Handler.
     */
    private static Handler mainHandler;

    /**
     * The application context from init, or null until init is called.
     */
    private Context context;
    /**
     * Connection time limit in milliseconds, default 10000. It is only stored here and read back
     * through getConnectOverTime.
     */
    private long connectOverTime = 10000;
    /**
     * Operation time limit in milliseconds, default 5000. Its setter does no range check.
     */
    private int operateTimeout = 5000;
    /**
     * Never null, because initScanRule ignores a null config.
     */
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();

    /**
     * STATE_SCANNING holds only from a started scan until finishScan, and finishScan's guard
     * relies on it.
     */
    private BleScanState scanState = BleScanState.STATE_IDLE;
    /**
     * Non-null only while a scan runs: it is set together with STATE_SCANNING and cleared by
     * finishScan.
     */
    private BleScanCallback scanCallback;
    /**
     * The scanner the current scan was started on, so stopScan is called on the same object.
     */
    private BluetoothLeScanner scanner;
    /**
     * Results of the current scan keyed by MAC. A later advertisement replaces the value but keeps
     * its first-seen position in the LinkedHashMap. The map is cleared at each scan start.
     */
    private final Map<String, BleDevice> scanResults = new LinkedHashMap<>();
    /** The last advertisement of each MAC: connect(mac) keeps its name, RSSI and record. */
    private final Map<String, BleDevice> seenDevices = new LinkedHashMap<>();
    /**
     * At most one link per MAC. connect replaces an entry, and removeBleBluetooth only removes the
     * entry it still owns.
     */
    private final Map<String, BleBluetooth> bleBluetoothMap = new LinkedHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public static synchronized Handler mainHandler() {
        // Also rebuilds the Handler when the held one is not on the main Looper.
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Runs at once on the main thread, else posts there. */
    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs before runOnMain returns. From any other thread it
        // is queued behind earlier posts, which keeps their order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public void init(Context context) {
        // Keeps the application context so no Activity is held. It falls back on the given context
        // when getApplicationContext returns null, and a null argument leaves context null.
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        // A non-positive time becomes 100 ms: 0 or -5 gives 100, while 3000 stays 3000.
        connectOverTime = time <= 0 ? 100 : time;
        return this;
    }

    public long getConnectOverTime() {
        return connectOverTime;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public void setOperateTimeout(int operateTimeout) {
        this.operateTimeout = operateTimeout;
    }

    public void initScanRule(BleScanRuleConfig config) {
        // A null config keeps the previous one.
        if (config != null) {
            scanRuleConfig = config;
        }
    }

    private BluetoothAdapter getBluetoothAdapter() {
        // Prefers the adapter from the system BluetoothManager service, and uses the default
        // adapter when there is no context or no service.
        if (context != null) {
            android.bluetooth.BluetoothManager manager =
                    (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                return manager.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    private boolean isBlueEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // The adapter is null on hardware without Bluetooth, which counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    // ---- scan ----

    public void scan(BleScanCallback callback) {
        // Thrown at once on the caller's thread, before anything is posted.
        if (callback == null) {
            throw new IllegalArgumentException("BleScanCallback can not be Null!");
        }
        runOnMain(() -> startScan(callback));
    }

    /** A new scan ends the running one (its callback gets onScanFinished). */
    private void startScan(BleScanCallback callback) {
        // Any running scan is finished first, so its callback gets onScanFinished before the new
        // one starts. This does nothing when idle.
        finishScan();
        BluetoothLeScanner leScanner = isBlueEnable() ? getBluetoothAdapter().getBluetoothLeScanner() : null;
        if (leScanner == null) {
            BleLog.w("Bluetooth not enable!");
            // Failure leaves the state idle, so no onScanFinished follows this
            // onScanStarted(false).
            callback.onScanStarted(false);
            return;
        }
        // The state must be SCANNING before results arrive, because onScanResult drops everything
        // otherwise. Results are posted to the main thread, so they run after this method.
        scanState = BleScanState.STATE_SCANNING;
        scanCallback = callback;
        scanner = leScanner;
        scanResults.clear();
        callback.onScanStarted(true);
        try {
            // No filters are passed, so every advertisement is reported. isAutoRepeatFilter is the
            // only filtering applied, in onScanResult.
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            leScanner.startScan(null, settings, leScanCallback);
        } catch (SecurityException e) {
            BleLog.e("startScan refused: " + e.getMessage());
            // The caller has already had onScanStarted(true). finishScan now sends onScanFinished
            // with an empty list.
            finishScan();
            return;
        }
        // A positive time-out schedules the end of the scan: 10000 ends it 10 s later through
        // scanTimeout. With 0 the scan runs until cancelScan or a scan failure.
        if (scanRuleConfig.getScanTimeOut() > 0 && scanState == BleScanState.STATE_SCANNING) {
            mainHandler().postDelayed(scanTimeout, scanRuleConfig.getScanTimeOut());
        }
    }

    /**
     * One Runnable instance, so removeCallbacks in finishScan cancels exactly the time-out that
     * was posted.
     */
    private final Runnable scanTimeout = this::finishScan;

    public void cancelScan() {
        runOnMain(this::finishScan);
    }

    private void finishScan() {
        // The guard lets time-out, cancel and failure all call this, while onScanFinished still
        // fires once per scan.
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        scanState = BleScanState.STATE_IDLE;
        // Removing the pending time-out stops it from ending a later scan.
        mainHandler().removeCallbacks(scanTimeout);
        try {
            // A RuntimeException from stopScan (for example when the adapter has been switched
            // off) is only logged, so the state reset and onScanFinished still happen.
            scanner.stopScan(leScanCallback);
        } catch (RuntimeException e) {
            BleLog.e("stopScan: " + e.getMessage());
        }
        BleScanCallback callback = scanCallback;
        // Cleared before the call, so a scan started from inside onScanFinished keeps its own
        // callback. The list handed over is a copy, so the next scan's clear does not change it.
        scanCallback = null;
        callback.onScanFinished(new ArrayList<>(scanResults.values()));
    }

    private void onScanResult(ScanResult result) {
        // Drops results that were posted before the scan finished but arrive after it.
        if (scanState != BleScanState.STATE_SCANNING || result == null || result.getDevice() == null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        ScanRecord record = result.getScanRecord();
        // The advertised name comes first; the system's cached device name is the fallback.
        String name = record == null ? null : record.getDeviceName();
        if (name == null) {
            try {
                name = device.getName();
            } catch (SecurityException ignored) {
                // no BLUETOOTH_CONNECT: the advertised name is all there is
            }
        }
        BleDevice bleDevice = new BleDevice(device, name, result.getRssi(),
                record == null ? null : record.getBytes());
        String mac = device.getAddress();
        // Checked before put, so seen means an earlier advertisement in this scan.
        boolean seen = scanResults.containsKey(mac);
        scanResults.put(mac, bleDevice);
        // connect(String) reads this map on any thread, hence the lock. It is never cleared, so it
        // spans scans.
        synchronized (seenDevices) {
            seenDevices.put(mac, bleDevice);
        }
        // With the repeat filter on, three advertisements from one MAC give one onScanning, and
        // scanResults holds the latest. With it off, each advertisement gives one onScanning.
        if (!(seen && scanRuleConfig.isAutoRepeatFilter())) {
            scanCallback.onScanning(bleDevice);
        }
    }

    /**
     * The system calls these on its own thread. Each is moved to the main thread before it touches
     * scan state.
     */
    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            runOnMain(() -> BleManager.this.onScanResult(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            runOnMain(() -> {
                for (ScanResult result : results) {
                    BleManager.this.onScanResult(result);
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            BleLog.e("scan failed: " + errorCode);
            // A failed scan finishes like a time-out, handing over what was found so far.
            runOnMain(BleManager.this::finishScan);
        }
    };

    // ---- connections ----

    public BluetoothGatt connect(String mac, BleGattCallback bleGattCallback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // checkBluetoothAddress only accepts uppercase hex, so "aa:bb:cc:dd:ee:ff" is uppercased
        // first. A null MAC becomes "", which fails the check.
        String address = mac == null ? "" : mac.toUpperCase(Locale.ROOT);
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            // This failure is reported through the callback with an empty BleDevice. The caller
            // gets null back and no exception.
            runOnMain(() -> bleGattCallback.onConnectFail(new BleDevice(null, null, 0, null),
                    new OtherException("Bluetooth not enable or bad address " + mac)));
            return null;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        String name = null;
        try {
            // On newer Android getName throws SecurityException without BLUETOOTH_CONNECT, and
            // name then stays null.
            name = device.getName();
        } catch (SecurityException ignored) {
            // no BLUETOOTH_CONNECT: fall back on the advertised name
        }
        BleDevice seen;
        synchronized (seenDevices) {
            seen = seenDevices.get(address);
        }
        if (seen != null) {
            // A device seen in a scan keeps its RSSI and scan record. Its name is the system one
            // when known, else the advertised one.
            return connect(new BleDevice(device, name != null ? name : seen.getName(), seen.getRssi(),
                    seen.getScanRecord()), bleGattCallback);
        }
        // A MAC never seen in a scan connects with RSSI 0 and no scan record.
        return connect(new BleDevice(device, name, 0, null), bleGattCallback);
    }

    private BluetoothGatt connect(BleDevice bleDevice, BleGattCallback bleGattCallback) {
        if (bleGattCallback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        if (!isBlueEnable() || bleDevice == null || bleDevice.getDevice() == null) {
            runOnMain(() -> bleGattCallback.onConnectFail(bleDevice, new OtherException("Bluetooth not enable!")));
            return null;
        }
        // The old link is destroyed first, so only the new link can ever be registered under this
        // MAC.
        BleBluetooth old = getBleBluetooth(bleDevice);
        if (old != null) {
            // a new connect replaces the old link (closed without callbacks)
            old.destroy();
        }
        BleBluetooth bleBluetooth = new BleBluetooth(bleDevice);
        synchronized (bleBluetoothMap) {
            // Registered before connecting, so callbacks during the connect can find the link
            // through getBleBluetooth.
            bleBluetoothMap.put(bleDevice.getMac(), bleBluetooth);
        }
        return bleBluetooth.connect(context, bleGattCallback);
    }

    public BleBluetooth getBleBluetooth(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getMac() == null) {
            return null;
        }
        synchronized (bleBluetoothMap) {
            return bleBluetoothMap.get(bleDevice.getMac());
        }
    }

    public void removeBleBluetooth(BleBluetooth bleBluetooth) {
        synchronized (bleBluetoothMap) {
            String mac = bleBluetooth.getDevice().getMac();
            // Identity check: a replaced link that removes itself late does not remove its newer
            // replacement.
            if (bleBluetoothMap.get(mac) == bleBluetooth) {
                bleBluetoothMap.remove(mac);
            }
        }
    }

    private BleBluetooth connected(BleDevice bleDevice) {
        BleBluetooth bleBluetooth = getBleBluetooth(bleDevice);
        // Null when there is no link or the link is not connected. Each operation turns null into
        // a "not connect" failure.
        return bleBluetooth != null && bleBluetooth.isConnected() ? bleBluetooth : null;
    }

    public boolean isConnected(String mac) {
        if (mac == null) {
            return false;
        }
        synchronized (bleBluetoothMap) {
            // The MAC is uppercased before the lookup, as in connect(String), so a lowercase MAC
            // finds the same entry.
            BleBluetooth bleBluetooth = bleBluetoothMap.get(mac.toUpperCase(Locale.ROOT));
            return bleBluetooth != null && bleBluetooth.isConnected();
        }
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        BleBluetooth bleBluetooth = getBleBluetooth(bleDevice);
        return bleBluetooth == null ? null : bleBluetooth.getBluetoothGatt();
    }

    /** Active disconnect of every link: a connected one answers onDisConnected(true, ...). */
    public void disconnectAllDevice() {
        List<BleBluetooth> all;
        synchronized (bleBluetoothMap) {
            // A snapshot is taken under the lock, and the disconnects then run on the main thread
            // with no lock held. Callbacks that call removeBleBluetooth therefore cannot change
            // the map during iteration.
            all = new ArrayList<>(bleBluetoothMap.values());
        }
        runOnMain(() -> {
            for (BleBluetooth bleBluetooth : all) {
                bleBluetooth.disconnect();
            }
        });
    }

    // ---- operations on a connected device ----

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleMtuChangedCallback can not be Null!");
        }
        runOnMain(() -> {
            BleBluetooth bleBluetooth = connected(bleDevice);
            // The range is checked before the connection: 517 fails even on a connected device,
            // while 23 and 512 are accepted.
            if (mtu > 512 || mtu < 23) {
                callback.onSetMTUFailure(new OtherException("requiredMtu should be 23 to 512"));
            } else if (bleBluetooth == null) {
                callback.onSetMTUFailure(new OtherException("This device not connect!"));
            } else {
                bleBluetooth.setMtu(mtu, callback);
            }
        });
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data,
                      boolean split, BleWriteCallback callback) {
        // write alone accepts a null callback: a no-op one stands in, so both failure paths can
        // call cb unconditionally.
        BleWriteCallback cb = callback != null ? callback : new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(com.evsavo.monitor_app_bluetooth_1.fastble.exception.BleException exception) {
            }
        };
        runOnMain(() -> {
            BleBluetooth bleBluetooth = connected(bleDevice);
            // Empty data is reported before the connection state is checked.
            if (data == null || data.length == 0) {
                cb.onWriteFailure(new OtherException("the data to be written is empty"));
            } else if (bleBluetooth == null) {
                cb.onWriteFailure(new OtherException("This device not connect!"));
            } else {
                bleBluetooth.write(uuidService, uuidWrite, data, split, cb);
            }
        });
    }

    public void read(BleDevice bleDevice, String uuidService, String uuidRead, BleReadCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleReadCallback can not be Null!");
        }
        runOnMain(() -> {
            BleBluetooth bleBluetooth = connected(bleDevice);
            if (bleBluetooth == null) {
                callback.onReadFailure(new OtherException("This device not connect!"));
            } else {
                bleBluetooth.read(uuidService, uuidRead, callback);
            }
        });
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleNotifyCallback can not be Null!");
        }
        runOnMain(() -> {
            BleBluetooth bleBluetooth = connected(bleDevice);
            if (bleBluetooth == null) {
                callback.onNotifyFailure(new OtherException("This device not connect!"));
            } else {
                bleBluetooth.notify(uuidService, uuidNotify, callback);
            }
        });
    }

    /** Turns the notification off (CCCD written with DISABLE_NOTIFICATION_VALUE). */
    public boolean stopNotify(BleDevice bleDevice, String uuidService, String uuidNotify) {
        // Unlike the other operations this runs on the caller's thread and returns at once, giving
        // false when the device has no connected link.
        BleBluetooth bleBluetooth = connected(bleDevice);
        return bleBluetooth != null && bleBluetooth.stopNotify(uuidService, uuidNotify);
    }
}
