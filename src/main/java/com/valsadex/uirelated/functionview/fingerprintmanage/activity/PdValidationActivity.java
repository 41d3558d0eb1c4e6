/*
 * Checks the administrator password typed in against the disk and, on success, opens the page
 * chosen by mReturnTag through openAfterLogin, which the fingerprint login page reuses. The check
 * is one call on the UI thread, and a blank entry is rejected before the disk is asked. A failure
 * clears the field and shows the error, so the page stays for another try.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.app.Activity;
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
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * Logs in to the secure disk with its administrator password. On success it opens the page the
 * caller asked for: the int extra "PdValidation" when given, else FunctionSwitch.LOGIN_SUSS_RETURN
 * (LOGIN_TAG: fingerprint or encryption management, PARTION_TAG: partitions). A wrong password
 * keeps the page open with an error.
 */
public class PdValidationActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_TAG = "PdValidation";

    private EditText mPassword;
    private TextView mError;
    /**
     * Read once in onCreate; PARTION_TAG is the only value that changes where openAfterLogin goes.
     */
    private int mReturnTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pd_validation);
        SystemUtil.setStatusBarColor(this);
        mReturnTag = getIntent().getIntExtra(EXTRA_TAG, FunctionSwitch.LOGIN_SUSS_RETURN);

        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Fp_Pd_Validation_Title, this));
        ImageView back = (ImageView) findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.pd_validation_tip)).setText(Strings.getString(R.string.App_Login_Msg_InputAdminPWDTip, this));
        mPassword = (EditText) findViewById(R.id.pd_validation_input);
        mError = (TextView) findViewById(R.id.pd_validation_error);
        // The error view gets its text here and is made visible only by verify.
        mError.setText(Strings.getString(R.string.App_Login_Msg_ErrorTipContent, this));
        TextView ok = (TextView) findViewById(R.id.pd_validation_ok);
        ok.setText(Strings.getString(R.string.App_Button_OK, this));
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.pd_validation_ok:
                verify();
                break;
        }
    }

    private void verify() {
        String password = mPassword.getText().toString();
        if (password.isEmpty()) {
            // Replaces the wrong-password text, which is why the failure branch sets it again.
            mError.setText(Strings.getString(R.string.Fp_Pw_Empty, this));
            mError.setVisibility(View.VISIBLE);
            return;
        }
        int code = FingerprintIdentify.verifyPassword(password);
        LogWD.writeMsg(this, 8, "verifyPassword code: " + code);
        // 0 means accepted, and any other code counts as a wrong password.
        if (code == 0) {
            openAfterLogin(this, mReturnTag);
        } else {
            mPassword.setText("");
            mError.setText(Strings.getString(R.string.App_Login_Msg_ErrorTipContent, this));
            mError.setVisibility(View.VISIBLE);
        }
    }

    /** Opens the page a successful login was for and closes the login page. */
    static void openAfterLogin(Activity activity, int returnTag) {
        Intent intent = new Intent();
        // Any tag other than PARTION_TAG, LOGIN_SUSS_RETURN included, leads to a management page
        // chosen by disk type: encryption management on an encryption disk, else fingerprint
        // management.
        if (returnTag == FunctionSwitch.PARTION_TAG) {
            intent.setClass(activity, PartitionActivity.class);
        } else if (FunctionSwitch.IS_ENCRYPTION_DISK) {
            intent.setClass(activity, EncryptionManageActivity.class);
        } else {
            intent.setClass(activity, FingerPrintManageActivity.class);
        }
        activity.startActivity(intent);
        // Finishing the login page keeps back from returning to it from the opened page.
        activity.finish();
    }
}
