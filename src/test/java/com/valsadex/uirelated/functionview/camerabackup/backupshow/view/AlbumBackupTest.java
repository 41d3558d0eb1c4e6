/*
 * Runs the Album tab flows J30-J33 in order in one test. The backup goes to a second disk card the
 * user picks, the backed-up photos are freed from the phone, one backed-up photo is opened,
 * downloaded, renamed and deleted, and a partial album selection is backed up. Each stage relies
 * on files and preferences the previous one left. It also provides static helpers reused by other
 * tests. home() launches the app up to the homepage, photo() writes a blank file and registers it
 * with the fake media provider, shown() lays the screen out before collecting its texts, until()
 * advances the scheduler until a condition holds, and dialog() returns the latest dialog only
 * while it is showing.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.photoplay.PhotoPreviewActivity;
import com.valsadex.uirelated.functionview.filemanager.addupload.UploadJobsTest;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** J30-J33 from the start on the virtual disk: the Album tab, its backup, freeing the phone and a backed-up album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWorkerSleepClock.class)
public class AlbumBackupTest {

    @Test
    public void albumsBackedUpThenFreedAndManagedOnTheDevice() throws Exception {
        // Three photos with sizes 100, 200 and 300 bytes, so each copy can be identified by its
        // length.
        File a = photo("DCIM/Camera", "a.jpg", 100);
        photo("DCIM/Camera", "b.jpg", 200);
        File c = photo("Pictures/Trip", "c.jpg", 300);
        // a USB disk with a second card, and no backup disk chosen yet
        File card1 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "udisk1");
        card1.mkdirs();
        System.setProperty("storage.disk1", card1.getPath());
        System.setProperty("storage.aoa", "POWER7/UStorage/1.0");
        AppStart start = home();
        // The expected backup folder on the second card; the same name is checked on the first
        // card to be absent.
        File phoneDir = new File(card1, "Backup/Phone Backup/robolectric(020000000000)");

        // J30: the Album tab lists the phone's albums not backed up yet, Camera chosen first
        start.tap("app_homepage_camera_album");
        until(start, () -> shown(start).contains("Trip"));
        List<String> texts = shown(start);
        // "(3)" counts all three photos, and "Selected(1)" shows a single album is preselected.
        assertTrue(texts.toString(), texts.containsAll(List.of("(3)", "Camera", "Trip", "Selected(1)")));

        // J31: all albums backed up to the disk the user picks, the second card
        start.tap("choose_camera_all");
        start.tap("backup_data_action");
        // No default backup disk is stored yet, so starting the backup must open the disk choice
        // dialog.
        until(start, () -> dialog() != null);
        assertTrue(AppStart.texts(dialog().getWindow().getDecorView()).contains("Internal storage"));
        // Position 1 is the second card; the assert below shows it is stored as "/card1" for later
        // backups.
        start.tap("select_backup_path:1");
        start.tap("ui_base_button_ok");
        assertEquals("/card1", new SpUtils(start.current).getString(Constant.DEFAULT_BACKUP_PATH, ""));
        // Waits for the static mIsBackupAlbum flag to clear and the last file to arrive; the
        // asserts after it check sizes and the other files.
        until(start, () -> !AlbumListShowView.mIsBackupAlbum && new File(phoneDir, "Trip/c.jpg").exists());
        assertEquals(300, new File(phoneDir, "Trip/c.jpg").length());
        assertTrue(new File(phoneDir, "Camera/a.jpg").exists() && new File(phoneDir, "Camera/b.jpg").exists());
        assertFalse(new File(start.current.getFilesDir(), "udisk/Backup/Phone Backup/robolectric(020000000000)/Trip").exists());
        // All three backed-up photos are now offered for freeing from the phone.
        assertTrue(shown(start).contains("Free up space(3)"));

        // J32: the backed-up photos are deleted from the phone after the warning
        start.tap("backup_data_delete_action");
        assertTrue(AppStart.texts(dialog().getWindow().getDecorView()).contains(
                Strings.getString(R.string.Phone_Backup_Delete_Local_Photo_Warning, start.current)));
        start.tap("ui_base_button_ok");
        // Deletion runs asynchronously, so this waits for c before checking a and the counter.
        until(start, () -> !c.exists());
        assertFalse(a.exists());
        assertTrue(shown(start).contains("Free up space(0)"));

        // J30 again from the Main grid: nothing is left to back up, the backed-up albums show
        start.tap("app_homepage_Main");
        // Kept so the J31 stage at the end can return to the Main grid.
        Activity homepage = start.current;
        start.tap("complex_homepage_function_gridview:4");
        until(start, () -> shown(start).contains("Trip"));
        texts = shown(start);
        assertTrue(texts.toString(), texts.contains("Camera") && !texts.contains("Back up now"));

        // J33: the Trip album on the device: open its photo, download it, rename it, delete it
        int trip = shown(start).indexOf("Trip") < shown(start).indexOf("Camera") ? 0 : 1;
        start.tap("album_list_show_grid:" + trip);
        Activity album = start.current;
        until(start, () -> shown(start).contains("Trip(1)"));
        start.tap("album_show_time_line:4");
        assertEquals(PhotoPreviewActivity.class, start.current.getClass());
        // Opening the preview replaced start.current, so it is set back to the album screen before
        // the next taps.
        start.current = album;
        start.tap("app_topbar_right_image");
        // The same time-line position tapped after the top-bar image selects the photo for the
        // bottom-bar actions instead of opening the preview.
        start.tap("album_show_time_line:4");
        start.tap("file_bottom_download");
        File download = new File(AppPathInfo.getTransferDownloadPath(), "c.jpg");
        // The downloaded copy has exactly c.jpg's 300 bytes.
        until(start, () -> download.length() == 300);
        assertEquals(300, download.length());
        start.current = album;
        start.tap("file_bottom_more");
        start.tap("more_action_bar_rename");
        EditText name = dialog().findViewById(R.id.dialog_universal_edit);
        // An empty name is rejected with the format error toast and the dialog stays open, so the
        // same EditText is reused for the valid name.
        name.setText("");
        start.tap("ui_base_button_ok");
        assertEquals(Strings.getString(R.string.File_Operate_FileName_Format_Error, album), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog() != null);
        name.setText("sea");
        start.tap("ui_base_button_ok");
        until(start, () -> new File(phoneDir, "Trip/sea.jpg").exists());
        assertFalse(new File(phoneDir, "Trip/c.jpg").exists());
        start.tap("file_bottom_delete");
        start.tap("ui_base_button_ok");
        until(start, () -> !new File(phoneDir, "Trip/sea.jpg").exists());
        // Runs 1000 ms more so the success toast is posted after the file is gone.
        start.run(1000);
        assertEquals(Strings.getString(R.string.File_Operate_Delete_Successfully, album), ShadowToast.getTextOfLatestToast());

        // J31 with the first album unticked: of new photos only Trip's are backed up, Camera's stay to back up
        photo("DCIM/Camera", "d.jpg", 400);
        photo("DCIM/Camera", "e.jpg", 500);
        photo("Pictures/Trip", "f.jpg", 600);
        start.current = homepage;
        start.tap("app_homepage_Main");
        start.tap("complex_homepage_function_gridview:4");
        until(start, () -> shown(start).contains("Selected(1)"));
        RecyclerView albums = start.current.findViewById(R.id.choose_camera_recyclerView);
        // Position 0 holds the preselected album, so clicking it drops the count to "Selected(0)".
        // Clicking position 1 selects the other album; the asserts below show that only Trip was
        // backed up.
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(start, () -> shown(start).contains("Selected(0)"));
        albums.findViewHolderForAdapterPosition(1).itemView.performClick();
        until(start, () -> shown(start).contains("Selected(1)"));
        start.tap("backup_data_action");
        until(start, () -> !AlbumListShowView.mIsBackupAlbum && new File(phoneDir, "Trip/f.jpg").exists());
        assertEquals(600, new File(phoneDir, "Trip/f.jpg").length());
        assertFalse(new File(phoneDir, "Camera/d.jpg").exists());
        // Only Camera is left in the list of albums still to back up.
        assertEquals(List.of("Camera"), PhoneBackupDataInstance.getInstance().getmNoBackupAlbumList().stream()
                .map(FileNode::getmFileName).collect(Collectors.toList()));
    }

    /** Starts the app on the virtual disk (auto backup turned off by the user) up to its homepage. */
    public static AppStart home() throws Exception {
        // Registers the fake media provider so photo() files are visible to the app as images.
        Robolectric.setupContentProvider(UploadJobsTest.MediaProvider.class, MediaStore.AUTHORITY);
        // the phone has 4 MB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 1024, 1024);
        // Stored before launch so no automatic backup starts and changes the disk during the
        // tests.
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.AUTO_BACKUP, false);
        // no WiFi disk in this run: the search asks a loopback address where none listens
        System.setProperty("wifi.disk.search", "127.0.0.2");
        AppStart start = new AppStart();
        start.launch("virtual");
        start.tap("user_notice_bt");
        // Waits until Constants.CARD is positive and the homepage is the current activity before
        // any test taps.
        until(start, () -> Constants.CARD > 0 && start.current instanceof ComplexHomepageActivity);
        System.setProperty("tapwait", "3");
        return start;
    }

    /** The texts the screen shows once laid out (lists fill their rows at layout). */
    public static List<String> shown(AppStart start) {
        // Measures and lays out at exactly 480 by 1600 pixels; texts from rows that would lie
        // beyond that height may be missing.
        View decor = start.current.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        return AppStart.texts(decor);
    }

    public static Dialog dialog() {
        // Returns only the latest dialog and only while it is showing, so a dismissed dialog gives
        // null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public static void until(AppStart start, BooleanSupplier done) throws Exception {
        // At most 60 rounds of 500 ms, 30 s of scheduler time. It returns silently when the
        // condition never holds, so callers check the result with their own asserts.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            start.run(500);
        }
    }

    public static File photo(String dir, String name, int size) throws Exception {
        // The file is the given number of zero bytes under external storage, and missing folders
        // are created. Its path is added to the fake provider's image list, so the app lists it as
        // a photo.
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        UploadJobsTest.MediaProvider.images.add(file.getPath());
        return file;
    }
}
