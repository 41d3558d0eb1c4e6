package com.valsadex.uirelated.filenodeopen.videoplay.handler;

import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;

/**
 * @Description 视频播放的基础接口. Times are in milliseconds. Track lists are indexed 0..count-1;
 * the set*Index methods take a track id.
 */
public interface VideoHandler {
	/** Opens a file path or http url and starts playing it. */
	void openVideo(String url);

	void play();

	void pause();

	/** True while playing. */
	boolean canPause();

	void seekTo(long msec);

	long getCurrentPosition();

	long getDuration();

	/** Asks the screen for the next / previous video of its list. */
	void next();

	void previous();

	/** Remembers the position of the current video, to offer resuming it next time. */
	void saveRecording();

	void deletePlayRecording();

	/** Seeks to the remembered position; plays too when isPlay. */
	void breakpointPlay(boolean isPlay);

	int getSubtitleCount();

	/**
	 * Returns a track id, comparable with a bean's getId, not a list position.
	 */
	int getCurSubtitleIndex();

	/**
	 * index is a list position, 0..getSubtitleCount()-1.
	 */
	SubtitleOrAudioBean getSubtitleInfo(int index);

	void setSubtitleIndex(int id);

	/** Adds a subtitle file (device path, path or url) to the current video and shows it. */
	void addSubtitle(String path);

	int getAudioCount();

	int getCurAudioIndex();

	SubtitleOrAudioBean getAudioInfo(int index);

	void setAudioIndex(int id);

	/**
	 * Releases the player. The handler cannot be used afterwards.
	 */
	void destory();
}
