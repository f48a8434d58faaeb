/*
 * Plays one video-on-demand episode, either as a media file fetched straight from the origin
 * address or through a ForceTV peer-to-peer channel whose returned local URL becomes the playback
 * path. Two handlers share the work: a background HandlerThread starts, stops and polls the
 * ForceTV channel, and the main-thread handler refreshes subtitles, progress, control hiding and
 * history, and starts playback. onCreate builds the views, player listeners and ForceTV thread;
 * onResume queues the channel start, which posts back to the main thread to play, possibly after a
 * resume prompt. onStop queues the stop, and onDestroy sets the shared released flag that makes
 * both handlers ignore later messages.
 */
package com.solvetia.ai.iplay.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import lib.http.client.callback.DownloadCallback;
import lib.http.client.response.HttpResponse;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VideoInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.db.HistoryManager;
import com.solvetia.ai.iplay.dialog.AlertHelper;
import com.solvetia.ai.iplay.dialog.MenuDialog;
import com.solvetia.ai.iplay.util.DateUtils;
import com.solvetia.ai.iplay.util.NetSpeedUtil;
import com.solvetia.ai.iplay.util.SubtitleUtil;
import com.solvetia.ai.iplay.model.DramaHistory;
import com.solvetia.ai.iplay.model.ForceTVChannelInfo;
import com.solvetia.ai.iplay.playback.SubtitleDownloader;
import com.forcetech.android.ForceTV;

import ev.player.view.MyViedeoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;

public class MyVodPlayerActivity extends BaseActivity {


    /**
     * Message codes handled by mHandler; they must stay distinct from the 10002-10007 codes, three
     * of which are also sent to mHandler.
     */
    private static final int MSG_SUBTITLE_SHOW = 0;
    private static final int MSG_HIDE_CONTROLS = 1;
    private static final int MSG_PROGRESS = 2;

    private LinearLayout mCtrLayout;
    private ProgressBar mProgress;
    private TextView mEndTime;
    private ImageView mPause;
    private TextView mCurrentTime;
    StringBuilder mFormatBuilder;
    Formatter mFormatter;
    /**
     * True while a finger drags the seek bar; refreshProgress then does nothing and the progress
     * loop is stopped, so the bar is not pulled back under the finger.
     */
    private boolean mSeeking;
    private String mVideoPath;
    private MyViedeoView mVideo;
    private static final int CONTROLS_TIMEOUT_MS = 3000;
    /**
     * Whether the controls are on screen; gates both the progress loop and hideControls.
     */
    private boolean mShowing;
    private RelativeLayout mLoadingLayout;
    private TextView mUpdateTextView;
    private TextView mErrorTextView;
    private TextView videoNameTextView;
    private ImageView loadingImageView;
    /**
     * Subtitle visibility flag flipped by toggleSubtitles, which changes the text colour rather
     * than stopping the subtitle loop.
     */
    boolean isOpen = true;

    private long hideNanoTime = 0;
    /**
     * Ten seconds expressed in nanoseconds, added to System.nanoTime() in initPlayer.
     */
    private final long HIDE_NANO_DELAY = 10000000000L;

    private int resumeWhere;
    /**
     * Cleared while a d-pad preview owns the seek bar, so refreshProgress leaves the bar alone
     * until the key is released.
     */
    private boolean isDragSeekBar = true;
    private DramaInfo dramaInfo;
    private VideoInfo videoInfo;
    /**
     * Jump size in milliseconds; grows with d-pad key repeats and goes back to 15000 after each
     * jump.
     */
    private int seek = 15000;
    private FinalHttp httpClient = null;
    private final int MENU_REQUEST = 104;

