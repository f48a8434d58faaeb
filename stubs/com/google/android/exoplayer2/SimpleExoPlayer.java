// Stand-in for ExoPlayer's SimpleExoPlayer. Not a media engine: it keeps the player state and reports it to the
// listeners on the main looper (prepare -> buffering, then ready), advances the position with SystemClock while
// ready and playing, and ends when the position reaches the duration of the media. Media durations are what the
// engine would read from the files; here they are given with addMediaDuration (media without one plays on).
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final Map<String, Long> durations = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    // the position at clockMs (SystemClock.elapsedRealtime)
    private long positionMs;
    private long clockMs;

    private final Runnable becomeReady = () -> setState(STATE_READY);
    private final Runnable reachEnd = () -> setState(STATE_ENDED);

    SimpleExoPlayer() {
    }

    // the duration of the media at this address
    public static void addMediaDuration(String uri, long durationMs) {
        durations.put(uri, durationMs);
    }

    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        handler.removeCallbacksAndMessages(null);
        mediaSource = source;
        durationMs = C.TIME_UNSET;
        for (Uri uri : source.getUris()) {
            Long known = durations.get(uri.toString());
            if (known != null) {
                durationMs = Math.max(durationMs, known);
            }
        }
        if (resetPosition) {
            positionMs = 0;
        }
        setState(STATE_BUFFERING);
        // Ready follows on the next main-looper turn, with no loading time.
        handler.post(becomeReady);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        freezePosition();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        // A seek keeps the current state and reports no buffering.
        this.positionMs = Math.max(0, positionMs);
        clockMs = SystemClock.elapsedRealtime();
        scheduleEnd();
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (!advancing()) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - clockMs;
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        mediaSource = null;
        freezePosition();
        state = STATE_IDLE;
    }

    private boolean advancing() {
        return state == STATE_READY && playWhenReady;
    }

    private void freezePosition() {
        positionMs = getCurrentPosition();
        clockMs = SystemClock.elapsedRealtime();
    }

    private void setState(int newState) {
        freezePosition();
        state = newState;
        scheduleEnd();
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(reachEnd);
        if (advancing() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(reachEnd, Math.max(0, durationMs - positionMs));
        }
    }
}
