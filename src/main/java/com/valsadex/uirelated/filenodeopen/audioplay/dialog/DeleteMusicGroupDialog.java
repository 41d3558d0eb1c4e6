/*
 * Asks the user to confirm deleting one music group. It reuses the create-group layout with the
 * text field hidden and puts the group's name into the title. On OK it deletes the group by uuid
 * and id through the music SQL manager, shows a result toast, and on success sends an empty
 * message 0 to the handler.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class DeleteMusicGroupDialog extends Dialog implements View.OnClickListener{

	private TextView mCreatTitle;
	private EditText mEditGroupName;
	private BaseButtonDialog mBtnOkOrCancel;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Supplies the title text, group id and uuid; it must be non-null before onCreate, since
	 * initView reads its name.
	 */
	private MusicGroupInfo musicGroupInfo;


	public DeleteMusicGroupDialog(Context context) {
		super(context);
	}

	public DeleteMusicGroupDialog(Context context, int theme, Handler mHandler,
			MusicGroupInfo musicGroupInfo) {
		super(context, theme);
		this.mHandler = mHandler;
		this.mContext = context;
		this.musicGroupInfo = musicGroupInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the create dialog's layout; initView hides the edit field so only the title and
		// buttons show.
		setContentView(R.layout.creat_music_group);
		initView();
		initListener();
	}

	private void initView() {
		mCreatTitle = (TextView) findViewById(R.id.creat_music_dialog_title);
		mEditGroupName = (EditText) findViewById(R.id.creat_music_dialog_edit);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.creat_group_button);
		mEditGroupName.setVisibility(View.GONE);
		// String.replace swaps every literal "name" in the localized text, so for a group called
		// Rock each "name" becomes "Rock".
		mCreatTitle.setText(Strings.getString(R.string.MusicPlay_Ensure_Delete_Group,mContext)
				.replace("name", musicGroupInfo.getGroupName()));
	}

	private void initListener() {
		mBtnOkOrCancel.setBtnOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() ==mBtnOkOrCancel.getBaseDialogCancelbtn()) {//点击"取消"
			// 退出对话框
			dismiss();
		} else if (arg0.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
			deleteGroup();
		}
	}

	// 进行删除分组的动作
	private void deleteGroup() {
		// The database call uses only the group's uuid and id, and its boolean result picks the
		// toast.
		int groupId = musicGroupInfo.getGroupId();
		String uuid = musicGroupInfo.getUuid();
		boolean isSucc = DataBaseManager.getInstance().getmMusicSQLManager()
					.deleteGroupWithoutSongs(uuid, groupId);
			if (isSucc) {
				UtilTools.showResultToast(mContext, true);
				// The handler is told only on success; on failure the user sees just the failure
				// toast.
				mHandler.sendEmptyMessage(0);
			} else {
				UtilTools.showResultToast(mContext, false);
			}
	}

}
