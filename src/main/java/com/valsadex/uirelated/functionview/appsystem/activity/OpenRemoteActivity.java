/*
 * Runs the remote-service page: it shows either a "not opened" panel (a code-redeem box plus an
 * old or a new open layout) or an "opened" panel, and switches between them as results arrive.
 * onCreate builds the layout, creates an OpenRemoteHandler with this activity as its callback,
 * wires the views, and then asks that handler for P2P data and the price list. Each callback from
 * the handler wraps its arguments in a Message for mHandler, and handleMessage does the view
 * changes. User actions in onClick and a successful payment result in onActivityResult send new
 * requests back through the same handler.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.appsystem.adapter.PriceListAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.IOpenRemoteHandlerRecall;
import com.valsadex.uirelated.functionview.appsystem.handler.IShowRemoteInfoDialogRecall;
import com.valsadex.uirelated.functionview.appsystem.handler.OpenRemoteHandler;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.PriceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.RTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Describe:远程服务的界面
 */
public class OpenRemoteActivity extends Activity implements View.OnClickListener ,IShowRemoteInfoDialogRecall,IOpenRemoteHandlerRecall{
	//顶部布局控件
	/**
	 * 顶部布局
	 */
	private LinearLayout topBarLayout;
	/**
	 * 退出按钮
	 */
	private ImageView backBtnIV;
	/**
	 * 顶部标题
	 */
	private TextView topTitleTV;
	/**
	 *顶部布局右边删除按钮
	 */
	private ImageView deleteBtnIV;
	
	//内容布局控件
	//未开通远程view
	/**
	 *内容布局
	 */
	private LinearLayout contentLayoutLL;
	/**
	 *远程服务态view
	 */
	private LinearLayout contentOpenSucLayoutLL;
	/**
	 * Title and detail text of the opened panel; setComponentValue fills them once, and
	 * showOpenRemoteViewChageNew(true) only makes them visible.
	 */
	private TextView openSucTipTV;
	private TextView openSucTipDetailTv;
	/**
	 * 显示远程服务的状态
	 */
	private TextView showOpenStatusTV;
	/**
	 * 显示远程服务状态有效期的tip
	 */
	private TextView showOpenStatusTipTV;
	/**
	 * 显示远程服务的使用提示
	 */
	private TextView showOpenRemoteTipTV;
	/**
	 * 前往查看服务协议按钮
	 */
	private TextView gotoServerProtocolBtnTV;
	/**
	 * codecke的提示
	 */
	private TextView cdkeyTipTV;
	/**
	 * 输入优惠码的控件
	 */
	private EditText inputCdcodeET;
	/**
	 * 立即兑换按钮
	 */
	private TextView exchangeCdkeyTV;
	/**
	 * 显示充值列表
	 */
	private ListView payListLV;
	
	//已开通远程view
	/**
	 * 旧的远程ahview开通布局
	 */
	private LinearLayout oldOpenLayout;
	
	/**
	 * 新的远程ahview开通布局
	 */
	private LinearLayout newOpenLayout;
	/**
	 * 提示开通远程的标题
	 */
	private TextView newOpenTipTV;
	/**
	 * 提示开通远程的内容
	 */
	private TextView newOpenTipDetailTV;
	/**
	 * 提示开通远程的按钮
	 */
	private TextView newOpenBtnTV;

	/**
	 * Follow hint under the new open layout; initView makes it visible and setComponentValue fills
	 * it.
	 */
	private TextView followTipTV;

	/**
	 * Message code handled by mHandler. Its value 5 sits apart from the private codes 0 to 4, so
	 * the cases in one switch never clash.
	 */
	public static final int HANDLER_SHOW_PAYLIST = 5;
	
	public static final int HANDLER_PRICELIST_OPEN = 6;
	
	/**
	 * onActivityResult acts only on a result that carries this request code together with
	 * RESULT_OK.
	 */
	public static final int PAYVIEW_CALLBACK_REQUESTCODE = 7;
	
