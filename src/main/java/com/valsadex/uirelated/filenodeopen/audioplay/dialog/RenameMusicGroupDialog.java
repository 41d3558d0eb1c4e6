/*
 * Lets the user rename an existing music group. The four-argument constructor stores the group,
 * context and handler, and onCreate fills in the title and current name and wires the OK/Cancel
 * bar. On OK the new name is checked and written through the music database manager. On success,
 * message 0 goes to the handler, and the dialog does not dismiss itself.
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
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class RenameMusicGroupDialog extends Dialog implements View.OnClickListener{

    private TextView mCreatTitle;  //对话框标题
    private EditText mEditGroupName; //歌单名称输入框
    private BaseButtonDialog mBtnOkOrCancel;  //确定取消按钮
    private Context mContext;
    private MusicGroupInfo musicGroupInfo;

    /**
     * Leaves the handler, context and group unset, but onCreate and the OK path read all three;
     * only the four-argument constructor prepares them.
     */
    public RenameMusicGroupDialog(Context context) {
        super(context);
    }

    private Handler mHandler;

    public RenameMusicGroupDialog(Context context, int themeResId, Handler mHandler, MusicGroupInfo musicGroupInfo) {
        super(context, themeResId);
        this.mHandler = mHandler;
        this.mContext = context;
        this.musicGroupInfo = musicGroupInfo;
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

        mCreatTitle.setText(Strings.getString(R.string.MusicPlay_Rename_Group,mContext));
        mEditGroupName.setText(musicGroupInfo.getGroupName());
        // Selects the whole current name so typing replaces it instead of appending.
        mEditGroupName.setSelection(0,musicGroupInfo.getGroupName().length());
    }

    private void initListener() {
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view's id with the ids the button bar reports; any other id is
        // ignored.
        if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()){
            dismiss();
        }else if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()){
            creatMusicGroup();
        }
    }

    /**
     * 重命名歌单
     */
    private void creatMusicGroup() {

        String groupName = mEditGroupName.getText().toString();
        // Only a truly empty string is refused here; a name made of spaces passes on to the next
        // checks.
        if (TextUtils.isEmpty(groupName)){
            Toast.makeText(mContext,Strings.getString(R.string.MusicPlay_Rename_Group_not_empty,mContext),Toast.LENGTH_SHORT).show();
        }else {
            //修改的歌单名称不能跟 预设的全部和加星的名称一样
            if (groupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title,mContext)) || groupName.equals(Strings.getString(R.string.MusicPlay_EditMenu_Addlike,mContext))){
                // Reached when the name equals either built-in group title in the current
                // language; the match is exact and case-sensitive, and the dialog stays open.
                Toast.makeText(mContext,Strings.getString(R.string.KHTransfer_Error_ExistHandle,mContext),Toast.LENGTH_SHORT).show();
                return;
            }
            // Only 0, 1 and 2 are acted on. 0 shows the same message as the reserved-name check, 1
            // reports success and notifies the handler, 2 reports failure, and any other value
            // shows nothing.
            int result = DataBaseManager.getInstance().getmMusicSQLManager().updataGroupList(groupName,musicGroupInfo);
            if (result == 0){
                Toast.makeText(mContext,Strings.getString(R.string.KHTransfer_Error_ExistHandle,mContext),Toast.LENGTH_SHORT).show();
            }else if (result == 1){
                UtilTools.showResultToast(mContext,true);
                // An empty message 0; closing this dialog is left to the handler's owner.
                mHandler.sendEmptyMessage(0);
            }else if (result == 2){
                UtilTools.showResultToast(mContext,false);
            }
        }

    }
}
