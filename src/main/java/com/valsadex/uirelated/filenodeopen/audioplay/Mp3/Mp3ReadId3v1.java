package com.valsadex.uirelated.filenodeopen.audioplay.Mp3;

import com.valsadex.uirelated.filenodeopen.audioplay.music.CnCharsetChecker;

import java.nio.charset.Charset;

/**
 * 读取ID3v1标签: the 128 bytes at the end of an MP3 ("TAG", title, artist, album, year, comment,
 * genre). The text has no declared charset; GB2312/BIG5/GBK are recognised, else ISO-8859-1.
 */
public class Mp3ReadId3v1 implements Mp3Constants {
	private String name;
	private String author;
	private String album;
	private String year;

	/**
	 * @param tag 文件末尾的128字节
	 */
	public Mp3ReadId3v1(byte[] tag) {
		// Fields are read back to back after the TAG marker, each step adding that field's length,
		// so the order must follow the tag layout.
		int pos = TAG;
		name = decode(tag, pos, NAME);
		pos += NAME;
		author = decode(tag, pos, AUTHOR);
		pos += AUTHOR;
		album = decode(tag, pos, MARK);
		pos += MARK;
		year = decode(tag, pos, YEAR);
	}

	public static boolean isId3v1(byte[] tag) {
		// Checks null and length before any byte is indexed.
		return tag != null && tag.length == ENDTAG && tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G';
	}

	/**
	 * Text without a declared charset, up to the first 0 byte. Chinese tags are written in the
	 * system code page, so each byte pair above 0x7F is checked: all GB2312 gives GBK, all BIG5
	 * gives Big5, all GBK gives GBK; anything else is read as ISO-8859-1.
	 */
	static String decode(byte[] data, int off, int len) {
		int end = off;
		// The text ends at the first 0 byte, the field end or the array end, whichever comes
		// first.
		while (end < off + len && end < data.length && data[end] != 0) {
			end++;
		}
		String charset = "ISO-8859-1";
		// Text that fits more than one charset takes the first check that passes, so the order of
		// the checks decides.
		if (pairs(data, off, end, 0)) {
			charset = "GBK";
		} else if (pairs(data, off, end, 1)) {
			charset = "Big5";
		} else if (pairs(data, off, end, 2)) {
			charset = "GBK";
		}
		return new String(data, off, end - off, Charset.forName(charset)).trim();
	}

	/**
	 * True only when at least one byte above 0x7F exists and every such byte starts a valid pair.
	 * A high byte in the last position fails, and plain ASCII gives false.
	 */
	private static boolean pairs(byte[] data, int off, int end, int kind) {
		boolean found = false;
		for (int i = off; i < end; i++) {
			if ((data[i] & 0xFF) < 0x80) {
				continue;
			}
			if (i + 1 >= end) {
				return false;
			}
			byte high = data[i];
			byte low = data[++i];
			boolean ok = kind == 0 ? CnCharsetChecker.isGB2312(high, low)
					: kind == 1 ? CnCharsetChecker.isBIG5(high, low) : CnCharsetChecker.isGBK(high, low);
			if (!ok) {
				return false;
			}
			found = true;
		}
		return found;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}
}
