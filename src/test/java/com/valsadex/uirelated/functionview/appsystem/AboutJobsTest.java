/*
 * Drives the app under Robolectric from launch with the virtual disk to the About screen, and
 * checks three jobs in one run: the device serial is shown, ten taps on the icon reveal the
 * logging row whose switch sets the log level and the saved preference, and a firmware upgrade
 * copies the bundled image to the disk folder. settings() must run first, because it creates the
 * temporary folder kept in disk, sets the system properties the launch reads and leaves the
 * settings tab open. The test then polls with run(500) until the upgrade dialog has closed and the
 * device has counted received bytes.
 */
package com.valsadex.uirelated.functionview.appsystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.boxcube.universalstorage.AppStart;
import android.app.Dialog;
import android.view.View;

import com.boxcube.universalstorage.R;
import com.jni.StorageDeviceCommand;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.uirelated.functionview.appsystem.activity.WsAboutCVActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsClearCacheCVActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsFormatActivity;
import com.valsadex.logicrelated.system.fwupdata.FirmwareUtils;
import com.valsadex.uirelated.otherabout.dialog.FindFirmwareDialog;
import com.valsadex.uirelated.otherabout.dialog.FirmwareOperationDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/** Jobs of the About screen (J53 about, J54 logging switch, J55 firmware upgrade), from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutJobsTest {

    /**
     * Temporary folder behind the simulated disk; settings() assigns it, and the end of the test
     * reads the upgraded firmware copy from it, so it is null until settings() has run.
     */
    private File disk;

    private AppStart settings() throws Exception {
        disk = Files.createTempDirectory("aoa").toFile();
        // The disk path and AOA identity go in as system properties before launch() so that the
        // launch can read them.
        System.setProperty("storage.disk", disk.getPath());
        System.setProperty("storage.aoa", "valsadex/U-Storage/1.0"); // the firmware upgrade is for an AOA disk
        // Auto backup is stored as off in preferences before launch, which keeps that job out of
        // this run.
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.AUTO_BACKUP, false);
        AppStart start = new AppStart();
        start.launch("virtual");
        start.tap("user_notice_bt");
        System.setProperty("tapwait", "3");
        start.tap("app_homepage_setting");
        return start;
    }

    private static File put(String dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void aboutShowsDeviceSnTenTapsSwitchLoggingAndUpgradesFirmware() throws Exception {
        AppStart start = settings();
        // Row 4 of the settings list is taken as the About row by position; the class check right
        // after fails if the rows are reordered.
        start.tap("setting_listview:4");
        assertEquals(WsAboutCVActivity.class, start.current.getClass());
        List<String> texts = AppStart.texts(start.current.getWindow().getDecorView());
        // The serial reported by the device API must appear among all texts under the decor view;
        // the whole list is printed on failure.
        assertTrue(texts.toString(), texts.contains(UStorageDeviceCommandAPI.getInstance().getDeviceSN()));
        // tapwait drops to 0 before the ten icon taps so that they follow one another without the
        // wait used for the earlier taps.
        System.setProperty("tapwait", "0");
        View logRow = start.current.findViewById(R.id.app_about_logcat);
        // The visibility is recorded before tapping, so the assertion proves the row went from not
        // visible to visible rather than being visible all along.
        int hidden = logRow.getVisibility();
        for (int i = 0; i < 10; i++) {
            start.tap("app_about_icon");
        }
        assertTrue(hidden != View.VISIBLE && logRow.getVisibility() == View.VISIBLE);
        start.tap("app_about_logcat_switch");
        // After the switch is tapped on, the log switch must hold exactly this value and the
        // LOGCAT_SWITCH preference must be saved as true.
        assertEquals(16777215, LogManagerWD.LOG_SWITCH);
        assertTrue(new SpUtils(start.current).getBoolean(Constant.LOGCAT_SWITCH, false));
        start.tap("upgrade_firmware");
        // The upgrade tap first shows FindFirmwareDialog; confirming it with ok makes
        // FirmwareOperationDialog the latest dialog, which is kept for the polling below.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FindFirmwareDialog);
        start.tap("ui_base_button_ok");
        Dialog operation = ShadowDialog.getLatestDialog();
        assertTrue(operation instanceof FirmwareOperationDialog);
        StorageDeviceCommand device = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        // At most 60 steps of run(500); the loop stops early once the dialog has closed and
        // firmwareReceived is nonzero, and if the time runs out the assertions below fail instead.
        for (int i = 0; i < 60 && (operation.isShowing() || device.firmwareReceived == 0); i++) {
            start.run(500);
        }
        // The expected image is read from the assets folder relative to the working directory; the
        // copy on the disk must match it byte for byte, and firmwareReceived must equal its
        // length.
        byte[] image = Files.readAllBytes(new File("src/main/assets/" + FirmwareUtils.THE_FIRMWARE_FILE_NAME).toPath());
        assertArrayEquals(image, Files.readAllBytes(new File(disk, FirmwareUtils.THE_FIRMWARE_FILE_NAME).toPath()));
        assertEquals(image.length, device.firmwareReceived);
        assertFalse(operation.isShowing());
    }
}
