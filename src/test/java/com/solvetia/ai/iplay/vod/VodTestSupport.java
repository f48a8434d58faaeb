package com.solvetia.ai.iplay.vod;

import static com.solvetia.ai.iplay.Waits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.forcetech.android.ForceTV;
import com.lanvelor.model.DramaInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.db.HistoryManager;
import com.solvetia.ai.iplay.model.DramaHistory;
import com.solvetia.ai.iplay.util.AppVersionUtils;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Sample data, the P2P engine started as after login, and the players started with their real extras. */
abstract class VodTestSupport {
    /**
     * Every controller made by start(), kept so teardown can end activities a test left running.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private StandInServer server;

    @Before
    public void startApp() {
        MyApplication.getInstance().initData();
        MyApplication.playOrgInfo = MyApplication.getInstance().getVideoApi().getPlayOrgInfo();
        new ForceTV().start();
    }

    // the players stay on the EventBus until destroyed
    @After
    public void destroyPlayers() {
        // The field is static and outlives the test, so a test that sets 17 would otherwise change
        // the next test's player choice.
        AppVersionUtils.vodPlayerType = 20;
        if (server != null) {
            server.stop();
        }
        for (ActivityController<?> controller : started) {
            // Activities a test already destroyed are skipped; the others go through pause, stop
            // and destroy in lifecycle order.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    StandInServer server() throws IOException {
        server = StandInServer.start(new File("stubs/sample/www")).useAsProxy();
        return server;
    }

    static DramaInfo drama(String name) {
        // Takes the first search result, so the name must match a drama in the sample data.
        return MyApplication.getInstance().getVideoApi().searchDramas(name, 0).get(0);
    }

    /**
     * Uses the same extra keys that the launcher test reads, with the drama's first video from
     * getVideos.
     */
    static Intent intent(Class<? extends Activity> player, String dramaName) {
        DramaInfo drama = drama(dramaName);
        return new Intent(MyApplication.getInstance(), player)
                .putExtra("dramaInfo", drama).putExtra("videoInfo", MyApplication.getInstance().getVideoApi().getVideos(drama.getDid()).get(0));
    }

    <T extends Activity> ActivityController<T> start(Class<T> player, String dramaName) {
        return start(player, intent(player, dramaName));
    }

    <T extends Activity> ActivityController<T> start(Class<T> player, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(player, intent).setup();
        started.add(controller);
        return controller;
    }

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void saveHistory(int videoId, int seconds) {
        DramaHistory history = new DramaHistory();
        history.setCateid(videoId);
        history.setSeek(seconds);
        HistoryManager.getInstance().saveHistory(history);
    }

    static void key(Activity activity, int action, int keyCode, int repeat) {
        activity.dispatchKeyEvent(new KeyEvent(0, 0, action, keyCode, repeat));
    }

    static void press(Activity activity, int keyCode) {
        key(activity, KeyEvent.ACTION_DOWN, keyCode, 0);
    }

    static AlertDialog dialog() {
        // Requires the latest alert dialog to be showing, not merely to exist, so one dismissed
        // earlier is not returned.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // MENU, then the problem at this position
    static void pick(Activity activity, int position) {
        press(activity, KeyEvent.KEYCODE_MENU);
        // The MENU key shows a dialog whose content holds a ListView as its first child; the next
        // line clicks the item at position, using the position as its id.
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, position, position);
        waitFor(() -> !menu.isShowing());
    }

    static String toastText(int textId) {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(textId)).getText().toString();
    }
}
