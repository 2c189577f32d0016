/*
 * Drives one BLE GATT link through connecting, connected and disconnected states, runs MTU, read,
 * notify and write requests on it, and reports each result through the callback handed in.
 * Android's GATT events arrive in coreCallback and are forwarded to the main thread, where they
 * finish the matching request. Each kind of request arms its own main-handler timer, and when that
 * timer expires the request fails the same way. Reads and MTU changes allow one outstanding
 * request each, notify set-ups are tracked per characteristic UUID, and writes form a FIFO queue
 * that is sent one packet at a time. A link counts as connected only after its services are
 * discovered, and every path out of it fails the pending requests and removes this object from
 * BleManager.
 */
package com.evsavo.monitor_app_bluetooth_1.fastble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.evsavo.monitor_app_bluetooth_1.fastble.BleManager;
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleGattCallback;
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleMtuChangedCallback;
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleNotifyCallback;
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleReadCallback;
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleWriteCallback;
import com.evsavo.monitor_app_bluetooth_1.fastble.data.BleDevice;
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.BleException;
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.ConnectException;
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.GattException;
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.OtherException;
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.TimeoutException;
import com.evsavo.monitor_app_bluetooth_1.fastble.utils.BleLog;
import com.evsavo.monitor_app_bluetooth_1.fastble.utils.HexUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One GATT connection: connect, MTU, queued writes, reads and notifications. Every event is
 * handled on the main thread; the BleManager singleton creates and keeps these.
 */
