/*
 * Launches in virtual mode with both a temporary disk folder and an accessory property set, then
 * taps the notice button. The homepage must open for the accessory. Device type, storage type and
 * model are read from the FunctionSwitch statics and from the registered device. The disk's size
 * text is read from the homepage window.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** J03: an AOA accessory plugged into the phone is found before the virtual disk and opens the homepage of its disk. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
public class UsbAccessoryStartTest {

    @Test
    public void accessoryDiskOpensTheHomepage() throws Exception {
        File disk = Files.createTempDirectory("aoa").toFile();
        System.setProperty("storage.disk", disk.getPath());
        // The value has three slash-separated fields, and the test expects the model to be the
        // middle one, "U-Storage".
        System.setProperty("storage.aoa", "valsadex/U-Storage/1.0");
        System.setProperty("wifi.disk.search", "127.0.0.19");
        System.setProperty("wait", "3");
        System.setProperty("tapwait", "15");
        AppStart start = new AppStart();
        start.launch("virtual");
        start.tap("user_notice_bt");

        assertEquals(ComplexHomepageActivity.class, start.current.getClass());
        // The test expects type 2 for the accessory, unlike 1 for a WiFi disk.
        assertEquals(2, FunctionSwitch.CURRENT_DEVICE_TYPE);
        DeviceInfoBean device = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // Storage type AOA, rather than the virtual disk, shows that the accessory was chosen
        // although both were set up.
        assertEquals(DeviceInfoBean.STORAGE_TYPE_AOA, device.getmStorageType());
        assertEquals("U-Storage", device.getmModel());
        List<String> texts = AppStart.texts(start.current.getWindow().getDecorView());
        // As in the OTG test: 32,000,000,000 bytes / 1024 / 1024 / 1024 = 29.8023, shown as
        // "29.80GB" after a slash.
        String total = String.format("%.2fGB", disk.getTotalSpace() / 1024.0 / 1024 / 1024);
        assertTrue(texts.toString(), texts.contains("/" + total));
    }
}
