package com.solvetia.ai.iplay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

public class Waits {

    /**
     * Runs the main looper until the condition holds; the app's own threads answer in real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds of wall-clock time, not looper time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Pauses 10 ms between passes, so the app's other threads can make progress.
            LockSupport.parkNanos(10_000_000);
        }
        throw new AssertionError("timed out");
    }
}
