/*
 * Presents a sheet of four share targets plus a cancel label for an Intent supplied by the caller.
 * onCreate places the window, then initView finds the views, initData fills their localized text
 * and initListener routes all five clicks to onClick. They run in that order because each step
 * uses fields set by the one before. A tap on a target dismisses the sheet, points the caller's
 * Intent at one fixed app activity and launches it through a chooser titled with the share string;
 * cancel only dismisses.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class SharePopDialog extends Dialog implements View.OnClickListener{

    private LinearLayout mWechat, mWxcircle, mSina, mQq;

    private TextView mShareTitle, mShareCancel;
    private TextView mWechatText, mWxcircleText, mSinaText, mQqText;

    private Context mContext;
    private Intent mShareIntent;

    /**
     * Leaves mContext and mShareIntent null, yet initData and onClick use both, so only the
     * two-argument constructor supports the full flow.
     */
    public SharePopDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Stores the caller's Intent reference itself, so the class name set in onClick remains on
     * that same Intent object afterwards.
     */
    public SharePopDialog(@NonNull Context context, Intent shareIntent) {
        super(context, R.style.wdDialog);
        mContext = context;
        mShareIntent = shareIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_pop);
        // 获取dialog界面的窗体对象，设置dialog位于屏幕底部，宽度全屏
        getWindow().setGravity(Gravity.BOTTOM);
        // Width fills the screen while height follows the content of dialog_share_pop.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initView();

        initData();

        initListener();

    }

    private void initView() {

        mShareTitle = (TextView) findViewById(R.id.share_pop_title);
        mShareCancel = (TextView) findViewById(R.id.share_pop_cancel);

        mWechat = (LinearLayout) findViewById(R.id.share_pop_wechat);
        mWechatText = (TextView) findViewById(R.id.share_pop_wechat_text);
        mWxcircle = (LinearLayout) findViewById(R.id.share_pop_wxcircle);
        mWxcircleText = (TextView) findViewById(R.id.share_pop_wxcircle_text);
        mSina = (LinearLayout) findViewById(R.id.share_pop_sina);
        mSinaText = (TextView) findViewById(R.id.share_pop_sina_text);
        mQq = (LinearLayout) findViewById(R.id.share_pop_qq);
        mQqText = (TextView) findViewById(R.id.share_pop_qq_text);
    }

    private void initData() {

        mShareTitle.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
        mShareCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        mWechatText.setText(Strings.getString(R.string.Share_Pop_Table_WeChat, mContext));
        mWxcircleText.setText(Strings.getString(R.string.Share_Pop_Table_Wxcircle, mContext));
        mSinaText.setText(Strings.getString(R.string.Share_Pop_Table_Microblog, mContext));
        mQqText.setText(Strings.getString(R.string.Share_Pop_Table_QQ, mContext));
    }

    private void initListener() {

        mShareCancel.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        mWxcircle.setOnClickListener(this);
        mSina.setOnClickListener(this);
        mQq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each target branch dismisses first, then sets an explicit package and activity on the
        // shared Intent and wraps it with Intent.createChooser under the localized share title.
        // Ids not listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.share_pop_wechat:{
                dismiss();
                // setClassName replaces any component set earlier on this Intent, so whatever the
                // caller had set is overwritten by the chosen target.
                mShareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                mContext.startActivity(Intent.createChooser(mShareIntent,
                        Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext)));
                break;
            }
            case R.id.share_pop_wxcircle:{
                dismiss();
                mShareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                mContext.startActivity(Intent.createChooser(mShareIntent,
                        Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext)));
                break;
            }
            case R.id.share_pop_sina:{
                dismiss();
                mShareIntent.setClassName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                mContext.startActivity(Intent.createChooser(mShareIntent,
                        Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext)));
                break;
            }
            case R.id.share_pop_qq:{
                dismiss();
                mShareIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                mContext.startActivity(Intent.createChooser(mShareIntent,
                        Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext)));
                break;
            }
            // Cancel only dismisses and leaves the Intent unchanged.
            case R.id.share_pop_cancel:{
                dismiss();
                break;
            }
            default: break;
        }

    }
}
