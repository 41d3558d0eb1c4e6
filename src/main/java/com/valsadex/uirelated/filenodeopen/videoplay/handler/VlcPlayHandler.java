/*
 * Plays one video at a time through libVLC, drawing into a video surface and a subtitle surface
 * inside a frame. openVideo stops the current media and starts the new path or URL. libVLC events
 * come back through onEvent, which turns them into messages for the screen's handler. Resume
 * positions live in SpUtils under a key built from the URL; saveRecording writes them, the end of
 * a video clears them, and breakpointPlay reads them back. Layout reports from libVLC and size
 * changes of the frame both lead to updateVideoSurfaces, which fits the two surfaces into the
 * frame.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valsadex.uirelated.filenodeopen.videoplay.VideoPlayerActivity;
import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description 用libVLC播放视频. Player events go to the screen's handler as the Constant.VIDEO_*
 * messages; a saved position of the opened video is offered (VIDEO_REPLAYVIDEO) once it plays.
 * A seek asked before the video plays is applied when it starts.
 */
public class VlcPlayHandler implements VideoHandler, MediaPlayer.EventListener,
		IVLCVout.OnNewVideoLayoutListener, View.OnLayoutChangeListener {
	/**
	 * Prefix of the per-video resume key; the full key is this plus the URL, so the same file
	 * opened by a different URL gets its own record.
	 */
	private static final String RECORD_KEY = "VIDEO_PLAY_RECORD_";

	private Context mContext;
	private Handler mHandler;
	private SpUtils mSpUtils;
	private FrameLayout mVideoSurfaceFrame;
	private SurfaceView mSurface;
	private SurfaceView mSubtitlesSurface;
	private LibVLC mLibVLC;
	private MediaPlayer mMediaPlayer;
	private String mUrl;
	private boolean mStarted;
	/**
	 * -1 means no seek is waiting; a value >= 0 is a time in milliseconds to jump to on the first
	 * Playing event, as seekTo stores it before start.
	 */
	private long mPendingSeek = -1;
	private int mVideoWidth, mVideoHeight, mVisibleWidth, mVisibleHeight, mSarNum, mSarDen;

	public VlcPlayHandler(SurfaceView subtitlesSurface, FrameLayout videoSurfaceFrame, SurfaceView surface,
			Handler handler, String url, Context context, SpUtils spUtils) {
		mContext = context;
		mHandler = handler;
		mSpUtils = spUtils;
		mVideoSurfaceFrame = videoSurfaceFrame;
		mSurface = surface;
		mSubtitlesSurface = subtitlesSurface;

		ArrayList<String> options = new ArrayList<String>();
		options.add("--network-caching=" + Constant.VIDEO_NETWORKCACHING);
		mLibVLC = new LibVLC(context, options);
		mMediaPlayer = new MediaPlayer(mLibVLC);
		mMediaPlayer.setEventListener(this);
		IVLCVout vout = mMediaPlayer.getVLCVout();
		vout.setVideoView(surface);
		vout.setSubtitlesView(subtitlesSurface);
		vout.attachViews(this);
		mVideoSurfaceFrame.addOnLayoutChangeListener(this);
		openVideo(url);
	}

	@Override
	public void openVideo(String url) {
		LogWD.writeMsg(this, 4, "openVideo() url = " + url);
		mUrl = url;
		// Reset for each video, so a pending seek or first-play state left from the previous file
		// does not carry over to this one.
		mStarted = false;
		mPendingSeek = -1;
		mMediaPlayer.stop();
		// A path beginning with "/" is taken as a local file and becomes a file URI; anything else
		// is parsed as a URL.
		Media media = new Media(mLibVLC, url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url));
		int encoded = mSpUtils.getInt(Constant.SUBTITLE_ENCOEDED_KEY, -1);
		// The stored index is used only when it falls inside the encoding table; -1, the default
		// when nothing is stored, adds no encoding option.
		if (encoded >= 0 && encoded < Constant.videoPlaySubtitleEncodeds.length) {
			media.addOption(":subsdec-encoding=" + Constant.videoPlaySubtitleEncodeds[encoded]);
		}
		mMediaPlayer.setMedia(media);
		// The player keeps its own hold on the media after setMedia, so this local reference is
		// released at once.
		media.release();
		mMediaPlayer.play();
	}

	@Override
	public void onEvent(MediaPlayer.Event event) {
		switch (event.type) {
		case MediaPlayer.Event.Buffering:
			mHandler.obtainMessage(Constant.VIDEO_SHOW_LOADING_PROGRESS, (int) event.getBuffering(), 0).sendToTarget();
			break;
		case MediaPlayer.Event.Playing:
			// Only the first Playing event after openVideo applies a pending seek or offers the
			// resume prompt; later ones, such as after a pause, just report VIDEO_PLAY.
			if (!mStarted) {
				mStarted = true;
				// An explicit seek takes priority over the saved record, so no resume prompt is
				// sent while one is pending.
				if (mPendingSeek >= 0) {
					mMediaPlayer.setTime(mPendingSeek);
					mPendingSeek = -1;
				} else if (mSpUtils.getInt(RECORD_KEY + mUrl, 0) > 0) {
					mHandler.sendEmptyMessage(Constant.VIDEO_REPLAYVIDEO);
				}
			}
			mHandler.sendEmptyMessage(Constant.VIDEO_PLAY);
			break;
		case MediaPlayer.Event.Paused:
			mHandler.sendEmptyMessage(Constant.VIDEO_PAUSE);
			break;
		case MediaPlayer.Event.TimeChanged:
			mHandler.sendEmptyMessage(Constant.HANDLER_MSG_DISPLAY_CURRENT_PLAY_TIME);
			break;
		case MediaPlayer.Event.EndReached:
			// A video played to the end drops its record, so it starts from the beginning next
			// time.
			deletePlayRecording();
			mHandler.sendEmptyMessage(Constant.VIDEO_PLAY_COMPLETION);
			break;
		case MediaPlayer.Event.EncounteredError:
			mHandler.sendEmptyMessage(Constant.VIDEO_PLAY_ERROR);
			break;
		default:
			break;
		}
	}

	@Override
	public void play() {
		mMediaPlayer.play();
	}

	@Override
	public void pause() {
		mMediaPlayer.pause();
	}

	@Override
	public boolean canPause() {
		return mMediaPlayer.isPlaying();
	}

	@Override
	public void seekTo(long msec) {
		if (mStarted) {
			mMediaPlayer.setTime(msec);
		} else {
			mPendingSeek = msec;
		}
	}

	@Override
	public long getCurrentPosition() {
		return mMediaPlayer.getTime();
	}

	@Override
	public long getDuration() {
		return mMediaPlayer.getLength();
	}

	@Override
	public void next() {
		mHandler.sendEmptyMessage(Constant.VIDEO_NEXT);
	}

	@Override
	public void previous() {
		mHandler.sendEmptyMessage(Constant.VIDEO_PREVIOUS);
	}

	/** Kept only between the first and the last 5 seconds; elsewhere the record is cleared. */
	@Override
	public void saveRecording() {
		long time = mMediaPlayer.getTime();
		long length = mMediaPlayer.getLength();
		// With a threshold of T ms, a 60000 ms video keeps only times strictly between T and 60000
		// - T; any other time stores 0, which breakpointPlay and onEvent treat as no record.
		boolean keep = time > Constant.RECORD_DEAFAULT_TIME && time < length - Constant.RECORD_DEAFAULT_TIME;
		mSpUtils.putInt(RECORD_KEY + mUrl, keep ? (int) time : 0);
	}

	@Override
	public void deletePlayRecording() {
		mSpUtils.putInt(RECORD_KEY + mUrl, 0);
	}

	@Override
	public void breakpointPlay(boolean isPlay) {
		int record = mSpUtils.getInt(RECORD_KEY + mUrl, 0);
		if (record > 0) {
			// Goes through seekTo, so if playback has not started yet the record becomes the
			// pending seek.
			seekTo(record);
		}
		if (isPlay) {
			play();
		}
	}

	@Override
	public int getSubtitleCount() {
		return mMediaPlayer.getSpuTracksCount();
	}

	@Override
	public int getCurSubtitleIndex() {
		return mMediaPlayer.getSpuTrack();
	}

	@Override
	public SubtitleOrAudioBean getSubtitleInfo(int index) {
		return toBean(mMediaPlayer.getSpuTracks()[index]);
	}

	@Override
	public void setSubtitleIndex(int id) {
		mMediaPlayer.setSpuTrack(id);
	}

	/** A device path is fetched from the same device as the video. */
	@Override
	public void addSubtitle(String path) {
		Uri uri;
		// A full URL is used as is. With a local video the path is a local file. Otherwise the
		// path is joined to the scheme and authority of the video's URL, so the subtitle comes
		// from the same server.
		if (path.contains("://")) {
			uri = Uri.parse(path);
		} else if (mUrl.startsWith("/")) {
			uri = Uri.fromFile(new File(path));
		} else {
			Uri video = Uri.parse(mUrl);
			uri = Uri.parse(video.getScheme() + "://" + video.getEncodedAuthority()
					+ UtilTools.getURLCodeInfoFromUTF8(UtilTools.getUTF8CodeInfoFromURL(path)));
		}
		mMediaPlayer.addSlave(Media.Slave.Type.Subtitle, uri, true);
	}

	@Override
	public int getAudioCount() {
		return mMediaPlayer.getAudioTracksCount();
	}

	@Override
	public int getCurAudioIndex() {
		return mMediaPlayer.getAudioTrack();
	}

	@Override
	public SubtitleOrAudioBean getAudioInfo(int index) {
		return toBean(mMediaPlayer.getAudioTracks()[index]);
	}

	@Override
	public void setAudioIndex(int id) {
		mMediaPlayer.setAudioTrack(id);
	}

	private SubtitleOrAudioBean toBean(MediaPlayer.TrackDescription track) {
		SubtitleOrAudioBean bean = new SubtitleOrAudioBean();
		bean.setId(track.id);
		bean.setShowContent(track.name);
		return bean;
	}

	@Override
	public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
			int sarNum, int sarDen) {
		mVideoWidth = width;
		mVideoHeight = height;
		mVisibleWidth = visibleWidth;
		mVisibleHeight = visibleHeight;
		mSarNum = sarNum;
		mSarDen = sarDen;
		// Only a VideoPlayerActivity context is told the new size; with any other context only the
		// surfaces are refitted.
		if (mContext instanceof VideoPlayerActivity) {
			((VideoPlayerActivity) mContext).setSurfaceSize(width, height, visibleWidth, visibleHeight, sarNum, sarDen);
		}
		updateVideoSurfaces();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			updateVideoSurfaces();
		}
	}

	/** Fits the video into the frame, keeping its aspect (sample aspect ratio included). */
	private void updateVideoSurfaces() {
		int sw = mVideoSurfaceFrame.getWidth();
		int sh = mVideoSurfaceFrame.getHeight();
		// Skipped while the frame has no size yet; the layout-change listener calls again once the
		// frame is sized.
		if (sw * sh == 0) {
			return;
		}
		mMediaPlayer.getVLCVout().setWindowSize(sw, sh);
		if (mVisibleWidth * mVisibleHeight == 0) {
			return;
		}
		double ar = (double) mVisibleWidth / mVisibleHeight;
		if (mSarNum > 0 && mSarDen > 0) {
			// The sample aspect ratio scales the visible ratio; for example 720x576 visible with
			// SAR 16:15 gives 1.25 * 16/15 ≈ 1.333.
			ar = ar * mSarNum / mSarDen;
		}
		double w = sw;
		double h = sh;
		// A 1920x1080 frame (1.78) holding a 1.333 video is wider than the video, so h stays 1080
		// and w becomes 1440, leaving bars at the sides.
		if (w / h < ar) {
			h = w / ar;
		} else {
			w = h * ar;
		}
		for (SurfaceView view : new SurfaceView[]{mSurface, mSubtitlesSurface}) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// Scaled from the visible size up to the full buffer size, so a cropped border of the
			// buffer falls outside the frame; with no crop the factor is 1.
			lp.width = (int) Math.ceil(w * mVideoWidth / mVisibleWidth);
			lp.height = (int) Math.ceil(h * mVideoHeight / mVisibleHeight);
			view.setLayoutParams(lp);
		}
	}

	@Override
	public void destory() {
		// Listeners are removed first so no event or layout callback reaches this object while it
		// is torn down; the views detach before the player and libVLC are released.
		mVideoSurfaceFrame.removeOnLayoutChangeListener(this);
		mMediaPlayer.setEventListener(null);
		mMediaPlayer.stop();
		mMediaPlayer.getVLCVout().detachViews();
		mMediaPlayer.release();
		mLibVLC.release();
	}
}
