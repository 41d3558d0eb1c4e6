package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * Shown after the device was told to join a Wi-Fi: it may restart, and the phone may have to
 * join the device's Wi-Fi again.
 */
public class ConnectWiFiTipDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;

    public ConnectWiFiTipDialog(Context context) {
        super(context, R.style.wdDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_connect_wifi_tip_dialog);
        ((TextView) findViewById(R.id.ui_connect_wifi_tip_text)).setText(Strings.getString(R.string.ui_connect_wifi_tip, mContext));
        TextView ok = (TextView) findViewById(R.id.ui_connect_wifi_tip_ok);
        ok.setText(Strings.getString(R.string.App_Button_OK, mContext));
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the OK button gets this listener, so any click closes the tip.
        dismiss();
    }
}
