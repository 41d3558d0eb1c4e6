/*
 * Opens the second of three PNG photos from a plain Activity through FileNodeOpenInstance.openFile
 * and builds PhotoPreviewActivity from the started intent. It then checks that the title follows
 * the current page, whether the page changes through the pager or through a thumbnail click.
 * Native graphics mode makes Bitmap compress and decode real images, so photo() writes an actual
 * 40x30 PNG the viewer can load. idle() gives the main looper and any loading work time between
 * steps.
 */
package com.valsadex.uirelated.filenodeopen.photoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.photoplay.view.ThumbViewHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J50: phone photos opened from a file list page by swipe and by the thumbnail strip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewJobsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void photosSwipeAndJumpByThumbnail() throws Exception {
        List<FileNode> photos = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            photos.add(photo(name));
        }
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        FileNodeOpenInstance.getInstance().openFile(list, 1, photos.get(1), 0, photos);
        PhotoPreviewActivity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_preview_pager);
        idle();
        // Position 1 of three shows as the one-based "(2/3)".
        assertEquals("b.png (2/3)", title(viewer));
        // A set drawable shows that the image was decoded into the pager child at index 1.
        assertNotNull(((ImageView) pager.getChildAt(1).findViewById(R.id.photo_preview)).getDrawable());

        // Moving the pager to item 2, as a swipe would, must change the title to c.png (3/3).
        pager.setCurrentItem(2);
        idle();
        assertEquals("c.png (3/3)", title(viewer));

        RecyclerView thumbs = (RecyclerView) viewer.findViewById(R.id.photo_preview_thumbs);
        ((ThumbViewHolder) thumbs.findViewHolderForAdapterPosition(0)).iv.performClick();
        idle();
        assertEquals("a.png (1/3)", title(viewer));
        assertEquals(View.VISIBLE, ((ThumbViewHolder) thumbs.findViewHolderForAdapterPosition(0)).ivBig.getVisibility());

        // A tap on the shown photo hides the top bar.
        pager.getChildAt(0).findViewById(R.id.photo_preview).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.photo_preview_topbar).getVisibility());
    }

    private static String title(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.photo_preview_title)).getText().toString();
    }

    private static void idle() throws Exception {
        // 20 rounds of 100 ms looper time plus a 20 ms sleep: 2 s of looper time and about 400 ms
        // of real time for work off the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private FileNode photo(String name) throws Exception {
        File file = dir.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A plain 40x30 ARGB bitmap written as PNG; the quality argument does not affect PNG
            // output.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileNode node = new FileNode();
        node.setmFileName(name);
        node.setmFileDevPath(file.getPath());
        node.setmFilePath(file.getPath());
        node.setmFileType("png");
        // Mark 1, the same as a.jpg in FileNodeOpenInstanceTest.
        node.setmFileTypeMarked(1);
        node.setLocal(true);
        node.setFile(true);
        return node;
    }
}
