// Stand-in for the phone's clock (android.os.SystemClock) under Robolectric: SystemClock.sleep on a worker thread
// takes real time as on a phone, where Robolectric's paused clock would return at once and let the app's polling
// loops (LAN search, device timeouts, disk checks) spin; on the main thread it stays Robolectric's fake time.
package com.boxcube.universalstorage;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(SystemClock.class)
public class ShadowWorkerSleepClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // This returns early with the interrupt flag set, while Android's SystemClock.sleep
            // keeps sleeping the full time and sets the flag afterwards.
            Thread.currentThread().interrupt();
        }
    }
}
