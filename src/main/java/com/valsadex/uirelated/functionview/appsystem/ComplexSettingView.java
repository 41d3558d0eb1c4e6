/*
 * A settings screen variant that inflates its own layout into the host view's content container
 * and shows a single WsMainCv card list under a settings title. initData clears the container
 * before adding a new WsMainCv, so changeLanguage can rerun it to rebuild the card with fresh
 * strings instead of stacking a second one. cardStatusChange forwards to the current WsMainCv,
 * which exists only after the two-argument constructor has run.
 */
package com.valsadex.uirelated.functionview.appsystem;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.uirelated.functionview.appsystem.maincv.WsMainCv;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

public class ComplexSettingView extends RelativeLayout {
    //上下文环境参数
    private Context mContext;
    //标题栏
    protected TextView mTitle;
    protected RelativeLayout mParentview;
    private CenterView mShowView = null;
    //与WiFi设备通讯的类的句柄
    private WifiDeviceHandle mWifiDeviceHandle;
    private RelativeLayout mShowContentView;
    private WsMainCv wsMainCv;
    private SpUtils spUtils;

    /**
     * Child views must be looked up before initData sets the title and fills the container.
     */
    public ComplexSettingView(Context context, View view) {
        super(context);
        mContext = context;
        mTitle = mTitle;

        initChildView(view);
        initData();
        initListener();
    }

    public ComplexSettingView(Context context) {
        super(context);
        mContext = context;
    }

    private void initChildView(View view){
        View contentView = View.inflate(mContext,R.layout.fragment_complex_setting,null);
        mParentview = view.findViewById(R.id.app_show_contentview);
        mParentview.addView(contentView);

        mTitle = view.findViewById(R.id.app_topbar_center_text);
        mShowContentView = contentView.findViewById(R.id.show_content_view);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label,mContext));
        wsMainCv = new WsMainCv(mContext,false);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        // Removing the old children keeps exactly one WsMainCv when initData runs again from
        // changeLanguage.
        mShowContentView.removeAllViews();
        mShowContentView.addView(wsMainCv);
    }

    private void initListener() {

    }

    /**
     * 语言切换
     */
    public void changeLanguage() {
        initData();
    }

    public void cardStatusChange(){
        // Refreshes the card currently shown. After changeLanguage this is the newly built one,
        // since wsMainCv is replaced.
        wsMainCv.reflsahItem();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

}
