/*
 * Tests the start screen activity directly through Robolectric activity controllers, without
 * AppStart. Each test builds the activity, which must show the terms dialog at once, and then
 * follows one path: a login error shown on screen, leaving the terms, the two links in the terms,
 * or the permission requests after accepting. NAME_ASCENDING fixes the run order, so the test
 * whose name sorts last runs after the others.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;
import com.valsadex.uirelated.otherabout.dialog.UserNoticeDialog;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

/** J01 terms on first launch, J02 runtime permissions and a failed device login, on the start screen. The last test starts the search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InitFrameActivityTest {

    /**
     * setup() takes the activity through create, start and resume. The terms dialog must then be
     * the latest dialog and showing, so each test begins with the terms not yet accepted.
     */
    private InitFrameActivity start() {
        InitFrameActivity activity = Robolectric.buildActivity(InitFrameActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserNoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void errorOfTheDeviceLoginShowsItsCode() {
        InitFrameActivity activity = start();
        // The code set here is -3, while the screen is expected to show -504, so the displayed
        // code comes from the activity's own handling and not from the raw value.
        ErrorInfo error = new ErrorInfo();
        error.setERRCODE(-3);
        MainFrameHandleInstance.getInstance().sendRegistErrorBoradcastNotify(error);
        // The error notification is handled on the main looper, so idling it runs the handler
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The device could not be initialised", ((TextView) activity.findViewById(R.id.app_scan_device)).getText().toString());
        assertEquals("ErrorCode: -504", ((TextView) activity.findViewById(R.id.app_scan_device_status)).getText().toString());
    }

    @Test
    public void exitOnTheTermsEndsTheAppUnaccepted() {
        InitFrameActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_bt).performClick();
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The flag is read with a default of true, so this check fails only if accepting wrote
        // false.
        assertTrue(new SpUtils(activity).getBoolean(Constant.LAUNCHER_FIRST, true));
    }

    @Test
    public void linksOfTheTermsOpenThePrivacyPolicyAndTheAgreement() {
        InitFrameActivity activity = start();
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.user_notice_prompt);
        Spanned text = (Spanned) prompt.getText();
        // Exactly two clickable spans are expected. Each click starts a VIEW intent, and
        // getNextStartedActivity hands these intents back in the order they were started,
        // consuming each one.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("<<Privacy Policy>>", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(prompt);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.vendor.example/app-privacypolicy", page.getDataString());
        links[1].onClick(prompt);
        assertEquals("https://eu1.cloudservice.example/a/service.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void permissionsRefusedAreAskedAgainAndGrantedOnesStartTheSearch() {
        // The controller is kept so that the lifecycle can be driven again after the permissions
        // are refused.
        ActivityController<InitFrameActivity> screen = Robolectric.buildActivity(InitFrameActivity.class).setup();
        InitFrameActivity activity = screen.get();
        // Accepting the terms writes LAUNCHER_FIRST as false and requests at least storage writing
        // and fine location.
        ShadowDialog.getLatestDialog().findViewById(R.id.user_notice_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new SpUtils(activity).getBoolean(Constant.LAUNCHER_FIRST, true));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));

        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // When every permission is denied, the search is not restarted and no guide screen is
        // started.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertFalse(SearchAndRegistHandlerInstance.getInstance().ismSearchRestart());
        assertNull(guideStarted(activity));

        // Passing through stop and restart makes the activity ask again, with a new request
        // object.
        screen.pause().stop().restart().start().resume();
        assertTrue(asked != shadowOf(activity).getLastRequestedPermission());
        asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The zero-filled array equals PERMISSION_GRANTED for every entry, matching the
        // permissions granted in the shadow application just above.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertTrue(SearchAndRegistHandlerInstance.getInstance().ismSearchRestart());
        assertTrue(guideStarted(activity).getBooleanExtra(Constant.REQUEST_FIRST, false));
    }

    /**
     * Drains the started intents until one targets GuidePermissionActivity, skipping and consuming
     * any others. It returns null when none is found.
     */
    private static Intent guideStarted(InitFrameActivity activity) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(GuidePermissionActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }
}
