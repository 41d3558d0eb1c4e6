/*
 * Opens the first of two 20-second MP4 files in VideoPlayerActivity through
 * FileNodeOpenInstance.openFile and checks the overlay: name, length and time, play and pause,
 * seeking, next and share. It also checks the audio, subtitle and subtitle-encoding dialogs, the
 * offer to resume after a restart, and the move to the next video when one ends. Setup writes the
 * files and calls open(), which can run again after the controller is destroyed. The
 * ActivityController is kept so tests can drive pause, resume, stop and destroy. mp4() builds each
 * file from ISO boxes with one video track and one sound track.
 */
package com.valsadex.uirelated.filenodeopen.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J49: phone videos opened from a file list play in VideoPlayerActivity through the VLC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJobsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Filled once in setup and reused by every open() within a test.
     */
    private final List<FileNode> videos = new ArrayList<>();
    private Activity list;
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity player;

    @Before
    public void twoVideosOnThePhone() throws Exception {
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            File file = dir.newFile(name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file is 20000 ms long, shown as 00:20.
                out.write(mp4(20000));
            }
            FileNode node = new FileNode();
            node.setmFileName(name);
            node.setmFileDevPath(file.getPath());
            node.setmFilePath(file.getPath());
            node.setmFileType("mp4");
            // Mark 2, the same as film.mp4 in FileNodeOpenInstanceTest.
            node.setmFileTypeMarked(2);
            node.setLocal(true);
            node.setFile(true);
            videos.add(node);
        }
        list = Robolectric.buildActivity(Activity.class).setup().get();
        open();
    }

    private void open() {
        // Opens a.mp4 at position 0. A new ArrayList is passed each time, so whatever the player
        // does with its list never reaches videos, which a later open() uses again.
        FileNodeOpenInstance.getInstance().openFile(list, 0, videos.get(0), 0, new ArrayList<>(videos));
        // getNextStartedActivity pops the intent that openFile just started; after a restart the
        // earlier intent has already been taken, so this gets the new one.
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        player = controller.get();
        idle(1);
    }

    @Test
    public void playPauseSeekNextAndShare() {
        assertEquals("a.mp4", text(R.id.player_overlay_videoname));
        assertEquals("00:20", text(R.id.player_overlay_length));
        // The overlay play button pauses: the time text stays the same over 2 s and the centre
        // button appears, and tapping that button resumes.
        tap(R.id.player_overlay_play);
        String pausedAt = text(R.id.player_overlay_time);
        idle(2);
        assertEquals(pausedAt, text(R.id.player_overlay_time));
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_center_player_btn).getVisibility());
        tap(R.id.video_center_player_btn);

        SeekBar bar = (SeekBar) player.findViewById(R.id.player_overlay_seekbar);
        // The bar runs in milliseconds of the 20000 ms video. Progress 15000 from the user, then
        // stop tracking, seeks; after one more second the time reads 00:15 or 00:16.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 15000, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(1);
        assertTrue(text(R.id.player_overlay_time).matches("00:1[56]"));

        tap(R.id.player_overlay_next);
        assertEquals("b.mp4", text(R.id.player_overlay_videoname));
        // Share starts a chooser whose inner intent carries the video now playing, b.mp4.
        tap(R.id.player_overlay_share);
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("b.mp4"));
    }

    @Test
    public void audioSubtitleAndEncodingListsChooseForThePlayer() {
        tap(R.id.tv_videoview_changeaudio_btn);
        // Under the title the list holds Disable and Track 1; the sound trak written by mp4() is
        // what gives Track 1.
        assertEquals("[Audio track, Disable, Track 1]", dialogTexts());
        // Position 1 is Track 1, and reopening the dialog must show that row checked.
        pick(1);
        tap(R.id.tv_videoview_changeaudio_btn);
        ListView tracks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_SADialog_content);
        View chosen = tracks.getAdapter().getView(1, null, tracks);
        assertTrue(((android.widget.CheckedTextView) chosen.findViewById(R.id.subtitle_audio_item)).isChecked());
        ShadowDialog.getLatestDialog().dismiss();

        tap(R.id.tv_videoview_changesubtitle_btn);
        // mp4() writes no subtitle track, so only the "No More Subtitle" row appears.
        assertEquals("[Subtitles, No More Subtitle]", dialogTexts());
        ShadowDialog.getLatestDialog().dismiss();

        tap(R.id.tv_videoview_changesubtitle_encoded_btn);
        // Encoding row 2 is stored only after OK; SpUtils then holds 2 under
        // SUBTITLE_ENCOEDED_KEY, while -1 would mean nothing was saved.
        pick(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_base_button_ok).performClick();
        idle(1);
        assertEquals(2, new SpUtils(player).getInt(Constant.SUBTITLE_ENCOEDED_KEY, -1));
    }

    @Test
    public void stoppedVideoOffersToResumeWhereItStopped() {
        // 8 s of playback before the activity is torn down gives it a point to offer for resuming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        controller.pause().stop().destroy();
        open();
        Dialog resume = ShadowDialog.getLatestDialog();
        assertTrue(resume.isShowing());
        resume.findViewById(R.id.ui_base_button_ok).performClick();
        idle(1);
        // Times are zero-padded mm:ss, so string comparison orders them: 8 s played plus 1 s after
        // resuming should reach at least 00:09.
        assertTrue(text(R.id.player_overlay_time), text(R.id.player_overlay_time).compareTo("00:09") >= 0);
    }

    @Test
    public void pausedAndResumedPlayerStillGoesOnToTheNextVideo() {
        assertEquals("a.mp4", text(R.id.player_overlay_videoname));
        controller.pause().resume();
        // Up to 30 one-second steps, more than the 20 s length, until the name switches; the pause
        // and resume before this must not stop the move to the next video.
        for (int s = 0; s < 30 && !"b.mp4".equals(text(R.id.player_overlay_videoname)); s++) {
            idle(1);
        }
        assertEquals("b.mp4", text(R.id.player_overlay_videoname));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private String dialogTexts() {
        return AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    private void pick(int position) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_SADialog_content);
        // Clicks the row built by the adapter, with position and id both set to the given
        // position.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle(1);
    }

    private void tap(int id) {
        player.findViewById(id).performClick();
        idle(1);
    }

    private static void idle(int seconds) {
        // Advances only the main looper, with no real sleep, unlike the idle in the music player
        // tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** An MP4 of the given length: ftyp, moov (mvhd, a 320x240 video track and a sound track), a little mdat. */
    public static byte[] mp4(int lengthMs) throws Exception {
        byte[] mvhd = new byte[100];
        // Same mvhd layout as in FileNodeOpenInstanceTest: timescale 1000 at offset 12 and
        // duration at 16, so 20000 reads as 00:20.
        ByteBuffer.wrap(mvhd).putInt(12, 1000).putInt(16, lengthMs);
        byte[] tkhd = new byte[84];
        ByteBuffer.wrap(tkhd).putInt(76, 320 << 16).putInt(80, 240 << 16);
        // The second trak has an all-zero tkhd and a "soun" handler, a sound track with no picture
        // size; the audio dialog lists it as Track 1.
        return concat(box("ftyp", "isom\0\0\0\0isom".getBytes("ISO-8859-1")),
                box("moov", box("mvhd", mvhd), box("trak", box("tkhd", tkhd), box("mdia", box("hdlr", hdlr("vide")))),
                        box("trak", box("tkhd", new byte[84]), box("mdia", box("hdlr", hdlr("soun"))))),
                box("mdat", new byte[16]));
    }

    private static byte[] hdlr(String type) throws Exception {
        byte[] hdlr = new byte[25];
        // The 4-character handler type goes at offset 8, after version and flags and the
        // pre_defined bytes.
        System.arraycopy(type.getBytes("ISO-8859-1"), 0, hdlr, 8, 4);
        return hdlr;
    }

    private static byte[] box(String type, byte[]... parts) throws Exception {
        byte[] payload = concat(parts);
        // Size counts the 8 header bytes plus the payload, written big-endian before the
        // 4-character type; an mdat of 16 bytes becomes 24.
        return concat(ByteBuffer.allocate(8).putInt(8 + payload.length).put(type.getBytes("ISO-8859-1")).array(), payload);
    }

    private static byte[] concat(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the parts in argument order; write(byte[]) is declared to throw IOException,
        // hence the throws clause.
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }
}
