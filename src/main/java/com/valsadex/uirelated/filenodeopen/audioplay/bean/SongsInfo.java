/*
 * Holds one entry of a song list: its id, name, path, uuid and backing FileNode, plus display
 * state flags (checked, checkbox shown, expanded, clicked) that list code sets and reads. Every
 * field is reached through plain getters and setters; toString prints most of them for logging.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.bean;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

public class SongsInfo {
	private int songId;
	private String songName;		//歌曲名称
	private String path;
	private boolean isChecked;		//是否被选择
	private boolean isOpenMore;
	private boolean isShowCb;		//是否显示选择框
	private boolean isClicked;
	private String singerName;		//歌手名字
	private String uuid;
	private FileNode fileNode;

	public SongsInfo() {
	}

	/**
	 * Sets only the identity fields; every flag stays false and singerName null until set.
	 */
	public SongsInfo(int songId, String songName, String path, String uuid, FileNode fileNode) {
		this.songId = songId;
		this.songName = songName;
		this.path = path;
		this.uuid = uuid;
		this.fileNode = fileNode;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Boolean accessors are named unevenly (getIsChecked and getShowCb beside isClicked and
	 * isOpenMore), so callers must use these exact names.
	 */
	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public boolean isClicked() {
		return isClicked;
	}

	public void setIsClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public boolean isOpenMore() {
		return isOpenMore;
	}

	public void setIsOpenMore(boolean isOpenMore) {
		this.isOpenMore = isOpenMore;
	}

	public boolean getShowCb() {
		return isShowCb;
	}

	public void setShowCb(boolean isShowCb) {
		this.isShowCb = isShowCb;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public FileNode getFileNode() {
		return fileNode;
	}

	public void setFileNode(FileNode fileNode) {
		this.fileNode = fileNode;
	}
	
	@Override
	public String toString() {
		return "SongsInfo{" +
				"songId=" + songId +
				", songName='" + songName + '\'' +
				", path='" + path + '\'' +
				", isChecked='" + isChecked + '\'' +
				", isOpenMore='" + isOpenMore + '\'' +
				", isClicked='" + isClicked + '\'' +
				", singerName='" + singerName + '\'' +
				", uuid='" + uuid + '\'' +
				'}';
	}
	
}
