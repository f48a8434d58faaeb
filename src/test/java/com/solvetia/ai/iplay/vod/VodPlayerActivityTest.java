/*
 * Plays videos in VodPlayerActivity under Robolectric and checks the URL each source picks, the
 * resume prompt and saved places, the encrypted problem report and its cool-down, subtitles, seek
 * keys and the exit prompt. Helpers inherited from VodTestSupport build intents for titles, start
 * the activity, fetch dialogs and toasts, move the clock and press keys. This class adds
 * reflective reads of the activity's private player and playUrl fields. Each test waits for ready
 * before it asserts on positions or URLs.
 */
package com.solvetia.ai.iplay.vod;

import static com.solvetia.ai.iplay.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanvelor.model.VideoInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.VodPlayerActivity;
import com.solvetia.ai.iplay.db.HistoryManager;
import com.solvetia.ai.iplay.model.FeedbackInfo;
import com.solvetia.ai.iplay.util.AppConfig;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VodPlayerActivityTest extends VodTestSupport {

    /**
     * Reads the private player field by reflection; it is null until the activity has created the
     * player.
     */
    private static SimpleExoPlayer player(VodPlayerActivity activity) {
        return ReflectionHelpers.getField(activity, "player");
    }

    /**
     * Polls until the player exists and reports STATE_READY, then returns it; the null check comes
     * first so the state is read only once the field is set.
     */
    private static SimpleExoPlayer ready(VodPlayerActivity activity) {
        waitFor(() -> player(activity) != null && player(activity).getPlaybackState() == Player.STATE_READY);
        return player(activity);
    }

    /**
     * The URL the activity chose to play, read from its private playUrl field.
     */
    private static String playUrl(VodPlayerActivity activity) {
        return ReflectionHelpers.getField(activity, "playUrl");
    }

    // A p2p:// video starts through ForceTV (the overlay hides once ready); without ForceTV a media file plays from
    // the origin's movie or series folder, by mtype.
    @Test
    public void sourcesFollowP2pOriginAndMtype() {
        VodPlayerActivity p2p = start(VodPlayerActivity.class, "City Lights").get();
        ready(p2p);
        assertEquals(View.GONE, p2p.findViewById(R.id.loading).getVisibility());
        // A p2p video plays from ForceTV on localhost port 9906 instead of the origin.
        assertEquals("http://localhost:9906/5001/201.ts", playUrl(p2p));
        VodPlayerActivity movie = start(VodPlayerActivity.class, "Ocean Run").get();
        ready(movie);
        assertEquals("http://vod.example/movie/test/test/ocean_run.mp4", playUrl(movie));
        VodPlayerActivity series = start(VodPlayerActivity.class, "Harbor Street").get();
        ready(series);
        // Harbor Street plays from the series folder, while Ocean Run played from the movie
        // folder.
        assertEquals("http://vod.example/series/test/test/harbor_street_s01e01.mp4", playUrl(series));

        // With ForceTV turned on for the origin, Iron Valley too goes through localhost:9906, with
        // 301 in the path instead of a folder file.
        MyApplication.playOrgInfo.setIsForceTv(true);
        VodPlayerActivity forceTv = start(VodPlayerActivity.class, "Iron Valley").get();
        ready(forceTv);
        assertEquals("http://localhost:9906/5001/301.ts", playUrl(forceTv));
    }

    // Without ForceTV a media file that has no p2p address plays from the origin's folder too.
    @Test
    public void directFileWithoutP2pAddressPlays() {
        Intent intent = intent(VodPlayerActivity.class, "Ocean Run");
        ((VideoInfo) intent.getParcelableExtra("videoInfo")).setP2purl("");
        VodPlayerActivity activity = start(VodPlayerActivity.class, intent).get();
        ready(activity);
        assertEquals("http://vod.example/movie/test/test/ocean_run.mp4", playUrl(activity));
    }

    // A new intent while playing (the player is single-top) plays its video under its name.
    @Test
    public void aNewIntentPlaysItsVideo() {
        ActivityController<VodPlayerActivity> controller = start(VodPlayerActivity.class, "City Lights");
        VodPlayerActivity activity = controller.get();
        ready(activity);
        // Pause, newIntent, resume is the order the system uses to hand a new intent to a running
        // single-top activity; the same activity object is then awaited again.
        controller.pause().newIntent(intent(VodPlayerActivity.class, "Ocean Run")).resume();
        ready(activity);
        assertEquals("http://vod.example/movie/test/test/ocean_run.mp4", playUrl(activity));
        assertEquals("ocean_run.mp4", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
    }

    // A saved place offers resume or start over; while loading the rate line shows ForceTV's kbit/s / 8; the place
    // is saved each minute once ready and on pause; the end of the media deletes it and closes the player.
    @Test
    public void resumeRateLineHistorySavingAndEnd() {
        // A known 200000 ms duration lets the clock reach the end of the media later in the test.
        SimpleExoPlayer.addMediaDuration("http://localhost:9906/5001/201.ts", 200000);
        saveHistory(201, 95);
        ActivityController<VodPlayerActivity> controller = start(VodPlayerActivity.class, "City Lights");
        VodPlayerActivity activity = controller.get();
        AlertDialog resume = dialog();
        assertEquals("Continue from where you left off?", shadowOf(resume).getMessage().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        TextView rate = activity.findViewById(R.id.bitrateText);
        advance(1000);
        // 256KB/s is 2048 kbit/s divided by 8.
        waitFor(() -> "256KB/s".equals(rate.getText().toString()));

        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Continuing seeks to the saved 95 s.
        assertEquals(95, ready(activity).getCurrentPosition() / 1000);
        advance(60000);
        // 95 s plus one minute of playback: the once-a-minute save records 155.
        assertEquals(155, HistoryManager.getInstance().findHistory(201).getSeek());
        advance(2000);
        controller.pause();
        // Two more seconds and then a pause save 157.
        assertEquals(157, HistoryManager.getInstance().findHistory(201).getSeek());
        controller.stop().destroy();

        controller = start(VodPlayerActivity.class, "City Lights");
        // The negative button starts over from 0, within 100 ms.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, ready(controller.get()).getCurrentPosition(), 100);
        // At 199 s of the 200 s media the player is still open; one more second reaches the end.
        advance(199000);
        assertFalse(controller.get().isFinishing());
        advance(1000);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Reaching the end removed the saved place.
        assertNull(HistoryManager.getInstance().findHistory(201));
    }

    // Leaving while the resume prompt waits keeps the saved place.
    @Test
    public void leavingAtTheResumePromptKeepsThePlace() {
        saveHistory(201, 95);
        ActivityController<VodPlayerActivity> controller = start(VodPlayerActivity.class, "City Lights");
        dialog();
        // Pausing while the prompt waits leaves the saved 95 s as it was.
        controller.pause();
        assertEquals(95, HistoryManager.getInstance().findHistory(201).getSeek());
    }

    // MENU: a picked problem is reported once per five minutes: the JSON, encrypted, is POSTed to the feedback URL;
    // a FeedbackInfo event reports the same way.
    @Test
    public void reportIsEncryptedPostedAndCoolsDown() throws Exception {
        StandInServer server = server();
        VodPlayerActivity activity = start(VodPlayerActivity.class, "Ocean Run").get();
        ready(activity);
        // Picking item 2 reports exceptionId "3", as checked below.
        pick(activity, 2);
        assertEquals("Ocean Run(1),problem reported, thank you.", toastText(R.id.tv_msg));
        waitFor(() -> server.posts().size() == 1);
        assertEquals(AppConfig.ApiUrls.feedbackUrl, server.posts().get(0)[0]);
        String form = server.posts().get(0)[1];
        // The form's one field is JSONObject= followed by the URL-encoded Base64 payload;
        // substring(11) skips that 11-character prefix.
        assertTrue(form.startsWith("JSONObject="));
        byte[] sent = Base64.decode(URLDecoder.decode(form.substring(11), "UTF-8"), Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The MD5 digest is 16 bytes long, which makes an AES-128 key.
        byte[] key = MessageDigest.getInstance("MD5").digest("YOUR_ENCRYPTION_KEY".getBytes(StandardCharsets.UTF_8));
        // The payload's first 16 bytes are the IV and the rest is the ciphertext.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(sent, 16)));
        JSONObject json = new JSONObject(new String(cipher.doFinal(sent, 16, sent.length - 16), StandardCharsets.UTF_8));
        assertEquals("3", json.getString("exceptionId"));
        assertEquals(1, json.getInt("programId"));
        assertEquals("Ocean Run", json.getString("programName"));

        // A second pick within five minutes is refused with a toast and sends nothing.
        pick(activity, 0);
        String refused = activity.getString(R.string.tv_pb_report_exception_tips_2);
        assertEquals(refused, toastText(R.id.tv_msg));
        // A FeedbackInfo event passes through the same cool-down and is refused too.
        EventBus.getDefault().post(new FeedbackInfo(4, "Subtitles"));
        waitFor(() -> toastText(R.id.tv_msg).equals(refused));
        // Sleeping 300 ms gives a late post time to arrive, so a count of one shows that nothing
        // more was sent.
        Thread.sleep(300);
        assertEquals(1, server.posts().size());
    }

    // The subtitle button hides and shows subtitles; left/right seek through the controller; BACK asks first.
    @Test
    public void subtitleButtonSeekKeysAndBackDialog() {
        VodPlayerActivity activity = start(VodPlayerActivity.class, "City Lights").get();
        SimpleExoPlayer player = ready(activity);
        PlayerView playerView = activity.findViewById(R.id.player_view);
        TextView button = activity.findViewById(R.id.subtitleButton);
        button.performClick();
        assertEquals("Subtitles OFF", button.getText().toString());
        // Turning subtitles off makes their text transparent; turning them on restores white.
        assertEquals(Color.TRANSPARENT, playerView.getSubtitleView().getCurrentTextColor());
        button.performClick();
        assertEquals("Subtitles ON", button.getText().toString());
        assertEquals(Color.WHITE, playerView.getSubtitleView().getCurrentTextColor());

        // Thirty seconds of playback leave room to seek back with the left key.
        advance(30000);
        long position = player.getCurrentPosition();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right moves ahead by more than a second and brings up the controller.
        assertTrue(player.getCurrentPosition() > position + 1000);
        assertEquals(View.VISIBLE, playerView.getController().getVisibility());
        position = player.getCurrentPosition();
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(player.getCurrentPosition() < position);

        press(activity, KeyEvent.KEYCODE_BACK);
        key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
        AlertDialog exit = dialog();
        assertEquals("Are you sure you want to exit playback?", shadowOf(exit).getMessage().toString());
        assertFalse(activity.isFinishing());
        // The player finishes only after the positive button is clicked.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }
}
