package com.valsadex.logicrelated.conversionutil;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;

/**
 * 用作数据转换的工具: phone files to FileNode (the local counterpart of the WiFi and storage utils)
 */
public class LocalConversionUtil {

	/**
	 * 本地文件或文件夹 转 FileNode
	 */
	public static void file2FileNode(File file, FileNode fileNode) {
		boolean isFolder = file.isDirectory();
		String fileType = UtilTools.getFileTypeFromName(file.getName());
		// Folders get the folder mark whatever their name. Files are marked by the type taken from
		// their name.
		int typeMarked = isFolder ? DataContants.FILE_FOLDER_TYPE : AdapterType.getFileTypeMarked(fileType);
		// A folder reports size 0, not the total of its contents.
		long size = isFolder ? 0 : file.length();
		// The size travels as a decimal string. For example, 2048 becomes "2048".
		addFileNodeAttribute(file.getPath(), file.getName(), file.lastModified(), typeMarked, "" + size, fileNode);
		fileNode.setFile(!isFolder);
		fileNode.setmFileType(fileType);
	}

	/**
	 * 媒体库中的文件 转 FileNode
	 *
	 * @param typeMarked 1 图片 2 视频 3 音频 4 文档
	 */
	public static void dlanFile2FileNode(String path, String name, long lastModified, int typeMarked, String size, FileNode fileNode) {
		addFileNodeAttribute(path, name, lastModified, typeMarked, size, fileNode);
		fileNode.setFile(true);
		// Media-library entries are always files, never folders.
		fileNode.setmFileType(UtilTools.getFileTypeFromName(name));
	}

	private static void addFileNodeAttribute(String path, String name, long lastModified, int typeMarked, String size, FileNode fileNode) {
		fileNode.setLocal(true);
		// A phone file opens from its own path, so both paths are the same.
		fileNode.setmFilePath(path);
		fileNode.setmFileDevPath(path);
		fileNode.setmFileName(name);
		fileNode.setmFileTypeMarked(typeMarked);
		// The same size string is stored twice: once formatted for display and once as given.
		fileNode.setmFileSize(UtilTools.FormetFileSize(size));
		fileNode.setmFileSizeLong(size);
		fileNode.setmFileCreateTime(lastModified);
		String time = UtilTools.getTimeFromLong(lastModified);
		fileNode.setmFileTime(time);
		// The tag comes from the formatted time string, not from lastModified.
		fileNode.setTimtTag(UtilTools.getTimeTag(time));
		File parent = new File(path).getParentFile();
		// A root path has no parent, so the parent fields keep whatever they held before.
		if (parent != null) {
			fileNode.setmParentPath(parent.getPath());
			fileNode.setmParentName(parent.getName());
		}
	}
}
