/*
 * Each test gets its own temporary folder, whose path goes into "storage.disk" before the device
 * module is initialised with the virtual disk. Teardown destroys the module and clears the
 * property so the next test starts from nothing. One test checks that the disk info matches the
 * folder's capacity. The other uploads a local file through ValsadexFileManger, lists its folder
 * and downloads it again, comparing bytes and progress.
 */
package com.renvenix.filemanager.i4seasonfilemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jni.UStorageDeviceModule;
import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The storage device's file manager over the SDK stand-in's folder disk (the virtual disk). */
@RunWith(RobolectricTestRunner.class)
public class ValsadexFileMangerTest {
    /**
     * TemporaryFolder deletes its root after each test, so no files carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File disk;

    @Before
    public void setUp() throws Exception {
        disk = tmp.newFolder("disk");
        System.setProperty("storage.disk", disk.getPath());
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
    }

    @After
    public void tearDown() {
        // The module is torn down before the property is cleared, undoing setUp in reverse order.
        UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
        System.clearProperty("storage.disk");
    }

    @Test
    public void diskInfoIsTheFolderCapacity() {
        UsbDiskInfo info = new UsbDiskInfo();

        // getDiskInfo fills the passed info in place, and the test expects 0 back.
        assertEquals(0, ValsadexFileDevices.getDiskInfo(info, 0));
        assertEquals(disk.getTotalSpace(), info.getDiskAllSize());
        assertTrue(info.getDiskAvailSize() > 0 && info.getDiskAvailSize() <= info.getDiskAllSize());
        // Used space must be total minus free. For example, 100 total with 40 free gives 60 used.
        assertEquals(info.getDiskAllSize() - info.getDiskAvailSize(), info.getDiskUsedSize());
    }

    @Test
    public void writtenFileIsListedAndReadBack() throws Exception {
        ValsadexFileManger manager = new ValsadexFileManger(RuntimeEnvironment.getApplication());
        byte[] data = "hello storage device".getBytes(StandardCharsets.UTF_8);
        File local = tmp.newFile("a.txt");
        Files.write(local.toPath(), data);

        // The folder is created before the upload, so the write has a parent to go into.
        assertEquals(0, manager.createFile("/card0/docs", true, System.currentTimeMillis()));
        ProccessPointInfo upload = new ProccessPointInfo();
        assertEquals(0, manager.writeFileFromPath(local.getPath(), "/card0/docs/a.txt", 0, 0, upload));
        // Progress is expected to read 100 once the whole file has been written.
        assertEquals(100, upload.getProcess());

        // Lists the folder in ascending name order; only the uploaded file should be in it.
        List<FileInfo> list = manager.getFileListForPath("/card0/docs", 0, -1,
                Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType(), false);
        assertEquals(1, list.size());
        assertEquals("a.txt", list.get(0).getFileName());
        assertEquals("/card0/docs/a.txt", list.get(0).getFilePath());
        assertEquals(data.length, list.get(0).getFileSize());

        // The "back" folder is never created here, so the download itself must make the parent
        // directory for this to pass.
        File back = new File(tmp.getRoot(), "back/a.txt");
        ProccessPointInfo download = new ProccessPointInfo();
        assertEquals(0, manager.readFileFromPath("/card0/docs/a.txt", back.getPath(), 0, 0, download));
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));
        assertEquals(100, download.getProcess());
    }
}
