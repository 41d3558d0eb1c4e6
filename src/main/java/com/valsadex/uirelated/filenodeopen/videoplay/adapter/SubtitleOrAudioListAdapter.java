/*
 * Shows a SparseArray of subtitle or audio entries as a list of checkable text rows, with each
 * row's text and check mark taken from its bean.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;

/**
 * Rows of the subtitle / audio track / encoding dialog; the selected entry is checked. The keys
 * of the SparseArray are the row positions 0..size-1.
 */
public class SubtitleOrAudioListAdapter extends BaseAdapter {
	private Context mContext;
	private SparseArray<SubtitleOrAudioBean> mDatas;

	public SubtitleOrAudioListAdapter(Context context, SparseArray<SubtitleOrAudioBean> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// SparseArray.get looks up by key, not by index, so this relies on the keys being the
		// positions 0..size-1; a missing key gives null.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused, and both its text and its check mark are set below, so
			// nothing from the old row carries over.
			convertView = View.inflate(mContext, R.layout.subtitle_audio_list_item, null);
		}
		CheckedTextView item = (CheckedTextView) convertView.findViewById(R.id.subtitle_audio_item);
		SubtitleOrAudioBean bean = mDatas.get(position);
		item.setText(bean.getShowContent());
		item.setChecked(bean.isSelected());
		return convertView;
	}
}
