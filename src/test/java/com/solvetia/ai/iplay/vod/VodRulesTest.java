/*
 * Checks four VOD rules under Robolectric: which player activity and video DetailLauncher starts,
 * which SRT cue SubtitleUtil shows for a view position, how HistoryManager keys, orders and
 * deletes rows, and that VideoInfo survives a Parcel. VodTestSupport supplies the setup and
 * teardown, including the reset of the static vodPlayerType that the launcher test changes.
 */
package com.solvetia.ai.iplay.vod;

import static com.solvetia.ai.iplay.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VideoInfo;
import com.solvetia.ai.iplay.activity.MyVodPlayerActivity;
import com.solvetia.ai.iplay.activity.VodPlayerActivity;
import com.solvetia.ai.iplay.db.HistoryManager;
import com.solvetia.ai.iplay.model.DramaHistory;
import com.solvetia.ai.iplay.util.AppVersionUtils;
import com.solvetia.ai.iplay.util.DetailLauncher;
import com.solvetia.ai.iplay.util.SubtitleUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ev.player.view.MyViedeoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodRulesTest extends VodTestSupport {

    /**
     * Waits until the home activity has recorded a start, then takes that intent off Robolectric's
     * queue, so a second call sees only the next launch rather than the first one again.
     */
    private static Intent started(Activity home) {
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    // vodPlayerType 20 plays in VodPlayerActivity, 17 in MyVodPlayerActivity; a drama with several videos asks which.
    @Test
    public void launcherChoosesPlayerByTypeAndVideoFromList() {
        Activity home = home();
        AppVersionUtils.vodPlayerType = 20;
        DetailLauncher.launch(home, drama("Ocean Run"), "Movies", 1);
        Intent intent = started(home);
        assertEquals(VodPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((DramaInfo) intent.getParcelableExtra("dramaInfo")).getDid());
        assertEquals(101, ((VideoInfo) intent.getParcelableExtra("videoInfo")).getVideoid());
        // The flag is tested by masking, since other flags may also be set on the intent.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        AppVersionUtils.vodPlayerType = 17;
        DetailLauncher.launch(home, drama("Harbor Street"), "Series", 2);
        // With several videos the launcher shows a list instead of starting a player; clicking
        // item 1 picks the second video.
        AlertDialog list = dialog();
        assertEquals(2, list.getListView().getCount());
        shadowOf(list).clickOnItem(1);
        intent = started(home);
        assertEquals(MyVodPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(602, ((VideoInfo) intent.getParcelableExtra("videoInfo")).getVideoid());
    }

    // SRT: BOM, CRLF, two-line cues, '.' or ',' before the milliseconds; blocks without timing are skipped.
    @Test
    public void srtCuesFollowThePosition() {
        // Three blocks: the first has a leading BOM and a two-line cue, the second has no timing
        // line and must be skipped, and the third starts at 01:00:00.000, that is 3600000 ms, and
        // ends at 3601000 ms.
        SubtitleUtil.load(new ByteArrayInputStream(("\uFEFF1\r\n00:00:01,000 --> 00:00:02,500\r\nHello\r\nthere\r\n\r\n"
                + "no timing here\r\n\r\n2\r\n01:00:00.000 --> 01:00:01,000\r\nLate\r\n").getBytes(StandardCharsets.UTF_8)));
        MyViedeoView video = new MyViedeoView(home());
        TextView text = new TextView(video.getContext());
        // Each position pairs with the expected text: 999 is before the first cue, 1000 and 2500
        // hit its inclusive start and end, 2501 falls after it, and 3600500 lies inside the late
        // cue.
        int[] positions = {999, 1000, 2500, 2501, 3600500};
        String[] cues = {"", "Hello\nthere", "Hello\nthere", "", "Late"};
        for (int i = 0; i < cues.length; i++) {
            video.seekTo(positions[i]);
            SubtitleUtil.showSubtitle(video, text);
            assertEquals(cues[i], text.getText().toString());
        }
    }

    private static Activity home() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    // History: one row per video, found by video id; a new save replaces it and lists first; delete removes it.
    @Test
    public void historySaveFindReplaceDelete() {
        HistoryManager manager = HistoryManager.getInstance();
        assertNull(manager.findHistory(101));
        saveHistory(101, 10);
        saveHistory(201, 20);
        saveHistory(101, 40);
        assertEquals(40, manager.findHistory(101).getSeek());
        List<DramaHistory> list = manager.getHistoryList();
        assertEquals(2, list.size());
        // getCateid holds the video id, since saveHistory in VodTestSupport stores it in cateid.
        assertEquals(101, list.get(0).getCateid());
        manager.deleteHistory(101);
        assertNull(manager.findHistory(101));
        assertEquals(20, manager.findHistory(201).getSeek());
    }

    // The player gets its video through the intent, which Android parcels between processes.
    @Test
    public void videoInfoKeepsItsDidThroughAParcel() {
        VideoInfo video = new VideoInfo();
        video.setDid(7);
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; otherwise createFromParcel would read from after the
        // written data.
        parcel.setDataPosition(0);
        VideoInfo read = VideoInfo.CREATOR.createFromParcel(parcel);
        assertEquals(7, read.getDid());
    }
}
