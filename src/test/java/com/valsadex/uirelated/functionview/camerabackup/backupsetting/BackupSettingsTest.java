/*
 * Drives the Settings tab's Backup row end to end through AppStart taps on the virtual disk,
 * reusing AlbumBackupTest's helpers to add photos, launch, poll and find dialogs. One test runs
 * four stages in a fixed order. First it checks that switches are saved to SpUtils and read back
 * on reopening. Then a default disk picked from a list makes the album backup skip the disk dialog
 * and leaves two records for the device serial. Finally those records are cleared and the phone's
 * backup folder is deleted. Later stages depend on earlier ones: J41 only has records to clear
 * because of the backup made after J40, and J41 and J38 reuse the settings activity captured in
 * J39.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import static com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumBackupTest.dialog;
import static com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumBackupTest.shown;
import static com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumBackupTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.Switch;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.ChooseBackupDirDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumBackupTest;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J39, J40, J41 and J38 from the Settings tab's Backup row, on the virtual disk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWorkerSleepClock.class)
public class BackupSettingsTest {

    @Test
    public void backupSettingsDefaultDiskRecordsAndDeviceBackup() throws Exception {
        // Two photos in two albums, so the record count checked after the backup is 2 and the
        // album list can show "(2)" again once the records are cleared.
        AlbumBackupTest.photo("DCIM/Camera", "a.jpg", 100);
        AlbumBackupTest.photo("Pictures/Trip", "c.jpg", 300);
        AppStart start = AlbumBackupTest.home();
        Activity home = start.current;
        SpUtils prefs = new SpUtils(home);
        // The folder where this test expects the album backup and later checks the J38 deletion,
        // under the virtual disk's files directory.
        File phoneDir = new File(home.getFilesDir(), "udisk/Backup/Phone Backup/robolectric(020000000000)");

        // J39: auto backup, data types and delete-after-backup are kept and shown again
        start.tap("app_homepage_setting");
        // row() looks the position up by title, so a reordered settings list still reaches the
        // Backup row.
        start.tap("setting_listview:" + row(home, "Backup"));
        assertEquals(BackupDataSettingActivity.class, start.current.getClass());
        // home() stored AUTO_BACKUP as false, so this tap is what makes it true in the preferences
        // checked below.
        start.tap("auto_backup_switch");
        start.tap("backup_type_video_switch");
        start.tap("backup_finiah_delete_local_switch");
        assertTrue(prefs.getBoolean(Constant.AUTO_BACKUP, false));
        assertFalse(prefs.getBoolean(Constant.BACKUP_VIDEO, true));
        assertTrue(prefs.getBoolean(Constant.DELETE_LOCAL, false));
        // Going back and tapping the row again builds a new settings screen, so the switch states
        // checked below must come from the stored preferences; start.current is set back to home
        // by hand first.
        start.tap("app_topbar_left_image");
        start.current = home;
        start.tap("setting_listview:" + row(home, "Backup"));
        // Kept so J41 and J38 can return to this same settings screen later.
        Activity settings = start.current;
        assertTrue(((Switch) settings.findViewById(R.id.auto_backup_switch)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.backup_type_video_switch)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.backup_finiah_delete_local_switch)).isChecked());

        // J40: the disk picked in the list becomes the default backup disk
        start.tap("backup_setting_change_path");
        assertEquals(ChangeDefaultBackupPathActivity.class, start.current.getClass());
        // The disk list fills asynchronously; tapping position 0 before the "Internal storage"
        // entry appears would find no row.
        until(start, () -> shown(start).contains("Internal storage"));
        start.tap("select_backup_path:0");
        // Picking position 0 stores "/card0" as the default backup path.
        assertEquals("/card0", prefs.getString(Constant.DEFAULT_BACKUP_PATH, ""));
        assertEquals(Strings.getString(R.string.ui_operation_successful, home), ShadowToast.getTextOfLatestToast());
        // so the album backup goes there without asking for a disk
        start.current = home;
        start.tap("app_homepage_camera_album");
        until(start, () -> shown(start).contains("Trip"));
        start.tap("choose_camera_all");
        start.tap("backup_data_action");
        // until() stops after its rounds without failing, so the loop over dialogs and the record
        // count are what actually check the outcome.
        until(start, () -> !AlbumListShowView.mIsBackupAlbum && new File(phoneDir, "Trip/c.jpg").exists());
        // No ChooseBackupDirDialog among the shown dialogs shows the stored default disk was used
        // without asking.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ChooseBackupDirDialog);
        }
        // Backup records are looked up by the device serial, so the count is read for this disk
        // only.
        String sn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        assertEquals(2, DataBaseManager.getInstance().getmBackupDataBaseManager().acceptRecentBeanFromSn(sn).size());

        // J41: Cancel keeps the records; clearing them brings the photos back to "to back up"
        start.current = settings;
        start.tap("bacup_setting_clearrecord");
        // Cancelling the clear dialog must leave both records in place.
        start.tap("clear_backup_cache_cancel");
        assertEquals(2, DataBaseManager.getInstance().getmBackupDataBaseManager().acceptRecentBeanFromSn(sn).size());
        start.tap("bacup_setting_clearrecord");
        start.tap("clear_backup_cache_title");
        assertEquals(0, DataBaseManager.getInstance().getmBackupDataBaseManager().acceptRecentBeanFromSn(sn).size());
        // Back on home, the album list reloads; "Selected(1)" and "(2)" show both photos are
        // pending backup again.
        start.current = home;
        until(start, () -> shown(start).contains("Selected(1)"));
        assertTrue(shown(start).containsAll(java.util.List.of("(2)", "Camera", "Trip")));

        // J38: after the second warning this phone's backup goes from the device
        start.current = settings;
        start.tap("setting_delete_backup_data");
        // Confirming the first warning opens a second dialog; the files must still exist while it
        // is showing.
        start.tap("delete_backup_data_ok");
        assertTrue(AppStart.texts(dialog().getWindow().getDecorView()).contains(
                Strings.getString(R.string.Delete_BackupData_Tip_Enter_Message, settings)));
        assertTrue(new File(phoneDir, "Camera/a.jpg").exists());
        // In this second dialog, the delete_backup_data_cancel button is the one that starts the
        // deletion, as the wait below shows.
        start.tap("delete_backup_data_cancel");
        until(start, () -> !new File(phoneDir, "Camera").exists() && !new File(phoneDir, "Trip").exists());
        // until() does not fail on timeout, so this assert is the real check that Trip is gone.
        assertFalse(new File(phoneDir, "Trip").exists());
    }

    /** The position of the settings row with this title. */
    static int row(Activity home, String title) {
        ListView rows = home.findViewById(R.id.setting_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (AppStart.texts(rows.getAdapter().getView(i, null, rows)).contains(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
