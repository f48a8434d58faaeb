package com.solvetia.ai.iplay.util;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * The download speed since the previous call, from the received-bytes counters.
 */
public class NetSpeedUtil {
    private static long lastBytes = -1;
    private static long lastTime;

    /**
     * The speed as "123kb/s" (kilobytes per second); "0kb/s" on the first call. Uses the app's own
     * counter, or the device's where the system keeps none per app.
     */
    public static synchronized String getNetSpeed(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        long now = SystemClock.elapsedRealtime();
        long speed = 0;
        if (lastBytes >= 0 && now > lastTime && bytes >= lastBytes) {
            speed = (bytes - lastBytes) * 1000 / (now - lastTime) / 1024;
        }
        lastBytes = bytes;
        lastTime = now;
        return speed + "kb/s";
    }
}
