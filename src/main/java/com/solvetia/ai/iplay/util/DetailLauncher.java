/*
 * launch() fetches the video list on a new thread, because getVideos returns its list directly,
 * then posts showVideos to the main thread. showVideos plays a single video at once, offers a
 * chooser dialog when there are several, and only logs when there are none. play() picks the
 * activity class from AppVersionUtils.vodPlayerType and starts it with the drama and video as
 * extras.
 */
package com.solvetia.ai.iplay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VideoInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.activity.MyVodPlayerActivity;
import com.solvetia.ai.iplay.activity.VodPlayerActivity;

import java.util.List;

/**
 * Opens a VOD tile: loads the drama's videos off the main thread, lets the user pick one when there
 * are several, and plays it in the player chosen on the Account tab (AppVersionUtils.vodPlayerType:
 * 20 VodPlayerActivity, 17 MyVodPlayerActivity).
 */
public class DetailLauncher {

    public static void launch(final Context context, final DramaInfo dramaInfo, final String title, final int mtype) {
        // mtype is set on the caller's DramaInfo object itself, so it travels with the drama extra
        // to the player.
        dramaInfo.setMtype(mtype);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VideoInfo> videos = MyApplication.getInstance().getVideoApi().getVideos(dramaInfo.getDid());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showVideos(context, dramaInfo, title, videos);
                    }
                });
            }
        }, "DetailLauncher").start();
    }

    private static void showVideos(final Context context, final DramaInfo dramaInfo, String title, final List<VideoInfo> videos) {
        // A null or empty list ends with nothing shown to the user; only a debug log records it.
        if (videos == null || videos.isEmpty()) {
            AppLogger.getInstance().debug("no videos for drama " + dramaInfo.getDid());
            return;
        }
        if (videos.size() == 1) {
            play(context, dramaInfo, videos.get(0));
            return;
        }
        String[] names = new String[videos.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = videos.get(i).getVideoname();
        }
        // The title joins the caller's title and the drama name with " --> "; tapping a row plays
        // the video at that index.
        new AlertDialog.Builder(context)
                .setTitle(title + " --> " + dramaInfo.getDname())
                .setItems(names, (dialog, which) -> play(context, dramaInfo, videos.get(which)))
                .show();
    }

    private static void play(Context context, DramaInfo dramaInfo, VideoInfo videoInfo) {
        // Only 17 selects MyVodPlayerActivity; 20 or any other value opens VodPlayerActivity.
        Class<?> player = AppVersionUtils.vodPlayerType == 17 ? MyVodPlayerActivity.class : VodPlayerActivity.class;
        Intent intent = new Intent(context, player);
        intent.putExtra(AppConfig.IntentKeys.dramaInfoKey, dramaInfo);
        intent.putExtra("videoInfo", videoInfo);
        // NEW_TASK lets startActivity work from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
