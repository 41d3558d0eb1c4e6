/*
 * Shows the privacy policy page from FunctionSwitch.contentURL in a ProgressWebView under a top
 * bar with a back arrow. The screen closes when the arrow is tapped or when a
 * DEVICE_OFFLINE_NOTIFY broadcast arrives. onCreate builds the views and starts the page load,
 * then registers the offline receiver, which onDestroy unregisters.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.view.ProgressWebView;

public class WsPrivacyActivity extends Activity implements View.OnClickListener {
    private TextView titleTV;
    private ImageView backBtn;
    private ProgressWebView contentWV;
    /**
     * Read once when the activity is constructed, so reassigning FunctionSwitch.contentURL later
     * does not change a screen that is already open.
     */
    private final String contentURL = FunctionSwitch.contentURL;
    /**
     * Created in registerBoadcastReceiverHandle and passed to unregisterReceiver in onDestroy, so
     * both calls act on the same receiver instance.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView installs the content, so this
        // call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_privacy);
        SystemUtil.setStatusBarColor(this);
        initView();
        // Registration is the last step of onCreate; onDestroy unregisters this same receiver.
        registerBoadcastReceiverHandle();
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        titleTV = (TextView) findViewById(R.id.app_topbar_center_text);
        backBtn = (ImageView) findViewById(R.id.app_topbar_left_image);
        contentWV = (ProgressWebView) findViewById(R.id.wv_settingView_privacy_content);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.drawable.ic_app_back);
        backBtn.setOnClickListener(this);

        titleTV.setTextSize(16.0f);
        setComponentValue();
    }

    private void setComponentValue() {
        titleTV.setText(Strings.getString(R.string.Settings_Label_A_PrivacyPolicy, this));

        // Compatibility mode lets the page load some plain-HTTP subresources while it is on an
        // HTTPS page; the setting exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentWV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        contentWV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks each navigation as handled by the app, and nothing else is
                // done with it, so tapped links neither change the view nor open elsewhere; only
                // the initial loadUrl is ever shown.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        });
        contentWV.loadUrl(contentURL);
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.app_topbar_left_image: {
                finish();
                break;
            }
        }
    }

    /**
     * 注册设备离线广播处理
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        // Matching is on this exact action string, so the sender must use the same text.
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            switch (actionCode) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // The receiver is an inner class, so it finishes the outer activity
                    // explicitly; finishing then leads to onDestroy, which unregisters this
                    // receiver.
                    WsPrivacyActivity.this.finish();
                    break;
            }
        }
    }
}
