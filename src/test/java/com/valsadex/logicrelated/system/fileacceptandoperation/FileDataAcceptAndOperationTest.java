/*
 * Drives FileDataAcceptAndOperation over the phone's own files in two ways: listing a real folder
 * in a temporary directory, and listing all photos from a content provider registered under the
 * MediaStore authority. Each test creates files whose modification times are offsets from T0, runs
 * a query through the data-source handler and reads the list the delegate stores in received. The
 * folder test also checks that the same list reaches the node array manager and that the WebDAV
 * command handle's current folder follows the query. The photo test then groups the list by day
 * with selectHeadIdDay and reads the resulting time-tag map.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.ComparatorFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** The phone's files (device type 3) as the file, upload and album screens list them. */
@RunWith(RobolectricTestRunner.class)
public class FileDataAcceptAndOperationTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86400000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static final long T0 = 1600000000000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null if only the error callback fires, so the assertions then fail on a null list.
     */
    private List<FileNode> received;

    private final IExplorerManagerDelegate delegate = new IExplorerManagerDelegate() {
        // The list is copied, so later changes to the caller's list cannot alter what the
        // assertions read.
        public void acceptFileListDataSuccful(List<FileNode> fileList) { received = new ArrayList<>(fileList); }
        public void acceptFileListDataError(int failReason) { }
        public void operationSuccful(int operationTpye) { }
        public void operationError(int operationTpye, int failReason) { }
    };

    private File file(File dir, String name, long time) throws IOException {
        File f = new File(dir, name);
        // A name with a dot becomes an empty file, any other a directory: "Music" is a folder,
        // ".nomedia" a file.
        if (name.contains(".")) {
            f.createNewFile();
        } else {
            f.mkdir();
        }
        // Set after creation, because creating the entry stamps it with the current time.
        f.setLastModified(time);
        return f;
    }

    /** A phone folder opened with "newest first": hidden entries left out, time order as ComparatorFile. */
    @Test
    public void phoneFolderIsListedNewestFirst() throws IOException {
        File dir = tmp.newFolder("phone");
        file(dir, "old.txt", T0);
        file(dir, "Music", T0 - DAY);
        File photo = file(dir, "new.jpg", T0 + DAY);
        // The newest entry of all, so it would come first if hidden entries were listed; the
        // expected names leave it out.
        file(dir, ".nomedia", T0 + 2 * DAY);

        FileDataAcceptAndOperation op = new FileDataAcceptAndOperation(delegate, 3, DataContants.FILE_FOLDER_TYPE);
        op.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(dir.getPath(), DataContants.SSS_SORT_TIME_DOWN, false);

        List<String> names = new ArrayList<>();
        for (FileNode n : received) names.add(n.getmFileName());
        // Times descend as new.jpg (T0 + DAY), old.txt (T0), Music (T0 − DAY).
        assertEquals(List.of("new.jpg", "old.txt", "Music"), names);
        List<FileNode> byComparator = new ArrayList<>(received);
        Collections.sort(byComparator, new ComparatorFile());
        // Re-sorting a copy with ComparatorFile must leave the order unchanged, so the listing
        // agrees with that comparator.
        assertEquals(byComparator, received);

        FileNode first = received.get(0);
        assertTrue(first.isLocal() && first.isFile());
        assertEquals(photo.getPath(), first.getmFileDevPath());
        FileNode folder = received.get(2);
        assertFalse(folder.isFile());
        assertEquals(5, folder.getmFileTypeMarked());
        // what the screen shows, and where a new folder would go
        assertEquals(received, op.getmFileNodeArrayManager().getmFileList());
        // The command handle's current folder becomes the queried path, which is where a folder
        // created next would go.
        assertEquals(dir.getPath(), op.getmFileListWebDavCommandHandle().getmCurFolderPath());
        assertFalse(op.getmFileListDataSourceHandler().isRootDir());
    }

    /** Phone photos for upload: newest first whatever the chosen sort, grouped by day for the time line. */
    @Test
    public void phonePhotosFormDayGroupsNewestFirst() throws IOException {
        File dir = tmp.newFolder("DCIM");
        String a = file(dir, "a.jpg", T0).getPath();
        String b = file(dir, "b.jpg", T0 + 2 * DAY).getPath();
        String c = file(dir, "c.jpg", T0 + 2 * DAY + 60000).getPath();
        // The provider returns rows as a, c, b, so the expected order cannot come from the query
        // order.
        MediaProvider.paths = List.of(a, c, b);
        // Registered before the query so that the MediaStore lookup reaches this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        FileDataAcceptAndOperation op = new FileDataAcceptAndOperation(delegate, 3, DataContants.PHOTO_TYPE);
        op.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath2All("", DataContants.SSS_SORT_NAME_UP, false);

        List<String> names = new ArrayList<>();
        for (FileNode n : received) names.add(n.getmFileName());
        // Name ascending would give a, b, c; instead times descend as c (T0 + 2 days + 60 s), b
        // (T0 + 2 days), a (T0).
        assertEquals(List.of("c.jpg", "b.jpg", "a.jpg"), names);
        assertEquals(1, received.get(0).getmFileTypeMarked());

        op.getmFileNodeArrayManager().selectHeadIdDay();
        // The test reads the map's values in iteration order and expects the newest day first.
        List<LinkedList<FileNode>> days = new ArrayList<>(op.getmFileNodeArrayManager().getTimeTagArrays().values());
        assertEquals(2, days.size());
        // b and c lie 60 s apart and share a group; a, two days older, forms the second group
        // alone.
        assertEquals(2, days.get(0).size());
        assertEquals("a.jpg", days.get(1).getFirst().getmFileName());
    }

    /** Stands in for the phone's media store: the image table holds the given paths. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the provider instance the framework creates can read the paths set by the test
         * before registration.
         */
        static List<String> paths;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // Only the external image URI gets rows; any other query gets an empty cursor with the
            // same DATA column.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (String p : paths) cursor.addRow(new Object[]{p});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
