/*
 * Shows and edits the settings of a device's DLNA service as one centre view: an on/off switch, a
 * service name and up to five shared directories. The constructor asks the device for the current
 * DLNA state, and each reply arrives through successRecall or errorRecall on WiFiCmdRecallHandle.
 * Those callbacks post codes to mHandler, which shows or closes the progress dialog, redraws the
 * rows, or adds a directory picked in the selection popup. A successful state reply triggers a
 * second request, for the root path list, and only that reply redraws the view. Edits stay local
 * in isOpen, the name field and mSelectListPaths until the save button sends all three at once.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.functionview.appsystem.view.WSDlnaServiceSelectDirView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receiveservicestruct.DlnaInfo;

import java.util.ArrayList;
import java.util.List;

public class WSDlnaServiceCV extends CenterView implements android.view.View.OnClickListener, WiFiCmdRecallHandle{
	private android.view.View parentView;

	/*DlnaServiceTitle*/
	private TextView dlnaServiceTitleTv;
	/*DlnaNameTitle*/
	private TextView dlnaNameTitleTv;
	/*DlnaDirTitle*/
	private TextView dlnaDirTitleTv;

	/**
	 * Five fixed directory rows: row n shows entry n-1 of mSelectListPaths, through the matching
	 * layout, text view and delete icon below.
	 */
	private LinearLayout showDirLayout1;
	private LinearLayout showDirLayout2;
	private LinearLayout showDirLayout3;
	private LinearLayout showDirLayout4;
	private LinearLayout showDirLayout5;

	private TextView showDirTv1;
	private TextView showDirTv2;
	private TextView showDirTv3;
	private TextView showDirTv4;
	private TextView showDirTv5;

	private ImageView delDirViewTv1;
	private ImageView delDirViewTv2;
	private ImageView delDirViewTv3;
	private ImageView delDirViewTv4;
	private ImageView delDirViewTv5;

	/**
	 * The add and save buttons are TextViews used as buttons; save stays hidden until something
	 * differs from what the device reported.
	 */
	private TextView addDirBtn;
	private TextView saveOperationBtn;

	/*Dlna开关*/
	private ImageView dlnaSwitchBtn;
	/*Dlna开关状态*/
	private boolean isOpen;

	/*Dlna Contents*/
	private LinearLayout contentView;
	private EditText showNameEdt;

	/*Dlna Directory maximum*/
	private static final int DLNA_SERVICE_DIRECTORY_MAXIMUM = 5;

	/*用于向服务器发送命令并接收回调*/
	private WiFiApInfoHandle cmdSendHandler;

	/**
	 * Null until the first successful state reply, so the open view can only be drawn once the
	 * device has answered.
	 */
	private DlnaInfo mDlnaInfo;

	private static final int WSDLNA_SERVICE_REFRESH_UI = 0X01;
	private static final int WSDLNA_SERVICE_SHOW_PG = 0X02;
	private static final int WSDLNA_SERVICE_CLOSE_PG = 0X03;
	private static final int WSDLNA_SERVICE_BACK = 0X04;

	/**
	 * Public so the directory popup, which gets mHandler, can post this code with the chosen
	 * server path as msg.obj.
	 */
	public static final int WSDLNA_SERVICE_SELECT_DIR_SUCCESS = 0X09;

	private WSDlnaServiceSelectDirView mSelectDirView;

	/**
	 * Root entries pairing a display name with a server path, used to translate paths both ways;
	 * null until the root path reply arrives.
	 */
	private List<AclPathInfo> rootArrayData;

	/*Dlna选取路径结果集合(服务器路径格式)*/
	private List<String> mSelectListPaths = new ArrayList<String>();
	/**
	 * Callbacks post codes here instead of touching views themselves, so progress and redraw work
	 * runs on the thread whose looper this handler was bound to when the view was built.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case WSDLNA_SERVICE_SHOW_PG:
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
				break;
			case WSDLNA_SERVICE_CLOSE_PG:
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
				break;
			case WSDLNA_SERVICE_REFRESH_UI:
				updataViewShow();
				break;
			case WSDLNA_SERVICE_SELECT_DIR_SUCCESS:
				selectDirSuccess((String)msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters: views are looked up before listeners are attached to them, and cmdSendHandler
	 * must exist before the first request goes out.
	 */
	public WSDlnaServiceCV(Context context) {
		super(context);
		LogWD.writeMsg(this, 32768, "WSDlnaServiceCV()");
		parentView = getInflater().inflate(R.layout.ws_dlnaserver_info, this);
		initUI();
		initlistener();
		cmdSendHandler = new WiFiApInfoHandle(WSDlnaServiceCV.this);

		// Send get Dlna Switch status command
		cmdSendHandler.sendGetDlnaSwitchStatusCmd();
		// The progress dialog opens with each request and is closed at the start of every
		// callback, success or error.
		mHandler.sendEmptyMessage(WSDLNA_SERVICE_SHOW_PG);
	}

	/**
	 * This constructor inflates no layout and sets up no views, listeners or command handler.
	 */
	public WSDlnaServiceCV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Tints the delete icons, sets the switch to off with no tint, hides save and fills the titles
	 * with localized strings; the real state is drawn once the device replies.
	 */
	public void initUI() {
		LogWD.writeMsg(this, 32768, "initUI()");

		dlnaSwitchBtn = (ImageView)findViewById(R.id.ws_dlna_service_switch_tv);
		dlnaServiceTitleTv = (TextView)findViewById(R.id.ws_dlna_service_dlnaServiceTitle_tv);
		dlnaNameTitleTv = (TextView)findViewById(R.id.ws_dlna_service_dlnaNameTitle_tv);
		dlnaDirTitleTv = (TextView)findViewById(R.id.ws_dlna_service_dlnaDirTitle_tv);
		addDirBtn = (TextView)findViewById(R.id.ws_dlna_service_addDir_tv);
		saveOperationBtn = (TextView)findViewById(R.id.ws_dlna_service_saveOpt_tv);

		contentView = (LinearLayout)findViewById(R.id.ws_dlna_service_contentView_layout);
		showNameEdt = (EditText)findViewById(R.id.ws_dlna_service_nameContent_tv);
		showDirLayout1 = (LinearLayout)findViewById(R.id.ws_dlna_Service_showdir_layout1);
		showDirLayout2 = (LinearLayout)findViewById(R.id.ws_dlna_Service_showdir_layout2);
		showDirLayout3 = (LinearLayout)findViewById(R.id.ws_dlna_Service_showdir_layout3);
		showDirLayout4 = (LinearLayout)findViewById(R.id.ws_dlna_Service_showdir_layout4);
		showDirLayout5 = (LinearLayout)findViewById(R.id.ws_dlna_Service_showdir_layout5);

		showDirTv1 = (TextView)findViewById(R.id.ws_dlna_service_showdir_tv1);
		showDirTv2 = (TextView)findViewById(R.id.ws_dlna_service_showdir_tv2);
		showDirTv3 = (TextView)findViewById(R.id.ws_dlna_service_showdir_tv3);
		showDirTv4 = (TextView)findViewById(R.id.ws_dlna_service_showdir_tv4);
		showDirTv5 = (TextView)findViewById(R.id.ws_dlna_service_showdir_tv5);

		delDirViewTv1 = (ImageView)findViewById(R.id.ws_dlna_service_deldirView_tv1);
		delDirViewTv2 = (ImageView)findViewById(R.id.ws_dlna_service_deldirView_tv2);
		delDirViewTv3 = (ImageView)findViewById(R.id.ws_dlna_service_deldirView_tv3);
		delDirViewTv4 = (ImageView)findViewById(R.id.ws_dlna_service_deldirView_tv4);
		delDirViewTv5 = (ImageView)findViewById(R.id.ws_dlna_service_deldirView_tv5);

		delDirViewTv1.setColorFilter(-14575617,android.graphics.PorterDuff.Mode.MULTIPLY);
		delDirViewTv2.setColorFilter(-14575617,android.graphics.PorterDuff.Mode.MULTIPLY);
		delDirViewTv3.setColorFilter(-14575617,android.graphics.PorterDuff.Mode.MULTIPLY);
		delDirViewTv4.setColorFilter(-14575617,android.graphics.PorterDuff.Mode.MULTIPLY);
		delDirViewTv5.setColorFilter(-14575617,android.graphics.PorterDuff.Mode.MULTIPLY);

		dlnaSwitchBtn.setImageResource(R.drawable.ic_settingview_statusbtn_off);
		dlnaSwitchBtn.clearColorFilter();
		saveOperationBtn.setVisibility(View.GONE);

		dlnaServiceTitleTv.setText(Strings.getString(R.string.Settings_Label_Dlna_Service, getContext()));
		dlnaNameTitleTv.setText(Strings.getString(R.string.Settings_Label_Dlna_Service_Name, getContext()));
		dlnaDirTitleTv.setText(Strings.getString(R.string.Settings_Label_Dlna_Service_Directory_Select, getContext()));
		addDirBtn.setText(Strings.getString(R.string.Login_Label_Remote_Add, getContext()));
		saveOperationBtn.setText(Strings.getString(R.string.My_Function_Label_Save, getContext()));
	}

	public void initlistener() {
		LogWD.writeMsg(this, 32768, "initlistener()");
		dlnaSwitchBtn.setOnClickListener(this);
		addDirBtn.setOnClickListener(this);
		saveOperationBtn.setOnClickListener(this);

		delDirViewTv1.setOnClickListener(this);
		delDirViewTv2.setOnClickListener(this);
		delDirViewTv3.setOnClickListener(this);
		delDirViewTv4.setOnClickListener(this);
		delDirViewTv5.setOnClickListener(this);

		showNameEdt.addTextChangedListener(dlnaNameChangeListener);
	}

	/**
	 * 更新UI工具
	 */
	private void updataViewShow(){
		LogWD.writeMsg(this, 32768, "updataViewShow()");
		// Both a local on state and loaded device data are needed; otherwise the content block is
		// hidden whatever the switch shows.
		if(isOpen&&mDlnaInfo!=null){
			showOpenDlnaView();
		}else{
			showCloseDlnaView();
		}
	}

	/**
	 * 显示开启客户端配置界面
	 */
	private void showOpenDlnaView(){
		LogWD.writeMsg(this, 32768, "showOpenDlnaView()");
		dlnaSwitchBtn.setImageResource(R.drawable.ic_settingview_statusbtn_on);
		dlnaSwitchBtn.setColorFilter(-14575617,android.graphics.PorterDuff.Mode.MULTIPLY);

		contentView.setVisibility(View.VISIBLE);
		// setText fires dlnaNameChangeListener, and since the text then equals the loaded name,
		// the save button is hidden here.
		showNameEdt.setText(mDlnaInfo.getDlnaName());

		// From here on mSelectListPaths is the list returned by getDlnaPathList, and additions and
		// removals go to that list.
		mSelectListPaths = mDlnaInfo.getDlnaPathList();
		int pathSize = mSelectListPaths.size();
		LogWD.writeMsg(this, 32768, "showOpenDlnaView() \u83b7\u53d6\u5230\u7684Dlna\u8def\u5f84\u6570\u91cf\u4e3a: "+pathSize);

		showDirView(pathSize);
	}

	/**
	 * 显示关闭客户端配置界面
	 */
	private void showCloseDlnaView(){
		LogWD.writeMsg(this, 32768, "showCloseDlnaView()");
		contentView.setVisibility(View.GONE);
	}

	/**
	 * 显示目录信息
	 */
	private void showDirView(int pathSize){
		// Only sizes 1 to 5 redraw; any other size leaves the rows as they are.
		LogWD.writeMsg(this, 32768, "showDirView() pathSize = "+pathSize);
		if(pathSize>0&&pathSize<=DLNA_SERVICE_DIRECTORY_MAXIMUM){
			// All rows are hidden first so a row left over from a longer list does not stay
			// visible.
			hideAllDirView();
			for (int i = 0; i < pathSize; i++) {
				switch (i) {
				case 0:
					String dlnaPath1=changePathToName(mSelectListPaths.get(i));
					// A path whose display name is empty leaves its row hidden, even though the
					// path stays in the list.
					if(!dlnaPath1.isEmpty()){
						showDirLayout1.setVisibility(View.VISIBLE);
						showDirTv1.setText(dlnaPath1);
					}
					break;
				case 1:
					String dlnaPath2=changePathToName(mSelectListPaths.get(i));
					if(!dlnaPath2.isEmpty()){
						showDirLayout2.setVisibility(View.VISIBLE);
						showDirTv2.setText(dlnaPath2);
					}
					break;
				case 2:
					String dlnaPath3=changePathToName(mSelectListPaths.get(i));
					if(!dlnaPath3.isEmpty()){
						showDirLayout3.setVisibility(View.VISIBLE);
						showDirTv3.setText(dlnaPath3);
					}
					break;
				case 3:
					String dlnaPath4=changePathToName(mSelectListPaths.get(i));
					if(!dlnaPath4.isEmpty()){
						showDirLayout4.setVisibility(View.VISIBLE);
						showDirTv4.setText(changePathToName(mSelectListPaths.get(i)));
					}
					break;
				case 4:
					String dlnaPath5=changePathToName(mSelectListPaths.get(i));
					if(!dlnaPath5.isEmpty()){
						showDirLayout5.setVisibility(View.VISIBLE);
						showDirTv5.setText(changePathToName(mSelectListPaths.get(i)));
					}
					break;
				default:
					break;
				}
			}
		}
	}

	private void hideAllDirView(){
		LogWD.writeMsg(this, 32768, "hideAllDirView()");
		showDirLayout1.setVisibility(View.GONE);
		showDirLayout2.setVisibility(View.GONE);
		showDirLayout3.setVisibility(View.GONE);
		showDirLayout4.setVisibility(View.GONE);
		showDirLayout5.setVisibility(View.GONE);
	}
	@Override
	public void sendHandleMsg(int what) {
		LogWD.writeMsg(this, 32768, "sendHandleMsg() what = "+what);
		super.sendHandleMsg(what);
	}

	/**
	 * 当路径选择成功的时候，将选择的路径显示在界面中。
	 */
	private void selectDirSuccess(String path){
		LogWD.writeMsg(this, 32768, "selectDirSuccess() path = "+path);
		// The popup's path goes through UtilTools.getInfoUTF8toStr, and that result is what gets
		// compared and stored.
		String selectPath=UtilTools.getInfoUTF8toStr(path);
		LogWD.writeMsg(this, 32768, "selectDirSuccess() selectPath = "+selectPath);
		/*对目录先进行包含关系的判断与操作*/
		boolean isContain=false;
		boolean isAdd=false;
		// Walking backwards lets entries be removed without skipping one, and a path appended
		// during the walk sits past every index still to visit. Example: list ["/a/x", "/b"], pick
		// "/a": "/b" is unrelated, "/a/x" lies under "/a" and is replaced, giving ["/b", "/a"].
		for (int i = mSelectListPaths.size()-1; i>=0; i--) {
			// The test works on whole path segments, so "/ab" is not treated as lying under "/a".
			if(isSameOrUnderPath(selectPath, mSelectListPaths.get(i))){
				isContain=true;
				// 含有该子目录或者和该目录相等，不做任何操作
				continue;
			}else if(isSameOrUnderPath(mSelectListPaths.get(i), selectPath)){
				mSelectListPaths.remove(i);
				// Several existing entries may fall under the new path; all of them are removed
				// but the new path is added only once.
				if(!isAdd){
					mSelectListPaths.add(selectPath);
					isAdd=true;
				}
			}
		}
		// A path equal to or under an existing entry is dropped, since the entry already covers
		// it. Example: list ["/a"], pick "/a/x/y": nothing changes.
		if(!isContain&&!isAdd){
			mSelectListPaths.add(selectPath);
		}

		// The popup is closed only after the list is updated, and the save button is shown because
		// the list may now differ from the device's.
		mSelectDirView.Close_Menu_PopWin();
		if (mSelectListPaths.size()>0)
 {
			saveOperationBtn.setVisibility(View.VISIBLE);
			showDirView(mSelectListPaths.size());
		} else
 {
			hideAllDirView();
		}
	}

	/**
	 * Example: path "/a/b", parent "/a": prefix becomes "/a/", so it is true. Parent "/" is used
	 * as is, so every path starting with "/" counts as under it.
	 */
	private static boolean isSameOrUnderPath(String path, String parent){
		if(path.equals(parent)){
			return true;
		}
		// Adding the slash only when missing avoids a double slash for a parent that already ends
		// in one.
		String prefix = parent.endsWith("/") ? parent : parent + "/";
		return path.startsWith(prefix);
	}

	/**
	 * 转化成界面显示的路径
	 */
	private String changePathToName(String origPath){
		LogWD.writeMsg(this, 32768, "changePathToName() origPath = "+origPath);
		String changePath="";
		// Without root data, for example after the root path request failed, the raw server path
		// is shown.
		if(rootArrayData!=null){
			for (int i = 0; i < rootArrayData.size(); i++) {
				String name=rootArrayData.get(i).getName();
				String path=rootArrayData.get(i).getPath();
				if(origPath.indexOf(path)!=-1){
					changePath=origPath.replace(path, name);
				}else{
					changePath=origPath;
				}
			}
		}else {
			changePath=origPath;
		}
		LogWD.writeMsg(this, 32768, "changePathToName() changePath = "+changePath);
		return	changePath;
	}

	/**
	 * 转化成服务器格式的路径
	 */
	private String changeNameToPath(String changeName){
		LogWD.writeMsg(this, 32768, "changeNameToPath() changeName = "+changeName);
		String delPath=null;
		// A null name comes back as null, and so does any name when no root data is loaded, the
		// raw name being returned unchanged then.
		if(changeName!=null&&rootArrayData!=null){
			for (int i = 0; i < rootArrayData.size(); i++) {
				String name=rootArrayData.get(i).getName();
				String path=rootArrayData.get(i).getPath();
				if(changeName.indexOf(name)!=-1){
					delPath=changeName.replace(name, path);
				}else{
					delPath=changeName;
				}
			}
		}else {
			delPath=changeName;
		}
		LogWD.writeMsg(this, 32768, "changeNameToPath() delPath = "+delPath);
		return delPath;
	}

	/**
	 * 用于解决名称的监听信息
	 */
	private TextWatcher dlnaNameChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Save is shown only for a non-empty name that differs from the one loaded from the
			// device; with no loaded data it stays hidden.
			if(s.toString().isEmpty()){
				saveOperationBtn.setVisibility(View.GONE);
			}else if(mDlnaInfo != null && !mDlnaInfo.getDlnaName().equals(s.toString())){
				if (mDlnaInfo != null && !mDlnaInfo.getDlnaName().equals(s.toString())) {
					saveOperationBtn.setVisibility(View.VISIBLE);
				}
			}else {
				saveOperationBtn.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ws_dlna_service_switch_tv:
			// Toggling only changes local state and the view; nothing reaches the device until
			// save is pressed.
			if(isOpen){
				dlnaSwitchBtn.setImageResource(R.drawable.ic_settingview_statusbtn_off);
				dlnaSwitchBtn.clearColorFilter();
				isOpen=false;
				showCloseDlnaView();
			}else{
				isOpen=true;
				dlnaSwitchBtn.setImageResource(R.drawable.ic_settingview_statusbtn_on);
				dlnaSwitchBtn.setColorFilter(-14575617,android.graphics.PorterDuff.Mode.MULTIPLY);
				// Turning on before any data arrived asks the device again, and the reply path
				// redraws the view.
				if(mDlnaInfo==null){
					cmdSendHandler.sendGetDlnaSwitchStatusCmd();
					mHandler.sendEmptyMessage(WSDLNA_SERVICE_SHOW_PG);
				}else {
					showOpenDlnaView();
				}
			}
			// Any toggle counts as a change, so save is offered in both directions.
			saveOperationBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.ws_dlna_service_addDir_tv:
			// The limit counts stored server paths, including any whose row is hidden because its
			// display name was empty.
			if(mSelectListPaths!=null&&mSelectListPaths.size()>=DLNA_SERVICE_DIRECTORY_MAXIMUM){
				Toast.makeText(getContext(), Strings.getString(R.string.Settings_MSG_Dlna_Directory_Maximum, getContext()), Toast.LENGTH_SHORT).show();
			}else {
				// 弹出框选择的目录
				mSelectDirView = new WSDlnaServiceSelectDirView(getContext(), parentView, mHandler);
				mSelectDirView.Open_Menu_PopWin();
			}
			break;
		case R.id.ws_dlna_service_deldirView_tv1:
			showDirLayout1.setVisibility(View.GONE);
			// The row text is a display name, so it is turned back into a server path and removed
			// by value; if no equal entry exists the list is unchanged.
			mSelectListPaths.remove(changeNameToPath(showDirTv1.getText().toString()));
			saveOperationBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.ws_dlna_service_deldirView_tv2:
			showDirLayout2.setVisibility(View.GONE);
			mSelectListPaths.remove(changeNameToPath(showDirTv2.getText().toString()));
			saveOperationBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.ws_dlna_service_deldirView_tv3:
			showDirLayout3.setVisibility(View.GONE);
			mSelectListPaths.remove(changeNameToPath(showDirTv3.getText().toString()));
			saveOperationBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.ws_dlna_service_deldirView_tv4:
			showDirLayout4.setVisibility(View.GONE);
			mSelectListPaths.remove(changeNameToPath(showDirTv4.getText().toString()));
			saveOperationBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.ws_dlna_service_deldirView_tv5:
			showDirLayout5.setVisibility(View.GONE);
			mSelectListPaths.remove(changeNameToPath(showDirTv5.getText().toString()));
			saveOperationBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.ws_dlna_service_saveOpt_tv:
			// The progress dialog stays open until successRecall or errorRecall answers this save.
			mHandler.sendEmptyMessage(WSDLNA_SERVICE_SHOW_PG);
			String DLNAName = showNameEdt.getText().toString();
			List<String> mSelectListPathsTemp = mSelectListPaths;
			// Sends the switch state, the current name text and the current path list together in
			// one command.
			cmdSendHandler.sendSetDlnaSwitchStatusCmd(isOpen, DLNAName, mSelectListPathsTemp);
			break;

		default:
			break;
		}
	}

	@Override
	public void successRecall(int commandSendID) {
		LogWD.writeMsg(this, 32768, "successRecall() commandSendID = "+commandSendID);
		// Every reply closes the progress dialog first; branches that start another request open
		// it again.
		mHandler.sendEmptyMessage(WSDLNA_SERVICE_CLOSE_PG);
		switch (commandSendID) {
		case 518:
			// Success Receive Dlna Data
			mDlnaInfo = cmdSendHandler.getmDlnaInfo();
			// isOpen follows the device only when getEnable returns 1; any other value counts as
			// off.
			if (mDlnaInfo.getEnable() == 1) {
				isOpen = true;
			} else
 {
				isOpen = false;
			}
			// Directory rows need root names to display, so the redraw waits for this second reply
			// rather than running now.
			cmdSendHandler.sendRootPathArray();
			mHandler.sendEmptyMessage(WSDLNA_SERVICE_SHOW_PG);
			break;

		case 410:
			// 目录信息读取
			rootArrayData = cmdSendHandler.getAdlist().getListWriteAclInfo();
			mHandler.sendEmptyMessage(WSDLNA_SERVICE_REFRESH_UI);
			break;

		case 519:
			// Dlna settings saved
			WsWifiSettingCVActivity.sendEmptyMessage(24);
			break;
		}
	}

	@Override
	public void errorRecall(int commandSendID) {
		long errorCode = cmdSendHandler.getErrorCode();
		LogWD.writeMsg(this, 32768, "errorRecall() commandSendID = "+commandSendID+" errorCode = "+errorCode);
		mHandler.sendEmptyMessage(WSDLNA_SERVICE_CLOSE_PG);
		switch (commandSendID) {
		case 518:
			// A failed state request forces the off view.
			isOpen = false;
			mHandler.sendEmptyMessage(WSDLNA_SERVICE_REFRESH_UI);
			break;
		case 410:
			// The view is still redrawn without root data, so rows show raw server paths.
			mHandler.sendEmptyMessage(WSDLNA_SERVICE_REFRESH_UI);
			break;
		default:
			// Any other failed command, the save among them, passes the handler's error text to
			// WsWifiSettingCVActivity as message 212.
			String errContentStr = cmdSendHandler.getErrorInfo();
			{
				Message msg = Message.obtain();
				msg.what = 212;
				msg.obj = errContentStr;
				WsWifiSettingCVActivity.sendMessage(msg);
			}
			break;
		}
	}
}
