/*
 * Reads an ID3v2 tag from the 10-byte header already read and a stream positioned right after it.
 * The constructor reads the tag body, whose size DataInfo takes from the header, undoes whole-tag
 * unsynchronisation for 2.2 and 2.3, and skips any extended header. It then walks the frames until
 * padding, a frame that does not fit, or the end. Each frame's payload passes through frameData,
 * which strips flag bytes and inflates compressed data, and text frames are decoded by text.
 * Results are read through the getters afterwards, and clearPicture drops the picture.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.Mp3;

import com.valsadex.uirelated.filenodeopen.audioplay.music.DataInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.music.FrameDataInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 读取ID3v2标签 (versions 2.2, 2.3 and 2.4) at the start of an MP3: title, artist, album and the
 * attached picture. Unsynchronisation, extended headers and compressed frames are undone;
 * encrypted frames are skipped.
 */
public class Mp3ReadId3v2 {
	/**
	 * Empty defaults, so a getter gives "" when the tag has no such frame.
	 */
	private String name = "";
	private String author = "";
	private String album = "";
	private FrameDataInfo picture;

	/**
	 * Checks only the "ID3" magic; the version and the size are read later by the constructor.
	 */
	public static boolean isId3v2(byte[] head) {
		return head.length >= 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3';
	}

	/**
	 * @param head        已读出的10字节标签头
	 * @param is          标签头之后的数据
	 * @param withPicture 是否保留专辑图片
	 */
	public Mp3ReadId3v2(byte[] head, InputStream is, boolean withPicture) throws Exception {
		// head[3] is the major version (2, 3 or 4); the revision in head[4] is not used.
		int version = head[3];
		int flags = head[5] & 0xFF;
		// A stream that ends early shrinks body to the bytes actually read, so the later bounds
		// checks use the real length: a declared 4096 with only 1000 bytes available gives 1000.
		byte[] body = new byte[new DataInfo(head).getSize()];
		body = Arrays.copyOf(body, readFully(is, body));
		// In 2.4 unsynchronisation is marked per frame instead and is undone in frameData.
		if ((flags & 0x80) != 0 && version < 4) {
			body = unsync(body);
		}
		int pos = 0;
		// The 2.3 extended header size leaves out its own 4 size bytes, hence the 4 +; the 2.4
		// syncsafe size includes them. A 2.3 size of 6 starts the frames at 10.
		if ((flags & 0x40) != 0 && version >= 3 && body.length >= 4) {
			pos = version < 4 ? 4 + int32(body, 0) : syncsafe(body, 0);
		}
		// 2.2 frames have 3-character ids and a 6-byte header; 2.3 and 2.4 frames have 4-character
		// ids and a 10-byte header, with 2 flag bytes.
		int idLen = version == 2 ? 3 : 4;
		int headLen = version == 2 ? 6 : 10;
		// pos >= 0 stops on an extended header size that went negative, and a 0 byte where an id
		// should start marks padding.
		while (pos >= 0 && pos + headLen <= body.length && body[pos] != 0) {
			String id = new String(body, pos, idLen, "ISO-8859-1");
			// For 2.2 the 4 bytes from pos + 2 hold the last id byte and the 3 size bytes, and the
			// mask keeps only the size bytes.
			int len = version == 2 ? int32(body, pos + 2) & 0xFFFFFF
					: version == 3 ? int32(body, pos + 4) : syncsafe(body, pos + 4);
			int frameFlags = version == 2 ? 0 : ((body[pos + 8] & 0xFF) << 8) | (body[pos + 9] & 0xFF);
			pos += headLen;
			// A negative size or a frame running past the body ends the walk, and any frames after
			// it are ignored.
			if (len < 0 || pos + len > body.length) {
				break;
			}
			byte[] data = frameData(Arrays.copyOfRange(body, pos, pos + len), version, frameFlags);
			pos += len;
			// Skips encrypted and empty frames, which also keeps text from reading data[0] of an
			// empty array.
			if (data == null || data.length == 0) {
				continue;
			}
			// A later frame with the same id overwrites the earlier text.
			if (id.equals("TIT2") || id.equals("TT2")) {
				name = text(data);
			} else if (id.equals("TPE1") || id.equals("TP1")) {
				author = text(data);
			} else if (id.equals("TALB") || id.equals("TAL")) {
				album = text(data);
			} else if ((id.equals("APIC") || id.equals("PIC")) && withPicture && picture == null) {
				picture = new FrameDataInfo();
				picture.setFrameHead(id);
				picture.setFrameData(data, id);
			}
		}
	}

