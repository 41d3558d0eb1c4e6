/*
 * Lays out a side bar by hand, sends it down, move and up touches, and records the letters its
 * listener reports. The TextView passed to setTextView is checked for the letter it shows during
 * the touch.
 */
package com.valsadex.uirelated.otherabout.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The contact list jumps to the letter that the side bar reports under the finger. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    @Test
    public void reportsTheLetterUnderTheFinger() {
        SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
        TextView dialog = new TextView(RuntimeEnvironment.getApplication());
        bar.setTextView(dialog, new RelativeLayout(RuntimeEnvironment.getApplication()));
        final List<String> letters = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        bar.layout(0, 0, 30, 270); // 27 rows of 10 px: A..Z then #

        long t = SystemClock.uptimeMillis();
        // With 10 px rows, y = 35 falls in row 3 counting from 0, which is the fourth letter, D.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 15, 35, 0));
        // y = 265 falls in row 26, the last one, which is "#".
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 15, 265, 0));
        assertEquals("#", dialog.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 15, 265, 0));

        // Only the down and the move report a letter and the up adds none, so exactly two are
        // expected.
        assertEquals(2, letters.size());
        assertEquals("D", letters.get(0));
        assertEquals("#", letters.get(1));
    }
}
