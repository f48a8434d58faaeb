/*
 * Checks three app rules without building a screen. The numeric resource ids used directly must
 * still match the named resources. ValidityUtils.isNullOrZeroInt must treat null and zero as
 * unusable only when its flag is true. ValidityUtils's number formatting and parsing must give the
 * same answers when called at the same time from two threads.
 */
package com.solvetia.ai.iplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvetia.ai.iplay.util.ValidityUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    // MyVodPlayerActivity reads these three resources by number.
    @Test
    public void numberedResourcesAreTheResumeDialogAndSpeedText() {
        Context context = RuntimeEnvironment.getApplication();
        // The two strings are compared by their text, while the view id is compared as a number.
        assertEquals(context.getString(R.string.playback_resume), context.getString(2131493102));
        assertEquals(context.getString(R.string.playback_resume_same), context.getString(2131493129));
        assertEquals(R.id.bitrateText, 2131296819);
    }

    // The Account tab shows no expiry date for a day count that is missing or zero.
    @Test
    public void dayCountIsUnusableWhenNullOrZero() {
        assertTrue(ValidityUtils.isNullOrZeroInt(null, true));
        assertTrue(ValidityUtils.isNullOrZeroInt(0, true));
        // With the flag false, zero passes, so the flag alone decides whether zero is rejected.
        assertFalse(ValidityUtils.isNullOrZeroInt(0, false));
        assertFalse(ValidityUtils.isNullOrZeroInt(30, true));
    }

    // The shared number formatter gives each of two threads its own right answer.
    @Test
    public void numbersFormatAndParseRightFromTwoThreadsAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Future<?>[] runs = new Future<?>[2];
        double[] values = {1234.5, 98765432.25};
        for (int t = 0; t < 2; t++) {
            double value = values[t];
            // The expected text has grouping commas and two decimals, so 1234.5 must come out as
            // 1,234.50.
            String text = t == 0 ? "1,234.50" : "98,765,432.25";
            runs[t] = pool.submit((Callable<Void>) () -> {
                // 20000 rounds per thread make overlapping calls likely; a mismatch throws inside
                // the task.
                for (int i = 0; i < 20000; i++) {
                    assertEquals(text, ValidityUtils.formatDouble(value));
                    assertEquals(value, ValidityUtils.parseDouble(text), 0);
                }
                return null;
            });
        }
        for (Future<?> run : runs) {
            // get() rethrows a task's assertion failure wrapped in an ExecutionException, which
            // fails the test.
            run.get();
        }
        pool.shutdown();
    }
}
