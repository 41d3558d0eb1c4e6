/*
 * Lays out a three-column sticky-header grid over a six-item adapter with two header ids. It then
 * checks the header width, where items sit relative to their headers, and which clicks reach the
 * item listener. The grid is never attached to a window, so it is measured and laid out by hand at
 * 300 by 1000. find() then locates views by their text in the result.
 */
package com.valsadex.uirelated.otherabout.view.stickygridheaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The photo timeline: each date header stands above its own photos, and a tap reports the photo's index. */
@RunWith(RobolectricTestRunner.class)
public class StickyGridHeadersGridViewTest {

    /** Items "p0".."p5"; p0-p1 taken on day 1, p2-p5 on day 2. */
    private static class DayAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        /**
         * Header id per item: positions 0 and 1 share id 1, and positions 2 to 5 share id 2, so
         * the grid shows two headers.
         */
        final long[] days = {1, 1, 2, 2, 2, 2};
        final Context context;

        DayAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return days.length;
        }

        public Object getItem(int position) {
            return "p" + position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new 40 px view on each call and ignores convertView, which is enough for a
         * single layout pass.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = new TextView(context);
            v.setText("p" + position);
            v.setHeight(40);
            return v;
        }

        public long getHeaderId(int position) {
            return days[position];
        }

        /**
         * Headers are 20 px tall and take their day from the same array as getHeaderId.
         */
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView v = new TextView(context);
            v.setText("day" + days[position]);
            v.setHeight(20);
            return v;
        }
    }

    /**
     * A depth-first search that returns the direct child of root holding the text. When the match
     * is nested, it returns that child and not the matched TextView, so the measurements below
     * refer to the child. It returns null if nothing matches.
     */
    private static View find(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            // The recursive result only decides whether there is a match; the child itself is what
            // gets returned.
            if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void itemsSitUnderTheirHeaderAndClicksGiveItemPositions() {
        Context context = RuntimeEnvironment.getApplication();
        StickyGridHeadersGridView grid = new StickyGridHeadersGridView(context);
        grid.setNumColumns(3);
        grid.setAdapter(new DayAdapter(context));
        final List<Integer> clicked = new ArrayList<>();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 1000);

        View day1 = find(grid, "day1");
        View day2 = find(grid, "day2");
        // The header spans the whole 300 px width, not a single column.
        assertEquals(300, day1.getWidth());
        assertTrue(find(grid, "p0").getTop() >= day1.getBottom());
        assertTrue(find(grid, "p1").getBottom() <= day2.getTop());
        // p2 opens a new row under its own header although the day-1 row had room for it
        assertEquals(find(grid, "p0").getLeft(), find(grid, "p2").getLeft());
        assertTrue(find(grid, "p2").getTop() >= day2.getBottom());
        // p2, p3 and p4 fill the three columns of one row, so p5 must start the next row.
        assertTrue(find(grid, "p5").getTop() > find(grid, "p4").getTop());

        View p4 = find(grid, "p4");
        // p4 is clicked at the position the grid gives its view, and the listener must receive 4,
        // the adapter index. The header click must not reach the listener at all.
        grid.performItemClick(p4, grid.getPositionForView(p4), 4);
        grid.performItemClick(day2, grid.getPositionForView(day2), -1);
        assertEquals(1, clicked.size());
        assertEquals(4, (int) clicked.get(0));
    }
}
