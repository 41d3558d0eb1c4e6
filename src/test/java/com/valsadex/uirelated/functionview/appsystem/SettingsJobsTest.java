/*
 * Runs three settings jobs in a row from the virtual-disk start with English stored as the
 * language: clearing caches, opening the privacy policy and switching the language. Rows are found
 * by clickType through row() rather than by fixed positions. The cache step writes files into the
 * thumb and original cache folders, checks the sizes shown and which file survives, then sets
 * start.current back to the home activity so later rows are tapped there. The language step checks
 * the language screen itself, the home window and every settings row rebuilt from the adapter.
 */
package com.valsadex.uirelated.functionview.appsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WSLanguageCVActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsClearCacheCVActivity;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Jobs of the settings tab from the start with the virtual disk: J51 clear caches, J56 privacy policy, J52 language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    /**
     * Creates any missing parent folders and writes size zero bytes, replacing an existing file;
     * the returned File lets the test check later whether it still exists.
     */
    private static File put(String dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The settings row that opens the given clickType. */
    private static String row(Activity home, int clickType) {
        // Scans every item and returns the first one whose clickType matches, as a tap target; for
        // example, clickType 4 at position 6 gives "setting_listview:6". If no row matches, it
        // throws an AssertionError that names the clickType.
        ListView list = (ListView) home.findViewById(R.id.setting_listview);
        for (int i = 0; i < list.getCount(); i++) {
            if (((WSBean) list.getItemAtPosition(i)).getClickType() == clickType) {
                return "setting_listview:" + i;
            }
        }
        throw new AssertionError("no settings row of clickType " + clickType);
    }

    @Test
    public void clearCachePrivacyPolicyAndLanguage() throws Exception {
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.AUTO_BACKUP, false);
        // English is stored before launch so the first screens show English texts, which the
        // language step later checks are gone.
        new SpUtils(RuntimeEnvironment.getApplication()).putString("APP_LANGUAGE", "english");
        AppStart start = new AppStart();
        start.launch("virtual");
        start.tap("user_notice_bt");
        System.setProperty("tapwait", "3");
        Activity home = start.current;
        start.tap("app_homepage_setting");

        // J51: sizes shown, then the ticked folders emptied
        File thumb = put(AppPathInfo.getThumbCachePath(), "a.jpg", 2048);
        File original = put(AppPathInfo.getOriginalCachePath(), "b.jpg", 3072);
        start.tap(row(home, 0));
        assertEquals(WsClearCacheCVActivity.class, start.current.getClass());
        List<String> texts = AppStart.texts(start.current.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("2.00KB") && texts.contains("3.00KB"));
        start.tap("clear_cache_action");
        // After the clear, the thumb file remains and the original file is gone: only the ticked
        // folder is emptied, and here the thumb folder is not ticked.
        assertTrue(thumb.exists());
        assertFalse(original.exists());
        // The clear-cache screen was current; pointing start back at home makes the following rows
        // resolve on the settings list.
        start.current = home;

        // J56: the privacy policy opens in the phone's browser
        ListView list = (ListView) home.findViewById(R.id.setting_listview);
        // row() returns "setting_listview:i", so the index is parsed back from the part after the
        // colon.
        int privacy = Integer.parseInt(row(home, 4).split(":")[1]);
        // The click goes through performItemClick with an item view built from the adapter,
        // passing the index as both position and id.
        list.performItemClick(list.getAdapter().getView(privacy, null, list), privacy, privacy);
        // Robolectric records activities started by the app; the next one must be a VIEW intent
        // whose data equals FunctionSwitch.contentURL.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FunctionSwitch.contentURL, view.getDataString());

        // J52: choosing simplified Chinese changes the language screen, the bottom bar and the settings rows
        start.tap(row(home, 1));
        assertEquals(WSLanguageCVActivity.class, start.current.getClass());
        assertTrue(AppStart.texts(start.current.getWindow().getDecorView()).contains("Language"));
        // Item 0 of the language list is simplified Chinese; the open language screen must change
        // its own title text to the Chinese word without being reopened.
        start.tap("language_list:0");
        assertTrue(AppStart.texts(start.current.getWindow().getDecorView()).contains("语言"));
        // The home window's texts are joined with views built from the adapter for every row, so
        // each row is checked whether or not it is attached to the window.
        texts = AppStart.texts(home.getWindow().getDecorView());
        list = (ListView) home.findViewById(R.id.setting_listview);
        for (int i = 0; i < list.getCount(); i++) {
            texts.addAll(AppStart.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(texts.toString(), texts.contains("设置") && texts.contains("隐私政策") && !texts.contains("Privacy policy"));
        // texts that had no Chinese before: the Format row and the Album tab's "Free up space"
        assertTrue(texts.toString(), texts.contains("格式化") && texts.contains("释放空间") && !texts.contains("Format"));
    }
}
