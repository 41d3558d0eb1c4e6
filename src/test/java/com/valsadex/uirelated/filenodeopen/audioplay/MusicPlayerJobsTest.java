/*
 * Exercises AudioPlayerActivity and MusicDetailPlayActicity end to end. Setup writes three songs,
 * opens the second through FileNodeOpenInstance.openFile from a plain Activity, and builds the
 * player from the intent that was started. Each test taps views by id and checks screen texts,
 * MusicPlayerInstance's playing state and position, the static mode
 * AudioPlayerActivity.controlplaystatus, and playlists stored through DataBaseManager. Playback
 * runs on Robolectric's media player and on other threads, so idle() and until() advance the main
 * looper in small steps with real sleeps between them. tap() idles one second after each click so
 * the screen settles before the next assertion.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J46-J48: phone songs opened from a file list play in AudioPlayerActivity; its pages and the now-playing page. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerJobsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private AudioPlayerActivity player;

    /** Opens b.mp3 of a, b, c (60 s each) as a tap in a phone file list does. */
    @Before
    public void openSecondSong() throws Exception {
        // controlplaystatus is static and outlives each test, so it is reset to repeat-all before
        // opening. Every loop-button count in these tests starts from this mode.
        AudioPlayerActivity.controlplaystatus = AudioPlayerActivity.AUDIO_REPEAT_ALL;
        List<FileNode> songs = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            songs.add(song(name + ".mp3"));
        }
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 1 selects b.mp3. The whole list is passed so next and previous can step to
        // a.mp3 and c.mp3.
        FileNodeOpenInstance.getInstance().openFile(list, 1, songs.get(1), 0, songs);
        player = Robolectric.buildActivity(AudioPlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Two seconds let the song prepare and start, so assertPlaying can find it on screen.
        idle(2);
    }

    @Test
    public void controlsStepThroughTheListPauseAndChangeTheMode() throws Exception {
        assertPlaying("b.mp3");
        // In repeat-all, next wraps from the last song to the first and previous wraps back again:
        // b, c, a, then c.
        tap(R.id.musicplayer_next_bt);
        assertPlaying("c.mp3");
        tap(R.id.musicplayer_next_bt);
        assertPlaying("a.mp3");
        tap(R.id.musicplayer_pre_bt);
        assertPlaying("c.mp3");

        // The same button pauses and resumes. While paused, two seconds of idling must leave the
        // position where it stopped.
        tap(R.id.musicplayer_stop_or_start_bt);
        int at = MusicPlayerInstance.getInstance().getCurPosition();
        idle(2);
        assertFalse(MusicPlayerInstance.getInstance().getMusicStatus());
        assertEquals(at, MusicPlayerInstance.getInstance().getCurPosition());
        tap(R.id.musicplayer_stop_or_start_bt);
        assertTrue(MusicPlayerInstance.getInstance().getMusicStatus());

        // One loop tap from repeat-all moves to random mode and switches the button image to
        // draw_player_random_bt.
        tap(R.id.musicplayer_loop_bt);
        assertEquals(AudioPlayerActivity.AUDIO_REPEAT_RANDOM, AudioPlayerActivity.controlplaystatus);
        assertEquals(R.drawable.draw_player_random_bt, shadowOf(((android.widget.ImageView)
                player.findViewById(R.id.musicplayer_loop_bt)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void inOrderModeClosesThePlayerAfterTheLastSong() throws Exception {
        // Three taps from repeat-all go through random and repeat-one to the mode value 2,
        // following the order seen across this file's tests.
        tap(R.id.musicplayer_loop_bt);
        tap(R.id.musicplayer_loop_bt);
        tap(R.id.musicplayer_loop_bt);
        assertEquals(2, AudioPlayerActivity.controlplaystatus);
        // From b, the first next reaches c and the second leaves c playing, so in this mode next
        // does not wrap around.
        tap(R.id.musicplayer_next_bt);
        tap(R.id.musicplayer_next_bt);
        assertPlaying("c.mp3");
        // 61 s of looper time passes the 60 s length set in song(), and the end of the last song
        // must finish the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(player.isFinishing());
    }

    @Test
    public void nowPlayingPageSeeksSetsVolumeAndShares() throws Exception {
        // Tapping the album image starts the now-playing page; its intent is taken from the
        // player's shadow and built into a live activity.
        tap(R.id.playing_music_photo);
        Intent next = shadowOf(player).getNextStartedActivity();
        MusicDetailPlayActicity page = Robolectric.buildActivity(MusicDetailPlayActicity.class, next).setup().get();
        // Waits for the 01:00 length, which appears only once the page has read the playing song.
        until(() -> AppStart.texts(page.getWindow().getDecorView()).contains("01:00"));
        List<String> texts = AppStart.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("b.mp3") && texts.contains("01:00"));

        SeekBar bar = (SeekBar) page.findViewById(R.id.seekbar);
        // Half of the bar's maximum is set, and the seek happens only on stop tracking. With a
        // 60000 ms song the position must then be at least 30000 ms.
        bar.setProgress(bar.getMax() / 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(1);
        assertTrue(MusicPlayerInstance.getInstance().getCurPosition() >= 30000);

        // From the repeat-all set in setup this tap moves to random; the second loop tap further
        // down moves to repeat-one.
        page.findViewById(R.id.loop_bt).performClick();
        idle(1);
        assertEquals(AudioPlayerActivity.AUDIO_REPEAT_RANDOM, AudioPlayerActivity.controlplaystatus);

        // share_bt opens a dialog holding the volume bar. Calling its listener with progress 5
        // from the user must set the music stream volume to 5.
        page.findViewById(R.id.share_bt).performClick();
        SeekBar volume = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.music_voice_bar);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 5, true);
        AudioManager audio = (AudioManager) page.getSystemService(android.content.Context.AUDIO_SERVICE);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // tv_topBar_image starts a chooser; the ACTION_SEND intent inside it must carry b.mp3 as
        // EXTRA_STREAM.
        page.findViewById(R.id.tv_topBar_image).performClick();
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("b.mp3"));

        page.findViewById(R.id.loop_bt).performClick();
        idle(1);
        assertEquals(AudioPlayerActivity.AUDIO_REPEAT_ONE, AudioPlayerActivity.controlplaystatus);
        // Even in repeat-one mode, the next button moves on to c.mp3.
        page.findViewById(R.id.next_bt).performClick();
        TextView song = (TextView) page.findViewById(R.id.music_name_tx);
        until(() -> song.getText().toString().equals("c.mp3"));
        assertEquals("c.mp3", song.getText().toString());
    }

    @Test
    public void newPlaylistNeedsANameAndIsKept() throws Exception {
        showPlaylists();
        tap(R.id.tv_songlist_newlist);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with an empty name keeps the dialog open and shows a toast. Entering a name then
        // creates the list, shown with a song count of 0.
        dialog.findViewById(R.id.ui_base_button_ok).performClick();
        assertEquals("Enter a playlist name", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.creat_music_dialog_edit)).setText("Road");
        dialog.findViewById(R.id.ui_base_button_ok).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
        assertEquals("Road (0)", playlistRow(0));
    }

    @Test
    public void favouriteAddToAPlaylistAndRemoveSongs() throws Exception {
        // A playlist named Road, with group type 2, is stored directly in the database before any
        // taps, so it becomes row 0 of the playlist page.
        DataBaseManager.getInstance().getmMusicSQLManager().addGroupList(2, "Road", AudioPlayerActivity.mDeviceSn);
        // After these taps all three songs must be in both Favourites and Road, as the counts
        // asserted below show.
        tap(R.id.app_topbar_right_image);
        tap(R.id.app_topbar_left_text);
        tap(R.id.bottom_love_rl);
        tap(R.id.bottom_addto_rl);
        ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_other_group_list);
        // Clicking row 0, the only playlist, adds the chosen songs to Road.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        idle(1);
        tap(R.id.app_topbar_right_image);
        showPlaylists();
        assertTrue(AppStart.texts(player.getWindow().getDecorView()).contains("Favourites(3)"));
        assertEquals("Road (3)", playlistRow(0));

        ((ListView) player.findViewById(R.id.lv_new_songlist)).performItemClick(null, 0, 0);
        idle(1);
        assertEquals("Now playing(Road)", ((TextView) player.findViewById(R.id.app_topbar_center_text)).getText().toString());
        tap(R.id.app_topbar_right_image);
        ListView songs = (ListView) player.findViewById(R.id.lv_current_play);
        // The first song of Road is checked and removed with remove_music_not_delete selected. The
        // list drops to two and Road shows 2, while Favourites keeps 3, so the removal touches
        // only the playing list.
        songs.getAdapter().getView(0, null, songs).findViewById(R.id.cb_currentplay).performClick();
        tap(R.id.bottom_remove_rl);
        Dialog remove = ShadowDialog.getLatestDialog();
        ((RadioButton) remove.findViewById(R.id.remove_music_not_delete)).setChecked(true);
        remove.findViewById(R.id.ui_base_button_ok).performClick();
        idle(1);
        assertEquals(2, songs.getAdapter().getCount());
        tap(R.id.app_topbar_right_image);
        showPlaylists();
        assertEquals("Road (2)", playlistRow(0));
        assertTrue(AppStart.texts(player.getWindow().getDecorView()).contains("Favourites(3)"));
    }

    @Test
    public void playlistIsRenamedAndDeleted() throws Exception {
        DataBaseManager.getInstance().getmMusicSQLManager().addGroupList(2, "Road", AudioPlayerActivity.mDeviceSn);
        showPlaylists();
        ListView lists = (ListView) player.findViewById(R.id.lv_new_songlist);
        View row = lists.getAdapter().getView(0, null, lists);
        // Renames row 0 to Trip; its count stays 0 because no songs were added.
        row.findViewById(R.id.bottom_rename_rl).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.creat_music_dialog_edit)).setText("Trip");
        rename.findViewById(R.id.ui_base_button_ok).performClick();
        idle(1);
        assertEquals("Trip (0)", playlistRow(0));

        // The row is built again after the rename and its delete is confirmed. The adapter must
        // then be empty and no stored group of type 2 may remain, so the deletion must reach the
        // database.
        row = lists.getAdapter().getView(0, null, lists);
        row.findViewById(R.id.bottom_delete_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_base_button_ok).performClick();
        idle(1);
        assertEquals(0, lists.getAdapter().getCount());
        for (MusicGroupInfo group : DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList()) {
            assertTrue(group.getGroupType() != 2);
        }
    }

    private void showPlaylists() throws Exception {
        ((ViewPager) player.findViewById(R.id.vp_musicplayer)).setCurrentItem(1);
        idle(1);
    }

    private String playlistRow(int position) {
        ListView lists = (ListView) player.findViewById(R.id.lv_new_songlist);
        // Builds the row through the adapter's getView with no recycled view, so it reads the
        // adapter's current data even if the list has not been laid out. Rows read as "name
        // (count)".
        View row = lists.getAdapter().getView(position, null, lists);
        return ((TextView) row.findViewById(R.id.tv_music_groupname)).getText().toString();
    }

    private void assertPlaying(String name) throws Exception {
        // Waits until the name and the 01:00 length appear together, then asserts again with the
        // screen texts as the message, so a timeout fails with what was shown.
        until(() -> AppStart.texts(player.getWindow().getDecorView()).containsAll(Arrays.asList(name, "01:00")));
        List<String> texts = AppStart.texts(player.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(name) && texts.contains("01:00"));
        assertTrue(MusicPlayerInstance.getInstance().getMusicStatus());
    }

    private void tap(int id) throws Exception {
        player.findViewById(id).performClick();
        idle(1);
    }

    /** Lets the main looper and the player's threads run. */
    static void idle(int seconds) throws Exception {
        // Ten steps per second: each advances the main looper by 100 ms and then sleeps 10 ms of
        // real time so other threads can post. idle(2) gives 2 s of looper time with about 200 ms
        // of real sleep.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Runs until the condition holds (the player's timer and threads take real time), at most 10 s. */
    static void until(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of 10 ms looper time plus a 20 ms sleep, about 10 s of sleeping in all.
        // It never fails by itself, so each caller asserts afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    /** A phone song: two MPEG audio frames; the phone's decoder gives it 60 s. */
    private FileNode song(String name) throws Exception {
        File file = dir.newFile(name);
        // Headers at offsets 0 and 418 split the 836 bytes into two equal frames; all other bytes
        // stay zero.
        byte[] frames = new byte[836];
        for (int at : new int[]{0, 418}) {
            frames[at] = (byte) 0xFF;
            frames[at + 1] = (byte) 0xFB;
            frames[at + 2] = (byte) 0x90;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(frames);
        }
        // Registers the path with Robolectric's media player with a 60000 ms duration and a 0 ms
        // preparation delay. A player opening this file therefore reports 01:00 and prepares at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        FileNode node = new FileNode();
        node.setmFileName(name);
        node.setmFileDevPath(file.getPath());
        node.setmFilePath(file.getPath());
        node.setmFileType("mp3");
        // Mark 3, the same as song.mp3 in FileNodeOpenInstanceTest.
        node.setmFileTypeMarked(3);
        node.setLocal(true);
        node.setFile(true);
        return node;
    }
}
