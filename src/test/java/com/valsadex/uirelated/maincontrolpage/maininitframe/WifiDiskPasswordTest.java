/*
 * Takes the admin-password dialog through a wrong password and then the right one, using one
 * AppStart in a field shared by the helpers. passwordDialog() asserts that an InputAdminPWDDialog
 * is the latest dialog and is showing before it returns the dialog's texts. login() types into
 * that same latest dialog, so each login call must come at a point where the password dialog is
 * up. After the right password, the saved last login must carry it.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.dialog.InputAdminPWDDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J06: a disk with an admin password refuses the login; a wrong password asks again, the right one opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
public class WifiDiskPasswordTest {

    private final AppStart start = new AppStart();

    @Test
    public void wrongPasswordAsksAgainAndTheRightOneLogsIn() throws Exception {
        System.setProperty("wifi.disk.address", "127.0.0.22");
        System.setProperty("wifi.disk.search", "127.0.0.22");
        // The disk gets an admin password, so the first login is refused and the dialog opens with
        // no error text yet.
        System.setProperty("wifi.disk.password", "s3cret");
        System.setProperty("wait", "3");
        System.setProperty("tapwait", "10");
        start.launch("wifi");
        start.tap("user_notice_bt");
        assertFalse(passwordDialog().contains("Wrong password"));

        // A wrong password keeps the init screen and shows the dialog again, now with the error
        // line.
        login("oops");
        assertEquals(InitFrameActivity.class, start.current.getClass());
        assertTrue(passwordDialog().contains("Wrong password"));

        login("s3cret");
        assertEquals(ComplexHomepageActivity.class, start.current.getClass());
        assertEquals(1, FunctionSwitch.CURRENT_DEVICE_TYPE);
        RegistUserDeviceInfo last = DataBaseManager.getInstance().getmRegistUserDataBaseManager().acceptRegisterInfo2LastTime();
        // The saved user row must keep the password that worked.
        assertEquals("s3cret", last.getUserInfo().getUserPwd());
    }

    /**
     * Fails unless the latest dialog is the password dialog and is showing, then returns the texts
     * in its window.
     */
    private java.util.List<String> passwordDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InputAdminPWDDialog);
        assertTrue(dialog.isShowing());
        return AppStart.texts(dialog.getWindow().getDecorView());
    }

    /**
     * Writes the password into the input field of the latest dialog, then taps the connect button
     * by its id name.
     */
    private void login(String password) throws Exception {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_loginView_inputPwdComponent)).setText(password);
        start.tap("tv_loginView_connectBtn");
    }
}
