/*
 * Runs the Files tab's file operations in one start, in a fixed order over shared disk state. It
 * writes a Docs folder, an empty Sub folder and a Sort folder of three files with different names,
 * types and sizes, then launches and opens the Files tab. Sorting is checked first in Sort. The
 * remaining steps run inside Docs. The rename turns a.txt into c.txt, and that file is then copied
 * to the device, downloaded to the phone, shared and searched. Each later step therefore depends
 * on the rename having succeeded.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import static com.valsadex.uirelated.functionview.filemanager.fileshow.HomeSteps.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.filemanager.searchfile.SearchFileActivity;
import com.valsadex.uirelated.functionview.filemanager.selectpath.SelectPathActivity;
import com.valsadex.uirelated.functionview.filemanager.transfer.ShowCopyFileActivity;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs J16-J22 and J26 on the virtual disk, from the start through the Files tab (one start). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileOperationJobsTest {
    /**
     * A fresh helper per test instance. The disk it returns is written before launch.
     */
    private final HomeSteps s = new HomeSteps();

    @Test
    public void fileOperationsOfTheFilesTab() throws Exception {
        write(new File(s.disk(), "Docs/a.txt"), "hello");
        new File(s.disk(), "Docs/Sub").mkdirs();
        // The file sizes are chosen for the size sort: b_small.txt is 1 byte, c.doc is 2 bytes and
        // a_big.txt is 23 bytes. Sorting by size up therefore gives b_small.txt, c.doc, a_big.txt.
        write(new File(s.disk(), "Sort/b_small.txt"), "b");
        write(new File(s.disk(), "Sort/a_big.txt"), "a big file of some size");
        write(new File(s.disk(), "Sort/c.doc"), "cc");
        s.launch(false);
        s.home.findViewById(R.id.app_homepage_file).performClick();
        s.settle();

        // sortList leaves the list inside Sort, so the root button is needed before Docs can be
        // opened.
        sortList();
        s.tap(1, "file_tool_root");
        s.open("Docs");
        createFolder();
        rename();
        delete();
        copyToAnotherFolder();
        downloadToPhone();
        share();
        search();
    }

    /** J19: by name up and down, by type, by size; the choice is kept. */
    private void sortList() throws Exception {
        s.open("Sort");
        s.tap(1, "file_tool_sort");
        s.tapDialog("sort_name_up");
        assertEquals("J19 name up", Arrays.asList("a_big.txt", "b_small.txt", "c.doc"), s.names());
        s.tap(1, "file_tool_sort");
        s.tapDialog("sort_name_down");
        assertEquals("J19 name down", Arrays.asList("c.doc", "b_small.txt", "a_big.txt"), s.names());
        s.tap(1, "file_tool_sort");
        s.tapDialog("sort_type_up");
        // By type, c.doc comes before the .txt files, and the two .txt files keep their name
        // order.
        assertEquals("J19 type up", Arrays.asList("c.doc", "a_big.txt", "b_small.txt"), s.names());
        s.tap(1, "file_tool_sort");
        s.tapDialog("sort_size_up");
        assertEquals("J19 size up", Arrays.asList("b_small.txt", "c.doc", "a_big.txt"), s.names());
        // The last sort picked, size up, is the one stored in the preferences under
        // SAVW_SORT_MODE.
        assertEquals(207, new SpUtils(s.app).getInt(Constant.SAVW_SORT_MODE, 0));
    }

    /** J16: an empty name or one in use is refused with its message; a new name makes the folder. */
    private void createFolder() throws Exception {
        // Three names are tried in turn: an empty one, Sub, which already exists in Docs, and
        // New1, which is new.
        s.tap(1, "file_tool_creat");
        s.enterName("");
        assertEquals("J16 empty", s.text(R.string.File_Operate_FileName_Not_Empty), s.toast());
        s.enterName("Sub");
        assertEquals("J16 in use", s.text(R.string.KHTransfer_Error_ExistHandle), s.toast());
        s.enterName("New1");
        assertEquals("J16", s.text(R.string.File_Operate_Create_Folder_Successfully), s.toast());
        // Creating a folder must not also show the delete success message.
        assertFalse("J16 no delete toast", ShadowToast.showedToast(s.text(R.string.File_Operate_Delete_Successfully)));
        assertTrue(s.names().contains("New1"));
        assertTrue(new File(s.disk(), "Docs/New1").isDirectory());
    }

    /** J17: rename the one selected file, keeping its extension. */
    private void rename() throws Exception {
        s.longPress("a.txt");
        s.select("a.txt");
        s.tap(1, "file_bottom_more");
        s.tapDialog("more_action_bar_rename");
        // Only the base name "c" is entered, and the file comes out as c.txt because the .txt
        // extension is kept.
        s.enterName("c");
        assertEquals("J17", s.text(R.string.File_Operate_Rename_Success), s.toast());
        assertTrue(s.names().contains("c.txt"));
        assertTrue(new File(s.disk(), "Docs/c.txt").isFile());
        assertFalse(new File(s.disk(), "Docs/a.txt").exists());
        s.tap(1, "app_topbar_right_text");
    }

    /** J18: delete after the question. */
    private void delete() throws Exception {
        // New1 was made in createFolder, so this step depends on it.
        s.select("New1");
        s.tap(1, "file_bottom_delete");
        s.tapDialog("ui_base_button_ok");
        assertEquals("J18", s.text(R.string.File_Operate_Delete_Successfully), s.toast());
        assertFalse(s.names().contains("New1"));
        assertFalse(new File(s.disk(), "Docs/New1").exists());
        s.tap(1, "app_topbar_right_text");
    }

    /** J20: Copy to, the device, a folder picked on the path screen; the copy screen shows it there. */
    private void copyToAnotherFolder() throws Exception {
        s.select("c.txt");
        s.tap(1, "file_bottom_download");
        // In this dialog the remove_music_delete option leads to the device's path screen.
        // downloadToPhone picks the other option and gets the phone instead.
        s.check("remove_music_delete");
        s.tapDialog("ui_base_button_ok");
        assertEquals("J20 path screen", SelectPathActivity.class, s.start.current.getClass());
        ListView folders = s.start.current.findViewById(R.id.app_select_path_list);
        // Clicks every row whose FileNode name is Sort. The clicks only record the pick, and
        // ensure is tapped afterwards.
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if ("Sort".equals(((FileNode) folders.getAdapter().getItem(i)).getmFileName())) {
                folders.performItemClick(null, i, 0);
            }
        }
        s.settle();
        s.start.tap("app_select_path_ensure");
        // The path screen's result is handed back before the copy screen is checked.
        s.returnResult();
        assertEquals("J20 result screen", ShowCopyFileActivity.class, s.start.current.getClass());
        assertTrue(AppStart.texts(s.start.current.getWindow().getDecorView()).contains("c.txt"));
        // The copy holds the text of the renamed a.txt, and the source stays in Docs.
        assertEquals("hello", read(new File(s.disk(), "Sort/c.txt")));
        assertTrue(new File(s.disk(), "Docs/c.txt").isFile());
        s.back();
    }

    /** J21: Copy to, the phone: a full phone says so; else into the app's download folder. */
    private void downloadToPhone() throws Exception {
        // Registers 100000 blocks with zero free and zero available for the phone's storage, so
        // the copy meets a full phone.
        ShadowStatFs.registerStats(AppPathInfo.app_sdcard, 100000, 0, 0);
        s.select("c.txt");
        s.tap(1, "file_bottom_download");
        s.check("remove_music_not_delete");
        s.tapDialog("ui_base_button_ok");
        assertTrue("J21 full phone", s.dialogTexts("ui_base_button_ok").contains(s.text(R.string.Transfer_File_Disk_Space_Not_Enough)));
        // Confirming the space warning ends in a failure message, and no file reaches the download
        // folder.
        s.tapDialog("ui_base_button_ok");
        assertEquals(s.text(R.string.ui_operation_failed), s.toast());
        assertFalse(new File(AppPathInfo.getTransferDownloadPath(), "c.txt").exists());
        // The same storage now has 50000 free and 50000 available blocks, so the retry can go
        // through.
        ShadowStatFs.registerStats(AppPathInfo.app_sdcard, 100000, 50000, 50000);

        s.select("c.txt");
        s.tap(1, "file_bottom_download");
        s.check("remove_music_not_delete");
        s.tapDialog("ui_base_button_ok");
        assertEquals("J21 result screen", ShowCopyFileActivity.class, s.start.current.getClass());
        assertEquals("hello", read(new File(AppPathInfo.getTransferDownloadPath(), "c.txt")));
        s.back();
    }

    /** J22: a device file is fetched to the phone and offered to the phone's share apps. */
    private void share() throws Exception {
        s.select("c.txt");
        // The share button is clicked on its view directly, and the next intent sent out of the
        // app is taken for checking.
        s.view(1, "file_bottom_share").performClick();
        Intent chooser = s.nextOutsideIntent();
        assertEquals("J22", Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared stream comes from a copy fetched into the temporary transfer download folder.
        assertEquals("hello", read(new File(AppPathInfo.getTempTransferDownloadPath(), "c.txt")));
        s.tap(1, "app_topbar_right_text");
    }

    /**
     * J26: the search button opens the search of this folder; searches are kept as history, which can be cleared; a
     * second search on the screen lists only its own results.
     */
    private void search() throws Exception {
        s.tap(1, "iv_toobar_action_search");
        assertEquals("J26", SearchFileActivity.class, s.start.current.getClass());
        // The key "c.t" matches only c.txt. Results are given as device paths under /card0.
        assertEquals("J26 found", Arrays.asList("/card0/Docs/c.txt"), found("c.t"));
        s.back();
        s.tap(1, "iv_toobar_action_search");
        assertTrue("J26 history", AppStart.texts(s.start.current.getWindow().getDecorView()).contains("c.t"));
        ListView history = s.start.current.findViewById(R.id.search_history_list);
        // Deletes the first history entry through the delete button in its row view. With only
        // "c.t" kept, the list becomes empty.
        history.getAdapter().getView(0, null, history).findViewById(R.id.search_history_item_delete).performClick();
        assertTrue("J26 one deleted", AppStart.texts(s.start.current.getWindow().getDecorView())
                .contains(s.text(R.string.Search_History_Empty)));
        ((SearchView) s.start.current.findViewById(R.id.action_search_file)).setQuery("c", true);
        s.back();
        s.tap(1, "iv_toobar_action_search");
        s.start.tap("search_history_delete");
        assertTrue("J26 all cleared", AppStart.texts(s.start.current.getWindow().getDecorView())
                .contains(s.text(R.string.Search_History_Empty)));
        assertFalse("J26 no history title beside it", AppStart.texts(s.start.current.getWindow().getDecorView())
                .contains(s.text(R.string.Search_History_Lable)));
        // Runs a first search so the next one can show that its results replace the earlier ones.
        found("c.t");
        // Only Sub matches, and c.txt from the search before is not carried over.
        assertEquals("J26 second search", Arrays.asList("/card0/Docs/Sub"), found("Sub"));
    }

    /** Searches the key on the search screen; the device paths found. */
    private List<String> found(String key) throws Exception {
        ((SearchView) s.start.current.findViewById(R.id.action_search_file)).setQuery(key, true);
        s.settle();
        // Reads the search screen's private fileDataAcceptAndOperation field by reflection and
        // collects each node's device path in list order.
        FileDataAcceptAndOperation found = ReflectionHelpers.getField(s.start.current, "fileDataAcceptAndOperation");
        List<String> paths = new ArrayList<>();
        for (FileNode node : found.getmFileNodeArrayManager().getmFileList()) {
            paths.add(node.getmFileDevPath());
        }
        return paths;
    }

    /**
     * Reads the whole file as UTF-8 text.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
