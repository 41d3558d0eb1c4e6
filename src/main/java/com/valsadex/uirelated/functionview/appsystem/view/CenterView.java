/*
 * Base LinearLayout for settings center panels. Its constructors store the Context and fetch a
 * LayoutInflater, so subclasses can inflate their layout right after calling super. It also holds
 * a title (a string resource id or a literal string), an optional Handler for messages to an
 * owner, and an error message. A language broadcast receiver calls refreshChildValue, and
 * deleteObject unregisters that receiver. Most ICenterView methods are empty here or return null.
 */
package com.valsadex.uirelated.functionview.appsystem.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class CenterView extends LinearLayout implements ICenterView {
	private String mCvTitle = "";
	/**
	 * Starts at 0; -1 means mCvTitle holds a literal title, and any other value is treated as a
	 * string resource id.
	 */
	private int titleStrId = 0;
	private Context context;
	
	public CenterView(Context context) {
        super(context);
        // Fetched before the constructor returns because subclasses call getInflater() right after
        // super, as WsCenterView does.
        setInflater((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.context = context;
    }
	
	public CenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
        setInflater((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.context = context;
    }

	@Override
	public void uiTextReflush() {
	}
	
	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
     * 设置 指示器 自身的生成器
     * 
     * @param inflater
     */
	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
    }
   
	
	public void setCvTitle(int strid) {
		titleStrId = strid;
	}

	public void setCvTitle(String str){
		// The -1 flag makes getStrTitle return mCvTitle instead of looking up a resource.
		titleStrId = -1;
		mCvTitle = str;
	}
	
	public int getTitleId() {
		return titleStrId;
	}

	public String getStrTitle() {
		// Example: after setCvTitle("Wi-Fi") the id is -1 and "Wi-Fi" is returned; after
		// setCvTitle(someResId) the text comes from Strings.getString with this view's Context.
		return titleStrId != -1 ? Strings.getString(titleStrId, context) : mCvTitle;
	}
	/**
	 * 注销语言广播接收者
	 */
	@Override
	public void deleteObject() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so the catch lets deleteObject run whether or not registration happened.
			context.unregisterReceiver(languagerReceiver);
		} catch (IllegalArgumentException e) {
			// receiver was not registered
		}
	}

	@Override
	public void addCC(int ccType, boolean isDLNA) {
		
	}
	
	private void registChangeLanguageReceiver() {
    	 IntentFilter intentfilter = new IntentFilter(); 
    	context.registerReceiver(languagerReceiver, intentfilter);
    }
	
	/**
	 * 广播接收者 刷新数据 和界面
	 */
	protected BroadcastReceiver languagerReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// refreshChildValue is empty in this class, so a broadcast changes nothing unless a
			// subclass overrides it.
			refreshChildValue();
		}
	};
	
	protected LayoutInflater inflater;
    
    /**
     * 刷新数据
     */
    public void refreshChildValue() {
    }

	@Override
	public LinearLayout getExplore_center_topll() {
		return null;
	}

	public LinearLayout getExplore_center_centrell() {
		return null;
	}

	@Override
	public TextView getExplore_center_topll_title_tv() {
		return null;
	};

	@Override
	public void setTVPath(String path) {
	}
	
	/**
	 * child send data to parent
	 * @param wsCenterView
	 */
	protected void sendAddNewView(CenterView wsCenterView) {
		// The pooled message carries code 21 with the view in obj and goes to
		// WsWifiSettingCVActivity's static sendMessage.
		Message msg = Message.obtain();
		msg.what = 21;
		msg.obj = wsCenterView;
		WsWifiSettingCVActivity.sendMessage(msg);
	}
	
	protected Handler mHandler;
	/**
	 * send data to parent class
	 * @param what
	 */
	public void sendHandleMsg(int what) {
		// Before setmHandler is called this does nothing, instead of throwing a
		// NullPointerException.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		}
	}
	
	
	@Override
	public Handler getHandler() {
		return mHandler;
	}
	
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	private String mErrorMsg;
	
	public String getErrorMsg() {
		return mErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		mErrorMsg = errorMsg;
	}

}
