/*
 * Supplies the home page's function grid: one cell per entry of icons, each showing that icon and
 * the same-index label, except the last two cells, which show only a fixed background colour.
 * Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.valsadex.uirelated.functionview.filemanager.complexmainpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;

/**
 * 功能: - 功能类型选择列表
 * 
 */
public class ComplexTypeSelectAdapter extends BaseAdapter {
	private Context mContext;

	/** 文本资源 */
	private String[] notices;

	/** 图标资源 */
	private int[] icons;

	/** 当前界面处于的模式 */
	private int CURRENT_MODE = -1;
	
	/** 是否单选或全选, true 全选, false 单选 */
	private boolean mIsSelectAll = false;
	
	/** 是否设置背景颜色 */
	private boolean mIsSetColor = false;
	
	/** 背景颜色 */
	private int mBgColor;
	/** 内容是否可用,是否可以响应点击事件,true 可用  false 不可用 */
	private boolean mEnable = false;
	
	public ComplexTypeSelectAdapter(Context context, String[] notices, int[] icons) {
		this.mContext = context;
		this.notices = notices;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		// The count follows icons alone, so notices must be at least as long, since getItem
		// indexes it at every position.
		if (icons == null || icons.length == 0)
			return 0;
		return icons.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.complex_item_file_select_type, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// Because of view recycling, a view hidden here could be reused for a normal cell, so its
		// icon and title are set back to visible there. Only the last two positions skip the array
		// lookups, so -1 icon entries must sit there.
		if (position == icons.length -2 || position == icons.length -1) {// 最后两项为空白填充项，只显示背景
			holder.typeIcon.setVisibility(View.GONE);
			holder.typeTitle.setVisibility(View.GONE);
		} else {
			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.typeTitle.setVisibility(View.VISIBLE);
			holder.typeIcon.setBackgroundResource(icons[position]);
			holder.typeTitle.setText(notices[position]);
		}
		
		// Applied before the filler check, so filler cells always end up with the apptakeaction
		// colour even when a custom colour is set.
		if (mIsSetColor) {
			convertView.setBackgroundColor(mBgColor);
		}
		// The selected state follows mEnable for every cell, filler cells included.
		holder.typeIcon.setSelected(mEnable);
		holder.typeTitle.setSelected(mEnable);
		
		if (position == icons.length -2 || position == icons.length -1){
			convertView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.apptakeaction));
		}
		
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// For the home page's arrays this is an empty string at the two filler positions.
		return notices[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 设置当前界面模式 */
	public void setCURRENT_MODE(int CURRENT_MODE) {
		this.CURRENT_MODE = CURRENT_MODE;
	}

	public void setSelectAll(boolean mIsSelectAll) {
		this.mIsSelectAll = mIsSelectAll;
	}

	
	/**
	 * The colour is used only while the flag is true, and filler cells override it.
	 */
	public void setSetColor(boolean mIsSetColor, int mBgColor) {
		this.mIsSetColor = mIsSetColor;
		this.mBgColor = mBgColor;
	}

	public boolean ismEnable() {
		return mEnable;
	}

	public void setmEnable(boolean mEnable) {
		this.mEnable = mEnable;
	}

	/**
	 * Holds the two child lookups so that recycled cells skip findViewById.
	 */
	private class ViewHolder {
		ImageView typeIcon;
		TextView typeTitle;
		
		public ViewHolder(View view) {
			typeIcon = (ImageView) view.findViewById(R.id.file_type_icon);
			typeTitle = (TextView) view.findViewById(R.id.file_type_title);
		}
	}
}
