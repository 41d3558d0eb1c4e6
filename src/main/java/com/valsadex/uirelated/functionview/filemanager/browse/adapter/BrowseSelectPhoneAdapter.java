/*
 * Adapter for a list of names that marks one row, the one at mCuurrentPosition, with a visible
 * select icon and hides the icon on every other row. Calling setmCuurrentPosition only changes the
 * field; the rows show the new choice only when the list view redraws them, for example after
 * notifyDataSetChanged.
 */
package com.valsadex.uirelated.functionview.filemanager.browse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;

import java.util.List;

public class BrowseSelectPhoneAdapter extends BaseAdapter{


	private Context mContext;
	private List<String> mPhoneList;
	private int mCuurrentPosition;

	public BrowseSelectPhoneAdapter(Context context, int cuurrentPosition, List<String> phoneList) {
		mContext = context;
		mCuurrentPosition = cuurrentPosition;
		mPhoneList = phoneList;
	}

	
	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is never asked for a row in that case.
		return mPhoneList != null && mPhoneList.size() > 0 ? mPhoneList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPhoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its ViewHolder as a tag, which avoids repeating the findViewById
		// lookups; a new row is inflated and tagged once.
		ViewHolder viewHolder = null;
		if(convertView == null) {
			//解析xml
			convertView = View.inflate(mContext, R.layout.browse_phone_select_item, null);
			viewHolder = new ViewHolder(convertView);
			//设置tag
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String phoneName = mPhoneList.get(position);
		viewHolder.fileName.setText(phoneName);

		// Because rows are recycled, the icon must be set on both branches. With mCuurrentPosition
		// 2, only row 2 shows it; a value outside the list, such as -1, shows it on no row.
		if (mCuurrentPosition == position) {
			viewHolder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectIcon.setVisibility(View.GONE);
		}


		return convertView;
	}


	public int getmCuurrentPosition() {
		return mCuurrentPosition;
	}

	public void setmCuurrentPosition(int mCuurrentPosition) {
		this.mCuurrentPosition = mCuurrentPosition;
	}



	private class ViewHolder {
		ImageView phoneIcon;
		TextView fileName;
		ImageView selectIcon;

		public ViewHolder(View view) {
			fileName = (TextView) view.findViewById(R.id.browse_phone_name);
			selectIcon = (ImageView) view.findViewById(R.id.browse_phone_select);
			phoneIcon = (ImageView) view.findViewById(R.id.browse_phone_icon);
		}
	}


}
