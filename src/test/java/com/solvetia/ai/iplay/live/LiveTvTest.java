/*
 * Robolectric tests of the home screen's Live TV page and the player it launches, run against the
 * same stub server. signIn loads the data, signs in, stores the user and resets the static
 * vipEnabled and currentLiveCate flags, which would otherwise carry over between tests. Tests call
 * showTab, pick categories by click or D-pad, and read the channel grid through its adapter. Long
 * presses toggle favourites in category 1001. A channel click saves its position in PrefStore and
 * starts MyPlayerActivity, which is built from that Intent to check the video path. Some tests
 * rewrite the sample named by the videoapi.data property, which stopServer restores.
 */
package com.solvetia.ai.iplay.live;

import static com.solvetia.ai.iplay.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvelor.jni.VideoApi;
import com.lanvelor.model.UserInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.LiveIndexActivity;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.util.SessionUtils;

import ev.player.MyPlayerActivity;
import ev.player.dialog.PlayerDialog;
import ev.player.util.PrefStore;
import ev.player.view.MyViedeoView;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    /**
     * Holds the rewritten sample; the rule deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Read once per test instance, so stopServer can restore the path that vipBeforeSports
     * replaces.
     */
    private final String sampleData = System.getProperty("videoapi.data");
    private StandInServer server;
    private ActivityController<LiveIndexActivity> controller;
    private LiveIndexActivity home;
    private ListView cates;
    private GridView grid;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start(new File("stubs/sample/www")).useAsProxy();
        MyApplication.getInstance().initData();
        VideoApi api = MyApplication.getInstance().getVideoApi();
        api.autoLogin();
        MyApplication.getInstance().setUserInfo(new Gson().fromJson(api.getAccountInfo(), UserInfo.class));
        // These fields are static, so each test starts with VIP hidden and no current category.
        MyApplication.vipEnabled = false;
        MyApplication.currentLiveCate = null;
    }

    @After
    public void stopServer() {
        // Stays null in tests that never call showTab, such as the dialog test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.setProperty("videoapi.data", sampleData);
    }

    // The sample with the VIP category (password 8888) listed before Sports (password "0").
    private void vipBeforeSports() throws Exception {
        // Parses the original sample each time, so earlier rewrites do not carry over.
        JsonObject data = JsonParser.parseReader(new FileReader(sampleData)).getAsJsonObject();
        JsonArray cates = data.getAsJsonArray("liveCates");
        // remove(2) takes out the category at index 2, and add appends it at the end of the list.
        cates.add(cates.remove(2));
        File file = folder.newFile();
        Files.writeString(file.toPath(), data.toString());
        // The property is pointed at the copy before initData runs again, so the app reloads the
        // reordered categories.
        System.setProperty("videoapi.data", file.getPath());
        MyApplication.getInstance().initData();
    }

    // The home screen loads the live data, then its Live TV tab is chosen.
    private void showTab() throws Exception {
        // Window focus is needed for the D-pad; the category list may appear after setup, so the
        // test waits for it.
        controller = Robolectric.buildActivity(LiveIndexActivity.class).setup().windowFocusChanged(true);
        home = controller.get();
        waitFor(() -> home.findViewById(R.id.cate_lv) != null);
        liveTab();
        // Looked up after the tab is shown, so these are the page's own list and grid.
        cates = (ListView) home.findViewById(R.id.cate_lv);
        grid = (GridView) home.findViewById(R.id.channel_grid);
    }

    private void liveTab() {
        // D-pad focus on a tab title shows its page.
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(5).requestFocus();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each name ends with ';', so an empty grid gives "" and two channels give "A;B;".
     */
    private String names() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(((LiveChannelInfo) grid.getAdapter().getItem(i)).getDname()).append(';');
        }
        return sb.toString();
    }

    // OK on a category: the D-pad selection moves there, then the click.
    private void clickCate(int position) {
        // Setting the selection first matches a D-pad OK press, where the selected row is the one
        // clicked.
        cates.setSelection(position);
        cates.performItemClick(null, position, position);
        idle();
    }

    private void longPress(int position) {
        // Calls the listener directly with no view, since the handler only needs the position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
    }

    // A key of the remote goes through the window, which moves the focus.
    private void dpad(int keyCode) {
        home.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        home.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    @Test
    public void categoryClickOrDpadFillsGridWithCurrentChannelMarked() throws Exception {
        showTab();
        // No idle is needed here: the grid fills during the click.
        cates.performItemClick(null, 2, 2);
        assertEquals("Sport Live;Match Centre;", names());
        clickCate(0);
        assertEquals("News One;World Report;Local Info;", names());
        // Plays World Report, the second channel of category 0, which makes it the current channel
        // marked later.
        grid.performItemClick(null, 1, 1);

        cates.requestFocus();
        // Two DOWN presses from category 0 reach Sports at index 2; two UP presses return to
        // category 0.
        dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Sport Live;Match Centre;", names());
        dpad(KeyEvent.KEYCODE_DPAD_UP);
        dpad(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("News One;World Report;Local Info;", names());
        Adapter adapter = grid.getAdapter();
        // Only position 1, the channel played, is drawn activated.
        assertTrue(adapter.getView(1, null, grid).isActivated());
        assertFalse(adapter.getView(0, null, grid).isActivated());
    }

    // RIGHT from the categories and LEFT from the grid's first column stay in the page, also
    // after the second channel of another category was played.
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    public void dpadMovesBetweenCategoriesAndGrid() throws Exception {
        showTab();
        clickCate(0);
        grid.performItemClick(null, 1, 1);
        cates.requestFocus();
        dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Sport Live;Match Centre;", names());
        dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(grid.isFocused());
        dpad(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(cates.isFocused());
    }

    @Test
    public void vipCategoryHiddenUntilVipEnabled() throws Exception {
        showTab();
        // Three categories are shown while the VIP category is hidden.
        assertEquals(3, cates.getAdapter().getCount());

        // Enabling VIP alone does not refresh the list; the page has to be shown again.
        MyApplication.vipEnabled = true;
        // Focus moves up to the first tab title, which shows that page, then back to Live TV.
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(0).requestFocus();
        liveTab();
        assertEquals(4, cates.getAdapter().getCount());
        assertEquals("VIP", ((LiveCateInfo) cates.getAdapter().getItem(3)).getCatename());
    }

    @Test
    public void longPressAddsThenRemovesFavouriteKeptAcrossStarts() throws Exception {
        showTab();
        clickCate(0);
        longPress(0);
        // The same list object is later seen to be empty, so removal changes it in place.
        List<LiveChannelInfo> favourites = MyApplication.liveChannelsByCate.get(1001);
        assertEquals("News One", favourites.get(0).getDname());
        assertEquals(1, MyApplication.liveCates.get(1).getNum());
        // The favourites category at index 1 now lists the one channel added.
        clickCate(1);
        assertEquals("News One;", names());

        // A new start restores the favourites from PrefStore.
        SessionUtils.favoriteNames.clear();
        List<LiveChannelInfo> news = MyApplication.liveChannelsByCate.get(1);
        assertEquals("News One", SessionUtils.favoriteChannels(news).get(0).getDname());

        clickCate(1);
        // A long press on a channel in favourites removes it from the list, from the count and
        // from the stored names.
        longPress(0);
        assertTrue(favourites.isEmpty());
        assertEquals("", names());
        assertEquals(0, MyApplication.liveCates.get(1).getNum());
        assertTrue(SessionUtils.favoriteChannels(news).isEmpty());
    }

    @Test
    public void favouritesRefuseClassify21And1AndPasswordCategories() throws Exception {
        MyApplication.vipEnabled = true;
        showTab();
        clickCate(0);
        longPress(2); // Local Info, classify 21
        clickCate(2);
        longPress(1); // Match Centre, classify 1
        clickCate(3);
        longPress(0); // Premium Cinema, category password 8888
        // None of the three refused channels reached the favourites.
        assertTrue(MyApplication.liveChannelsByCate.get(1001).isEmpty());

        clickCate(2);
        longPress(0); // Sport Live: password "0" counts as none
        assertEquals("Sport Live", MyApplication.liveChannelsByCate.get(1001).get(0).getDname());
    }

    /**
     * Shows the tab, plays one channel, checks what was saved, then builds the player from the
     * Intent that was started.
     */
    private ActivityController<MyPlayerActivity> clickChannel(int cate, int channel) throws Exception {
        showTab();
        clickCate(cate);
        grid.performItemClick(null, channel, channel);
        PrefStore prefs = new PrefStore(home);
        // The saved category index must map to the same LiveCateInfo object shown at that row;
        // parseInt throws if the key was not saved.
        assertSame(cates.getAdapter().getItem(cate), MyApplication.liveCates.get(Integer.parseInt(prefs.get("channel_classifyid"))));
        assertEquals(channel + "", prefs.get("channel_index"));
        Intent started = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started Intent gives the player its extras.
        ActivityController<MyPlayerActivity> player = Robolectric.buildActivity(MyPlayerActivity.class, started).setup();
        idle();
        return player;
    }

    /**
     * The shadow exposes the path and playback state that the player set on its video view.
     */
    private static ShadowVideoView video(Activity player) {
        return shadowOf((MyViedeoView) player.findViewById(R.id.live_video_view));
    }

    @Test
    public void clickPlaysP2PChannelAtTheAddressTheEngineReports() throws Exception {
        // The P2P engine is started first; the expected address is on localhost port 8902 and ends
        // with the channel's tvbus id and index.m3u8.
        MyApplication.getInstance().initTvbus();
        MyPlayerActivity player = clickChannel(0, 1).get(); // World Report, tvbus://1a2b3c
        assertEquals("http://localhost:8902/1a2b3c/index.m3u8", video(player).getVideoPath());
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
    }

    @Test
    public void clickPlaysDirectAddress() throws Exception {
        MyPlayerActivity player = clickChannel(2, 0).get(); // Sport Live
        assertEquals("http://live.example/sport/index.m3u8", video(player).getVideoPath());
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
    }

    // Sports follows the hidden VIP category: its channel plays and is favourited.
    @Test
    public void categoryAfterHiddenVipPlaysAndFavouritesItsChannel() throws Exception {
        // With VIP hidden, Sports is shown at row 2 although it is no longer at index 2 in the
        // data.
        vipBeforeSports();
        MyPlayerActivity player = clickChannel(2, 0).get();
        assertEquals("http://live.example/sport/index.m3u8", video(player).getVideoPath());
        longPress(0);
        assertEquals("Sport Live", MyApplication.liveChannelsByCate.get(1001).get(0).getDname());
    }

    // The category picker that the Account tab opens (request 103).
    @Test
    public void playerDialogMarksCurrentAndConfirmsOnlyOnPick() {
        // No activity loads the categories in this test, so the list is filled straight from the
        // API.
        MyApplication.liveCates.clear();
        MyApplication.liveCates.addAll(MyApplication.getInstance().getVideoApi().getLiveCates());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerDialog dialog = new PlayerDialog(activity, 103);
        // Given the category at index 2, the dialog checks row 2; cancelling leaves it
        // unconfirmed.
        dialog.showCategories(MyApplication.liveCates.get(2));
        ListView list = (ListView) dialog.findViewById(R.id.player_cate_lv);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(2, list.getCheckedItemPosition());
        dialog.cancel();
        assertFalse(dialog.isConfirmed());

        // With no current category passed, clicking row 0 confirms, closes the dialog and makes
        // that category current.
        dialog.showCategories(null);
        list.performItemClick(null, 0, 0);
        assertTrue(dialog.isConfirmed());
        assertFalse(dialog.isShowing());
        assertSame(MyApplication.liveCates.get(0), MyApplication.currentLiveCate);
    }
}