    /**
     * Runs on the HandlerThread created in initForceTv, so the ForceTV start, stop and info calls
     * never block the main thread.
     */
    class ForceTvHandler extends Handler {
        public ForceTvHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Set by the task onDestroy posts, so messages still queued after shutdown are
            // dropped.
            if(released){
                return;
            }
            switch (msg.what){
                case MSG_START_PLAY:
                    loadChannel();
                    break;
                case MSG_STOP_PLAY:
                    // Polling is cancelled before the stop so no info request hits a channel that
                    // is being shut down.
                    forceTvHandler.removeMessages(MSG_REFRESH_CHANNEL);
                    ForceTV.stop();
                    break;
                case MSG_REFRESH_CHANNEL:
                    // Polling lives only while the loading overlay is visible: each round asks for
                    // channel info and re-posts itself one second later, and hiding the overlay
                    // ends it.
                    if(mLoadingLayout.getVisibility()==View.VISIBLE){
                        requestChannelInfo();
                        forceTvHandler.sendEmptyMessageDelayed(MSG_REFRESH_CHANNEL,1000);
                    }else
                        forceTvHandler.removeMessages(MSG_REFRESH_CHANNEL);
                    break;
            }
        }
    }

    /**
     * ForceTV-related codes: START, STOP and REFRESH go to forceTvHandler, while
     * SHOW_CHANNEL_INFO, PLAY_CHANNEL and SAVE_HISTORY go to mHandler.
     */
    private final int MSG_START_PLAY = 10002;
    private final int MSG_STOP_PLAY = 10003;
    private final int MSG_REFRESH_CHANNEL = 10004;
    private final int MSG_SHOW_CHANNEL_INFO = 10005;
    private final int MSG_PLAY_CHANNEL = 10006;
    private final int MSG_SAVE_HISTORY = 10007;
    private int state = 0;
    private ForceTV forceTv = null;
    /**
     * Written on the ForceTV thread in onDestroy and read by both handlers.
     */
    private boolean released = false;
    private ForceTvHandler forceTvHandler;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(released){
                return;
            }
            switch (msg.what) {
                case MSG_SUBTITLE_SHOW:
                    SubtitleUtil.showSubtitle(mVideo, mUpdateTextView);
                    // Re-posts itself every 500 ms, so the subtitle loop runs until release.
                    mHandler.sendEmptyMessageDelayed(MSG_SUBTITLE_SHOW,500);
                    break;
                case MSG_HIDE_CONTROLS:
                    hideControls();
                    break;
                case MSG_PROGRESS:
                    // The next tick lands on the next whole second of playback: at position 12345
                    // ms the delay is 1000 - 345 = 655 ms. The loop stops once playback pauses,
                    // the controls hide or a drag begins, and showControls restarts it.
                    int pos = refreshProgress();
                    if (!mSeeking && mShowing && mVideo.isPlaying()) {
                        msg = obtainMessage(MSG_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case MSG_SHOW_CHANNEL_INFO:
                    showChannelInfo((ForceTVChannelInfo) msg.obj);
                    break;
                case MSG_PLAY_CHANNEL:
                    startPlayback();
                    break;
                case MSG_SAVE_HISTORY:
                    saveHistory();
                    // Removing first keeps only one pending save, so history is written about once
                    // a minute after this loop is first triggered.
                    mHandler.removeMessages(MSG_SAVE_HISTORY);
                    mHandler.sendEmptyMessageDelayed(MSG_SAVE_HISTORY,60000);
                    break;
            }
        }
    };


    /**
     * Jumps back by the accumulated seek size, clamped at zero: at 10000 ms with seek 15000 the
     * target is 0. The size is reset even when there is no video view.
     */
    public void seekBack() {
        if (mVideo != null) {
            int position = mVideo.getCurrentPosition();
            int dst = position > (seek) ? (position - (seek)) : 0;
            mVideo.seekTo(dst);
        }
        seek = 15000;
    }



    /**
     * A timeout of 0 shows the controls without scheduling a hide; any other value replaces the
     * pending hide. Progress is refreshed immediately only when the controls were hidden, and
     * every call kicks the progress loop.
     */
    public void showControls(int timeout) {
        if (!mShowing) {
            refreshProgress();
            mShowing = true;
        }
        videoNameTextView.setVisibility(View.VISIBLE);
        mCtrLayout.setVisibility(View.VISIBLE);
        mPause.setVisibility(View.VISIBLE);
        subtitleButton.setVisibility(View.VISIBLE);
        updatePausePlay();
        mHandler.sendEmptyMessage(MSG_PROGRESS);

        Message msg = mHandler.obtainMessage(MSG_HIDE_CONTROLS);
        if (timeout != 0) {
            mHandler.removeMessages(MSG_HIDE_CONTROLS);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    // 按住方向键时只更新进度条，松开后才真正跳转
    private void previewSeek(int offset) {
        isDragSeekBar = false;
        int position = mVideo.getCurrentPosition() + offset;
        int duration = mVideo.getDuration();
        if (mProgress != null && duration > 0) {
            mProgress.setProgress((int) (position * 1000L / duration));
        }
    }

    /**
     * Adds the accumulated seek size to the current position and jumps, then restores the 15000 ms
     * default.
     */
    public void seekForward() {
        if (mVideo != null) {
            int position = mVideo.getCurrentPosition();
            System.out.println("快进" + position);
            mVideo.seekTo(position + (seek));
            seek = 15000;
        }
    }
    /**
     * Does nothing when already hidden; otherwise hides the overlay views and stops the progress
     * loop.
     */
    public void hideControls() {
        if (mShowing) {
            videoNameTextView.setVisibility(View.GONE);
            mCtrLayout.setVisibility(View.GONE);
            mPause.setVisibility(View.GONE);
            subtitleButton.setVisibility(View.GONE);
            try {
                mHandler.removeMessages(MSG_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController",
                        "already removed");
            }
            mShowing = false;
        }
    }

    /**
     * Finishing the activity happens only through the positive button; the negative button just
     * closes the dialog.
     */
    public void showExitDialog() {
        AlertHelper.AlertDialogBuilder builder = new AlertHelper.AlertDialogBuilder(context);
        builder.setMessage(getString(R.string.dialog_message));
        builder.setPositiveButton(getString(R.string.dialog_yes), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.setNegativeButton(getString(R.string.dialog_no), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        // Only the first down event of a key press counts here, so held media keys do not toggle
        // repeatedly.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;

        // PLAY starts a paused video, PLAY_PAUSE toggles, and PLAY while already playing does
        // nothing; both keys are consumed either way.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (uniqueDown && !mVideo.isPlaying()) {
                mVideo.start();
                showControls(CONTROLS_TIMEOUT_MS);

            } else if (uniqueDown && keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                mVideo.pause();
                showControls(CONTROLS_TIMEOUT_MS);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (uniqueDown && mVideo.isPlaying()) {
                mVideo.pause();
                showControls(CONTROLS_TIMEOUT_MS);

            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            showControls(CONTROLS_TIMEOUT_MS);
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                isDragSeekBar = true;
                seekForward();
            } else {
                seek = 15000 * (event.getRepeatCount() + 1);
                previewSeek(seek);
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            showControls(CONTROLS_TIMEOUT_MS);
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                System.out.println("弹起" + seek);
                isDragSeekBar = true;
                seekBack();
            } else {
                seek = 15000 * (event.getRepeatCount() + 1);
                System.out.println("按下" + event.getRepeatCount() + "forWardSize=" + seek);
                previewSeek(-seek);
            }

        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            showExitDialog();
            // Consumed, or the framework's back handling would finish at once.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            showMenu();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            subtitleButton.requestFocus();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            showControls(CONTROLS_TIMEOUT_MS);
            if (mVideo.isPlaying()) {
                mVideo.pause();

            } else {
                mVideo.start();

            }

        }

        // Arrow, menu, up and center keys are still passed to the framework after being handled
        // here; only the media keys and back return early.
        return super.dispatchKeyEvent(event);
    }


    /**
     * Requires "dramaInfo" and "videoInfo" parcelable extras in the launching intent; videoInfo is
     * read right away for the title. The bar's maximum of 1000 makes every progress value a
     * per-mille of the duration.
     */
    private void initViews() {
        dramaInfo = getIntent().getParcelableExtra("dramaInfo");
        videoInfo = getIntent().getParcelableExtra("videoInfo");
        mCtrLayout = (LinearLayout) findViewById(R.id.controls);
        mVideo = (MyViedeoView) findViewById(R.id.video);
        mProgress = (ProgressBar) findViewById(R.id.progres);
        mPause = (ImageView) findViewById(R.id.pause);

        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mProgress.setMax(1000);
        }

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mEndTime = (TextView) findViewById(R.id.time);
        mCurrentTime = (TextView) findViewById(R.id.time_current);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        speedTextView = (TextView) findViewById(2131296819);
        mErrorTextView = (TextView) findViewById(R.id.error_text);
        videoNameTextView = (TextView) findViewById(R.id.video_name);
        mUpdateTextView = (TextView) findViewById(R.id.subtitle_state_text);
        videoNameTextView.setText(videoInfo.getVideoname());
        loadingImageView = (ImageView) findViewById(R.id.loading_image);
        subtitleButton = (TextView) findViewById(R.id.subtitle_state);
        subtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubtitles();
            }
        });

        // 双击视频切换暂停/播放
        final long[] mHits = new long[2];
        mVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showControls(CONTROLS_TIMEOUT_MS);
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                    if (mVideo.isPlaying()) {
                        mVideo.pause();

                    } else {
                        mVideo.start();

                    }
                }
            }
        });
        // Toggles playback without calling showControls, so the pause icon is refreshed only on
        // the next showControls call.
        mPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mVideo.isPlaying()) {
                    mVideo.pause();

                } else {
                    mVideo.start();

                }

            }
        });
    }
    private TextView subtitleButton;

    /**
     * Hides the controls first, then hides or shows subtitles by switching the text between
     * transparent and white; the 500 ms subtitle loop keeps running either way.
     */
    private void toggleSubtitles() {
        logger.info("isOpen =" + isOpen);
        hideControls();
        if (isOpen) {
            isOpen = false;
            mUpdateTextView.setTextColor(getResources().getColor(R.color.transparent));
            subtitleButton.setText("Subtitles OFF");
        } else {
            isOpen = true;
            mUpdateTextView.setTextColor(getResources().getColor(R.color.white));
            subtitleButton.setText("Subtitles ON");
        }
    }

    /**
     * Builds a record from the current drama and episode and stores the position in whole seconds:
     * 125900 ms is saved as 125. Both dramaInfo and videoInfo must be non-null when this runs,
     * including from onPause.
     */
    private void saveHistory() {
        logger.info("saveHistory.... ");
        if (mVideo != null) {
            DramaHistory history = new DramaHistory();
            history.setId(dramaInfo.getDid());
            history.setDramaname(dramaInfo.getDname());
            history.setDramaid(dramaInfo.getDid());
            history.setVideotype(dramaInfo.getMtype());
            history.setImage(dramaInfo.getImage());
            history.setSeason(videoInfo.getSeason());
            history.setNum(videoInfo.getEpisode());
            history.setCateid(videoInfo.getVideoid());
            history.setDate(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
            int seekto = mVideo.getCurrentPosition();
            logger.info("saveHistory duration =...." + seekto);
            history.setSeek(seekto / 1000);
            HistoryManager.getInstance().saveHistory(history);
        }

    }

    /**
     * Reacts only when the dialog closes with a selected item and a drama is loaded. The first
     * such selection shows the success toast, clears menuAllowed and starts the five-minute
     * cooldown; selections during the cooldown get the deny toast.
     */
    private void showMenu() {
        MenuDialog menuDialog = new MenuDialog(this, MENU_REQUEST);
        menuDialog.setOnDismissListener(dialog -> {
            if (menuDialog.getSelectedItem() == null) return;
            if (this.dramaInfo == null) return;
            if (!menuAllowed) {
                showToast(getResources().getString(R.string.list_new_deny));
                return;
            } else
                menuAllowed = false;
            showToast(dramaInfo.getDname() + "(" + dramaInfo.getDid() + ")," + getResources().getString(R.string.list_add_success));
            restartCooldown();
        });
        menuDialog.showMenu(-1);
    }

    /**
     * Playback starts only after the user answers: the positive button seeks to the saved seconds
     * times 1000 before starting, and the negative button starts from the beginning.
     */
    private void restoreHistory(DramaHistory history) {
        logger.info("Restore seekto =" + history.getSeek());
        AlertHelper.AlertDialogBuilder builder = new AlertHelper.AlertDialogBuilder(this);
        builder.setMessage(getString(2131493102));
        builder.setPositiveButton(getString(2131493129), (dialog, which) -> {
            // This local seek shadows the field of the same name, so the d-pad jump size is not
            // touched.
            int seek = history.getSeek();

            mVideo.setVideoPath(mVideoPath);
            mVideo.seekTo(seek * 1000);
            mVideo.start();
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.dialog_no), (dialog, which) -> {
            mVideo.setVideoPath(mVideoPath);
            mVideo.start();
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * 把毫秒格式化为 mm:ss 或 HH:mm:ss
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 进度条拖动监听
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            showControls(3600000);
            mSeeking = true;
            mHandler.removeMessages(MSG_PROGRESS);

        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Converts the bar's per-mille value back to milliseconds: progress 250 on a 600000 ms
            // video seeks to 150000 ms. A seek is issued on every user change during the drag, not
            // only on release.
            long newposition = (long) mVideo.getDuration() * progress / 1000L;
            mVideo.seekTo((int) newposition);
            if (mCurrentTime != null) {

                mCurrentTime.setText(formatTime((int) newposition));
            }

        }


        public void onStopTrackingTouch(SeekBar bar) {
            mSeeking = false;
            refreshProgress();
            showControls(CONTROLS_TIMEOUT_MS);
            mHandler.sendEmptyMessage(MSG_PROGRESS);
        }
    };

    /**
     * Returns the playback position for the progress loop's alignment, or 0 while seeking or
     * without a video view. A duration of 0 skips the primary bar update, which avoids dividing by
     * zero, and the buffer percentage is scaled to the 1000 range: 45% becomes 450.
     */
    private int refreshProgress() {
        if (mVideo != null && !mSeeking) {
            int position = mVideo.getCurrentPosition();
            int duration = mVideo.getDuration();

            if (mProgress != null && isDragSeekBar) {
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    mProgress.setProgress((int) pos);
                }
                int percent = mVideo.getBufferPercentage();
                mProgress.setSecondaryProgress(percent * 10);
            }
            if (mEndTime != null) {
                mEndTime.setText(formatTime(duration));
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(formatTime(position));
            }


            return position;
        }
        return 0;
    }

    /**
     * The icon follows isPlaying at the moment of each call.
     */
    public void updatePausePlay() {
        if (!mVideo.isPlaying()) {
            mPause.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            mPause.setImageResource(android.R.drawable.ic_media_play);
        }
    }


    /**
     * Saves the position each time the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveHistory();
    }

    /**
     * Showing the loading overlay also arms the channel-info polling, then the channel start is
     * queued on the ForceTV thread.
     */
    private void resumePlayback() {
        setLoadingVisible(true);
        forceTvHandler.sendEmptyMessage(MSG_START_PLAY);
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        // Run on the ForceTV thread after the stop that onStop queued: from then on both handlers
        // drop their messages, and that thread ends.
        forceTvHandler.post(() -> {
            released = true;
            forceTvHandler.getLooper().quit();
        });
        // Cancels any pending cooldown task so it cannot run after the activity is gone.
        cooldownTimer.cancel();
        super.onDestroy();
    }

    /**
     * The ForceTV stop is queued to the background thread, while the video view stops at once on
     * the main thread.
     */
    private void stopPlayback() {
        forceTvHandler.sendEmptyMessage(MSG_STOP_PLAY);
        if(mVideo!=null){
            mVideo.stopPlayback();
        }
    }

    /**
     * Runs on the main thread through MSG_PLAY_CHANNEL. When ForceTV is off and the name contains
     * .mkv, .mp4 or .avi, the path is built from the origin plus a movie folder (mtype 1) or a
     * series folder; otherwise the path set by loadChannel is kept.
     */
    private void startPlayback() {
        if (!MyApplication.playOrgInfo.getIsForceTv() && (videoInfo.getVideoname().contains(".mkv") || videoInfo.getVideoname().contains(".mp4") || videoInfo.getVideoname().contains(".avi"))) {

            if (dramaInfo.getMtype() == 1) {
                mVideoPath = MyApplication.playOrgInfo.getOrg() + "/movie/test/test/" + videoInfo.getVideoname();
            } else {
                mVideoPath = MyApplication.playOrgInfo.getOrg() + "/series/test/test/" + videoInfo.getVideoname();
            }
        }
        // History is looked up by video id, and the subtitle download starts before the resume
        // prompt is shown.
        DramaHistory history = HistoryManager.getInstance().findHistory(videoInfo.getVideoid());
        loadSubtitle();
        if (history != null) {
            restoreHistory(history);
        } else {
            mVideo.setVideoPath(mVideoPath);
            mVideo.start();
        }
    }

    /**
     * Stays empty unless initPlayer finds a drama type of 1 or 2.
     */
    private String subtitleUrl = "";

    /**
     * Subtitles load only from a 200 response with a non-empty file; a failure is only logged, and
     * playback goes on without subtitles.
     */
    private void loadSubtitle() {
        logger.debug("字幕url=" + subtitleUrl);
        SubtitleDownloader.getInstance().download(this, subtitleUrl, new DownloadCallback() {
            @Override
            public void onFailure(HttpResponse<File> response) {
                logger.debug("字幕urlError=" + response.getMessage());
                super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<File> response) {
                if (response.getStatusCode() == 200 && response.getResult().length() > 0) {
                    try {
                        SubtitleUtil.load(new FileInputStream(response.getResult()));
                        SubtitleUtil.showSubtitle(mVideo, mUpdateTextView);
                        // Starts the self-repeating 500 ms subtitle refresh.
                        mHandler.sendEmptyMessageDelayed(MSG_SUBTITLE_SHOW,500);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The subtitle URL is keyed by drama id for movies (mtype 1) and by drama id, season and
     * episode for series (mtype 2). The prepared listener starts playback and drops the loading
     * overlay. The error listener resets the player, shows the error code and returns true, so no
     * completion callback follows.
     */
    private void initPlayer() {
        if (dramaInfo.getMtype() == 1) {
            subtitleUrl = "http://subtitles.example/mov/" + dramaInfo.getDid() + ".srt";
        } else if (dramaInfo.getMtype() == 2) {
            subtitleUrl = "http://subtitles.example/tv/" + dramaInfo.getDid() + "/" + videoInfo.getSeason() + "/" + videoInfo.getEpisode() + ".srt";
        }
        mVideo.setZOrderOnTop(true);
        mVideo.setZOrderMediaOverlay(true);
        mVideo.setOnPreparedListener((mp) -> {
            mp.start();
            setLoadingVisible(false);
        });
        mVideo.setOnErrorListener((mp, what, extra) -> {
            mp.reset();
            mErrorTextView.setText(what + "Playback error!");
            logger.info("网络服务错误");
            return true;
        });

        hideNanoTime = System.nanoTime() + HIDE_NANO_DELAY;

        // On API 17 and above, buffering start shows the loading overlay, which also restarts
        // channel polling, together with the controls; buffering end hides the overlay. Returning
        // false leaves the events to the default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            mVideo.setOnInfoListener((mp, what, extra) -> {
                logger.info("MyPlayerActivity mediaPlayer onInfo =" + what);
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        setLoadingVisible(true);
                        showControls(CONTROLS_TIMEOUT_MS);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        setLoadingVisible(false);
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        hideNanoTime = System.nanoTime();
                        break;
                }
                return false;
            });
        mVideo.setOnCompletionListener((mp) -> {
            hideNanoTime = System.nanoTime();
        });

    }
    /**
     * The loading background must be an AnimationDrawable, or the cast throws. Showing the overlay
     * arms a channel-info refresh one second later, and hiding it cancels any pending one.
     */
    private void setLoadingVisible(boolean visible){
        if(visible){
            forceTvHandler.sendEmptyMessageDelayed(MSG_REFRESH_CHANNEL,1000);
            mLoadingLayout.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingImageView.getBackground()).start();
        }else{
            forceTvHandler.removeMessages(MSG_REFRESH_CHANNEL);
            mLoadingLayout.setVisibility(View.GONE);
            ((AnimationDrawable) loadingImageView.getBackground()).stop();
        }
    }

    private boolean autoHideNetInfoText = true;

    /**
     * Uses the custom toast layout, stretched across the screen and placed 140 px below the
     * vertical centre.
     */
    private void showToast(String msg){
        Toast toast = new Toast(this);
        View v = View.inflate(this, R.layout.toast, null);
        TextView t = (TextView) v.findViewById(R.id.text);
        t.setText(msg);
        toast.setView(v);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 140);
        toast.show();
    }
    /**
     * Cleared after a successful menu pick and set back by the cooldown timer's background thread.
     */
    private boolean menuAllowed = true;
    private Timer cooldownTimer = new Timer();

    /**
     * A cancelled Timer cannot schedule again, so a fresh one is created each time; the task
     * re-enables the menu after 300000 ms, which is five minutes.
     */
    private void restartCooldown() {
        if (cooldownTimer != null)
            cooldownTimer.cancel();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // runs after 5 minutes
                menuAllowed = true;
            }
        };
        cooldownTimer = new Timer();
        cooldownTimer.schedule(task, 300000);
    }

    /**
     * Order matters: initPlayer reads dramaInfo and mVideo set by initViews, and initForceTv must
     * create forceTvHandler before onResume calls resumePlayback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_videoplayer);
        initViews();
        initPlayer();
        initForceTv();
    }

    /**
     * The thread is started before getLooper so the handler binds to a running looper.
     */
    private void initForceTv() {
        forceTv = new ForceTV();
        HandlerThread thread = new HandlerThread("ForceTV_Handler");
        thread.start();
        forceTvHandler = new ForceTvHandler(thread.getLooper());
    }


    /**
     * Any trackball or touch event shows the controls but returns false, so the event is not
     * consumed here.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showControls(CONTROLS_TIMEOUT_MS);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        showControls(CONTROLS_TIMEOUT_MS);
        return false;
    }

    /**
     * Any exception while reading the per-uid speed shows "0kb/s" instead.
     */
    private void updateNetSpeed() {
        try {
            int uid = context.getApplicationInfo().uid;
            String netspeed = NetSpeedUtil.getNetSpeed(uid);
            logger.info("网速" + netspeed);
            speedTextView.setText(netspeed);
        }catch (Exception e){
            logger.info("网速为0");
            speedTextView.setText("0kb/s") ;
        }

    }
    private TextView speedTextView;


    private String[] parseChannelUrl(){
        String p2pUrl =  videoInfo.getP2purl();
        if(!TextUtils.isEmpty(p2pUrl)&&p2pUrl.contains("p2p://")){
            p2pUrl = p2pUrl.substring(p2pUrl.indexOf("//")+2);
            String[] infos = p2pUrl.split("/");
            if(infos.length==2){
                return infos;
            }
        }
        return null;
    }

    /**
     * Runs on the ForceTV thread. Without a channel, only a direct media file is handed to the
     * main thread to play; otherwise nothing starts and the loading overlay stays up. With a
     * channel, playback begins only if ForceTV returns a non-empty local path, and polling is then
     * armed.
     */
    private void loadChannel(){
        //1.解析channel id 和频道名称
        String[] p2pinfo = parseChannelUrl();
        if(p2pinfo==null){
            // A media file played straight from the origin needs no channel; startPlayback builds
            // its path.
            if (!MyApplication.playOrgInfo.getIsForceTv() && (videoInfo.getVideoname().contains(".mkv") || videoInfo.getVideoname().contains(".mp4") || videoInfo.getVideoname().contains(".avi"))) {
                mHandler.sendEmptyMessage(MSG_PLAY_CHANNEL);
            }
            return;
        }
        //live id----channel id
        mVideoPath = forceTv.startChannel(p2pinfo[0], p2pinfo[1]);

        if(!TextUtils.isEmpty(mVideoPath)){
            mHandler.sendEmptyMessage(MSG_PLAY_CHANNEL);
            forceTvHandler.sendEmptyMessageDelayed(MSG_REFRESH_CHANNEL,1000);
        }
    }

    /**
     * Runs on the ForceTV thread and queries by the channel id, the second part of the address; a
     * null result is replaced by a zero-rate placeholder so the main thread always gets an object
     * to show.
     */
    private void requestChannelInfo(){
        logger.info("forceTvChannelInfo.....");
        //1.解析channel id 和频道名称
        String[] p2pinfo = parseChannelUrl();
        if(p2pinfo==null){
            return;
        }
        //channel id
        ForceTVChannelInfo info = forceTv.getChannelInfo(p2pinfo[1]);
        if(info==null){
            info = new ForceTVChannelInfo() ;
            info.setDownload_flowkbps("0");
        }
        Message msg = new Message();
        msg.what = MSG_SHOW_CHANNEL_INFO;
        msg.obj = info;
        mHandler.sendMessage(msg);
    }


    /**
     * Direct media files show the app's per-uid network speed; channels divide the reported kbps
     * by 8, so "800" shows 100 followed by the kb suffix. An empty rate counts as 0, but a
     * non-numeric rate makes Long.parseLong throw.
     */
    private void showChannelInfo(ForceTVChannelInfo info){

        String downloadFlowKbps = info.getDownload_flowkbps();
        logger.info("forceTvShowInfo.....downloadFlowkbps="+downloadFlowKbps);
        if(TextUtils.isEmpty(downloadFlowKbps)){
            downloadFlowKbps = "0";
        }

        if (!MyApplication.playOrgInfo.getIsForceTv() && (videoInfo.getVideoname().contains(".mkv") || videoInfo.getVideoname().contains(".mp4") || videoInfo.getVideoname().contains(".avi"))) {
            String netspeed = NetSpeedUtil.getNetSpeed(context.getApplicationInfo().uid);
            speedTextView.setText(netspeed);
        } else{
            long speed = Long.parseLong(downloadFlowKbps)/8;
            speedTextView.setText(speed+getString(R.string.kb));
        }

    }

}
