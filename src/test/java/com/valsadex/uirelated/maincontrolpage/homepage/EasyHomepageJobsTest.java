/*
 * Drives the app end to end under Robolectric with easy mode on. It first puts files in a disk
 * folder under the app's files directory and in the phone's external storage. It then launches
 * through AppStart and walks from the easy homepage into its file manager (deleting a file) and
 * its settings, then switches to the tabbed homepage. There it copies one picture to a disk folder
 * and to the phone, checks that the Transfer tab's download list opens it, and finally opens the
 * add menu. Every step shares one AppStart, whose current activity is reassigned by hand to return
 * to a screen, so the single test must run in the order written.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.photoplay.PhotoPreviewActivity;
import com.valsadex.uirelated.functionview.appsystem.EasySettingActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.CameraBackupView;
import com.valsadex.uirelated.functionview.filemanager.addupload.AddFileListActivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.EasyFileManagerActivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.functionview.filemanager.transfer.ShowCopyFileActivity;
import com.valsadex.uirelated.functionview.filemanager.transfer.TransferViewTest;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferDownloadFragment;
import com.valsadex.uirelated.maincontrolpage.homepage.fragment.HomePageFragment;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J71 easy homepage (easy mode: FunctionSwitch.APP_EASY_MODE), its file manager (a file deleted) and settings; J72 the four-tab homepage it switches to (its File tab's "Copy to", J29 its Transfer tab, whose Downloaded row opens the picture), with its "+" menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EasyHomepageJobsTest {

    /**
     * Restores the static easy-mode switch and clears the tapwait property after the test. Both
     * are process-wide and would otherwise carry over into later test classes that launch the app.
     */
    @After
    public void tearDown() {
        FunctionSwitch.APP_EASY_MODE = false;
        System.clearProperty("tapwait");
    }

    /**
     * Looks up the file list by id in whatever activity AppStart currently holds, so callers get
     * the list of the screen they last reached, including a tab page inside the homepage.
     */
    static AdapterView<?> list(AppStart start) {
        return start.current.findViewById(R.id.file_manager_file_list);
    }

    /**
     * Gathers the file names in adapter order, so that indexOf gives the position to click. The
     * adapter is fetched again on each pass. A missing adapter yields an empty list rather than an
     * exception, which keeps assertion messages readable. Every item is cast to FileNode.
     */
    static List<String> names(AppStart start) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list(start).getAdapter() != null && i < list(start).getAdapter().getCount(); i++) {
            names.add(((FileNode) list(start).getAdapter().getItem(i)).getmFileName());
        }
        return names;
    }

    @Test
    public void easyModeOpensEasyHomepageThenClassicHomepage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Auto backup is switched off in shared preferences before launch, so it is already off
        // when the app starts reading its settings.
        new SpUtils(app).putBoolean(Constant.AUTO_BACKUP, false);
        // The udisk folder serves as the device disk: after launch the file manager lists Docs
        // from it, and the copy later lands in its Box folder.
        File disk = new File(app.getFilesDir(), "udisk");
        File doc = new File(disk, "Docs/report.txt");
        doc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("text".getBytes());
        }
        try (FileOutputStream out = new FileOutputStream(new File(disk, "Docs/leaf.png"))) {
            // An 8x8 PNG makes leaf.png a real, decodable picture, which the photo preview opens
            // at the end of the test.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new File(disk, "Box").mkdirs();
        // A file on the phone's external storage gives the add-documents screen a Papers folder to
        // list in the last step.
        File paper = new File(Environment.getExternalStorageDirectory(), "Papers/plan.doc");
        paper.getParentFile().mkdirs();
        paper.createNewFile();
        // Easy mode is set before launch, because the assertion after the terms expects the easy
        // homepage to be the first screen.
        FunctionSwitch.APP_EASY_MODE = true;
        AppStart start = new AppStart();
        start.launch("virtual");
        start.tap("user_notice_bt");
        assertEquals(EasyHomepageActivity.class, start.current.getClass());
        // The easy homepage is kept so that later steps can return to it by assigning
        // start.current, without pressing back.
        Activity home = start.current;
        System.setProperty("tapwait", "4");

        start.tap("easy_homepage_filelist");
        assertEquals(EasyFileManagerActivity.class, start.current.getClass());
        assertTrue(names(start).toString(), names(start).contains("Docs"));
        // Clicking the Docs row opens the folder, and run(3000) lets the new listing load before
        // the names are read again.
        list(start).performItemClick(null, names(start).indexOf("Docs"), 0);
        start.run(3000);
        assertTrue(names(start).toString(), names(start).contains("report.txt"));
        // the edit bar (Share, Delete) shows only in edit mode
        assertFalse(start.current.findViewById(R.id.file_bottom_delete).isShown());
        // On this screen the top-bar right image switches on edit mode. On the easy homepage the
        // same id opens settings.
        start.tap("app_topbar_right_image");
        assertTrue(start.current.findViewById(R.id.file_bottom_delete).isShown());
        // In edit mode a click selects the row instead of opening it. Delete then asks for
        // confirmation, and the OK button removes the file both from the disk and from the list.
        list(start).performItemClick(null, names(start).indexOf("report.txt"), 0);
        start.tap("file_bottom_delete");
        start.tap("ui_base_button_ok");
        assertFalse(doc.exists());
        assertFalse(names(start).toString(), names(start).contains("report.txt"));

        start.current = home;
        start.tap("app_topbar_right_image");
        assertEquals(EasySettingActivity.class, start.current.getClass());

        start.current = home;
        // Switching modes finishes the easy homepage, as the isFinishing check shows, so the
        // tabbed homepage is left as the only homepage.
        start.tap("homepage_exchange_easy_complex");
        assertEquals(HomepageActivity.class, start.current.getClass());
        assertTrue(home.isFinishing());

        // its tabs show the pages they name; on the File tab a file is selected, copied to a device folder ("Copy to")
        // and downloaded to the phone, and J29: the Transfer tab's Downloaded list shows it
        HomepageActivity classic = (HomepageActivity) start.current;
        // Gives the app's sdcard path StatFs figures of 50000 free blocks out of 100000, ahead of
        // the copy to the phone.
        ShadowStatFs.registerStats(AppPathInfo.app_sdcard, 100000, 50000, 50000);
        ViewPager pages = (ViewPager) classic.findViewById(R.id.app_homepage_viewpager);
        // The pages are read straight from the pager adapter: page 0 holds the file manager view
        // and page 1 the camera backup view.
        assertTrue(((HomePageFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0)).mFuncView instanceof FileManagerView);
        assertTrue(((HomePageFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(1)).mFuncView instanceof CameraBackupView);
        list(start).performItemClick(null, names(start).indexOf("Docs"), 0);
        start.run(3000);
        // The long-click listener is called directly because performItemClick only sends short
        // clicks. The long click turns on edit mode with the picture selected.
        list(start).getOnItemLongClickListener().onItemLongClick(list(start), null, names(start).indexOf("leaf.png"), 0);
        start.run(1000);
        assertTrue(classic.ismIsEditMode());
        // The first pass (false) copies the picture to a device folder and the second (true)
        // downloads it to the phone. Each pass re-enters edit mode and re-selects leaf.png only
        // when they are off, so neither pass depends on what the one before left behind.
        for (boolean toPhone : new boolean[] {false, true}) {
            start.current = classic;
            if (!classic.ismIsEditMode()) {
                start.tap("app_topbar_right_image");
            }
            if (!((FileNode) list(start).getAdapter().getItem(names(start).indexOf("leaf.png"))).ismFileIsSelected()) {
                list(start).performItemClick(null, names(start).indexOf("leaf.png"), 0);
            }
            start.tap("file_bottom_download");
            ((RadioButton) ShadowDialog.getLatestDialog().findViewById(toPhone ? R.id.remove_music_not_delete : R.id.remove_music_delete)).setChecked(true);
            start.tap("ui_base_button_ok");
            if (!toPhone) {
                // For a device folder, a folder picker opens. The Box row is found by name,
                // clicked, and then confirmed with the ensure button.
                ListView folders = (ListView) start.current.findViewById(R.id.app_select_path_list);
                for (int i = 0; i < folders.getAdapter().getCount(); i++) {
                    if ("Box".equals(((FileNode) folders.getAdapter().getItem(i)).getmFileName())) {
                        folders.performItemClick(null, i, 0);
                    }
                }
                start.run(1500);
                start.tap("app_select_path_ensure");
                Activity select = start.current;
                start.current = classic;
                // Robolectric does not pass an activity result back by itself, so the picker's
                // result code and intent are handed to the homepage here. run(4000) then gives the
                // copy time to finish.
                shadowOf(classic).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
                start.run(4000);
            }
            // Both destinations end on the copy progress screen.
            assertEquals(ShowCopyFileActivity.class, start.current.getClass());
        }
        // The picture now exists both in the disk's Box folder and in the phone's transfer
        // download folder.
        assertTrue(new File(disk, "Box/leaf.png").isFile());
        assertTrue(new File(AppPathInfo.getTransferDownloadPath(), "leaf.png").isFile());
        start.current = classic;
        start.tap("app_homepage_transfer");
        start.tap("app_transfer_download");
        // the Downloaded list shows the picture, and a tap on its row opens it from the phone's download folder
        TransferViewTest.tapRow(start, classic, TransferDownloadFragment.class, "leaf.png");
        assertEquals(PhotoPreviewActivity.class, start.current.getClass());
        // The preview's texts must include the file name followed by its position, 1 of 1.
        assertTrue(start.describe(), AppStart.texts(start.current.getWindow().getDecorView()).contains("leaf.png (1/1)"));

        // the "+" button spreads its items over the screen; item 3 adds documents
        start.current = classic;
        // The last child added to the content root is taken as the opened sector menu.
        start.tap("app_homepage_add");
        ViewGroup content = (ViewGroup) start.current.findViewById(android.R.id.content);
        ViewGroup sector = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // This pause runs in real time, not on the Robolectric clock, so the spreading items have
        // wall-clock time before the click.
        Thread.sleep(600);
        // Item 3 is at child index 2 because child indices count from zero.
        sector.getChildAt(3 - 1).performClick();
        start.run(4000);
        assertEquals(AddFileListActivity.class, start.current.getClass());
        // Papers appears because the add screen lists the phone storage where plan.doc was placed.
        assertTrue(start.describe(), AppStart.texts(start.current.getWindow().getDecorView()).contains("Papers"));
    }
}
