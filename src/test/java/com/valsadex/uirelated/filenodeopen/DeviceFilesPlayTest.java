/*
 * Writes two MP3s, an MP4 with a subtitle file and a PNG into a temporary folder, points the
 * storage.disk property at it, and starts the app on the virtual device through AppStart to open
 * each file from the Files tab. open finds the file in the list adapter, registers a playback
 * length for songs with ShadowMediaPlayer and taps the row; shows and the video loop call
 * start.run(1000) up to 20 times until the expected texts appear. Between files the player is
 * finished and start.current reset to the saved Files activity, so each open starts from the same
 * list. The photo check compares the cached original with the PNG bytes.
 */
package com.valsadex.uirelated.filenodeopen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.filenodeopen.photoplay.PhotoPreviewActivity;
import com.valsadex.uirelated.filenodeopen.videoplay.VideoPlayerActivity;
import com.valsadex.uirelated.filenodeopen.videoplay.VideoPlayerJobsTest;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * J46, J49, J50 on the virtual disk: files tapped in the Files tab stream from the device's HTTP server; the player
 * shows the artist of the song's ID3 tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
public class DeviceFilesPlayTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void songVideoAndPhotoOfTheDiskPlayInTheirScreens() throws Exception {
        File disk = dir.newFolder("disk");
        // the song's artist in an ID3v2 TPE1 frame at its start; the old song's in the ID3v1 tag of its last 128 bytes
        byte[] song = new byte[480000];
        // Copied to offset 0 of a zero-filled buffer, so the rest of the file is zeros.
        byte[] v2 = "ID3\3\0\0\0\0\0\25TPE1\0\0\0\13\0\0\0Ann Artist".getBytes("ISO-8859-1");
        System.arraycopy(v2, 0, song, 0, v2.length);
        Files.write(new File(disk, "my song.mp3").toPath(), song);
        byte[] old = new byte[480000];
        System.arraycopy("TAG".getBytes("ISO-8859-1"), 0, old, old.length - 128, 3);
        // An ID3v1 tag is "TAG", a 30-byte title and then a 30-byte artist, so the artist starts
        // 33 bytes into the tag, at length − 128 + 33 = length − 95.
        System.arraycopy("Bob Old".getBytes("ISO-8859-1"), 0, old, old.length - 95, 7);
        Files.write(new File(disk, "old song.mp3").toPath(), old);
        Files.write(new File(disk, "film.mp4").toPath(), VideoPlayerJobsTest.mp4(600000));
        // The subtitle file shares the video's base name; the subtitle dialog later lists it.
        Files.write(new File(disk, "film.srt").toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHi\n".getBytes("UTF-8"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(disk, "pic.png").toPath(), png.toByteArray());
        // The property is set before launch, so the virtual disk serves this folder.
        System.setProperty("storage.disk", disk.getPath());
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.AUTO_BACKUP, false);
        AppStart start = new AppStart();
        start.launch("virtual");
        start.tap("user_notice_bt");
        start.tap("app_homepage_file");
        // Saved so each later file can be opened from this same list.
        Activity files = start.current;

        // The node's file path is the HTTP URL the player streams.
        String songUrl = open(start, "my song.mp3").getmFilePath();
        assertEquals(AudioPlayerActivity.class, start.current.getClass());
        // "00:30" is the length open registered for this song's URL.
        List<String> texts = shows(start, "my song.mp3", "00:30", "Ann Artist");
        assertTrue(texts.toString(), texts.contains("my song.mp3") && texts.contains("00:30") && texts.contains("Ann Artist"));
        assertTrue(MusicPlayerInstance.getInstance().getMusicStatus());
        // The space in the name must be percent-encoded in the URL.
        assertTrue(songUrl, songUrl.endsWith("/card0/my%20song.mp3"));

        start.current.finish();
        start.current = files;
        open(start, "old song.mp3");
        texts = shows(start, "old song.mp3", "Bob Old");
        assertTrue(texts.toString(), texts.contains("old song.mp3") && texts.contains("Bob Old"));

        start.current.finish();
        start.current = files;
        open(start, "film.mp4");
        assertEquals(VideoPlayerActivity.class, start.current.getClass());
        // the player's bars hide while it plays: their texts are read from the views
        TextView length = (TextView) start.current.findViewById(R.id.player_overlay_length);
        // Up to 20 steps of 1000 ms until the length view reads "10:00".
        for (int i = 0; i < 20 && !"10:00".equals(length.getText().toString()); i++) {
            start.run(1000);
        }
        assertEquals("10:00", length.getText().toString());
        assertEquals("film.mp4", ((TextView) start.current.findViewById(R.id.player_overlay_videoname)).getText().toString());
        start.current.findViewById(R.id.tv_videoview_changesubtitle_btn).performClick();
        start.run(3000);
        start.current.findViewById(R.id.tv_videoview_changesubtitle_btn).performClick();
        start.run(1000);
        Dialog subtitles = ShadowDialog.getLatestDialog();
        // The dialog lists its title, a Disable entry and the one subtitle file found next to the
        // video.
        assertEquals("[Subtitles, Disable, film.srt]", AppStart.texts(subtitles.getWindow().getDecorView()).toString());
        subtitles.dismiss();

        start.current.finish();
        start.current = files;
        FileNode photo = open(start, "pic.png");
        assertEquals(PhotoPreviewActivity.class, start.current.getClass());
        // The cache file name comes from UtilTools.cachePathMD5ValueForKey on the device path,
        // under the original-image cache folder.
        File original = new File(AppPathInfo.getOriginalCachePath() + UtilTools.cachePathMD5ValueForKey(photo.getmFileDevPath()));
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(original.toPath()));
    }

    /** The screen's texts once they show these (the players load on their own threads), or after 20 s. */
    private static List<String> shows(AppStart start, String... expected) throws Exception {
        // Stops as soon as every expected text is on screen, otherwise after 20 runs of 1000 ms.
        for (int i = 0; i < 20 && !AppStart.texts(start.current.getWindow().getDecorView()).containsAll(Arrays.asList(expected)); i++) {
            start.run(1000);
        }
        return AppStart.texts(start.current.getWindow().getDecorView());
    }

    /** Taps the file in the list; a song gets the phone's decoder answer for the url it streams (128 kbit/s). */
    private static FileNode open(AppStart start, String name) throws Exception {
        ListView list = (ListView) start.current.findViewById(R.id.file_manager_file_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FileNode node = (FileNode) list.getAdapter().getItem(i);
            if (node.getmFileName().equals(name)) {
                if (name.endsWith(".mp3")) {
                    // Reads the whole file from the device's HTTP server, so the length counted is
                    // what the server sends.
                    try (InputStream in = new URL(node.getmFilePath()).openStream()) {
                        // 128 kbit/s is 16 bytes per millisecond: 480000 bytes / 16 = 30000 ms,
                        // shown as 00:30.
                        int ms = in.readAllBytes().length / 16;
                        // Keyed by the same URL the player opens, so its shadow reports this
                        // duration.
                        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(node.getmFilePath()),
                                new ShadowMediaPlayer.MediaInfo(ms, 0));
                    }
                }
                // The tap target names the list and the row index of the matching node.
                start.tap("file_manager_file_list:" + i);
                return node;
            }
        }
        // Reached only when no row in the adapter has the given name.
        throw new AssertionError(name + " not listed");
    }
}
