/*
 * Edits the security mode and password of a Wi-Fi access point. The constructor gets a
 * WiFiApInfoHandle from DeviceWiFiManageHandle and reads its WifiInfo. It builds four selectable
 * entries from it (values 0, 2, 3 and 4, titled None, WPA-PSK, WPA2-PSK and Mixed WPA/WPA2-PSK),
 * then inflates the layout and fills it from that data. List clicks and password edits decide
 * whether the save button is enabled, and saving writes the choice back into the WifiInfo and
 * sends it through the handle. Command results come back through mWiFiCmdRecallHandle and, like
 * validation errors, are passed on as message codes to WsWifiSettingCVActivity.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSChooseAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSChooseBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;

import java.util.ArrayList;
import java.util.List;

public class WSSecurityCVNew extends CenterView implements View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher
{
	private Context context;
	private LinearLayout showPwdLayout;
	//UI
	private ListView ws_security_ll_lv;
	private TextView ws_security_pw_entertv;
	private EditText ws_security_pw_enteret;
	private TextView ws_security_pw_tiptv;
	private CheckBox ws_security_shwopwll_pwck;
	private TextView ws_security_okll_okbtn;
	/**
	 * Security value of the entry currently picked in the list; 0 means no security, and isDisable
	 * tests only that value.
	 */
	private int mSelectSecurity;
	//Data
	private WifiInfo mWifiInfo = null;//存储model类
	private WSChooseAdapter wsChooseAdapter;
	private List<WSChooseBean> mWsChooseBeans = new ArrayList<WSChooseBean>();
	private WiFiApInfoHandle mWiFiApInfoHandle;
	/**
	 * Security value loaded from the device; it stays fixed while the user picks entries, so the
	 * save button can stay off when the pick equals it.
	 */
	private int beforeSecurity = -1;

	//设置命令回调
	private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle()
	{
		// On success posts code 27 and then code 24 to the activity.
		@Override
		public void successRecall(int commandSendID) {
			WsWifiSettingCVActivity.sendEmptyMessage(27);
			WsWifiSettingCVActivity.sendEmptyMessage(24);
		}

		// On failure posts code 212 carrying the handle's error text, then code 27, the same code
		// the success path posts first.
		@Override
		public void errorRecall(int commandSendID) {
			Message msg = Message.obtain();
			msg.what = 212;
			msg.obj = mWiFiApInfoHandle.getErrorInfo();
			WsWifiSettingCVActivity.sendMessage(msg);
			WsWifiSettingCVActivity.sendEmptyMessage(27);
		}
	};

	/**
	 * The order matters: the handle must exist before initSecurityData reads its WifiInfo, and
	 * initChileValue needs mWifiInfo, beforeSecurity and the filled entry list.
	 */
	public WSSecurityCVNew(Context context)
	{
		super(context);
		this.context = context;
		initCmdHandle();
		initSecurityData();
		initChileValue();
		setUIListener();
	}

	@SuppressLint("NewApi")
	private void initChileValue()
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// Inflating with this as root attaches the layout to this view, which is why the password
		// block can also be found through this.findViewById.
		LinearLayout info_security_pw = (LinearLayout) getInflater().inflate(R.layout.ws_security_info, this);
		info_security_pw.setLayoutParams(params);
		showPwdLayout = (LinearLayout)this.findViewById(R.id.wssecurity_inputpwd_ll);
		// Hides the password block when the loaded mode is 0, since no password applies.
		if(beforeSecurity == 0){
			showPwdLayout.setVisibility(View.GONE);
		}
		//遍历UI
		ws_security_ll_lv = (ListView)info_security_pw.findViewById(R.id.ws_security_ll_lv);
		ws_security_pw_entertv = (TextView)info_security_pw.findViewById(R.id.ws_security_pw_entertv);
		ws_security_pw_enteret = (EditText)info_security_pw.findViewById(R.id.ws_security_pw_enteret);
		ws_security_pw_tiptv = (TextView)info_security_pw.findViewById(R.id.ws_security_pw_tiptv);
		ws_security_shwopwll_pwck = (CheckBox)info_security_pw.findViewById(R.id.ws_security_shwopwll_pwck);
		ws_security_okll_okbtn = (TextView)info_security_pw.findViewById(R.id.ws_security_okll_okbtn);
		//init UI Value
		ws_security_pw_entertv.setText(Strings.getString(R.string.Settings_Label_Security_Subhead,context));
		ws_security_pw_tiptv.setText(Strings.getString(R.string.Settings_Label_WiFi_Security,context));
		ws_security_shwopwll_pwck.setOnCheckedChangeListener(onChecked);
		String enterPwdStr = Strings.getString(R.string.Settings_Label_Security_Subhead,context);
		ws_security_pw_enteret.setHint(enterPwdStr);
		ws_security_pw_enteret.addTextChangedListener(this);
		
		// Shows the stored password decoded from its UTF-8 form; setText fires onTextChanged,
		// which may enable the save button, and the later setEnabled(false) switches it off again.
		String decodeUtf8Str = UtilTools.getInfoUTF8toStr(mWifiInfo.getPasswd());
		ws_security_pw_enteret.setText(decodeUtf8Str);
		ws_security_pw_enteret.setOnClickListener(this);
		ws_security_okll_okbtn.setOnClickListener(this);
		ws_security_okll_okbtn.setEnabled(false);
		if(Build.VERSION.SDK_INT >= 21)
			ws_security_okll_okbtn.setAllCaps(false);
		ws_security_okll_okbtn.setText(Strings.getString(R.string.My_Function_Label_Save, context));
		//init chlistview
		wsChooseAdapter = new WSChooseAdapter(context, mWsChooseBeans, null);
		ws_security_ll_lv.setAdapter(wsChooseAdapter);
	}
	private void setUIListener()
	{
		ws_security_ll_lv.setOnItemClickListener(this);
		// With select-all on focus, typing a new password replaces the old one at once.
		ws_security_pw_enteret.setSelectAllOnFocus(true);
	}
	private void initCmdHandle()
	{
		mWiFiApInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiApInfoHandle(mWiFiCmdRecallHandle);
	}

	@Override
	public void refreshChildValue()
	{
		super.refreshChildValue();
		// Reloads the data and updates the views that the constructor already built.
		mWsChooseBeans.clear();
		initSecurityData();
		// Here visibility follows the reloaded mode in both directions, whereas the constructor
		// only hides the block.
		showPwdLayout.setVisibility(isDisable() ? View.GONE : View.VISIBLE);
		ws_security_pw_enteret.setText(UtilTools.getInfoUTF8toStr(mWifiInfo.getPasswd()));
		ws_security_okll_okbtn.setEnabled(false);
		wsChooseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//keyboard hidden
		UtilTools.hideSoftKeyboard(context, getWindowToken());
		allnotSelect();
		// All entries are cleared first, so only the clicked entry stays selected.
		WSChooseBean objBean = (WSChooseBean) parent.getItemAtPosition(position);
		objBean.setChSelect(true);
		mSelectSecurity = objBean.getWSChValue();
		wsChooseAdapter.notifyDataSetChanged();
		//改变UI
		if(isDisable()){
			//如果选择disable
			showPwdLayout.setVisibility(View.GONE);
			// Choosing no security empties the field, so a save sends an empty password.
			ws_security_pw_enteret.setText("");
		}else{
			if(showPwdLayout.getVisibility() != View.VISIBLE){
				showPwdLayout.setVisibility(View.VISIBLE);
			}

		}
		//按钮可用情况
		if((isDisable() || isBtnSaveEnable()) && beforeSecurity != mSelectSecurity){
			// Save turns on only when the pick differs from the loaded mode and is either 0 or
			// passes isBtnSaveEnable. Example: with loaded mode 2, picking 0 turns it on, picking
			// 3 with a 10-character password turns it on, and picking 2 again turns it off.
			ws_security_okll_okbtn.setEnabled(true);
		}else{
			ws_security_okll_okbtn.setEnabled(false);

		}


	}
	
	/**
	 * Returns true without checking the password when the WifiInfo mode is 0 and differs from
	 * beforeSecurity; otherwise the result is the length check.
	 */
	private boolean  isBtnSaveEnable() {
		if(mWifiInfo.getSecurity() == 0 &&
				mWifiInfo.getSecurity() != beforeSecurity)
			return true;
		
		return isWifiPwdRight();
	}
	/**
	 * Accepts 8 to 63 characters inclusive: 7 gives false, 8 and 63 give true, 64 gives false.
	 */
	private boolean isWifiPwdRight(){
		String pwdStr = ws_security_pw_enteret.getText().toString();
		if(pwdStr.length() < 8 || pwdStr.length() > 63){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Tests the picked entry, not the mode stored in the WifiInfo.
	 */
	public boolean isDisable()
	{
		boolean isDisable = false;
		if(mSelectSecurity == 0)
			isDisable = true;
		return isDisable;
	}
	@Override
	public void onClick(View v)
	{
		// The save button and the password field both route here; clicks on other views do
		// nothing.
		if(v.getId() == R.id.ws_security_okll_okbtn)
		{
			//keyboard hidden
			UtilTools.hideSoftKeyboard(context, getWindowToken());
			if(isDisable() == false){
				String pwdStr = ws_security_pw_enteret.getText().toString();
				int pwdLength = pwdStr.length();
				// Besides the 8 to 63 length rule, the text must pass UtilTools.isMatchValidator3;
				// on failure code 212 is posted with a message text and no command is sent.
				if(pwdLength < 8 || pwdLength > 63|| UtilTools.isMatchValidator3(pwdStr) == false){
					Message msg = Message.obtain();
					msg.what = 212;
					msg.obj = Strings.getString(R.string.Settings_Label_WiFi_Security, context);
					WsWifiSettingCVActivity.sendMessage(msg);
					return;
				}
			}
			//设置数据并发送设置命令
			mWifiInfo.setSecurity(mSelectSecurity);
			// The password stored is the trimmed, URL-coded text, while the length was checked on
			// the untrimmed text.
			String changeUtf8Str = UtilTools.getURLCodeInfoFromUTF8(ws_security_pw_enteret.getText().toString().trim());
			mWifiInfo.setPasswd(changeUtf8Str);
			// The global DataContants flag picks the command: for the 5G view the info is first
			// stored on the handle and then sent, otherwise it is passed directly to
			// sendSetWifiApCmd.
			if(DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW){
				mWiFiApInfoHandle.setmWifiInfo(mWifiInfo);
				mWiFiApInfoHandle.sendSet5GWifiInfoCmd();
			}else {
				mWiFiApInfoHandle.sendSetWifiApCmd(mWifiInfo);
			}
			// Code 26 is posted once the command has been handed to the handle, whatever its later
			// outcome.
			WsWifiSettingCVActivity.sendEmptyMessage(26);
			
		}else if(v.getId() == R.id.ws_security_pw_enteret){
			//重新获取焦点
			ws_security_pw_enteret.clearFocus();
			// Dropping and retaking focus on each tap lets the select-all-on-focus setting act
			// again.
			ws_security_pw_enteret.requestFocus();
		}
	}
	private void allnotSelect()
	{
		for(WSChooseBean bean : mWsChooseBeans)
		{
			bean.setChSelect(false);
		}
	}

	//文本内容变化函数
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the length rule is checked here, so typing can enable save even when the picked
		// mode equals beforeSecurity or is 0.
		if(isWifiPwdRight()){
			ws_security_okll_okbtn.setEnabled(true);
		}else{
			ws_security_okll_okbtn.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	//显示密码勾选处理
	CompoundButton.OnCheckedChangeListener onChecked = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				if(buttonView.getId() == R.id.ws_security_shwopwll_pwck)
				{
					//设置显示密码格式
					ws_security_pw_enteret.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
					//光标处于输入框的最后
					Editable text = ws_security_pw_enteret.getText();
					// In both branches the cursor is moved to the end of the text after the input
					// type changes.
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}else{
				if(buttonView.getId() == R.id.ws_security_shwopwll_pwck)
				{
					ws_security_pw_enteret.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable text = ws_security_pw_enteret.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
				

			}
		}
	};

	
	/**
	 * Reads the handle's current WifiInfo and resets both the loaded and the picked mode to its
	 * security value before building the entries.
	 */
	private void initSecurityData()
	{
		mWifiInfo = mWiFiApInfoHandle.getmWifiInfo();
		beforeSecurity = mWifiInfo.getSecurity();
		mSelectSecurity = mWifiInfo.getSecurity();
		//init WSChooseBean
		WSChooseBean wsChooseBean = new WSChooseBean();
		// An entry is preselected only when its value equals the stored mode; a stored value
		// outside 0, 2, 3 and 4 leaves no entry selected.
		wsChooseBean.setChSelect(getIsSelectThisSecurityMode(0));
		wsChooseBean.setWSChTitle(Strings.getString(R.string.Settings_Label_None, context));
		wsChooseBean.setWSChValue(0);
		mWsChooseBeans.add(wsChooseBean);
		
		//init WS2ChooseBean
		WSChooseBean wsChooseBean1 = new WSChooseBean();
		wsChooseBean1.setChSelect(getIsSelectThisSecurityMode(2));
		wsChooseBean1.setWSChTitle("WPA-PSK");
		wsChooseBean1.setWSChValue(2);
		mWsChooseBeans.add(wsChooseBean1);
		
		//init WS3ChooseBean
		WSChooseBean wsChooseBean2 = new WSChooseBean();
		wsChooseBean2.setChSelect(getIsSelectThisSecurityMode(3));
		wsChooseBean2.setWSChTitle("WPA2-PSK");
		wsChooseBean2.setWSChValue(3);
		mWsChooseBeans.add(wsChooseBean2);
		
		WSChooseBean wsChooseBean3 = new WSChooseBean();
		wsChooseBean3.setChSelect(getIsSelectThisSecurityMode(4));
		wsChooseBean3.setWSChTitle("Mixed WPA/WPA2-PSK");
		wsChooseBean3.setWSChValue(4);
		mWsChooseBeans.add(wsChooseBean3);
	}
	private boolean getIsSelectThisSecurityMode(int security)
	{
		boolean isSelect = false;
		if(security ==mWifiInfo.getSecurity())
		{
			isSelect = true;
		}
		return isSelect;
	}




}
