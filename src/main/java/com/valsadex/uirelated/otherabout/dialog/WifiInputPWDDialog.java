/*
 * Asks for a WiFi password for the network held in a SmartWiFiConnectBean and hands the result to
 * a listener set by the caller. It inflates and wires its views in the constructor, so they exist
 * as soon as the object is built; setShowContent then shows the SSID and any saved password.
 * Connect checks the length, stores the password in the bean and passes the bean to the listener,
 * then hides the keyboard and dismisses.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.SmartWiFiConnectBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class WifiInputPWDDialog extends Dialog {

    private TextView titleTV;
    private TextView cancelBtnTV;
    private TextView connectBtnTV;
    private EditText inputPWDET;
    private Context mContext;
    private SmartWiFiConnectBean showData;
    /**
     * Must be set with setConnectClickListener before Connect is tapped with a valid password, as
     * that path calls it without a check.
     */
    private IConnectClickListener viewRecall;
    
    public WifiInputPWDDialog(Context context, SmartWiFiConnectBean bean) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        this.showData = bean;
        initView();  
        initListener();
        setShowContent();
    }

    /**初始化布局*/  
    private void initView(){  
    	
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_pwd,null);
        setContentView(view);
        
        titleTV = (TextView)view.findViewById(R.id.tv_inputPwdView_title);  
        inputPWDET = (EditText)view.findViewById(R.id.et_inputPwdView_inputPwdComponent);
        connectBtnTV = (TextView)view.findViewById(R.id.tv_inputPwdView_connectBtn);  
        cancelBtnTV = (TextView)view.findViewById(R.id.tv_inputPwdView_cancelBtn);
        
        inputPWDET.setHint(Strings.getString(R.string.Settings_MSG_Join_WiFi_PassWord_Input, mContext));
        connectBtnTV.setText(Strings.getString(R.string.App_Login_Label_Connect, mContext));
        cancelBtnTV.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
    }
    
    public void setConnectClickListener(IConnectClickListener iRecall) {
        viewRecall = iRecall;
    }
    
    /**初始化监听器*/  
    private void initListener() {
    
        connectBtnTV.setOnClickListener(new View.OnClickListener()  
        {  
            @Override  
            public void onClick(View v)  
            {  
                String curPwd = inputPWDET.getText().toString();
                // Accepts 8 to 63 characters inclusive; for example, 7 or 64 characters show a
                // toast and keep the dialog open with the typed text intact.
                if (curPwd.length() < 8 || curPwd.length() > 63) {
                	UtilTools.showToast(mContext, Strings.getString(R.string.Settings_Label_WiFi_Security, mContext));
                	return;
                }
            	
                // The bean is updated in place before the callback, so the listener gets the
                // entered password on the same object.
                showData.setPassWord(curPwd);
                viewRecall.connectCustomWiFi(showData);
                UtilTools.hideSoftKeyboard(mContext, inputPWDET.getWindowToken());
                dismiss();  
            }  
        });  
          
         cancelBtnTV.setOnClickListener(new View.OnClickListener()  
        {  
            @Override  
            public void onClick(View v)  
            {  
            	UtilTools.hideSoftKeyboard(mContext, inputPWDET.getWindowToken());
            	dismiss();  
            }  
        });  
    }
    
    public void setShowContent() {
    	
    	// A null bean leaves the title and field as inflated.
    	if (showData == null) {
            return;
        }
    	// Every double quote is removed, so an SSID stored as "MyNet" with its quotes shows as
    	// MyNet.
    	titleTV.setText(showData.getSSID().replace("\"", ""));
    	inputPWDET.setText(showData.getPassWord());
    }
}
