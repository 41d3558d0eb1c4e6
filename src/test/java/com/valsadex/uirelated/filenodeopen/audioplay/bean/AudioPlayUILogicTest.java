/*
 * Writes MP3 files that carry either an ID3v1 tag or an ID3v2.3 tag before the audio plus a v1 tag
 * after it. Each file is read back through AudioPlayUILogic to check the singer and album it fills
 * in. read() makes a new logic object on a main-looper handler, sets the playing path, loads the
 * info and returns the bean. write() joins byte parts into a temp file, put() places bytes at
 * fixed offsets, and frame() encodes one text frame.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.bean;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

/** The singer and album the player shows come from the song's ID3 tag. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayUILogicTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Two MPEG-1 layer III frame headers with empty frames: the audio part of the file. */
    private static final byte[] AUDIO = new byte[836];

    static {
        for (int at : new int[]{0, 418}) {
            AUDIO[at] = (byte) 0xFF;
            AUDIO[at + 1] = (byte) 0xFB;
            AUDIO[at + 2] = (byte) 0x90;
        }
    }

    private AudioInfoBean read(File song) {
        // A new logic object for each read, so no bean from an earlier file carries over.
        AudioPlayUILogic logic = new AudioPlayUILogic(new Handler(Looper.getMainLooper()));
        logic.initAib();
        logic.setPlayingMuiscPath(song.getPath());
        logic.loadLocalMusicInfo(song.getPath());
        return logic.getAib();
    }

    @Test
    public void id3v1TagInTheSystemCodePageIsShown() throws Exception {
        byte[] tag = new byte[128];
        // An ID3v1 tag is the final 128 bytes: "TAG", then a 30-byte title at offset 3, artist at
        // 33, album at 63 and a 4-byte year at 93. Unused bytes stay zero.
        put(tag, 0, "TAG".getBytes("ISO-8859-1"));
        put(tag, 3, "Qing Tian".getBytes("ISO-8859-1"));
        // The artist is stored as GBK bytes with no charset marker. The assertion holds only when
        // the reader decodes v1 text with a charset that maps these bytes back, such as GBK.
        put(tag, 33, "周杰伦".getBytes(Charset.forName("GBK")));
        put(tag, 63, "Ye Hui Mei".getBytes("ISO-8859-1"));
        put(tag, 93, "2003".getBytes("ISO-8859-1"));
        File song = write("v1.mp3", AUDIO, tag);

        AudioInfoBean info = read(song);
        assertEquals("周杰伦", info.getmSinger());
        // The exact match requires the zero padding after each field to be dropped.
        assertEquals("Ye Hui Mei", info.getmAlbum());
    }

    @Test
    public void id3v2TagIsShownBeforeTheV1Tag() throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        frames.write(frame("TIT2", 3, "Hello".getBytes("UTF-8")));
        frames.write(frame("TPE1", 1, "Adèle 阿黛尔".getBytes("UTF-16")));
        frames.write(frame("TALB", 0, "25".getBytes("ISO-8859-1")));
        byte[] body = frames.toByteArray();
        // ID3v2.3 header: "ID3", version bytes 3 and 0, flags 0, then a size stored as 7 bits per
        // byte. Only the last two bytes are filled, which is enough while body.length is under
        // 16384; a body of 300 bytes gives 2 and 44.
        byte[] head = {'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (body.length >> 7), (byte) (body.length & 0x7F)};
        byte[] v1 = new byte[128];
        // The v1 title and singer differ from the v2 values, so the assertions show that the v2
        // tag wins.
        put(v1, 0, "TAGOld title".getBytes("ISO-8859-1"));
        put(v1, 33, "Old singer".getBytes("ISO-8859-1"));
        File song = write("v2.mp3", head, body, AUDIO, v1);

        AudioInfoBean info = read(song);
        assertEquals("Adèle 阿黛尔", info.getmSinger());
        assertEquals("25", info.getmAlbum());
    }

    private static byte[] frame(String id, int encoding, byte[] text) throws Exception {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(id.getBytes("ISO-8859-1"));
        // The frame size counts the encoding byte plus the text and is stored in 4 big-endian
        // bytes, followed by two zero flag bytes.
        int size = text.length + 1;
        f.write(new byte[]{(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0, 0});
        // Encoding byte values: 0 is ISO-8859-1, 1 is UTF-16 with a byte order mark (which Java's
        // "UTF-16" writes), and 3 is UTF-8.
        f.write(encoding);
        f.write(text);
        return f.toByteArray();
    }

    private static void put(byte[] to, int at, byte[] what) {
        System.arraycopy(what, 0, to, at, what.length);
    }

    private File write(String name, byte[]... parts) throws Exception {
        File file = dir.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (byte[] part : parts) {
                out.write(part);
            }
        }
        return file;
    }
}
