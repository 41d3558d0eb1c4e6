/*
 * Shows a notice that cannot be cancelled, whose prompt line holds two tappable, colored link
 * ranges that open the privacy policy and the terms of service with a view intent. onCreate fills
 * the localized texts, picks the prompt for the current language and marks the ranges found by the
 * angle-bracket markers. Agree dismisses, while Exit dismisses and then kills the process. Every
 * dismiss, whichever path triggers it, posts USER_NOTICE_DIALOG_DISMISS to the Handler given at
 * construction.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class UserNoticeDialog extends Dialog implements View.OnClickListener{

	private TextView mUserNoticeTitle;

	private TextView mTitle;
	private TextView mContent;
	private TextView mOkbt;
	private TextView mExitbt;
	
	private Context mContext;
	private Handler mHandler;

	public static final int USER_NOTICE_DIALOG_DISMISS = 125;
	/**
	 * Link span for the privacy policy; updateDrawState turns off the default underline, so only
	 * the color spans mark the link.
	 */
	ClickableSpan clickableSpan = new ClickableSpan() {
		@Override
		public void onClick(View widget) {

			openPrivacyPolicy();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);

		}

	};
	/**
	 * Works like clickableSpan but opens the terms of service.
	 */
	ClickableSpan clickableSpan2 = new ClickableSpan() {
		@Override
		public void onClick(View widget) {

			openTermsOfService();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);

		}

	};

	/**
	 * handler must be non-null, as the overridden dismiss sends to it on every close.
	 */
	public UserNoticeDialog(@NonNull Context context, Handler handler) {
		super(context, R.style.wdDialog);
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_user_notice);
		// Back presses and outside touches cannot close it, so the user must choose Agree or Exit.
		setCancelable(false);

		mTitle = (TextView) findViewById(R.id.user_notice_title);
		mTitle.setText(Strings.getString(R.string.App_Representations_And_Terms, mContext));
		mContent = (TextView) findViewById(R.id.user_notice_content);
		mContent.setText(Strings.getString(R.string.App_Using_content, mContext));
		mOkbt = (TextView) findViewById(R.id.user_notice_bt);
		mOkbt.setText(Strings.getString(R.string.App_Agree_And_Continue, mContext));
		mOkbt.setOnClickListener(this);
		mExitbt = (TextView) findViewById(R.id.exit_bt);
		// The Exit label comes from the language code, not from string resources, and every
		// language other than schinese gets the English word.
		String exit = "Exit";
		if( "schinese".equals(Strings.getLanguage())) {
			exit = "退出";
		}
		mExitbt.setText(exit);
		mExitbt.setOnClickListener(this);

		mUserNoticeTitle = (TextView) findViewById(R.id.user_notice_prompt);
		// This fallback covers languages other than schinese and english; both span setters depend
		// on the bracket markers in whichever text is chosen.
		String content = "Read our <<Privacy Policy>>. Tap \"Agree and continue\" to accept the <<User agreement>.";
		if( "schinese".equals(Strings.getLanguage())) {
			content = "请阅读我们的<<隐私政策>>。点击“同意并继续”接受<<用户协议>>";
		} else if( "english".equals(Strings.getLanguage())) {
			content = "Read our <<Privacy Policy>>. Tap \"Agree and continue\" to accept the <<User agreement>>.";
		}
		
		
		//for style
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(content);
		//set privacy policy
		setPrivacyPolicyText(style, content);
		//set use agreement
		setTermsOfServiceText(style, content);
				
		// LinkMovementMethod makes taps on ClickableSpan ranges in this TextView reach their
		// onClick.
		mUserNoticeTitle.setMovementMethod(LinkMovementMethod.getInstance());
		mUserNoticeTitle.setText(style);

	}

	/**
	 * 点击按钮操作
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Both buttons go through the overridden dismiss, so the handler message is sent before
		// the Exit branch ends the process.
		if(v.getId() == R.id.user_notice_bt){
			this.dismiss();
		}else if(v.getId() == R.id.exit_bt){
			this.dismiss();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Marks the first link. With the english text, indexOf("<") is 9 and indexOf(">") is 25, so
	 * the range is 9 to 27 with the end exclusive, which covers "<<Privacy Policy>>" and both
	 * bracket pairs. The content must contain both markers, because a missing '<' gives -1 and an
	 * invalid range.
	 */
	private void setPrivacyPolicyText(SpannableStringBuilder style,String content){

		int startIndex = content.indexOf("<");
		int endIndex = content.indexOf(">") + 2;
		
		style.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1C80EB"));
		style.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(Color.parseColor("#ffffff"));
		style.setSpan(bgColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
		
	private void setTermsOfServiceText(SpannableStringBuilder style,String content){


			// lastIndexOf finds the second '<' of the last pair, so minus one reaches the first;
			// plus one moves past the last '>' because the span end is exclusive.
			int startIndex2 = content.lastIndexOf("<") - 1;
			int endIndex2 = content.lastIndexOf(">") + 1;
			style.setSpan(clickableSpan2, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#1C80EB"));
			style.setSpan(foregroundColorSpan2, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(Color.parseColor("#ffffff"));
			style.setSpan(bgColorSpan, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	}
	/**
	 * Opens the privacy policy page with ACTION_VIEW through mContext, picking the address by
	 * language code.
	 */
	private void openPrivacyPolicy(){
		Uri uri = Uri.parse("https://www.vendor.example/app-privacypolicy");
		if( "schinese".equals(Strings.getLanguage())) {
			uri = Uri.parse("https://www.vendor.example/app-privacypolicy");
		}
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(it);

	}
	/**
	 * For schinese a separate terms page is opened, and other languages use the default one.
	 */
	private void openTermsOfService(){
		Uri uri = Uri.parse("https://eu1.cloudservice.example/a/service.html");
		if( "schinese".equals(Strings.getLanguage())) {
			uri = Uri.parse("https://eu1.cloudservice.example/a/service_cn.html");
		}
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(it);
	}

	/**
	 * Every close path runs through here, Agree and Exit included, so listeners learn of the close
	 * only through the Handler.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		mHandler.sendEmptyMessage(USER_NOTICE_DIALOG_DISMISS);
	}
}
