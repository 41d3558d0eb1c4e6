/*
 * Asks whether to log in as admin or guest and for the admin password, then hands both to the
 * shared search-and-register handler and closes. The views are inflated and filled in the
 * constructor, not in onCreate, so they are ready as soon as the dialog is built. Changing the
 * radio choice updates selectUseName and enables or clears the password and remember-password
 * controls. The connect click reads the name and password text as they are at that moment. A
 * constructor flag decides whether the error tip starts visible.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class InputAdminPWDDialog extends Dialog implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private Context mContext;

    private TextView titleTV;
    private RadioGroup useSelectRG;  // radioGroup。用户选择使用admin还是guest
    private RadioButton adminRB;
    private RadioButton guestRB;
    private EditText inputPWDET; // 输入管理员密码
    private CheckBox isRememberPWDCB; // checkBox, 自动登录

    private TextView connectBtnTV; // 连接Btn

    /**
     * Sent as the user name at connect time. It changes only in onCheckedChanged, so it stays
     * admin until the radio choice changes.
     */
    private String selectUseName = "admin"; // 选择的是admin还是guest 默认选择admin

    private boolean isRememberPwd = false;  // 是否 记住密码

    private int curErrorCode = -1;   // 当前的错误码

    private TextView errorTipContentTV;  // 错误提示信息

    /**
     * True hides the error tip when the dialog is built, and false shows it.
     */
    private boolean mShowInputPwdIsFirst = true;

    public InputAdminPWDDialog(Context context, boolean mShowInputPwdIsFirst){
        super(context, R.style.wdDialog);

        this.mContext = context;
        this.mShowInputPwdIsFirst = mShowInputPwdIsFirst;
        // Order matters, because setComponentValue and initListener use the views that initView
        // finds.
        initView();
        setComponentValue();
        initListener();
    }

    private void initView(){
        LogWD.writeMsg(this, 64, "initView()");
        // 获取自定义对话框
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_input_pwd, (ViewGroup) findViewById(R.id.ll_loginView_rootView));
        setContentView(contentView);
        titleTV = (TextView) contentView.findViewById(R.id.tv_loginView_title);
        useSelectRG = (RadioGroup) contentView.findViewById(R.id.rg_loginView_useSelect);
        adminRB = (RadioButton) contentView.findViewById(R.id.rb_loginView_admin);
        guestRB = (RadioButton) contentView.findViewById(R.id.rb_loginView_guest);
        inputPWDET = (EditText) contentView.findViewById(R.id.et_loginView_inputPwdComponent);
        isRememberPWDCB = (CheckBox) contentView.findViewById(R.id.cb_loginView_autoLogin);
        connectBtnTV = (TextView) contentView.findViewById(R.id.tv_loginView_connectBtn);
        errorTipContentTV = (TextView) contentView.findViewById(R.id.tv_loginView_errorTipContent);

    }

    /**
     * Sets the localized texts and resets the tip's visibility from the constructor flag. The
     * admin password hint is set whichever account is selected.
     */
    public void setComponentValue(){
        LogWD.writeMsg(this, 64, "setComponentValue()");
        inputPWDET.setHint(Strings.getString(R.string.App_Login_Msg_InputAdminPWDTip, mContext));
        connectBtnTV.setText(Strings.getString(R.string.App_Login_Label_Connect, mContext));
        adminRB.setText(Strings.getString(R.string.Login_MSG_User_name, mContext));
        guestRB.setText(Strings.getString(R.string.Login_MSG_User_name_Guest, mContext));
        isRememberPWDCB.setText(Strings.getString(R.string.App_Login_Label_AutoLogin, mContext));
        // This is the only place in the class that sets the tip's text. The guest branch of
        // onCheckedChanged compares the tip against this text.
        errorTipContentTV.setText(Strings.getString(R.string.App_Login_Msg_ErrorTipContent, mContext));

        if(mShowInputPwdIsFirst){
            errorTipContentTV.setVisibility(View.GONE);
        }else{
            errorTipContentTV.setVisibility(View.VISIBLE);
        }
    }

    private void initListener(){
        useSelectRG.setOnCheckedChangeListener(this);
        connectBtnTV.setOnClickListener(this);
    }



    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId){
            case R.id.rb_loginView_admin:
                LogWD.writeMsg(this, 64, "onCheckedChanged() admin");
                selectUseName = "admin";

                // 输入框管理员密码为可输入
                inputPWDET.setEnabled(true);
                inputPWDET.setHint(Strings.getString(R.string.App_Login_Msg_InputAdminPWDTip, mContext));

                // 勾选记住密码可勾选
                isRememberPWDCB.setEnabled(true);
                // The tip is hidden here only if it shows the guest-closed text. The error text
                // set by setComponentValue stays visible.
                if(errorTipContentTV.getText().toString().equals(Strings.getString(R.string.Login_MSG_Guest_Close, mContext))){
                    errorTipContentTV.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_loginView_guest:
                LogWD.writeMsg(this, 64, "onCheckedChanged() guest");
                selectUseName = "guest";
                // The field is emptied and remember-password is unchecked and disabled. The field
                // itself stays enabled, so text typed afterwards is still sent on connect.
                inputPWDET.setText("");
                inputPWDET.setHint("");
                isRememberPWDCB.setChecked(false);
                isRememberPWDCB.setEnabled(false);

                // 如果是guest，等于不使用账号密码登陆，此提示语应该隐藏
                if(errorTipContentTV.getText().toString().equals(Strings.getString(R.string.App_Login_Msg_ErrorTipContent, mContext))){
                    errorTipContentTV.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_loginView_connectBtn:
                // For guest this is whatever is left in the field, which is empty right after the
                // switch. The dialog is dismissed as soon as the login call returns.
                String inputAdminPwdStr = inputPWDET.getText().toString();
                SearchAndRegistHandlerInstance.getInstance().startRgistLogin(selectUseName, inputAdminPwdStr);
                dismiss();
                break;
            default:
                break;
        }
    }
}
