package com.solvetia.ai.iplay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VideoInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.db.HistoryManager;
import com.solvetia.ai.iplay.dialog.AlertHelper;
import com.solvetia.ai.iplay.dialog.MenuDialog;
import com.solvetia.ai.iplay.util.AppConfig;
import com.solvetia.ai.iplay.util.AppVersionUtils;
import com.solvetia.ai.iplay.util.DateUtils;
import com.solvetia.ai.iplay.util.DeviceUtils;
import com.solvetia.ai.iplay.util.NetSpeedUtil;
import com.solvetia.ai.iplay.model.DramaHistory;
import com.solvetia.ai.iplay.model.FeedbackInfo;
import com.solvetia.ai.iplay.model.ForceTVChannelInfo;
import com.solvetia.ai.iplay.R;
import com.forcetech.android.ForceTV;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import ev.player.util.CryptoUtils;
import ev.player.util.HttpClient;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VodPlayerActivity extends BaseActivity implements
		PlaybackPreparer,
		PlayerControlView.VisibilityListener  {

	private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
	/**
	 * Installed as the process-wide default cookie handler in initViews; static, so all instances
	 * of this activity share it.
	 */
	private static final CookieManager cookieManager = new CookieManager();

	/**
	 * Created in onCreate. getChannelInfo and startChannel are called on the background handler
	 * thread, while stopping goes through the static ForceTV.stop.
	 */
	private ForceTV forceTv = null;
	private TextView subtitleButton;

	private RelativeLayout loadingLayout;
	private ImageView loadingImage;

	private TextView titleText;
	private TextView bitrateText;
	private SimpleExoPlayer player;
	private PlayerView playerView;
	private DataSource.Factory dataSourceFactory;
	private DefaultTrackSelector trackSelector;

	/**
	 * Holds the last track array checked by onTracksChanged, so the unsupported-track toasts
	 * appear once per change. preparePlayer resets it to null for each new player.
	 */
	private TrackGroupArray lastTrackGroups;
	/**
	 * Carried across player rebuilds: releasePlayer copies the old player's value here,
	 * preparePlayer applies it to the next player, and onNewIntent forces it back to true.
	 */
	private boolean playWhenReady;
	private VideoInfo videoInfo;
	private DramaInfo dramaInfo;
	/**
	 * Set either by startChannel with the URL ForceTV returns, or by preparePlayer for direct
	 * files; preparePlayer parses whatever is here.
	 */
	private String playUrl;

	/**
	 * Bound to the HandlerThread created in initData, so ForceTV calls stay off the UI thread.
	 */
	private PlaybackHandler playbackHandler;
	/**
	 * When true, both handlers drop every message. onStop and onDestroy set it, and onResume
	 * clears it.
	 */
	private boolean destroyed = false;

	/**
	 * MSG_LOAD_CHANNEL, MSG_STOP_PLAYBACK and MSG_LOADING_TICK go to playbackHandler.
	 * MSG_SHOW_CHANNEL_INFO, MSG_START_P2P and MSG_SAVE_HISTORY go to uiHandler.
	 */
	private final int MSG_LOAD_CHANNEL = 10002;
	private final int MSG_STOP_PLAYBACK = 10003;
	private final int MSG_LOADING_TICK = 10004;
	private final int MSG_SHOW_CHANNEL_INFO = 10005;
	private final int MSG_START_P2P = 10006;
	private final int MSG_SAVE_HISTORY = 10009;

	private final  int REQUEST_CODE_SELECT = 104;



	static {
		// ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
		// them.
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}


	/**
	 * Passes no extension hint, so the stream type is inferred from the URI path alone.
	 */
	private MediaSource buildMediaSource(Uri uri) {
		return buildMediaSource(uri, null);
	}

	private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
		// The type is inferred from the path, for example a path ending in .m3u8 gives TYPE_HLS
		// and one ending in .mp4 gives TYPE_OTHER, which goes to the extractor-based source.
		int type = Util.inferContentType(uri, overrideExtension);
		switch (type) {
			case C.TYPE_DASH:
				// Every branch reads the dataSourceFactory field, which preparePlayer assigns just
				// before calling here.
				return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
			case C.TYPE_SS:
				return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
			case C.TYPE_HLS:
				return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
			case C.TYPE_OTHER:
				return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
			default: {
				// preparePlayer does not catch this, so an unrecognised type ends the call with an
				// exception.
				throw new IllegalStateException("Unsupported type: " + type);
			}
		}
	}


	/**
	 * Sends nothing for id 0 or when no drama is loaded. Otherwise builds a JSON report of the
	 * drama, episode and device, encrypts it, and posts it as the form field "JSONObject". The
	 * response is ignored.
	 */
	private void reportException(int id) {
		if (id == 0) {
			return;
		}
		if (dramaInfo == null) {
			return;
		}
		// During the five-minute cooldown only a tip toast is shown and no request is made.
		if (!reportAllowed) {
			showToast(getResources().getString(R.string.tv_pb_report_exception_tips_2));
			return;
		}
		// Cleared before the request goes out, so a second call made while this one runs also hits
		// the cooldown path.
		reportAllowed = false;

		AjaxParams params = new AjaxParams();
		String body;
		JSONObject jsonObject = new JSONObject();
		// A JSONException is only logged, and the body is built from whatever fields were put
		// before it.
		try {
			jsonObject.put("exceptionId", id + "");
			jsonObject.put("programId", dramaInfo.getDid());
			jsonObject.put("programType", "2");
			jsonObject.put("programName", dramaInfo.getDname());
			jsonObject.put("season",  videoInfo.getSeason());
			jsonObject.put("episode",  videoInfo.getEpisode());
			jsonObject.put("appName", getResources().getString(R.string.app_name));
			jsonObject.put("appVersion", AppVersionUtils.getVersionName());
			jsonObject.put("boxModel", Build.MODEL);
			jsonObject.put("mac", DeviceUtils.getMac());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		body = jsonObject.toString();

		String encryptedBody = "";
		// If encryption throws, the exception is only logged and the request still goes out with
		// the initial value of encryptedBody.
		try {
			encryptedBody = CryptoUtils.getInstance().encrypt(body, "YOUR_ENCRYPTION_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("JSONObject", encryptedBody);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String reportExceptionDetail = dramaInfo.getDname() + "(" + dramaInfo.getDid() + ")" + "," + getResources().getString(R.string.tv_pb_report_exception_tips_1);
		// Confirms the report to the user before the post has completed.
		showToast(reportExceptionDetail);

		// The cooldown starts now, not on a response, so a failed post still blocks reports for
		// five minutes.
		startReportCooldown();

		HttpClient httpClient = new HttpClient();
		httpClient.post(
				AppConfig.ApiUrls.feedbackUrl, params, new HttpClient.ApiCallback() {
					@Override
					public void onResult(String result) {
					}

					@Override
					public void onError(String msg, int error) {
					}
				});
	}

	/**
	 * 弹出提示框，询问用户是否需要恢复
	 * @param mediaSource
	 */
	private void showResumeDialog(final  DramaHistory dramaHistory,  final MediaSource mediaSource) {
		// The history stores the seek in seconds, so it is scaled to milliseconds, for example 754
		// becomes 754000.
		logger.debug("Restore seekto =" +dramaHistory.getSeek()*1000);
		//设置普通弹框
		AlertHelper.AlertDialogBuilder alertBuilder = new AlertHelper.AlertDialogBuilder(VodPlayerActivity.this);
		alertBuilder.setMessage(getString(R.string.playback_resume));
		alertBuilder.setPositiveButton(getString(R.string.playback_resume_same),
				(dialog, which) -> {
					long seekPosition = dramaHistory.getSeek()*1000;
					// Seeks first, then prepares with resetPosition false so the seek is kept.
					// Passing true would start from the default position instead.
					player.seekTo(seekPosition);
					player.prepare(mediaSource, false, false);
					dialog.dismiss();
				});
		alertBuilder.setNegativeButton(getString(R.string.cancel),
				(dialog, which) -> {
					// resetPosition true discards any stored position, so playback starts from the
					// default position.
					player.prepare(mediaSource, true, false);
					dialog.dismiss();
				});
		alertBuilder.create().show();
	}

	/**
	 * 更新播放码率
	 * @param forceTvShowInfo
	 */
	private void updateChannelInfo(ForceTVChannelInfo forceTvShowInfo) {
		String downloadFlowkbps = forceTvShowInfo.getDownload_flowkbps();
		logger.debug("forceTvShowInfo.....downloadFlowkbps=" + downloadFlowkbps);
		// An empty rate becomes "0" so that Long.parseLong below gets a number.
		if (TextUtils.isEmpty(downloadFlowkbps)) {
			downloadFlowkbps = "0";
		}
		// A direct file played from the origin has no ForceTV channel, so the app's own network
		// speed, looked up by its UID, is shown instead.
		if(!MyApplication.playOrgInfo.getIsForceTv() && (videoInfo.getVideoname().contains(".mkv")  || videoInfo.getVideoname().contains(".mp4") ||  videoInfo.getVideoname().contains(".avi")))  {
			String text = NetSpeedUtil.getNetSpeed(context.getApplicationInfo().uid);
			bitrateText.setText(text);
		} else {
			// Integer division by 8, for example "4000" shows 500 and "7" shows 0.
			long downloadFlow = Long.parseLong(downloadFlowkbps) / 8;
			bitrateText.setText(downloadFlow + getString(R.string.kbPerSec));
		}

	}


	private void showToast(String text) {
		Toast toast = new Toast(this);
		View toastView = View.inflate(this, R.layout.toast_layout, null);
		TextView textView = (TextView) toastView.findViewById(R.id.tv_msg);
		textView.setText(text);
		toast.setView(toastView);
		// Anchored to the right edge, offset 50 pixels horizontally and 500 pixels vertically.
		toast.setGravity(Gravity.RIGHT, 50, 500);
		toast.show();
	}

	/**
	 * Showing the overlay schedules a tick in one second, and that tick keeps rescheduling itself
	 * while the overlay stays visible. Hiding it removes any pending tick. The loading image's
	 * background must be an AnimationDrawable, or the cast throws.
	 */
	private void setLoadingVisible(boolean visible) {
		if (visible) {
			playbackHandler.sendEmptyMessageDelayed(MSG_LOADING_TICK, 1000);
			loadingLayout.setVisibility(View.VISIBLE);
			((AnimationDrawable) loadingImage.getBackground()).start();
		} else {
			playbackHandler.removeMessages(MSG_LOADING_TICK);
			loadingLayout.setVisibility(View.GONE);
			((AnimationDrawable) loadingImage.getBackground()).stop();
		}
	}

	private void showToastRes(int resId) {
		showToast(getString(resId));
	}

	/**
	 * Called from onDestroy so the cooldown timer's thread ends with the activity.
	 */
	private void cancelCooldownTimer() {
		if (cooldownTimer != null) {
			cooldownTimer.cancel();
		}
	}


	/**
	 * Only errors, track changes and state changes are acted on; the other callbacks are empty.
	 */
	private class PlayerEventListener implements Player.EventListener {

		@Override
		public void onLoadingChanged(boolean isLoading) {
		}

		@Override
		public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
		}

		@Override
		public void onPlayerError(ExoPlaybackException error) {
			// Errors are only logged by type, with no retry and no message to the user.
			switch (error.type) {
				case ExoPlaybackException.TYPE_RENDERER:
					logger.debug("ExoPlaybackException TYPE_RENDERER=" + error.getRendererException());
					break;
				case ExoPlaybackException.TYPE_SOURCE:
					logger.debug(
							"ExoPlaybackException TYPE_SOURCE=" + error.getSourceException());
					break;
				case ExoPlaybackException.TYPE_UNEXPECTED:
					logger.debug(
							"ExoPlaybackException TYPE_UNEXPECTED="
									+ error.getUnexpectedException());
					break;
				default:
					break;
			}
		}

		@Override
		public void onPositionDiscontinuity(int reason) {
		}

		@Override
		public void onRepeatModeChanged(int repeatMode) {
		}

		@Override
		public void onSeekProcessed() {

		}

		@Override
		public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
		}

		@Override
		public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			// Compared by reference, so only a new array object triggers the support checks.
			if (trackGroups != lastTrackGroups) {
				MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
				if (mappedTrackInfo != null) {
					// Video and audio are checked independently, so both toasts can appear for the
					// same change.
					if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
							== MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
						showToastRes(R.string.error_unsupported_video);
					}
					if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
							== MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
						showToastRes(R.string.error_unsupported_audio);
					}
				}
				lastTrackGroups = trackGroups;
			}
		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			logger.debug("playbackState =" + playbackState);
			switch (playbackState) {
				// Both states show the overlay, which also starts the one-second rate polling.
				case Player.STATE_BUFFERING:
				case Player.STATE_IDLE:
					setLoadingVisible(true);
					break;
				case Player.STATE_READY:
					setLoadingVisible(false);
					// Each READY, including after every rebuffer, queues a save in 60 s. The save
					// handler removes all pending copies when it runs, so they merge into one
					// 60-second cycle.
					uiHandler.sendEmptyMessageDelayed(MSG_SAVE_HISTORY, 60 * 1000);
					break;
				case Player.STATE_ENDED:
					// A finished episode's history is deleted so the next open does not offer to
					// resume at the end; the player is released first so onPause saves nothing.
					releasePlayer();
					HistoryManager.getInstance().deleteHistory(videoInfo.getVideoid());
					finish();
					break;
			}

		}
	}

	/**
	 * Runs on the ForceTV HandlerThread. Its looper is quit in onDestroy, which ends the thread.
	 */
	class PlaybackHandler extends Handler {

		PlaybackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (destroyed) {
				return;
			}
			switch (msg.what) {
				case MSG_LOAD_CHANNEL:
					startP2pPlay();
					break;
				case MSG_STOP_PLAYBACK:
					// Cancels polling before stopping the ForceTV channel.
					playbackHandler.removeMessages(MSG_LOADING_TICK);
					ForceTV.stop();
					break;
				case MSG_LOADING_TICK:
					// Polls the download rate once a second, but only while the overlay is
					// showing; otherwise the tick chain ends.
					if (loadingLayout.getVisibility() == View.VISIBLE) {
						requestChannelInfo();
						playbackHandler.sendEmptyMessageDelayed(MSG_LOADING_TICK, 1000);
					} else
						playbackHandler.removeMessages(MSG_LOADING_TICK);
					break;
			}
		}
	}

	/**
	 * Runs on the background thread. It reads channel info for the second p2p path segment,
	 * substitutes a zero rate when none is returned, and hands the result to uiHandler, because
	 * only the UI thread may update the rate text.
	 */
	private void requestChannelInfo() {
		logger.debug("forceTvChannelInfo.....");
		String[] uriPaths = parseP2pUrl();
		if (uriPaths == null) {
			return;
		}
		ForceTVChannelInfo channelInfo = forceTv.getChannelInfo(uriPaths[1]);
		if (channelInfo == null) {
			channelInfo = new ForceTVChannelInfo();
			channelInfo.setDownload_flowkbps("0");
		}
		Message msg = new Message();
		msg.what = MSG_SHOW_CHANNEL_INFO;
		msg.obj =  channelInfo;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Runs on the background thread from MSG_LOAD_CHANNEL, and decides whether the UI thread is
	 * told to prepare the player.
	 */
	private void startP2pPlay() {
		String[] uriPaths = parseP2pUrl();
		if (uriPaths == null) {
			// A media file played straight from the origin needs no channel; preparePlayer builds
			// its URL.
			if (!MyApplication.playOrgInfo.getIsForceTv() && (videoInfo.getVideoname().contains(".mkv") || videoInfo.getVideoname().contains(".mp4") || videoInfo.getVideoname().contains(".avi"))) {
				uiHandler.sendEmptyMessage(MSG_START_P2P);
			}
			return;
		}
		// The two path parts start the channel, and the returned URL is what ExoPlayer later
		// plays. An empty result posts nothing, so the player is never built and the overlay
		// stays.
		playUrl = forceTv.startChannel(uriPaths[0], uriPaths[1]);
		if (!TextUtils.isEmpty(playUrl)) {
			uiHandler.sendEmptyMessage(MSG_START_P2P);
			playbackHandler.sendEmptyMessageDelayed(MSG_LOADING_TICK, 1000);
		}
	}

	private String[] parseP2pUrl() {
		String p2pUrl = videoInfo.getP2purl();
		if (!TextUtils.isEmpty(p2pUrl) && p2pUrl.contains("p2p://")) {
			String content = p2pUrl.substring(p2pUrl.indexOf("//") + 2);
			String[] uriPaths = content.split("/");
			if (uriPaths.length == 2) {
				return uriPaths;
			}
		}
		return null;
	}

	/**
	 * Must run after initViews, since it writes to titleText and bitrateText. A new HandlerThread
	 * is started on each onCreate.
	 */
	private void initData() {
		bitrateText.setText("");
		dramaInfo = getIntent().getParcelableExtra("dramaInfo");
		videoInfo = getIntent().getParcelableExtra("videoInfo");
		HandlerThread handlerThread = new HandlerThread("ForceTV_Handler");
		handlerThread.start();
		playbackHandler = new PlaybackHandler(handlerThread.getLooper());
		titleText.setText(videoInfo.getVideoname());
	}

	private void initTouchListener() {
		playerView.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
	}

	private void initViews() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		loadingLayout.setVisibility(View.GONE);
		loadingImage = (ImageView) findViewById(R.id.loading_image);

		titleText = (TextView) findViewById(R.id.titleText);
		bitrateText = (TextView) findViewById(R.id.bitrateText);
		subtitleButton = (TextView) findViewById(R.id.subtitleButton);

		playWhenReady = true;
		// Sets the shared manager as the default only if it is not already the default.
		CookieHandler currentHandler = CookieHandler.getDefault();
		if (currentHandler != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}

		playerView = (PlayerView) findViewById(R.id.player_view);
		playerView.setControllerVisibilityListener(this);
		playerView.requestFocus();

		subtitleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleSubtitles();
			}
		});

		// The title and subtitle button are shown and hidden together with the playback
		// controller.
		playerView.getController().setVisibilityListener(new PlayerControlView.VisibilityListener() {
			@Override
			public void onVisibilityChange(int visibility) {
				subtitleButton.setVisibility(visibility);
				titleText.setVisibility(visibility);
			}
		});
	}
	@Override
	public void onVisibilityChange(int visibility) {

	}

	/**
	 * Starts true to match the visible white caption style that preparePlayer applies to each new
	 * player.
	 */
	boolean subtitlesOn = true;

	private void toggleSubtitles() {
		CaptionStyleCompat captionStyle = null;

		logger.debug("isOpen =" + subtitlesOn);
		if (subtitlesOn) {
			// Hides subtitles by drawing the text and its edge in transparent colour. The subtitle
			// track stays loaded, so turning them back on needs no new source.
			captionStyle = new CaptionStyleCompat(Color.TRANSPARENT,0, 0, 0, Color.TRANSPARENT, null);

			playerView.getSubtitleView().setStyle(captionStyle);
			subtitleButton.setText("Subtitles OFF");
			subtitlesOn = false;
		} else {
			captionStyle = new CaptionStyleCompat(Color.WHITE,0, 0, 0, Color.WHITE, null);
			playerView.getSubtitleView().setStyle(captionStyle);
			subtitleButton.setText("Subtitles ON");
			subtitlesOn = true;
		}
	}

	private void releasePlayer() {
		// Player calls are made on the UI thread. When called from the UI thread, runOnUiThread
		// runs the block immediately, before this method returns.
		runOnUiThread(
				() -> {
					if (player != null) {
						// The play/pause state is saved before release so the next player built by
						// preparePlayer starts the same way.
						playWhenReady = player.getPlayWhenReady();
						player.release();
						player = null;
						trackSelector = null;
					}
				});
	}

	/**
	 * Writes a history row for the current episode. The position is truncated to whole seconds,
	 * for example 95400 ms is stored as 95, and the date is stored to the minute.
	 */
	private void saveHistory() {
		logger.debug("saveHistory.... "+(player==null));

		// No history is written after releasePlayer has nulled the player, nor before it is
		// prepared, while the resume prompt waits, so the saved place stays.
		if (player != null && player.getPlaybackState() != Player.STATE_IDLE) {
			DramaHistory dramaHistory = new DramaHistory();
			dramaHistory.setId(dramaInfo.getDid());
			dramaHistory.setDramaname(dramaInfo.getDname());
			dramaHistory.setDramaid(dramaInfo.getDid());
			dramaHistory.setVideotype(dramaInfo.getMtype());
			dramaHistory.setImage(dramaInfo.getImage());
			dramaHistory.setSeason(videoInfo.getSeason());
			dramaHistory.setNum(videoInfo.getEpisode());
			dramaHistory.setCateid(videoInfo.getVideoid());
			dramaHistory.setDate(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
			long position = player.getCurrentPosition();
			logger.debug("saveHistory duration =...." + position);
			dramaHistory.setSeek((int) (position / 1000L));
			HistoryManager.getInstance().saveHistory(dramaHistory);
		}
	}

	private boolean reportAllowed = true;
	private Timer cooldownTimer = new Timer();

	// allows another exception report after five minutes
	private void startReportCooldown() {
		if (cooldownTimer != null) {
			cooldownTimer.cancel();
		}
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				reportAllowed = true;
			}
		};
		// A cancelled java.util.Timer cannot schedule again, so a new one is created for each
		// cooldown.
		cooldownTimer = new Timer();
		cooldownTimer.schedule(timerTask, 300000);
	}

	/**
	 * Delivered on the main thread: a posted FeedbackInfo files a report with its id, under the
	 * same cooldown as menu reports.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FeedbackInfo feedback) {
		reportException(feedback.getId());
	}



@SuppressLint("HandlerLeak")
private Handler uiHandler = new Handler() {
		@Override
	  public void handleMessage(Message msg) {
		logger.debug("mHandler.....msg.what=" + msg.what);
		if(destroyed)
			return;
		switch (msg.what) {
		case MSG_SHOW_CHANNEL_INFO:
			updateChannelInfo((ForceTVChannelInfo)msg.obj);
			break;
		case MSG_START_P2P:
			preparePlayer();
			break;
		case MSG_SAVE_HISTORY:
			saveHistory();
			// Removing before re-posting leaves exactly one save pending, so the cycle repeats
			// every 60 s.
			uiHandler.removeMessages(MSG_SAVE_HISTORY);
			uiHandler.sendEmptyMessageDelayed(MSG_SAVE_HISTORY, 60 * 1000);
			break;
		default:
			break;

		}
	}
};

	/**
	 * Runs on every onResume, so each return to the foreground restarts the channel and rebuilds
	 * the released player.
	 */
	private void showLoadingAndRequest() {
		setLoadingVisible(true);
		playbackHandler.sendEmptyMessage(MSG_LOAD_CHANNEL);
	}

	/**
	 * Runs on the UI thread from MSG_START_P2P. It ensures a player exists, builds the video plus
	 * subtitle source, and either prepares it or asks to resume from history.
	 */
	private void preparePlayer() {

			// Only a direct .mkv/.mp4/.avi file not played through ForceTV gets an origin URL
			// here: mtype 1 uses the movie path and any other value uses the series path.
			// Otherwise playUrl keeps the URL from startChannel.
			if(!MyApplication.playOrgInfo.getIsForceTv()) {
				if (videoInfo.getVideoname().contains(".mkv") || videoInfo.getVideoname().contains(".mp4") || videoInfo.getVideoname().contains(".avi")) {
					String source = "";
					if (dramaInfo.getMtype() == 1) {
						source = MyApplication.playOrgInfo.getOrg() + "/movie/test/test/";

					} else {
						source = MyApplication.playOrgInfo.getOrg() + "/series/test/test/";
					}
					playUrl = source + videoInfo.getVideoname();
				}

			}

		// After releasePlayer has nulled the player, a new one is built here with the saved
		// playWhenReady.
		if (player == null) {
			// A factory to create an AdaptiveVideoTrackSelection.
			TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
			trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
			// Reset so the new player's first tracks are checked for support.
			lastTrackGroups = null;
			player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
			player.addListener(new PlayerEventListener());
			player.setPlayWhenReady(playWhenReady);
			CaptionStyleCompat captionStyle = new CaptionStyleCompat(Color.WHITE,0, 0, 0,Color.WHITE, null);
			playerView.getSubtitleView().setStyle(captionStyle);

			playerView.setPlayer(player);
			playerView.setPlaybackPreparer(this);
		}

		Uri uri = Uri.parse(playUrl);
		// Fetched before buildMediaSource, which reads this field for every stream type.
		dataSourceFactory = MyApplication.getInstance().createDataSourceFactory();

		MediaSource mediaSource = buildMediaSource(uri);

		String srt = "";
		// mtype 1 keys the subtitle by drama id, and mtype 2 by drama id, season and episode. Any
		// other mtype leaves srt at its initial value.
		if (dramaInfo.getMtype() == 1) {
			srt = "http://subs.example/mov/" + dramaInfo.getDid()  + ".srt";
		}else if(dramaInfo.getMtype() == 2) {
			srt = "http://subs.example/tv/" + dramaInfo.getDid()+"/"+videoInfo.getSeason() + "/" + videoInfo.getEpisode() +  ".srt";
		}


		logger.info("字幕="+srt);
		Uri subtitleUri = Uri.parse(srt);
		// The default selection flag lets the track selector pick the sideloaded subtitle without
		// user action.
		Format subtitleFormat = Format.createTextSampleFormat(
				null, 			// An identifier for the track.
				MimeTypes.APPLICATION_SUBRIP, // The mime type.
				C.SELECTION_FLAG_DEFAULT, 			// Selection flags for the track.
				null);      		// The subtitle language. May be null.
		MediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
				.createMediaSource(subtitleUri, subtitleFormat, C.TIME_UNSET);


		// Plays the video with the sideloaded subtitle.
		MergingMediaSource mergedSource =
				new MergingMediaSource(mediaSource, subtitleSource);

		// A stored history entry for this video shows the resume prompt, and the player stays idle
		// until a choice is made. With no history, playback starts from the default position.
		DramaHistory dramaHistory = HistoryManager.getInstance().findHistory(videoInfo.getVideoid());
		logger.debug("saveHistoryyyy.... "+new Gson().toJson(dramaHistory));

		if (dramaHistory != null) {
			showResumeDialog(dramaHistory, mergedSource);
		} else {
			player.prepare(mergedSource, true, false);
		}
	}

	/**
	 * saveHistory must run before releasePlayer nulls the player, or nothing is saved. The channel
	 * stop runs on the background thread, and any queued tick is removed. This is called from
	 * onPause, onStop and onNewIntent, so a second call finds no player and saves nothing.
	 */
	private void pausePlayback() {
		saveHistory();
		releasePlayer();
		playbackHandler.sendEmptyMessage(MSG_STOP_PLAYBACK);
		playbackHandler.removeMessages(MSG_LOADING_TICK);
	}
	// PlaybackPreparer implementation

	@Override
	public void preparePlayback() {

	}

	public void confirmExit() {
		AlertHelper.AlertDialogBuilder alertBuilder = new AlertHelper.AlertDialogBuilder(VodPlayerActivity.this);
		alertBuilder.setMessage(getString(R.string.quit_tips));
		alertBuilder.setPositiveButton(getString(R.string.ok),
				(dialog, which) -> {
					dialog.dismiss();
					finish();
				});
		alertBuilder.setNegativeButton(getString(R.string.cancel),
				(dialog, which) -> {
					dialog.dismiss();
				});

		alertBuilder.create().show();
	}

	// Activity input
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The player view gets each key first. Keys it does not consume go through normal dispatch
		// and reach onKeyDown.
		return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forceTv = new ForceTV();
		setContentView(R.layout.activity_vod_player);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕不息屏
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Set first so any message still being handled is dropped. Quitting the looper discards
		// pending background messages and ends that thread.
		destroyed = true;
		playbackHandler.getLooper().quit();
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		cancelCooldownTimer();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				confirmExit();
				// Consumed, or the framework's back handling would finish at once.
				return true;
			case KeyEvent.KEYCODE_MENU:
				// The menu opens the report dialog. A selection is reported when the dialog is
				// dismissed.
				showSelectionDialog();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// The controller is shown before seeking so the position change is visible. The
				// step size is the controller's own rewind and fast-forward increment.
				playerView.getController().setVisibility(View.VISIBLE);
				playerView.getController().rewind();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				playerView.getController().setVisibility(View.VISIBLE);
				playerView.getController().fastForward();
				break;
			}

		}
		// MENU, DPAD and all other keys also pass on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops current playback, stores the new intent and reads its drama and video info as initData
	 * does; the next onResume loads that video.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// Saves and releases the current episode before the extras are replaced, so its history is
		// written under the old video.
		pausePlayback();
		// Forced to true so the new episode starts playing even if the old one was paused.
		playWhenReady = true;
		setIntent(intent);
		dramaInfo = intent.getParcelableExtra("dramaInfo");
		videoInfo = intent.getParcelableExtra("videoInfo");
		titleText.setText(videoInfo.getVideoname());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback is fully torn down, not just paused; onResume rebuilds it from the channel
		// request onward.
		pausePlayback();
	}

	@Override
	protected void onResume() {
		// Cleared before posting MSG_LOAD_CHANNEL, or the background handler would drop it after
		// an onStop.
		destroyed = false;
		showLoadingAndRequest();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		logger.debug("onStop");
		// Set before pausePlayback, so messages already queued to either handler are dropped while
		// the activity is stopped.
		destroyed = true;
		pausePlayback();
	}

	/**
	 * 选择界面
	 */
	private void showSelectionDialog() {
		// Reports only when an item was chosen; dismissing with no selection sends nothing.
		MenuDialog menuDialog = new MenuDialog(VodPlayerActivity.this,REQUEST_CODE_SELECT);
		menuDialog.setOnDismissListener(
				(dialogInterface) -> {
					if (menuDialog.getSelectedItem() != null) {
						reportException(menuDialog.getSelectedItem().getId());
					}
				});
		//设置选择菜单
		menuDialog.showMenu(-1);
	}



}
