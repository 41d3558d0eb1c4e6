/*
 * Shows the disk's password state and switches between a set button and a change-or-remove area
 * according to FingerprintIdentify.checkHasPd. Setting opens SettingAdminPwActivity. Changing
 * first checks the new pair with SettingAdminPwActivity.checkNewPassword, then calls
 * updatePassword with the old password. Removing calls closePassword. Both calls return a code
 * where 0 means success, and the state is read again on each resume and after each removal.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.functionview.guide.SettingAdminPwActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * The password of the secure disk: set one when the disk has none, otherwise change it (the
 * current one is asked again) or remove it.
 */
public class EncryptionManageActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mState;
    private TextView mSetPassword;
    private View mChangeLayout;
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encryption_manage);
        SystemUtil.setStatusBarColor(this);

        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Fp_Encryption_Title, this));
        ImageView back = (ImageView) findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        mState = (TextView) findViewById(R.id.encryption_state);
        mSetPassword = (TextView) findViewById(R.id.encryption_set);
        mSetPassword.setText(Strings.getString(R.string.Fp_Set_Password, this));
        mSetPassword.setOnClickListener(this);
        mChangeLayout = findViewById(R.id.encryption_change_ll);
        mOldPassword = (EditText) findViewById(R.id.encryption_old_pw);
        mOldPassword.setHint(Strings.getString(R.string.Fp_Old_Password, this));
        mNewPassword = (EditText) findViewById(R.id.encryption_new_pw);
        mNewPassword.setHint(Strings.getString(R.string.Settings_Label_Mod_PassWord_Filed_Placeholder, this));
        mConfirmPassword = (EditText) findViewById(R.id.encryption_confirm_pw);
        mConfirmPassword.setHint(Strings.getString(R.string.Settings_Label_Mod_Re_Pwd_Filed_Placeholder, this));
        TextView change = (TextView) findViewById(R.id.encryption_change);
        change.setText(Strings.getString(R.string.Fp_Change_Password, this));
        change.setOnClickListener(this);
        TextView close = (TextView) findViewById(R.id.encryption_close);
        close.setText(Strings.getString(R.string.Fp_Close_Password, this));
        close.setOnClickListener(this);
    }

    /** The state is read again on return, e.g. from setting the password. */
    @Override
    protected void onResume() {
        super.onResume();
        showState();
    }

    private void showState() {
        // Only a return of exactly 1 counts as having a password; any other value shows the
        // no-password state.
        boolean hasPassword = FingerprintIdentify.checkHasPd() == 1;
        mState.setText(Strings.getString(hasPassword ? R.string.Fp_Encryption_Has_Pw : R.string.Fp_Encryption_No_Pw, this));
        // The set button and the change area are never shown together.
        mSetPassword.setVisibility(hasPassword ? View.GONE : View.VISIBLE);
        mChangeLayout.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.encryption_set:
                // The new state appears through onResume when that page returns.
                startActivity(new Intent(this, SettingAdminPwActivity.class));
                break;
            case R.id.encryption_change: {
                String password = mNewPassword.getText().toString();
                // A false result returns at once, so updatePassword is not called and the fields
                // keep what was typed.
                if (!SettingAdminPwActivity.checkNewPassword(this, password, mConfirmPassword.getText().toString())) {
                    return;
                }
                // Any nonzero code shows the same failed-login message, without telling causes
                // apart.
                int code = FingerprintIdentify.updatePassword(mOldPassword.getText().toString(), password);
                // Only the code is logged, never the passwords.
                LogWD.writeMsg(this, 8, "updatePassword code: " + code);
                if (code == 0) {
                    UtilTools.showToast(this, Strings.getString(R.string.Settings_Msg_SS_ChangePassword_Susscess, this));
                    // The fields are cleared only on success; after a failure they keep their
                    // text.
                    mOldPassword.setText("");
                    mNewPassword.setText("");
                    mConfirmPassword.setText("");
                } else {
                    UtilTools.showToast(this, Strings.getString(R.string.App_Login_Msg_ErrorTipContent, this));
                }
                break;
            }
            case R.id.encryption_close: {
                // Unlike change, removal reads none of the fields.
                int code = FingerprintIdentify.closePassword();
                LogWD.writeMsg(this, 8, "closePassword code: " + code);
                UtilTools.showResultToast(this, code == 0);
                // The state is read again whatever the code, so the page matches the disk even
                // when removal failed.
                showState();
                break;
            }
        }
    }
}
