/*
 * Playback contract driven by MusicPlayerInstance: prepare a path, then play, pause, stop, seek or
 * query position and duration. Release frees the player.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.handler;

/**
* @Description 音乐播放的基础接口
* 
*/
public interface BasePlayer {
	public abstract void prepare(String path);
    /**
     * MusicPlayerInstance treats true as "currently playing" and pauses only then.
     */
    public abstract boolean getMusicStatus();
	public abstract void play();
	public abstract void pause();
	public abstract void stop();
	public abstract int getDuration();
	public abstract void setVolume(int volume);
	public abstract void seekTo(int msec);
	public abstract int getCurrentPosition();
	public abstract void release();
}
