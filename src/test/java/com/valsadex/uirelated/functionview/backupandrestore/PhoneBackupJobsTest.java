/*
 * Runs a whole phone backup through the UI onto the app's virtual disk, then follows the failure
 * notice to the list of files that did not fit. The phone's media and a contact come through
 * PhoneData, and the backup type choices are written straight into the app's preferences, first
 * all off for the empty-selection case and then all on. Results are checked on disk under
 * filesDir/udisk/Backup, one folder per type and per phone, and through the dialogs and activities
 * AppStart reaches.
 */
package com.valsadex.uirelated.functionview.backupandrestore;

import static com.valsadex.uirelated.functionview.backupandrestore.PhoneData.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.ListView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.backup.AutoBackupActivity;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/** J34 back up the phone to the virtual disk (3,000,000 bytes, storage.size), J35 review the items that failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WDApplication.class, shadows = ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBackupJobsTest {

    @Test
    public void backupCopiesMediaAndContactsThenListsTheFileThatDidNotFit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PhoneData.write(new File(PHONE, "DCIM/Camera/p1.jpg"), "photo");
        PhoneData.write(new File(PHONE, "Movies/v1.mp4"), "video");
        PhoneData.write(new File(PHONE, "Music/a1.mp3"), "audio");
        PhoneData.write(new File(PHONE, "Documents/d1.txt"), "doc");
        // Set before startOnHomepage, so it is in place when the app starts.
        System.setProperty("storage.size", "3000000");
        AppStart start = PhoneData.startOnHomepage();
        Activity homepage = start.current;
        File disk = new File(app.getFilesDir(), "udisk");
        // 3,500,000 bytes is more than the 3,000,000 in storage.size, so this file cannot fit and
        // becomes the failed item; setLength sizes it without writing its bytes.
        try (RandomAccessFile big = new RandomAccessFile(new File(PHONE, "Documents/manual.pdf"), "rw")) {
            big.setLength(3500000);
        }
        PhoneData.addContact(app, "Alice", "111");
        SpUtils prefs = new SpUtils(app);
        // Only the four media and document types are switched off here; contacts is set only in
        // the later loop.
        for (String type : new String[] {Constant.BACKUP_PHOTO, Constant.BACKUP_VIDEO, Constant.BACKUP_AUDIO, Constant.BACKUP_DOC}) {
            prefs.putBoolean(type, false);
        }

        // nothing chosen to back up: the screen says so and closes
        start.tap("complex_homepage_function_gridview:5");
        // Clears earlier toasts so the wait below can only end on a toast from this tap.
        ShadowToast.reset();
        start.tap("progress_bottom_btn");
        PhoneData.waitFor(start, () -> ShadowToast.getLatestToast() != null);
        assertEquals("Select what to back up", ShadowToast.getTextOfLatestToast());
        // With nothing chosen, the backup screen closes itself.
        assertTrue(start.current.isFinishing());

        for (String type : new String[] {Constant.BACKUP_PHOTO, Constant.BACKUP_VIDEO, Constant.BACKUP_AUDIO, Constant.BACKUP_DOC, Constant.BACKUP_CONTACTS}) {
            prefs.putBoolean(type, true);
        }
        // The backup screen finished, so the tracked activity is set back to the homepage before
        // the grid is tapped again.
        start.current = homepage;
        start.tap("complex_homepage_function_gridview:5");
        assertTrue(start.current instanceof AutoBackupActivity);
        start.tap("progress_bottom_btn");
        PhoneData.waitFor(start, () -> PhoneData.shows(start, "Backup finished"));
        assertTrue(PhoneData.shows(start, "Backup finished"));

        // Each backup lands in a folder named by the phone's model followed by this bracketed
        // part.
        String phone = Build.MODEL + "(020000000000)";
        File backup = new File(disk, "Backup");
        assertEquals("video", PhoneData.read(new File(backup, "Video Backup/" + phone + "/v1.mp4")));
        assertEquals("audio", PhoneData.read(new File(backup, "Audio Backup/" + phone + "/a1.mp3")));
        assertEquals("doc", PhoneData.read(new File(backup, "Doc Backup/" + phone + "/d1.txt")));
        assertFalse(new File(backup, "Doc Backup/" + phone + "/manual.pdf").exists());
        // Photos keep their Camera subfolder under Phone Backup, while the other types are stored
        // flat.
        assertEquals("photo", PhoneData.read(new File(backup, "Phone Backup/" + phone + "/Camera/p1.jpg")));
        String vcf = PhoneData.read(new File(backup, "Contacts Backup/" + phone + ".vcf"));
        assertTrue(vcf, vcf.contains("FN:Alice") && vcf.contains("111"));
        boolean spaceNotice = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Every dialog shown so far is searched, since the space notice need not be the latest
            // one.
            spaceNotice |= AppStart.texts(d.getWindow().getDecorView()).contains("Not enough space on the disk");
        }
        assertTrue(spaceNotice);

        // J35: the notice of failed items leads to their list; the file opens from there
        List<String> notice = AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(notice.toString(), notice.contains("Check the files below and try again"));
        start.tap("ui_base_button_ok");
        assertTrue(start.current instanceof TransferErrorShowActivity);
        assertTrue(PhoneData.shows(start, "1 failed"));
        ListView failed = start.current.findViewById(R.id.error_doc_list);
        List<String> row = AppStart.texts(failed.getAdapter().getView(0, null, failed));
        // The single failed row shows the file name and the reason.
        assertEquals("[manual.pdf, Not enough space]", row.toString());
        failed.performItemClick(null, 0, 0);
        // The started intent carries the view intent in EXTRA_INTENT, the shape
        // Intent.createChooser produces.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent view = open.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The path is the phone's own file under Documents, not a copy under Doc Backup.
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("Documents/manual.pdf"));
    }
}
