/*
 * Asks the disk whether it still needs its hidden partition, shows the matching tip and offers the
 * create button only in that case. Creating is one synchronous disk call. On success the page
 * returns to whichever homepage is running, carrying the extra that marks a new card. On failure
 * it only shows the result and stays.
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
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.FingerprintHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * Creates the hidden (encrypted) partition of a secure disk that still needs one. The new disk is
 * handed to the homepage, which counts it as a newly mounted card when it gets the extra "model" =
 * Constant.PARTITION_ADMIN_TYPE.
 */
public class PartitionActivity extends AppCompatActivity implements View.OnClickListener {

    /** The hidden partition is the disk's second unit, card 1. */
    private static final int HIDDEN_PARTITION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partition);
        SystemUtil.setStatusBarColor(this);

        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Slide_Menu_Partition_Manage, this));
        ImageView back = (ImageView) findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        // Only an answer of 1 counts as needing a partition; any other code hides the button and
        // shows the not-needed text.
        boolean needPartition = FingerprintIdentify.singleDiskIsPartition() == 1;
        TextView tip = (TextView) findViewById(R.id.partition_tip);
        tip.setText(Strings.getString(needPartition ? R.string.Fp_Partition_Tip : R.string.Fp_Partition_Not_Needed, this));
        TextView create = (TextView) findViewById(R.id.partition_create);
        create.setText(Strings.getString(R.string.Fp_Partition_Create, this));
        create.setVisibility(needPartition ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is gone, but a gone view receives no taps.
        create.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.partition_create: {
                // Creates card HIDDEN_PARTITION; 0 means success.
                int code = FingerprintIdentify.partition(HIDDEN_PARTITION);
                LogWD.writeMsg(this, 8, "partition code: " + code);
                UtilTools.showResultToast(this, code == 0);
                // On failure the page stays, so the button can be tapped again.
                if (code == 0) {
                    backToHomepage();
                }
                break;
            }
        }
    }

    /**
     * The fingerprint homepage takes the extra in onNewIntent; the complex homepage only in
     * onCreate, so it is started anew.
     */
    private void backToHomepage() {
        Intent intent = new Intent();
        // A fingerprint homepage already in the running app is reused rather than starting the
        // complex one.
        if (UtilTools.getAppIsRunning(this, FingerprintHomepageActivity.class)) {
            intent.setClass(this, FingerprintHomepageActivity.class);
            // CLEAR_TOP removes the pages above the homepage, and SINGLE_TOP delivers this intent
            // to the existing instance instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setClass(this, ComplexHomepageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("model", Constant.PARTITION_ADMIN_TYPE);
        startActivity(intent);
        finish();
    }
}
