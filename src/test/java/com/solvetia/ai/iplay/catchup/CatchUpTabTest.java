/*
 * Tests the catch-up tab, HomePlayBackFragment, against files that StandInServer serves from a
 * TemporaryFolder. streams() writes the channel list, guide() writes one channel's programme guide
 * for one day, and openTab() hosts the fragment and waits until the first guide has loaded.
 * titles() and expect() read the shown programme titles back, and click() picks list rows. Each
 * test object takes a fresh id prefix, so its guide paths never meet another test's.
 */
package com.solvetia.ai.iplay.catchup;

import static com.solvetia.ai.iplay.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VideoInfo;
import com.lzy.okgo.OkGo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.EpgItem;
import com.solvetia.ai.iplay.playback.HomePlayBackFragment;
import com.solvetia.ai.iplay.playback.IjkPlayBackPlayerActivity;

import ev.player.view.MyViedeoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CatchUpTabTest {
    /**
     * Guide files live at GUIDES + "<id>-<channel>/<yyyyMMdd>.json".
     */
    private static final String GUIDES = "epg.iptv.example/epg0/america/playback/";
    private static int run;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    // guides are cached by path for the whole JVM: each test uses its own channel ids
    private final String id = "ch" + (++run) + "x" + System.nanoTime();
    private AdapterView<ListAdapter> channels, days, programmes;
    private View arrow;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        MyApplication.getInstance().initData();
        // A fresh server for each test serves that test's folder and is stopped in tearDown.
        server = StandInServer.start(folder.getRoot()).useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void write(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        // Parent directories are made as needed, and Files.write replaces an existing file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    // channel i has stream id 100+i and EPG id <id>-i
    private void streams(int count) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            // streams(2), for example, writes two entries: stream 100 "Channel 0" with EPG id
            // <id>-0, and stream 101 "Channel 1" with EPG id <id>-1.
            json.append(i == 0 ? "" : ",").append("{\"stream_id\":").append(100 + i).append(",\"name\":\"Channel ")
                    .append(i).append("\",\"epg_channel_id\":\"").append(id).append('-').append(i).append("\"}");
        }
        write("api.iptv.example/player_api.php", json.append("]").toString());
    }

    private File guide(int channel, int daysAgo, String... titles) throws Exception {
        StringBuilder json = new StringBuilder("{\"epgList\":[");
        for (int i = 0; i < titles.length; i++) {
            // Titles take consecutive slots: the first runs 18:00:00 -- 19:30:00, the second
            // 19:00:00 -- 20:30:00, and so on.
            json.append(i == 0 ? "" : ",").append("{\"time\":\"").append(18 + i).append(":00:00 -- ")
                    .append(19 + i).append(":30:00\",\"title\":\"").append(titles[i]).append("\"}");
        }
        String path = GUIDES + id + "-" + channel + "/"
                + HomePlayBackFragment.getDateString(daysAgo).replace("-", "") + ".json";
        write(path, json.append("]}").toString());
        return new File(folder.getRoot(), path);
    }

    @SuppressWarnings("unchecked")
    private void openTab() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new HomePlayBackFragment()).commitNow();
        channels = (AdapterView<ListAdapter>) host.findViewById(R.id.grid_channels);
        days = (AdapterView<ListAdapter>) host.findViewById(R.id.grid_date);
        programmes = (AdapterView<ListAdapter>) host.findViewById(R.id.grid_programs);
        arrow = host.findViewById(R.id.iv_arrow);
        // The tab asks for the first guide twice: both answers are in before the test goes on.
        waitFor(() -> programmes.getAdapter() != null && programmes.getCount() > 0
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(AdapterView<ListAdapter> list, int position) {
        // The position doubles as the row id.
        list.performItemClick(null, position, position);
    }

    private String titles() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < programmes.getCount(); i++) {
            text.append(i == 0 ? "" : ",").append(((EpgItem) programmes.getItemAtPosition(i)).getTitle());
        }
        return text.toString();
    }

    // waits for the guide list to show the given titles ("" = empty)
    private void expect(String titles) {
        waitFor(() -> titles.equals(titles()));
    }

    @Test
    public void channelsListedAndFirstChannelsGuideOfYesterdayShown() throws Exception {
        streams(3);
        guide(0, 1, "News", "Sport");
        guide(0, 2, "Old news");
        openTab();
        assertEquals(3, channels.getCount());
        // The day list holds 7 entries however many guides exist.
        assertEquals(7, days.getCount());
        // Only yesterday's guide shows; the guide from two days ago is not loaded until that day
        // is picked.
        expect("News,Sport");
    }

    @Test
    public void choosingAnotherChannelOrDayLoadsItsGuide() throws Exception {
        streams(3);
        guide(0, 1, "News");
        guide(1, 1, "Film");
        guide(1, 3, "Older film", "Quiz");
        openTab();
        click(channels, 1);
        expect("Film");
        // Day row 2 brings the guide from three days ago, so row p stands for p+1 days ago.
        click(days, 2);
        expect("Older film,Quiz");
    }

    @Test
    public void guideFetchedWithinHalfAnHourComesFromTheCache() throws Exception {
        streams(2);
        File first = guide(0, 1, "News");
        guide(1, 1, "Film");
        openTab();
        // With channel 0's file deleted, its guide can only come back from the cache when channel
        // 0 is picked again.
        assertTrue(first.delete());
        click(channels, 1);
        expect("Film");
        click(channels, 0);
        expect("News");
    }

    @Test
    public void failedGuideRequestEmptiesTheList() throws Exception {
        streams(2);
        guide(0, 1, "News");
        openTab();
        click(channels, 1);
        // Channel 1 has no guide file, so its request fails and the list ends up empty.
        expect("");
    }

    @Test
    public void arrowShowsWhileMoreChannelsLieBelow() throws Exception {
        // 40 channels do not all fit, so the arrow shows; selecting the last row hides it, and
        // selecting the first brings it back.
        streams(40);
        guide(0, 1, "News");
        openTab();
        assertEquals(View.VISIBLE, arrow.getVisibility());
        channels.setSelection(39);
        waitFor(() -> arrow.getVisibility() == View.INVISIBLE);
        channels.setSelection(0);
        waitFor(() -> arrow.getVisibility() == View.VISIBLE);
    }

    @Test
    public void programmeClickPlaysItsTimeshiftAddress() throws Exception {
        streams(2);
        guide(0, 1, "News", "Film");
        openTab();
        click(programmes, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(IjkPlayBackPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // "19:00:00 -- 20:30:00" of yesterday on stream 100
        assertEquals("http://api.iptv.example:7000/streaming/timeshift.php?username=YOUR_USERNAME"
                        + "&password=YOUR_PASSWORD&stream=100&start=" + HomePlayBackFragment.getDateString(1)
                        + ":19-00&duration=90",
                ((VideoInfo) intent.getParcelableExtra("videoInfo")).getP2purl());
        assertEquals(1, ((DramaInfo) intent.getParcelableExtra("dramaInfo")).getMtype());

        IjkPlayBackPlayerActivity player = Robolectric.buildActivity(IjkPlayBackPlayerActivity.class, intent).setup().get();
        MyViedeoView video = (MyViedeoView) player.findViewById(R.id.playback_video);
        // The player hands the same address to its MyViedeoView and starts playback.
        assertEquals(((VideoInfo) intent.getParcelableExtra("videoInfo")).getP2purl(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void programmePastMidnightRunsIntoTheNextDay() throws Exception {
        streams(1);
        // guide(0, 1) with no titles only creates the file, which is then overwritten with one
        // programme that crosses midnight.
        Files.writeString(guide(0, 1).toPath(), "{\"epgList\":[{\"time\":\"23:30:00 -- 00:30:00\",\"title\":\"Late\"}]}");
        openTab();
        click(programmes, 0);
        String address = ((VideoInfo) shadowOf(host).getNextStartedActivity().getParcelableExtra("videoInfo")).getP2purl();
        // 23:30 to 00:30 gives 60 minutes rather than a negative span, because the end falls on
        // the next day.
        assertTrue(address, address.endsWith(":23-30&duration=60"));
    }
}
