/*
 * Lets the user create a music group: it reads a name, rejects an empty name or one of two
 * reserved localized labels, then adds the group for the current device through the music SQL
 * manager. Setup runs through onCreate, initView and initListener, and both OK and Cancel come
 * back to onClick. The outcome is shown as a toast, and a successful add sends an empty message 0
 * to the handler passed in at construction.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class CreatMusicGroupDialog extends Dialog implements View.OnClickListener{

	private TextView mCreatTitle;
	private EditText mEditGroupName;
	private BaseButtonDialog mBtnOkOrCancel;
	/**
	 * Used for string lookup and toasts; only the three-argument constructor sets it, and initView
	 * needs it once onCreate runs.
	 */
	private Context mContext;
	/**
	 * Gets an empty message 0 after a group is added; it stays null when the one-argument
	 * constructor is used.
	 */
	private Handler mHandler;


	public CreatMusicGroupDialog(Context context) {
		super(context);
	}

	public CreatMusicGroupDialog(Context context, int theme, Handler mHandler) {
		super(context, theme);
		this.mHandler = mHandler;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_music_group);
		initView();
		initListener();
	}

	private void initView() {
		mCreatTitle = (TextView) findViewById(R.id.creat_music_dialog_title);
		mEditGroupName = (EditText) findViewById(R.id.creat_music_dialog_edit);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.creat_group_button);
		mCreatTitle.setText(Strings.getString(R.string.MusicPlay_Create_NewGroup,mContext));
	}

	private void initListener() {
		mBtnOkOrCancel.setBtnOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// The button ids come from BaseButtonDialog at run time, so the clicked view's id is
		// compared against them rather than against layout constants.
		if (arg0.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {//点击"取消"
			// 退出对话框
			dismiss();
		} else if (arg0.getId() ==mBtnOkOrCancel.getBaseDialogOKbtn()) {

			creatMusicGroup();
		}
	}

	// 创建分组动作
	private void creatMusicGroup() {
		String groupName = mEditGroupName.getText().toString();
		// An empty name stops here before any database call; the text comes from toString, so it
		// is never null.
		if (TextUtils.isEmpty(groupName)) {
			Toast.makeText(mContext,
					Strings.getString(R.string.MusicPlay_Group_Not_Empty,mContext),Toast.LENGTH_SHORT).show();
		} else if (groupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title,
				mContext)) || groupName.equals(Strings.getString(R.string.MusicPlay_EditMenu_Addlike,
						mContext))) {
			// Reached when the name equals the localized all-group title or the add-like menu
			// label, so a user group cannot take either name; it shows the same message as a
			// duplicate.
			Toast.makeText(mContext,
					Strings.getString(R.string.KHTransfer_Error_ExistHandle,mContext),Toast.LENGTH_SHORT).show();
		} else {
			// The new group is tied to the device serial held statically by AudioPlayerActivity,
			// and the leading 2 is passed through unchanged.
			String uuid = AudioPlayerActivity.mDeviceSn;
			int result = DataBaseManager.getInstance().getmMusicSQLManager().addGroupList(2, groupName, uuid);

			// addGroupList results: 0 shows the already-exists toast, 1 shows success and sends
			// message 0, 2 shows the failure toast; any other value gives no feedback, and OK
			// never dismisses the dialog.
			if (result == 0) {
				Toast.makeText(mContext,
						Strings.getString(R.string.KHTransfer_Error_ExistHandle,mContext),Toast.LENGTH_SHORT).show();
			} else if (result == 1) {
				UtilTools.showResultToast(mContext, true);
				mHandler.sendEmptyMessage(0);
			} else if (result == 2) {
				UtilTools.showResultToast(mContext, false);
			}
		}
	}

}
