/*
 * Binds a list of WSDlnaServiceDirBean directory entries to rows that each show a name, a tinted
 * marker when the entry is selected, and a right-hand icon. Rows are recycled through a GridHolder
 * stored as the view tag. Tapping a row's icon posts that entry's path to the Handler given at
 * construction, so the owner can open the child folder.
 */
package com.valsadex.uirelated.functionview.appsystem.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.bean.WSDlnaServiceDirBean;

import java.util.List;


public class WSDlnaServiceDirAdapter extends
		ArrayAdapter<WSDlnaServiceDirBean> {
	/**
	 * The same list handed to the superclass; getView reads names, selection flags and paths from
	 * it by position.
	 */
	private List<WSDlnaServiceDirBean> mObjects;
	private Handler handler;
	LayoutInflater inflater;

	public WSDlnaServiceDirAdapter(Context context,
			List<WSDlnaServiceDirBean> items, Handler handler) {
		super(context, R.layout.ws_dlna_service_dir_select_item_info,
				android.R.id.text1, items);
		this.mObjects = items;
		this.handler = handler;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return super.getCount();

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no list, or with a position past its end, the recycled view is returned unchanged,
		// and it can be null.
		if (mObjects == null) {
			return convertView;
		}
		int objectssize = mObjects.size();
		if (objectssize == 0 || objectssize <= position) {
			return convertView;
		}
		GridHolder holder = null;
		if (convertView == null) {
			holder = new GridHolder();
			convertView = inflater.inflate(
					R.layout.ws_dlna_service_dir_select_item_info, parent,
					false);
			holder.mIvSelected = (ImageView) convertView
					.findViewById(R.id.ws_dlna_service_item_selected_iv);
			holder.mTvName = (TextView) convertView
					.findViewById(R.id.ws_dlna_service_item_name_tv);
			holder.mIvRight = (ImageView) convertView
					.findViewById(R.id.ws_dlna_service_item_right_iv);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		String selectDirStr = mObjects.get(position).getStrName();

		holder.mTvName.setText(selectDirStr);
		// A recycled row may still carry the tint from a selected entry, so the unselected branch
		// both hides the marker and clears the filter.
		if (mObjects.get(position).getIsSelected()) {
			holder.mIvSelected.setColorFilter(0xff2197ff,
					PorterDuff.Mode.MULTIPLY);
			holder.mIvSelected.setVisibility(View.VISIBLE);
		} else {
			holder.mIvSelected.setVisibility(View.GONE);
			holder.mIvSelected.clearColorFilter();
		}
		final WSDlnaServiceDirBean bean = mObjects.get(position);
		// The listener is set again on every bind, so a recycled row opens the folder of the entry
		// it now shows rather than an earlier one.
		holder.mIvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageOpenChildFolder(bean.getStrPath());
			}
		});
		return convertView;
	}

	/**
	 * Builds a message with what 3, arg1 and arg2 both -1, and the path as obj, then sends it to
	 * the constructor's Handler, which must be non-null.
	 */
	public void sendMessageOpenChildFolder(String strPath) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = -1;
		msg.arg2 = -1;
		msg.obj = strPath;
		this.handler.sendMessage(msg);

	}

	private class GridHolder {
		ImageView mIvSelected;
		TextView mTvName;
		ImageView mIvRight;
	}
}
