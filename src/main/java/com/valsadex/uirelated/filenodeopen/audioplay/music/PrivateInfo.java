package com.valsadex.uirelated.filenodeopen.audioplay.music;

/**
 * 标签头中读出的信息: the size of the tag body that follows the header.
 */
public interface PrivateInfo {
	public int getSize();
}
