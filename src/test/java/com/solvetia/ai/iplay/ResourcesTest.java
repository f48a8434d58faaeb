package com.solvetia.ai.iplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvetia.ai.iplay.util.ValidityUtils;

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
        assertEquals(context.getString(R.string.playback_resume), context.getString(2131493102));
        assertEquals(context.getString(R.string.playback_resume_same), context.getString(2131493129));
        assertEquals(R.id.bitrateText, 2131296819);
    }

    // The Account tab shows no expiry date for a day count that is missing or zero.
    @Test
    public void dayCountIsUnusableWhenNullOrZero() {
        assertTrue(ValidityUtils.isNullOrZeroInt(null, true));
        assertTrue(ValidityUtils.isNullOrZeroInt(0, true));
        assertFalse(ValidityUtils.isNullOrZeroInt(0, false));
        assertFalse(ValidityUtils.isNullOrZeroInt(30, true));
    }
}
