/*
 * Runs the homepage that the app chooses when DeviceVendor is set to the brand value, working only
 * on the phone's own storage. A note file is put in external storage, the app is launched, and the
 * local file page is opened. The test then browses into a folder and creates a new folder there
 * through a dialog. Because two fragments hold views with the same ids, every lookup goes through
 * localPage, which picks the homepage fragment numbered 2; tapLocal clicks a view there by id name
 * and advances the clock. The static vendor value is saved at construction and restored after the
 * test.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.zeibaoui.ZeibaoComplexHomepageActivity;
import com.valsadex.uirelated.zeibaoui.ZeibaoHomePageFragment;
import com.wd.vendor.DeviceVendor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J74 the phone's local file manager of the Zeibao homepage (client brand ZEIBAO, device.vendor): browse a folder, create one in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZeibaoHomepageJobsTest {

    /**
     * Read when the test object is built, before the test changes it, so tearDown can put the
     * original value back.
     */
    private final String vendor = DeviceVendor.DEVICEVENDOR;
    private final AppStart start = new AppStart();

    @After
    public void tearDown() {
        DeviceVendor.DEVICEVENDOR = vendor;
        System.clearProperty("tapwait");
    }

    /** The local disk tab's page (the device's file page holds views of the same ids). */
    private View localPage() {
        for (Fragment f : ((ZeibaoComplexHomepageActivity) start.current).getSupportFragmentManager().getFragments()) {
            // Picks the fragment whose mNnumFragment is 2. It throws if no such fragment is
            // attached, for instance when the local tab has not been opened yet.
            if (f instanceof ZeibaoHomePageFragment && ((ZeibaoHomePageFragment) f).mNnumFragment == 2) {
                return f.getView();
            }
        }
        throw new IllegalStateException("no local page");
    }

    /**
     * Reads the names only from the local page's list, never from the device page's list with the
     * same id. It returns an empty list when no adapter is set.
     */
    private List<String> names() {
        AdapterView<?> list = localPage().findViewById(R.id.file_manager_file_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((FileNode) list.getAdapter().getItem(i)).getmFileName());
        }
        return names;
    }

    private void tapLocal(String id) throws Exception {
        // Resolves the id name to an id at run time with getIdentifier, looks it up only inside
        // the local page, then advances the clock by 3000 ms.
        localPage().findViewById(start.current.getResources().getIdentifier(id, "id", start.current.getPackageName())).performClick();
        start.run(3000);
    }

    @Test
    public void zeibaoBrandOpensThePhonesFileManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SpUtils(app).putBoolean(Constant.AUTO_BACKUP, false);
        File phone = Environment.getExternalStorageDirectory();
        File note = new File(phone, "Notes/plan.txt");
        note.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write("plan".getBytes());
        }
        // The vendor is set before launch, and the assertion after the terms checks that the
        // matching homepage came up.
        DeviceVendor.DEVICEVENDOR = "Zeibao";
        start.launch("virtual");
        start.tap("user_notice_bt");
        assertEquals(ZeibaoComplexHomepageActivity.class, start.current.getClass());
        System.setProperty("tapwait", "3");

        // These two taps reach the local file page, and only after them can localPage find it.
        start.tap("app_homepage_camera_album");
        start.tap("localmanager_file_ll");
        assertTrue(names().toString(), names().contains("Notes"));

        AdapterView<?> list = localPage().findViewById(R.id.file_manager_file_list);
        // Clicking Notes opens it, so the folder created below lands inside Notes rather than at
        // the storage root.
        list.performItemClick(null, names().indexOf("Notes"), 0);
        start.run(3000);
        assertTrue(names().toString(), names().contains("plan.txt"));

        // The create tool opens a dialog with an edit field. Its OK button is clicked on the
        // dialog itself, and run(3000) lets the folder creation and the success toast complete.
        tapLocal("file_tool_creat");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_universal_edit)).setText("Trips");
        dialog.findViewById(R.id.ui_base_button_ok).performClick();
        start.run(3000);
        assertEquals(Strings.getString(R.string.File_Operate_Create_Folder_Successfully, app), ShadowToast.getTextOfLatestToast());
        // The folder is checked both on disk and in the refreshed list.
        assertTrue(new File(phone, "Notes/Trips").isDirectory());
        assertTrue(names().toString(), names().contains("Trips"));
    }
}
