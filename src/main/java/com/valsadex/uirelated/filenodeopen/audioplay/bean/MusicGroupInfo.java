package com.valsadex.uirelated.filenodeopen.audioplay.bean;

/**
 * 歌单分组: type 0 all songs, 1 liked songs, 2 a list the user made; kept per device uuid.
 */
public class MusicGroupInfo {
	private int groupId;
	private int groupType;
	private String groupName;
	private String uuid;
	/**
	 * UI state only. The constructor does not take it, so it starts false.
	 */
	private boolean isOpenMore;		//是否展开更多操作

	/**
	 * groupType is one of the values in the class comment: 0, 1 or 2.
	 */
	public MusicGroupInfo(int groupId, int groupType, String groupName, String uuid) {
		this.groupId = groupId;
		this.groupType = groupType;
		this.groupName = groupName;
		this.uuid = uuid;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getGroupType() {
		return groupType;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isOpenMore() {
		return isOpenMore;
	}

	public void setIsOpenMore(boolean isOpenMore) {
		this.isOpenMore = isOpenMore;
	}
}
