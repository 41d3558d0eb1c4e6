/*
 * A standalone activity that shows the settings card list under a top bar with a back button.
 * onCreate sets the layout, finds the views, fills them and then registers a receiver for two
 * broadcast actions, and onDestroy unregisters that same receiver. A device-offline broadcast
 * closes the activity, and a language-change broadcast rebuilds the title and the card with the
 * new strings.
 */
package com.valsadex.uirelated.functionview.appsystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.appsystem.maincv.WsMainCv;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class EasySettingActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView mTitle;

    protected ImageView mBack;//返回

    private WsMainCv wsMainCv;
    private RelativeLayout mShowContentView;
    private RegisterBoadcastReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_easy_setting);

        // 设置状态栏颜色
        SystemUtil.setStatusBarColor(this);

        initView();
        initData();
        initListener();

        // Registered last, after the views exist, because a language broadcast rebuilds the
        // content of mShowContentView.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //注销相应的广播接收器
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTitle = (TextView)findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView)findViewById(R.id.app_topbar_left_image);

        mShowContentView = (RelativeLayout) findViewById(R.id.easy_setting_content_view);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label,this));

        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        wsMainCv = new WsMainCv(this,true);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        mShowContentView.addView(wsMainCv);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                finish();
                break;
        }
    }


    /**
     * 注册广播的接收器
     */
    public void registerBoadcastReceiverHandle() {
        // 动态注册广播
        IntentFilter intentFilter = new IntentFilter();
        //设备不在线的广播的接收
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        // 语言切换的广播
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");

        // Kept in a field so onDestroy can unregister the same instance.
        mRegisterBoadcastReceiver = new RegisterBoadcastReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private void changeLanguage(){
        mTitle.setText(Strings.getString(R.string.Settings_Label,this));
        // The old card is removed before the new one is added, so only one WsMainCv is shown after
        // each language change.
        mShowContentView.removeAllViews();
        wsMainCv = new WsMainCv(this,true);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        mShowContentView.addView(wsMainCv);
    }

    private class RegisterBoadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            // Only the two actions added to the filter are handled; any other action falls through
            // without effect.
            switch (action){
                case "DEVICE_OFFLINE_NOTIFY":
                    finish();
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
            }
        }
    }

}
