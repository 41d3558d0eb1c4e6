/*
 * Renders settings rows from WSBean items: a title from a string id, an icon chosen by click type,
 * a cache-size text or a progress bar for click type 0, an optional switch, and an optional info
 * text. Row views are reused through a GridHolder kept in the view tag. Tapping the switch on a
 * row whose click type is 102 or 103 sends SEND_SETUSERNAME to the Handler set by setmHandler,
 * with arg1 set to 0 or 1; while no handler is set, the tap does nothing. getCount and getView
 * both read mSettingItems, which setmSettingItems can swap out at any time.
 */
package com.valsadex.uirelated.functionview.appsystem.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import java.util.List;

public class WSAdapter extends ArrayAdapter<WSBean> {
	private List<WSBean> mSettingItems;
	private Context mContext;
	private SpUtils spUtils;

	private Handler mHandler;

	/**
	 * Message.what used for switch taps; arg1 tells the two click types apart, 0 for 102 and 1 for
	 * 103.
	 */
	public static final int SEND_SETUSERNAME = 1001;

	public WSAdapter(Context context, List<WSBean> objects) {
		super(context, R.layout.ws_list_item, android.R.id.text1, objects);
		mContext = context;
		mSettingItems = objects;
		spUtils = new SpUtils(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// For a missing list, an empty list or an out-of-range position, the passed view is
		// returned untouched, and it may be null.
		if (mSettingItems == null || mSettingItems.size() == 0
				|| mSettingItems.size() <= position)
			return convertView;
		GridHolder holder = null;
		if (convertView == null) {
			holder = new GridHolder();
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attachToRoot false applies the parent's layout params
			// without adding the row to the parent here.
			convertView = layoutInflater.inflate(R.layout.ws_list_item, parent,
					false);
			holder.appWs_list_item_titletv = (TextView) convertView
					.findViewById(R.id.ws_list_item_titletv);
			holder.setting_icon_iv = (ImageView) convertView
					.findViewById(R.id.iv_settingType_icon);
			holder.appWs_list_item_infoll_iv = (ImageView) convertView
					.findViewById(R.id.ws_list_item_infoll_iv);

			// The arrow image is set only once, when the row is created, and recycled rows keep
			// it.
			holder.appWs_list_item_infoll_iv
					.setImageResource(R.drawable.app_setting_next_page);
			holder.showDefaultPath = (TextView) convertView
					.findViewById(R.id.ws_list_item_infoll_defautpath);
			holder.appWs_list_item_onoffiv = (Switch) convertView
					.findViewById(R.id.ws_list_item_onoffiv);
			holder.appWs_list_item_infotv = (TextView) convertView
					.findViewById(R.id.ws_list_item_infotv);
			holder.showCacheContentTV = (TextView) convertView
					.findViewById(R.id.tv_settingItem_cache_content);
			holder.showCleanCache = (ProgressBar) convertView
					.findViewById(R.id.ws_clean_cache_process);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		final WSBean wsBean = mSettingItems.get(position);

		if (null != wsBean) {
			// A title id of -100 leaves the title text untouched, so a recycled row keeps the
			// title of whatever it showed before.
			if (wsBean.getTitleId() != -100) {
				holder.appWs_list_item_titletv.setText(Strings.getString(
						wsBean.getTitleId(), mContext));
			}
			//设置图标
			setItemIcon(holder, wsBean);
			//0表示清理缓存
			if (wsBean.getClickType() == 0) {
				//设置清理进度条显示
				if (wsBean.isShowProcessbar()) {
					// While the progress bar shows, the cache text view keeps whatever visibility
					// it had from the last bind.
					holder.showCleanCache.setVisibility(View.VISIBLE);
				} else {
				 //设置清理进度条隐藏
					holder.showCleanCache.setVisibility(View.GONE);
				    //显示缓存内容
					holder.showCacheContentTV.setVisibility(View.VISIBLE);
					holder.showCacheContentTV.setText(wsBean.getWSInfo());
					holder.showCacheContentTV.setTextColor(mContext.getResources().getColor(R.color.apptextblack2));
				}
			} else {
				// Only cache rows use the cache text view; every other click type hides it.
				holder.showCacheContentTV.setVisibility(View.GONE);
			}
			if (wsBean.isCanNotSelect()) {
				holder.appWs_list_item_infoll_iv.setVisibility(View.GONE);
			} else {
				holder.appWs_list_item_infoll_iv.setVisibility(View.GONE);
			}
			if (wsBean.isHasOnOff()) {
				holder.appWs_list_item_onoffiv.setVisibility(View.VISIBLE);
				// The switch is reset to unchecked on every bind, and no on/off state is read from
				// the bean.
				holder.appWs_list_item_onoffiv.setChecked(false);
			} else {
				holder.appWs_list_item_onoffiv.setVisibility(View.GONE);
			}
			String wsInfo = wsBean.getWSInfo();
			// Cache rows already show their info in the cache text view, so the general info view
			// is hidden for them, and it is cleared so a recycled row shows no stale text.
			if (!TextUtils.isEmpty(wsInfo) && wsBean.getClickType() != 0) {
				holder.appWs_list_item_infotv.setVisibility(View.VISIBLE);
				holder.appWs_list_item_infotv.setText(wsInfo);
			} else {
				holder.appWs_list_item_infotv.setVisibility(View.GONE);
				holder.appWs_list_item_infotv.setText("");
			}

		}
		// The listener is set again on every bind so it captures this row's bean; click types
		// other than 102 and 103 fall to the default case and do nothing.
		holder.appWs_list_item_onoffiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (wsBean.getClickType()) {
					case 102:
						if (mHandler != null) {
							Message msg = new Message();
							msg.obj = wsBean;
							msg.what = SEND_SETUSERNAME;
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
						}
						break;
					case 103:
						if (mHandler != null) {
							Message msg = new Message();
							msg.obj = wsBean;
							msg.what = SEND_SETUSERNAME;
							msg.arg1 = 1;
							mHandler.sendMessage(msg);
						}
						break;
					default:
						break;
				}
			}
		});

