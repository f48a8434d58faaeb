package com.solvetia.ai.iplay.util;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * The download speed since the previous call, from the received-bytes counters.
 */
public class NetSpeedUtil {
    /**
     * -1 means no sample has been taken yet.
     */
    private static long lastBytes = -1;
    private static long lastTime;
    private static long lastSpeed;

    /**
     * The speed as "123kb/s" (kilobytes per second), measured over at least a second: calls within
     * a second of the last measurement get that speed again; "0kb/s" at first. Uses the app's own
     * counter, or the device's where the system keeps none per app.
     */
    public static synchronized String getNetSpeed(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        long now = SystemClock.elapsedRealtime();
        // Calls within 1000 ms of the last sample reuse its speed and keep that sample.
        if (lastBytes >= 0 && now >= lastTime && now - lastTime < 1000) {
            return lastSpeed + "kb/s";
        }
        // 512000 bytes over 2000 ms give 512000*1000/2000/1024 = 250. A counter that went down
        // gives 0, and integer division truncates.
        lastSpeed = lastBytes >= 0 && now > lastTime && bytes >= lastBytes ? (bytes - lastBytes) * 1000 / (now - lastTime) / 1024 : 0;
        lastBytes = bytes;
        lastTime = now;
        return lastSpeed + "kb/s";
    }
}
