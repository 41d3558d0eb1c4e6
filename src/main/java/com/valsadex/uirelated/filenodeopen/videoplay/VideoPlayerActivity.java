/*
 * Plays a list of video files, either local paths or files a registered device serves over HTTP,
 * through a VideoHandler (here a VlcPlayHandler). The handler reports playback events as numbered
 * messages to VideoPlayerHandler, which updates the seek bar, the loading overlay and the buttons
 * and moves along the playlist. The list and start index come from FileNodeOpenInstance in
 * onCreate and are kept in the static isLocal and mCurrPlayIndex, which getPlayUrl reads for every
 * track. Touch gestures change volume, brightness or position, and a single tap toggles the
 * overlay, which a Timer hides again. Broadcasts close the player when the device goes offline and
 * pause it for phone calls.
 */
package com.valsadex.uirelated.filenodeopen.videoplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.boxcube.universalstorage.R;
import com.renvenix.utils.Constants;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;
import com.valsadex.uirelated.filenodeopen.videoplay.handler.VideoHandler;
import com.valsadex.uirelated.filenodeopen.videoplay.handler.VlcPlayHandler;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.ReplayVideoDialog;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.SaveSubtitleEncodedReplayDialog;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.ScreenListener;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.SubtitleOrAudioListDialog;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.VideoToast;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.themecolor.view.ColorImageView;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The three interfaces bring in the screen-off callback, the reply to the remote folder listing
 * used to find subtitle files, and the result of the download that comes before sharing a remote
 * file.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener,
		ScreenListener.ScreenStateListener, IRecallHandle,
		DownLoadFileDialog.IDownloadResultDelefate {
	/**
	 * Last seek-bar position the user dragged to, in the same units as getCurrentPosition
	 * (length2time treats them as milliseconds). onProgressChanged compares against it to pick
	 * forward or rewind, and onStopTrackingTouch seeks to it.
	 */
	protected int videoProgress = 0;

	private TextView mTime;
	private TextView mLength;
	private SeekBar mSeekbar;
	private SurfaceView mSurface;
	private View mNext;
	private ColorImageView mPlayPause;
	private ColorImageView mPrevious;
	private ColorImageView mPlayShare;
	private Toast mErrToast;
	private RelativeLayout player_loading_overall;
	private TextView player_loading_tv;

	private ColorImageView mPlayerSizeBtn;

	private TextView mCenterSubtitleSelectedBtn;
	private TextView mCenterAudioSelectedBtn;
	private TextView mCenterSubtitleEncodeSelectedBtn;

	private VideoToast mSizeToast;

	private View mPlayControlContainer;

	private ColorImageView mCenterPlayeBtn;

	private View mPlayerOverlayToptoolbar;

	private View mPlayerCenterSAToolbar;

	private ColorImageView mTopToolBarBack;
	private TextView mTopToolBarVideoName;

	private GestureDetector mGestureDetector;

	/**
	 * Volume at the start of the current drag, or -1 while none has been captured. onVolumeSlide
	 * reads it on the first event of a gesture and endGesture puts it back to -1, so every gesture
	 * works from a fresh baseline.
	 */
	private int mVolume = -1;
	/**
	 * Window brightness at the start of the current drag, or a negative value until
	 * onBrightnessSlide captures it; endGesture resets it to -1.
	 */
	private float mBrightness = -1.0F;

	/**
	 * Delay before the overlay is hidden, used both by the Timer in startTimer and by the delayed
	 * message posted when playback starts.
	 */
	public static final int VIDEO_CONTROLBAR_HIDE_TIME = 4000;
	/**
	 * Delay before mDismissHandler hides the volume/brightness panel once a gesture ends.
	 */
	public static final int BRIGHTNESS_VOLUME_OVERLAY_HIDE_TIME = 1000;
	/**
	 * Duration of every slide-in and slide-out TranslateAnimation of the overlay parts.
	 */
	public static final int FADEOUT_FADEIN_TIME = 200;
	/**
	 * Seek step per scroll event; onVideoSpeed multiplies it by the signed step count mSlideSpeed.
	 */
	public static final int FORWARD_BACKWARD_TIME = 500;
	/**
	 * Files whose reported size is above this value are not shared: showDownloadFileDialog only
	 * logs their size.
	 */
	public static final long MAX_SHARE_SIZE = 20971520L;

	/**
	 * 接收传递的参数
	 */
	public List<FileNode> fileNodes;
	/**
	 * Static, so the value lives in the class and not in one activity instance; receiverIntentDate
	 * overwrites it from FileNodeOpenInstance each time the activity is created.
	 */
	private static boolean isLocal = true;
	/**
	 * Index into fileNodes of the track now playing. Only playNextVideo moves it, wrapping at both
	 * ends of the list.
	 */
	private static int mCurrPlayIndex = 0;

	/**
	 * Frame sizes and aspect-ratio parts stored by setSurfaceSize.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;
	private int mSarNum;
	private int mSarDen;

	// playback control
	protected final String SRT = ".srt";
	protected final String ASS = ".ass";
	private VideoHandler videoHandler = null;
	private Timer mTimer;

	/**
	 * URL or path of the current track. getSubtitleFile and recallHandleSuccess take the parent
	 * folder and base name from it, and message 19 reopens it.
	 */
	private String playurl = "";

	private FrameLayout mVideoSurfaceFrame = null;
	private SurfaceView mSubtitlesSurface = null;
	private AudioManager mAudioManager = null;
	private int mMaxVolume;
	/**
	 * Gate for auto-advance: message 4 (completion) starts the next track only while this is true.
	 * The back button and onPause clear it, and onResume sets it again.
	 */
	private boolean isCanNext = true;

	private DownLoadFileDialog mDownLoadFileDialog;
	private SubtitleOrAudioListDialog subtitleListDialog;
	private SubtitleOrAudioListDialog AudioListDialog;
	private SubtitleOrAudioListDialog subtitleEncodedListDialog;

	/**
	 * Paths of external .srt files found for the current remote track, keyed 0..n-1. It is null
	 * until a folder listing has arrived and is set back to null on each track change, so the next
	 * subtitle click lists the new folder.
	 */
	private SparseArray<String> subtitlePaths = null;
	private ScreenListener mScreenListener;
	protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl;

	private SpUtils spUtils = null;
	/**
	 * When non-zero, message 0 (playback started) seeks to this position once and then clears it.
	 */
	private long currentPlayeTime = 0L;
	/**
	 * Created in initControlUI and handed to the player, to the list dialogs and to
	 * downloadFinish; every numbered message in this class arrives through it.
	 */
	private Handler mVideoPlayerHandler = null;

	/**
	 * The seek bar only previews while it is dragged: onProgressChanged updates the label and the
	 * gesture toast, and the real seek waits until the finger is lifted.
	 */
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// Seeks to the last position the user dragged to, then sets the bar to that value at once,
		// before the player reports its new position.
		public void onStopTrackingTouch(SeekBar seekBar) {
			videoHandler.seekTo(videoProgress);
			setOverlayProgress(videoProgress);
			hideSlideGestureView();
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				long totalLength = seekBar.getMax();
				String totalTime = length2time(totalLength);
				String currentTime = length2time(progress);
				String mSlideGestureStr;
				int optOrientation;
				// The direction is chosen against the previous drag position. For example,
				// videoProgress 30000 and progress 35000 give "fast forward" with icon 1; a
				// smaller value gives rewind with icon 2.
				if (videoProgress < progress) {
					mSlideGestureStr = Strings.getString(
							R.string.VideoPlayer_MSG_Fast_Forward,
							VideoPlayerActivity.this);
					optOrientation = 1;
				} else {
					mSlideGestureStr = Strings.getString(
							R.string.VideoPlayer_MSG_Fast_Rewind,
							VideoPlayerActivity.this);
					optOrientation = 2;
				}
				showSlideGestureView(currentTime + " / " + totalTime,
						mSlideGestureStr, optOrientation);
				videoProgress = progress;
				mTime.setText(VideoUtils.timeToStr(progress));
				// Restarts the hide countdown so the overlay stays up for as long as the user
				// keeps dragging.
				startTimer();
			}
		}
	};

	/**
	 * Set-up order matters: the list must be read before initVideoHandler builds the first URL,
	 * and setContentView and initControlUI must run before it because the player is given surfaces
	 * and the message handler created there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogWD.writeMsg(this, 4, "onCreate()");
		// The screen is kept on for as long as this window is shown, so it does not time out
		// during playback.
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// Preferences helper shared with the player (passed to VlcPlayHandler) and used for the
		// saved subtitle encoding.
		spUtils=new SpUtils(VideoPlayerActivity.this);
		// The player always opens in portrait; the size button switches between portrait and
		// landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		/**
		 * 视屏播放中停止音乐播放
		 */
		MusicPlayerInstance.getInstance().stopMusic();
		/**
		 * 关闭搜索
		 */
		MainFrameHandleInstance.getInstance().vsCloseSearch();

		mScreenListener = new ScreenListener(this);
		// Starts delivery of the screen callbacks; onDestroy unregisters the listener.
		mScreenListener.begin(this);
		// Must come before initVideoHandler, since getPlayUrl reads fileNodes and mCurrPlayIndex.
		receiverIntentDate();
		setContentView(R.layout.videoplay_goodplayer_main_new);

		initControlUI();
		initVolume();
		wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
		// Every touch reaching onTouchEvent goes through this detector first.
		mGestureDetector = new GestureDetector(this, new MyGestureListener());

		initVideoHandler();

		// The receiver registered here is unregistered in onDestroy.
		registReceiver();
	}

	/**
	 * Reads isLocal, the start index and the video list from FileNodeOpenInstance instead of from
	 * Intent extras.
	 */
	private void receiverIntentDate() {
		LogWD.writeMsg(this, 4, "receiverIntentDate()");
		isLocal = FileNodeOpenInstance.getInstance().ismIslocal();
		mCurrPlayIndex = FileNodeOpenInstance.getInstance().getmOpenIndex();		
		LogWD.writeMsg(this, 4, "receiverIntentDate() 接收Intent的数据 isLocal" + " = "
				+ isLocal + " mCurrPlayIndex" + " = "
				+ mCurrPlayIndex);

		fileNodes = FileNodeOpenInstance.getInstance().getmVideoFileList();
	}

	/**
	 * Sets this window's brightness to 0.8 on the 0..1 scale of
	 * WindowManager.LayoutParams.screenBrightness.
	 */
	private void setScreenBrightness() {
		LogWD.writeMsg(this, 4, "setScreenBrightness()");
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		lpa.screenBrightness = 0.8F;
		getWindow().setAttributes(lpa);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogWD.writeMsg(this, 4, "onPause()");
		// Saves the playback record before the activity leaves the foreground; the replay dialog
		// (message 100) and messages 16, 32 and 48 work on that record.
		videoHandler.saveRecording();
		// Once cleared, a completion message (4) no longer starts the next video. onResume sets it
		// back to true.
		isCanNext = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isCanNext = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogWD.writeMsg(this, 4, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * In this class canPause() stands for "is playing", so this pauses only a running video when
	 * the activity stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (videoHandler != null && videoHandler.canPause()) {
			videoHandler.pause();
		}
	}

	/**
	 * The player is destroyed before clearProperMemory drops the reference to it, and the phone
	 * listener and replay dialog are released before super.onDestroy so nothing outlives the
	 * window.
	 */
	@Override
	protected void onDestroy() {
		LogWD.writeMsg(this, 4, "onDestroy()");
		mScreenListener.unregisterListener();
		/**
		 * 打开搜索
		 */
		MainFrameHandleInstance.getInstance().vsOpenSearch();
		// Clears and drops the list; clearProperMemory checks it again and then finds it null.
		if (fileNodes != null) {
			fileNodes.clear();
			fileNodes = null;
		}
		if (mSizeToast != null) {
			mSizeToast.onHide();
		}

		if (videoHandler != null) {
			videoHandler.destory();
		}
		clearProperMemory();

		// Pairs with registReceiver in onCreate.
		unregisterReceiver(deviceStatusReceiver);
		// The listener exists only if a PHONE_STATE broadcast arrived; LISTEN_NONE stops
		// TelephonyManager from calling it after the activity is gone.
		if (mPhoneCallStateListener != null) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(mPhoneCallStateListener, PhoneStateListener.LISTEN_NONE);
			mPhoneCallStateListener = null;
		}
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed first.
		if (mReplayDialog != null) {
			if (mReplayDialog.isShowing()) {
				mReplayDialog.dismiss();
			}
			mReplayDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Panel shown during vertical drags; onVolumeSlide and onBrightnessSlide switch its icon and
	 * title, and mDismissHandler hides it.
	 */
	private View mVolumeBrightnessLayout;
	private ImageView mOperationBg;
	private ProgressBar mOperationPB;
	private TextView mOperationTitle;

	/**
	 * Looks up every overlay view, wires the click listeners and sets the localized labels;
	 * several fields set here are needed by initVideoHandler.
	 */
	@SuppressLint("NewApi")
	private void initControlUI() {
		LogWD.writeMsg(this, 4, "initControlUI()");
		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mOperationTitle = (TextView) findViewById(R.id.tv_opt_type_title);
		mOperationBg = (ImageView) findViewById(R.id.operation_bg);
		mOperationPB = (ProgressBar) findViewById(R.id.pb_brigOrVolume_percent);
		mOperationTitle.setText(Strings.getString(
				R.string.VideoView_Label_Volume, VideoPlayerActivity.this));

		mPlayControlContainer = findViewById(R.id.play_control_container);
		mPlayerOverlayToptoolbar = findViewById(R.id.player_overlay_toptoolbar);
		mPlayerCenterSAToolbar = findViewById(R.id.subtitle_audio_center_control_ll);
		mTopToolBarBack = (ColorImageView) findViewById(R.id.player_overlay_back);
		mTopToolBarBack.setOnClickListener(this);

		mTopToolBarVideoName = (TextView) findViewById(R.id.player_overlay_videoname);
		mTopToolBarVideoName.setSelected(true);

		mCenterSubtitleSelectedBtn = (TextView) findViewById(R.id.tv_videoview_changesubtitle_btn);
		mCenterSubtitleSelectedBtn.setOnClickListener(this);
		mCenterSubtitleSelectedBtn.setText(Strings.getString(
				R.string.VideoView_Label_Subtitle, VideoPlayerActivity.this));
		mCenterAudioSelectedBtn = (TextView) findViewById(R.id.tv_videoview_changeaudio_btn);
		mCenterAudioSelectedBtn.setOnClickListener(this);
		mCenterAudioSelectedBtn.setText(Strings.getString(
				R.string.VideoView_Label_Audio, VideoPlayerActivity.this));
		mCenterSubtitleEncodeSelectedBtn = (TextView) findViewById(R.id.tv_videoview_changesubtitle_encoded_btn);
		mCenterSubtitleEncodeSelectedBtn.setOnClickListener(this);
		mCenterSubtitleEncodeSelectedBtn.setText(Strings.getString(
				R.string.VideoPlayer_Subtitleencode_Choose_Text,
				VideoPlayerActivity.this));

		player_loading_overall = (RelativeLayout) findViewById(R.id.player_loading_overall);
		player_loading_tv = (TextView) findViewById(R.id.player_loading_tv);
		player_loading_tv.setText(Strings.getString(
				R.string.App_CenterProgress_Loading, VideoPlayerActivity.this));

		mPrevious = (ColorImageView) findViewById(R.id.player_overlay_previous);
		mPrevious.setOnClickListener(this);

		mPlayPause = (ColorImageView) findViewById(R.id.player_overlay_play);
		mPlayPause.setOnClickListener(this);

		mCenterPlayeBtn = (ColorImageView) findViewById(R.id.video_center_player_btn);
		mCenterPlayeBtn.setOnClickListener(this);

		dlnaPushBtnIV = (ColorImageView) findViewById(R.id.iv_videoPlay_dlna_push_btn);
		chromeCastPushBtnIV = (ColorImageView) findViewById(R.id.iv_videoPlay_chromeCast_push_btn);
		dlnaPushBtnIV.setOnClickListener(this);
		chromeCastPushBtnIV.setOnClickListener(this);

		mNext = findViewById(R.id.player_overlay_next);
		mNext.setOnClickListener(this);

		mSeekbar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
		mSeekbar.setOnSeekBarChangeListener(mSeekListener);
		mTime = (TextView) findViewById(R.id.player_overlay_time);
		mLength = (TextView) findViewById(R.id.player_overlay_length);

		mPlayerSizeBtn = (ColorImageView) findViewById(R.id.player_overlay_size);
		mPlayerSizeBtn.setOnClickListener(this);

		mVideoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);

		mSurface = (SurfaceView) findViewById(R.id.video_player_surfaceView);
		// The video surface uses a transparent pixel format.
		mSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
		mSurface.setVisibility(View.VISIBLE);
		// The subtitle surface comes from a ViewStub. setZOrderMediaOverlay puts it above the
		// video surface, and its translucent format lets the video show through around the text.
		final ViewStub stub = (ViewStub) findViewById(R.id.subtitles_stub);
		mSubtitlesSurface = (SurfaceView) stub.inflate();
		mSubtitlesSurface.setZOrderMediaOverlay(true);
		mSubtitlesSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// The message handler has to exist before initVideoHandler passes it to the player.
		mVideoPlayerHandler = new VideoPlayerHandler(this);

		// for gesture
		mSizeToast = new VideoToast(this);
		// The slide toast's own views show the time text, the direction icon and the gesture label
		// in showSlideGestureView.
		forwordTv = (TextView) mSizeToast.getView().findViewById(
				R.id.message_time);
		forwordIconIV = (ImageView) mSizeToast.getView().findViewById(
				R.id.iv_gesture_orientation_icon);
		forward_gestrue = (TextView) mSizeToast.getView().findViewById(
				R.id.forward_gestrue);
		// Runs after the two push buttons have been looked up, because it sets their visibility.
		adjustDlnaPushShowView();

		mCenterSubtitleSelectedBtn.setVisibility(View.VISIBLE);
		mCenterSubtitleEncodeSelectedBtn.setVisibility(View.VISIBLE);
		mPlayerSizeBtn.setVisibility(View.VISIBLE);
		mPlayShare = (ColorImageView) findViewById(R.id.player_overlay_share);
		mPlayShare.setOnClickListener(this);

	}

	/**
	 * 判断Push按钮的显示
	 */
	private void judgePushBtnShow() {
		// Each push button is shown only when its FunctionSwitch flag is on.
		LogWD.writeMsg(this, 4, "judgePushBtnShow()");
		boolean isDlnaOpen = FunctionSwitch.dlna_push_function_switch;
		boolean isCastOpen = FunctionSwitch.chromecast_function_switch;

		if (!isDlnaOpen) {
			dlnaPushBtnIV.setVisibility(View.GONE);
		} else {
			dlnaPushBtnIV.setVisibility(View.VISIBLE);
		}

		if (!isCastOpen) {
			chromeCastPushBtnIV.setVisibility(View.GONE);
		} else {
			chromeCastPushBtnIV.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds the URL of the start track and puts its name in the top bar. The player is created
	 * only once; later tracks reuse it through openVideo in playNextVideo.
	 */
	private void initVideoHandler() {
		LogWD.writeMsg(this, 4, "initVideoHandler()");
		playurl = getPlayUrl(mCurrPlayIndex, isLocal);
		String fileNameStr = VideoUtils.getVideoNameFromUrl(playurl);
		mTopToolBarVideoName.setText(fileNameStr);

		if (videoHandler == null) {
			videoHandler = new VlcPlayHandler(mSubtitlesSurface,
					mVideoSurfaceFrame, mSurface,
					mVideoPlayerHandler, playurl,
					VideoPlayerActivity.this,spUtils);
		}
	}

	private String getPlayUrl(int index, boolean isLocal) {
		LogWD.writeMsg(this, 4, "getPlayUrl()" + " index" + " = " + index
				+ " isLocal" + " = " + isLocal);
		String devPath = fileNodes.get(index).getmFileDevPath();
		LogWD.writeMsg(this, 4, "getPlayUrl()" + " devPath" + " = " + devPath);
		String url = "";

		if (devPath != null) {
			if (!isLocal) {
				String devIp = SearchAndRegistHandlerInstance.getInstance()
						.getmRegistUserDeviceInfo().getDeviceInfoBean()
						.getmDeviceIP();
				int devPort = SearchAndRegistHandlerInstance.getInstance()
						.getmRegistUserDeviceInfo().getDeviceInfoBean()
						.getmDevicePort();
				LogWD.writeMsg(this, 4, "getPlayUrl()" + " devIp" + " = " + devIp
						+ " devPort" + " = " + devPort);
				devPath = UtilTools
						.getURLCodeInfoFromUTF8(devPath);
				url = "http://" + devIp + ":" + devPort + devPath;
			} else {
				String pathNew = UtilTools
						.getInfoUTF8toStr(fileNodes.get(index)
								.getmFileDevPath());
				url = pathNew;
			}
		}

		LogWD.writeMsg(this, 4, "getPlayUrl()" + " url" + " = " + url);

		return url;
	}

	/**
	 * Disabled while a previous/next track loads and enabled again by message 0 once the new track
	 * plays, so repeated presses cannot stack up track changes.
	 */
	private void setOperateBtnEnable(boolean enable) {
		LogWD.writeMsg(this, 4, "setOperateBtnEnable()" + " enable" + " = "
				+ enable);
		mNext.setEnabled(enable);
		mPrevious.setEnabled(enable);
		mPlayPause.setEnabled(enable);
		mPlayerSizeBtn.setEnabled(enable);
	}

	/**
	 * The maximum music-stream volume is what onVolumeSlide scales drag distance against.
	 */
	private void initVolume() {
		LogWD.writeMsg(this, 4, "initVolume()");
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Reads position and duration from the player. The bar's maximum is reset to the duration on
	 * each call, so a new track's range takes effect; negative values leave the matching label
	 * unchanged. Returns the position, or 0 when there is no player.
	 */
	private int setOverlayProgress() {
		int time = 0;
		if (videoHandler == null) {
			return 0;
		}
		time = (int) videoHandler.getCurrentPosition();
		int length = (int) videoHandler.getDuration();
		mSeekbar.setMax(length);
		mSeekbar.setProgress(time);
		if (time >= 0) {
			mTime.setText(VideoUtils.timeToStr(time));
		}
		if (length >= 0) {
			mLength.setText(VideoUtils.timeToStr(length));
		}
		return time;
	}

	/**
	 * Same as the version without arguments, but shows a given time instead of asking the player
	 * for it, as after a user seek.
	 */
	private int setOverlayProgress(int time) {
		if (videoHandler == null) {
			return 0;
		}
		int length = (int) videoHandler.getDuration();
		mSeekbar.setMax(length);
		mSeekbar.setProgress(time);
		if (time >= 0) {
			mTime.setText(VideoUtils.timeToStr(time));
		}
		if (length >= 0) {
			mLength.setText(VideoUtils.timeToStr(length));
		}
		return time;
	}

	/**
	 * Resets both labels and the bar to zero before a track change and brings the overlay back if
	 * it was hidden.
	 */
	private void completebeforeInitTime() {
		LogWD.writeMsg(this, 4, "completebeforeInitTime()");
		mTime.setText("00:00:00");
		mLength.setText("00:00:00");
		mSeekbar.setProgress(0);

		if (mPlayerOverlayToptoolbar != null
				&& mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE) {
			enterInOverlay();
		}

	}

	/**
	 * Stores the video's size and sample-aspect-ratio parts. A width or height of zero leaves the
	 * stored values unchanged.
	 */
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		LogWD.writeMsg(this, 4, "setSurfaceSize()");
		if (width * height == 0)
			return;
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		mSarNum = sar_num;
		mSarDen = sar_den;
	}

	/**
	 * Tells a user-pressed next/previous (ButtonComplete) apart from a normal end of playback.
	 * Message 4 auto-advances only on NormalComplete, and message 0 sets it back once the new
	 * track is playing.
	 */
	private static enum IsVideoPlayComplete {
		ButtonComplete, NormalComplete
	}

	private IsVideoPlayComplete iVideoPlayComplete = IsVideoPlayComplete.NormalComplete;

	/**
	 * Dispatches every button in the overlay by view id. Play/pause and other actions restart the
	 * hide timer so the overlay stays visible after a tap.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_center_player_btn:
			// The centre button only starts playback; when something is already playing it does
			// nothing.
			if (!videoHandler.canPause()) {
				videoHandler.play();
				mCenterPlayeBtn.setVisibility(View.GONE);
			}
			break;

		case R.id.player_overlay_back:
			// Cleared before finishing so a completion message that arrives during teardown cannot
			// start the next track.
			isCanNext = false;
			finish();
			break;

		// Local files list only embedded tracks. Remote files try embedded tracks first, then
		// external files found earlier; if no listing has been made yet, the parent folder is
		// requested and the answer comes back in recallHandleSuccess.
		case R.id.tv_videoview_changesubtitle_btn:
			if (isLocal) {
				SparseArray<SubtitleOrAudioBean> subtitleDatas = getSubtitleData();
				subtitleListDialog = new SubtitleOrAudioListDialog(this,
						mVideoPlayerHandler, 1, subtitleDatas);
				subtitleListDialog.show();
			} else {
				int subtitleCount =  videoHandler.getSubtitleCount();
				int curSubtitleIndex =  videoHandler
						.getCurSubtitleIndex();
				if (subtitleCount>0) {// 有内嵌字幕
					getSubtitle2Video(subtitleCount, curSubtitleIndex);
				} else {
					if (subtitlePaths != null) {//有外挂字幕
						getDeviceSubtitleData(true);
					} else {
						if (!isLocal) {
							getSubtitleFile();
						}
					}
				}

			}
			break;
		// The three list dialogs get types 1 (subtitle), 2 (audio) and 3 (encoding); the chosen
		// type and position come back as arg1 and arg2 of message 16.
		case R.id.tv_videoview_changesubtitle_encoded_btn:
			SparseArray<SubtitleOrAudioBean> subtitleEncoded = getSubtitleEncodedData();
			subtitleEncodedListDialog = new SubtitleOrAudioListDialog(this,
					mVideoPlayerHandler, 3, subtitleEncoded);
			subtitleEncodedListDialog.show();

			break;
		case R.id.tv_videoview_changeaudio_btn:

			SparseArray<SubtitleOrAudioBean> audioDatas = getAudioData();
			AudioListDialog = new SubtitleOrAudioListDialog(this,
					mVideoPlayerHandler, 2, audioDatas);
			AudioListDialog.show();
			break;

		case R.id.iv_videoPlay_chromeCast_push_btn:
			openChromeCastActivity();
			break;

		case R.id.player_overlay_share:
			showDownloadFileDialog();
			break;

		case R.id.iv_videoPlay_dlna_push_btn:
			openDlnaPushActivity();
			break;

		// Buttons stay disabled until message 0 reports the new track playing. ButtonComplete
		// keeps the completion message from also moving the playlist.
		case R.id.player_overlay_previous:
			if (videoHandler != null) {
				videoHandler.previous();
				setOperateBtnEnable(false);
				mCenterPlayeBtn.setVisibility(View.GONE);
				iVideoPlayComplete = IsVideoPlayComplete.ButtonComplete;
				startTimer();
			}
			break;
		case R.id.player_overlay_play:
			if (videoHandler.canPause()) {
				videoHandler.pause();
				mCenterPlayeBtn.setVisibility(View.VISIBLE);
				startTimer();
			} else {
				videoHandler.play();
				mCenterPlayeBtn.setVisibility(View.GONE);
				startTimer();
			}
			break;
		case R.id.player_overlay_next:
			if (videoHandler != null) {
				videoHandler.next();
				setOperateBtnEnable(false);
				mCenterPlayeBtn.setVisibility(View.GONE);
				iVideoPlayComplete = IsVideoPlayComplete.ButtonComplete;
				startTimer();
			}
			break;
		// Toggles the requested orientation and swaps the size button's icon between fullscreen
		// and shrink.
		case R.id.player_overlay_size:
			Configuration configuration = getResources().getConfiguration();
			if (configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mPlayerSizeBtn
						.setImageResource(R.drawable.ic_bg_videoview_shrink);

			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mPlayerSizeBtn
						.setImageResource(R.drawable.bg_videoview_fullscreen);

			}

			break;
		}
	}

	/**
	 * Builds one entry per title in Constant.videoPlaySubtitleEncodedsTitle, with index and id
	 * both equal to its position. The saved choice, or -1 for none, is marked selected; for
	 * example a saved 2 selects the third entry.
	 */
	private SparseArray<SubtitleOrAudioBean> getSubtitleEncodedData() {
		int selectIndex = spUtils.getInt(Constant.SUBTITLE_ENCOEDED_KEY, -1);
		SparseArray<SubtitleOrAudioBean> audioDatas = new SparseArray<SubtitleOrAudioBean>();
		for (int i = 0; i < Constant.videoPlaySubtitleEncodedsTitle.length; i++) {
			SubtitleOrAudioBean bean = new SubtitleOrAudioBean();
			bean.setShowContent(Constant.videoPlaySubtitleEncodedsTitle[i]);
			bean.setIndex(i);
			if (selectIndex == i) {
				bean.setSelected(true);				
			} else {
				bean.setSelected(false);				
			}
			bean.setId(i);
			audioDatas.append(i, bean);
		}
		
		return audioDatas;

	}

	private void getSubtitleFile() {
		int lastSepratore = playurl.lastIndexOf("/");
		String parentFolderPath = playurl.substring(0, lastSepratore);
		parentFolderPath = subStringHttp(parentFolderPath);
		wifiDJniDaoImpl.sendGetChildFileList(parentFolderPath, this);
	}

	/**
	 * The selected entry is the one whose id equals the current subtitle index, so ids and not
	 * list positions are compared. With no embedded subtitles the list holds one selected "No More
	 * Subtitle" entry.
	 */
	private SparseArray<SubtitleOrAudioBean> getSubtitleData() {
		LogWD.writeMsg(this, 4, "getSubtitleData()");
		SparseArray<SubtitleOrAudioBean> subDatas = new SparseArray<SubtitleOrAudioBean>();
		int subtitleCount = videoHandler.getSubtitleCount();
		int curindex = videoHandler.getCurSubtitleIndex();
		if (subtitleCount > 0) {
			// 添加内置字幕
			for (int i = 0; i < subtitleCount; i++) {
				SubtitleOrAudioBean bean = videoHandler.getSubtitleInfo(i);
				bean.setIndex(i);
				if (bean.getId() == curindex) {
					bean.setSelected(true);
				} else {
					bean.setSelected(false);
				}

				subDatas.append(i, bean);
			}
		} else {
			SubtitleOrAudioBean bean = new SubtitleOrAudioBean();
			bean.setShowContent("No More Subtitle");
			bean.setIndex(0);
			bean.setSelected(true);
			subDatas.append(0, bean);
		}
		return subDatas;
	}

	/**
	 * Works like getSubtitleData, with audio tracks, and with "No More Audio" as the placeholder
	 * when there are none.
	 */
	private SparseArray<SubtitleOrAudioBean> getAudioData() {
		LogWD.writeMsg(this, 4, "getAudioData()");
		SparseArray<SubtitleOrAudioBean> audioDatas = new SparseArray<SubtitleOrAudioBean>();
		int audioCount =  videoHandler.getAudioCount();

		int curindex = videoHandler.getCurAudioIndex();

		if (audioCount > 0) {
			for (int i = 0; i < audioCount; i++) {
				SubtitleOrAudioBean bean =  videoHandler
						.getAudioInfo(i);
				bean.setIndex(i);
				if (bean.getId() == curindex) {
					bean.setSelected(true);
				} else {
					bean.setSelected(false);
				}

				audioDatas.append(i, bean);
			}
		} else {
			SubtitleOrAudioBean bean = new SubtitleOrAudioBean();
			bean.setShowContent("No More Audio");
			bean.setIndex(0);
			bean.setSelected(true);
			audioDatas.append(0, bean);
		}
		return audioDatas;
	}

	/**
	 * Created on the first PHONE_STATE broadcast and reused after that; onDestroy stops it from
	 * listening.
	 */
	private PhoneCallStateListener mPhoneCallStateListener = null;

	/**
	 * DEVICE_OFFLINE_NOTIFY closes the player. PHONE_STATE registers the call-state listener,
	 * which then pauses and resumes playback. An outgoing call pauses a running video and shows
	 * the centre play button.
	 */
	private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "DEVICE_OFFLINE_NOTIFY":
				VideoPlayerActivity.this.finish();
				break;
			case "android.intent.action.PHONE_STATE":
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// One listener is kept and registered. A call then pauses or resumes
				// playback.
				if (mPhoneCallStateListener == null) {
					mPhoneCallStateListener = new PhoneCallStateListener();
				}
				tm.listen(mPhoneCallStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
				break;
			case "android.intent.action.NEW_OUTGOING_CALL":
				if (VideoPlayerActivity.this.videoHandler != null
						&& VideoPlayerActivity.this.videoHandler.canPause()) {
					VideoPlayerActivity.this.videoHandler.pause();
					VideoPlayerActivity.this.mCenterPlayeBtn
							.setVisibility(View.VISIBLE);
					startTimer();
				}
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Pauses a running video while a call rings or is active. When the call state returns to idle,
	 * a video that is not playing is started again.
	 */
	private class PhoneCallStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (VideoPlayerActivity.this.videoHandler != null
						&& !VideoPlayerActivity.this.videoHandler.canPause()) {
					VideoPlayerActivity.this.videoHandler.play();
					VideoPlayerActivity.this.mCenterPlayeBtn
							.setVisibility(View.GONE);
					startTimer();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				if (VideoPlayerActivity.this.videoHandler != null
						&& VideoPlayerActivity.this.videoHandler.canPause()) {
					VideoPlayerActivity.this.videoHandler.pause();
					VideoPlayerActivity.this.mCenterPlayeBtn
							.setVisibility(View.VISIBLE);
					startTimer();
				}
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	}

	public void onScreenOn() {
	}

	/**
	 * A running video is paused when the screen turns off, and the centre play button is shown so
	 * the user can resume.
	 */
	public void onScreenOff() {
		LogWD.writeMsg(this, 4, "onScreenOff()");
		if (videoHandler != null && videoHandler.canPause()) {
			videoHandler.pause();
			mCenterPlayeBtn.setVisibility(View.VISIBLE);
			startTimer();
		}
	}

	public void onUserPresent() {
	}


	/**
	 * Only task type 2101, the folder listing started by getSubtitleFile, is handled. It keeps the
	 * .srt files whose name contains the video's base name; for example, for movie.mp4 the base is
	 * "movie", so movie.en.srt is kept and other.srt is not. Matches are added to the player at
	 * once, without showing the dialog.
	 */
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 4, "recallHandleSuccess()" + " successTypeID"
				+ " = " + successTypeID);
		switch (successTypeID) {
		case 2101:
			// 遍历
			ReceiveWebdavProfindFileList rwpf = (ReceiveWebdavProfindFileList) taskreceive
					.getReceiveData();
			List<ReceiveWebdavProfindFileInfo> folderList = rwpf.getListAppInfo();

			int lastSepratore = playurl.lastIndexOf("/");
			String videoOrgName = playurl.substring(lastSepratore + 1,
					playurl.length());
			int lastPoint = videoOrgName.lastIndexOf(".");
			String videoName = videoOrgName.substring(0, lastPoint);
			// Non-null from here on even when nothing matched, so the next subtitle click goes to
			// getDeviceSubtitleData instead of listing the folder again.
			subtitlePaths = new SparseArray<String>();
			int j = 0;
			for (int i = 0; i < folderList.size(); i++) {
				String fileName = folderList.get(i).getFileName();
				if (fileName.endsWith(".srt")) {
					if (fileName.contains(videoName)) {
						String filePath = folderList.get(i).getFilePath();
						subtitlePaths.append(j, filePath);
						j++;
					}
				}
			}
			if (subtitlePaths.size() > 0) {
				getDeviceSubtitleData(false);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Adds every known external path to the player. When asked to show the dialog, it shows the
	 * player's tracks if there now are any; otherwise it posts subDatas, which holds the "No More
	 * Subtitle" placeholder only when no paths are known.
	 */
	private void getDeviceSubtitleData(boolean isShowDialog) {
		LogWD.writeMsg(this, 4, "getDeviceSubtitleData()");
		SparseArray<SubtitleOrAudioBean> subDatas = new SparseArray<SubtitleOrAudioBean>();
		if (subtitlePaths != null && subtitlePaths.size() > 0) {
			for (int i = 0; i < subtitlePaths.size(); i++) {
				videoHandler.addSubtitle(subtitlePaths.get(i));
			}
			
			
		} else {
			SubtitleOrAudioBean bean = new SubtitleOrAudioBean();
			bean.setShowContent("No More Subtitle");
			bean.setIndex(0);
			bean.setSelected(true);
			subDatas.append(0, bean);
		}
		
		if (isShowDialog) {

			int subtitleCount =  videoHandler.getSubtitleCount();
			int curSubtitleIndex =  videoHandler
					.getCurSubtitleIndex();
			if (subtitleCount>0) {

				getSubtitle2Video(subtitleCount, curSubtitleIndex);

			} else {

				Message msg = new Message();
				msg.what = 17;
				msg.obj = subDatas;
				mVideoPlayerHandler.sendMessage(msg);

			}
		}

	}

	/**
	 * Builds the subtitle list the same way as getSubtitleData but posts it as message 17, so the
	 * dialog is created in the handler's handleMessage and not by the caller.
	 */
	private void getSubtitle2Video(int subtitleCount, int curSubtitleIndex) {
		SparseArray<SubtitleOrAudioBean> subDatas = new SparseArray<SubtitleOrAudioBean>();
		for (int i = 0; i < subtitleCount; i++) {
			SubtitleOrAudioBean bean =  videoHandler
					.getSubtitleInfo(i);
			bean.setIndex(i);
			if (curSubtitleIndex == bean.getId()) {
				bean.setSelected(true);
			} else {
				bean.setSelected(false);
			}

			subDatas.append(i, bean);

		}
		Message msg = new Message();
		msg.what = 17;
		msg.obj = subDatas;
		mVideoPlayerHandler.sendMessage(msg);

	}

	/**
	 * Errors are only logged; no message reaches the user.
	 */
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		long errorCode = taskreceive.getErrorinfo().getErrCode();
		LogWD.writeMsg(this, 4, "recallHandleError()" + " errorTypeID" + " = "
				+ errorTypeID + " errorCode" + " = " + errorCode);
	}

	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

	}

	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

	}

	/**
	 * One Toast is created and reused, and only its text is set on later errors. The play button
	 * goes back to its idle icon and the overlay is shown so the user can retry or pick another
	 * track.
	 */
	private void errToastShow() {
		LogWD.writeMsg(this, 4, "errToastShow()");
		if (mErrToast == null) {
			mErrToast = Toast.makeText(
					getApplicationContext(),
					Strings.getString(R.string.VideoPlayer_MSG_Play_Err,
							VideoPlayerActivity.this), Toast.LENGTH_SHORT);
		} else {
			mErrToast.setText(Strings.getString(
					R.string.VideoPlayer_MSG_Play_Err,
					VideoPlayerActivity.this));
		}

		mErrToast.show();

		mPlayPause.setImageResource(R.drawable.bg_musicplay_view_playorpausebtn_selector);
		enterInOverlay();
	}

	private ReplayVideoDialog mReplayDialog;

	/**
	 * The dialog is created once and reused. It is shown only while the activity is not finishing
	 * and not already showing, and it cannot be cancelled, so the user must pick one of its
	 * actions.
	 */
	private void replayVideoDialog() {
		LogWD.writeMsg(this, 4, "replayVideoDialog()");
		if (mReplayDialog == null) {
			mReplayDialog = new ReplayVideoDialog(VideoPlayerActivity.this,
					mReplayDialogHandler);
			mReplayDialog.setCancelable(false);
			if (!isFinishing()) {
				mReplayDialog.dialogShow();
			}

		} else {
			if (!isFinishing() && !mReplayDialog.isShowing()) {
				mReplayDialog.dialogShow();
			}

		}

	}

	// 16: 取消续播, 32: 确认续播, 48: 自动续播
	@SuppressLint("HandlerLeak")
	Handler mReplayDialogHandler = new Handler() {
		// Message 16 deletes the record and pauses. Message 32 resumes from the saved point and
		// then deletes the record. Message 48 dismisses a dialog that is still open and acts like
		// 16; with no open dialog it just plays.
		public void handleMessage(Message msg) {
			LogWD.writeMsg(this, 4, "mReplayDialogHandler handleMessage()"
					+ " msgWhat = " + msg.what);
			if (msg.what == 16) {
				LogWD.writeMsg(this, 4, "取消续播放");
				videoHandler.deletePlayRecording();
				videoHandler.pause();

			} else if (msg.what == 32) {
				LogWD.writeMsg(this, 4, "确认续播");
				if (videoHandler != null) {
					// The record is deleted only after breakpointPlay has used it.
					videoHandler.breakpointPlay(true);
					videoHandler.deletePlayRecording();
				}
			} else if (msg.what == 48) {
				if (mReplayDialog != null && mReplayDialog.isShowing()) {
					LogWD.writeMsg(this, 4, "自动续播");
					mReplayDialog.dialogDismiss();
					videoHandler.deletePlayRecording();
					videoHandler.pause();
				} else {
					if (videoHandler != null) {
						videoHandler.play();
					}
				}
			}
		};
	};

	/**
	 * RandomVideo takes its index from the caller; the other two step through the list.
	 */
	private enum PlayOrder {
		NextVideo, PreVideo, RandomVideo
	};

	/**
	 * Moves mCurrPlayIndex and reopens the same player on the new URL. For example, with 3 files
	 * and index 2, NextVideo gives 3 > 2 and wraps to 0, and PreVideo from 0 gives -1 and wraps to
	 * 2. RandomVideo uses ramdomIndex as given. Nothing happens when fileNodes is null, as it is
	 * after onDestroy.
	 */
	private void playNextVideo(final PlayOrder playOrder, int ramdomIndex) {
		LogWD.writeMsg(this, 4, "playNextVideo()");
		if (fileNodes != null) {
			player_loading_overall.setVisibility(View.VISIBLE);
			completebeforeInitTime();
			// Dropped so that external subtitles found for the previous track are not offered for
			// this one.
			subtitlePaths = null;
			if (playOrder == PlayOrder.NextVideo) {
				mCurrPlayIndex++;
				if (mCurrPlayIndex > fileNodes.size() - 1) {
					mCurrPlayIndex = 0;
				}
			} else if (playOrder == PlayOrder.PreVideo) {
				mCurrPlayIndex--;
				if (mCurrPlayIndex < 0) {
					mCurrPlayIndex = fileNodes.size() - 1;
				}
			} else if (playOrder == PlayOrder.RandomVideo) {
				mCurrPlayIndex = ramdomIndex;
			}

			playurl = getPlayUrl(mCurrPlayIndex, isLocal);
			mTopToolBarVideoName.setText(VideoUtils
					.getVideoNameFromUrl(playurl));
			
			// Skips opening when the activity is already finishing, so no new playback starts
			// during teardown.
			if(!isFinishing()){
				videoHandler.openVideo(playurl);
				videoHandler.play();
				LogWD.writeMsg(
						this,
						8,
						"toAct"
								+ "-----------------"
								+ "视频播放"
								+ "--"
								+ UtilTools.getUTF8CodeInfoFromURL(fileNodes.get(
										mCurrPlayIndex).getmFileName()));
			}
		}
	}

	/*
	 * for add dlna push play
	 */
	private ColorImageView dlnaPushBtnIV, chromeCastPushBtnIV;

	/**
	 * 调节push按钮的显示
	 */
	private void adjustDlnaPushShowView() {
		// Push buttons apply only to remote files; local playback always hides both.
		LogWD.writeMsg(this, 4, "adjustDlnaPushShowView()");
		if (!isLocal) {
			judgePushBtnShow();
		} else {
			dlnaPushBtnIV.setVisibility(View.GONE);
			chromeCastPushBtnIV.setVisibility(View.GONE);
		}

	}

	private void openDlnaPushActivity() {
		LogWD.writeMsg(this, 4, "openDlnaPushActivity()");
	}

	protected void openChromeCastActivity() {
	}

	/**
	 * 获取需要push的服务器文件路径
	 */
	public String getFileDevPushPath() {
		// Returns mFilePath of the current node, not the device path that getPlayUrl uses.
		LogWD.writeMsg(this, 4, "getFileDevPushPath()");
		FileNode fileNode = fileNodes.get(mCurrPlayIndex);
		String path = fileNode.getmFilePath();
		return path;
	}

	// -----------------------------------------------------layout要素动画区域----
	private void fadeOutOverlay() {
		// The top toolbar's visibility is the one flag for the whole overlay. The toolbar slides
		// up by its height, the controls slide down by theirs and the centre toolbar slides right
		// by its width, and the listeners set each view INVISIBLE when its animation ends.
		LogWD.writeMsg(this, 4, "fadeOutOverlay()");
		if (mPlayerOverlayToptoolbar == null
				|| mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE) {
			return;
		} else {
			fadeOutAnimation(mPlayerOverlayToptoolbar,
					-mPlayerOverlayToptoolbar.getMeasuredHeight(), 1);
			fadeOutAnimation(mPlayControlContainer,
					mPlayControlContainer.getMeasuredHeight(), 0);
			SAfadeOutAnimation(mPlayerCenterSAToolbar,
					mPlayerCenterSAToolbar.getMeasuredWidth());
		}

	}

	/**
	 * Receives message 0 from the Timer's background thread and the delayed message 0 posted when
	 * playback starts. It was created on the main thread, so fadeOutOverlay runs there, where
	 * views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	Handler hideOverlayHandler = new Handler() {
		public void handleMessage(Message msg) {
			fadeOutOverlay();
		};
	};

	/**
	 * Mirrors fadeOutOverlay: it returns when the overlay is already visible, and each listener
	 * makes its view VISIBLE at the end of the slide-in.
	 */
	private void enterInOverlay() {
		LogWD.writeMsg(this, 4, "enterInOverlay()");
		if (mPlayerOverlayToptoolbar == null
				|| mPlayerOverlayToptoolbar.getVisibility() == View.VISIBLE) {
			return;
		} else {
			fadeInAnimation(mPlayerOverlayToptoolbar,
					-mPlayerOverlayToptoolbar.getMeasuredHeight(), 1);
			fadeInAnimation(mPlayControlContainer,
					mPlayControlContainer.getMeasuredHeight(), 0);
			SAfadeInAnimation(mPlayerCenterSAToolbar,
					mPlayerCenterSAToolbar.getMeasuredWidth());
		}

	}

	/**
	 * The view is measured with UNSPECIFIED specs before animating. Selector 0 attaches the
	 * control bar's listener and 1 the top toolbar's; each listener flips its own view's
	 * visibility, so the selector must match the view.
	 */
	private void fadeOutAnimation(View view, float height, int what) {
		LogWD.writeMsg(this, 4, "fadeOutAnimation()");
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		TranslateAnimation controlTranslateAnimation = new TranslateAnimation(
				0f, 0f, 0f, height);
		controlTranslateAnimation.setDuration(FADEOUT_FADEIN_TIME);
		if (what == 0) {
			controlTranslateAnimation
					.setAnimationListener(mControlAnimationListener);
		} else if (what == 1) {
			controlTranslateAnimation
					.setAnimationListener(mTopToolBarAnimationListener);
		}

		// Without fillAfter the view springs back at the end of the animation; the listener's
		// visibility flip is what leaves it hidden or shown.
		view.startAnimation(controlTranslateAnimation);
	}

	private void fadeInAnimation(View view, float height, int what) {
		LogWD.writeMsg(this, 4, "fadeInAnimation()");
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		TranslateAnimation controlTranslateAnimation = new TranslateAnimation(
				0f, 0f, height, 0);
		controlTranslateAnimation.setDuration(FADEOUT_FADEIN_TIME);
		if (what == 0) {
			controlTranslateAnimation
					.setAnimationListener(mControlAnimationListener);
		} else if (what == 1) {
			controlTranslateAnimation
					.setAnimationListener(mTopToolBarAnimationListener);
		}
		view.startAnimation(controlTranslateAnimation);
	}

	/**
	 * Horizontal variants for the subtitle/audio toolbar: slide in from its width to 0 and out
	 * from 0 to its width. Both use selectedAnimationListener.
	 */
	private void SAfadeInAnimation(View view, float widght) {
		LogWD.writeMsg(this, 4, "SAfadeInAnimation()");
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		TranslateAnimation controlTranslateAnimation = new TranslateAnimation(
				widght, 0f, 0f, 0);
		controlTranslateAnimation.setDuration(FADEOUT_FADEIN_TIME);
		controlTranslateAnimation
				.setAnimationListener(selectedAnimationListener);
		view.startAnimation(controlTranslateAnimation);
	}

	private void SAfadeOutAnimation(View view, float widght) {
		LogWD.writeMsg(this, 4, "SAfadeOutAnimation()");
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		TranslateAnimation controlTranslateAnimation = new TranslateAnimation(
				0f, widght, 0f, 0);
		controlTranslateAnimation.setDuration(FADEOUT_FADEIN_TIME);
		controlTranslateAnimation
				.setAnimationListener(selectedAnimationListener);
		view.startAnimation(controlTranslateAnimation);
	}

	/**
	 * Each listener toggles visibility at the end of an animation instead of setting a fixed
	 * value, so one listener serves both slide-in and slide-out of its view.
	 */
	private Animation.AnimationListener mTopToolBarAnimationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation arg0) {
		}

		public void onAnimationRepeat(Animation arg0) {
		}

		@SuppressLint("NewApi")
		public void onAnimationEnd(Animation arg0) {

			if (mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE) {
				mPlayerOverlayToptoolbar.setVisibility(View.VISIBLE);
			} else {
				mPlayerOverlayToptoolbar.setVisibility(View.INVISIBLE);
			}
		}
	};
	private Animation.AnimationListener mControlAnimationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation arg0) {
		}

		public void onAnimationRepeat(Animation arg0) {
		}

		@SuppressLint("NewApi")
		public void onAnimationEnd(Animation arg0) {

			if (mPlayControlContainer.getVisibility() == View.INVISIBLE) {
				mPlayControlContainer.setVisibility(View.VISIBLE);
			} else {
				mPlayControlContainer.setVisibility(View.INVISIBLE);
			}
		}
	};

	private Animation.AnimationListener selectedAnimationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation arg0) {
		}

		public void onAnimationRepeat(Animation arg0) {
		}

		@SuppressLint("NewApi")
		public void onAnimationEnd(Animation arg0) {

			if (mPlayerCenterSAToolbar.getVisibility() == View.INVISIBLE) {
				mPlayerCenterSAToolbar.setVisibility(View.VISIBLE);
			} else {
				mPlayerCenterSAToolbar.setVisibility(View.INVISIBLE);
			}
		}
	};

	// ----------------------------------------videoView 滑动事件区域
	private void showSlideGestureView(String timeTv, String gestureTv,
			int optOrientation) {
		// The toast shows "current / total" and a label. Orientation 1 sets the forward icon, 2
		// the rewind icon, and -1 leaves the icon as it was.
		LogWD.writeMsg(this, 4, "showSlideGestureView()");
		if (mSizeToast != null) {
			forward_gestrue.setText(gestureTv);
			forwordTv.setText(timeTv);

			if (optOrientation != -1) {
				switch (optOrientation) {
				case 1:
					forwordIconIV
							.setImageResource(R.drawable.ic_videoview_forword);
					break;
				case 2:
					forwordIconIV
							.setImageResource(R.drawable.ic_videoview_revind);
					break;
				}

			}

			mSizeToast.onShow();

		}

	}

	private void hideSlideGestureView() {
		LogWD.writeMsg(this, 4, "hideSlideGestureView()");
		if (mSizeToast != null) {
			mSizeToast.onHide();
		}
	}

	private TextView forwordTv = null;
	private ImageView forwordIconIV = null;
	private TextView forward_gestrue = null;

	// 定时隐藏
	private void startTimer() {
		// Any pending countdown is cancelled first, so only the latest call hides the overlay.
		// Four seconds after the last call the task posts message 0 to hideOverlayHandler and
		// cancels its own timer.
		LogWD.writeMsg(this, 4, "startTimer()");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				hideOverlayHandler.sendEmptyMessage(0);
				mTimer.cancel();
				mTimer = null;

			}
		}, VIDEO_CONTROLBAR_HIDE_TIME);
	}

	/**
	 * Toggles the overlay based on the top toolbar's visibility.
	 */
	private void showControlView() {
		LogWD.writeMsg(this, 4, "showControlView()");
		if (mPlayerOverlayToptoolbar != null) {
			if (mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE) {
				enterInOverlay();
			} else {
				fadeOutOverlay();
			}
		}
	}

	/**
	 * percent is the fraction of screen height dragged, positive upward. The first call of a
	 * gesture captures the start volume, and each later call works from that baseline instead of
	 * the last value, so the whole drag maps to one change. For example, a maximum of 15, a
	 * baseline of 5 and percent 0.2 give 3 + 5 = 8; results are clamped to 0..max.
	 */
	private void onVolumeSlide(float percent) {
		LogWD.writeMsg(this, 4, "onVolumeSlide()" + " percent" + " = "
				+ percent);
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
			mOperationBg.setImageResource(R.drawable.ic_bg_videoview_volumnbtn);
			mOperationTitle.setText(Strings.getString(
					R.string.VideoView_Label_Volume,
					VideoPlayerActivity.this));
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}

		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume)
			index = mMaxVolume;
		else if (index < 0)
			index = 0;

		// 变更声音
		mOperationPB.setMax(mMaxVolume);
		mOperationPB.setProgress(index);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

	}

	/**
	 * Works from the brightness captured on the first call of the gesture. A negative window
	 * value, meaning the window follows the system setting, is replaced by 0.5. For example, a
	 * baseline of 0.5 and percent 0.3 give 0.8; the result is clamped to 0.01..1.0, so the screen
	 * never goes fully dark.
	 */
	private void onBrightnessSlide(float percent) {
		LogWD.writeMsg(this, 4, "onBrightnessSlide()" + " percent" + " = "
				+ percent);
		if (mBrightness < 0) {
			mBrightness = getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;
			mOperationBg.setImageResource(R.drawable.ic_bg_videoview_brightness);
			mOperationTitle.setText(Strings.getString(
					R.string.VideoView_Label_Brightness,
					VideoPlayerActivity.this));
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}

		int percentValue = (int) (findViewById(R.id.pb_brigOrVolume_percent)
				.getLayoutParams().width * lpa.screenBrightness);
		mOperationPB.setMax(225);
		mOperationPB.setProgress(percentValue);
		getWindow().setAttributes(lpa);
	}

	/**
	 * GestureDetector's distanceX is previous X minus current X, so a positive value means the
	 * finger moved left and rewinds. Each event steps mSlideSpeed by one in its direction,
	 * resetting to 0 first when the direction reverses. For example, position 60000 after three
	 * rightward events gives 3 × 500 = 1500 and a target of 61500. The target is clamped to
	 * 0..duration; the seek itself waits for endGesture.
	 */
	private void onVideoSpeed(float distanceX) {
		LogWD.writeMsg(this, 4, "onVideoSpeed()" + " distanceX" + " = "
				+ distanceX);
		long mVideo_total_length = videoHandler.getDuration();
		String total_length = length2time(mVideo_total_length);
		String mSlideGestureStr = "";
		long mVideo_current_length = videoHandler.getCurrentPosition();
		int optOrientation = -1;
		long i = 0;

		if (distanceX > 0) {
			// 快退
			if (mSlideSpeed > 0) {
				mSlideSpeed = 0;
			}
			mSlideSpeed--;
			i = mSlideSpeed * FORWARD_BACKWARD_TIME;
			mSlideGestureStr = Strings.getString(
					R.string.VideoPlayer_MSG_Fast_Rewind,
					VideoPlayerActivity.this);
			optOrientation = 2;

		} else if (distanceX < 0) {
			// 快进
			if (mSlideSpeed < 0) {
				mSlideSpeed = 0;
			}
			mSlideSpeed++;
			i = mSlideSpeed * FORWARD_BACKWARD_TIME;
			mSlideGestureStr = Strings.getString(
					R.string.VideoPlayer_MSG_Fast_Forward,
					VideoPlayerActivity.this);
			optOrientation = 1;
		}

		mVideo_start_length = mVideo_current_length + i;
		if (mVideo_start_length >= mVideo_total_length) {
			mVideo_start_length = mVideo_total_length;
		} else if (mVideo_start_length <= 0) {
			mVideo_start_length = 0;
		}
		String start_length = length2time(mVideo_start_length);
		showSlideGestureView(start_length + " / " + total_length,
				mSlideGestureStr, optOrientation);
	}

	/**
	 * The detector sees each event first. ACTION_UP, which ends scrolls, falls through to
	 * endGesture to apply any pending seek and reset the gesture state.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector.onTouchEvent(event))
			return true;

		// 处理手势结束
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			endGesture();
			break;
		}

		return super.onTouchEvent(event);
	}

	/** 手势结束 */
	private void endGesture() {
		// Resets the baselines and mode so the next gesture captures and chooses them again. The
		// volume/brightness panel is hidden one second later, replacing any hide already pending.
		LogWD.writeMsg(this, 4, "endGesture()");
		mVolume = -1;
		mBrightness = -1f;
		mSlideNumber = 0;
		mSlideFlag = 0;
		mSlideSpeed = 0;

		// 隐藏
		mDismissHandler.removeMessages(0);
		mDismissHandler.sendEmptyMessageDelayed(0,
				BRIGHTNESS_VOLUME_OVERLAY_HIDE_TIME);

		// Non-zero only after a horizontal seek gesture; it is cleared once applied so a later tap
		// does not seek again.
		if (mVideo_start_length != 0) {
			videoHandler.seekTo((int) mVideo_start_length);
			mVideo_start_length = 0;
		}

	}

	/**
	 * The listener chooses a gesture mode on the first scroll event and routes later events by it;
	 * single taps toggle the overlay.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		/**
		 * The first scroll event of a gesture only picks the mode: a mostly vertical drag starting
		 * right of 3/5 of the width sets volume (1), left of 2/5 sets brightness (2), and a mostly
		 * horizontal drag sets seek (3). For example, on a 1080-wide screen a vertical drag from x
		 * > 648 changes volume, and one from x between 432 and 648 sets no mode. Later events
		 * apply the chosen mode.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			LogWD.writeMsg(this, 4, "onScroll()");
			// 如果e1或者e2有一个为null时直接跳出
			if (e1 == null || e2 == null)
				return super.onScroll(e1, e2, distanceX, distanceY);

			float mOldX = e1.getX();
			float mOldY = e1.getY();
			int y = (int) e2.getRawY();
			Display disp = getWindowManager().getDefaultDisplay();
			int windowWidth = disp.getWidth();
			int windowHeight = disp.getHeight();

			// The fraction is (start Y − current raw Y) / screen height; for example a 384-pixel
			// upward drag on a 1920-high screen gives 0.2.
			if (mSlideNumber != 0) {
				if (mSlideFlag == 1) {
					onVolumeSlide((mOldY - y) / windowHeight);
				} else if (mSlideFlag == 2) {
					onBrightnessSlide((mOldY - y) / windowHeight);
				} else {
					if (mSlideFlag == 3) {
						onVideoSpeed(distanceX);
					}
				}

			} else {
				if (mOldX > windowWidth * 3.0 / 5.0
						&& Math.abs(distanceY) > Math.abs(distanceX)) {// 右边滑动
					hideSlideGestureView();
					mSlideFlag = 1;
				} else if (mOldX < windowWidth * 2.0 / 5.0
						&& Math.abs(distanceY) > Math.abs(distanceX)) {
					hideSlideGestureView();
					mSlideFlag = 2;
				} else if (Math.abs(distanceX) > Math.abs(distanceY)) {
					if (Math.abs(distanceX) > Math.abs(distanceY)) {
						mSlideFlag = 3;
					}
				}
			}
			mSlideNumber++;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogWD.writeMsg(this, 4, "onSingleTapUp()");
			if (hideOverlayHandler != null) {
				hideOverlayHandler.removeMessages(0);
				showControlView();
				startTimer();
			}

			return super.onSingleTapUp(e);
		}
	}

	/**
	 * Per-gesture state, reset in endGesture: mSlideNumber counts scroll events, mSlideFlag holds
	 * the mode (0 none, 1 volume, 2 brightness, 3 seek), mSlideSpeed is the signed step count and
	 * mVideo_start_length the pending seek target.
	 */
	int mSlideNumber = 0;
	int mSlideFlag = 0;
	long mSlideSpeed = 0;// 滑动速度
	long mVideo_start_length = 0;

	/* 手势隐藏处理器 */
	@SuppressLint("HandlerLeak")
	private Handler mDismissHandler = new Handler() {
		// Hides the volume/brightness panel once the delay sent from endGesture has passed.
		@Override
		public void handleMessage(Message msg) {
			mVolumeBrightnessLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * Turns milliseconds into HH:MM:SS. For example 3725000 → 3725 s → 01:02:05; hours do not wrap
	 * at 24, so 90000000 gives 25:00:00.
	 */
	@SuppressLint("DefaultLocale")
	private String length2time(long length) {
		LogWD.writeMsg(this, 4, "length2time()" + " length" + " = " + length);
		long length_tmp = length / 1000;
		long h = (length_tmp / 60) / 60;
		long m = (length_tmp / 60) % 60;
		long s = length_tmp % 60;// 秒
		return String.format("%02d:%02d:%02d", h, m, s);
	}

	// 截取设备上的文件路径部分
	@NonNull
	private String subStringHttp(String filePath) {
		int i;
		if (Constants.loginDeviceType != Constants.LoginDdevice.USTORAGE_AOADEVICE
				&& Constants.loginDeviceType != Constants.LoginDdevice.USTORAGE_OTGDEVICE
				&& Constants.loginDeviceType != Constants.LoginDdevice.DEFAULTDEVICE) {
			i = filePath.indexOf("/data/");
		} else {
			i = filePath.indexOf("/card0/");
			if (i < 0) {
				i = filePath.indexOf("/card1/");
			}
		}
		return i > -1 ? filePath.substring(i) : filePath;
	}

	// -----------------------------------------------------关闭页面广播接收器
	private void registReceiver() {
		// Combines the device-offline notice with the two telephony broadcasts in one filter;
		// deviceStatusReceiver dispatches on the action.
		LogWD.writeMsg(this, 4, "registReceiver()");
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("DEVICE_OFFLINE_NOTIFY");
		intentfilter.addAction("android.intent.action.NEW_OUTGOING_CALL");// 拨打电话
		intentfilter.addAction("android.intent.action.PHONE_STATE");// 来电话
		registerReceiver(deviceStatusReceiver, intentfilter);
	}

	/**
	 * Runs after videoHandler.destory in onDestroy. It detaches the overlay backgrounds and drops
	 * the player reference, so later callbacks that check videoHandler for null do nothing.
	 */
	private void clearProperMemory() {
		LogWD.writeMsg(this, 4, "clearProperMemory()");
		if (mPlayerOverlayToptoolbar != null) {
			mPlayerOverlayToptoolbar.setBackgroundDrawable(null);
			mPlayerOverlayToptoolbar = null;
		}
		if (mPlayControlContainer != null) {
			mPlayControlContainer.setBackgroundDrawable(null);
			mPlayControlContainer = null;
		}
		if (mPlayerCenterSAToolbar != null) {
			mPlayerCenterSAToolbar.setBackgroundDrawable(null);
			mPlayerCenterSAToolbar = null;
		}
		if (videoHandler != null) {
			videoHandler = null;
		}
		if (fileNodes != null) {
			fileNodes.clear();
			fileNodes = null;
		}
		currentPlayeTime = 0L;
	}

	/**
	 * Files whose size string parses above MAX_SHARE_SIZE are only logged. Local files are shared
	 * straight from their device path. Remote ones are downloaded first, and downloadFinish
	 * reports the result.
	 */
	private void showDownloadFileDialog() {
		FileNode fileNode = fileNodes.get(mCurrPlayIndex);
		if (!TextUtils.isEmpty(fileNode.getmFileSizeLong())
				&& Long.parseLong(fileNode.getmFileSizeLong()) > MAX_SHARE_SIZE) {
			LogWD.writeMsg(this, 4, "mFileSizeLong: "
					+ Long.parseLong(fileNode.getmFileSizeLong()));
		} else if (isLocal) {
			FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), this);
		} else {
			mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog,
					fileNode, this);
			mDownLoadFileDialog.setCanceledOnTouchOutside(false);
			mDownLoadFileDialog.show();
		}
	}

	/**
	 * Posts 70 (success) or 71 (failure) with the local path, so dismissing the dialog and sharing
	 * happen in VideoPlayerHandler.
	 */
	public void downloadFinish(boolean isSuccessful, String downloadPath,
			int errcode) {
		Message msg = Message.obtain();
		msg.what = isSuccessful ? 70 : 71;
		msg.obj = downloadPath;
		mVideoPlayerHandler.sendMessage(msg);
	}

	public void downloadMultiFinish(boolean isSuccessful,
			List<String> downloadPathList, int errcode) {
	}

	/**
	 * Receives every numbered event from the player, the dialogs and the download callback. The
	 * weak reference lets a message still queued after the activity is gone return without acting.
	 */
	@SuppressLint("HandlerLeak")
	private class VideoPlayerHandler extends Handler {
		private WeakReference<VideoPlayerActivity> mOwner;

		public VideoPlayerHandler(VideoPlayerActivity owner) {
			mOwner = new WeakReference<VideoPlayerActivity>(owner);
		}

		public void handleMessage(Message msg) {
			final VideoPlayerActivity activity = mOwner.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// Playback started: the pending seek is applied, the buttons are enabled again, the
			// overlay hide is scheduled and the completion kind is set back to NormalComplete.
			case 0:// 开始播放
				activity.mPlayPause
						.setImageResource(R.drawable.draw_music_player_pause_bt);

				player_loading_overall.setVisibility(View.GONE);
				if (currentPlayeTime != 0) {
					videoHandler.seekTo((int) currentPlayeTime);
					currentPlayeTime=0;
				}
				setOperateBtnEnable(true);

				if (mCenterPlayeBtn.getVisibility() == View.VISIBLE) {
					mCenterPlayeBtn.setVisibility(View.GONE);
				}
				hideOverlayHandler.removeMessages(0);
				hideOverlayHandler.sendEmptyMessageDelayed(0,
						VIDEO_CONTROLBAR_HIDE_TIME);

				iVideoPlayComplete = IsVideoPlayComplete.NormalComplete;
				break;
			case 1:// 暂停
				activity.mPlayPause
						.setImageResource(R.drawable.bg_musicplay_view_playorpausebtn_selector);
				break;
			// Messages 2, 3 and 11 all refresh the progress bar and the time labels from the
			// player.
			case 2:
				setOverlayProgress();
				break;
			case 3:
				setOverlayProgress();
				break;
			case 4:// 播放完成
				if (isCanNext) {// Activity活动状态才能自动播放下一个
					if (iVideoPlayComplete == IsVideoPlayComplete.NormalComplete) {
						// 播放下一个
						playNextVideo(PlayOrder.NextVideo, 0);
					}
				}

				break;
			case 5:// 播放出错
				errToastShow();
				break;
			case 6:
				playNextVideo(PlayOrder.NextVideo, 0);
				break;
			case 7:
				playNextVideo(PlayOrder.PreVideo, 0);
				break;
			// arg1 is the buffering percentage: 0 or 100 hides the loading overlay, and any other
			// value shows it with the percentage, for example "45%".
			case 8:// 缓冲进度
				if (msg.arg1 == 0 || msg.arg1 == 100) {
					player_loading_overall.setVisibility(View.GONE);

				} else {
					player_loading_tv.setText(msg.arg1 + "%");
					player_loading_overall.setVisibility(View.VISIBLE);
				}

				break;
			case 9:
				player_loading_overall.setVisibility(View.GONE);
				break;
			case 11:
				setOverlayProgress();
				break;
			// arg1 is the dialog type and arg2 the chosen position. Type 1 sets the subtitle track
			// and type 2 the audio track; any other type, such as 3 for the encoding list, asks
			// whether to save the encoding and replay.
			case 16:// 字幕/音轨/字幕编码选择结果
				int typeID = msg.arg1;
				int position = msg.arg2;
				if (typeID == 1) {
					videoHandler.setSubtitleIndex(position);
				} else if (typeID == 2) {
					videoHandler.setAudioIndex(position);
				} else {
					SaveSubtitleEncodedReplayDialog saveSubtitleEncodedReplayDialog = new SaveSubtitleEncodedReplayDialog(
							VideoPlayerActivity.this, R.style.wdDialog,
							mVideoPlayerHandler, position);
					saveSubtitleEncodedReplayDialog.show();
				}

				break;
			case 17:// 显示字幕列表
				// msg.obj is the list built by getSubtitle2Video or getDeviceSubtitleData; it is
				// shown with type 1, so a selection comes back as message 16 with arg1 1.
				SparseArray<SubtitleOrAudioBean> subDatas = (SparseArray<SubtitleOrAudioBean>) msg.obj;
				subtitleListDialog = new SubtitleOrAudioListDialog(
						VideoPlayerActivity.this, mVideoPlayerHandler, 1,
						subDatas);
				subtitleListDialog.show();

				break;
			case 18:// 需要切换字幕
				if (!isLocal) {
					getSubtitleFile();
				}

				break;
			case 19: // 保存字幕编码并重新打开视频
				// msg.obj carries the chosen encoding index, which is saved. The position is read
				// before openVideo and sought back to after it, so the video restarts where it
				// was.
				int selectIndex=(int)msg.obj;
				spUtils.putInt(Constant.SUBTITLE_ENCOEDED_KEY, selectIndex);
				long currentPosition=videoHandler.getCurrentPosition();
				videoHandler.openVideo(playurl);
				videoHandler.seekTo(currentPosition);
				
				break;
			case 70:// 下载完成后分享

				// The download dialog is dismissed before sharing whatever path the download
				// reported.
				if (mDownLoadFileDialog != null) {
					mDownLoadFileDialog.dismiss();
				}
				String downloadPath = (String) msg.obj;
				FileUtil.shareFile2LocalPath(downloadPath, VideoPlayerActivity.this);
				break;
				
			case 71:// 下载失败
				if (mDownLoadFileDialog != null) {
					mDownLoadFileDialog.dismiss();
				}
				UtilTools.showResultToast(VideoPlayerActivity.this, false);
				break;
				
			// Shows the replay dialog, which answers with messages 16, 32 or 48 on
			// mReplayDialogHandler.
			case 100:// 续播对话框
				replayVideoDialog();
				break;

			default:
				break;

			}
		}
	}

}
