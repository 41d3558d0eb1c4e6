package com.valsadex.uirelated.filenodeopen.videoplay.bean;

/**
 * 字幕/音轨/字幕编码列表中的一项: id is the player's track id (or the encoding index), index the
 * row in the list.
 */
public class SubtitleOrAudioBean {
	/**
	 * id is what the player's set methods take. index is only stored here.
	 */
	private int id;
	private int index;
	private String showContent;
	/**
	 * Drives the check mark in the list adapter.
	 */
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getShowContent() {
		return showContent;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
