/*
 * Uploads one photo through UploadJobsTest's helpers, then finds it on the Transfer tab of a
 * separately built four-tab homepage. Tapping its row opens the photo preview; once the uploaded
 * copy is deleted, the same tap shows a toast instead. tapRow is public and static so it can serve
 * the Uploaded and Downloaded pages alike.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.functionview.filemanager.addupload.UploadJobsTest;
import com.valsadex.uirelated.filenodeopen.photoplay.PhotoPreviewActivity;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferUploadFragment;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** J29: the Transfer tab of the four-tab homepage lists a finished upload and opens the file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferViewTest {

    @Test
    public void transferTabListsTheUploadAndOpensIt() throws Exception {
        AppStart start = UploadJobsTest.startHomepage();
        File disk = new File(start.current.getFilesDir(), "udisk");
        new File(disk, "Photos").mkdirs();
        UploadJobsTest.MediaProvider.images.add(UploadJobsTest.phoneFile("DCIM/a.jpg").getPath());
        // Registers the fake media provider under the MediaStore authority, so media queries made
        // during the upload resolve to it and see the one image path added above.
        Robolectric.setupContentProvider(UploadJobsTest.MediaProvider.class, MediaStore.AUTHORITY);
        UploadJobsTest.clickUpload(start);
        start.tap("upload_photo");
        // The grid is laid out row by row, so with n columns index n is the first cell of its
        // second row.
        start.tap("dlna_list_time_line:" + ((GridView) start.current.findViewById(R.id.dlna_list_time_line)).getNumColumns());
        UploadJobsTest.chooseFolder(start, "Photos");
        UploadJobsTest.upload(start);

        // the four-tab homepage (HomepageActivity) has the Transfer tab
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        start.current = home;
        start.tap("app_homepage_transfer");
        start.tap("app_transfer_upload");
        View page = home.getmThirdFragment().getView();
        assertTrue(AppStart.texts(page).containsAll(List.of("Transfers", "In progress", "Uploaded", "Downloaded")));
        tapRow(start, home, TransferUploadFragment.class, "a.jpg");
        assertEquals(PhotoPreviewActivity.class, start.current.getClass());
        assertTrue(AppStart.texts(start.current.getWindow().getDecorView()).contains("a.jpg (1/1)"));

        // once the file is gone from the device the list says so
        start.current = home;
        // The assertion also proves the upload wrote the photo to udisk/Photos; the row is then
        // tapped again with its file gone.
        assertTrue(new File(disk, "Photos/a.jpg").delete());
        tapRow(start, home, TransferUploadFragment.class, "a.jpg");
        assertEquals("The file does not exist", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row that shows the text in the list of the Transfer tab's page (Uploaded, Downloaded). */
    public static void tapRow(AppStart start, HomepageActivity home, Class<? extends Fragment> page, String text) throws Exception {
        for (Fragment f : home.getmThirdFragment().getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                ListView list = (ListView) f.getView().findViewById(R.id.transfer_transfer_download_upload);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Each row is built through the adapter with no recycled view, so rows not on
                    // screen are searched too.
                    View row = list.getAdapter().getView(i, null, list);
                    if (AppStart.texts(row).contains(text)) {
                        // The position also serves as the row id; the app then runs three seconds
                        // so the tap's effects, such as a new screen or a toast, can happen.
                        list.performItemClick(row, i, i);
                        start.run(3000);
                        return;
                    }
                }
            }
        }
        // Reached when no row of any matching fragment holds the text, naming the page class in
        // the failure.
        throw new AssertionError(text + " not listed on " + page.getSimpleName());
    }
}
