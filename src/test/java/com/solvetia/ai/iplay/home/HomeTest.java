package com.solvetia.ai.iplay.home;

import static com.solvetia.ai.iplay.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvelor.jni.VideoApi;
import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.UserInfo;
import com.lanvelor.model.VodHpRecmdResp;
import com.lanvelor.model.VodRecmdDataResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.CategoryActivity;
import com.solvetia.ai.iplay.activity.FavoriteActivity;
import com.solvetia.ai.iplay.activity.HistoryActivity;
import com.solvetia.ai.iplay.activity.LiveIndexActivity;
import com.solvetia.ai.iplay.activity.MainActivity;
import com.solvetia.ai.iplay.activity.SearchActivity;
import com.solvetia.ai.iplay.activity.VodPlayerActivity;
import com.solvetia.ai.iplay.fragment.BaseFragment;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.ReLoginEvent;
import com.solvetia.ai.iplay.model.StateEvent;
import com.solvetia.ai.iplay.view.PosterFrameLayout;

import java.io.File;
import java.util.ArrayList;

import ev.player.util.PrefStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept so that closeHome can drive the lifecycle down and the D-pad test can give the window
     * focus.
     */
    private ActivityController<LiveIndexActivity> controller;
    private LiveIndexActivity home;
    /**
     * Robolectric's shadow of this Application records every activity started, which click() and
     * assertOpensDrama read.
     */
    private Application app;
    private StandInServer server;

    @Before
    public void startHome() throws Exception {
        // Every test reads data that comes from these stub files, so all expected names below
        // match that sample.
        server = StandInServer.start(new File("stubs/sample/www")).useAsProxy();
        app = MyApplication.getInstance();
        MyApplication.getInstance().initData();
        // MainActivity signs in before the home screen, and the Account tab needs the user.
        VideoApi api = MyApplication.getInstance().getVideoApi();
        api.autoLogin();
        MyApplication.getInstance().setUserInfo(new Gson().fromJson(api.getAccountInfo(), UserInfo.class));
        // Saved as a JSON array of names; liveDataReachesTheAppAndTabsSwitch relies on it when it
        // finds News One first in category 1001 with a count of 1.
        new PrefStore(app).put("favorite_names", "[\"News One\"]");
        // setup() creates, starts and resumes the activity and makes it visible; the pages are
        // only checked after waitFor sees them.
        controller = Robolectric.buildActivity(LiveIndexActivity.class).setup();
        home = controller.get();
        waitFor(() -> !home.getFragmentManager().getFragments().isEmpty());
        // Tests index pages by this order: 0 is Recommend, 2 Movies, 4 Anime and 7 Account.
        assertEquals(8, home.getFragmentManager().getFragments().size());
    }

    @After
    public void closeHome() {
        // Runs the activity through pause, stop and destroy in order before the stub server goes
        // away.
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Runs every task queued on the paused main looper, so clicks and key events take effect
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Keys of the remote go through the window, which moves the focus.
    private void press(int keyCode, int times) {
        // Each press is a DOWN then an UP event; press(KEYCODE_DPAD_RIGHT, 8) makes eight focus
        // moves.
        for (int i = 0; i < times; i++) {
            home.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            home.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            idle();
        }
    }

    private View tile(int id) {
        return home.findViewById(id);
    }

    /**
     * Returns null when the tile holds no drama, which tests use to assert an empty tile; the cast
     * requires the id to name a PosterFrameLayout.
     */
    private String name(int id) {
        DramaInfo info = ((PosterFrameLayout) tile(id)).getDramaInfo();
        return info == null ? null : info.getDname();
    }

    /**
     * Returns null if the click started nothing; getNextStartedActivity removes the Intent it
     * returns, so each call sees only starts that have not yet been read.
     */
    private Intent click(int id) {
        tile(id).performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A missing videoType extra reads as -1, so it fails against any expected type.
     */
    private void assertOpens(int id, Class<? extends Activity> target, String title, int videoType) {
        Intent intent = click(id);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(videoType, intent.getIntExtra("videoType", -1));
    }

    /**
     * Uses the same drama list for recommend, newest and hottest of movies, series and animes. For
     * example, data("[{\"dname\":\"Again\"}]") puts Again into all nine lists, so any tile that
     * reads any list shows it.
     */
    private static VodRecmdDataResp data(String dramas) {
        String list = "{\"recommend\":" + dramas + ",\"newest\":" + dramas + ",\"hottest\":" + dramas + "}";
        return new Gson().fromJson("{\"movies\":" + list + ",\"series\":" + list + ",\"animes\":" + list + "}",
                VodRecmdDataResp.class);
    }

    // Recommend: recommended movies and series with their names and posters; search, favourites and history.
    @Test
    public void recommendTabFillsTilesAndOpensScreens() throws Exception {
        // The poster image is the tile's first child and the label its second.
        ImageView poster = (ImageView) ((ViewGroup) tile(R.id.frame_movie_first)).getChildAt(0);
        // The poster loads after setup, so the test polls until a drawable is set.
        waitFor(() -> poster.getDrawable() != null);
        assertNotNull(poster.getDrawable());
        TextView label = (TextView) ((ViewGroup) tile(R.id.frame_movie_first)).getChildAt(1);
        assertEquals("Ocean Run", label.getText().toString());
        assertEquals("Last Train", name(R.id.frame_movie_fourth));
        assertEquals("Harbor Street", name(R.id.frame_series_first));
        assertEquals("Blue Coast", name(R.id.frame_series_third));
        assertOpens(R.id.main_layout_search, SearchActivity.class, "Recommended", 0);
        assertEquals(FavoriteActivity.class.getName(), click(R.id.main_layout_favorite).getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), click(R.id.main_layout_history).getComponent().getClassName());
        assertOpensDrama(R.id.frame_series_third);
    }

    // Recommend pads a short recommended list from newest, then hottest: movies to 4+, series to 3+.
    @Test
    public void recommendPadsShortListsFromNewestAndHottest() {
        // Trace: the movie list [R] is padded with newest N, then hottest H1 and H2, giving four
        // tiles R, N, H1, H2. The series list [S] takes SN and SN2 from newest and already reaches
        // three, so hottest SH is not used.
        VodRecmdDataResp data = new Gson().fromJson("{\"movies\":{\"recommend\":[{\"dname\":\"R\"}],"
                + "\"newest\":[{\"dname\":\"N\"}],\"hottest\":[{\"dname\":\"H1\"},{\"dname\":\"H2\"}]},"
                + "\"series\":{\"recommend\":[{\"dname\":\"S\"}],\"newest\":[{\"dname\":\"SN\"},{\"dname\":\"SN2\"}],"
                + "\"hottest\":[{\"dname\":\"SH\"}]}}", VodRecmdDataResp.class);
        // No idle follows, so the subscriber must refill the tiles during post itself.
        EventBus.getDefault().post(data);
        assertEquals("R", name(R.id.frame_movie_first));
        assertEquals("N", name(R.id.frame_movie_secnd));
        assertEquals("H1", name(R.id.frame_movie_third));
        assertEquals("H2", name(R.id.frame_movie_fourth));
        assertEquals("S", name(R.id.frame_series_first));
        assertEquals("SN", name(R.id.frame_series_secnd));
        assertEquals("SN2", name(R.id.frame_series_third));
    }

    // isOpenNewest 0 puts the homepage data on Recommend's movies, Newest and Series; isOpen 0 on
    // Recommend's series and Movies.
    @Test
    public void homepageSwitchesPickTheData() {
        VodHpRecmdResp hp = new VodHpRecmdResp();
        hp.setData(data("[{\"dname\":\"Home\"}]"));
        // The same hp object stays registered while its switches change below, so each post reads
        // the switch values at that moment.
        MyApplication.getInstance().setHpRecmd(hp);
        hp.setIsOpen(1);
        hp.setIsOpenNewest(0);
        EventBus.getDefault().post(data("[{\"dname\":\"Posted\"}]"));
        assertEquals("Home", name(R.id.frame_movie_first));
        assertEquals("Posted", name(R.id.frame_series_first));
        assertEquals("Home", name(R.id.big_main_top_left));
        assertEquals("Posted", name(R.id.movie_top));
        assertEquals("Home", name(R.id.frame_series_hottest_first));
        // Both switches flip, so every tile checked in the first half takes the other source.
        hp.setIsOpen(0);
        hp.setIsOpenNewest(1);
        EventBus.getDefault().post(data("[{\"dname\":\"Posted\"}]"));
        assertEquals("Posted", name(R.id.frame_movie_first));
        assertEquals("Home", name(R.id.frame_series_first));
        assertEquals("Posted", name(R.id.big_main_top_left));
        assertEquals("Home", name(R.id.movie_top));
        assertEquals("Posted", name(R.id.frame_series_hottest_first));
    }

    // Newest: newest movies on top, newest series below; a filled tile opens the drama, an empty one nothing.
    @Test
    public void newestTabFillsTilesAndOpensDrama() throws Exception {
        assertEquals("Night Market", name(R.id.big_main_top_left));
        assertEquals("Last Train", name(R.id.tv_enter_1));
        assertEquals("Blue Coast", name(R.id.big_main_bottom_left));
        // The bottom-right tile gets no drama, and clicking it starts no activity.
        assertNull(name(R.id.big_main_bottom_right));
        assertNull(click(R.id.big_main_bottom_right));
        assertOpensDrama(R.id.big_main_top_left);
    }

    // A filled tile goes through DetailLauncher, which plays the drama's one video.
    private void assertOpensDrama(int id) throws InterruptedException {
        // Captured before the click so that the played drama's did can be compared.
        DramaInfo drama = ((PosterFrameLayout) tile(id)).getDramaInfo();
        tile(id).performClick();
        // A one-element array lets the lambda keep the Intent it polls, because a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // Polls because the player start may come later than the click; each poll that returns an
        // Intent also removes it from the queue.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(VodPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        // Compares by did because the extra is unparcelled into a new object.
        assertEquals(drama.getDid(), ((DramaInfo) started[0].getParcelableExtra("dramaInfo")).getDid());
    }

    // Movies: the hottest movies; "more" opens the movie categories.
    @Test
    public void moviesTabFillsTilesAndOpensCategories() throws Exception {
        assertEquals("Ocean Run", name(R.id.movie_top));
        assertEquals("City Lights", name(R.id.movie_right_first_top));
        assertEquals("Night Market", name(R.id.movie_right_first_bottom));
        assertOpens(R.id.movie_more, CategoryActivity.class, "Movies", 1);
        assertOpensDrama(R.id.movie_right_first_bottom);
    }

    // Series: the hottest series; the category tile opens the series categories; empty tiles do nothing.
    @Test
    public void seriesTabFillsTilesAndOpensCategories() throws Exception {
        assertEquals("Harbor Street", name(R.id.frame_series_hottest_first));
        assertEquals("Blue Coast", name(R.id.frame_series_hottest_third));
        assertNull(name(R.id.frame_series_hottest_fifth));
        assertNull(click(R.id.frame_series_hottest_fifth));
        assertOpens(R.id.main_layout_series, CategoryActivity.class, "Series", 2);
        assertOpensDrama(R.id.frame_series_hottest_second);
    }

    // Anime: the hottest anime from the app's recommendation; "more" opens the anime categories.
    @Test
    public void animeTabFillsTilesAndOpensCategories() throws Exception {
        assertEquals("Sky Pirates", name(R.id.anime_top));
        assertEquals("Moon Garden", name(R.id.anime_right_top));
        assertNull(name(R.id.anime_right_bottom));
        assertOpens(R.id.anime_more, CategoryActivity.class, "Anime", 4);
        assertOpensDrama(R.id.anime_top);
    }

    // The live categories (favourites second) and their channels, and the play origin, reach the
    // app; a tab title shows its page.
    @Test
    public void liveDataReachesTheAppAndTabsSwitch() {
        // Index 1 is the favourites category, whose id is 1001; every category must have a channel
        // list.
        assertEquals(1001, MyApplication.liveCates.get(1).getCateid());
        for (LiveCateInfo cate : MyApplication.liveCates) {
            assertNotNull(MyApplication.liveChannelsByCate.get(cate.getCateid()));
        }
        // Category 1 holds three channels; the favourites list holds News One from the name saved
        // in startHome, and its num counts the favourites.
        assertEquals(3, MyApplication.liveChannelsByCate.get(1).size());
        assertEquals("News One", MyApplication.liveChannelsByCate.get(1001).get(0).getDname());
        assertEquals(1, MyApplication.liveCates.get(1).getNum());
        assertEquals("http://vod.example", MyApplication.playOrgInfo.getOrg());
        // Page 2 is Movies, which is not visible before its title is clicked.
        android.app.Fragment movies = home.getFragmentManager().getFragments().get(2);
        assertFalse(movies.getUserVisibleHint());
        // Focus inside the page that is left moves to the titles as the page hides.
        home.findViewById(R.id.main_layout_search).requestFocus();
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(2).performClick();
        // The tab switch runs through posted work, so the looper is idled first.
        idle();
        assertTrue(movies.getUserVisibleHint() && !movies.isHidden());
        assertFalse(home.getFragmentManager().getFragments().get(0).getUserVisibleHint());
    }

    // The focus starts on the first title; LEFT and RIGHT walk the titles, each showing its page,
    // to Account and back; DOWN enters the page shown and UP returns to its own title.
    @Test
    public void dpadWalksTheTitlesAndEntersAPage() {
        // Without window focus, key events would not move the focus.
        controller.windowFocusChanged(true);
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.home_tabs);
        android.app.Fragment account = home.getFragmentManager().getFragments().get(7);
        assertTrue(tabs.getChildAt(0).isFocused());
        // One press more than seven steps are needed, so focus must stay on the last title rather
        // than leave the row.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 8);
        assertTrue(tabs.getChildAt(7).isFocused() && account.getUserVisibleHint());
        press(KeyEvent.KEYCODE_DPAD_LEFT, 8);
        assertTrue(tabs.getChildAt(0).isFocused() && !account.getUserVisibleHint());
        // DOWN from the first title lands in Recommend's scroll view.
        press(KeyEvent.KEYCODE_DPAD_DOWN, 1);
        assertTrue(home.findViewById(R.id.main_scrollview).hasFocus());
        press(KeyEvent.KEYCODE_DPAD_UP, 1);
        assertTrue(tabs.getChildAt(0).isFocused());
    }

    // A page whose view is built again while the page lives (as in a pager) keeps taking the
    // recommendation on its new view; Live TV lists its categories once.
    @Test
    public void pagesBuiltAgainKeepTakingTheRecommendation() {
        android.app.FragmentManager fm = home.getFragmentManager();
        // The category count is taken before the rebuild so that a duplicated list would show.
        int cates = ((ListView) home.findViewById(R.id.cate_lv)).getCount();
        // The list is copied because detach and attach change the manager's fragments; the first
        // six pages (0 to 5) are rebuilt, leaving pages 6 and 7.
        for (android.app.Fragment page : new ArrayList<>(fm.getFragments()).subList(0, 6)) {
            // commitNow destroys and recreates each view synchronously, before the next page is
            // handled.
            fm.beginTransaction().detach(page).commitNow();
            fm.beginTransaction().attach(page).commitNow();
        }
        EventBus.getDefault().post(data("[{\"dname\":\"Again\"}]"));
        assertEquals("Again", name(R.id.frame_movie_first));
        assertEquals("Again", name(R.id.movie_top));
        assertEquals("Again", name(R.id.frame_series_hottest_first));
        // An unchanged count shows that the Live TV page, index 5, did not add its categories a
        // second time.
        assertEquals(cates, ((ListView) home.findViewById(R.id.cate_lv)).getCount());
    }

    // Focus entering Movies or Anime scrolls its row to the end.
    @Test
    public void focusEnteringARowScrollsItToTheEnd() {
        // Pairs of a page index and its row's scroll view id: Movies at 2, Anime at 4.
        int[][] rows = {{2, R.id.scroll_movie}, {4, R.id.hscroll}};
        for (int[] row : rows) {
            ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(row[0]).performClick();
            idle();
            ((BaseFragment) home.getFragmentManager().getFragments().get(row[0])).onFocusEnter();
            HorizontalScrollView view = home.findViewById(row[1]);
            // The scroll runs as posted work, so the looper is idled before the offset is read.
            idle();
            assertTrue(view.getScrollX() > 0);
        }
    }

    // Signing in again or a failed state check returns to MainActivity.
    @Test
    public void accountEventsReturnToMainActivity() {
        EventBus.getDefault().post(new StateEvent(-1, 106));
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The activity is finishing but not yet destroyed, so it still handles the ReLoginEvent
        // posted next.
        assertTrue(home.isFinishing());
        EventBus.getDefault().post(new ReLoginEvent());
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
