/*
 * Plays one audio path at a time through an Android MediaPlayer that player() creates on first
 * need and that release() or stop() drops. prepare() resets the player and loads the path
 * asynchronously. onPrepared then sets mPrepared, which gates play, pause, seek and the position
 * and duration reads, and passes the event on to the caller's listener. The completion, buffering
 * and error listeners are kept in fields so that a player created later gets them again.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.handler;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * @Description 基于系统MediaPlayer的音乐播放器. prepare() loads asynchronously; the prepared
 * listener starts playback. Position and duration read 0 until the track is prepared.
 */
public class DefaultMusicPlayer implements BasePlayer, MediaPlayer.OnPreparedListener {
	private MediaPlayer mPlayer;
	private boolean mPrepared = false;
	private MediaPlayer.OnPreparedListener mPreparedListener;
	private MediaPlayer.OnCompletionListener mCompletionListener;
	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener;
	private MediaPlayer.OnErrorListener mErrorListener;

	@Override
	public void prepare(String path) {
		// Cleared first, so calls made while the new path loads pass over the player instead of
		// acting on it half set up.
		mPrepared = false;
		// reset() puts a reused player back in the idle state that setDataSource needs; player()
		// makes a new one if stop() or release() dropped the old one.
		player().reset();
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			// The failure is only logged; mPrepared stays false, so play and seek do nothing and
			// position and duration read 0.
			LogWD.writeMsg(e);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		if (mPreparedListener != null) {
			mPreparedListener.onPrepared(mp);
		}
	}

	@Override
	public boolean getMusicStatus() {
		// After release() mPlayer is null and mPrepared is false, so checking the flag first also
		// keeps this from touching a null player.
		return mPrepared && mPlayer.isPlaying();
	}

	@Override
	public void play() {
		if (mPrepared) {
			mPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (mPrepared) {
			mPlayer.pause();
		}
	}

	/** 停止并释放; the next prepare() makes a new MediaPlayer. */
	@Override
	public void stop() {
		if (mPlayer != null) {
			if (mPrepared) {
				mPlayer.stop();
			}
			release();
		}
	}

	@Override
	public int getDuration() {
		return mPrepared ? mPlayer.getDuration() : 0;
	}

	/** @param volume 0 - 100 */
	@Override
	public void setVolume(int volume) {
		if (mPlayer != null) {
			// Maps 0..100 to the 0.0..1.0 gain that MediaPlayer takes, the same on both channels;
			// for example 50 gives 0.5.
			mPlayer.setVolume(volume / 100f, volume / 100f);
		}
	}

	@Override
	public void seekTo(int msec) {
		if (mPrepared) {
			mPlayer.seekTo(msec);
		}
	}

	@Override
	public int getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	public void setPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mPreparedListener = listener;
	}

	public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mCompletionListener = listener;
		player().setOnCompletionListener(listener);
	}

	public void setBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		mBufferingUpdateListener = listener;
		player().setOnBufferingUpdateListener(listener);
	}

	public void setErrorListener(MediaPlayer.OnErrorListener listener) {
		mErrorListener = listener;
		player().setOnErrorListener(listener);
	}

	private MediaPlayer player() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(mCompletionListener);
			mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mPlayer.setOnErrorListener(mErrorListener);
		}
		return mPlayer;
	}
}
