/*
 * Runs the start with device "wifi". A fresh temporary directory serves as the WiFi disk, and its
 * path and a loopback IP are passed as system properties before AppStart is created. The test then
 * checks the homepage, device type 1, the device serial and the capacity text.
 * ShadowWorkerSleepClock is installed as a Robolectric shadow for the whole class.
 */
package com.boxcube.universalstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

/** The start with device=wifi: from InitFrameActivity the WiFi disk stand-in is found, logged in to and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWorkerSleepClock.class)
public class WifiStartTest {

    @Test
    public void wifiDiskOpensHomepageWithItsCapacity() throws Exception {
        File disk = Files.createTempDirectory("wifidisk").toFile();
        System.setProperty("wifi.disk", disk.getPath());
        System.setProperty("wifi.device.ip", "127.0.0.1");
        System.setProperty("tapwait", "60");
        System.setProperty("wait", "2");
        AppStart start = new AppStart();
        start.launch("wifi");
        start.tap("user_notice_bt");
        assertEquals(ComplexHomepageActivity.class, start.current.getClass());
        assertEquals(1, FunctionSwitch.CURRENT_DEVICE_TYPE);
        // The expected serial is the "wifi.disk.sn" property, or the given default when that
        // property is unset.
        assertEquals(System.getProperty("wifi.disk.sn", "WD0000000001"), FunctionSwitch.CURRENT_DEVICE_SN);
        List<String> texts = AppStart.texts(start.current.getWindow().getDecorView());
        // The integer division truncates to whole MB before the GB step. For example, 107374182400
        // bytes gives 102400 MB, which becomes "100.00GB". Locale.US keeps a dot as the decimal
        // mark whatever the JVM locale.
        long mb = disk.getTotalSpace() / 1024 / 1024;
        assertTrue(texts.toString(), texts.contains("/" + String.format(Locale.US, "%.2fGB", mb / 1024.0)));
    }
}
