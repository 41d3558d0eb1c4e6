/*
 * Shows a message with OK and Cancel buttons, and the show type set before the dialog opens
 * decides which buttons appear and what they do. The caller sets the message, the type and a
 * Handler. onCreate inflates the layout and hides buttons by type. Each click goes through
 * on_Click to okTypeHandle or cancelTypeHandle, which dismiss the dialog and, for some types, post
 * DU_MSG_OVERRIDE or DU_MSG_NOOVERRIDE to that Handler.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class MsgShowDialog extends Dialog {

	private Button btnok = null;
	private Button btncancel = null;
	private TextView tvMsgShow = null;
	private Context context = null;
	private String msgShow = "";
	/** MsgShowDailog的显示类型 */
	private int mShowType = 101;
	/** WiFi设备提示 */
	public static final int SHOWTYPLE_WIFI = 101;
	/** 无网络提示 */
	public static final int SHOWTYPLE_DOWN = 102;
	/** 内存不足提示 */
	public static final int SHOWTYPLE_MEMORY = 103;// 内存不足提示
	/** 单纯消息提示 */
	public static final int SHOWTYPLE_MSG = 104;
	/** 硬盘存在提示 */
	public static final int SHOWTYPLE_DISK = 105;

	/** 结果为不覆盖，可以执行的MSG */
	public static final int DU_MSG_NOOVERRIDE = 1010;
	/** 结果为覆盖，可以执行的MSG */
	public static final int DU_MSG_OVERRIDE = 1011;

	/**
	 * Receives the result messages. setHandler must be called before a SHOWTYPLE_DOWN or
	 * SHOWTYPLE_MEMORY dialog is clicked, because those branches send to it without a check.
	 */
	private Handler mHandler = null;

	View.OnClickListener on_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.msl_layout_btn_cancel) {
				cancelTypeHandle();
			} else if (v.getId() == R.id.msl_layout_btn_ok) {
				okTypeHandle();
			}
		}

	};

	public MsgShowDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MsgShowDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void dialogDismiss() {
		dismiss();
	}

	/**
	 * Pushes msgShow into the view after onCreate, since a later setMsgShow only changes the
	 * field; tvMsgShow is null until onCreate runs.
	 */
	public void setTV() {
		tvMsgShow.setText(msgShow);
	}

	/**
	 * Takes a View visibility constant and only works after onCreate has looked up the buttons.
	 */
	public void setBtnCancel(int vis) {
		btncancel.setVisibility(vis);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.msg_show_dialog);
		btnok = (Button) findViewById(R.id.msl_layout_btn_ok);
		btncancel = (Button) findViewById(R.id.msl_layout_btn_cancel);

		tvMsgShow = (TextView) findViewById(R.id.msl_layout_tv_show);

		btnok.setOnClickListener(on_Click);
		btncancel.setOnClickListener(on_Click);

		tvMsgShow.setText(msgShow);

		// Cancel starts hidden and only SHOWTYPLE_DOWN shows it; SHOWTYPLE_DISK also hides OK, so
		// that type shows neither button.
		btncancel.setVisibility(View.GONE);

		if (mShowType == SHOWTYPLE_WIFI) {

		} else if (mShowType == SHOWTYPLE_DOWN) {

			btncancel.setVisibility(View.VISIBLE);

		} else if (mShowType == SHOWTYPLE_MEMORY) {

		} else if (mShowType == SHOWTYPLE_MSG) {

		} else if (mShowType == SHOWTYPLE_DISK) {

			btnok.setVisibility(View.GONE);

		}
		setBtnValue();
	}

	public void setBtnValue() {
		btnok.setText(Strings.getString(R.string.App_Button_OK, context));
		btncancel.setText(Strings.getString(R.string.App_Button_Cancel, context));
	}

	public String getMsgShow() {
		return msgShow;
	}

	public void setMsgShow(String msgShow) {
		this.msgShow = msgShow;
	}

	public int getShowType() {
		return mShowType;
	}

	/**
	 * onCreate reads the type only once, so call this before the dialog is first shown; the
	 * default of 101 equals SHOWTYPLE_WIFI.
	 */
	public void setShowType(int mShowType) {
		this.mShowType = mShowType;
	}

	/**
	 * Only SHOWTYPLE_DOWN reacts to Cancel, by dismissing and posting DU_MSG_NOOVERRIDE; for every
	 * other type a Cancel click does nothing.
	 */
	private void cancelTypeHandle() {
		if (mShowType == SHOWTYPLE_WIFI) {

		} else if (mShowType == SHOWTYPLE_DOWN) {

			dialogDismiss();
			mHandler.sendEmptyMessage(DU_MSG_NOOVERRIDE);
		} else if (mShowType == SHOWTYPLE_MEMORY) {

		} else if (mShowType == SHOWTYPLE_DISK) {

		}
	}

	/**
	 * OK dismisses for WIFI, DOWN, MEMORY and MSG. DOWN then posts DU_MSG_OVERRIDE and MEMORY
	 * posts DU_MSG_NOOVERRIDE, so the receiver must read each code in light of the type that sent
	 * it.
	 */
	private void okTypeHandle() {
		if (mShowType == SHOWTYPLE_WIFI) {
			dialogDismiss();
		} else if (mShowType == SHOWTYPLE_DOWN) {

			dialogDismiss();
			mHandler.sendEmptyMessage(DU_MSG_OVERRIDE);
		} else if (mShowType == SHOWTYPLE_MEMORY) {
			dialogDismiss();
			mHandler.sendEmptyMessage(DU_MSG_NOOVERRIDE);
		} else if (mShowType == SHOWTYPLE_MSG) {
			dialogDismiss();
		}
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

}
