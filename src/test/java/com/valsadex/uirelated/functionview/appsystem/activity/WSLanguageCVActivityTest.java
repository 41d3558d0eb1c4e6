/*
 * Opens the language page alone, picks the second of its three entries and checks that the app's
 * language, a looked-up text, the open page's own title and a broadcast all follow the choice.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J52: choosing a language on the language page switches the app's texts and tells the open screens. */
@RunWith(RobolectricTestRunner.class)
public class WSLanguageCVActivityTest {

    @Test
    public void choosingTraditionalChineseSwitchesTheTextsAndAnnouncesIt() {
        WSLanguageCVActivity page = Robolectric.setupActivity(WSLanguageCVActivity.class);
        ListView list = (ListView) page.findViewById(R.id.language_list);
        assertEquals(3, list.getAdapter().getCount());

        // The click passes no row view, only position and id 1, the second entry.
        list.performItemClick(null, 1, 1);

        assertEquals(Strings.TCHINESE, Strings.getLanguage());
        assertEquals("首頁", Strings.getString(R.string.App_Homepage_Label_Main, page));
        // The title of the page already open is checked, so that page must refresh its own texts,
        // not only later lookups.
        assertEquals("語言", ((TextView) page.findViewById(R.id.app_topbar_center_text)).getText().toString());
        boolean announced = false;
        // Every broadcast sent so far is scanned; any one with the action is enough.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            announced |= "LANGUAGE_CHANGE_NOTIFY".equals(sent.getAction());
        }
        assertTrue(announced);
    }
}
