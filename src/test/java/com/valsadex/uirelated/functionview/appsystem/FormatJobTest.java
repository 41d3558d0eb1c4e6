/*
 * Formats the virtual disk from the settings tab and checks that the disk folder under the app's
 * files directory ends up empty. A 100-byte file is written into that folder first, and then the
 * format is tried twice: with storage.size at 300 GiB, choosing the disk must not open
 * FormatUStorageDialog, and with 64 GiB it must, after which ok on that dialog runs the format.
 */
package com.valsadex.uirelated.functionview.appsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.boxcube.universalstorage.AppStart;
import com.valsadex.uirelated.functionview.appsystem.activity.WsFormatActivity;
import com.valsadex.uirelated.otherabout.dialog.FormatUStorageDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** J58 format a disk, from the settings tab of the start with the virtual disk: the disk's folder is emptied. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormatJobTest {

    @Test
    public void formatTapsEmptyTheDiskFolder() throws Exception {
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.AUTO_BACKUP, false);
        AppStart start = new AppStart();
        start.launch("virtual");
        start.tap("user_notice_bt");
        System.setProperty("tapwait", "3");
        android.app.Activity home = start.current;
        start.tap("app_homepage_setting");
        // The virtual disk is the udisk folder under the home activity's files directory; the test
        // file goes into Docs inside it before the format screen opens.
        File disk = new File(home.getFilesDir(), "udisk");
        File file = new File(disk, "Docs/a.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        start.tap("setting_listview:1");
        assertEquals(WsFormatActivity.class, start.current.getClass());
        // a disk over 256 GB can't be chosen
        System.setProperty("storage.size", String.valueOf(300L << 30));
        start.tap("ws_storage_format_lv:0");
        start.tap("ws_storage_format_tv");
        assertFalse(ShadowDialog.getLatestDialog() instanceof FormatUStorageDialog);
        // 64L << 30 is 68719476736 bytes (64 GiB), under the limit, so the same two taps now open
        // the format dialog.
        System.setProperty("storage.size", String.valueOf(64L << 30));
        start.tap("ws_storage_format_lv:0");
        start.tap("ws_storage_format_tv");
        assertTrue(ShadowDialog.getLatestDialog() instanceof FormatUStorageDialog);
        start.tap("ui_base_button_ok");
        String[] left = disk.list();
        // A null from list() (folder gone) maps to -1, so only a folder that still exists and is
        // empty passes.
        assertEquals(0, left == null ? -1 : left.length);
    }
}
