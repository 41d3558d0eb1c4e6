/*
 * Hosts one of four home-page tabs in a retained fragment, building the page view picked by
 * mNnumFragment. onViewCreated takes the hosting activity as mContext and calls initView, which
 * wraps the inflated fragment_base layout in the matching page class and stores it in mFuncView.
 * The refresh, language and card-status methods and the typed getters then branch on the same
 * number and cast mFuncView to that page's class.
 */
package com.valsadex.uirelated.maincontrolpage.homepage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.functionview.appsystem.ComplexSettingView;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.CameraBackupView;
import com.valsadex.uirelated.functionview.filemanager.complexmainpage.ComplexMainView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.functionview.filemanager.transfer.TransferView;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class HomePageFragment extends Fragment {
    public static final int FIRST_FRAGMENT = 0;
    public static final int SECOND_FRAGMENT = 1;
    public static final int THIRD_FRAGMENT = 2;
    public static final int FOURTH_FRAGMENT = 3;


    /**
     * Holds one of the FIRST to FOURTH_FRAGMENT constants. If it is never set it stays 0, so the
     * first page is built.
     */
    public int mNnumFragment;

    public Context mContext;

    //每个fragment中显示的页面view
    public View mFuncView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so mNnumFragment survives them.
        // onCreateView and onViewCreated still run again, and initView builds a new page view each
        // time.
        setRetainInstance(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogWD.writeMsg(this, 8, "onCreateView()");
        return inflater.inflate(R.layout.fragment_base,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogWD.writeMsg(this, 8, "onViewCreated()");

        // mContext is only set here, so it stays null until the view exists.
        mContext = this.getActivity();
        initView(view);
    }


    public void initView(View view) {
        // A value outside 0 to 3 matches no branch, so mFuncView stays as it was, which is null on
        // first creation.
        if(mNnumFragment == FIRST_FRAGMENT){
            mFuncView = new ComplexMainView(mContext,view);
        }else if(mNnumFragment == SECOND_FRAGMENT){
            mFuncView = new FileManagerView(mContext,view);
        }else if(mNnumFragment == THIRD_FRAGMENT) {
            // HomepageActivity's third fragment is its "Transfer" tab, where TransferView keeps its pages.
            mFuncView = mContext instanceof HomepageActivity && ((HomepageActivity) mContext).getmThirdFragment() == this
                    ? new TransferView(mContext,view) : new CameraBackupView(mContext,view);
        }else if(mNnumFragment == FOURTH_FRAGMENT){
            mFuncView = new ComplexSettingView(mContext,view);
        }
    }

    /**
     * 调用view中的刷新的函数
     */
    public void reflashPage2Do(){

        // Only the first page has a refresh action, and the null check makes the call do nothing
        // before initView has run.
        if(mNnumFragment == FIRST_FRAGMENT && mFuncView != null){
            ((ComplexMainView)mFuncView).reflashPage();
        }else if(mNnumFragment == SECOND_FRAGMENT){

        }else if(mNnumFragment == THIRD_FRAGMENT) {

        }else if(mNnumFragment == FOURTH_FRAGMENT){

        }
    }

    /**
     * 语言改变 更新对应组件的语言
     */
    public void changeLanguage()
    {
        // No null check on most pages: calling this before the view is created throws.
        if(mNnumFragment == FIRST_FRAGMENT){
            ((ComplexMainView) mFuncView).changeLanguage();
        }else if(mNnumFragment == SECOND_FRAGMENT){
            ((FileManagerView) mFuncView).changeLanguage();
        }else if(mNnumFragment == THIRD_FRAGMENT && mFuncView instanceof CameraBackupView){
            ((CameraBackupView) mFuncView).changeLanguage();
        }else if(mNnumFragment == FOURTH_FRAGMENT){
            ((ComplexSettingView) mFuncView).changeLanguage();
        }
    }

    /**
     *  插卡拔卡 状态改变
     */
    public void cardStatusChange()
    {
        // Only the fourth page reacts to a card being inserted or removed, and only once its view
        // exists.
        if(mNnumFragment == FIRST_FRAGMENT ){

        }else if(mNnumFragment == SECOND_FRAGMENT){

        }else if(mNnumFragment == THIRD_FRAGMENT){

        }else if(mNnumFragment == FOURTH_FRAGMENT && mFuncView != null
                && mFuncView instanceof  ComplexSettingView){
            ((ComplexSettingView) mFuncView).cardStatusChange();
        }
    }

    /**
     * Call this before the view is created. Changing it afterwards does not rebuild mFuncView, so
     * later casts would apply the new number to the old view.
     */
    public void setmNnumFragment(int mNnumFragment) {
        this.mNnumFragment = mNnumFragment;
    }


    /**
     * Each getter returns null when this fragment hosts a different page. The third-page getter
     * also returns null when a TransferView was built instead.
     */
    public FileManagerView getmFileManagerView() {
        return mNnumFragment == SECOND_FRAGMENT?(FileManagerView)mFuncView:null;
    }
    public ComplexMainView getmComplexMainView() {
        return mNnumFragment == FIRST_FRAGMENT ?(ComplexMainView)mFuncView:null;
    }
    public CameraBackupView getmCameraBackupView() {
        return mNnumFragment == THIRD_FRAGMENT && mFuncView instanceof CameraBackupView ?(CameraBackupView)mFuncView:null;
    }

}
