/*
 * Checks OpenRemoteHandler against a local remote cloud server whose address is handed over
 * through the "remotecloud.url" property. Each test builds a handler around screen, which logs
 * every callback as a line in shown, then waits with awaitAnswers until enough "progress false"
 * lines have arrived and compares the log. The device serial is fixed to SN-UNPAID before each
 * test and reappears in the handler's remote info.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.remotecloud.standin.RemoteCloudServer;
import com.valsadex.uirelated.otherabout.bean.PriceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenRemoteHandlerTest {
    private RemoteCloudServer cloud;
    /**
     * Callbacks append here while awaitAnswers reads it, so the list is synchronized; entries are
     * plain strings so whole sequences can be compared through toString.
     */
    private final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

    private final IOpenRemoteHandlerRecall screen = new IOpenRemoteHandlerRecall() {
        public void updataRemoteStatus(int status, ArrayMap<String, String> map) { shown.add("status " + status + " days " + map.get("days")); }
        public void showOrHideProgress(boolean isShow) { shown.add("progress " + isShow); }
        public void showGetPayList(List<PriceInfoBean> list) { shown.add("prices " + list.size()); }
        public void showCDKEYInfoDialog(ArrayMap<String, String> map) { shown.add("code " + map); }
        public void showErrorTip(int errorType) { shown.add("error " + errorType); }
    };

    @Before
    public void startCloud() throws Exception {
        cloud = RemoteCloudServer.start();
        // Set before any handler is built and cleared after each test, so no test sees an earlier
        // server's address.
        System.setProperty("remotecloud.url", cloud.url());
        FunctionSwitch.CURRENT_DEVICE_SN = "SN-UNPAID";
    }

    @After
    public void stopCloud() {
        System.clearProperty("remotecloud.url");
        cloud.stop();
    }

    /** Lets the main looper run until the screen was told to hide the progress view n times. */
    private void awaitAnswers(int n) throws InterruptedException {
        // At most 500 rounds, each running queued main-looper work and then sleeping 20 ms, about
        // ten seconds of sleep in all. The count covers the whole log, so a second request must
        // wait for 2, not 1.
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (Collections.frequency(shown, "progress false") >= n) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no answer from the cloud: " + shown);
    }

    @Test
    public void unpaidDeviceIsOfferedToOpenRemoteAccess() throws Exception {
        OpenRemoteHandler handler = new OpenRemoteHandler(screen);
        handler.getP2PUidSetToDatabase();
        awaitAnswers(1);

        // The exact order: progress shown, the new-open view asked for through showErrorTip, then
        // progress hidden.
        assertEquals("[progress true, error " + OpenRemoteHandler.SHOWNEWOPENVIEW_HANDLER + ", progress false]", shown.toString());
        assertEquals("SN-UNPAID", handler.getRemoteInfo().get("sn"));
        assertEquals("0", handler.getRemoteInfo().get("days"));
    }

    @Test
    public void onlyACodePaidForOpensRemoteAccess() throws Exception {
        OpenRemoteHandler handler = new OpenRemoteHandler(screen);
        handler.postUseCouponCodeSetP2P(730, "CODE-1");
        awaitAnswers(1);
        // Before the code is marked paid the cloud refuses it: an error and no status update.
        assertTrue(shown.toString(), shown.contains("error " + OpenRemoteHandler.OPENREMOTE_ERROR));
        assertFalse(shown.toString().contains("status"));

        cloud.markPaid("CODE-1", 30);
        handler.postUseCouponCodeSetP2P(730, "CODE-1");
        // The first answer already left one "progress false" in shown, hence 2.
        awaitAnswers(2);
        assertTrue(shown.toString(), shown.contains("status " + OpenRemoteHandler.UPDATE_STATUS_OPEN_SUCCESS + " days 30"));
    }
}
