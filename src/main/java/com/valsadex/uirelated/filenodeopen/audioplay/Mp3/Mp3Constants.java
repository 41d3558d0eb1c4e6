/*
 * Holds the byte widths of the fields in the ID3v1 tag at the end of an MP3 file, and ENDTAG adds
 * them up to the full tail length.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.Mp3;

public interface Mp3Constants {
	public int TAG = 3;
	public int NAME = 30;
	public int AUTHOR = 30;
	public int MARK = 30;
	public int STYLE = 1;
	public int YEAR = 4;
	public int SPECIAL = 30;
	//普通ID3v1.1标签的尾标签的长度为128字节
	public int ENDTAG = TAG + NAME + AUTHOR + MARK + YEAR + SPECIAL + STYLE;
}
