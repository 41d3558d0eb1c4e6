/*
 * Fragment that hosts one of four screen controllers, chosen by mNnumFragment, and forwards
 * refresh, language and lookup calls to it. setmNnumFragment must be called before the view is
 * created, because onViewCreated reads it through initView. If it is never set it stays 0, which
 * gives the main view.
 */
package com.valsadex.uirelated.zeibaoui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.functionview.appsystem.ComplexSettingView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.functionview.localmanager.LocalShowView;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class ZeibaoHomePageFragment extends Fragment {
	public View mFuncView;
	public Context mContext;
	public static final int FIRST_FRAGMENT = 0;
	public static final int SECOND_FRAGMENT = 1;
	public static final int THIRD_FRAGMENT = 2;
	public static final int FOURTH_FRAGMENT = 3;
	/**
	 * Compared against the four constants. A value outside 0 to 3 builds no controller, and
	 * mFuncView stays null.
	 */
	public int mNnumFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		LogWD.writeMsg(this, 8 , "onCreateView()");
		return inflater.inflate(R.layout.fragment_base, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogWD.writeMsg(this, 8 , "onViewCreated()");
		// Taken here so that each controller is built with the hosting activity as its context.
		mContext = this.getActivity();
		initView(view);
	}
	
	public void initView(View view){
	    if( mNnumFragment == FIRST_FRAGMENT ){
	    	mFuncView = new ZeibaoComplexMainView( mContext, view );
	    } 
	    
	    else if( mNnumFragment == SECOND_FRAGMENT ){
	    	mFuncView = new FileManagerView( mContext, view );
	    } 
	    
	    else if( mNnumFragment == THIRD_FRAGMENT ){
	    	mFuncView = new LocalShowView(mContext, view );
	    } 
	    
	    else if( mNnumFragment == FOURTH_FRAGMENT ){
	    	mFuncView = new ComplexSettingView( mContext, view );
	    }
	}
	
	/**
	 * 重新请求数据变化
	 */
	public void reflashPage2Do(){
		// Only the main view has refresh work; the other branches do nothing.
		if( mNnumFragment == FIRST_FRAGMENT && mFuncView != null ){
			((ZeibaoComplexMainView)mFuncView).reflashPage();
		}else if( mNnumFragment == SECOND_FRAGMENT ){
		}else if( mNnumFragment == THIRD_FRAGMENT ){
		}else if( mNnumFragment == FOURTH_FRAGMENT ){
		}
	}
	
	public void changeLanguage(){
		// Casts without a null check, so it requires onViewCreated to have run with a valid
		// mNnumFragment.
		if( mNnumFragment == FIRST_FRAGMENT ){
			((ZeibaoComplexMainView)mFuncView).changeLanguage();
		}else if( mNnumFragment == SECOND_FRAGMENT ){
			((FileManagerView)mFuncView).changeLanguage();
		}else if( mNnumFragment == THIRD_FRAGMENT ){
			((LocalShowView)mFuncView).changeLanguage();
		}else if( mNnumFragment == FOURTH_FRAGMENT ){
			((ComplexSettingView)mFuncView).changeLanguage();
		}
		
	}

	public void setmNnumFragment(int mNnumFragment) {
		this.mNnumFragment = mNnumFragment;
	}

	/**
	 * Each getter returns its controller only when mNnumFragment names that type and returns null
	 * otherwise, so callers must check.
	 */
	public FileManagerView getmFileManagerView() {
		if( mNnumFragment == SECOND_FRAGMENT ){
			return ((FileManagerView)mFuncView);
		}else{
			return null;
		}
	}
	public ZeibaoComplexMainView getmComplexMainView() {
		if( mNnumFragment == FIRST_FRAGMENT ){
			return ((ZeibaoComplexMainView)mFuncView);
		}else{
			return null;
		}
	}

	public LocalShowView getmLocalShowView() {
		if( mNnumFragment == THIRD_FRAGMENT ){
			return ((LocalShowView)mFuncView);
		}else{
			return null;
		}
	}
}
