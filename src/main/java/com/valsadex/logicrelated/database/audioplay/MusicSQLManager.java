/*
 * Facade over four table helpers for the audio player: the song list, music groups, group-to-song
 * links and the currently playing song. Each public method delegates to one or more helpers, logs
 * the outcome through LogWD and returns the helper's answer. Group and song-to-group inserts look
 * up an existing row first and report EXIST, SUCC or ERR. Song inserts become an update when the
 * name is already stored. The four helpers are created once in the constructor and kept for the
 * object's lifetime.
 */
package com.valsadex.logicrelated.database.audioplay;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.CurrentPlayMusicInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class MusicSQLManager {

	private CurrentPlayMusicOpt mCurrentPlayMusicOpt;
	private MusicGroupWithSongsOpt mMusicGroupWithSongsOpt;
	private MusicGroupOpt mMusicGroupOpt;
	private SongsListOpt mSongsListOpt;

	/**
	 * Result codes returned by addGroupList, updataGroupList and addSong2Group; EXIST means a
	 * matching row was found, so nothing was written.
	 */
	public static final int EXIST = 0;
	public static final int SUCC = 1;
	public static final int ERR = 2;

	public MusicSQLManager() {
		mCurrentPlayMusicOpt = new CurrentPlayMusicOpt();
		mMusicGroupWithSongsOpt = new MusicGroupWithSongsOpt();
		mMusicGroupOpt = new MusicGroupOpt();
		mSongsListOpt = new SongsListOpt();
	}

	public boolean removeMusic2All(int songId, String uuid) {
		// Deletes only the songs-table row matching both id and uuid; no link or current-play rows
		// are touched here.
		boolean isSucc = mSongsListOpt.deleteSong(songId, uuid);
		LogWD.writeMsg(this, 32,
				"removeMusic2All() isSucc: " + isSucc);
		return isSucc;
	}

	public boolean removeSongFromGroup(int groupId, int songid, String uuid) {
		boolean isSucc = mMusicGroupWithSongsOpt.deleteSongWithMusicGroup(
				groupId, songid, uuid);
		LogWD.writeMsg(this, 32,
				"removeSongFromGroup() isSucc: " + isSucc);

		return isSucc;
	}

	public boolean deleteGroupWithoutSongs(String uuid, int groupId) {
		boolean isSucc = mMusicGroupWithSongsOpt.deleteMusicGroupWithSongs(
				uuid, groupId);
		LogWD.writeMsg(this, 32,
				"deleteMusicGroupWithSongs() isSucc: " + isSucc);

		// The link rows are removed first and their result is only logged; the returned value
		// reflects the group-row deletion alone, so true can come back even if no links were
		// deleted.
		isSucc = mMusicGroupOpt.deleteMusicGroup(uuid, groupId);
		LogWD.writeMsg(this, 32, "deleteMusicGroup() isSucc: "
				+ isSucc);
		return isSucc;
	}


	public void add2SongList(String songName, String path, String uuid,
							 FileNode fileNode) {
		// The lookup is by name only, so a stored song with the same name but another uuid or path
		// is updated in place rather than added as a second row.
		SongsInfo songInfo = mSongsListOpt.getSongInfo(songName);
		if (songInfo == null) { // 数据库中没有，添加
			boolean isSucc = mSongsListOpt.addSong(songName, path, uuid,
					fileNode);
			LogWD.writeMsg(this, 32,
					"addSong() isSucc: " + isSucc);
		} else { // 如果数据库中已经有了，更新
			boolean isSucc = mSongsListOpt.updataSong(songName, path, uuid,
					fileNode);
			LogWD.writeMsg(this, 32,
					"updataSong() isSucc: " + isSucc);
		}
	}

	public int addGroupList(int groupType, String groupName, String uuid) {
		int result = 0;

		int groupId = mMusicGroupOpt.getGroupId(groupType, uuid, groupName);

		// Only -1 from getGroupId leads to an insert. Example: adding a name that already exists
		// for this type and uuid returns EXIST (0), while a new name returns SUCC (1) or ERR (2).
		if (groupId == -1) {
			boolean isSucc = mMusicGroupOpt.addMusicGroup(groupType, groupName,
					uuid);

			if (isSucc) {
				result = SUCC;
			} else {
				result = ERR;
			}
		} else {
			result = EXIST;
		}
		LogWD.writeMsg(this, 32, "addGroupList() result: "
				+ result);
		return result;
	}


	public int updataGroupList(String groupName, MusicGroupInfo musicGroupInfo) {
		int result = 0;

		int groupType = musicGroupInfo.getGroupType();
		String uuid = musicGroupInfo.getUuid();

		// The new name is checked against groups of the same type and uuid; a hit returns EXIST
		// and leaves the group untouched, otherwise the group is renamed through its id, passed as
		// a string.
		int groupId = mMusicGroupOpt.getGroupId(groupType, uuid, groupName);
		if (groupId == -1) {
			boolean isSucc = mMusicGroupOpt.updateMusicGroup(groupName, ""
					+ musicGroupInfo.getGroupId());
			if (isSucc) {
				result = SUCC;
			} else {
				result = ERR;
			}
		} else {
			result = EXIST;
		}
		LogWD.writeMsg(this, 32, "updataGroupList() result: "
				+ result);
		return result;
	}


	public int getGroupId(int groupType, String groupName, String uuid) {
		int groupId = 0;
		// Falls back to 0 when the helper is absent, which differs from the -1 that other methods
		// test for.
		if (mMusicGroupOpt != null) {
			groupId = mMusicGroupOpt.getGroupId(groupType, uuid,
					groupName);
			LogWD.writeMsg(this, 32,
					"getGroupId() groupId: " + groupId);
		}

		return groupId;
	}

	public String getGroupName(String uuid, int groupId) {
		String groupName = mMusicGroupOpt.getGroupName(uuid, groupId);
		LogWD.writeMsg(this, 32,"getGroupName() groupName: "
				+ groupName);
		return groupName;
	}

	public int addSong2Group(int songid, int groupType, String uuid,
							 String groupName2) {
		int result = ERR;
		// The group is resolved by type, uuid and name, and its current member ids are then
		// scanned so a duplicate link is not inserted.
		int groupId = mMusicGroupOpt.getGroupId(groupType, uuid, groupName2);
		// 判断列表中是否已经存在歌曲
		List<Integer> groupMusicIds = getGroupMusicIds(uuid, groupId);
		boolean isExist = false;
		for (Integer musicId : groupMusicIds) {
			// musicId is unboxed because songid is an int, so values are compared rather than
			// references; the loop does not break, and result stays EXIST once any match is seen.
			if (musicId == songid) {
				isExist = true;
				result = EXIST; // 列表中已经存在歌曲
			}
		}
		if (!isExist) { // 不存在，则添加
			boolean isSucc = mMusicGroupWithSongsOpt.addMusicGroup(songid,
					groupId, uuid);
			if (isSucc) {
				result = SUCC;
			} else {
				result = ERR;
			}
		}
		LogWD.writeMsg(this, 32, "addSong2Group() result: "
				+ result);
		return result;
	}

	public void addSongList2Group(List<SongsInfo> songs, int groupType,
			String groupName2) {
		LogWD.writeMsg(this,32,"addSongList2Group()");
		// A null or empty list does nothing; otherwise each song is added with its own uuid, and
		// the per-song result codes are discarded.
		if(songs==null || songs.size()==0)
			return;
		for (SongsInfo songsInfo : songs) {
			String uuid = songsInfo.getUuid();
			int songid = songsInfo.getSongId();
			addSong2Group(songid, groupType, uuid, groupName2);
		}
		
	}

	public List<MusicGroupInfo> getAllGroupList() {
		List<MusicGroupInfo> allMusicGroup = mMusicGroupOpt.getAllMusicGroup();
		// size() is called on the helper's list, so a null return would throw here;
		// getAllSongsList and getGroupMusicIds behave the same way.
		LogWD.writeMsg(this, 32,
				"getAllGroupList() allMusicGroup.size(): "
						+ allMusicGroup.size());
		return allMusicGroup;
	}

	public List<SongsInfo> getAllSongsList() {
		List<SongsInfo> allSongsList = mSongsListOpt.getAllSongsList();
		LogWD.writeMsg(this, 32,
				"getAllSongsList() allSongsList.size(): "
						+ allSongsList.size());
		return allSongsList;
	}

	public SongsInfo getSongInfo(String name) {
		LogWD.writeMsg(this,32,"getSongInfo()");
		SongsInfo songInfo = mSongsListOpt.getSongInfo(name);
		return songInfo;
	}

	public int getGroupId2SongId(SongsInfo songsInfo) {
		int songId = songsInfo.getSongId();
		String uuid = songsInfo.getUuid();
		int groupId2Songid = mMusicGroupWithSongsOpt.getGroupId2Songid(uuid,
				songId);
		LogWD.writeMsg(this, 32,
				"getGroupId2SongId() groupId2Songid: " + groupId2Songid);
		return groupId2Songid;
	}

	//查找歌单中的所有歌曲id
	public List<Integer> getGroupMusicIds(String uuid, int groupid) {
		List<Integer> songsIdList = mMusicGroupWithSongsOpt.getSongsIdList(uuid, groupid);
		LogWD.writeMsg(this, 32, "getGroupMusicIds() songsIdList: " + songsIdList.size());
		return songsIdList;
	}

	//通过id查找歌曲信息
	public SongsInfo getSongInfo(int songid) {
		LogWD.writeMsg(this, 32, "getSongInfo() ");
		SongsInfo songInfo = mSongsListOpt.getSongInfo(songid);
		return songInfo;
	}

	//获取歌单的所有歌曲信息
	public List<SongsInfo> getGrooupMusics(String uuid, int groupid) {
		List<SongsInfo> songsInfoList = new ArrayList<SongsInfo>();
		// Ids keep the link helper's order, each is looked up by id alone, and ids without a song
		// row are skipped, so the result can be shorter than the id list.
		List<Integer> musicIds = getGroupMusicIds(uuid, groupid);
		for (Integer musicId : musicIds) {
			SongsInfo songInfo = mSongsListOpt.getSongInfo(musicId.intValue());
			if (songInfo != null) {
				songsInfoList.add(songInfo);
			}
		}
		LogWD.writeMsg(this, 32, "getGrooupMusics() songsInfoList: " + songsInfoList.size());
		return songsInfoList;
	}


	public boolean addCurrentPlaySong(String uuid, int songid, int groupid) {
		CurrentPlayMusicInfo songInfo = mCurrentPlayMusicOpt.getSongInfo(uuid, songid);
		// 数据库中如果已经有了，先删除
		if (songInfo != null) {
			mCurrentPlayMusicOpt.deleteCurSong(uuid, songid);
		}
		// The insert runs whether or not an earlier entry was found, and only its result is
		// returned.
		boolean isSucc = mCurrentPlayMusicOpt.addCurrentPlaySong(uuid, songid, groupid);
		LogWD.writeMsg(this, 32,
				"addCurrentPlaySong() isSucc: " + isSucc);
		return isSucc;
	}


	public CurrentPlayMusicInfo getCurSong() {
		LogWD.writeMsg(this, 32, "getCurSong()");
		CurrentPlayMusicInfo curSong = null;
		if (mCurrentPlayMusicOpt != null) {
			curSong = mCurrentPlayMusicOpt.getCurSong();
		}
		LogWD.writeMsg(this, 32, "getCurSong() curSong = "
				+ curSong);
		return curSong;
	}


	public boolean deleteCurSong(String uuid, int songid) {
		boolean isSucc = mCurrentPlayMusicOpt.deleteCurSong(uuid, songid);
		LogWD.writeMsg(this, 32,
				"deleteCurSong() isSucc = " + isSucc);
		return isSucc;
	}
}
