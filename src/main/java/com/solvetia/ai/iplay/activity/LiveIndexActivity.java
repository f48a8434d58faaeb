package com.solvetia.ai.iplay.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.jni.VideoApi;
import com.lanvelor.model.VodHpRecmdResp;
import com.lanvelor.model.VodRecmdDataResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.fragment.AboutFragment;
import com.solvetia.ai.iplay.fragment.AnimeFragment;
import com.solvetia.ai.iplay.fragment.BaseFragment;
import com.solvetia.ai.iplay.fragment.MoviesFragment;
import com.solvetia.ai.iplay.fragment.NewLiveTVFragment;
import com.solvetia.ai.iplay.fragment.NewestFragment;
import com.solvetia.ai.iplay.fragment.RecommendFragment;
import com.solvetia.ai.iplay.fragment.SeriesFragment;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.model.ReLoginEvent;
import com.solvetia.ai.iplay.model.StateEvent;
import com.solvetia.ai.iplay.playback.HomePlayBackFragment;
import com.solvetia.ai.iplay.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen that MainActivity opens after sign-in: a row of tab titles over the eight tab
 * pages. The home data is loaded off the main thread first; the pages are created once it is in
 * MyApplication (the Live TV page reads the categories when its view is built), and the
 * recommendation is posted after they have registered for it. The D-pad walks the titles, each
 * showing its page; DOWN enters the page shown, and UP out of it returns to its title.
 */
public class LiveIndexActivity extends BaseActivity {
    /**
     * Must equal FavoriteActivity's FAVORITE_CATE_ID. That screen reads the favourites from the
     * key written below.
     */
    private static final int FAVORITE_CATE = 1001;

