package com.valsadex.uirelated;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jni.finger.fingerFp;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;

/**
 * Common base of the app's screens; a fingerprint disk's screens ask it about the disk's login state.
 */
public class BaseActivity extends AppCompatActivity {

    /** True once the fingerprint or the admin password has been verified on the disk. */
    public boolean isLogin() {
        return FingerprintIdentify.isLogin();
    }

    /** A user in slot 0 counts as a fingerprint enrolled, as WsMainCv reads it. */
    public boolean hasFingerprint() {
        fingerFp fp = new fingerFp();
        // getUserList fills fp in place. Its result is not checked, so only the name decides.
        FingerprintIdentify.getUserList(0, fp);
        return !TextUtils.isEmpty(fp.getname());
    }

    /** True when the disk has an admin password (checkHasPd gives 1). */
    public boolean isHavaPd() {
        // Any other value from checkHasPd counts as no password.
        return FingerprintIdentify.checkHasPd() == 1;
    }
}
