package com.solvetia.ai.iplay.vod;

import static com.solvetia.ai.iplay.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.forcetech.android.ForceTV;
import com.lanvelor.model.VideoInfo;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.MyVodPlayerActivity;
import com.solvetia.ai.iplay.db.HistoryManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;


/**
 * Tests for the VideoView-based player. The start, dialog, advance, key and pick helpers come from
 * VodTestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVodPlayerActivityTest extends VodTestSupport {

    private static VideoView video(Activity activity) {
        return activity.findViewById(R.id.video);
    }

    private static ShadowVideoView shadowVideo(Activity activity) {
        return Shadow.extract(video(activity));
    }

    // the speed text is looked up by the number pinned in public.xml
    private static String speed(Activity activity) {
        return ((TextView) activity.findViewById(0x7f090233)).getText().toString();
    }

    // A p2p:// video starts through ForceTV; a saved place offers the resume dialog (pinned strings); while loading the
    // pinned speed text shows ForceTV's kbit/s / 8; the place is saved on pause.
    @Test
    public void p2pStartResumeDialogSpeedAndHistory() {
        // A saved place of 95 s for video 201 makes the resume dialog appear.
        saveHistory(201, 95);
        ActivityController<MyVodPlayerActivity> controller = start(MyVodPlayerActivity.class, "City Lights");
        MyVodPlayerActivity activity = controller.get();
        AlertDialog resume = dialog();
        assertEquals(activity.getString(R.string.playback_resume), shadowOf(resume).getMessage().toString());
        assertEquals("Continue", resume.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        // Moves the clock one second, when the speed is first polled.
        advance(1000);
        // ForceTV's kbit/s divided by 8: for example, 2048 kbit/s shows as 256KB/s.
        waitFor(() -> "256KB/s".equals(speed(activity)));

        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> video(activity).isPlaying());
        // The path through ForceTV's local port ends in the video's id, 201.
        assertEquals("http://localhost:9906/5001/201.ts", shadowVideo(activity).getVideoPath());
        // Resumes at the saved 95 s, here in milliseconds.
        assertEquals(95000, video(activity).getCurrentPosition());
        video(activity).seekTo(130500);
        controller.pause();
        // 130500 ms is stored as 130: the place is kept in whole seconds, rounded down.
        assertEquals(130, HistoryManager.getInstance().findHistory(201).getSeek());
    }

    // HOME during playback and back: the player starts once more, with one resume prompt.
    @Test
    public void homeAndBackStartsOnceWithOnePrompt() {
        saveHistory(201, 95);
        ActivityController<MyVodPlayerActivity> controller = start(MyVodPlayerActivity.class, "City Lights");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lifecycle HOME and return would produce.
        controller.pause().stop().restart().resume();
        // The restart shows the resume prompt again.
        dialog();
        // ForceTV's speed, asked for a second after the last start, comes after every start's prompt.
        advance(1000);
        waitFor(() -> "256KB/s".equals(speed(controller.get())));
        // Only one resume prompt is left showing after the restart.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    // Without ForceTV a media file plays from the origin's folder; the speed text is the measured download speed
    // until the video is prepared.
    @Test
    public void directFilePlaysAndShowsNetSpeedUntilPrepared() throws Exception {
        MyVodPlayerActivity activity = start(MyVodPlayerActivity.class, "Ocean Run").get();
        String path = "http://vod.example/movie/test/test/ocean_run.mp4";
        waitFor(() -> path.equals(shadowVideo(activity).getVideoPath()) && video(activity).isPlaying());
        // Zero received bytes is the baseline for the next poll.
        ShadowTrafficStats.setTotalRxBytes(0);
        advance(1000);
        waitFor(() -> speed(activity).matches("\\d+kb/s"));
        // 300 * 1024 = 307200 bytes in one second reads as 300kb/s.
        ShadowTrafficStats.setTotalRxBytes(300 * 1024);
        advance(1000);
        // 300 KB over the second between two polls (give or take the frames Robolectric adds to its clock)
        waitFor(() -> speed(activity).matches("(2[6-9]\\d|300)kb/s"));

        // Registers a 600 s duration so prepare() succeeds on the shadowed MediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        // Calls the activity's own prepared listener, as the VideoView would.
        shadowVideo(activity).getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        // The listener starts playback.
        assertTrue(mediaPlayer.isPlaying());
    }

    // Without ForceTV a media file that has no p2p address plays from the origin's folder too.
    @Test
    public void directFileWithoutP2pAddressPlays() {
        Intent intent = intent(MyVodPlayerActivity.class, "Ocean Run");
        ((VideoInfo) intent.getParcelableExtra("videoInfo")).setP2purl("");
        MyVodPlayerActivity activity = start(MyVodPlayerActivity.class, intent).get();
        waitFor(() -> "http://vod.example/movie/test/test/ocean_run.mp4".equals(shadowVideo(activity).getVideoPath()) && video(activity).isPlaying());
    }

    // Closing the player stops the channel, then ends its ForceTV thread and the subtitle refresh.
    @Test
    public void closingEndsTheForceTvThreadAndTheSubtitleRefresh() throws Exception {
        server();
        ActivityController<MyVodPlayerActivity> controller = start(MyVodPlayerActivity.class, "City Lights");
        TextView subtitle = controller.get().findViewById(R.id.subtitle_state_text);
        waitFor(() -> "The lights come on.".equals(subtitle.getText().toString()));
        // Private fields are read by name, so renaming them breaks this test.
        Handler forceTvHandler = ReflectionHelpers.getField(controller.get(), "forceTvHandler");
        Handler handler = ReflectionHelpers.getField(controller.get(), "mHandler");
        controller.pause().stop().destroy();
        // Destroy must let the ForceTV handler's thread end; this waits for it.
        waitFor(() -> !forceTvHandler.getLooper().getThread().isAlive());
        // A null static channel shows the channel was stopped.
        assertNull(ReflectionHelpers.getStaticField(ForceTV.class, "channel"));
        advance(500);
        // After one refresh interval, nothing is queued on mHandler with what 0, so the subtitle
        // refresh has stopped.
        assertFalse(handler.hasMessages(0));
    }

    // The drama's .srt is downloaded and shown under the video every 500 ms; the subtitle button hides and shows it.
    @Test
    public void subtitlesDownloadedShownAndToggled() throws Exception {
        server();
        MyVodPlayerActivity activity = start(MyVodPlayerActivity.class, "City Lights").get();
        TextView subtitle = activity.findViewById(R.id.subtitle_state_text);
        waitFor(() -> "The lights come on.".equals(subtitle.getText().toString()));
        video(activity).seekTo(6000);
        // One 500 ms refresh picks up the cue at the new position.
        advance(500);
        assertEquals("Someone is still here.\nWho is it?", subtitle.getText().toString());
        video(activity).seekTo(20000);
        advance(500);
        // No cue covers 20 s, so the line is emptied.
        assertEquals("", subtitle.getText().toString());

        TextView button = activity.findViewById(R.id.subtitle_state);
        button.performClick();
        assertEquals("Subtitles OFF", button.getText().toString());
        // Subtitles are hidden by colour 0, which is fully transparent, not by visibility.
        assertEquals(0, subtitle.getCurrentTextColor());
        button.performClick();
        assertEquals("Subtitles ON", button.getText().toString());
        // 0xFFFFFFFF is opaque white.
        assertEquals(0xFFFFFFFF, subtitle.getCurrentTextColor());
    }

    // Left/right preview the seek while held and seek on release; centre and the media keys pause and play; the
    // controls hide after three seconds; MENU reports once per five minutes (a second pick is refused); BACK asks first.
    @Test
    public void keysSeekPlayPauseHideControlsMenuAndBack() {
        MyVodPlayerActivity activity = start(MyVodPlayerActivity.class, "Ocean Run").get();
        VideoView video = video(activity);
        waitFor(video::isPlaying);
        // A 600 s duration gives the progress bar something to measure against.
        shadowVideo(activity).setDuration(600000);
        video.seekTo(100000);
        ProgressBar progress = activity.findViewById(R.id.progres);

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // A repeat count of 2 on a held key only previews: the bar moves, the video does not.
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 2);
        // 145000 * 1000 / 600000 = 241 rounded down, so the bar counts thousandths of the
        // duration.
        assertEquals(241, progress.getProgress());
        assertEquals(100000, video.getCurrentPosition());
        key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        // On release the previewed 145 s becomes the position: 100 s plus 45 s.
        assertEquals(145000, video.getCurrentPosition());
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0);
        // One left press moves back 15 s, from 145 s to 130 s.
        assertEquals(130000, video.getCurrentPosition());

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(video.isPlaying());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls).getVisibility());
        // Three seconds without keys hides the controls.
        advance(3000);
        assertEquals(View.GONE, activity.findViewById(R.id.controls).getVisibility());

        for (String toast : new String[]{"Ocean Run(1),problem reported, thank you.", activity.getString(R.string.list_new_deny)}) {
            // The same item is picked twice: the first pick reports, the second comes inside five
            // minutes and is refused.
            pick(activity, 1);
            assertEquals(toast, toastText(R.id.text));
        }

        press(activity, KeyEvent.KEYCODE_BACK);
        key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
        AlertDialog exit = dialog();
        assertEquals("Exit playback?", shadowOf(exit).getMessage().toString());
        // Nothing finishes until the dialog is confirmed.
        assertFalse(activity.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }
}
