/*
 * Drives the Main tab end to end on a USB disk with two cards. It writes a file on each card,
 * passes the second card's folder in through system properties, and launches once. Then it checks
 * the automatic backup offer, the total size shown for each card, and opening each card in the
 * Files tab. Last, it ejects card 1 and then card 0. The single test runs these jobs in a fixed
 * order, and each step relies on the screen and the card state left by the one before.
 * Constants.CARD is checked after each eject, at 1 and then at 0.
 */
package com.valsadex.uirelated.functionview.filemanager.complexmainpage;

import static com.valsadex.uirelated.functionview.filemanager.fileshow.HomeSteps.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.renvenix.utils.Constants;
import com.valsadex.uirelated.functionview.backupandrestore.backup.AutoBackupActivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.HomeSteps;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

/** Jobs J10-J12 of the Main tab, and its disk cards into the Files tab (J13), on a USB disk with two cards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplexMainJobsTest {
    /**
     * A new helper per test instance. Its disk and app are already usable before launch, so the
     * files written next are in place when the app starts.
     */
    private final HomeSteps s = new HomeSteps();

    @Test
    public void disksOfTheMainTab() throws Exception {
        // The second card's folder lives under the app's files directory. Its path reaches the app
        // only through the storage.disk1 property set below, ahead of the launch.
        File card1 = new File(s.app.getFilesDir(), "udisk1");
        write(new File(s.disk(), "Docs/a.txt"), "a");
        write(new File(card1, "card1.txt"), "c1");
        System.setProperty("storage.disk1", card1.getPath());
        System.setProperty("storage.aoa", "POWER7/UStorage/1.0");
        s.launch(true);

        // J12: entering the homepage offers the automatic backup; accepting starts it
        assertTrue("J12 offer", s.dialogTexts("auto_backup_ok").contains(s.text(R.string.MainPage_Backup_Pop_Tip_Message)));
        // Accepting opens AutoBackupActivity with AUTO_BACKUP set true in its extras. Going back
        // returns to the homepage for the card checks.
        s.tapDialog("auto_backup_ok");
        assertEquals("J12", AutoBackupActivity.class, s.start.current.getClass());
        assertTrue(s.start.current.getIntent().getExtras().getBoolean(Constant.AUTO_BACKUP));
        s.back();

        // J10: each card shows the size of its disk
        assertEquals("J10 card 0", "/" + size(s.disk().getTotalSpace()), text("storage_space_content3"));
        assertEquals("J10 card 1", "/" + size(card1.getTotalSpace()), text("storage_space_content4"));
        assertEquals(View.VISIBLE, s.view(0, "storage_card2").getVisibility());

        // J13: a card opens its files in the Files tab
        s.tap(0, "storage_card2");
        assertEquals("J13 card 1", Arrays.asList("card1.txt"), s.names());
        s.tap(0, "storage_card1");
        assertTrue("J13 card 0 " + s.names(), s.names().contains("Docs"));

        // J11: after the question a card goes from the Main tab and the disk stops; then the other
        s.tap(0, "complex_homepage_filelist2");
        assertTrue(s.dialogTexts("ui_base_button_ok").contains(s.text(R.string.App_Device_Safe_IsRemove)));
        s.tapDialog("ui_base_button_ok");
        assertEquals("J11 card 1 gone", View.GONE, s.view(0, "storage_card2").getVisibility());
        assertFalse("J11 its sizes go with it", s.view(0, "storage_space_content4").isShown());
        assertFalse("J11 its eject button goes with it", s.view(0, "complex_homepage_filelist2").isShown());
        assertEquals(s.text(R.string.Camera_Card_Notify_Status_Remove), s.toast());
        // After the first eject one card is left, and the Files tab still lists card 0's Docs.
        assertEquals(1, Constants.CARD);
        assertTrue(s.names().contains("Docs"));
        s.tap(0, "complex_homepage_filelist");
        s.tapDialog("ui_base_button_ok");
        assertEquals("J11 card 0 gone", View.GONE, s.view(0, "storage_card1").getVisibility());
        assertEquals(0, Constants.CARD);
        // With both cards ejected, the Files tab has nothing to list.
        assertEquals("J11 no files", Arrays.asList(), s.names());
    }

    /**
     * Reads the text currently shown by the view with this id name, as found with index 0.
     */
    private String text(String id) {
        return ((TextView) s.view(0, id)).getText().toString();
    }

    /**
     * Divides by 1024 three times and keeps two decimals. The decimal mark follows the default
     * locale, because no locale is passed to String.format.
     */
    private static String size(long bytes) {
        return String.format("%.2fGB", bytes / 1024.0 / 1024 / 1024);
    }
}
