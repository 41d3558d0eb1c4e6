/*
 * Runs one long session: a USB fingerprint disk, backed by a temporary folder and configured
 * through storage system properties, is attached with permission granted, the app is launched and
 * its startup dialogs dismissed until the complex homepage shows. From the settings list it then
 * walks password login, fingerprint add and delete, fingerprint login, password change, removal
 * and reset, and partition creation, each step starting from the screen or state the previous one
 * left. Helpers look up views by id or by shown text in start.current, so the test reassigns
 * start.current to the homepage whenever it returns to the settings list.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.functionview.guide.SettingAdminPwActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * J59 fingerprint/encryption management and J60 partition management, from the start with a USB (OTG) fingerprint
 * disk of two units whose admin password is set: the settings rows, the password login, a fingerprint added, listed
 * and deleted, the fingerprint login (an unknown finger refused), the password changed, removed and set anew, and the
 * hidden partition created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecureDiskJobsTest {

    private AppStart start;

    @Test
    public void fingerprintAndPasswordManagementThenPartition() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new SpUtils(app).putBoolean(Constant.AUTO_BACKUP, false);
        File disk = Files.createTempDirectory("fpdisk").toFile();
        // These properties configure the disk before launch: its folder, type, fingerprint
        // support, two units, the admin password and the finger currently on the sensor.
        System.setProperty("storage.disk", disk.getPath());
        System.setProperty("storage.ftype", "1");
        System.setProperty("storage.havefinger", "true");
        System.setProperty("storage.maxlun", "2");
        System.setProperty("storage.password", "1234");
        System.setProperty("storage.finger", "right thumb");
        System.setProperty("wifi.disk.search", "127.0.0.19");
        // the user plugs the disk into the phone's USB port (OTG) and allows the app to use it
        UsbDevice usbDisk = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "valsadex",
                "Finger Disk", "1.00", new UsbConfiguration[0], "FD01", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "FD01";
                    }
                });
        // The second argument grants the app permission to the device, so no system permission
        // prompt is needed.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbDisk, true);
        start = new AppStart();
        start.launch("virtual");
        // the terms, and the prompt to use the USB disk (OTG), in the order they show
        for (int i = 0; i < 4 && !(start.current instanceof ComplexHomepageActivity); i++) {
            tapInDialog("user_notice_bt");
            tapInDialog("ui_base_button_ok");
        }
        assertTrue(FunctionSwitch.IS_FINGERPRINT_DISK);
        System.setProperty("tapwait", "3");
        Activity home = start.current;
        start.tap("app_homepage_setting");

        // J59: not logged in and no fingerprint yet -> the password login; a wrong password is refused
        start.tap("setting_listview:" + row(R.string.Fingerprint_Manage_Title));
        assertEquals(PdValidationActivity.class, start.current.getClass());
        type(R.id.pd_validation_input, "0000");
        start.tap("pd_validation_ok");
        assertEquals(PdValidationActivity.class, start.current.getClass());
        assertEquals(View.VISIBLE, start.current.findViewById(R.id.pd_validation_error).getVisibility());
        type(R.id.pd_validation_input, "1234");
        start.tap("pd_validation_ok");
        assertEquals(FingerPrintManageActivity.class, start.current.getClass());
        assertEquals(View.VISIBLE, start.current.findViewById(R.id.fp_manage_empty).getVisibility());

        // the finger on the sensor: a fingerprint added and listed, deleted, and added again
        String first = String.format(Strings.getString(R.string.Fp_Fingerprint_Name, app), 1);
        start.tap("fp_manage_add");
        assertEquals(Strings.getString(R.string.ui_operation_successful, app), ShadowToast.getTextOfLatestToast());
        assertEquals("[" + first + "]", fingerprints().toString());
        // Tapping the only row and confirming the dialog deletes that fingerprint, leaving the
        // empty view shown again.
        start.tap("fp_manage_list:0");
        start.tap("ui_base_button_ok");
        assertEquals("[]", fingerprints().toString());
        assertEquals(View.VISIBLE, start.current.findViewById(R.id.fp_manage_empty).getVisibility());
        start.tap("fp_manage_add");
        assertEquals("[" + first + "]", fingerprints().toString());

        // logged out (a wrong password to the disk): the row asks for the finger; an unknown one is refused
        FingerprintIdentify.verifyPassword("0000");
        // A finger with no enrolled print now on the sensor makes the validation page show its
        // not-match tip.
        System.setProperty("storage.finger", "left index");
        start.current = home;
        start.tap("setting_listview:" + row(R.string.Fingerprint_Manage_Title));
        assertEquals(FingerPrintValidationActivity.class, start.current.getClass());
        assertEquals(Strings.getString(R.string.Fp_Validation_Not_Match, app),
                ((TextView) start.current.findViewById(R.id.fp_validation_tip)).getText().toString());
        assertFalse(FingerprintIdentify.isLogin());
        System.setProperty("storage.finger", "right thumb");
        // With the enrolled finger back, running five seconds lets the validation page accept it
        // and open fingerprint management.
        start.run(5000);
        assertEquals(FingerPrintManageActivity.class, start.current.getClass());
        assertEquals("[" + first + "]", fingerprints().toString());

        // the password: changed, removed, then set anew on the admin password page
        start.tap("fp_manage_password");
        assertEquals(EncryptionManageActivity.class, start.current.getClass());
        type(R.id.encryption_old_pw, "1234");
        type(R.id.encryption_new_pw, "5678");
        type(R.id.encryption_confirm_pw, "5678");
        start.tap("encryption_change");
        // Updating with the old password now fails with -1, which shows the change to the new one
        // took effect.
        assertEquals(-1, FingerprintIdentify.updatePassword("1234", "1234"));
        start.tap("encryption_close");
        // The password check returns 0 once the password is removed and 1 after the new one is set
        // below.
        assertEquals(0, FingerprintIdentify.checkHasPd());
        start.tap("encryption_set");
        assertEquals(SettingAdminPwActivity.class, start.current.getClass());
        type(R.id.admin_pw_new, "abcd");
        // The confirmation differs in its last character, so the page shows the mismatch toast and
        // stays open; retyping only the confirmation then succeeds.
        type(R.id.admin_pw_confirm, "abce");
        start.tap("admin_pw_ok");
        assertEquals(Strings.getString(R.string.Settings_user_pwd_confpwd, app), ShadowToast.getTextOfLatestToast());
        type(R.id.admin_pw_confirm, "abcd");
        start.tap("admin_pw_ok");
        assertTrue(start.current.isFinishing());
        assertEquals(1, FingerprintIdentify.checkHasPd());
        // The new password is accepted by an update to itself, which returns 0 and leaves it
        // unchanged.
        assertEquals(0, FingerprintIdentify.updatePassword("abcd", "abcd"));

        // J60: the partition row (logged in) -> the hidden partition is created and the homepage counts card 1
        start.current = home;
        start.tap("setting_listview:" + row(R.string.Slide_Menu_Partition_Manage));
        assertEquals(PartitionActivity.class, start.current.getClass());
        start.tap("partition_create");
        // The hidden partition is a sibling folder whose path is the disk folder's path plus
        // ".hidden".
        assertTrue(new File(disk.getPath() + ".hidden").isDirectory());
        assertEquals(ComplexHomepageActivity.class, start.current.getClass());
        // After creation the app is back on the complex homepage and the card constant reads 2.
        assertEquals(2, Constants.CARD);
    }

    /**
     * Returns the index of the first settings row whose texts include the localized title,
     * building each row through the adapter so rows off screen are found; a missing row fails the
     * test with its text.
     */
    private int row(int title) {
        ListView list = (ListView) start.current.findViewById(R.id.setting_listview);
        String text = Strings.getString(title, start.current);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppStart.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Reads the fingerprint list's adapter items as strings, in list order.
     */
    private List<String> fingerprints() {
        ListView list = (ListView) start.current.findViewById(R.id.fp_manage_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    /**
     * Clicks the view with this id name in the first showing dialog that holds it, then runs the
     * app for tapwait seconds, or 15 when that property is unset; with no such dialog it does
     * nothing.
     */
    private void tapInDialog(String name) throws Exception {
        int id = start.current.getResources().getIdentifier(name, "id", start.current.getPackageName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                view.performClick();
                start.run(Long.getLong("tapwait", 15) * 1000);
                return;
            }
        }
    }

    /**
     * Sets the text directly on the current screen's EditText, without key events.
     */
    private void type(int id, String text) {
        ((EditText) start.current.findViewById(id)).setText(text);
    }
}
