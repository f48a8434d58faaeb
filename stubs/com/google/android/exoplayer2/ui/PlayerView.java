// Stand-in for ExoPlayer's PlayerView (in the app's patched form, with getController): the video area with its
// subtitle view and its controller.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private final SubtitleView subtitleView;
    private final PlayerControlView controller;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context);
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(subtitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        controller = new PlayerControlView(context);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Only hands the player to the controller, while ExoPlayer's PlayerView also attaches its
     * video and subtitle output.
     */
    public void setPlayer(Player player) {
        controller.setPlayer(player);
    }

    /**
     * Empty here, while ExoPlayer's view gives the preparer to its controller to restart playback.
     */
    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public PlayerControlView getController() {
        return controller;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }
}