		return convertView;
	}


	/**
	 * The icon is made visible first; a click type with no case keeps the image from the view's
	 * last bind, so a recycled row can show another row's icon.
	 */
	private void setItemIcon(GridHolder holder, WSBean wsBean) {
		holder.setting_icon_iv.setVisibility(ImageView.VISIBLE);
		switch (wsBean.getClickType()) {
			case 0:
				holder.setting_icon_iv.setImageResource(R.drawable.ic_setting_cache_clean);
				break;
			case 1:
				holder.setting_icon_iv.setImageResource(R.drawable.ic_setting_lan);
				break;
			case 2:
				holder.setting_icon_iv.setImageResource(R.drawable.ic_about);
				break;
			case 3:
				holder.setting_icon_iv.setImageResource(R.drawable.ic_app_setting);
				break;
			case 4:
				holder.setting_icon_iv.setImageResource(R.drawable.ic_settingview_priacypolicy);
				break;
			case 7:
				holder.setting_icon_iv.setImageResource(R.drawable.ic_fingerprint_manage_icon);
				break;
			case 8:
				holder.setting_icon_iv.setImageResource(R.drawable.ic_partition_manage);
				break;
			case 9:
				holder.setting_icon_iv.setImageResource(R.drawable.ic_app_format);
			default:
				break;
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mSettingItems == null ? 0 : mSettingItems.size();
	}

	/**
	 * This swaps the list used by getView and getCount; the list held by the parent ArrayAdapter
	 * stays the same.
	 */
	public void setmSettingItems(List<WSBean> mSettingItems) {
		this.mSettingItems = mSettingItems;
	}

	/**
	 * Until this is called, taps on the switch send no message.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Holds one row's child views so a recycled row can be refilled without looking them up again.
	 */
	private class GridHolder {
		TextView appWs_list_item_titletv;
		ImageView setting_icon_iv;
		ImageView appWs_list_item_infoll_iv;
		TextView showDefaultPath;
		Switch appWs_list_item_onoffiv;
		TextView appWs_list_item_infotv;
		//显示缓存内容
		TextView showCacheContentTV;
		//显示清理缓存内容
		ProgressBar showCleanCache;

		public TextView getItemTv() {
			return appWs_list_item_titletv;
		}

		public ImageView getItemIv() {
			return appWs_list_item_infoll_iv;
		}


	}
}
