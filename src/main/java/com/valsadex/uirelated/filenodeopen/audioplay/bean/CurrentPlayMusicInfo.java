package com.valsadex.uirelated.filenodeopen.audioplay.bean;

/**
 * 当前播放的歌曲: one row of the current-play table (song, its group, device uuid).
 */
public class CurrentPlayMusicInfo {
	private int songId;
	private int groupId;
	private String uuid;

	/**
	 * Values are fixed at construction. Only songId can be read back.
	 */
	public CurrentPlayMusicInfo(int songId, int groupId, String uuid) {
		this.songId = songId;
		this.groupId = groupId;
		this.uuid = uuid;
	}

	public int getSongId() {
		return songId;
	}
}
