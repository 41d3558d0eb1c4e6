package com.valsadex.uirelated.maincontrolpage.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.appsystem.EasySettingActivity;
import com.valsadex.uirelated.functionview.filemanager.addupload.AddFileListActivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.EasyFileManagerActivity;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J71 easy homepage (easy mode: FunctionSwitch.APP_EASY_MODE), its file manager (a file deleted) and settings; J72 the four-tab homepage it switches to, with its "+" menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EasyHomepageJobsTest {

    @After
    public void tearDown() {
        FunctionSwitch.APP_EASY_MODE = false;
        System.clearProperty("tapwait");
    }

    static AdapterView<?> list(AppStart start) {
        return start.current.findViewById(R.id.file_manager_file_list);
    }

    static List<String> names(AppStart start) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list(start).getAdapter() != null && i < list(start).getAdapter().getCount(); i++) {
            names.add(((FileNode) list(start).getAdapter().getItem(i)).getmFileName());
        }
        return names;
    }

    @Test
    public void easyModeOpensEasyHomepageThenClassicHomepage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SpUtils(app).putBoolean(Constant.AUTO_BACKUP, false);
        File disk = new File(app.getFilesDir(), "udisk");
        File doc = new File(disk, "Docs/report.txt");
        doc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("text".getBytes());
        }
        File paper = new File(Environment.getExternalStorageDirectory(), "Papers/plan.doc");
        paper.getParentFile().mkdirs();
        paper.createNewFile();
        FunctionSwitch.APP_EASY_MODE = true;
        AppStart start = new AppStart();
        start.launch("virtual");
        start.tap("user_notice_bt");
        assertEquals(EasyHomepageActivity.class, start.current.getClass());
        Activity home = start.current;
        System.setProperty("tapwait", "4");

        start.tap("easy_homepage_filelist");
        assertEquals(EasyFileManagerActivity.class, start.current.getClass());
        assertTrue(names(start).toString(), names(start).contains("Docs"));
        list(start).performItemClick(null, names(start).indexOf("Docs"), 0);
        start.run(3000);
        assertTrue(names(start).toString(), names(start).contains("report.txt"));
        // the edit bar (Share, Delete) shows only in edit mode
        assertFalse(start.current.findViewById(R.id.file_bottom_delete).isShown());
        start.tap("app_topbar_right_image");
        assertTrue(start.current.findViewById(R.id.file_bottom_delete).isShown());
        list(start).performItemClick(null, names(start).indexOf("report.txt"), 0);
        start.tap("file_bottom_delete");
        start.tap("ui_base_button_ok");
        assertFalse(doc.exists());
        assertFalse(names(start).toString(), names(start).contains("report.txt"));

        start.current = home;
        start.tap("app_topbar_right_image");
        assertEquals(EasySettingActivity.class, start.current.getClass());

        start.current = home;
        start.tap("homepage_exchange_easy_complex");
        assertEquals(HomepageActivity.class, start.current.getClass());
        assertTrue(home.isFinishing());

        // the "+" button spreads its items over the screen; item 3 adds documents
        start.tap("app_homepage_add");
        ViewGroup content = (ViewGroup) start.current.findViewById(android.R.id.content);
        ViewGroup sector = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        Thread.sleep(600);
        sector.getChildAt(3 - 1).performClick();
        start.run(4000);
        assertEquals(AddFileListActivity.class, start.current.getClass());
        assertTrue(start.describe(), AppStart.texts(start.current.getWindow().getDecorView()).contains("Papers"));
    }
}
