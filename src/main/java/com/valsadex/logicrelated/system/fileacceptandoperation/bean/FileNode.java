/*
 * Mutable bean for one entry in any file list, holding names, paths, sizes, times, type marks and
 * flags through plain getters and setters. The only derived value is isFileNeedMakeThumb, which
 * combines isLocal with mFileTypeMarked. For albums, a node also carries other nodes in
 * mNoBackupList and mChildFileNode, so Java serialization writes those nested nodes too; a list
 * passed to setmNoBackupList must itself be serializable for the node to serialize.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文件节点: one entry of every file list (device, USB storage or phone). Serializable, because it is
 * handed between screens and stored in the recent / quick-link tables.
 */
public class FileNode implements Serializable {
	/**
	 * A fixed serial version id keeps earlier serialized nodes readable after compatible field
	 * changes; changing this number makes those nodes fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/*文件名称*/
	private String mFileName;
	/*打开或播放用的路径 (url 或本地路径)*/
	private String mFilePath;
	/*设备上的路径*/
	private String mFileDevPath;
	/*格式化后的大小*/
	private String mFileSize;
	/*字节数*/
	private String mFileSizeLong;
	/*修改时间 yyyy-MM-dd HH:mm:ss*/
	private String mFileTime;
	/*修改时间 毫秒, 用于排序*/
	private long mFileCreateTime;
	/*后缀类型*/
	private String mFileType;
	/*1、6 图片 2 视频 3 音频 5 文件夹*/
	private int mFileTypeMarked;
	/**
	 * Selection flag for list UI; nothing in this class resets it.
	 */
	private boolean mFileIsSelected;
	/**
	 * When true, isFileNeedMakeThumb always returns false, whatever the type mark.
	 */
	private boolean isLocal;
	private boolean isFile;
	/*按天分组的标签*/
	private String timtTag;
	private int headId;
	/*视频时长*/
	private String timgLength;
	/**
	 * Kept as an int rather than a boolean; this class gives its values no meaning.
	 */
	private int mHasThumb;
	private int mReadOnly;
	private String mLimit;
	/*本地相册: 所在目录*/
	private String mParentPath;
	/**
	 * Set and read alongside mParentPath; the class derives neither from the other.
	 */
	private String mParentName;
	/*相册中未备份的文件*/
	private List<FileNode> mNoBackupList;
	/*相册封面*/
	private FileNode mChildFileNode;

	/**
	 * Only device media (photo, video, audio) gets a thumbnail made; phone files are shown from
	 * their own path.
	 */
	public boolean isFileNeedMakeThumb() {
		// Only the marks 1, 2 and 3 count. For example, a node with mark 2 and isLocal false
		// returns true, the same node with isLocal true returns false, and mark 5 (folder) returns
		// false either way.
		return !isLocal && (mFileTypeMarked == 1 || mFileTypeMarked == 2 || mFileTypeMarked == 3);
	}

	public String getmFileName() {
		return mFileName;
	}
	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}
	public String getmFilePath() {
		return mFilePath;
	}
	public void setmFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}
	public String getmFileDevPath() {
		return mFileDevPath;
	}
	public void setmFileDevPath(String mFileDevPath) {
		this.mFileDevPath = mFileDevPath;
	}
	public String getmFileSize() {
		return mFileSize;
	}
	public void setmFileSize(String mFileSize) {
		this.mFileSize = mFileSize;
	}
	public String getmFileSizeLong() {
		return mFileSizeLong;
	}
	public void setmFileSizeLong(String mFileSizeLong) {
		this.mFileSizeLong = mFileSizeLong;
	}
	public String getmFileTime() {
		return mFileTime;
	}
	public void setmFileTime(String mFileTime) {
		this.mFileTime = mFileTime;
	}
	public long getmFileCreateTime() {
		return mFileCreateTime;
	}
	public void setmFileCreateTime(long mFileCreateTime) {
		this.mFileCreateTime = mFileCreateTime;
	}
	public String getmFileType() {
		return mFileType;
	}
	public void setmFileType(String mFileType) {
		this.mFileType = mFileType;
	}
	public int getmFileTypeMarked() {
		return mFileTypeMarked;
	}
	public void setmFileTypeMarked(int mFileTypeMarked) {
		this.mFileTypeMarked = mFileTypeMarked;
	}
	public boolean ismFileIsSelected() {
		return mFileIsSelected;
	}
	public void setmFileIsSelected(boolean mFileIsSelected) {
		this.mFileIsSelected = mFileIsSelected;
	}
	public boolean isLocal() {
		return isLocal;
	}
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
	public boolean isFile() {
		return isFile;
	}
	public void setFile(boolean isFile) {
		this.isFile = isFile;
	}
	public String getTimtTag() {
		return timtTag;
	}
	public void setTimtTag(String timtTag) {
		this.timtTag = timtTag;
	}
	public int getHeadId() {
		return headId;
	}
	public void setHeadId(int headId) {
		this.headId = headId;
	}
	public String getTimgLength() {
		return timgLength;
	}
	public void setTimgLength(String timgLength) {
		this.timgLength = timgLength;
	}
	public int getmHasThumb() {
		return mHasThumb;
	}
	public void setmHasThumb(int mHasThumb) {
		this.mHasThumb = mHasThumb;
	}
	public int getmReadOnly() {
		return mReadOnly;
	}
	public void setmReadOnly(int mReadOnly) {
		this.mReadOnly = mReadOnly;
	}
	public void setmLimit(String mLimit) {
		this.mLimit = mLimit;
	}
	public String getmParentPath() {
		return mParentPath;
	}
	public void setmParentPath(String mParentPath) {
		this.mParentPath = mParentPath;
	}
	public String getmParentName() {
		return mParentName;
	}
	public void setmParentName(String mParentName) {
		this.mParentName = mParentName;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this node.
	 */
	public List<FileNode> getmNoBackupList() {
		return mNoBackupList;
	}
	public void setmNoBackupList(List<FileNode> mNoBackupList) {
		this.mNoBackupList = mNoBackupList;
	}
	public FileNode getmChildFileNode() {
		return mChildFileNode;
	}
	public void setmChildFileNode(FileNode mChildFileNode) {
		this.mChildFileNode = mChildFileNode;
	}
}