    /**
     * Index i here is page i in showPages. currentTab indexes tabViews and fragments alike, so the
     * two orders must stay aligned.
     */
    private final int[] tabTitles = {R.string.recommend_title, R.string.main_tab_newest,
            R.string.vod_title_movie, R.string.series_title, R.string.vod_title_animation,
            R.string.home_tab_live, R.string.home_tab_playback, R.string.home_tab_account};
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Stays -1 until the first page is shown. dispatchKeyEvent leaves keys alone while it is
     * negative.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_index);
        LinearLayout tabRow = (LinearLayout) findViewById(R.id.home_tabs);
        for (int i = 0; i < tabTitles.length; i++) {
            final int index = i;
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.home_tab_item, tabRow, false);
            tab.setText(tabTitles[i]);
            // The window's first focus goes to the first title.
            if (i == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) tab.setFocusedByDefault(true);
            // A title that is clicked usually gains focus as well. The second selectTab returns
            // early because index equals currentTab.
            tab.setOnClickListener(v -> selectTab(index));
            tab.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) selectTab(index);
            });
            tabRow.addView(tab);
            tabViews.add(tab);
        }
        // Every VideoApi call below blocks. The pages are only created in the callback once the
        // data is in MyApplication.
        new Thread(this::loadHomeData).start();
    }

    private void loadHomeData() {
        MyApplication app = MyApplication.getInstance();
        VideoApi api = app.getVideoApi();
        VodHpRecmdResp hpRecmd = api.getHpRecmd();
        VodRecmdDataResp recmdData = api.getRecmdData();
        app.setHpRecmd(hpRecmd);
        app.setRecmdData(recmdData);
        MyApplication.playOrgInfo = api.getPlayOrgInfo();

        List<LiveCateInfo> cates = api.getLiveCates();
        List<LiveChannelInfo> allChannels = new ArrayList<>();
        LiveCateInfo favoriteCate = null;
        // Category 1001 is not fetched from VideoApi. Its list is built from the channels of all
        // the others.
        for (LiveCateInfo cate : cates) {
            if (cate.getCateid() == FAVORITE_CATE) {
                favoriteCate = cate;
            } else {
                List<LiveChannelInfo> channels = api.getLiveChannels(cate.getCateid());
                MyApplication.liveChannelsByCate.put(cate.getCateid(), channels);
                allChannels.addAll(channels);
            }
        }
        // The favourites are the saved ones among all channels; the Live TV page counts them in
        // the second category.
        if (favoriteCate != null) {
            List<LiveChannelInfo> favorites = SessionUtils.favoriteChannels(allChannels);
            MyApplication.liveChannelsByCate.put(FAVORITE_CATE, favorites);
            favoriteCate.setNum(favorites.size());
            // Moves the favourites to the second place. For example, [A, B, 1001, C] becomes [A,
            // 1001, B, C].
            cates.remove(favoriteCate);
            cates.add(1, favoriteCate);
        }
        // liveCates is refilled only after liveChannelsByCate holds every category's channels.
        MyApplication.liveCates.clear();
        MyApplication.liveCates.addAll(cates);

        runOnUiThread(() -> {
            // The screen may have closed during the load. Adding fragments to a destroyed activity
            // would fail.
            if (isFinishing() || isDestroyed()) return;
            showPages();
            EventBus.getDefault().post(recmdData);
        });
    }

    private void showPages() {
        fragments.add(new RecommendFragment());
        fragments.add(new NewestFragment());
        fragments.add(new MoviesFragment());
        fragments.add(new SeriesFragment());
        fragments.add(new AnimeFragment());
        fragments.add(new NewLiveTVFragment());
        fragments.add(new HomePlayBackFragment());
        fragments.add(new AboutFragment());
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (BaseFragment fragment : fragments) {
            // All pages are added once and hidden. Switching tabs only hides and shows them, so
            // each page keeps its views and state.
            ft.add(R.id.home_content, fragment);
            ft.hide(fragment);
        }
        ft.commit();
        // Runs the transaction now, so the pages' views exist before selectTab(0) and before the
        // recommendation is posted.
        getFragmentManager().executePendingTransactions();
        for (BaseFragment fragment : fragments) {
            // Every page starts with a false hint, so only the page selectTab shows ever holds
            // true.
            fragment.setUserVisibleHint(false);
        }
        selectTab(0);
    }

    /**
     * Shows one page with its title focused: the one left gets setUserVisibleHint(false), and
     * onFocusLeave if the focus was in it; the new one setUserVisibleHint(true). Before the pages
     * exist, and once the screen is gone, nothing changes.
     */
    private void selectTab(int index) {
        if (index == currentTab || fragments.isEmpty() || isDestroyed()) return;
        int previous = currentTab;
        // Read before the title takes the focus below, which would otherwise make this always
        // false.
        boolean focusInPage = !findViewById(R.id.home_tabs).hasFocus();
        currentTab = index;
        // The title takes the focus first: a page hidden while it holds the focus would hand it to
        // another title in the middle of this switch.
        tabViews.get(index).requestFocus();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (previous >= 0) {
            BaseFragment old = fragments.get(previous);
            ft.hide(old);
            old.setUserVisibleHint(false);
            if (focusInPage) old.onFocusLeave();
            tabViews.get(previous).setSelected(false);
        }
        BaseFragment page = fragments.get(index);
        ft.show(page);
        ft.commit();
        // Executed at once, so the page is already shown when it gets setUserVisibleHint(true).
        getFragmentManager().executePendingTransactions();
        tabViews.get(index).setSelected(true);
        page.setUserVisibleHint(true);
    }

    /**
     * D-pad keys that no view has taken: on the title row LEFT and RIGHT move title by title and
     * DOWN enters the page shown (onFocusEnter); the focus leaves a page only upwards, to the
     * page's own title (onFocusLeave).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Views that handle the key themselves take precedence. Only unhandled keys reach the tab
        // logic.
        if (super.dispatchKeyEvent(event)) return true;
        int direction;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            default: return false;
        }
        View focused = getWindow().getDecorView().findFocus();
        // Only key-down moves the focus. Key-up and keys before the pages exist pass on unhandled.
        if (event.getAction() != KeyEvent.ACTION_DOWN || currentTab < 0 || focused == null) return false;
        View next = focused.focusSearch(direction);
        // A failed search counts as heading to a title, so the focus is never sent nowhere.
        boolean toTitle = next == null || tabViews.contains(next);
        if (tabViews.contains(focused)) {
            // onFocusEnter is called only if the page actually took the focus.
            if (direction == View.FOCUS_DOWN && !toTitle && next.requestFocus(direction)) {
                fragments.get(currentTab).onFocusEnter();
            } else if (direction != View.FOCUS_DOWN && next != null && toTitle) {
                next.requestFocus(direction);
            }
            return true;
        }
        // Moves that stay inside the page are left to the default focus handling.
        if (!toTitle) return false;
        // From a page, only UP leaves it, and always to the page's own title, not the title the
        // search found. Sideways or down moves toward a title are swallowed.
        if (direction == View.FOCUS_UP) {
            tabViews.get(currentTab).requestFocus();
            fragments.get(currentTab).onFocusLeave();
        }
        return true;
    }

    private void backToMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * A new sign-in and a state change both go back to MainActivity and close this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReLoginEvent event) {
        backToMain();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StateEvent event) {
        backToMain();
    }
}
