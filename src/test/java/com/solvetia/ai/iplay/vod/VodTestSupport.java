package com.solvetia.ai.iplay.vod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.forcetech.android.ForceTV;
import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VideoInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.db.HistoryManager;
import com.solvetia.ai.iplay.model.DramaHistory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sample data, the P2P engine started as after login, and the players started with their real extras. */
abstract class VodTestSupport {
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startApp() {
        MyApplication.getInstance().initData();
        MyApplication.playOrgInfo = MyApplication.getInstance().getVideoApi().getPlayOrgInfo();
        new ForceTV().a();
    }

    // the players stay on the EventBus until destroyed
    @After
    public void destroyPlayers() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    static DramaInfo drama(String name) {
        return MyApplication.getInstance().getVideoApi().searchDramas(name, 0).get(0);
    }

    static VideoInfo video(DramaInfo drama, int index) {
        return MyApplication.getInstance().getVideoApi().getVideos(drama.getDid()).get(index);
    }

    <T extends Activity> ActivityController<T> start(Class<T> player, String dramaName) {
        DramaInfo drama = drama(dramaName);
        Intent intent = new Intent(MyApplication.getInstance(), player)
                .putExtra("dramaInfo", drama).putExtra("videoInfo", video(drama, 0));
        ActivityController<T> controller = Robolectric.buildActivity(player, intent).setup();
        started.add(controller);
        return controller;
    }

    // runs the main looper until the condition holds (the playback threads answer in real time)
    static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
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

    static String toastText(int textId) {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(textId)).getText().toString();
    }
}
