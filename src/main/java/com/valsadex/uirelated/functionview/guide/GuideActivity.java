/*
 * Opens the next setup step of a secure disk from one button, asking the disk which step applies,
 * and closes itself whichever step is chosen. A disk without an administrator password goes to
 * password creation. One that has a password goes straight to partitioning when already logged in,
 * and otherwise to password login first, tagged so that a successful login lands on the partition
 * page.
 */
package com.valsadex.uirelated.functionview.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.PdValidationActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

/**
 * First-use guide of a secure disk: says what is set up, then opens the next step, the
 * administrator password while the disk has none, else the partition page (after a login).
 */
public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        SystemUtil.setStatusBarColor(this);

        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Fp_Guide_Title, this));
        ImageView back = (ImageView) findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.guide_tip)).setText(Strings.getString(R.string.Fp_Guide_Tip, this));
        TextView next = (TextView) findViewById(R.id.guide_next);
        next.setText(Strings.getString(R.string.App_Button_NextStep, this));
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.guide_next:
                Intent intent = new Intent();
                // Only an answer of 1 counts as having a password; any other code, errors
                // included, leads to creating one.
                if (FingerprintIdentify.checkHasPd() != 1) {
                    intent.setClass(this, SettingAdminPwActivity.class);
                } else if (FingerprintIdentify.isLogin()) {
                    intent.setClass(this, PartitionActivity.class);
                } else {
                    intent.setClass(this, PdValidationActivity.class);
                    // PARTION_TAG makes openAfterLogin send a successful login on to
                    // PartitionActivity instead of a management page.
                    intent.putExtra(PdValidationActivity.EXTRA_TAG, FunctionSwitch.PARTION_TAG);
                }
                startActivity(intent);
                // Finished in every branch, so back from the next step does not return to the
                // guide.
                finish();
                break;
        }
    }
}
