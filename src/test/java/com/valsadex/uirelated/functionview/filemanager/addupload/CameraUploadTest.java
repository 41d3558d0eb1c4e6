package com.valsadex.uirelated.functionview.filemanager.addupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import com.boxcube.universalstorage.AppStart;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J28: a photo taken or a video recorded by the camera app goes to the device's Camera folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraUploadTest {

    @Test
    public void photoAndVideoFromTheCameraLandInTheDeviceCameraFolders() throws Exception {
        AppStart start = UploadJobsTest.startHomepage();
        // The device's Camera folder on the virtual disk under the app's files folder.
        File camera = new File(new File(start.current.getFilesDir(), "udisk"), "Camera");
        UploadJobsTest.clickUpload(start);

        String photo = camera(start, "upload_take_photo", MediaStore.ACTION_IMAGE_CAPTURE, true);
        assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
        // The photo lands under the name the app asked the camera for.
        assertArrayEquals(new String[]{photo}, new File(camera, "Photo").list());

        String video = camera(start, "upload_recoder", MediaStore.ACTION_VIDEO_CAPTURE, true);
        assertArrayEquals(new String[]{video}, new File(camera, "Video").list());
        // the camera app's temporary file is not kept on the phone
        assertEquals(0, new File(AppPathInfo.getTempTransferDownloadPath()).list().length);

        // the camera app reports OK but has left no file: nothing is uploaded and the failure shows
        camera(start, "upload_take_photo", MediaStore.ACTION_IMAGE_CAPTURE, false);
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
        // Still one photo: the failed take added nothing.
        assertEquals(1, new File(camera, "Photo").list().length);
    }

    /** Taps the camera entry and does the camera app's part: writes the file it was asked for (or none) and returns OK. */
    static String camera(AppStart start, String entry, String action, boolean writeFile) throws Exception {
        // Kept before the tap, because the tap may change start.current.
        Activity types = start.current;
        start.tap(entry);
        ShadowActivity.IntentForResult request = shadowOf(types).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // The file the app asked the camera to write through EXTRA_OUTPUT.
        File out = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        if (writeFile) {
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                stream.write(new byte[]{1, 2, 3});
            }
        } else {
            // Deleted in case an earlier run left it, so that the app finds no file.
            out.delete();
        }
        // The result ends in a toast, so a change in the toast count marks the end; the loop runs
        // for at most 60 × 500 ms.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(types).receiveResult(request.intent, Activity.RESULT_OK, null);
        for (int i = 0; i < 60 && ShadowToast.shownToastCount() == toasts; i++) {
            start.run(500);
        }
        return out.getName();
    }
}
