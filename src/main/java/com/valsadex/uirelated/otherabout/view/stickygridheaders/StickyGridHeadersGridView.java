/*
 * Wraps a StickyGridHeadersSimpleAdapter in GroupedAdapter, which flattens it into grid cells: per
 * group a header cell, empty cells finishing the header row, the items, and empty cells finishing
 * the last row. Each grid position maps to its kind, item position and group start. The click
 * listeners and dispatchDraw read that map to turn grid positions back into adapter positions and
 * to pick the header to pin. The column count from setNumColumns drives both the cell layout and
 * the header width. Other adapters pass through unchanged.
 */
package com.valsadex.uirelated.otherabout.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows a StickyGridHeadersSimpleAdapter's items in groups: adjacent items with the
 * same header id form a group, and each group starts on a new row under a full-width header (the
 * adapter's header view for the group's first item). The header of the group at the top stays
 * pinned while its items scroll under it. Item clicks report the adapter's own item positions.
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * Cell kinds kept in each entry's first slot. getItemViewType maps HEADER, HEADER_FILLER and
     * ITEM_FILLER onto the three view types after the inner adapter's, so these must stay 1, 2 and
     * 3.
     */
    private static final int ITEM = 0;
    private static final int HEADER = 1;
    private static final int HEADER_FILLER = 2;
    private static final int ITEM_FILLER = 3;

    /**
     * Only what setNumColumns last received; 0 or less, such as GridView.AUTO_FIT, counts as one
     * column in columns().
     */
    private int mColumns;
    private GroupedAdapter mGroupedAdapter;
    private View mStickyHeader;
    /**
     * First item position of the group mStickyHeader was built for, -1 when none; a mismatch makes
     * dispatchDraw fetch the header again.
     */
    private int mStickyGroupStart = -1;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mColumns = numColumns;
        if (mGroupedAdapter != null) {
            mGroupedAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        return mColumns > 0 ? mColumns : 1;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper stops observing its inner adapter, and the pinned header is forgotten.
        // Any other adapter type leaves mGroupedAdapter null, so positions pass through and
        // nothing is pinned.
        if (mGroupedAdapter != null) {
            mGroupedAdapter.release();
            mGroupedAdapter = null;
        }
        mStickyHeader = null;
        mStickyGroupStart = -1;
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mGroupedAdapter = new GroupedAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(mGroupedAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // mGroupedAdapter is looked up at click time, so the order of setting listener and adapter
        // doesn't matter. Taps on headers and fillers never reach the caller.
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int item = itemPosition(position);
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int item = itemPosition(position);
                return item >= 0 && listener.onItemLongClick(parent, view, item, id);
            }
        });
    }

    /** The adapter position of the item at a grid position, -1 for headers and fillers. */
    private int itemPosition(int position) {
        if (mGroupedAdapter == null) {
            return position;
        }
        int[] e = mGroupedAdapter.entry(position);
        // With three columns, grid positions 0 to 2 give -1 and position 3, the first group's
        // first item, gives 0.
        return e != null && e[0] == ITEM ? e[1] : -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mGroupedAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int[] e = mGroupedAdapter.entry(first);
        View top = getChildAt(0);
        // Nothing is pinned while the top row is a header whose top is still at or below the top
        // padding, since that header shows itself.
        if (e == null || (e[0] == HEADER && top.getTop() >= getPaddingTop())) {
            return;
        }
        if (mStickyHeader == null || mStickyGroupStart != e[2]) {
            mStickyHeader = mGroupedAdapter.inner.getHeaderView(e[2], mStickyHeader, this);
            mStickyGroupStart = e[2];
        }
        if (mStickyHeader == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Measured at the content width and its natural height, laid out at the origin, then drawn
        // through the canvas instead of added as a child.
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());
        // the next group's header pushes the pinned one up
        int offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int[] next = mGroupedAdapter.entry(first + i);
            if (next != null && next[0] == HEADER && next[2] != e[2]) {
                // Only another group's header counts. For example, with header height 60, no top
                // padding and the next header's top at 40, the offset is -20 and the pinned header
                // slides up 20 px; at 100 it stays 0.
                offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - mStickyHeader.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mStickyHeader.draw(canvas);
        canvas.restore();
    }

    /** Holds a header view and lays it out across the whole row. */
    private class HeaderFrame extends FrameLayout {

        HeaderFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid measures each cell at one column's width; this widens it across the row.
            // With 300 px columns, 3 columns and 10 px spacing the width is 920 px, and the
            // HEADER_FILLER cells beside it stay empty.
            int column = MeasureSpec.getSize(widthMeasureSpec);
            int cols = columns();
            int width = column * cols + getHorizontalSpacing() * (cols - 1);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * An empty cell as tall as the row's first cell: GridView takes a row's height from its last
     * cell, so a lower empty cell would let the next row overlap this one.
     */
    private static class FillerView extends View {

        View rowStart;

        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With no row start yet, the filler has zero height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowStart == null ? 0 : rowStart.getMeasuredHeight());
        }
    }

    /**
     * Lays the inner adapter out in rows: per group a header row (the header then empty cells) and
     * the group's items, the last row filled up with empty cells.
     */
    private class GroupedAdapter extends BaseAdapter {

        final StickyGridHeadersSimpleAdapter inner;
        /** the last cell handed out that starts a row; GridView asks for a row's cells in order */
        private View mRowStart;
        /** per grid position: {kind, item position, group's first item position} */
        private final List<int[]> mEntries = new ArrayList<>();
        /**
         * Forwards the inner adapter's notifications to this wrapper, whose overrides rebuild the
         * entries.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        /**
         * Stays registered until release runs, which setAdapter does before dropping the wrapper.
         */
        GroupedAdapter(StickyGridHeadersSimpleAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(mObserver);
            build();
        }

        void release() {
            inner.unregisterDataSetObserver(mObserver);
        }

        @Override
        public void notifyDataSetChanged() {
            // Rebuilding before super lets the grid read the new count. Resetting
            // mStickyGroupStart makes the next draw fetch the pinned header again, reusing the old
            // view.
            build();
            mStickyGroupStart = -1;
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            build();
            mStickyGroupStart = -1;
            super.notifyDataSetInvalidated();
        }

        /**
         * Groups are runs of adjacent equal header ids, so an id that reappears later starts a new
         * group. With 3 columns and ids A,A,A,A,B: header + 2 fillers, items 0-3, 2 fillers (4 % 3
         * = 1), then header + 2 fillers, item 4, 2 fillers. That is 15 cells in 5 rows; an empty
         * inner adapter gives none.
         */
        private void build() {
            mEntries.clear();
            int cols = columns();
            int count = inner.getCount();
            int i = 0;
            while (i < count) {
                int start = i;
                long id = inner.getHeaderId(i);
                mEntries.add(new int[]{HEADER, start, start});
                for (int k = 1; k < cols; k++) {
                    mEntries.add(new int[]{HEADER_FILLER, -1, start});
                }
                while (i < count && inner.getHeaderId(i) == id) {
                    mEntries.add(new int[]{ITEM, i, start});
                    i++;
                }
                // Starts at the remainder of the group's size; a remainder of 0 means the last row
                // is full and nothing is added.
                for (int k = (i - start) % cols; k > 0 && k < cols; k++) {
                    mEntries.add(new int[]{ITEM_FILLER, -1, start});
                }
            }
        }

        int[] entry(int position) {
            return position >= 0 && position < mEntries.size() ? mEntries.get(position) : null;
        }

        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public Object getItem(int position) {
            int[] e = mEntries.get(position);
            return e[0] == ITEM ? inner.getItem(e[1]) : null;
        }

        @Override
        public long getItemId(int position) {
            int[] e = mEntries.get(position);
            return e[0] == ITEM ? inner.getItemId(e[1]) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 3;
        }

        @Override
        public int getItemViewType(int position) {
            int[] e = mEntries.get(position);
            // With two inner types, headers get 2, header fillers 3 and item fillers 4.
            return e[0] == ITEM ? inner.getItemViewType(e[1]) : inner.getViewTypeCount() + e[0] - 1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int[] e = mEntries.get(position);
            // Only items are enabled, so the grid treats headers and fillers as neither clickable
            // nor selectable.
            return e[0] == ITEM && inner.isEnabled(e[1]);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] e = mEntries.get(position);
            if (e[0] == ITEM) {
                View item = inner.getView(e[1], convertView, parent);
                // An item starts a row when its offset inside the group is a multiple of the
                // column count, since groups begin on fresh rows. With 3 columns and group start
                // 10, item 13 gives 3 % 3 = 0.
                if ((e[1] - e[2]) % columns() == 0) {
                    mRowStart = item;
                }
                return item;
            }
            if (e[0] == HEADER) {
                // Only a HeaderFrame is reused. Its current child is offered to the inner adapter,
                // and the child is swapped only when a different view comes back; e[1] is the
                // group's first item.
                HeaderFrame frame = convertView instanceof HeaderFrame ? (HeaderFrame) convertView : new HeaderFrame(getContext());
                View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
                View header = inner.getHeaderView(e[1], old, frame);
                if (header != old) {
                    frame.removeAllViews();
                    if (header != null) {
                        frame.addView(header);
                    }
                }
                mRowStart = frame;
                return frame;
            }
            FillerView filler = convertView instanceof FillerView ? (FillerView) convertView : new FillerView(getContext());
            filler.rowStart = mRowStart;
            // A reused filler may sit in a different row, so it is made to measure again against
            // the new row start.
            filler.forceLayout();
            return filler;
        }
    }
}
