package com.valsadex.uirelated.functionview.appsystem.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSDlnaServiceDirAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.WSDlnaServiceSelectDirViewLogic;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSDlnaServiceDirBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;

import java.util.ArrayList;
import java.util.List;

public class WSDlnaServiceSelectDirView implements AdapterView.OnItemClickListener,View.OnClickListener{

	
	private PopupWindow mSelectDirPopWin = null;
	private Context mContext;
	private View parent;
	private View popviewlayout;
	private ImageView mBtnBack;
	private TextView mBtnOk,mTvTitle;
	private ListView mLvDir;
	
	private WSDlnaServiceSelectDirViewLogic mLogic;
	private WSDlnaServiceDirAdapter mAdapter;
	
	private List<WSDlnaServiceDirBean> dirBeans = new ArrayList<WSDlnaServiceDirBean>();
	
	private String mCurrentFilePath;
	private Handler mCmdHandler,mHandler;
	private List<String> rootPaths = new ArrayList<String>();
	
	/**
	 * 获取根目录
	 */
	public static final int HANDLER_FINISH_GET_ROOT_PATH = 1;
	/**
	 * 获取子目录
	 */
	public static final int HANDLER_FINISH_GET_FOLDER_PATH = 2;
	
	public static final int HANDLER_SEND_GET_CHILD_FOLDER = 3;
	
	/**
	 * 显示进度条
	 */
	public static final int HANDLER_SHOW_PROGRESSBAR = 4;
	
