/*
 * Shows backed-up contacts sorted and grouped by first letter, with a side bar for jumping between
 * groups. The contacts come by one of two paths. With a device path, the backup is downloaded, and
 * the download and file-read callbacks lead on to groupingContact. Without one, the list held by
 * MainFrameHandleInstance is used directly. groupingContact sorts on a worker thread and fills
 * mTypePosition, then posts GROUPING_CONTACT_FINISH so the list, adapter and side bar are set up
 * on the handler's thread.
 */
package com.valsadex.uirelated.functionview.contactsbackup.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.IUploadOrDownloadDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.contactsbackup.adapter.ContactDetailAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.CharacterParser;
import com.valsadex.uirelated.otherabout.valsadexUtil.PinyinComparator;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.SideBar;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 查看通讯录备份视图
 */
public class ContactsBrowseView extends RelativeLayout implements SideBar.OnTouchingLetterChangedListener, AbsListView.OnScrollListener,
		IUploadOrDownloadDelegate, IReadOrWritePhoneContactsDelegate {
	
	public static final int GROUPING_CONTACT_FINISH = 0x0a;
	private TextView mNoBackupContact;
	private ListView mContactDetail;
	private List<UserBean> mContactsList;
	/**
	 * Maps a sort letter to the index of its first contact in the sorted list; it is filled by
	 * groupingContact and read by onTouchingLetterChanged.
	 */
	private HashMap<String, Integer> mTypePosition = new HashMap<String, Integer>();
	private SideBar mSideBar;
	private TextView mSideBarDialog;
	private RelativeLayout mSideBarDialogRl;
	private Context mContext;
	private String mDevPath;
	/**
	 * The handler is bound to the looper of the thread that builds this view, so the finish
	 * message posted by the worker thread is handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case GROUPING_CONTACT_FINISH:
					// This case runs both for a finished grouping and for a failed download, so
					// the progress dialog is closed either way. With no contacts, the list stays
					// hidden and the loading text stays on screen.
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					if (mContactsList != null && mContactsList.size() > 0) {
						mSideBar.setTextView(mSideBarDialog, mSideBarDialogRl);
						mSideBar.setVisibility(VISIBLE);
						
						mNoBackupContact.setVisibility(GONE);
						
						mContactDetail.setVisibility(VISIBLE);
						
						ContactDetailAdapter contactDetailAdapter = new ContactDetailAdapter(mContext,
								mContactsList, mHandler, mTypePosition);
						mContactDetail.setAdapter(contactDetailAdapter);
					}
					break;
				
				// mHandler is also passed to ContactDetailAdapter. This message scrolls to the
				// last contact and is ignored until both the list view and the contact list exist.
				case 211:
					if (mContactDetail != null && mContactsList != null) {
						mContactDetail.smoothScrollToPosition(mContactsList.size() - 1);
					}
					break;
				
				default:
					break;
			}
		}
	};
	
	public ContactsBrowseView(Context c) {
		super(c);
		mContext = c;
		init();
	}
	
	/**
	 * A non-empty devPath makes initData download that backup instead of reading the in-memory
	 * list.
	 */
	public ContactsBrowseView(Context c, String devPath) {
		super(c);
		mContext = c;
		mDevPath = devPath;
		init();
	}
	
	private void init() {
		initView();
		initData();
		initListener();
	}
	
	private void initView() {
		View view = View.inflate(mContext, R.layout.view_contacts_browse, null);
		ContactsBrowseView.this.addView(view);
		
		mNoBackupContact = (TextView) view.findViewById(R.id.no_back_data);
		
		mContactDetail = (ListView) view.findViewById(R.id.backup_contact_detail);
		
		mSideBar = (SideBar) view.findViewById(R.id.backup_contact_detail_sidebar);
		mSideBarDialog = (TextView) view.findViewById(R.id.backup_contact_detail_dialog);
		mSideBarDialogRl = (RelativeLayout) view.findViewById(R.id.backup_contact_detail_dialog_rl);
	}
	
	public void initData() {
		// The no-data view first shows a loading text; it is hidden only once contacts are found.
		mNoBackupContact.setText(Strings.getString(R.string.App_CenterProgress_Loading, mContext));
		
		if (!TextUtils.isEmpty(mDevPath)) {
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
			ContactsBackupPathInstance.getInstance().downLoadOtherBackupContacts(mContext, mDevPath, this);
		} else {
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
			mContactsList = MainFrameHandleInstance.getInstance().getmContactsList();
			groupingContact();
		}
	}
	
	private void groupingContact() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// mContactsList must be set before this runs. Contacts without a name get no sort
				// letter here.
				for (UserBean userBean : mContactsList) {
					String userName = userBean.getUserName();
					if (userName != null) {
						String firstName = CharacterParser.getOnlyFirstSpell(userName);
						userBean.setSortLetters(firstName);
						System.out.println("userName: " + userName + "  firstName: " + firstName);
					}
				}
				
				PinyinComparator pinyinComparator = new PinyinComparator();
				// Sorting must come before the index pass below, because that pass takes the first
				// index of each letter as the start of its group.
				Collections.sort(mContactsList, pinyinComparator);
				
				for (int i = 0; i < mContactsList.size(); i++) {
					UserBean userBean = mContactsList.get(i);
					String sortLetters = userBean.getSortLetters();
					
					if (sortLetters != null) {
						// Only the first index per letter is kept. For a sorted list Adam, Anna,
						// Bob with letters A, A, B, the map becomes {A=0, B=2}.
						boolean containsKey = mTypePosition.containsKey(sortLetters);
						if (!containsKey) {
							mTypePosition.put(sortLetters, i);
						}
					}
					
				}
				
				mHandler.sendEmptyMessage(GROUPING_CONTACT_FINISH);
			}
		}).start();
		
	}
	
	private void initListener() {
		mSideBar.setOnTouchingLetterChangedListener(this);
		mContactDetail.setOnScrollListener(this);
	}
	
	@Override
	public void onTouchingLetterChanged(String s) {
		// A letter with no contacts is ignored, so the list does not move.
		if (mTypePosition.containsKey(s)) {
			int position = mTypePosition.get(s);
			mContactDetail.setSelection(position);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Highlights the side bar letter of the topmost visible row; the bound check skips
		// positions beyond the contact list.
		if (mContactsList != null && firstVisibleItem < mContactsList.size()) {
			UserBean userBean = mContactsList.get(firstVisibleItem);
			String sortLetters = userBean.getSortLetters();
			if (!TextUtils.isEmpty(sortLetters)) {
				mSideBar.setSelectPosition(sortLetters);
			}
		}
	}
	
	@Override
	public void checkContactsBackupEnvironment(boolean isSuccessful) {
	}
	
	@Override
	public void uploadOrDownloadSuccessful(int operationType, String backupContacFilePath, FileNode fileNode) {
		LogWD.writeMsg(this, 2048, "下载成功 开始读取备份信息");
		VCardHelperInstance.getInstance().acceptContacts2File(backupContacFilePath, this);
		// 下载通讯录备份文件成功后 读取文件解析数据
	}
	
	@Override
	public void uploadOrDownloadError(int n) {
		mHandler.sendEmptyMessage(GROUPING_CONTACT_FINISH);
	}
	
	@Override
	public void acceptPhoneContactsFinish(List<UserBean> userList) {
	
	}
	
	@Override
	public void writePhoneContactsFinish(boolean b) {
	
	}
	
	@Override
	public void acceptContacts2FileFinish(List<UserBean> contactsList) {
		LogWD.writeMsg(this, 2048, "读取文件联系人数据成功");
		// Replaces whatever list was held and groups the new one on a fresh worker thread.
		mContactsList = contactsList;
		groupingContact();
	}
	
	@Override
	public void writeContacts2FileFinish(boolean b) {
	
	}
	
	@Override
	public void writeContacts2FileProcess(int num) {
	
	}
	
	@Override
	public void deleteContactsFinsish(boolean b) {
	
	}
	
	public String getmDevPath() {
		return mDevPath;
	}
}