	/**
	 * 远程服务的控制类
	 */
	private OpenRemoteHandler mOpenRemoteHandler;

	/**
	 * 显示远程服务的适配器
	 */
	private PriceListAdapter mPriceListAdapter;

	/**
	 * 显示或隐藏菊花
	 */
	private final int SHOWORHID_PROGRESS = 0;
	
	/**
	 * 显示获取获取到的优惠码信息提示接口
	 */
	private final int SHOWCDKEYINFODIALOG = 1;
	/**
	 * 更新优惠码使用结果
	 */
	private final int UPDATAREMOTESHOWSTATUS = 2;
	
	/**
	 * 使用优惠码开通远程服务
	 */
	private final int USECDKOPENREMOTE = 3;
	
	/**
	 * 处理错误信息
	 */
	private final int HANDLERERRORMSG = 4;
	
	/**
	 * The order matters: setContentView must come before initView looks up views. The two server
	 * requests go out last, so their callbacks always find the views ready.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_open_remote);

		SystemUtil.setStatusBarColor(this); //设置statusbar和navigatebar为背景色一样的颜色
		mOpenRemoteHandler = new OpenRemoteHandler(this);
		initView();
		//向服务器获取P2P数据
		mOpenRemoteHandler.getP2PUidSetToDatabase();
		//向服务器获取充值列表信息 
		mOpenRemoteHandler.getPayList();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the handler created in onCreate before the activity is torn down.
		mOpenRemoteHandler.release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the shared progress dialog used by onClick and mHandler is
		// always built for this activity.
		MainFrameHandleInstance.getInstance().setCurrentContext(this);
		//初始化ProgressDialog
		MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		// Looks up every view, sets initial visibility, then calls initListener, which in turn
		// calls setComponentValue. The whole chain relies on setContentView having run.
		LogWD.writeMsg(this, 32768, "initView()");
		//顶部布局控件
		topBarLayout = (LinearLayout) findViewById(R.id.include1_openRemoteView_topll);
		// The top-bar children are looked up inside the included top layout, because their ids
		// come from the shared top-bar layout.
		backBtnIV = (ImageView) topBarLayout.findViewById(R.id.app_topbar_left_image);
		backBtnIV.setImageResource(R.drawable.ic_app_back);
		backBtnIV.setVisibility(View.VISIBLE);
		topTitleTV = (TextView) topBarLayout.findViewById(R.id.app_topbar_center_text);
		deleteBtnIV = (ImageView) topBarLayout.findViewById(R.id.app_topbar_right_image);
		// INVISIBLE keeps the right button's space in the layout, unlike GONE.
		deleteBtnIV.setVisibility(View.INVISIBLE);
		//内容布局控件
		contentLayoutLL = (LinearLayout) findViewById(R.id.ll_openRemoteView_content_layout);
		contentOpenSucLayoutLL = (LinearLayout)findViewById(R.id.ll_openRemoteView_content_openSuc_layout);
		openSucTipTV = (TextView)findViewById(R.id.tv_openRemoteView_openSuc_tip);
		openSucTipDetailTv = (TextView)findViewById(R.id.tv_openRemoteView_openSuc_tipDetail);
		// Casts to RTextView while storing it as a TextView, so the layout must declare an
		// RTextView at this id or the cast throws.
		showOpenStatusTV = (RTextView) findViewById(R.id.tv_openRemoteView_remotestatus);
		showOpenStatusTipTV = (TextView) findViewById(R.id.tv_openRemoteView_statustip);
		showOpenRemoteTipTV = (TextView)findViewById(R.id.tv_openRemoteView_optTip);
		gotoServerProtocolBtnTV = (TextView) findViewById(R.id.tv_openRemoteView_serverProtocol);
		cdkeyTipTV = (TextView) findViewById(R.id.tv_openRemoteView_CDKEY_title);
		inputCdcodeET = (EditText) findViewById(R.id.et_openRemoteView_inputCDKEY);
		exchangeCdkeyTV = (TextView) findViewById(R.id.tv_openRemoteView_NowExchange_btn);
		payListLV = (ListView) findViewById(R.id.lv_openRemoteView_payList);
		oldOpenLayout = (LinearLayout)findViewById(R.id.rl_openRemoteView_oldDev_open_layout);
		//已开通远程view
		newOpenLayout = (LinearLayout)findViewById(R.id.ll_openRemoteView_new_open_layout);
		newOpenTipTV = (TextView)findViewById(R.id.tv_openRemoteView_open_tip);
		newOpenTipDetailTV = (TextView)findViewById(R.id.tv_openRemoteView_open_tip_detail);
		newOpenBtnTV = (TextView)findViewById(R.id.tv_openRemoteView_Open_btn);
		followTipTV = (TextView)findViewById(R.id.tv_openRemoteView_followTip);

		// The price list starts hidden. HANDLER_SHOW_PAYLIST only sets an adapter and never
		// changes this visibility.
		payListLV.setVisibility(View.GONE);
		newOpenTipDetailTV.setVisibility(View.GONE);
		followTipTV.setVisibility(View.VISIBLE);
		//初始化控件监听器
		initListener();
	}
	
	/**
	 * 初始化控件监听器
	 */
	private void initListener() {
		LogWD.writeMsg(this, 32768, "initListener()");
		//顶部标题栏控件
		backBtnIV.setOnClickListener(this);
		
		//内容布局控件
		gotoServerProtocolBtnTV.setOnClickListener(this);
		exchangeCdkeyTV.setOnClickListener(this);
		
		//已开通远程view
		newOpenBtnTV.setOnClickListener(this);
		// Texts are set only after the listeners are attached, as the last step of the initView
		// chain.
		setComponentValue();
	}
	/**
	 * 设置控件数据
	 */
	private void setComponentValue() {
		// Leaves the page in its start state: the not-opened panel, holding the new open layout.
		// isShowNewOpenView(true) at the end overwrites the tip text set a few lines earlier.
		LogWD.writeMsg(this, 32768, "setComponentValue()");
		//顶部标题栏控件
		topTitleTV.setText(Strings.getString(R.string.App_Home_Label_OpenRemote, OpenRemoteActivity.this));
		
		//内容布局控件
		showOpenStatusTV.setText(Strings.getString(R.string.App_Remote_Label_NoOpenRemote, OpenRemoteActivity.this));
		showOpenRemoteTipTV.setText(Strings.getString(R.string.App_Remote_Label_OpenRemoteFunction, OpenRemoteActivity.this));
		showOpenRemoteTipTV.setVisibility(View.VISIBLE);
		gotoServerProtocolBtnTV.setVisibility(View.VISIBLE);
		gotoServerProtocolBtnTV.setText(Strings.getString(R.string.App_Remote_Label_ServiceProtocol, OpenRemoteActivity.this));
		cdkeyTipTV.setText(Strings.getString(R.string.App_Remote_Label_CDKEY, OpenRemoteActivity.this));
		inputCdcodeET.setHint(Strings.getString(R.string.App_Remote_Msg_InputCDKEYTip, OpenRemoteActivity.this));
		exchangeCdkeyTV.setText(Strings.getString(R.string.App_Remote_Label_NowExchange, OpenRemoteActivity.this));

		// The new layout's title reuses the same string as the top-bar title.
		newOpenTipTV.setText(Strings.getString(R.string.App_Home_Label_OpenRemote, OpenRemoteActivity.this));
		newOpenTipDetailTV.setText(Strings.getString(R.string.App_Remote_Msg_OpenRemoteTipDetail, OpenRemoteActivity.this));
		newOpenBtnTV.setText(Strings.getString(R.string.App_Remote_Label_Open, OpenRemoteActivity.this));
		followTipTV.setText(Strings.getString(R.string.App_Remote_Msg_FollowTip, OpenRemoteActivity.this));

		//已开通远程服务
		openSucTipTV.setText(Strings.getString(R.string.App_Remote_Label_HasOpenRemote, OpenRemoteActivity.this));
		openSucTipDetailTv.setText(Strings.getString(R.string.App_Remote_Msg_HasOpenRemoteTip, OpenRemoteActivity.this));
		//初始化状态
		isShowNewOpenView(true);	
		
		//未开通远程服务态
		showOpenRemoteViewChageNew(false);
	}
	
