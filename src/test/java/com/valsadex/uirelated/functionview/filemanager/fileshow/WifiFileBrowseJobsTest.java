/*
 * Drives the Files tab against a WiFi disk served from a temporary folder, checking through
 * HomeSteps the listed names, the title, toasts and the folder on the host file system after each
 * step. Browsing down two levels and back, creating a folder and deleting it all run in one test,
 * so each step starts from the folder the previous one left open.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import static com.valsadex.uirelated.functionview.filemanager.fileshow.HomeSteps.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.boxcube.universalstorage.R;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** J13, J16 and J18 on the WiFi disk stand-in: browse its folders, make and delete one, from the Files tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiFileBrowseJobsTest {
    private final HomeSteps s = new HomeSteps();

    @Test
    public void browseTheWifiDisk() throws Exception {
        File disk = Files.createTempDirectory("wifidisk").toFile();
        write(new File(disk, "Docs/a.txt"), "hello");
        write(new File(disk, "Docs/Sub/inner.txt"), "in");
        // The property is set before launch so that the started app browses this folder.
        System.setProperty("wifi.disk", disk.getPath());
        s.launch("wifi", false);
        s.home.findViewById(R.id.app_homepage_file).performClick();
        s.settle();

        assertEquals("J13 root", Arrays.asList("Docs"), s.names());
        s.open("Docs");
        // The count in the title is the two entries of Docs, Sub and a.txt, which list with the
        // folder first.
        assertEquals("J13 into", "Docs( 2 )", s.title());
        assertEquals(Arrays.asList("Sub", "a.txt"), s.names());
        s.open("Sub");
        assertEquals(Arrays.asList("inner.txt"), s.names());
        s.back();
        assertEquals("J13 back", Arrays.asList("Sub", "a.txt"), s.names());

        s.tap(1, "file_tool_creat");
        s.enterName("New1");
        assertEquals("J16", s.text(R.string.File_Operate_Create_Folder_Successfully), s.toast());
        assertTrue(s.names().contains("New1"));
        // The folder is checked on the host directory too, not only in the list.
        assertTrue(new File(disk, "Docs/New1").isDirectory());

        s.select("New1");
        s.tap(1, "file_bottom_delete");
        s.tapDialog("ui_base_button_ok");
        assertEquals("J18", s.text(R.string.File_Operate_Delete_Successfully), s.toast());
        assertEquals(Arrays.asList("Sub", "a.txt"), s.names());
        assertTrue(!new File(disk, "Docs/New1").exists());
        s.tap(1, "app_topbar_right_text");

        // Leaves Docs straight back to the top level, which holds only Docs.
        s.tap(1, "file_tool_root");
        assertEquals("J13 root button", Arrays.asList("Docs"), s.names());
    }
}
