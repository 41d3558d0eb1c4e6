/*
 * Shows a bottom sheet of file actions (quick access, copy, cut and rename) plus cancel. Each tap
 * sends that action's message code to the supplied handler and then closes the dialog. onCreate
 * builds the views, then initData sets texts, rename enablement and row visibility, then listeners
 * attach. Rename enablement is read only in initData, so setmRenameEnable must be called before
 * the dialog is first created.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

public class ActionBarMoreDialog extends Dialog implements View.OnClickListener {

    private TextView mQuickAccess;

    private TextView mCopy;

    private TextView mCut;

    private TextView mRename;

    private TextView mCancel;

    private View mLine1;

    private View mLine2;

    private View mLine3;

    private Context mContext;

    private Handler mHandler;

    private boolean mRenameEnable = false;

    /**
     * Codes 205 to 208 become the message what values, so the receiving handler must not use them
     * for anything else.
     */
    public static final int ACTION_BAR_MORE_ADD_QUICK_ACCESS = 205;

    private boolean mIsHide = false;

    public static final int ACTION_BAR_MORE_COPY = 206;

    public static final int ACTION_BAR_MORE_CUT = 207;

    public static final int ACTION_BAR_MORE_RENAME = 208;

    /**
     * Only the four-argument constructor sets mContext and mHandler, which initData and onClick
     * both use.
     */
    public ActionBarMoreDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * With isHide true, the quick access, copy and cut rows and their divider lines are hidden.
     */
    public ActionBarMoreDialog(@NonNull Context context, @StyleRes int themeResId, Handler handler, boolean isHide) {
        super(context, themeResId);
        mContext = context;
        mHandler = handler;
        mIsHide = isHide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action_bar_more);
        // Anchors the window to the bottom at full width, with height wrapping its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mQuickAccess = (TextView) findViewById(R.id.more_action_bar_quick_access);
        mLine1 = (View) findViewById(R.id.more_action_bar_line1);
        mCopy = (TextView) findViewById(R.id.more_action_bar_copy);
        mLine2 = (View) findViewById(R.id.more_action_bar_line2);
        mCut = (TextView) findViewById(R.id.more_action_bar_cut);
        mLine3 = (View) findViewById(R.id.more_action_bar_line3);
        mRename = (TextView) findViewById(R.id.more_action_bar_rename);
        mCancel = (TextView) findViewById(R.id.more_action_bar_cancel);
    }

    private void initData() {
        // A disabled rename row gets no click events and is greyed out; an enabled one uses the
        // action colour.
        if (mRenameEnable) {
            mRename.setEnabled(true);
            mRename.setTextColor(mContext.getResources().getColor(R.color.apptakeaction));
        } else {
            mRename.setEnabled(false);
            mRename.setTextColor(mContext.getResources().getColor(R.color.apptextblack3));
        }
        // 设置文案
        mQuickAccess.setText(Strings.getString(R.string.File_More_Action_Label_Quick_Access, mContext));
        mCopy.setText(Strings.getString(R.string.File_More_Action_Label_Copy, mContext));
        mCut.setText(Strings.getString(R.string.File_More_Action_Label_Cut, mContext));
        mRename.setText(Strings.getString(R.string.Explorer_Button_File_Operate_Rename, mContext));
        mCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));

        // Easy mode hides the first three rows and their lines. Otherwise only quick access is
        // shown, and mLine1 keeps its layout default.
        if (FunctionSwitch.APP_EASY_MODE) {
            // 快速访问没有
            mQuickAccess.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
            // 复制没有
            mCopy.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
            // 剪切没有
            mCut.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
        } else {
            mQuickAccess.setVisibility(View.VISIBLE);
            // 剪切没有
            mCut.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
            // 复制没有
            mCopy.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
        }
        // Applied after the mode check, so it overrides the quick access row the normal branch
        // showed.
        if (mIsHide) {
            // 快速访问没有
            mQuickAccess.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
            // 复制没有
            mCopy.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
            // 剪切没有
            mCut.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
        }
        // 复制始终隐藏
        mCopy.setVisibility(View.GONE);
    }

    private void initListener() {
        mQuickAccess.setOnClickListener(this);
        mCopy.setOnClickListener(this);
        mCut.setOnClickListener(this);
        mRename.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The cancel id matches no case, so it sends nothing; every tap ends in dismiss.
        switch (view.getId()) {
            // 快速访问
            case R.id.more_action_bar_quick_access:
                mHandler.sendEmptyMessage(ACTION_BAR_MORE_ADD_QUICK_ACCESS);
                break;
            // 复制
            case R.id.more_action_bar_copy:
                mHandler.sendEmptyMessage(ACTION_BAR_MORE_COPY);
                break;
            // 剪切
            case R.id.more_action_bar_cut:
                mHandler.sendEmptyMessage(ACTION_BAR_MORE_CUT);
                break;
            // 重命名
            case R.id.more_action_bar_rename:
                mHandler.sendEmptyMessage(ACTION_BAR_MORE_RENAME);
                break;
            default:
                break;
        }
        dismiss();
    }

    public boolean ismRenameEnable() {
        return mRenameEnable;
    }

    /**
     * This takes effect only if set before the dialog's first show, since initData runs once in
     * onCreate.
     */
    public void setmRenameEnable(boolean mRenameEnable) {
        this.mRenameEnable = mRenameEnable;
    }

}
