/*
 * Tests the browse screens opened from the home tiles: categories, search, favourites and history.
 * start() builds each screen with a title and an optional videoType, and names() reads a list by
 * rendering each adapter row. setUp reinitialises the shared MyApplication, and tearDown empties
 * its static live-channel maps, which would otherwise outlive a test. Drama clicks are checked by
 * assertDetailStarted, which waits for the VOD player to start and checks its drama and video
 * extras.
 */
package com.solvetia.ai.iplay.browse;

import static com.solvetia.ai.iplay.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelor.jni.VideoApi;
import com.lanvelor.model.DramaInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.CategoryActivity;
import com.solvetia.ai.iplay.activity.FavoriteActivity;
import com.solvetia.ai.iplay.activity.HistoryActivity;
import com.solvetia.ai.iplay.activity.SearchActivity;
import com.solvetia.ai.iplay.activity.VodPlayerActivity;
import com.solvetia.ai.iplay.db.HistoryManager;
import com.solvetia.ai.iplay.model.DramaHistory;

import ev.player.MyPlayerActivity;
import ev.player.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {
    private MyApplication app;

    @Before
    public void setUp() {
        app = MyApplication.getInstance();
        app.initData();
    }

    @After
    public void tearDown() {
        // liveCates and liveChannelsByCate are static, so the favourites test's entries would
        // otherwise reach later tests.
        MyApplication.liveCates.clear();
        MyApplication.liveChannelsByCate.clear();
    }

    // MoviesFragment's "more" tile: the movie categories, the first one's dramas, another category's
    // on a click, each fetched once into MyApplication; a drama's click reaches DetailLauncher.
    @Test
    public void categoryListsMovieCategoriesAndTheirDramas() throws Exception {
        final Activity activity = start(CategoryActivity.class, "Movies", 1);
        final AdapterView<?> grid = activity.findViewById(R.id.drama_grid);
        // Dramas arrive asynchronously, and waitFor idles the main looper until the grid fills.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        AdapterView<?> cates = activity.findViewById(R.id.category_list);
        assertEquals("[Action, Comedy]", names(cates));
        assertEquals("[Ocean Run, Iron Valley, Night Market]", names(grid));

        // With a null view, performItemClick passes only the position and id to the list's click
        // listener.
        cates.performItemClick(null, 1, 1);
        waitFor(() -> names(grid).equals("[City Lights, Last Train]"));
        cates.performItemClick(null, 0, 0);
        // Checked at once without waiting, because the first category's dramas are already kept.
        assertEquals("[Ocean Run, Iron Valley, Night Market]", names(grid));
        // The kept lists hold 2 movie categories and 3 dramas after the screen has visited both
        // categories.
        assertEquals(2, app.getVodCates(1).size());
        assertEquals(3, app.getDramas(11).size());

        // Opened again, the screen uses what is kept and the kept lists do not grow.
        Activity again = start(CategoryActivity.class, "Movies", 1);
        assertEquals(2, ((AdapterView<?>) again.findViewById(R.id.category_list)).getAdapter().getCount());
        assertEquals(3, ((AdapterView<?>) again.findViewById(R.id.drama_grid)).getAdapter().getCount());
        assertEquals(2, app.getVodCates(1).size());
        assertEquals(3, app.getDramas(11).size());

        // The click goes to the first screen's grid; Ocean Run, its first row, is drama 1.
        grid.performItemClick(null, 0, 0);
        assertDetailStarted(1);
    }

    // RecommendFragment's search tile (all types): typed text finds dramas of every type, an empty
    // field searches nothing; a click reaches DetailLauncher.
    @Test
    public void searchFindsDramasByPartOfTheName() throws Exception {
        final Activity activity = start(SearchActivity.class, "Recommended", 0);
        EditText edit = activity.findViewById(R.id.search_edit);
        final AdapterView<?> grid = activity.findViewById(R.id.drama_grid);

        edit.setText("st");
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // Matching ignores case: Last Train and Blue Coast contain "st", while Harbor Street and
        // North Station match only through "St".
        assertEquals("[Last Train, Harbor Street, North Station, Blue Coast]", names(grid));

        edit.setText("  ");
        // Blank text clears the grid at once with no wait, because nothing is searched.
        assertEquals(0, grid.getAdapter().getCount());

        edit.setText("moon");
        // "moon" matches exactly one drama, drama 10.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        assertDetailStarted(10);
    }

    // RecommendFragment's favourites tile: the channels of category 1001; a click stores the
    // favourites' category index and the channel's position and starts the live player.
    @Test
    public void favoriteListsFavouriteChannelsAndPlaysOne() throws Exception {
        VideoApi videoApi = app.getVideoApi();
        // Favourites are seeded by hand: the live categories, and under 1001 the channels that
        // getLiveChannels(2) returns.
        MyApplication.liveCates.addAll(videoApi.getLiveCates());
        MyApplication.liveChannelsByCate.put(1001, new ArrayList<>(videoApi.getLiveChannels(2)));

        // videoType -1 leaves the extra out.
        Activity activity = start(FavoriteActivity.class, "Recommended", -1);
        AdapterView<?> list = activity.findViewById(R.id.browse_list);
        assertEquals("[Sport Live, Match Centre]", names(list));

        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Recommended", started.getStringExtra("title"));
        assertEquals(0, started.getIntExtra("videoType", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PrefStore prefs = new PrefStore(activity);
        // Row 1 was clicked, and category 1001 sits at index 1 among liveCates here, so both
        // stored values are "1".
        assertEquals("1", prefs.get("channel_classifyid"));
        assertEquals("1", prefs.get("channel_index"));
    }

    // RecommendFragment's history tile: the rows the players saved, newest first; a row opens its drama.
    @Test
    public void historyListsSavedVideosNewestFirst() throws Exception {
        // Saved out of order: Harbor Street is the older of the two, so a newest-first list puts
        // Ocean Run on top.
        HistoryManager.getInstance().saveHistory(history(6, "Harbor Street", 2, 601, "2024-05-01 20:00"));
        HistoryManager.getInstance().saveHistory(history(1, "Ocean Run", 1, 101, "2024-05-02 21:00"));

        Activity activity = start(HistoryActivity.class, "Recommended", -1);
        AdapterView<?> list = activity.findViewById(R.id.browse_list);
        assertEquals("[Ocean Run, Harbor Street]", names(list));

        list.performItemClick(null, 0, 0);
        assertDetailStarted(1);
    }

    // A row as VodPlayerActivity saves it: the drama in id/dramaid, the video in cateid.
    static DramaHistory history(int did, String name, int mtype, int videoId, String date) {
        // id and dramaid both take did, mtype goes into videotype, and season, episode and seek
        // are fixed at 1, 1 and 30.
        DramaHistory history = new DramaHistory();
        history.setId(did);
        history.setDramaid(did);
        history.setDramaname(name);
        history.setVideotype(mtype);
        history.setImage("http://img.example/posters/" + did + ".png");
        history.setSeason(1);
        history.setNum(1);
        history.setCateid(videoId);
        history.setDate(date);
        history.setSeek(30);
        return history;
    }

    static Activity start(Class<? extends Activity> screen, String title, int videoType) {
        Intent intent = new Intent(MyApplication.getInstance(), screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        // A negative videoType leaves the extra out, so the screen falls back to its own default.
        if (videoType >= 0) {
            intent.putExtra("videoType", videoType);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idled once more, so work posted during setup runs before callers read the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // The names the list shows, as its adapter draws them.
    static String names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so the text is what the adapter
            // produces for that position.
            View item = list.getAdapter().getView(i, null, (ViewGroup) list);
            names.add(((TextView) item.findViewById(R.id.item_name)).getText().toString());
        }
        return names.toString();
    }

    // DetailLauncher starts the VOD player (the default type, 20) with the drama and its video.
    static void assertDetailStarted(int did) throws Exception {
        ShadowApplication shadowApp = shadowOf(MyApplication.getInstance());
        // The start comes after asynchronous loading, so the code waits by peeking without taking
        // the intent; the next line takes it.
        waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(did, ((DramaInfo) started.getParcelableExtra("dramaInfo")).getDid());
        assertNotNull(started.getParcelableExtra("videoInfo"));
    }
}