	/**
	 * Removes what the frame flags added: grouping id, encryption method and data length bytes;
	 * then unsynchronisation (2.4) and zlib compression. Encrypted frames give null.
	 */
	private static byte[] frameData(byte[] data, int version, int f) throws DataFormatException {
		boolean zip;
		boolean crypt;
		boolean unsync = false;
		int skip;
		// In 2.3, compression adds a 4-byte decompressed size, and encryption and grouping add 1
		// byte each; flags 0xA0 give skip 5.
		if (version == 3) {
			zip = (f & 0x80) != 0;
			crypt = (f & 0x40) != 0;
			skip = (zip ? 4 : 0) + (crypt ? 1 : 0) + ((f & 0x20) != 0 ? 1 : 0);
		} else if (version == 4) {
			zip = (f & 0x08) != 0;
			crypt = (f & 0x04) != 0;
			unsync = (f & 0x02) != 0;
			skip = ((f & 0x40) != 0 ? 1 : 0) + (crypt ? 1 : 0) + ((f & 0x01) != 0 ? 4 : 0);
		} else {
			return data;
		}
		// A skip longer than the frame means the frame is truncated.
		if (crypt || skip > data.length) {
			return null;
		}
		data = Arrays.copyOfRange(data, skip, data.length);
		// Unsynchronisation applies to the stored bytes, so it is undone before inflating.
		if (unsync) {
			data = unsync(data);
		}
		if (zip) {
			Inflater inflater = new Inflater();
			inflater.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// Stops when the inflater needs more input or a dictionary, keeping whatever was
				// inflated so far.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
			// end() frees the inflater's native zlib memory.
			inflater.end();
			data = out.toByteArray();
		}
		return data;
	}

	/**
	 * A text frame: encoding byte (0 ISO-8859-1, 1 UTF-16 with BOM, 2 UTF-16BE, 3 UTF-8), then the
	 * text; only the first of several 0-separated values is kept.
	 */
	private static String text(byte[] data) {
		// Encoding 0, and any unknown byte, falls through to the ID3v1 decoder with its charset
		// guessing.
		int enc = data[0];
		if (enc == 1 || enc == 2) {
			int end = 1;
			// Scans in 2-byte steps for a 00 00 terminator: [1, FF, FE, 41, 00, 00, 00] stops at
			// end 5 and decodes FF FE 41 00 as "A".
			while (end + 1 < data.length && (data[end] != 0 || data[end + 1] != 0)) {
				end += 2;
			}
			return new String(data, 1, end - 1, Charset.forName(enc == 1 ? "UTF-16" : "UTF-16BE")).trim();
		}
		if (enc == 3) {
			int end = 1;
			while (end < data.length && data[end] != 0) {
				end++;
			}
			return new String(data, 1, end - 1, Charset.forName("UTF-8")).trim();
		}
		return Mp3ReadId3v1.decode(data, 1, data.length - 1);
	}

	/** Drops the 0 byte that follows each 0xFF. */
	private static byte[] unsync(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		for (int i = 0; i < data.length; i++) {
			out.write(data[i]);
			if ((data[i] & 0xFF) == 0xFF && i + 1 < data.length && data[i + 1] == 0) {
				i++;
			}
		}
		return out.toByteArray();
	}

	private static int int32(byte[] b, int p) {
		return ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
	}

	/**
	 * Each byte holds 7 bits, 28 bits in all: 00 00 02 01 gives 2*128+1 = 257.
	 */
	private static int syncsafe(byte[] b, int p) {
		return ((b[p] & 0x7F) << 21) | ((b[p + 1] & 0x7F) << 14) | ((b[p + 2] & 0x7F) << 7) | (b[p + 3] & 0x7F);
	}

	/**
	 * Loops because a single read may return fewer bytes than asked. The count comes back short
	 * when the stream ends early.
	 */
	public static int readFully(InputStream is, byte[] buf) throws IOException {
		int read = 0;
		while (read < buf.length) {
			int n = is.read(buf, read, buf.length - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		return read;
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

	/** 专辑图片数据; null when the tag has none. */
	public byte[] getPicture() {
		return picture == null ? null : picture.getFrameData();
	}

	/**
	 * The reference is also dropped, so getPicture gives null afterwards.
	 */
	public void clearPicture() {
		if (picture != null) {
			picture.clearFrameData();
			picture = null;
		}
	}
}