	/**
	 * 关闭进度条
	 */
	public static final int HANDLER_CLOSE_PROGRESSBAR = 5;
	
	
	public WSDlnaServiceSelectDirView(Context context,View parent,Handler handler) {
		mContext = context;
		mCmdHandler = handler;
		this.parent = parent;
		
		mHandler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				// Runs the default dispatch first and then branches on msg.what; unknown codes are
				// ignored.
				super.dispatchMessage(msg);
				switch (msg.what) {
				case HANDLER_FINISH_GET_ROOT_PATH:
					handlerFinishGetRootPath();
					break;
					
				case HANDLER_FINISH_GET_FOLDER_PATH:
					handlerFinishGetFolderPath();
					break;
					
				case HANDLER_SEND_GET_CHILD_FOLDER:
					// msg.obj must be a String path. It becomes the current path before the child
					// listing is requested, so back navigation starts from it.
					mCurrentFilePath = (String) msg.obj;
					mLogic.sendGetChildFileList(mCurrentFilePath);
					showProgressbar();
					break;
					
				case HANDLER_SHOW_PROGRESSBAR:
					showProgressbar();
					break;
					
				case HANDLER_CLOSE_PROGRESSBAR:
					closeProgresbar();
					break;
					
					default:break;
				}
			}
			
		};
		
		// initData must come first because initUI puts mAdapter on the list view. Its progress
		// request is posted rather than called directly, so it runs after initUI has created
		// mLvDir, which showProgressbar touches.
		initData();
		initUI();
	}
	
	private void initUI() {
		popviewlayout = View.inflate(mContext, R.layout.ws_dlna_service_dir_select, null);
		mBtnBack = (ImageView) popviewlayout.findViewById(R.id.ws_dlna_service_dir_select_back_btn);
		mBtnOk = (TextView) popviewlayout.findViewById(R.id.ws_dlna_service_dir_select_ok_btn);
		mTvTitle = (TextView) popviewlayout.findViewById(R.id.ws_dlna_service_dir_select_title_tv);
		mBtnOk.setText(Strings.getString(R.string.App_Button_OK, mContext));
		mTvTitle.setText(Strings.getString(R.string.Settings_Label_Dlna_Service_Directory_Select, mContext));
		mBtnBack.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		
		mLvDir = (ListView) popviewlayout.findViewById(R.id.ws_dlna_service_dir_select_lv);
		mLvDir.setAdapter(mAdapter);
		mLvDir.setOnItemClickListener(this);
	
		// A non-null background lets the PopupWindow react to outside touches and dismissal on
		// older platform versions.
		mSelectDirPopWin = new PopupWindow(popviewlayout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);// 最后的FALSE
																				// 表示是否获取焦点
		mSelectDirPopWin.setFocusable(true);
		// 设置PopupWindow的背景
		mSelectDirPopWin.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * 显示菜单
	 */
	public void Open_Menu_PopWin() {
		mSelectDirPopWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
		mSelectDirPopWin.setAnimationStyle(R.style.PopupAnimation);
		mSelectDirPopWin.update();
		mSelectDirPopWin.setOutsideTouchable(true);
	}
	
	/**
	 * 关闭菜单
	 */
	public void Close_Menu_PopWin() {
		// The window reference is cleared after dismissing, so a second call does nothing.
		if (mSelectDirPopWin != null && mSelectDirPopWin.isShowing()) {
			mSelectDirPopWin.dismiss();
			while (mSelectDirPopWin.isShowing()) {
			}
			LinearLayout layout = (LinearLayout) popviewlayout
					.findViewById(R.id.select_save_path_layout);
			layout.setBackgroundDrawable(null);
			mSelectDirPopWin = null;
		}
	}
	
	private void initData() {
		mLogic = new WSDlnaServiceSelectDirViewLogic(mHandler);
		mAdapter = new WSDlnaServiceDirAdapter(mContext, dirBeans,mHandler);
		
		mLogic.sendGetRootArray();
		mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESSBAR);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped item is marked first and checkOnlyOneSelect then clears the others, so at
		// most one bean stays selected.
		mAdapter.getItem(position).setIsSelected(true);
		checkOnlyOneSelect(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ws_dlna_service_dir_select_back_btn) {
			backToProviousDir();
		}else if (view.getId() == R.id.ws_dlna_service_dir_select_ok_btn) {
			selectDirOk();
		}
	}

	private void checkOnlyOneSelect(int position) {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (mAdapter.getItem(i).getIsSelected() && i != position) {
				mAdapter.getItem(i).setIsSelected(false);
			}
		}
	}
	private void handlerFinishGetRootPath() {
		closeProgresbar();
		// Only paths with write ACL entries are offered. An empty result returns early and leaves
		// rootPaths and the list unchanged.
		List<AclPathInfo> paths = mLogic.getAdlist().getListWriteAclInfo();
		if (paths.size() == 0) {
			return;
		}else{
			rootPaths.clear();
		}
		for (int i = 0; i < mLogic.getAdlist().getListWriteAclInfo().size(); i++) {
			rootPaths.add(mLogic.getAdlist().getListWriteAclInfo().get(i).getPath());
		}
		// The current path becomes the parent of the first root. Example: roots "/r/a" and "/r/b"
		// give "/r".
		mCurrentFilePath = rootPaths.get(0).substring(0, rootPaths.get(0).lastIndexOf("/"));
		dirBeans.clear();
		for (int i = 0; i < paths.size(); i++) {
			WSDlnaServiceDirBean bean = new WSDlnaServiceDirBean();
			bean.setStrName(paths.get(i).getName());
			bean.setStrPath(paths.get(i).getPath());
			dirBeans.add(bean);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void handlerFinishGetFolderPath() {
		closeProgresbar();
		ReceiveWebdavProfindFileList rwpf = mLogic.getRwpf();
		List<ReceiveWebdavProfindFileInfo> folderList = rwpf.getListFolderInfo();
		
		String ip = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDeviceIP();
		int port = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDevicePort();
		String httpHead = "http://" + ip +":"+ port;
		
		// An empty folder clears the list and refreshes it, so the popup shows an empty list
		// instead of the previous level.
		if (folderList.size() == 0) {
			dirBeans.clear();
			mAdapter.notifyDataSetChanged();
			return;
		}else{
			dirBeans.clear();
		}
		
		for (int i = 0; i < folderList.size(); i++) {
			WSDlnaServiceDirBean bean = new WSDlnaServiceDirBean();
			bean.setStrName(UtilTools.getInfoUTF8toStr(folderList.get(i).getFileName()));
			String path = folderList.get(i).getFilePath();
			if (path.startsWith(httpHead))
				path = path.replace(httpHead, "");
			else
				path = folderList.get(i).getFilePath();
				
			bean.setStrPath(path);
			dirBeans.add(bean);
		}
		mAdapter.notifyDataSetChanged();
	}
	

	/**
	 * 返回上一层
	 */
	private void backToProviousDir() {
		// With no ACL data or roots loaded yet, back just closes the popup.
		if (mLogic.getAdlist() == null || rootPaths == null || rootPaths.size() <=0) {
			//直接退出
			Close_Menu_PopWin();
			return;
		}
		// Example with roots "/r/a" and "/r/b": at "/r/a" the root list is requested again, which
		// resets the current path to "/r". At "/r", back closes the popup. At "/r/a/x", the
		// listing of "/r/a" is requested and becomes current.
		String rootProviousPath = rootPaths.get(0).substring(0, rootPaths.get(0).lastIndexOf("/"));
		boolean isRootPath = false;
		
		for (int i = 0; i < rootPaths.size(); i++) {
			if (mCurrentFilePath.equals(rootPaths.get(i))) {
				isRootPath = true;
				break;
			}
		}
		if (isRootPath) {
			//当前在根目录，重新获取一次根目录
			mLogic.sendGetRootArray();
			return;
		} else {
			if (mCurrentFilePath.equals(rootProviousPath)) {
				//直接退出
				Close_Menu_PopWin();
				return;
			}
			String proviousDir = mCurrentFilePath.substring(0, mCurrentFilePath.lastIndexOf("/"));
			// Reached for a path one level below the roots' parent that is not itself a root, such
			// as "/r/c"; the popup closes instead of listing "/r".
			if (proviousDir.equals(rootProviousPath)) {
				//到达根目录了
				Close_Menu_PopWin();
				return;
			} else {
				mLogic.sendGetChildFileList(proviousDir);
				mCurrentFilePath = proviousDir;
			}
		}
	}
	/**
	 * 选择存储路径完成
	 */
	private void selectDirOk() {
		// Only the first selected bean is sent. If nothing is selected, nothing is sent and the
		// popup stays open.
		if (dirBeans.size() == 0) {
			return;
		}
		for (int i = 0; i < dirBeans.size(); i++) {
			if (dirBeans.get(i).getIsSelected()) {
				sendSelectDirSuccess(dirBeans.get(i).getStrPath());
				break;
			}
		}
	
	}
	
	/**
	 * 发送选中的存储路径
	 * @param strPath
	 */
	private void sendSelectDirSuccess(String strPath) {
		Message msg = new Message();
		// The receiver is the Handler passed to the constructor; it gets code 9, both args -1 and
		// the path in obj.
		msg.what = 9;
		msg.arg1 = -1;
		msg.arg2 = -1;
		msg.obj = strPath;
		mCmdHandler.sendMessage(msg);
	}

	private void showProgressbar() {
		// The main frame's progress dialog and the hidden list always switch together, and
		// closeProgresbar reverses both.
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		mLvDir.setVisibility(ListView.INVISIBLE);
	}
	
	private void closeProgresbar() {
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
		mLvDir.setVisibility(ListView.VISIBLE);
	}

}
