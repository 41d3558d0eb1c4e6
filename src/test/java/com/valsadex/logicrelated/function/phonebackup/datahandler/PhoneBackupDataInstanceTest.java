/*
 * Seeds three photos through the AlbumBackupTest and UploadJobsTest helpers, sets device type 1
 * and serial SN1, loads the photos through the PhoneBackupDataInstance singleton, and saves one
 * backup record per photo. It then splits the photos into backed-up and not backed-up for the
 * backup path /card0 and builds the album list. Finally it checks which photos and albums land
 * where, and that only the first album is selected.
 */
package com.valsadex.logicrelated.function.phonebackup.datahandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumBackupTest;
import com.valsadex.uirelated.functionview.filemanager.addupload.UploadJobsTest;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rule the Album tab (J30) rests on: a photo is backed up when a record of this device and backup disk matches it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBackupDataInstanceTest {

    @Test
    public void photoCountsAsBackedUpOnlyWhenItsRecordMatchesAndCameraAlbumComesFirst() throws Exception {
        // The Trip photo is added first, yet the Camera album is still expected to come first
        // below.
        AlbumBackupTest.photo("Pictures/Trip", "c.jpg", 300);
        AlbumBackupTest.photo("DCIM/Camera", "a.jpg", 100);
        AlbumBackupTest.photo("DCIM/Camera", "b.jpg", 200);
        Robolectric.setupContentProvider(UploadJobsTest.MediaProvider.class, MediaStore.AUTHORITY);
        FunctionSwitch.CURRENT_DEVICE_TYPE = 1;
        // The records saved below carry serial SN1, matching the serial set here.
        FunctionSwitch.CURRENT_DEVICE_SN = "SN1";
        PhoneBackupDataInstance data = PhoneBackupDataInstance.getInstance();
        data.getAllPicData(RuntimeEnvironment.getApplication());
        for (FileNode photo : data.getmAllBackupData()) {
            // a.jpg backed up to /card0 as it is; b.jpg changed since (other size); c.jpg backed up to another disk
            PhoneBackupInfo record = new PhoneBackupInfo();
            record.setSn("SN1");
            record.setName(photo.getmFileName());
            // Only a.jpg matches in every field. b.jpg's size "1" differs from its real 200, and
            // c.jpg's path "/card1" differs from the "/card0" passed below.
            record.setSize(photo.getmFileName().equals("b.jpg") ? "1" : photo.getmFileSizeLong());
            // The time is stored as the string of the parsed file time, the same form the matching
            // compares.
            record.setTime("" + UtilTools.getPaserTime(photo.getmFileTime()));
            record.setDefaultpath(photo.getmFileName().equals("c.jpg") ? "/card1" : "/card0");
            record.setSourcePath(photo.getmFileDevPath());
            assertTrue(DataBaseManager.getInstance().getmBackupDataBaseManager().savePhoneBackupInfo(record));
        }

        data.distinguishBetweenIsBackup(null, "/card0");
        data.acceptAlbumBackupData();

        assertEquals(List.of("a.jpg"), names(data.getmHasBackupData()));
        // The photos without a backup are expected in the order c.jpg then b.jpg.
        assertEquals(List.of("c.jpg", "b.jpg"), names(data.getmNoBackupData()));
        assertEquals(List.of("Camera", "Trip"), names(data.getmNoBackupAlbumList()));
        // Only the first album, Camera, is expected to start selected.
        assertTrue(data.getmNoBackupAlbumList().get(0).ismFileIsSelected());
        assertFalse(data.getmNoBackupAlbumList().get(1).ismFileIsSelected());
    }

    /**
     * Maps nodes to their file names in list order, so the asserts above check both membership and
     * order.
     */
    static List<String> names(List<FileNode> nodes) {
        List<String> names = new ArrayList<>();
        for (FileNode node : nodes) {
            names.add(node.getmFileName());
        }
        return names;
    }
}
