/*
 * Drives FileNodeOpenInstance.openFile with a list of five temp files of mixed types, then checks
 * which screen it starts and what that screen receives. open() calls openFile from a plain
 * Activity and returns the intent that activity started. Each test checks that intent or builds
 * the started screen from it with Robolectric. node() writes real files into a TemporaryFolder, so
 * every test starts with an empty folder. The video gets a small MP4, built by mp4(), box() and
 * concat(), from which the player can read a length.
 */
package com.valsadex.uirelated.filenodeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.photoplay.PhotoPreviewActivity;
import com.valsadex.uirelated.filenodeopen.videoplay.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A tapped phone file opens in the screen of its type, which gets the files of that type from the list. */
@RunWith(RobolectricTestRunner.class)
public class FileNodeOpenInstanceTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Plain activity that plays the caller of openFile; the intents it starts queue on its
     * Robolectric shadow.
     */
    private Activity list;
    /**
     * Type marks given to node(): 1 for a.jpg, 2 for film.mp4, 6 for b.png, 3 for song.mp3 and 4
     * for notes.txt. The list mixes the types so each test can show that only the matching files
     * are passed on.
     */
    private FileNode photoA, video, photoB, song, document;
    private List<FileNode> files;

    @Before
    public void setUp() throws Exception {
        // setup() runs the activity through create, start and resume so it can start other
        // activities.
        list = Robolectric.buildActivity(Activity.class).setup().get();
        photoA = node("a.jpg", 1, new byte[0]);
        video = node("film.mp4", 2, mp4(5000));
        photoB = node("b.png", 6, new byte[0]);
        song = node("song.mp3", 3, new byte[0]);
        document = node("notes.txt", 4, new byte[0]);
        files = Arrays.asList(photoA, video, photoB, song, document);
    }

    private Intent open(int position) {
        // The position must index the same node that is passed. getNextStartedActivity pops the
        // newest started intent and gives null if nothing was started.
        FileNodeOpenInstance.getInstance().openFile(list, position, files.get(position), 0, files);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void photoOpensInTheViewerAmongThePhotos() {
        // b.png is at index 2 of the whole list but is the second of the two photos, a.jpg and
        // b.png. That is why the viewer title must read "b.png (2/2)", a one-based place counted
        // among photos only.
        Intent started = open(2);

        assertEquals(PhotoPreviewActivity.class.getName(), started.getComponent().getClassName());
        PhotoPreviewActivity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class, started).setup().get();
        assertEquals("b.png (2/2)", ((TextView) viewer.findViewById(R.id.photo_preview_title)).getText().toString());
    }

    @Test
    public void songOpensInTheMusicPlayerWithTheSongs() {
        // The song is at index 3 of the full list, but the asserts below require the singleton's
        // audio list to hold only that song and the open index to be 0, its place in the filtered
        // list.
        Intent started = open(3);

        assertEquals(AudioPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getExtras().getBoolean("MUSIC_PLAY_REFLASH"));
        assertEquals(Collections.singletonList(song), FileNodeOpenInstance.getInstance().getmAudioFileList());
        assertEquals(0, FileNodeOpenInstance.getInstance().getmOpenIndex());
    }

    @Test
    public void videoPlaysInTheVideoPlayer() {
        Intent started = open(1);

        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        // mvhd holds 5000 units at timescale 1000, so the length reads 00:05. After 2 s of
        // main-looper time the position text must read 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:05", ((TextView) player.findViewById(R.id.player_overlay_length)).getText().toString());
        assertEquals("00:02", ((TextView) player.findViewById(R.id.player_overlay_time)).getText().toString());
    }

    private FileNode node(String name, int type, byte[] content) throws Exception {
        // newFile fails if the name already exists in the folder, so every node needs a distinct
        // name.
        File file = dir.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        FileNode node = new FileNode();
        node.setmFileName(name);
        node.setmFileDevPath(file.getPath());
        node.setmFilePath(file.getPath());
        // The type is the text after the first dot, for example "jpg" for a.jpg. A name with no
        // dot would give the whole name, since indexOf then returns -1 and substring(0) keeps
        // everything.
        node.setmFileType(name.substring(name.indexOf('.') + 1));
        node.setmFileTypeMarked(type);
        node.setLocal(true);
        node.setFile(true);
        return node;
    }

    /** An MP4 of the given length in ms: ftyp, moov (mvhd, one 320x240 video track), a few bytes of mdat. */
    private static byte[] mp4(int lengthMs) throws Exception {
        byte[] mvhd = new byte[100];
        // mvhd payload in the version 0 layout: timescale at offset 12, duration at 16, both
        // big-endian as ByteBuffer writes by default. At 1000 units per second, lengthMs reads
        // directly as milliseconds.
        ByteBuffer.wrap(mvhd).putInt(12, 1000).putInt(16, lengthMs);
        byte[] tkhd = new byte[84];
        // tkhd keeps width and height at offsets 76 and 80 as 16.16 fixed point, hence the shift
        // by 16 for 320x240.
        ByteBuffer.wrap(tkhd).putInt(76, 320 << 16).putInt(80, 240 << 16);
        byte[] hdlr = new byte[25];
        // The hdlr handler type follows 4 bytes of version and flags and 4 pre_defined bytes, so
        // "vide" goes at offset 8 and marks the track as video.
        System.arraycopy("vide".getBytes("ISO-8859-1"), 0, hdlr, 8, 4);
        // The ftyp payload is the major brand, a zero minor version and one compatible brand. The
        // boxes nest from the inside out because each box() call needs its finished payload.
        return concat(box("ftyp", "isom\0\0\0\0isom".getBytes("ISO-8859-1")),
                box("moov", box("mvhd", mvhd), box("trak", box("tkhd", tkhd), box("mdia", box("hdlr", hdlr)))),
                box("mdat", new byte[16]));
    }

    private static byte[] box(String type, byte[]... parts) throws Exception {
        byte[] payload = concat(parts);
        // The header is a 4-byte big-endian size that counts itself and the type, then the
        // 4-character type. For example, box("mdat", new byte[16]) is 24 bytes starting with size
        // 24 and "mdat".
        return concat(ByteBuffer.allocate(8).putInt(8 + payload.length).put(type.getBytes("ISO-8859-1")).array(), payload);
    }

    private static byte[] concat(byte[]... parts) throws Exception {
        // Joins the parts in argument order. ByteArrayOutputStream.write(byte[]) is declared to
        // throw IOException, hence the throws clause.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }
}