	/**
	 * 是否显示新的远程view，way:true新ahview开通，false为旧的远程view开通
	 */
	private void isShowNewOpenView(boolean way) {
		// Exactly one of the two open layouts is visible after each call. It is called with false
		// after a 170 status, and with true at start-up and on error types 163 and 168.
		LogWD.writeMsg(this, 32768, "isShowNewOpenView() isShow = " + way);
		if (way) {
			showOpenRemoteTipTV.setText(Strings.getString(R.string.App_Remote_Label_RemoteFunction, OpenRemoteActivity.this));
			oldOpenLayout.setVisibility(View.GONE);
			newOpenLayout.setVisibility(View.VISIBLE);
		}else {
			showOpenRemoteTipTV.setText(Strings.getString(R.string.App_Remote_Label_OpenRemoteFunction, OpenRemoteActivity.this));
			oldOpenLayout.setVisibility(View.VISIBLE);
			newOpenLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_openRemoteView_serverProtocol://前往查看服务协议
			// The protocol button only shows a toast and opens nothing.
			UtilTools.showToast(OpenRemoteActivity.this,Strings.getString(R.string.App_Remote_Msg_WaitUpdate, OpenRemoteActivity.this));
			break;
		case R.id.tv_openRemoteView_NowExchange_btn://CDKEY立即兑换
			String cdkeyStr = inputCdcodeET.getText().toString();
			// Only an empty string is rejected here; whitespace-only input is sent to the handler
			// as is.
			if (!cdkeyStr.isEmpty()) {
				mOpenRemoteHandler.getP2PCouponCodeInfo(cdkeyStr);
			}else {
				UtilTools.showToast(OpenRemoteActivity.this, Strings.getString(R.string.App_Remote_Hint_InputAvailableRedeem, OpenRemoteActivity.this));
			}
			break;
		case R.id.tv_openRemoteView_Open_btn://开通远程，使用默认开通2年远程
			// Opens the service with no code for 730 days, which is 2 × 365, matching the two-year
			// default. The progress dialog is shown right after the request is sent.
			mOpenRemoteHandler.postUseCouponCodeSetP2P(730, "");
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
			break;
		case R.id.app_topbar_left_image://左上角的返回按钮
			// Hides the keyboard using the code input's window token before the activity finishes.
			UtilTools.hideSoftKeyboard(OpenRemoteActivity.this, inputCdcodeET.getWindowToken());
			this.finish();
			break;
			default:
				break;
		}
		
	}

