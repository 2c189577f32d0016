// Stand-in for HiFlying SmartLink (a Wi-Fi smart-config SDK, not served): a small working
// replacement. start() sends the SSID and password as one UDP datagram ("ssid\npassword", UTF-8)
// to the address of the system property smartlink.address (host:port, default 127.0.0.1:48899,
// this machine), again every 500 ms, until a module answers with its MAC (the answer's source
// address is its ip) or the time-out period (a main-looper timer) ends. The listener hears
// onLinked then onCompleted, or onTimeOut, on the main looper; after stop() it hears nothing more.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class MulticastSmartLinker {
    private static final MulticastSmartLinker INSTANCE = new MulticastSmartLinker();
    private static final int RESEND_MILLIS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnSmartLinkListener listener;
    private volatile int timeoutPeriod = 60000;
    private volatile Thread link;

    public static MulticastSmartLinker getInstance() {
        return INSTANCE;
    }

    public void setTimeoutPeriod(int millis) {
        timeoutPeriod = millis;
    }

    /** The SDK mixes broadcast and multicast sends; this replacement has one UDP target. */
    public void setMixType(int mixType) {
    }

    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    public synchronized void start(Context context, String password, String ssid) {
        stop();
        String[] target = System.getProperty("smartlink.address", "127.0.0.1:48899").split(":");
        byte[] payload = (ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
        Thread thread = new Thread(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                DatagramPacket out = new DatagramPacket(payload, payload.length,
                    InetAddress.getByName(target[0]), Integer.parseInt(target[1]));
                DatagramPacket in = new DatagramPacket(new byte[256], 256);
                socket.setSoTimeout(RESEND_MILLIS);
                while (!Thread.currentThread().isInterrupted()) {
                    socket.send(out);
                    try {
                        socket.receive(in);
                    } catch (SocketTimeoutException e) {
                        continue;
                    }
                    String mac = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).trim();
                    report(Thread.currentThread(), new SmartLinkedModule(mac, in.getAddress().getHostAddress()));
                    return;
                }
            } catch (Exception e) {
                report(Thread.currentThread(), null);
            }
        }, "smartlink");
        link = thread;
        thread.start();
        main.postDelayed(() -> report(thread, null), timeoutPeriod);
    }

    public synchronized void stop() {
        Thread thread = link;
        link = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** On the main looper, and only while this link is still the running one. */
    private void report(Thread from, SmartLinkedModule module) {
        main.post(() -> {
            OnSmartLinkListener l = listener;
            if (link != from || l == null) {
                return;
            }
            link = null;
            from.interrupt();
            if (module == null) {
                l.onTimeOut();
            } else {
                l.onLinked(module);
                l.onCompleted();
            }
        });
    }
}
