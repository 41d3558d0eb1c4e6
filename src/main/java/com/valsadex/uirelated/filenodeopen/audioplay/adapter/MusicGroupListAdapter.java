/*
 * Binds a list of music groups to a list view, showing each group's name in a recycled row whose
 * icon is always hidden. The list is held by reference and can be swapped through the setter, but
 * rows only change once the owner calls notifyDataSetChanged.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;

import java.util.List;

public class MusicGroupListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MusicGroupInfo> mMusicGroupInfoList;
	
	public MusicGroupListAdapter(Context context, List<MusicGroupInfo> musicGroupInfoList){
		mContext = context;
		mMusicGroupInfoList = musicGroupInfoList ;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows, so the list view never asks getView
		// for a position in either case.
		return (null != mMusicGroupInfoList && mMusicGroupInfoList.size() != 0) ? mMusicGroupInfoList.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return mMusicGroupInfoList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated; a recycled row already carries its holder in its tag,
		// which saves repeating the view lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext , R.layout.music_group_list_adapter, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MusicGroupInfo musicGroupInfo = mMusicGroupInfoList.get(position);
		holder.mGroupName.setText(musicGroupInfo.getGroupName());
		// The icon is hidden on every bind, so a recycled row can never show it.
		holder.addIconIV.setVisibility(View.GONE);
		return convertView;
	}
	
	private class ViewHolder {
		ImageView addIconIV;
		TextView mGroupName;
		
		public ViewHolder(View convertView){
			addIconIV = (ImageView)convertView.findViewById(R.id.iv_group_list_icon);
			mGroupName = (TextView)convertView.findViewById(R.id.group_list_name);
		}
	}

	public void setmMusicGroupInfoList(List<MusicGroupInfo> mMusicGroupInfoList) {
		this.mMusicGroupInfoList = mMusicGroupInfoList;
	}

}
