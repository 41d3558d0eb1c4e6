/*
 * Takes a new administrator password twice, checks it locally with checkNewPassword, then asks the
 * disk to create it in one synchronous call. The result is shown either way, and only success
 * closes the page, so after a failure the typed text stays for another try. checkNewPassword is
 * public and static and reports its reason by toast itself, so a caller needs only its boolean.
 */
package com.valsadex.uirelated.functionview.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * Creates the administrator password of a secure disk that has none yet; the page closes once the
 * disk took it.
 */
public class SettingAdminPwActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mPassword;
    private EditText mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_admin_pw);
        SystemUtil.setStatusBarColor(this);

        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Fp_Set_Admin_Pw_Title, this));
        ImageView back = (ImageView) findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.admin_pw_tip)).setText(Strings.getString(R.string.Fp_Set_Admin_Pw_Tip, this));
        mPassword = (EditText) findViewById(R.id.admin_pw_new);
        mPassword.setHint(Strings.getString(R.string.Settings_Label_Mod_PassWord_Filed_Placeholder, this));
        mConfirm = (EditText) findViewById(R.id.admin_pw_confirm);
        mConfirm.setHint(Strings.getString(R.string.Settings_Label_Mod_Re_Pwd_Filed_Placeholder, this));
        TextView ok = (TextView) findViewById(R.id.admin_pw_ok);
        ok.setText(Strings.getString(R.string.App_Button_OK, this));
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.admin_pw_ok: {
                String password = mPassword.getText().toString();
                // The local check runs first, so a rejected entry never reaches the disk.
                if (!checkNewPassword(this, password, mConfirm.getText().toString())) {
                    return;
                }
                // 0 means the disk stored the password; any other code is shown as a failure.
                int code = FingerprintIdentify.createAdminPassword(password);
                LogWD.writeMsg(this, 8, "createAdminPassword code: " + code);
                UtilTools.showResultToast(this, code == 0);
                if (code == 0) {
                    finish();
                }
                break;
            }
        }
    }

    /**
     * A new password must be non-empty, without spaces, and typed the same twice; otherwise the
     * reason is shown and false returned.
     */
    public static boolean checkNewPassword(Context context, String password, String confirm) {
        // 0 stands for "no error"; generated resource ids are never 0, so any chosen message makes
        // it non-zero.
        int error = 0;
        // Checks run in this order and only the first failure is shown: "" gives the empty
        // message, "ab c" typed twice gives the space message, and "abc" with "abd" gives the
        // mismatch message.
        if (password.isEmpty()) {
            error = R.string.Fp_Pw_Empty;
        } else if (password.contains(" ")) {
            error = R.string.Settings_MSG_Password_Error_Space;
        } else if (!password.equals(confirm)) {
            error = R.string.Settings_user_pwd_confpwd;
        }
        if (error != 0) {
            UtilTools.showToast(context, Strings.getString(error, context));
            return false;
        }
        return true;
    }
}
