/*
 * ListAdapter contract that also groups items into sections, supplying a header view and an item
 * count for each section index, plus the number of sections.
 */
package com.valsadex.uirelated.otherabout.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	public abstract View getHeaderView(int section, View convertView, ViewGroup parent);

	public abstract int getCountForHeader(int section);

	public abstract int getNumHeaders();
}
