/*
 * Fills one virtual disk with nested folders for browsing, 55 small files for paging, a real JPEG,
 * text files named as music, video and PDF, and one file in the phone's download folder. It then
 * launches once and opens the Files tab. Six job steps run in a fixed order and share the app
 * state they leave behind. recentFiles expects the three files opened by openFiles. The file
 * Docs/a.txt is deleted in quickAccessLinks, so later steps no longer see it. Most steps end by
 * going back to the root or to the list they started from, so the next one begins on a known
 * screen.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import static com.valsadex.uirelated.functionview.filemanager.fileshow.HomeSteps.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.PopupWindow;

import com.boxcube.universalstorage.R;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.photoplay.PhotoPreviewActivity;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Jobs J13-J15 and J23-J25 on the virtual disk, from the start through the Files tab (one start). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileBrowseJobsTest {
    /**
     * A fresh helper per test instance. The disk it returns is written to before the app is
     * launched.
     */
    private final HomeSteps s = new HomeSteps();

    @Test
    public void browseOpenAndListsOfTheFilesTab() throws Exception {
        File disk = s.disk();
        write(new File(disk, "Docs/a.txt"), "hello");
        write(new File(disk, "Docs/Sub/inner.txt"), "in");
        // The %02d format gives f00 to f54, which is five more than the 50 the first page shows,
        // so loading more adds exactly five.
        for (int i = 0; i < 55; i++) {
            write(new File(disk, String.format("Many/f%02d.txt", i)), "x");
        }
        new File(disk, "Media").mkdirs();
        // Unlike the other media files, the photo is a real 8x8 JPEG encoded through
        // Bitmap.compress at quality 90.
        try (FileOutputStream out = new FileOutputStream(new File(disk, "Media/p1.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        write(new File(disk, "Media/s1.mp3"), "not really music");
        write(new File(disk, "Media/v1.mp4"), "not really video");
        write(new File(disk, "Media/d1.pdf"), "%PDF");
        // The only file put in the phone's download folder, which is why phoneDownloads expects a
        // count of one.
        write(new File(AppPathInfo.getTransferDownloadPath(), "got.txt"), "got");
        s.launch(false);
        // All steps below start in the Files tab, which is reached by clicking its button on the
        // homepage.
        s.home.findViewById(R.id.app_homepage_file).performClick();
        s.settle();

        // The order matters: recentFiles needs the files opened by openFiles, and later steps see
        // the disk after quickAccessLinks has deleted Docs/a.txt.
        browseFolders();
        openFiles();
        quickAccessLinks();
        recentFiles();
        phoneDownloads();
        categories();
    }

    /** J13: into a folder, back, to the root, refresh, load more. */
    private void browseFolders() throws Exception {
        // containsAll lets other root entries exist without failing the check.
        assertTrue("J13 root " + s.names(), s.names().containsAll(Arrays.asList("Docs", "Many", "Media")));
        // J14: the edit bar starts hidden, so the title's category popup opens before edit mode was ever entered
        s.tap(1, "app_topbar_left_text2");
        PopupWindow popup = shadowOf((Application) s.app).getLatestPopupWindow();
        assertTrue("J14 category popup", popup != null && popup.isShowing());
        popup.dismiss();
        s.open("Docs");
        // The title shows the folder name and its entry count: Sub and a.txt make 2.
        assertEquals("J13 into", "Docs( 2 )", s.title());
        // The names are sorted before comparing, so the check does not depend on the list's own
        // order.
        assertEquals(Arrays.asList("Sub", "a.txt"), sorted(s.names()));
        s.open("Sub");
        assertEquals(Arrays.asList("inner.txt"), s.names());
        s.back();
        assertEquals("J13 back", Arrays.asList("Sub", "a.txt"), sorted(s.names()));
        // new.txt is written while Docs is on screen, and the check after the refresh expects it
        // to show up.
        write(new File(s.disk(), "Docs/new.txt"), "new");
        s.pull(true);
        assertTrue("J13 refresh " + s.names(), s.names().contains("new.txt"));
        s.open("Sub");
        s.tap(1, "file_tool_root");
        assertTrue("J13 root button " + s.names(), s.names().containsAll(Arrays.asList("Docs", "Many", "Media")));
        s.open("Many");
        // Many holds 55 files, so the first page stops at 50 and loading more brings the count to
        // 55.
        assertEquals("J13 first page", 50, s.names().size());
        s.pull(false);
        assertEquals("J13 load more", 55, s.names().size());
        // Going back to the root lets openFiles start from it.
        s.tap(1, "file_tool_root");
    }

    /** J15: a photo opens in the viewer, music in the player, a document goes to a phone app. */
    private void openFiles() throws Exception {
        s.open("Media");
        s.open("p1.jpg");
        assertEquals("J15 photo", PhotoPreviewActivity.class, s.start.current.getClass());
        s.back();
        s.open("s1.mp3");
        assertEquals("J15 music", AudioPlayerActivity.class, s.start.current.getClass());
        s.back();
        // The PDF goes to a phone app through a chooser wrapping a VIEW intent of type
        // application/pdf. A copy must first land in the temporary transfer download folder.
        Intent chooser = s.openOutside("d1.pdf");
        assertEquals("J15 document", Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(new File(AppPathInfo.getTempTransferDownloadPath(), "d1.pdf").isFile());
        s.tap(1, "file_tool_root");
    }

    /** J23: pin a folder and a file, open them from Quick access, a vanished one is dropped, unpin. */
    private void quickAccessLinks() throws Exception {
        s.open("Docs");
        // A long press starts selection, and both entries are then ticked so one Quick access
        // action pins the folder and the file together.
        s.longPress("a.txt");
        s.select("Sub", "a.txt");
        s.tap(1, "file_bottom_more");
        s.tapDialog("more_action_bar_quick_access");
        assertEquals("J23 pinned", s.text(R.string.ui_operation_successful), s.toast());
        s.tap(1, "app_topbar_right_text");
        s.tap(1, "file_tool_root");

        s.category(FileManagerView.QULICK_LINK);
        // The count 2 is the pinned folder and the pinned file.
        assertEquals("J23 list", s.text(R.string.App_Label_Quick_Access) + "( 2 )", s.title());
        assertEquals(Arrays.asList("Sub", "a.txt"), sorted(s.names()));
        s.open("Sub");
        assertEquals("J23 open folder", Arrays.asList("inner.txt"), s.names());
        // The left top bar image leads back from the pinned folder to the Quick access list.
        s.tap(1, "app_topbar_left_image");
        // The file is deleted on disk behind the app. Opening its pin then shows File_Not_Exist
        // and drops the link, leaving only Sub.
        assertTrue(new File(s.disk(), "Docs/a.txt").delete());
        s.open("a.txt");
        assertEquals("J23 vanished", s.text(R.string.File_Not_Exist), s.toast());
        assertEquals(Arrays.asList("Sub"), s.names());
        s.select("Sub");
        s.tap(1, "file_bottom_delete");
        // This option removes only the pin. The check after it shows that Docs/Sub is still on the
        // disk.
        s.check("remove_music_not_delete");
        s.tapDialog("ui_base_button_ok");
        assertEquals("J23 unpinned", Arrays.asList(), s.names());
        assertTrue("J23 the folder stays", new File(s.disk(), "Docs/Sub").isDirectory());
        s.tap(1, "app_topbar_right_text");
        s.tap(1, "app_topbar_left_image");
    }

    /** J24: files opened on the device are listed under Recent; clearing a record keeps the file. */
    private void recentFiles() throws Exception {
        s.category(FileManagerView.RECENT);
        // Expects the photo, music and PDF opened in openFiles.
        assertTrue("J24 " + s.names(), s.names().containsAll(Arrays.asList("p1.jpg", "s1.mp3", "d1.pdf")));
        s.select("d1.pdf");
        s.tap(1, "file_bottom_delete");
        // As with Quick access, this option clears the record, while Media/d1.pdf stays on the
        // disk.
        s.check("remove_music_not_delete");
        s.tapDialog("ui_base_button_ok");
        assertFalse("J24 cleared", s.names().contains("d1.pdf"));
        assertTrue(new File(s.disk(), "Media/d1.pdf").isFile());
        s.tap(1, "app_topbar_right_text");
        s.tap(1, "app_topbar_left_image");
    }

    /** J25: the phone's download folder. */
    private void phoneDownloads() throws Exception {
        s.category(FileManagerView.DOWNLOAD);
        // The count of one is got.txt, the only file written to the download folder.
        assertEquals("J25", s.text(R.string.File_Bottombar_Label_Dowload) + "( 1 )", s.title());
        assertEquals(Arrays.asList("got.txt"), s.names());
        s.tap(1, "app_topbar_left_image");
    }

    /** J14: the Main tab's photo, video, music and document entries show the disk's files of that kind. */
    private void categories() throws Exception {
        // Grid positions 0 to 3 are photos, videos, music and documents, in that order.
        android.widget.GridView grid = s.view(0, "complex_homepage_function_gridview");
        grid.performItemClick(null, 0, 0);
        s.settle();
        // Only Media/p1.jpg is a photo, so the count is one.
        assertEquals("J14 photos", s.text(R.string.Add_Actionbar_Label_Photo) + "( 1 )", s.title());
        grid.performItemClick(null, 1, 0);
        s.settle();
        assertEquals("J14 videos", Arrays.asList("v1.mp4"), s.names());
        grid.performItemClick(null, 2, 0);
        s.settle();
        assertEquals("J14 music", Arrays.asList("s1.mp3"), s.names());
        grid.performItemClick(null, 3, 0);
        s.settle();
        // The 55 files in Many plus the remaining .txt files and d1.pdf come to more than 50, so
        // only the first page of 50 is listed.
        assertEquals("J14 documents, a page of them", 50, s.names().size());
        // Each listed name must be a .txt or .pdf file; the .jpg, .mp3 and .mp4 files must not
        // appear.
        for (String name : s.names()) {
            assertTrue("J14 documents " + name, name.endsWith(".txt") || name.endsWith(".pdf"));
        }
    }

    /**
     * Sorts a copy, so the list passed in is left unchanged. Uppercase letters sort before
     * lowercase, so "Sub" comes before "a.txt".
     */
    private static java.util.List<String> sorted(java.util.List<String> names) {
        java.util.List<String> copy = new java.util.ArrayList<>(names);
        java.util.Collections.sort(copy);
        return copy;
    }
}
