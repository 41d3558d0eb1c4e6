package com.valsadex.uirelated.otherabout.Language;

import static org.junit.Assert.assertEquals;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's texts come in the language chosen in the settings, switching at once. */
@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    @Test
    public void textFollowsTheChosenLanguage() {
        // Robolectric creates the application class named in the manifest, so this cast holds only
        // while that class is WDApplication.
        WDApplication app = (WDApplication) RuntimeEnvironment.getApplication();
        SpUtils sp = new SpUtils(app);
        // appcompat's "Done" is the one string that already exists in Chinese too.
        sp.putString(Strings.LANGUAGE_KEY, "schinese");
        assertEquals("schinese", Strings.getLanguage());
        assertEquals("完成", Strings.getString(R.string.abc_action_mode_done, app));

        // The preference is rewritten with no restart, and the next lookup must already follow it,
        // so Strings may not keep the language cached.
        sp.putString(Strings.LANGUAGE_KEY, "english");
        assertEquals("english", Strings.getLanguage());
        assertEquals("Done", Strings.getString(R.string.abc_action_mode_done, app));
    }
}
