/*
 * Hosts the local-disk screen: it inflates a layout into the host view's content area, shows five
 * category tiles, and on a tap swaps the tiles for a LocalFileManagerView built with a type code
 * for that category. The handler is passed to each such child view, and when it receives what 240
 * it removes the child, restores the title and brings the tiles back. mLocalFileManagerView holds
 * the most recently opened child, and language and online-state changes are forwarded to it only
 * while it is non-null. Only the two-argument constructor builds the views and listeners; the
 * one-argument form sets none of the fields.
 */
package com.valsadex.uirelated.functionview.localmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class LocalShowView extends RelativeLayout implements View.OnClickListener{
    /**
     * Host view passed in by the caller, kept so it can be handed to every LocalFileManagerView
     * that gets opened.
     */
    protected View mView;
    protected RelativeLayout mParentview;
	protected TextView mTitle;
    private Context mContext;

    private RelativeLayout mViewContainer;//显示所有的容器
    /**
     * Currently opened category view, or null while the tile grid shows; set by openLocalType and
     * cleared by the 240 message.
     */
    private LocalFileManagerView mLocalFileManagerView;

    private LinearLayout mViewType;//选择显示的类型
    private RelativeLayout mLocalVideo;
    private TextView mLocalVideoText;
    private RelativeLayout mLocalAudio;
    private TextView mLocalAudioText;
    private RelativeLayout mLocalPhoto;
    private TextView mLocalPhotoText;
    private RelativeLayout mLocalFile;
    private TextView mLocalFileText;
    private RelativeLayout mDownloadFile;
    private TextView mDownloadFileText;

    /**
     * Handed to each LocalFileManagerView; any what code other than 240 is ignored.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg){
			switch(msg.what){
				// back to the local disk type selection
				case 240:
                    // Clearing the container and the field together means changeLanguage and
                    // offlineOrLinrView stop forwarding, and the next tile tap starts from an
                    // empty container.
                    mViewContainer.removeAllViews();
                    mLocalFileManagerView = null;
					mTitle.setText(Strings.getString(R.string.My_Local_Disk,mContext));
                    mViewContainer.setVisibility(GONE);
                    mViewType.setVisibility(VISIBLE);
					break;
			}
		}
    };

    /**
     * initView has to run first because initData and initListener use the fields that
     * initChildView fills in.
     */
    public LocalShowView(Context context, View view) {
        super(context);
        mContext = context;
		initView(view);
        initData();
        initListener();
    }

    public LocalShowView(Context context){
    	super(context);
    }

    private void initView(View view){
        // Inflated with no root, then attached to app_show_contentview by initParentView.
        View localShowView = View.inflate(mContext, R.layout.fragment_localmanager, null);
        initParentView(view,localShowView);
        initChildView(localShowView);
    }

    private void initParentView(View view, View childView){
		mView = view;
		// The host view must contain app_show_contentview and app_topbar_center_text; the top-bar
		// title belongs to the host and is set to My_Local_Disk here and again on return.
		mParentview = (RelativeLayout)view.findViewById(R.id.app_show_contentview);
		mParentview.addView(childView);
		mTitle = (TextView) view.findViewById(R.id.app_topbar_center_text);
		mTitle.setText(Strings.getString(R.string.My_Local_Disk,mContext));
    }

    private void initChildView(View localShowView){
        mViewContainer = localShowView.findViewById(R.id.localmanager_container);
        mViewType = localShowView.findViewById(R.id.localmanager_rl);
        mLocalVideo = localShowView.findViewById(R.id.localmanager_video_ll);
        mLocalVideoText = localShowView.findViewById(R.id.localmanager_video_text);
        mLocalAudio = localShowView.findViewById(R.id.localmanager_audio_ll);
        mLocalAudioText = localShowView.findViewById(R.id.localmanager_audio_text);
        mLocalPhoto = localShowView.findViewById(R.id.localmanager_photo_ll);
        mLocalPhotoText = localShowView.findViewById(R.id.localmanager_photo_text);
        mLocalFile = localShowView.findViewById(R.id.localmanager_file_ll);
        mLocalFileText = localShowView.findViewById(R.id.localmanager_file_text);
        mDownloadFile = localShowView.findViewById(R.id.localmanager_download_ll);
        mDownloadFileText = localShowView.findViewById(R.id.localmanager_downloadtext);
    }

    private void initData(){
        mLocalVideoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Video,mContext));
        mLocalAudioText.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio,mContext));
        mLocalPhotoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Photo,mContext));
        mLocalFileText.setText(Strings.getString(R.string.App_Homepage_Label_File,mContext));
        mDownloadFileText.setText(Strings.getString(R.string.File_Bottombar_Label_Dowload,mContext));
    }

    private void initListener(){
        mLocalVideo.setOnClickListener(this);
        mLocalAudio.setOnClickListener(this);
        mLocalPhoto.setOnClickListener(this);
        mLocalFile.setOnClickListener(this);
        mDownloadFile.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
	    // Each tile passes a type code to LocalFileManagerView: video 2, audio 1, photo 3, file 5;
	    // download passes 5 plus an operation code 7 through the two-argument overload.
	    switch (view.getId()){
            case R.id.localmanager_video_ll:
                openLocalType(2);
                break;
            case R.id.localmanager_audio_ll:
                openLocalType(1);
                break;
            case R.id.localmanager_photo_ll:
                openLocalType(3);
                break;
            case R.id.localmanager_file_ll:
                openLocalType(5);
                break;
            case R.id.localmanager_download_ll:
                openLocalType(5,7);
                break;
            default:
                break;
        }
    }

    private void openLocalType(int dataType){
        // The new child is added first, then the container is shown and the tiles are hidden, so
        // only one of the two layers is visible at a time.
        mLocalFileManagerView =  new LocalFileManagerView(mContext, mView,mHandler,dataType);
        mViewContainer.addView(mLocalFileManagerView);
        mViewContainer.setVisibility(VISIBLE);
        mViewType.setVisibility(GONE);
    }

    private void openLocalType(int dataType,int operationType){
        mLocalFileManagerView =  new LocalFileManagerView(mContext, mView,mHandler,dataType,operationType);
        mViewContainer.addView(mLocalFileManagerView);
        mViewContainer.setVisibility(VISIBLE);
        mViewType.setVisibility(GONE);
    }

    public void reflsahView(){
    	
    }
    
    /**
     * Does nothing while the tile grid shows; the tile labels set in initData are not refreshed
     * here.
     */
    public void changeLanguage(){
        if(mLocalFileManagerView != null)
            mLocalFileManagerView.changeLanguage();
    }

    public void offlineOrLinrView(boolean isOnline) {
        if(mLocalFileManagerView != null)
            mLocalFileManagerView.offlineOrLinrView(isOnline);
    }

    /**
     * Returns null while no category is open.
     */
    public LocalFileManagerView getLocalFileManagerView(){
        return mLocalFileManagerView;
    }
}
