package com.valsadex.uirelated.functionview.filemanager.addupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.filemanager.selectpath.SelectPathActivity;
import com.valsadex.uirelated.functionview.filemanager.transfer.ShowCopyFileActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.fragment.HomePageFragment;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J27: the phone's photos, videos, music and documents uploaded to a device folder chosen by folder or from the history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadJobsTest {

    @Test
    public void phoneFilesGoToTheFolderChosenByFolderOrFromHistory() throws Exception {
        AppStart start = startHomepage();
        File disk = new File(start.current.getFilesDir(), "udisk");
        new File(disk, "Photos").mkdirs();
        new File(disk, "Videos").mkdirs();
        MediaProvider.images.add(phoneFile("DCIM/a.jpg").getPath());
        MediaProvider.videos.add(phoneFile("Movies/v.mp4").getPath());
        MediaProvider.audios.add(phoneFile("Music/m.mp3").getPath());
        phoneFile("Documents/d.txt");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        clickUpload(start);
        Activity types = start.current;
        // photo: a day header fills the first grid row, the photo is the next cell; the folder is chosen on the device
        start.tap("upload_photo");
        GridView grid = (GridView) start.current.findViewById(R.id.dlna_list_time_line);
        // no destination yet and no history: nothing to upload to
        assertFalse(start.current.findViewById(R.id.select_history_path).isEnabled());
        start.tap("dlna_list_time_line:" + grid.getNumColumns());
        assertFalse(start.current.findViewById(R.id.select_path_action).isEnabled());
        chooseFolder(start, "Photos");
        assertTrue(start.current.findViewById(R.id.select_path_action).isEnabled());
        upload(start);
        assertEquals(ShowCopyFileActivity.class, start.current.getClass());
        assertTrue(AppStart.texts(start.current.getWindow().getDecorView()).contains("a.jpg"));
        back(start, types);

        // video: to another folder chosen the same way
        start.tap("upload_video");
        start.tap("file_list_lv:0");
        chooseFolder(start, "Videos");
        upload(start);
        back(start, types);

        // music: the destination picked from the history of the device's upload folders
        start.tap("upload_audio");
        start.tap("file_list_lv:0");
        start.tap("select_history_path");
        tapText(start, "transfer_history_path_list", "/card0/Photos");
        upload(start);
        back(start, types);

        // document: browsed in the phone's folders, a file tap selects it; the last folder (Photos) is
        // preset, another one is picked from the history
        start.tap("upload_doc");
        tapText(start, "file_list_lv", "Documents");
        tapText(start, "file_list_lv", "d.txt");
        assertTrue(AppStart.texts(start.current.getWindow().getDecorView()).contains("/card0/Photos"));
        start.tap("select_history_path");
        tapText(start, "transfer_history_path_list", "/card0/Videos");
        upload(start);

        assertArrayEquals(new String[]{"a.jpg", "m.mp3"}, sorted(new File(disk, "Photos")));
        assertArrayEquals(new String[]{"d.txt", "v.mp4"}, sorted(new File(disk, "Videos")));
        assertEquals("Documents/d.txt", new String(Files.readAllBytes(new File(disk, "Videos/d.txt").toPath()), "UTF-8"));

        // documents again: a new sort inside a folder keeps that folder; back at the top, a file
        // ticked there is the one uploaded (to Videos, the folder preset from the last upload)
        back(start, types);
        phoneFile("top.txt");
        start.tap("upload_doc");
        tapText(start, "file_list_lv", "Documents");
        start.tap("add_file_sort");
        start.tap("sort_size_up");
        AdapterView<?> list = (AdapterView<?>) start.current.findViewById(R.id.file_list_lv);
        assertEquals(start.describe(), "d.txt", ((FileNode) list.getAdapter().getItem(0)).getmFileName());
        start.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapText(start, "file_list_lv", "top.txt");
        upload(start);
        assertTrue(new File(disk, "Videos/top.txt").isFile());

        // the history can be cleared
        back(start, types);
        start.tap("upload_audio");
        start.tap("select_history_path");
        start.tap("transfer_history_path_delete");
        start.tap("ui_base_button_ok");
        assertEquals("History deleted", ShadowToast.getTextOfLatestToast());
    }

    public static AppStart startHomepage() throws Exception {
        AppStart start = new AppStart();
        System.setProperty("wait", "3");
        System.setProperty("tapwait", "3");
        // the user has turned the auto backup offer off
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.AUTO_BACKUP, false);
        start.launch("virtual");
        start.tap("user_notice_bt");
        for (int i = 0; i < 60 && !(start.current instanceof ComplexHomepageActivity
                && ((AppCompatActivity) start.current).getSupportFragmentManager().getFragments() != null); i++) {
            start.run(1000);
        }
        return start;
    }

    /** The upload icon of the Main tab (the other tabs have a view of the same id). */
    public static void clickUpload(AppStart start) throws Exception {
        for (Fragment f : ((AppCompatActivity) start.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment && ((HomePageFragment) f).mNnumFragment == 0) {
                f.getView().findViewById(R.id.app_topbar_right_image).performClick();
            }
        }
        start.run(5000);
        assertEquals(start.describe(), UploadSelectTypeActivity.class, start.current.getClass());
    }

    /** Opens the folder choice, enters the named folder of the disk and confirms it. */
    public static void chooseFolder(AppStart start, String folder) throws Exception {
        Activity list = start.current;
        start.tap("select_path_content");
        assertEquals(SelectPathActivity.class, start.current.getClass());
        Activity select = start.current;
        tapText(start, "app_select_path_list", folder);
        start.tap("app_select_path_ensure");
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        start.current = list;
    }

    /** Taps the item of a list (in the dialog on top or the screen) that shows the text. */
    public static void tapText(AppStart start, String listId, String text) throws Exception {
        int id = start.current.getResources().getIdentifier(listId, "id", start.current.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        AdapterView<?> list = (AdapterView<?>) (found != null ? found : start.current.findViewById(id));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppStart.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                start.tap(listId + ":" + i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + listId);
    }

    /** Taps Upload and waits for the transfer to end in the destination folder's screen. */
    public static void upload(AppStart start) throws Exception {
        start.tap("select_path_action");
        for (int i = 0; i < 60 && !(start.current instanceof ShowCopyFileActivity); i++) {
            start.run(500);
        }
        assertEquals(ShowCopyFileActivity.class, start.current.getClass());
    }

    /** The back key on the screen on top, which lands on the given screen. */
    public static void back(AppStart start, Activity under) throws Exception {
        start.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(start.current.isFinishing());
        start.current = under;
        start.run(1000);
    }

    static String[] sorted(File dir) {
        String[] names = dir.list();
        java.util.Arrays.sort(names);
        return names;
    }

    public static File phoneFile(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes("UTF-8"));
        }
        return file;
    }

    /** The phone's media store: each table lists the files the test put there. */
    public static class MediaProvider extends ContentProvider {
        public static List<String> images = new ArrayList<>();
        public static List<String> videos = new ArrayList<>();
        public static List<String> audios = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME});
            List<String> rows = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images
                    : uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos
                    : uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ? audios : new ArrayList<String>();
            for (String p : rows) cursor.addRow(new Object[]{p, new File(p).getName()});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
