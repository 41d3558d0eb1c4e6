/*
 * Builds the password page on a virtual disk in a fresh temporary folder with an admin password
 * already created, then submits a wrong and the right password. The wrong one leaves the user
 * logged out, keeps the page open, starts nothing and shows the error view; the right one logs in,
 * starts fingerprint management and finishes the page.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.boxcube.universalstorage.R;
import com.jni.UStorageDeviceModule;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J59: the secure disk's password page lets only the disk's own password through to fingerprint management. */
@RunWith(RobolectricTestRunner.class)
public class PdValidationActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The folder property is set before the module is started on the virtual disk, so each
        // test gets its own empty disk.
        System.setProperty("storage.disk", tmp.newFolder("disk").getPath());
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
    }

    @After
    public void tearDown() {
        // Stops the module and clears the property so later tests in the same JVM do not reuse
        // this disk.
        UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
        System.clearProperty("storage.disk");
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensFingerprintManagement() {
        // The admin password must be created, returning 0, before the page is opened.
        assertEquals(0, FingerprintIdentify.createAdminPassword("s3cret"));
        // Both switches are static and shared by every test in the JVM, so they are set here
        // explicitly before the page is built.
        FunctionSwitch.IS_ENCRYPTION_DISK = false;
        FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.LOGIN_TAG;
        PdValidationActivity page = Robolectric.setupActivity(PdValidationActivity.class);
        EditText input = (EditText) page.findViewById(R.id.pd_validation_input);

        input.setText("secret");
        page.findViewById(R.id.pd_validation_ok).performClick();

        assertFalse(FingerprintIdentify.isLogin());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pd_validation_error).getVisibility());

        input.setText("s3cret");
        page.findViewById(R.id.pd_validation_ok).performClick();

        assertTrue(FingerprintIdentify.isLogin());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FingerPrintManageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
