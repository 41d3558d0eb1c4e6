/*
 * Plants another phone's backup on the virtual disk, restores part of it to the phone through the
 * restore screens, then opens the backup browser to restore, share and delete single documents.
 * The planted layout matches what PhoneBackupJobsTest produces, one folder per type with OTHER as
 * the phone's folder, and restored files land under UStorage/Restore on the phone without the
 * phone's name. Activities are followed through start.current, and the homepage and browser are
 * kept in locals so the test can return to them after a screen is finished.
 */
package com.valsadex.uirelated.functionview.backupandrestore;

import static com.valsadex.uirelated.functionview.backupandrestore.PhoneData.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.restore.ResoreDetailProgressActivity;
import com.valsadex.uirelated.functionview.filemanager.browse.BrowseBackupDataActivity;
import com.valsadex.uirelated.functionview.filemanager.transfer.ShowCopyFileActivity;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** J36 restore another phone's backup from the virtual disk, J37 browse that backup and restore, share, delete items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WDApplication.class, shadows = ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRestoreJobsTest {

    /**
     * The other phone's folder name, in the same model-and-bracket form the backup writes.
     */
    static final String OTHER = "Pixel 7(AABBCCDDEEFF)";

    @Test
    public void restoreMediaAndContactsThenBrowseTheBackup() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the phone's storage 1,048,576 blocks, 524,288 of them free and available, so space
        // checks during the restore have figures to read.
        ShadowStatFs.registerStats(PHONE, 1 << 20, 1 << 19, 1 << 19);
        File backup = new File(new File(app.getFilesDir(), "udisk"), "Backup");
        PhoneData.write(new File(backup, "Phone Backup/" + OTHER + "/Camera/p2.jpg"), "photo2");
        PhoneData.write(new File(backup, "Video Backup/" + OTHER + "/v2.mp4"), "video2");
        PhoneData.write(new File(backup, "Audio Backup/" + OTHER + "/a2.mp3"), "audio2");
        PhoneData.write(new File(backup, "Doc Backup/" + OTHER + "/d2.txt"), "doc2");
        PhoneData.write(new File(backup, "Doc Backup/" + OTHER + "/d3.txt"), "doc3");
        // A minimal vCard 3.0 holding one contact, Bob, with number 222.
        PhoneData.write(new File(backup, "Contacts Backup/" + OTHER + ".vcf"),
                "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Bob;;;;\r\nFN:Bob\r\nTEL:222\r\nEND:VCARD\r\n");
        AppStart start = PhoneData.startOnHomepage();
        Activity homepage = start.current;

        // Grid item 6 opens the restore list, which must first show OTHER's backup.
        start.tap("complex_homepage_function_gridview:6");
        PhoneData.waitFor(start, () -> PhoneData.shows(start, OTHER));
        assertTrue(PhoneData.shows(start, OTHER));
        start.tap("restore_phone_next");
        // types in the order found: album, contacts, video, audio, documents; all start ticked
        for (int i = 0; i < 5; i++) {
            start.tap("restore_select_type_list:" + i);
        }
        // With nothing ticked the app refuses with a toast and stays on the type list.
        start.tap("restore_phone_next");
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
        // Ticks the first four again (album, contacts, video, audio), leaving documents off.
        for (int i = 0; i < 4; i++) {
            start.tap("restore_select_type_list:" + i);
        }
        start.tap("restore_phone_next");
        assertTrue(start.current instanceof ResoreDetailProgressActivity);
        PhoneData.waitFor(start, () -> PhoneData.shows(start, "Restore finished"));
        File restored = new File(PHONE, "UStorage/Restore");
        assertEquals("photo2", PhoneData.read(new File(restored, "Phone Backup/Camera/p2.jpg")));
        assertEquals("video2", PhoneData.read(new File(restored, "Video Backup/v2.mp4")));
        assertEquals("audio2", PhoneData.read(new File(restored, "Audio Backup/a2.mp3")));
        // Documents were left unticked, so d2.txt must not be restored yet.
        assertFalse(new File(restored, "Doc Backup/d2.txt").exists());
        // Exactly one contact, the one from the vCard.
        assertEquals(Arrays.asList("Bob 222"), PhoneData.contacts(app));

        // J37, reached directly until the Easy homepage leads there
        start.current.finish();
        // The kept homepage activity serves as the starting context.
        MainFrameHandleInstance.getInstance().showBrowseBackupDataActivity(homepage);
        PhoneData.waitFor(start, () -> start.current instanceof BrowseBackupDataActivity);
        Activity browse = start.current;
        assertTrue(browse instanceof BrowseBackupDataActivity);
        PhoneData.waitFor(start, () -> PhoneData.shows(start, OTHER));
        assertTrue(PhoneData.shows(start, OTHER));
        start.tap("browse_doc");
        // Waits until the document list has loaded with d3.txt among its rows.
        PhoneData.waitFor(start, () -> row(browse, "d3.txt") >= 0);
        start.tap("app_topbar_right_image");
        // The row position is looked up at tap time, since it depends on the list's order.
        start.tap("file_manager_file_list:" + row(browse, "d2.txt"));
        start.tap("file_bottom_restore");
        PhoneData.waitFor(start, () -> start.current instanceof ShowCopyFileActivity);
        assertTrue(start.current instanceof ShowCopyFileActivity);
        assertTrue(PhoneData.shows(start, "d2.txt"));
        // The copy appears in the restore folder under Doc Backup.
        assertEquals("doc2", PhoneData.read(new File(restored, "Doc Backup/d2.txt")));

        start.current.finish();
        // The copy screen is finished and the browser is made current again by hand.
        start.current = browse;
        // d2.txt is still ticked from the restore: untick it, tick d3.txt
        start.tap("file_manager_file_list:" + row(browse, "d2.txt"));
        start.tap("file_manager_file_list:" + row(browse, "d3.txt"));
        // Share is clicked on the browser directly rather than through AppStart.
        browse.findViewById(R.id.file_bottom_share).performClick();
        Intent share = null;
        // Up to 100 rounds, each moving the main looper 100 ms and sleeping 20 ms, stopping at the
        // first started activity.
        for (int i = 0; i < 100 && share == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The started intent wraps the send intent in EXTRA_INTENT, and its stream must point at
        // d3.txt.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("d3.txt"));

        start.tap("file_bottom_delete");
        // Confirms the delete dialog.
        start.tap("ui_base_button_ok");
        PhoneData.waitFor(start, () -> row(browse, "d3.txt") < 0);
        // Only the ticked d3.txt leaves the backup; d2.txt is still there after its restore, so
        // restoring copied it rather than moving it.
        assertFalse(new File(backup, "Doc Backup/" + OTHER + "/d3.txt").exists());
        assertTrue(new File(backup, "Doc Backup/" + OTHER + "/d2.txt").exists());
        assertEquals(-1, row(browse, "d3.txt"));
    }

    /** Position of the row showing the name in the file list, or -1. */
    static int row(Activity browse, String name) {
        ListView list = browse.findViewById(R.id.file_manager_file_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each position gets a fresh row view, and the name must equal one of its texts.
            if (AppStart.texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                return i;
            }
        }
        return -1;
    }
}
