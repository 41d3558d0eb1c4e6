package com.valsadex.uirelated.filenodeopen.audioplay.music;

import com.valsadex.uirelated.filenodeopen.audioplay.Mp3.Mp3Constants;
import com.valsadex.uirelated.filenodeopen.audioplay.Mp3.Mp3ReadId3v1;
import com.valsadex.uirelated.filenodeopen.audioplay.Mp3.Mp3ReadId3v2;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 一首MP3的标签: the ID3v2 tag at the start is used when present, else the ID3v1 tag at the end;
 * getType() is null when the file has neither.
 */
public class MP3 {

	public enum TypeEnum {
		Mp3ReadId3v1, Mp3ReadId3v2
	}

	private TypeEnum type;
	private Mp3ReadId3v1 mp3Id3v1;
	private Mp3ReadId3v2 mp3Id3v2;

	/**
	 * @param is   从文件开头读的数据
	 * @param data 整个文件, for the ID3v1 tag in its last 128 bytes
	 */
	public MP3(InputStream is, byte[] data) throws Exception {
		byte[] end = null;
		// For data shorter than the ID3v1 tag, end stays null, and only an ID3v2 tag can be found.
		if (data != null && data.length >= Mp3Constants.ENDTAG) {
			end = new byte[Mp3Constants.ENDTAG];
			// Copies the tail. With a 128-byte tag and a 1000-byte file, that is bytes 872..999.
			System.arraycopy(data, data.length - end.length, end, 0, end.length);
		}
		read(is, end, true);
	}

	/**
	 * @param path        本地文件
	 * @param withPicture 是否读取专辑图片
	 */
	public MP3(String path, boolean withPicture) throws Exception {
		byte[] end = null;
		// The tail is read by random access and that file is closed before the head is streamed.
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			if (file.length() >= Mp3Constants.ENDTAG) {
				end = new byte[Mp3Constants.ENDTAG];
				file.seek(file.length() - end.length);
				file.readFully(end);
			}
		} finally {
			file.close();
		}
		InputStream is = new BufferedInputStream(new FileInputStream(path));
		try {
			read(is, end, withPicture);
		} finally {
			is.close();
		}
	}

	private void read(InputStream is, byte[] end, boolean withPicture) throws Exception {
		byte[] head = new byte[10];
		// Only the 10-byte header is read here. The stream goes on to the ID3v2 reader positioned
		// at the tag body. ID3v2 wins when both tags exist.
		if (Mp3ReadId3v2.readFully(is, head) == head.length && Mp3ReadId3v2.isId3v2(head)) {
			mp3Id3v2 = new Mp3ReadId3v2(head, is, withPicture);
			type = TypeEnum.Mp3ReadId3v2;
		} else if (Mp3ReadId3v1.isId3v1(end)) {
			mp3Id3v1 = new Mp3ReadId3v1(end);
			type = TypeEnum.Mp3ReadId3v1;
		}
	}

	public TypeEnum getType() {
		return type;
	}

	public Mp3ReadId3v1 getMp3Id3v1() {
		return mp3Id3v1;
	}

	public Mp3ReadId3v2 getMp3Id3v2() {
		return mp3Id3v2;
	}

	/** 专辑图片 (from the ID3v2 tag); null when there is none. */
	public byte[] getBitmapData() {
		return mp3Id3v2 == null ? null : mp3Id3v2.getPicture();
	}

	public byte[] getBitmapDataNew() {
		return getBitmapData();
	}

	/**
	 * Drops the picture and both tags. getType() still reports the old type afterwards.
	 */
	public void deleteObject() {
		if (mp3Id3v2 != null) {
			mp3Id3v2.clearPicture();
		}
		mp3Id3v2 = null;
		mp3Id3v1 = null;
	}
}
