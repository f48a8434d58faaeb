// Stand-in for ExoPlayer's PlayerControlView (in the app's patched form, with public rewind and fastForward): the
// playback controls of a PlayerView. Seeks the player 5 s back or 15 s on, tells its listener when it is shown or
// hidden, and hides itself 5 s after being shown.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

public class PlayerControlView extends FrameLayout {
    public static final int DEFAULT_REWIND_MS = 5000;
    public static final int DEFAULT_FAST_FORWARD_MS = 15000;
    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private Player player;
    private VisibilityListener visibilityListener;
    private final Runnable hideAction = () -> setVisibility(GONE);

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setVisibility(GONE);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        removeCallbacks(hideAction);
        if (visibility == View.VISIBLE) {
            postDelayed(hideAction, DEFAULT_SHOW_TIMEOUT_MS);
        }
        if (changed && visibilityListener != null) {
            visibilityListener.onVisibilityChange(visibility);
        }
    }

    public void rewind() {
        if (player != null) {
            player.seekTo(Math.max(player.getCurrentPosition() - DEFAULT_REWIND_MS, 0));
        }
    }

    public void fastForward() {
        if (player != null) {
            long position = player.getCurrentPosition() + DEFAULT_FAST_FORWARD_MS;
            long duration = player.getDuration();
            player.seekTo(duration == C.TIME_UNSET ? position : Math.min(position, duration));
        }
    }
}
