/*
 * Starts the app in virtual-disk mode through AppStart, taps past the user notice, and then checks
 * three things: that ComplexHomepageActivity is on screen, that the device type switch is 2, and
 * that some text in the window reads "/" plus the udisk folder's total space in GB.
 */
package com.boxcube.universalstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The start as the README runs it: from InitFrameActivity to the homepage of the device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void virtualDiskOpensHomepageWithTheFolderCapacity() throws Exception {
        AppStart start = new AppStart();
        System.setProperty("wait", "2");
        System.setProperty("tapwait", "60");
        start.launch("virtual");
        start.tap("user_notice_bt");
        assertEquals(ComplexHomepageActivity.class, start.current.getClass());
        assertEquals(2, FunctionSwitch.CURRENT_DEVICE_TYPE);
        List<String> texts = AppStart.texts(start.current.getWindow().getDecorView());
        File disk = new File(start.current.getFilesDir(), "udisk");
        // Bytes are turned into GB by dividing by 1024 three times. For example, 68719476736 bytes
        // gives "64.00GB". This format uses the default locale, while WifiStartTest pins
        // Locale.US.
        String total = String.format("%.2fGB", disk.getTotalSpace() / 1024.0 / 1024 / 1024);
        // The collected texts are the failure message, so a miss shows what was on screen.
        assertTrue(texts.toString(), texts.contains("/" + total));
    }
}