	/**
	 * 读取远程uuid和当前设备序列号
	 */
	private void saveRemoteUUIDAndConnect(Message msg) {
		LogWD.writeMsg(this, 32768, "saveRemoteUUIDAndConnect()");

		// msg.obj must be an ArrayMap, or this cast throws; a missing "uuid" key gives null.
		ArrayMap uuidContent = (ArrayMap) msg.obj;
		String uuid = (String) uuidContent.get("uuid");
		String deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
	}
	
	/**
	 * 显示远程已开通状态及有效期
	 * @param msg
	 */
	private void showOpenRemoteViewChage(Message msg) {
		// Marks the service as opened and shows the expiry date, then picks a layout from
		// msg.arg1.
		LogWD.writeMsg(this, 32768, "showOpenRemoteViewChage()");
		int upType = msg.arg1;
		ArrayMap updataData = (ArrayMap)msg.obj;
		//置位为是已开通远程服务
		showOpenStatusTV.setText(Strings.getString(R.string.App_Remote_Label_HasOpenRemote, OpenRemoteActivity.this));
		try {
			String usTimeStr = (String)updataData.get("expires");
			// The pattern uses hh (12-hour), and 'GMT' is matched as literal text, so the time is
			// read in the default time zone rather than as GMT.
			SimpleDateFormat dateFormat=new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss 'GMT'", Locale.ENGLISH);
			// If "expires" is missing, null or in another format, the parse throws. The catch logs
			// it and leaves the validity tip unchanged, and the steps after the try still run.
			Date englishDate = dateFormat.parse(usTimeStr);
			// Reformats the parsed date as year-month-day, dropping the weekday and the time.
			SimpleDateFormat chanelFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			String changeData = chanelFormat.format(englishDate);
			showOpenStatusTipTV.setText(Strings.getString(R.string.App_Remote_Label_Validity, OpenRemoteActivity.this) + changeData);
			
			if ("POWER7".equals("EAGET")) {
				showOpenStatusTipTV.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}
		
		showOpenRemoteTipTV.setText(Strings.getString(R.string.App_Remote_Msg_DelayValidityTip, OpenRemoteActivity.this));
		
		if ("POWER7".equals("EAGET")) {
			showOpenRemoteTipTV.setVisibility(View.GONE);
			gotoServerProtocolBtnTV.setVisibility(View.GONE);
		}
		
		// Clears the redeem box so the used code is not shown again.
		inputCdcodeET.setText("");
		// Only 170 switches to the old layout and toasts success; any other type refreshes only
		// the texts above.
		switch (upType) {
		case 170:
			isShowNewOpenView(false);//显示旧界面，即已开通界面
			UtilTools.showToast(OpenRemoteActivity.this, Strings.getString(R.string.App_Remote_Msg_OpenRemoteSuccess, OpenRemoteActivity.this));
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 切换已开通/未开通远程服务的界面，way为true时显示已开通界面
	 */
	private void showOpenRemoteViewChageNew(boolean way) {
		// Exactly one of the two content panels is visible after each call.
		LogWD.writeMsg(this, 32768, "showOpenRemoteViewChageNew()");

		if (way) {//已开通远程服务
			contentLayoutLL.setVisibility(View.GONE);
			contentOpenSucLayoutLL.setVisibility(View.VISIBLE);
		}else {//未开通远程服务
			contentLayoutLL.setVisibility(View.VISIBLE);
			contentOpenSucLayoutLL.setVisibility(View.GONE);
		}
	}

	@Override
	public void okClickHandler(ArrayMap<String, String> openData) {
		LogWD.writeMsg(this, 32768, "okClickHandler()");
		// This and the callbacks below only fill a Message and post it to mHandler, so the view
		// changes run later in handleMessage on the main thread.
		Message msg = new Message();
		msg.what = USECDKOPENREMOTE;
		msg.obj = openData;
		mHandler.sendMessage(msg);
	}

	@Override
	public void showOrHideProgress(boolean way) {
		LogWD.writeMsg(this, 32768, "showOrHideProgress() isShow = " + way);
		Message msg = new Message();
		msg.what = SHOWORHID_PROGRESS;
		// way is boxed to a Boolean here and unboxed in handleMessage.
		msg.obj = way;
		mHandler.sendMessage(msg);
	}

	@Override
	public void showCDKEYInfoDialog(ArrayMap<String, String> showContent) {
		LogWD.writeMsg(this, 32768, "showCDKEYInfoDialog()");
		Message msg = new Message();
		msg.what = SHOWCDKEYINFODIALOG;
		msg.obj = showContent;
		mHandler.sendMessage(msg);
	}

	@Override
	public void updataRemoteStatus(int upType, ArrayMap<String, String> updataContent) {
		LogWD.writeMsg(this, 32768, "updataRemoteStatus()");
		Message msg = new Message();
		msg.what = UPDATAREMOTESHOWSTATUS;
		// arg1 carries upType. The UPDATAREMOTESHOWSTATUS case does not read it, so every status
		// update shows the opened panel.
		msg.arg1 = upType;
		msg.obj = updataContent;
		mHandler.sendMessage(msg);
	}

	@Override
	public void showErrorTip(int errorType) {
		LogWD.writeMsg(this, 32768, "updataRemoteStatus() errorType = " + errorType);
		Message msg = new Message();
		msg.what = HANDLERERRORMSG;
		msg.arg1 = errorType;
		mHandler.sendMessage(msg);
	}

	@Override
	public void showGetPayList(List<PriceInfoBean> payList) {
		// payList.size() runs before the message is built, so a null list throws here and nothing
		// is posted.
		LogWD.writeMsg(this, 32768, "showGetPayList() payListSize = " + payList.size());
		Message msg = new Message();
		msg.what = HANDLER_SHOW_PAYLIST;
		msg.obj = payList;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created with no-argument Handler during activity construction, so it is bound to the main
	 * thread's Looper.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogWD.writeMsg(this, 32768, "mHandler handleMessage() msgWhat = " + msg.what);
			switch (msg.what) {
			case SHOWORHID_PROGRESS:
				boolean progressWay = (Boolean)msg.obj;
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(progressWay);
				break;
			case SHOWCDKEYINFODIALOG:
				ArrayMap<String, String> showContent = (ArrayMap<String, String>)msg.obj;
				break;
			case UPDATAREMOTESHOWSTATUS:			
				//刷新ui的远程服务信息
				saveRemoteUUIDAndConnect(msg);
				showOpenRemoteViewChageNew(true);
				
				break;
			case USECDKOPENREMOTE:
				//dialog之后的使用优惠码开通远程
				ArrayMap<String, String> openData = (ArrayMap<String, String>)msg.obj;
				// "days" must hold a decimal integer: a missing or non-numeric value throws
				// NumberFormatException on the main thread.
				int useDay = Integer.valueOf(openData.get("days"));
				String cdkeyStr = openData.get("code");
				mOpenRemoteHandler.postUseCouponCodeSetP2P(useDay, cdkeyStr);
				break;
			case HANDLERERRORMSG:
				int errorType = msg.arg1;
				// 161 and 164 only log; 162 also asks for a correct code; 163 goes back to the new
				// open layout with a failure toast; 168 goes back to it without a toast.
				switch (errorType) {
				case 164:
					LogWD.writeMsg(this, 32768, "保存数据出错");
					break;
				case 161:
					LogWD.writeMsg(this, 32768, "获取远程信息失败");
					break;
				case 162:
					LogWD.writeMsg(this, 32768, "获取优惠码信息失败");
					UtilTools.showToast(OpenRemoteActivity.this, Strings.getString(R.string.App_Remote_Input_Right_Identify, OpenRemoteActivity.this));
					break;
				case 163:
					isShowNewOpenView(true);
					UtilTools.showToast(OpenRemoteActivity.this, Strings.getString(R.string.App_Remote_Msg_OpenRemoteFailure, OpenRemoteActivity.this));
					break;
				case 168:
					isShowNewOpenView(true);
					break;
					default:
						break;	
				}
				break;
			case HANDLER_SHOW_PAYLIST:
				List<PriceInfoBean> payList = (List<PriceInfoBean>)msg.obj;
				// Each incoming list gets a new adapter that replaces the one on the ListView. The
				// adapter also receives mHandler.
				if (mPriceListAdapter == null) {
					mPriceListAdapter = new PriceListAdapter(OpenRemoteActivity.this, payList,mHandler);
					payListLV.setAdapter(mPriceListAdapter);
				}else {
					//更新已经存在的adapter
					mPriceListAdapter = null;
					mPriceListAdapter = new PriceListAdapter(OpenRemoteActivity.this, payList,mHandler);
					payListLV.setAdapter(mPriceListAdapter);
				}
				break;
				default: 
					break;
			}
		}
		
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PAYVIEW_CALLBACK_REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				//购买成功，开通远程服务
				if (mOpenRemoteHandler != null) {
					//调用已开通远程服务条件
					mOpenRemoteHandler.getP2PUidSetToDatabase();
				}
			}
		}
	}
	
}
