package com.solvetia.ai.iplay.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvelor.jni.VideoApi;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.fragment.NewLiveTVFragment;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.util.SessionUtils;

import ev.player.MyPlayerActivity;
import ev.player.dialog.PlayerDialog;
import ev.player.util.PrefStore;
import ev.player.view.MyViedeoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    private final List<LiveChannelInfo> all = new ArrayList<LiveChannelInfo>();
    private Activity host;
    private NewLiveTVFragment tab;
    private ListView cates;
    private GridView grid;

    // The live data as the home screen loads it: categories, their channels, favourites in 1001.
    @Before
    public void loadLiveData() {
        MyApplication.getInstance().initData();
        VideoApi api = MyApplication.getInstance().getVideoApi();
        MyApplication.liveCates.clear();
        MyApplication.liveChannelsByCate.clear();
        MyApplication.vipEnabled = false;
        MyApplication.currentLiveCate = null;
        for (LiveCateInfo cate : api.getLiveCates()) {
            MyApplication.liveCates.add(cate);
            if (cate.getCateid() != 1001) {
                MyApplication.liveChannelsByCate.put(cate.getCateid(), api.getLiveChannels(cate.getCateid()));
                all.addAll(api.getLiveChannels(cate.getCateid()));
            }
        }
        MyApplication.liveChannelsByCate.put(1001, SessionUtils.favoriteChannels(all));
    }

    private void showTab() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        tab = new NewLiveTVFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        cates = (ListView) host.findViewById(R.id.cate_lv);
        grid = (GridView) host.findViewById(R.id.channel_grid);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(((LiveChannelInfo) grid.getAdapter().getItem(i)).getDname()).append(';');
        }
        return sb.toString();
    }

    // OK on a category: the D-pad selection moves there, then the click.
    private void clickCate(int position) {
        cates.setSelection(position);
        cates.performItemClick(null, position, position);
        idle();
    }

    private void longPress(int position) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
    }

    private void dpad(int keyCode) {
        cates.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        cates.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    @Test
    public void categoryClickOrDpadFillsGridWithCurrentChannelMarked() {
        showTab();
        cates.performItemClick(null, 2, 2);
        assertEquals("Sport Live;Match Centre;", names());
        clickCate(0);
        assertEquals("News One;World Report;Local Info;", names());
        grid.performItemClick(null, 1, 1);

        cates.requestFocus();
        dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Sport Live;Match Centre;", names());
        dpad(KeyEvent.KEYCODE_DPAD_UP);
        dpad(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("News One;World Report;Local Info;", names());
        Adapter adapter = grid.getAdapter();
        assertTrue(adapter.getView(1, null, grid).isActivated());
        assertFalse(adapter.getView(0, null, grid).isActivated());
    }

    @Test
    public void vipCategoryHiddenUntilVipEnabled() {
        showTab();
        assertEquals(3, cates.getAdapter().getCount());
        tab.setUserVisibleHint(true);
        assertEquals(3, cates.getAdapter().getCount());

        MyApplication.vipEnabled = true;
        tab.setUserVisibleHint(true);
        assertEquals(4, cates.getAdapter().getCount());
        assertEquals("VIP", ((LiveCateInfo) cates.getAdapter().getItem(3)).getCatename());
    }

    @Test
    public void longPressAddsThenRemovesFavouriteKeptAcrossStarts() {
        showTab();
        clickCate(0);
        longPress(0);
        List<LiveChannelInfo> favourites = MyApplication.liveChannelsByCate.get(1001);
        assertEquals("News One", favourites.get(0).getDname());
        assertEquals(1, MyApplication.liveCates.get(1).getNum());
        clickCate(1);
        assertEquals("News One;", names());

        // A new start restores the favourites from PrefStore.
        SessionUtils.favoriteNames.clear();
        assertEquals("News One", SessionUtils.favoriteChannels(all).get(0).getDname());

        clickCate(0);
        longPress(0);
        assertTrue(favourites.isEmpty());
        assertEquals(0, MyApplication.liveCates.get(1).getNum());
        assertTrue(SessionUtils.favoriteChannels(all).isEmpty());
    }

    @Test
    public void favouritesRefuseClassify21And1AndPasswordCategories() {
        MyApplication.vipEnabled = true;
        showTab();
        tab.setUserVisibleHint(true);
        clickCate(0);
        longPress(2); // Local Info, classify 21
        clickCate(2);
        longPress(1); // Match Centre, classify 1
        clickCate(3);
        longPress(0); // Premium Cinema, category password 8888
        assertTrue(MyApplication.liveChannelsByCate.get(1001).isEmpty());

        clickCate(2);
        longPress(0); // Sport Live: password "0" counts as none
        assertEquals("Sport Live", MyApplication.liveChannelsByCate.get(1001).get(0).getDname());
    }

    private ActivityController<MyPlayerActivity> clickChannel(int cate, int channel) {
        showTab();
        clickCate(cate);
        grid.performItemClick(null, channel, channel);
        PrefStore prefs = new PrefStore(host);
        assertEquals(cate + "", prefs.get("channel_classifyid"));
        assertEquals(channel + "", prefs.get("channel_index"));
        Intent started = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MyPlayerActivity> player = Robolectric.buildActivity(MyPlayerActivity.class, started).setup();
        idle();
        return player;
    }

    private static ShadowVideoView video(Activity player) {
        return shadowOf((MyViedeoView) player.findViewById(R.id.live_video_view));
    }

    @Test
    public void clickPlaysP2PChannelAtTheAddressTheEngineReports() {
        MyApplication.getInstance().initTvbus();
        MyPlayerActivity player = clickChannel(0, 1).get(); // World Report, tvbus://1a2b3c
        assertEquals("http://localhost:8902/1a2b3c/index.m3u8", video(player).getVideoPath());
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
    }

    @Test
    public void clickPlaysDirectAddressAndBackLeaves() {
        ActivityController<MyPlayerActivity> controller = clickChannel(2, 0); // Sport Live
        MyPlayerActivity player = controller.get();
        assertEquals("http://live.example/sport/index.m3u8", video(player).getVideoPath());
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());

        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }

    // The category picker that the Account tab opens (request 103).
    @Test
    public void playerDialogMarksCurrentAndConfirmsOnlyOnPick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerDialog dialog = new PlayerDialog(activity, 103);
        dialog.showCategories(MyApplication.liveCates.get(2));
        ListView list = (ListView) dialog.findViewById(R.id.player_cate_lv);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(2, list.getCheckedItemPosition());
        dialog.cancel();
        assertFalse(dialog.isConfirmed());

        dialog.showCategories(null);
        list.performItemClick(null, 0, 0);
        assertTrue(dialog.isConfirmed());
        assertFalse(dialog.isShowing());
        assertSame(MyApplication.liveCates.get(0), MyApplication.currentLiveCate);
    }
}
