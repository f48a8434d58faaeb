/*
 * In onCreate it reads the VideoInfo extra, hands its p2purl to the video view and starts
 * playback; onDestroy stops playback before the activity goes.
 */
package com.solvetia.ai.iplay.playback;

import android.os.Bundle;

import com.lanvelor.model.VideoInfo;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.BaseActivity;

import ev.player.view.MyViedeoView;

/**
 * Plays a catch-up programme: the timeshift address of the "videoInfo" extra in MyViedeoView.
 * BACK leaves (the default).
 */
public class IjkPlayBackPlayerActivity extends BaseActivity {
    private MyViedeoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_player);
        videoView = (MyViedeoView) findViewById(R.id.playback_video);
        // A missing extra leaves videoInfo null and the next line throws, so every caller must put
        // "videoInfo".
        VideoInfo videoInfo = getIntent().getParcelableExtra("videoInfo");
        videoView.setVideoPath(videoInfo.getP2purl());
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
