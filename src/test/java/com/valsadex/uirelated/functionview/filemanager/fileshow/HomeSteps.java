package com.valsadex.uirelated.functionview.filemanager.fileshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.fragment.HomePageFragment;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A user's taps on the homepage (pages 0 Main, 1 Files) and its dialogs, on top of AppStart's start. */
public class HomeSteps {
    public final AppStart start = new AppStart();
    public final Context app = RuntimeEnvironment.getApplication();
    public ComplexHomepageActivity home;

    public File disk() {
        // Files written under this folder show up on the virtual device.
        return new File(app.getFilesDir(), "udisk");
    }

    public static File write(File file, String text) throws Exception {
        // The parent folders are created so nested paths work. An existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Starts the app as on a phone with the app in front and free space, where no WiFi disk of another test answers
     * the LAN search, accepts the terms and waits for the homepage.
     */
    public void launch(boolean autoBackup) throws Exception {
        launch("virtual", autoBackup);
    }

    /** As launch(autoBackup), on the device "virtual" or "wifi" (the WiFi disk stand-in over the folder wifi.disk). */
    public void launch(String device, boolean autoBackup) throws Exception {
        new SpUtils(app).putBoolean(Constant.AUTO_BACKUP, autoBackup);
        // Listing the process at foreground importance makes the app see itself in front.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
        // 100000 blocks with 50000 free and available give enough free space. J21 changes this and
        // then restores it.
        ShadowStatFs.registerStats(AppPathInfo.app_sdcard, 100000, 50000, 50000);
        if ("wifi".equals(device)) {
            System.setProperty("wifi.device.ip", "127.0.0.1");
        } else {
            // Pointing the disk search at this loopback address keeps it from finding a WiFi disk
            // of another test.
            System.setProperty("wifi.disk.search", "127.0.0.1:1");
        }
        System.setProperty("wait", "3");
        System.setProperty("tapwait", "1");
        start.launch(device);
        // This accepts the terms.
        start.tap("user_notice_bt");
        // This waits up to 120 rounds of 500 ms, 60 s of app time. If the homepage never comes,
        // the cast below throws.
        for (int i = 0; i < 120 && !(start.current instanceof ComplexHomepageActivity); i++) {
            start.run(500);
        }
        home = (ComplexHomepageActivity) start.current;
        // This gives the homepage more time to load its pages.
        start.run(1500);
    }

    public View page(int n) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Pages are told apart only by mNnumFragment.
            if (f instanceof HomePageFragment && ((HomePageFragment) f).mNnumFragment == n) {
                return f.getView();
            }
        }
        throw new IllegalStateException("no page " + n);
    }

    int id(String name) {
        // An unknown name gives 0, which matches no view, so a misspelt id ends in a
        // NullPointerException at the caller.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    public <T extends View> T view(int page, String id) {
        return page(page).findViewById(id(id));
    }

    /** Taps a view of homepage page n. */
    public void tap(int page, String id) throws Exception {
        view(page, id).performClick();
        settle();
    }

    /** The showing dialog that holds the view, newest first. */
    public Dialog dialog(String id) {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        // When stacked dialogs both hold the id, such as the two OK buttons in J21, the newest one
        // wins.
        Collections.reverse(shown);
        for (Dialog d : shown) {
            // Dismissed dialogs stay in the shown list, hence the isShowing check.
            if (d.isShowing() && d.findViewById(id(id)) != null) {
                return d;
            }
        }
        return null;
    }

    public List<String> dialogTexts(String id) {
        return AppStart.texts(dialog(id).getWindow().getDecorView());
    }

    public void tapDialog(String id) throws Exception {
        dialog(id).findViewById(id(id)).performClick();
        settle();
    }

    /** Types into the name box of the create / rename dialog and taps OK. */
    public void enterName(String name) throws Exception {
        ((EditText) dialog("dialog_universal_edit").findViewById(R.id.dialog_universal_edit)).setText(name);
        tapDialog("ui_base_button_ok");
    }

    public void check(String radio) {
        ((RadioButton) dialog(radio).findViewById(id(radio))).setChecked(true);
    }

    /** The file list shown on the Files page. */
    public ListView list() {
        return view(1, "file_manager_file_list");
    }

    public List<String> names() {
        List<String> names = new ArrayList<>();
        AdapterView<?> list = list();
        // The adapter can be null before the first load, which gives an empty list.
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(((FileNode) list.getAdapter().getItem(i)).getmFileName());
            }
        }
        return names;
    }

    int position(String name) {
        int i = names().indexOf(name);
        if (i < 0) {
            // The message lists the current rows so a failure can be read.
            throw new IllegalStateException(name + " not in " + names());
        }
        return i;
    }

    /** Taps a row of the file list (opens it, or selects it in edit mode). */
    public void open(String name) throws Exception {
        list().performItemClick(null, position(name), 0);
        settle();
    }

    /** Taps a row whose app then starts a screen of another app; returns that intent. */
    public Intent openOutside(String name) throws Exception {
        list().performItemClick(null, position(name), 0);
        return nextOutsideIntent();
    }

    /** Enters edit mode if needed and selects exactly these rows. */
    public void select(String... names) throws Exception {
        if (!home.ismIsEditMode()) {
            tap(1, "app_topbar_right_image");
        }
        List<String> wanted = java.util.Arrays.asList(names);
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            FileNode node = (FileNode) list().getAdapter().getItem(i);
            // A tap in edit mode flips a row's selection, so only rows whose state differs from
            // the wanted set are tapped. Only rows already loaded are looked at.
            if (node.ismFileIsSelected() != wanted.contains(node.getmFileName())) {
                open(node.getmFileName());
            }
        }
    }

    public void longPress(String name) throws Exception {
        // The listener is called directly with a null view, so it must not use the view.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position(name), 0);
        settle();
    }

    /** Picks an entry of the category popup of the Files page's title. */
    public void category(int position) throws Exception {
        tap(1, "app_topbar_left_text2");
        // The latest popup is the one this tap just opened.
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupwindow_select_gv);
        grid.performItemClick(null, position, 0);
        settle();
    }

    public String title() {
        return ((TextView) view(1, "app_topbar_left_text2")).getText().toString();
    }

    /** Drags the list down at its top (refresh), or up at its end (load more). */
    public void pull(boolean down) throws Exception {
        if (!down) {
            // lay the list out at the screen's size, as on a phone, and scroll to its end
            ListView list = list();
            int w = View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY);
            // The second pass lays out the rows at the selection made in the first, so the last
            // row is on screen when the drag starts.
            for (int i = 0; i < 2; i++) {
                list.measure(w, h);
                list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
                list.setSelection(list.getCount() - 1);
            }
        }
        View layout = view(1, "file_manager_refresh_layout");
        long t = SystemClock.uptimeMillis();
        // A drag of 2000 px goes from y 1000 to 3000 or to -1000.
        float far = down ? 2000 : -2000;
        // All three events share one time, so the gesture takes no time at all.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000 + far, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000 + far, 0));
        settle();
    }

    /** Back key: on another screen it leaves that screen, on the homepage it goes to the homepage. */
    public void back() throws Exception {
        if (start.current != home) {
            start.current.onBackPressed();
            start.run(500);
            // Only a finishing screen hands control back to the homepage. A screen that stays open
            // remains current.
            if (start.current.isFinishing()) {
                start.current = home;
            }
        } else {
            // On the homepage the key goes through the homepage's own back handling.
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** The screen that was started for a result has finished: its result goes back to the homepage. */
    public void returnResult() throws Exception {
        // This assert is checked only when assertions are enabled.
        assert start.current.isFinishing();
        Intent request = start.current.getIntent();
        int code = shadowOf(start.current).getResultCode();
        Intent data = shadowOf(start.current).getResultIntent();
        start.current = home;
        shadowOf(home).receiveResult(request, code, data);
        settle();
    }

    /** A text of the app in its current language. */
    public String text(int id) {
        return com.valsadex.uirelated.otherabout.Language.Strings.getString(id, app);
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the app for a while; screens it starts become current. */
    public void settle() throws Exception {
        start.run(1500);
    }

    /** Runs the app for a while and returns the screen it asked another app for (not started here). */
    public Intent nextOutsideIntent() throws Exception {
        // This waits 3 s of real time while running the main looper in 100 ms steps, for apps that
        // start the outside screen late.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // This returns null when nothing was started, and each started intent is returned only
        // once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
