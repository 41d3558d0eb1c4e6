/*
 * Lists the channel regions the device reports, marks the one currently set, and saves a newly
 * picked region to the device. The constructor must get the command handle before building the
 * list, because both the list and the current-region test read from it. selectBean holds the
 * region that was current when the list was built, and mCountry holds the region to send. Tapping
 * a row moves the check mark and enables Save only when the row differs from selectBean. Save
 * sends mCountry. Both command callbacks send message 27, and success also sends 24.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSChooseAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSChooseBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionList;

import java.util.ArrayList;

public class WSRegionListCV extends WsCenterView implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private final int WSWIFISET_REFRESH_UI = 1;
	private final int WSWIFISET_SHOW_PG = 2;

	private WiFiApInfoHandle mWiFiApInfoHandle;
	private Context context;

	private ArrayList<WSChooseBean> mRegionListBeans = new ArrayList<WSChooseBean>();
	private WSChooseAdapter wsChooseAdapter;
	/**
	 * Set once while the list is built; later taps do not change it.
	 */
	private WSChooseBean selectBean = null;
	/**
	 * Stays empty if the device reports no list or no entry matches the current region.
	 */
	private String mCountry = "";

	public WSRegionListCV(Context context) {
		super(context);
		this.context = context;
		initListener();
		initCmdHandle();
		addBeansConflvList();
		initUI();
	}

	private void initListener() {
		mSaveBtn.setOnClickListener(this);
		mSettingListview.setOnItemClickListener(this);
	}

	private void initUI() {
		mSaveBtn.setVisibility(View.VISIBLE);
		mSaveBtn.setText(Strings.getString(R.string.My_Function_Label_Save,
				context));
		mSaveBtn.setEnabled(false);
	}

	private void initCmdHandle() {
		mWiFiApInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle()
				.instanceWiFiApInfoHandle(mWiFiCmdRecallHandle);
	}

	private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {

		@Override
		public void errorRecall(int commandSendID) {
			WsWifiSettingCVActivity
					.sendEmptyMessage(27);
		}

		@Override
		public void successRecall(int commandSendID) {
			WsWifiSettingCVActivity
					.sendEmptyMessage(27);
			WsWifiSettingCVActivity
					.sendEmptyMessage(24);
		}
	};

	/**
	 * 添加ChannelList实体类的所有信息
	 */
	private void addBeansConflvList() {
		// Clearing first keeps a repeated build from doubling the entries.
		mRegionListBeans.clear();
		ChannelRegionList channelRegionList = mWiFiApInfoHandle
				.getmChannelListInfo();
		// With no list, no adapter is set, so the view stays empty and Save stays disabled.
		if (channelRegionList != null) {
			for (int i = 0; i < channelRegionList.getChannelRegionInfos().size(); i++) {
				WSChooseBean wsChooseBean = new WSChooseBean();
				wsChooseBean.setChSelect(getSelectRegion(((ChannelRegionInfo) channelRegionList
						.getChannelRegionInfos().get(i)).getCountry()));
				wsChooseBean.setWSChTitle(((ChannelRegionInfo) channelRegionList
						.getChannelRegionInfos().get(i)).getCountry());
				// The value is the row's index in the device's list.
				wsChooseBean.setWSChValue(i);
				mRegionListBeans.add(wsChooseBean);
			}
			wsChooseAdapter = new WSChooseAdapter(context, mRegionListBeans,
					null);
			mSettingListview.setAdapter(wsChooseAdapter);

			// If two entries share a country name, the first one becomes the selected bean.
			for (WSChooseBean bean : mRegionListBeans) {
				if (bean.isChSelect()) {
					selectBean = bean;
					break;
				}
			}
			if (selectBean != null) {
				mCountry = selectBean.getWSChTitle();
			}
		}
	}

	/**
	 * 判断该地区是否为当前设置的地区
	 * 
	 * @param region
	 * @return 是当前地区时返回true
	 */
	private boolean getSelectRegion(String region) {
		boolean select = false;
		// The match is an exact, case-sensitive string comparison with the handle's current
		// region.
		if (region.equals(mWiFiApInfoHandle.getmChannelRegionInfo()
				.getCountry())) {
			select = true;
		}
		return select;
	}

	/**
	 * ListView点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WSChooseBean objBean = (WSChooseBean) parent
				.getItemAtPosition(position);
		// For example, with "US" current, tapping "JP" enables Save and sets mCountry to "JP".
		// Tapping "US" again disables Save but leaves mCountry as "JP", which cannot be sent while
		// Save is disabled.
		if (selectBean != null
				&& selectBean.getWSChTitle()
						.equals(objBean.getWSChTitle())) {
			mSaveBtn.setEnabled(false);
		} else {
			mSaveBtn.setEnabled(true);
			mCountry = objBean.getWSChTitle();
		}
		// Clearing every row before marking the tapped one keeps only a single row checked.
		allnotSelect();
		objBean.setChSelect(true);
		wsChooseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the Save button's id is handled; clicks from other views do nothing.
		case R.id.ws_main_okll_okbtn:
			UtilTools.hideSoftKeyboard(context, getWindowToken());
			WsWifiSettingCVActivity
					.sendEmptyMessage(26);
			// Save is enabled only after a tap on a region other than selectBean, so mCountry here
			// is that last differing pick.
			mWiFiApInfoHandle.sendSetWifiChannelRegionCmd(mCountry);
			break;
		}
	}

	/**
	 * 将选中数据清空
	 */
	private void allnotSelect() {
		for (WSChooseBean bean : mRegionListBeans) {
			bean.setChSelect(false);
		}
	}
}
