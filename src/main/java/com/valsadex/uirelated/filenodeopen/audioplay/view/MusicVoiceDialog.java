/*
 * Shows and changes the device's music stream volume in a dialog. addVoice and subVoice step the
 * stream up or down, and the seek bar sets it directly. Each of these ends in showVoice, which
 * reads the stream back into the bar and restarts the timer that dismisses the dialog.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.view;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * 音量调节框: shows the music stream volume; the volume keys (addVoice/subVoice) or the bar change
 * it. It closes itself 3 seconds after the last change.
 */
public class MusicVoiceDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
	private static final int HIDE_DELAY = 3000;
	private AudioManager mAudioManager;
	private SeekBar mVoiceBar;
	private Handler mHandler = new Handler();
	private Runnable mHide = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public MusicVoiceDialog(Context context) {
		super(context, R.style.wdDialog);
		setContentView(R.layout.music_voice_dialog);
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		((TextView) findViewById(R.id.music_voice_title)).setText(Strings.getString(R.string.VideoView_Label_Volume, context));
		mVoiceBar = (SeekBar) findViewById(R.id.music_voice_bar);
		// The bar's range is the stream's own range of steps, so a bar position is a volume index
		// that setStreamVolume takes as is.
		mVoiceBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mVoiceBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void show() {
		super.show();
		showVoice();
	}

	public void addVoice() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
		showVoice();
	}

	public void subVoice() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
		showVoice();
	}

	private void showVoice() {
		mVoiceBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Removing the pending hide before posting a new one makes the 3-second count start over
		// at each change, not at the first.
		mHandler.removeCallbacks(mHide);
		mHandler.postDelayed(mHide, HIDE_DELAY);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are written to the stream; setProgress in showVoice also fires this
		// callback with fromUser false, and those calls need no write.
		if (fromUser) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			showVoice();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
