/*
 * Takes the start screen through an OTG disk's confirm prompt twice and then through the exit
 * dialog. One AppStart is held in a field, and back() and texts() read its current activity, so
 * they act on whichever screen the last tap or run left open. The disk folder and the other
 * settings go in as system properties, and the USB device is registered with the shadow USB
 * manager, all before launch. Each assertion reads the latest dialog, which a later dialog
 * replaces, so the steps must stay in this order.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Process;
import android.view.KeyEvent;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * J04: an OTG disk asks first; Cancel leaves the start screen without a device, OK (after the disk is plugged in
 * again) opens its homepage. J09: Back on the start screen and on the homepage asks before the app ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
public class OtgStartTest {

    private AppStart start = new AppStart();

    @Test
    public void otgPromptCancelThenOkAndBackOffersExit() throws Exception {
        File disk = Files.createTempDirectory("otg").toFile();
        // The homepage size check below is computed from this same folder, so it follows whatever
        // volume the temp folder lives on.
        System.setProperty("storage.disk", disk.getPath());
        System.setProperty("wifi.disk.search", "127.0.0.19");
        System.setProperty("wait", "3");
        System.setProperty("tapwait", "8");
        Context app = RuntimeEnvironment.getApplication();
        // The same device object is reused in the detach and attach broadcasts, so both refer to
        // one device.
        UsbDevice otg = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0781, 0x5581, 0, 0, 0, "SanDisk", "Ultra",
                "1.00", new UsbConfiguration[0], "4C53", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        // The true flag grants permission for the device in the shadow manager.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(otg, true);
        start.launch("virtual");
        start.tap("user_notice_bt");
        assertTrue(ShadowDialog.getLatestDialog() instanceof GeneralDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("An OTG device was found"));

        // Cancel must close the prompt and leave the init screen up with no device, rather than
        // move on to the homepage.
        start.tap("ui_base_button_cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(InitFrameActivity.class, start.current.getClass());
        assertTrue(texts(null).contains("No device found"));
        // back() itself checks that the exit dialog appears; Cancel on it must not finish the
        // activity.
        back();
        start.tap("ui_base_button_cancel");
        assertFalse(start.current.isFinishing());

        // Detaching and then attaching the same device re-plugs the disk; the test calls run(8000)
        // before it expects the prompt again.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, otg));
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, otg));
        start.run(8000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        start.tap("ui_base_button_ok");
        // OK leads to the homepage, with the registered device marked as OTG storage.
        assertEquals(ComplexHomepageActivity.class, start.current.getClass());
        DeviceInfoBean device = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        assertEquals(DeviceInfoBean.STORAGE_TYPE_OTG, device.getmStorageType());
        // Total bytes are divided by 1024 three times and shown with two decimals: 64,000,000,000
        // bytes gives 59.6046, shown as "59.60GB", so the homepage must hold a text equal to
        // "/59.60GB". List.contains needs an exact match, and the whole list is the failure
        // message.
        String total = String.format("%.2fGB", disk.getTotalSpace() / 1024.0 / 1024 / 1024);
        assertTrue(texts(null).toString(), texts(null).contains("/" + total));

        // The homepage is kept before Back, so the finishing check targets it and not whatever
        // start.current becomes after the exit.
        Activity home = start.current;
        back();
        start.tap("ui_base_button_ok");
        assertTrue(home.isFinishing());
        // Confirming the exit must both finish the homepage and kill the app's own process, as
        // ShadowProcess records it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Sends only the key-down event, then calls run(300), and fails unless an AppExitDialog is the
     * latest dialog and is showing; callers then tap OK or Cancel on it.
     */
    private void back() throws Exception {
        start.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        start.run(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppExitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A null dialog means the current activity's window, otherwise the given dialog's window;
     * either way AppStart.texts reads its decor view.
     */
    private List<String> texts(Dialog dialog) {
        return AppStart.texts((dialog != null ? dialog.getWindow() : start.current.getWindow()).getDecorView());
    }
}
