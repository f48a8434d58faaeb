package com.solvetia.ai.iplay.playback;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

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
    private ImageView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_player);
        videoView = (MyViedeoView) findViewById(R.id.playback_video);
        loadingView = (ImageView) findViewById(R.id.loading_view);
        ((AnimationDrawable) loadingView.getBackground()).start();

        videoView.setOnPreparedListener(mp -> loadingView.setVisibility(View.GONE));
        videoView.setOnErrorListener((mp, what, extra) -> {
            logger.debug("playback error " + what + "," + extra);
            loadingView.setVisibility(View.GONE);
            Toast.makeText(context, R.string.catchup_play_error, Toast.LENGTH_SHORT).show();
            return true;
        });
        VideoInfo videoInfo = getIntent().getParcelableExtra("videoInfo");
        if (videoInfo != null) {
            videoView.setVideoPath(videoInfo.getP2purl());
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
