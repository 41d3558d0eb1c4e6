package com.boxcube.universalstorage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.maincontrolpage.maininitframe.InitFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of starting the app (README): grants the permissions a user grants, switches the device on
 * (system property {@code device}: {@code virtual}, the default, or {@code wifi}), builds InitFrameActivity, runs
 * the main looper until the next screen shows or {@code wait} seconds pass, replays the taps of {@code taps}
 * ({@code view_id} or {@code view_id:position}, comma separated; a screen that closes gives way to the one beneath),
 * then prints the screen and saves its picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WDApplication.class, shadows = ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Granted through the shadow before any screen is built, so the app's permission checks find
     * every one of them already held.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** The screen on top. */
    public Activity current;

    /** The screens shown so far, the newest last. */
    final List<Activity> screens = new ArrayList<>();

    /**
     * With no system properties set, this starts the virtual device, waits up to 20 s, taps
     * nothing and writes target/start.png.
     */
    @Test
    public void start() throws Exception {
        // the phone's storage has room, 4GB with half of it free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        launch(System.getProperty("device", "virtual"));
        // An empty or unset property splits to a single "", which the check below skips. Spaces
        // around each tap are ignored.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                tap(tap.trim());
                // a screen that closed itself gives way to the one beneath it, as on a phone
                for (int i = screens.size() - 1; current.isFinishing() && i >= 0; i--) {
                    current = screens.get(i);
                }
            }
        }
        System.out.println(describe());
        System.out.println("picture: " + picture(new File(System.getProperty("picture", "target/start.png"))));
    }

    /** Switches the device on, starts the launcher activity and runs until the next screen shows. */
    public void launch(String device) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Must happen before InitFrameActivity is built, or the first device scan runs without the
        // WiFi disk.
        if ("wifi".equals(device)) {
            startWifiDisk();
        }
        // Boolean.getBoolean is true only for "true" (any case). So -Deasy=yes turns easy mode
        // off, and an unset property leaves the app's own value.
        if (System.getProperty("easy") != null) {
            FunctionSwitch.APP_EASY_MODE = Boolean.getBoolean("easy");
        }
        current = Robolectric.buildActivity(InitFrameActivity.class).setup().get();
        screens.add(current);
        // A value for wait that is not a number falls back to 20 s.
        run(Long.getLong("wait", 20) * 1000);
    }

    void startWifiDisk() throws Exception {
        // the WiFi disk stand-in of stubs/ over its folder (system property wifi.disk); the virtual disk is off, as
        // in a WiFi-disk build: a listed storage device is always chosen before a WiFi disk
        FunctionSwitch.DEVICE_VIRTUAL = false;
        // Loaded by name, so this file compiles without that class on its classpath. The method is
        // static, hence the null target.
        Class.forName("com.wd.wifidisk.WifiDiskServer").getMethod("startDefault").invoke(null);
    }

    /**
     * Runs the main looper (and lets the app's threads work) until a new screen has shown and settled, or the
     * time is up. Screens the app starts are built as the system would build them.
     */
    public void run(long millis) throws Exception {
        // These limits are wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + millis;
        // Until some screen stays open, only the overall limit ends the loop.
        long settledAt = Long.MAX_VALUE;
        while (System.currentTimeMillis() < Math.min(end, settledAt)) {
            // Each pass moves the main looper's clock on by 100 ms but sleeps only 20 ms of real
            // time. The sleep is what lets the app's own threads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // This takes one started intent per pass. Several started at once are built on the
            // following passes.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component name no class to build and are dropped.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // setup() runs create, start and resume with the intent, so the screen sees its
                // extras as if the system had started it.
                Activity started = Robolectric.buildActivity(cls, next).setup().get();
                // A screen that finishes during setup is neither made current nor listed.
                if (!started.isFinishing()) {
                    current = started;
                    screens.add(started);
                    // Each screen that stays restarts the 2 s window. A chain of screens keeps the
                    // loop running until the overall limit.
                    settledAt = System.currentTimeMillis() + 2000;
                }
            }
        }
    }

    /** Taps a view by id name, in the dialog on top if it holds the view, else in the screen. */
    public void tap(String tap) throws Exception {
        // "list:3" gives the id name and position 3. Anything after a second colon is ignored.
        String[] parts = tap.split(":");
        int id = current.getResources().getIdentifier(parts[0], "id", current.getPackageName());
        View view = null;
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        // With a position, a shown list that holds it wins over the first view with that id. Pager
        // pages may repeat ids.
        if (view == null && parts.length > 1) {
            view = holding(current.getWindow().getDecorView(), id, Integer.parseInt(parts[1]));
        }
        if (view == null) {
            view = current.findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("no view " + parts[0] + " on " + current.getClass().getSimpleName());
        }
        if (parts.length > 1) {
            // A tap with a position needs the view to be an AdapterView; any other view ends in a
            // ClassCastException.
            AdapterView<?> list = (AdapterView<?>) view;
            int position = Integer.parseInt(parts[1]);
            // The row view is made fresh by the adapter, so the click does not depend on that row
            // being laid out on screen.
            list.performItemClick(list.getAdapter().getView(position, null, list), position,
                    list.getAdapter().getItemId(position));
        } else {
            view.performClick();
        }
        // A value for tapwait that is not a number falls back to 15 s.
        run(Long.getLong("tapwait", 15) * 1000);
    }

    /** The first shown list with the id that holds the position (pages of a pager may repeat an id), or null. */
    static View holding(View view, int id, int position) {
        // The cast runs only once the id matches and the view is shown. Such a view must be an
        // AdapterView. getCount() > position means positions 0 to count - 1.
        if (view.getId() == id && view.isShown() && ((AdapterView<?>) view).getCount() > position) {
            return view;
        }
        // Children are searched in order, depth first, and the first hit is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = holding(((ViewGroup) view).getChildAt(i), id, position);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen's activity and its visible texts (and those of a dialog on top). */
    public String describe() {
        StringBuilder out = new StringBuilder("screen: " + current.getClass().getName() + "\n"
                + "device: type " + FunctionSwitch.CURRENT_DEVICE_TYPE + ", SN " + FunctionSwitch.CURRENT_DEVICE_SN + "\n");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Dialog texts come before the screen's because the dialog is on top.
            out.append("dialog: ").append(texts(dialog.getWindow().getDecorView())).append("\n");
        }
        return out.append("texts: ").append(texts(current.getWindow().getDecorView())).toString();
    }

    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        // Both INVISIBLE and GONE skip the whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    String picture(File file) throws Exception {
        View decor = current.getWindow().getDecorView();
        int width = current.getResources().getDisplayMetrics().widthPixels;
        int height = current.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at the exact display size before drawing, so the picture is always
        // full screen, even for views never laid out.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare file name such as "start.png" a parent to create. An
        // existing folder is fine.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
