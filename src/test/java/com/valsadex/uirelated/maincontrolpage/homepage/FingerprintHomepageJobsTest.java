/*
 * Runs the easy-mode homepage for a USB fingerprint disk end to end. Before launch it makes two
 * temporary folders for the public and encrypted disks, describes the disk through system
 * properties, and registers a USB device with Robolectric's UsbManager shadow. After launch, and
 * after dismissing an OTG dialog if one appears, it opens each disk's file list and passes the
 * password check into fingerprint management. It then removes both disks and delivers the returned
 * intent to the start screen. One AppStart is shared, with its current activity set back to the
 * homepage between steps.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintManageActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.PdValidationActivity;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * J73 the fingerprint-disk homepage (easy mode, FunctionSwitch.APP_EASY_MODE, with a USB fingerprint disk of two
 * units): the public and the encrypted disk open their files; fingerprint management asks for the password first;
 * J11 there: both disks removed safely.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerprintHomepageJobsTest {

    /**
     * Lists every system property the test sets, including tapwait. tearDown clears each one so
     * disk settings do not leak into later tests, so any property added to the test must be added
     * here too.
     */
    private static final String[] SETTINGS = {"storage.disk", "storage.disk1", "storage.ftype", "storage.havefinger",
            "storage.maxlun", "storage.password", "wifi.disk.search", "tapwait"};

    private final AppStart start = new AppStart();

    @After
    public void tearDown() {
        for (String name : SETTINGS) {
            System.clearProperty(name);
        }
        FunctionSwitch.APP_EASY_MODE = false;
        // This static flag is reset as well, because statics outlive a single test in the same
        // process.
        FunctionSwitch.IS_FINGERPRINT_DISK = false;
    }

    /**
     * Creates any missing parent folders, then writes the text in the platform's default charset,
     * replacing whatever the file held.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
    }

    /**
     * Reads the names from the file list of the current activity in adapter order. It returns an
     * empty list when the list has no adapter.
     */
    private List<String> names() {
        AdapterView<?> list = start.current.findViewById(R.id.file_manager_file_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((FileNode) list.getAdapter().getItem(i)).getmFileName());
        }
        return names;
    }

    @Test
    public void fingerprintDiskHomepageOpensBothDisksAndAsksPasswordFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new SpUtils(app).putBoolean(Constant.AUTO_BACKUP, false);
        // Fresh temporary folders give each run its own public and encrypted disk contents.
        File pub = Files.createTempDirectory("public").toFile();
        File secret = Files.createTempDirectory("secret").toFile();
        write(new File(pub, "Shared/open.txt"), "open");
        write(new File(secret, "Vault/hidden.txt"), "hidden");
        // storage.disk and storage.disk1 point at the public and secret folders, and a maxlun of 2
        // matches the two units.
        System.setProperty("storage.disk", pub.getPath());
        System.setProperty("storage.disk1", secret.getPath());
        System.setProperty("storage.ftype", "1");
        System.setProperty("storage.havefinger", "true");
        System.setProperty("storage.maxlun", "2");
        // This is the password that is later typed into the validation screen.
        System.setProperty("storage.password", "1234");
        System.setProperty("wifi.disk.search", "127.0.0.19");
        // The device is built with the platform's UsbDevice.Builder and added to the shadow
        // UsbManager with permission granted, so the app finds it already attached when it
        // launches.
        UsbDevice usbDisk = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "valsadex",
                "Finger Disk", "1.00", new UsbConfiguration[0], "FD01", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbDisk, true);
        FunctionSwitch.APP_EASY_MODE = true;
        start.launch("virtual");
        // The start screen is kept so that, at the end, the exit intent can be delivered to this
        // same instance.
        Activity init = start.current;
        start.tap("user_notice_bt");
        // An OTG dialog may or may not follow the terms. Its OK button is tapped only when it is
        // showing and has that button, so the test passes either way.
        Dialog otg = ShadowDialog.getLatestDialog();
        if (otg != null && otg.isShowing() && otg.findViewById(R.id.ui_base_button_ok) != null) {
            start.tap("ui_base_button_ok");
        }
        assertEquals(FingerprintHomepageActivity.class, start.current.getClass());
        Activity home = start.current;
        System.setProperty("tapwait", "4");

        // Each disk tile opens the same file manage activity, and the listed top folder shows
        // which disk backs it: Shared for the public disk, Vault for the encrypted one.
        start.tap("public_plate_rl");
        assertEquals(FileManageActivity.class, start.current.getClass());
        assertTrue(names().toString(), names().contains("Shared"));

        start.current = home;
        start.tap("encrypted_disk_rl");
        assertEquals(FileManageActivity.class, start.current.getClass());
        assertTrue(names().toString(), names().contains("Vault"));

        start.current = home;
        // Fingerprint management opens the password screen first, and only the password set above
        // leads on to the management screen.
        start.tap("slide_layout_fingerprint_manage");
        assertEquals(PdValidationActivity.class, start.current.getClass());
        ((EditText) start.current.findViewById(R.id.pd_validation_input)).setText("1234");
        start.tap("pd_validation_ok");
        assertEquals(FingerPrintManageActivity.class, start.current.getClass());

        // J11: both disks removed safely; the last takes the user back to the start screen, which says so
        start.current = home;
        start.tap("homepage_encrypted_remove");
        start.tap("ui_base_button_ok");
        // This is checked between the two removals, while the public disk is still in place.
        assertEquals(1, Constants.CARD);
        start.tap("homepage_public_remove");
        start.tap("ui_base_button_ok");
        assertTrue(home.isFinishing());
        // After the last removal the homepage finishes, and start.current is the activity it
        // started, whose intent carries exit set to 1.
        Intent back = start.current.getIntent();
        assertEquals(1, back.getIntExtra("exit", 0));
        // InitFrameActivity is singleTask: the intent goes to the one still under the homepage
        ReflectionHelpers.callInstanceMethod(init, "onNewIntent", ClassParameter.from(Intent.class, back));
        assertTrue(AppStart.texts(init.getWindow().getDecorView()).contains(
                Strings.getString(R.string.App_Title_Safely_Remove, init)));
    }
}