public class BleBluetooth {
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902); writing it turns a
     * characteristic's notifications or indications on or off.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Only STATE_CONNECTING accepts a connect result, so late or repeated connection events are
     * dropped.
     */
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTED = 3;

    private final BleDevice bleDevice;
    private BleGattCallback gattCallback;
    private BluetoothGatt bluetoothGatt;
    private int state = STATE_DISCONNECTED;
    /**
     * Set by disconnect and cleared by connect; it is passed to onDisConnected so the app can tell
     * its own disconnect from a dropped link.
     */
    private boolean activeDisconnect;
    /**
     * Starts at the BLE default ATT MTU of 23 and changes only on a successful MTU result; write
     * uses it to size packets.
     */
    private int mtu = 23;

    private BleMtuChangedCallback mtuCallback;
    /**
     * Non-null while a read is outstanding; read refuses a second one until finishRead clears it.
     */
    private BleReadCallback readCallback;
    /**
     * Lists the characteristics whose change events reach a callback. An entry is added as soon as
     * notify starts, so changes can arrive before onNotifySuccess.
     */
    private final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    /**
     * Holds notify requests still waiting for their descriptor write; finishNotify takes each
     * entry out and reports success or failure.
     */
    private final Map<UUID, BleNotifyCallback> pendingNotify = new HashMap<>();
    private final ArrayDeque<WriteJob> writeJobs = new ArrayDeque<>();
    /**
     * True while a packet is in flight; write starts sending only when it is false.
     */
    private boolean writeBusy;

    /**
     * The timers run on the main handler together with the forwarded GATT events, so a timer and a
     * late event never run at once. Each finish method removes its own timer, and status -1 marks
     * a time-out.
     */
    private final Runnable connectTimeout = () -> connectFailed(new TimeoutException());
    private final Runnable mtuTimeout = () -> finishMtu(-1, -1);
    private final Runnable readTimeout = () -> finishRead(null, -1);
    /**
     * One timer covers all pending notify set-ups and each new notify restarts it, so on expiry it
     * fails every set-up still pending at that moment.
     */
    private final Runnable notifyTimeout = () -> {
        for (UUID uuid : new ArrayList<>(pendingNotify.keySet())) {
            finishNotify(uuid, -1);
        }
    };
    /**
     * A write time-out fails the job at the head of the queue and moves on to the next one.
     */
    private final Runnable writeTimeout = () -> failWrite(new TimeoutException());

    /**
     * A queued write: the packets to send to one characteristic in order, with index pointing at
     * the next packet to send.
     */
    private static class WriteJob {
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets;
        final BleWriteCallback callback;
        int index;

        WriteJob(BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.packets = packets;
            this.callback = callback;
        }
    }

    public BleBluetooth(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public BleDevice getDevice() {
        return bleDevice;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    // ---- connection ----

    public BluetoothGatt connect(Context context, BleGattCallback callback) {
        // These fields are set before connectGatt, so any event arriving afterwards sees
        // STATE_CONNECTING and the new callback.
        gattCallback = callback;
        state = STATE_CONNECTING;
        activeDisconnect = false;
        BleManager.runOnMain(() -> callback.onStartConnect(this));
        BluetoothDevice device = bleDevice.getDevice();
        try {
            // With autoConnect false, the system makes one direct connection attempt instead of
            // waiting for the device; LE transport is forced.
            bluetoothGatt = device.connectGatt(context, false, coreCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            BleLog.e("connectGatt refused: " + e.getMessage());
            bluetoothGatt = null;
        }
        // A null GATT from connectGatt, or a refused permission, is reported as onConnectFail
        // through the same main-thread path as other failures.
        if (bluetoothGatt == null) {
            BleManager.runOnMain(() -> connectFailed(new OtherException("GATT connect exception occurred!")));
            return null;
        }
        // The timer runs until services are discovered or the connect fails; on expiry
        // connectFailed reports a TimeoutException.
        BleManager.mainHandler().postDelayed(connectTimeout, BleManager.getInstance().getConnectOverTime());
        return bluetoothGatt;
    }

    /**
     * Active disconnect: a connected link reports onDisConnected(true, ...); a pending connect just
     * ends.
     */
    public void disconnect() {
        activeDisconnect = true;
        // Only a connected link waits for the system's disconnected event, which
        // handleDisconnected turns into onDisConnected with activeDisconnect true. If the
        // permission is refused, that handling runs at once.
        if (state == STATE_CONNECTED && bluetoothGatt != null) {
            try {
                bluetoothGatt.disconnect();
            } catch (SecurityException e) {
                BleLog.e("disconnect refused: " + e.getMessage());
                handleDisconnected(bluetoothGatt, BluetoothGatt.GATT_FAILURE);
            }
        } else {
            // For a pending connect, destroy sets the state to disconnected, so a later failure or
            // timer finds no connect to fail and onConnectFail is not called.
            destroy();
        }
    }

    /** Closes the link without any callback and forgets it. */
    public void destroy() {
        // Setting the state first means later GATT events for this link find nothing to do.
        state = STATE_DISCONNECTED;
        BleManager.mainHandler().removeCallbacks(connectTimeout);
        // Pending MTU, read, notify and write callbacks still receive this failure; only the
        // connection callback stays silent.
        failPending(new OtherException("connection closed"));
        closeGatt(true);
        BleManager.getInstance().removeBleBluetooth(this);
    }

    private void closeGatt(boolean disconnectFirst) {
        if (bluetoothGatt == null) {
            return;
        }
        try {
            // disconnectFirst is false when the link is already down and only the GATT client
            // needs releasing.
            if (disconnectFirst) {
                bluetoothGatt.disconnect();
            }
            bluetoothGatt.close();
        } catch (SecurityException e) {
            BleLog.e("close refused: " + e.getMessage());
        }
    }

    private void connectFailed(BleException exception) {
        // Only a connect in progress can fail, so a timer, a dropped link and a failed discovery
        // together report at most one onConnectFail.
        if (state != STATE_CONNECTING) {
            return;
        }
        state = STATE_DISCONNECTED;
        BleManager.mainHandler().removeCallbacks(connectTimeout);
        closeGatt(true);
        BleManager.getInstance().removeBleBluetooth(this);
        BleLog.w("connect failed: " + exception);
        gattCallback.onConnectFail(bleDevice, exception);
    }

    private void handleDisconnected(BluetoothGatt gatt, int status) {
        // A drop before services are discovered counts as a failed connect, not a disconnect.
        if (state == STATE_CONNECTING) {
            connectFailed(new ConnectException(gatt, status));
        } else if (state == STATE_CONNECTED) {
            state = STATE_DISCONNECTED;
            failPending(new OtherException("device disconnected"));
            // The link is already down here, so the GATT is only closed.
            closeGatt(false);
            BleManager.getInstance().removeBleBluetooth(this);
            // The app hears of the disconnect last, after the pending requests have failed and
            // this object has left BleManager.
            gattCallback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
        }
    }

    // ---- MTU ----

    public void setMtu(int requiredMtu, BleMtuChangedCallback callback) {
        // A second call before the result replaces the callback and restarts the timer; the
        // earlier callback then gets no result.
        mtuCallback = callback;
        BleManager.mainHandler().removeCallbacks(mtuTimeout);
        BleManager.mainHandler().postDelayed(mtuTimeout, BleManager.getInstance().getOperateTimeout());
        boolean ok;
        try {
            ok = bluetoothGatt.requestMtu(requiredMtu);
        } catch (SecurityException e) {
            ok = false;
        }
        // This fails the request only if nothing else has settled or replaced it in the meantime.
        if (!ok && mtuCallback == callback) {
            mtuCallback = null;
            BleManager.mainHandler().removeCallbacks(mtuTimeout);
            callback.onSetMTUFailure(new OtherException("gatt requestMtu fail"));
        }
    }

    /** status -1 = time-out. */
    private void finishMtu(int newMtu, int status) {
        // Taking and clearing the callback first makes the result one-shot: a timer that fires
        // after a real result, or a result that comes after the timer, finds null and returns.
        BleMtuChangedCallback callback = mtuCallback;
        mtuCallback = null;
        BleManager.mainHandler().removeCallbacks(mtuTimeout);
        if (callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The new MTU is kept only on success; later writes split data into packets of mtu - 3
            // bytes.
            mtu = newMtu;
            callback.onMtuChanged(newMtu);
        } else {
            callback.onSetMTUFailure(status == -1 ? new TimeoutException() : new GattException(status));
        }
    }

    // ---- characteristics ----

    private BluetoothGattCharacteristic findCharacteristic(String serviceUuid, String characteristicUuid) {
        // Returns null for a missing GATT, service or characteristic, and for a UUID string that
        // UUID.fromString rejects.
        if (bluetoothGatt == null || serviceUuid == null || characteristicUuid == null) {
            return null;
        }
        try {
            BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void write(String serviceUuid, String characteristicUuid, byte[] data, boolean split,
                      BleWriteCallback callback) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, characteristicUuid);
        int writeProps = BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        // Either write property qualifies; sendPacket later picks the write type from the same
        // properties.
        if (characteristic == null || (characteristic.getProperties() & writeProps) == 0) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        // The ATT write header takes 3 bytes of the MTU. With the default 23, size is 20, so 45
        // bytes with split on become packets of 20, 20 and 5.
        int size = Math.max(1, mtu - 3);
        List<byte[]> packets = new ArrayList<>();
        // Without split, or when the data fits, the whole array goes as one packet whatever its
        // length.
        if (split && data.length > size) {
            for (int i = 0; i < data.length; i += size) {
                packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
            }
        } else {
            packets.add(data);
        }
        // Jobs run in the order they were queued; a write made while another is in flight waits
        // behind it.
        writeJobs.add(new WriteJob(characteristic, packets, callback));
        if (!writeBusy) {
            sendPacket();
        }
    }

    private void sendPacket() {
        // The head job stays in the queue until its last packet is confirmed or it fails.
        WriteJob job = writeJobs.peek();
        if (job == null) {
            writeBusy = false;
            return;
        }
        writeBusy = true;
        BluetoothGattCharacteristic c = job.characteristic;
        byte[] packet = job.packets.get(job.index);
        // Each packet restarts the operate time-out.
        BleManager.mainHandler().removeCallbacks(writeTimeout);
        BleManager.mainHandler().postDelayed(writeTimeout, BleManager.getInstance().getOperateTimeout());
        // With PROPERTY_WRITE, the device must confirm the write; otherwise it is sent without
        // response. In both cases the next packet goes out only after onCharacteristicWrite.
        c.setWriteType((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        boolean ok;
        try {
            c.setValue(packet);
            ok = bluetoothGatt.writeCharacteristic(c);
        } catch (SecurityException e) {
            ok = false;
        }
        // This acts only if the job is still at the head and the queue is still busy, so a job
        // that was already settled is not failed twice.
        if (!ok && writeBusy && writeJobs.peek() == job) {
            failWrite(new OtherException("gatt writeCharacteristic fail"));
        }
    }

    private void failWrite(BleException exception) {
        BleManager.mainHandler().removeCallbacks(writeTimeout);
        // The flag is cleared before the failure callback, so a write started from that callback
        // is sent at once and the check below doesn't send again.
        writeBusy = false;
        WriteJob job = writeJobs.poll();
        if (job != null) {
            job.callback.onWriteFailure(exception);
        }
        // After a failure the queue keeps going only while the link is connected.
        if (!writeBusy && state == STATE_CONNECTED) {
            sendPacket();
        }
    }

    private void onWritten(BluetoothGattCharacteristic characteristic, int status) {
        WriteJob job = writeJobs.peek();
        // A write event for another characteristic, or one that arrives with no job queued, is
        // ignored and leaves the timer running.
        if (job == null || !job.characteristic.getUuid().equals(characteristic.getUuid())) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            failWrite(new GattException(status));
            return;
        }
        BleManager.mainHandler().removeCallbacks(writeTimeout);
        writeBusy = false;
        byte[] packet = job.packets.get(job.index);
        // index counts the packets written so far, and the job leaves the queue with its last one.
        // For 3 packets, the callback gets (1, 3), then (2, 3), then (3, 3).
        job.index++;
        if (job.index >= job.packets.size()) {
            writeJobs.poll();
        }
        // The callback runs while writeBusy is false, so a write it starts is sent at once and the
        // check below doesn't send again.
        job.callback.onWriteSuccess(job.index, job.packets.size(), packet);
        if (!writeBusy) {
            sendPacket();
        }
    }

    public void read(String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic == null
                || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            callback.onReadFailure(new OtherException("this characteristic not support read!"));
            return;
        }
        // Only one read may be outstanding; a second read is refused at once, not queued.
        if (readCallback != null) {
            callback.onReadFailure(new OtherException("another read is in progress"));
            return;
        }
        readCallback = callback;
        BleManager.mainHandler().removeCallbacks(readTimeout);
        BleManager.mainHandler().postDelayed(readTimeout, BleManager.getInstance().getOperateTimeout());
        boolean ok;
        try {
            ok = bluetoothGatt.readCharacteristic(characteristic);
        } catch (SecurityException e) {
            ok = false;
        }
        // The read fails here only if nothing else has settled or replaced it in the meantime.
        if (!ok && readCallback == callback) {
            readCallback = null;
            BleManager.mainHandler().removeCallbacks(readTimeout);
            callback.onReadFailure(new OtherException("gatt readCharacteristic fail"));
        }
    }

    private void finishRead(byte[] value, int status) {
        BleReadCallback callback = readCallback;
        readCallback = null;
        BleManager.mainHandler().removeCallbacks(readTimeout);
        if (callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onReadSuccess(value);
        } else {
            callback.onReadFailure(status == -1 ? new TimeoutException() : new GattException(status));
        }
    }

    public void notify(String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, characteristicUuid);
        int props = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
        if (characteristic == null || (characteristic.getProperties() & props) == 0) {
            callback.onNotifyFailure(new OtherException("this characteristic not support notify!"));
            return;
        }
        // Without the configuration descriptor, notifications can't be switched on at the device,
        // so the request fails.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        if (descriptor == null) {
            callback.onNotifyFailure(new OtherException("descriptor equals null"));
            return;
        }
        UUID uuid = characteristic.getUuid();
        // Registering again for the same characteristic replaces both callbacks.
        notifyCallbacks.put(uuid, callback);
        pendingNotify.put(uuid, callback);
        BleManager.mainHandler().removeCallbacks(notifyTimeout);
        BleManager.mainHandler().postDelayed(notifyTimeout, BleManager.getInstance().getOperateTimeout());
        boolean ok;
        try {
            ok = bluetoothGatt.setCharacteristicNotification(characteristic, true);
            if (ok) {
                // Notification is chosen when the characteristic supports both notification and
                // indication.
                descriptor.setValue((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                        ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                // Success is reported only when onDescriptorWrite arrives for this characteristic.
                ok = bluetoothGatt.writeDescriptor(descriptor);
            }
        } catch (SecurityException e) {
            ok = false;
        }
        // This fails the request only if it is still the pending one for this UUID; the failure
        // also stops change events for that characteristic.
        if (!ok && pendingNotify.get(uuid) == callback) {
            pendingNotify.remove(uuid);
            notifyCallbacks.remove(uuid);
            callback.onNotifyFailure(new OtherException("gatt setCharacteristicNotification fail"));
        }
    }

    /** status -1 = time-out. */
    private void finishNotify(UUID uuid, int status) {
        // Removing the entry makes the result one-shot per request.
        BleNotifyCallback callback = pendingNotify.remove(uuid);
        // The shared timer is cancelled only when no set-up is left pending; otherwise it keeps
        // running for the others.
        if (pendingNotify.isEmpty()) {
            BleManager.mainHandler().removeCallbacks(notifyTimeout);
        }
        if (callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onNotifySuccess();
        } else {
            // A failed set-up also drops the change callback, so no change events reach it.
            notifyCallbacks.remove(uuid);
            callback.onNotifyFailure(status == -1 ? new TimeoutException() : new GattException(status));
        }
    }

    public boolean stopNotify(String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        // With the pending entry gone, the completion of the disabling descriptor write finds no
        // callback and reports nothing.
        notifyCallbacks.remove(characteristic.getUuid());
        pendingNotify.remove(characteristic.getUuid());
        try {
            boolean ok = bluetoothGatt.setCharacteristicNotification(characteristic, false);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
            if (ok && descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                ok = bluetoothGatt.writeDescriptor(descriptor);
            }
            // true only means both requests were started; no result event follows for them.
            return ok;
        } catch (SecurityException e) {
            return false;
        }
    }

    private void failPending(BleException exception) {
        // The timers are removed first, so none of them fires after the requests are failed.
        BleManager.mainHandler().removeCallbacks(mtuTimeout);
        BleManager.mainHandler().removeCallbacks(readTimeout);
        BleManager.mainHandler().removeCallbacks(notifyTimeout);
        BleManager.mainHandler().removeCallbacks(writeTimeout);
        if (mtuCallback != null) {
            BleMtuChangedCallback callback = mtuCallback;
            mtuCallback = null;
            callback.onSetMTUFailure(exception);
        }
        if (readCallback != null) {
            BleReadCallback callback = readCallback;
            readCallback = null;
            callback.onReadFailure(exception);
        }
        // The callbacks run over a copy, and both maps are cleared only after they all return.
        for (BleNotifyCallback callback : new ArrayList<>(pendingNotify.values())) {
            callback.onNotifyFailure(exception);
        }
        pendingNotify.clear();
        notifyCallbacks.clear();
        // The queue is copied and emptied, and the busy flag cleared, before any callback runs, so
        // a write queued from a callback lands in a fresh queue.
        List<WriteJob> jobs = new ArrayList<>(writeJobs);
        writeJobs.clear();
        writeBusy = false;
        for (WriteJob job : jobs) {
            job.callback.onWriteFailure(exception);
        }
    }

    /** Android's callbacks come on a binder thread: each is handed to the main thread. */
    private final BluetoothGattCallback coreCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BleLog.i("onConnectionStateChange status=" + status + " newState=" + newState);
            BleManager.runOnMain(() -> {
                // A connected event only starts service discovery; the link counts as connected
                // after onServicesDiscovered.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (state != STATE_CONNECTING) {
                        return;
                    }
                    boolean ok;
                    try {
                        ok = gatt.discoverServices();
                    } catch (SecurityException e) {
                        ok = false;
                    }
                    if (!ok) {
                        connectFailed(new OtherException("GATT discover services exception occurred!"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    handleDisconnected(gatt, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BleManager.runOnMain(() -> {
                if (state != STATE_CONNECTING) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed(new ConnectException(gatt, status));
                    return;
                }
                // Here the connect ends: the timer is stopped and the state set before
                // onConnectSuccess, so isConnected is already true inside that callback.
                BleManager.mainHandler().removeCallbacks(connectTimeout);
                state = STATE_CONNECTED;
                gattCallback.onConnectSuccess(bleDevice, gatt, status);
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int newMtu, int status) {
            BleManager.runOnMain(() -> finishMtu(newMtu, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleManager.runOnMain(() -> onWritten(characteristic, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The value is taken on the binder thread before the hop, so the bytes passed on are
            // those of this event rather than whatever the characteristic holds later.
            byte[] value = characteristic.getValue();
            BleManager.runOnMain(() -> finishRead(value, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only configuration descriptor writes settle notify requests; other descriptor writes
            // are ignored.
            if (!CCCD.equals(descriptor.getUuid()) || descriptor.getCharacteristic() == null) {
                return;
            }
            UUID uuid = descriptor.getCharacteristic().getUuid();
            BleManager.runOnMain(() -> finishNotify(uuid, status));
        }

        /** The 3-argument form of API 33+ calls this one; the value is the characteristic's own. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            UUID uuid = characteristic.getUuid();
            BleLog.d("onCharacteristicChanged " + HexUtil.formatHexString(value, true));
            BleManager.runOnMain(() -> {
                // The lookup happens on the main thread, so a callback removed by stopNotify or by
                // a disconnect before the hop gets nothing.
                BleNotifyCallback callback = notifyCallbacks.get(uuid);
                if (callback != null) {
                    callback.onCharacteristicChanged(value);
                }
            });
        }
    };
}
