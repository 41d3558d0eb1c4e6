/*
 * Builds the album screen inside the activity's layout. It inflates fragment_album into the
 * content area, sets the title, and places a SearchAllPhotoView in the container. The search
 * reports back through mHandler. Message 3 replaces the search view with an AlbumListShowView
 * built from the album list and backup directory the search collected. The error message only
 * removes the search view. reflsahView starts a new search only when none is attached, and
 * changeLanguage updates the title and, once it exists, the album list view.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.SearchAllPhotoView;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.LinkedList;

/**
 * @description:相册主界面View
 */
public class CameraBackupView extends RelativeLayout {
    //上下文
    private Context mContext;
    //父视图
    protected RelativeLayout mParentview;

    //标题
    protected TextView mTitle;

    //遍历显示相册的呈现视图
    private SearchAllPhotoView mSearchAllPhotoView;


    // 备份路径下相册文件夹列表
    private LinkedList<FileNode> mAlbumList;
    /**
     * Null until the first message 3 arrives; it is then replaced on every later success, which is
     * why changeLanguage checks it for null.
     */
    public AlbumListShowView mAlbumListShowView;

    /**
     * Holds exactly one child at a time in the flows below: either the search view or the album
     * list view.
     */
    private RelativeLayout mViewContainer;

    // handle状态集合
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                // SearchAllPhotoView搜索完成，开始显示结果
                case 3:
                    // The search view is detached before its results are read; its getParent()
                    // becoming null is also what allows reflsahView to start again.
                    mViewContainer.removeView(mSearchAllPhotoView);
                    mAlbumList = mSearchAllPhotoView.getmAlbumList();
                    String backupDir = mSearchAllPhotoView.getmBackupDir();

                    mAlbumListShowView = new AlbumListShowView(mContext,
                            mAlbumList, backupDir);
                    mViewContainer.addView(mAlbumListShowView);
                    break;
                // The search failed: it is taken out so that the next reflsahView starts a new one.
                case SearchAllPhotoView.SEARCHALLPHOTOVIEW_FINISH_WORK_ERROR:
                    mViewContainer.removeView(mSearchAllPhotoView);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * This constructor leaves mContext and every child view unset, because initView is never run.
     */
    public CameraBackupView(Context context) {
        super(context);
    }

    public CameraBackupView(Context context, View parentView) {
        super(context);
        mContext = context;
        // The order matters: initView must find mViewContainer before initData adds the search
        // view to it.
        initView(parentView);
        initData();
        initListener();
    }

    private void initView(View parentView) {
        // Inflated with a null root; the result is only attached when initParentView adds it to
        // app_show_contentview.
        View childView = View.inflate(mContext, R.layout.fragment_album, null);
        initParentView(parentView, childView);
        initChildView(childView);
    }

    //初始化子视图
    private void initChildView(View childView) {
        mViewContainer = (RelativeLayout) childView.findViewById(R.id.camera_banckup_container);

    }

    //初始化父容器
    private void initParentView(View parenView, View childView) {
        mParentview = (RelativeLayout) parenView
                .findViewById(R.id.app_show_contentview);
        mParentview.addView(childView);

        mTitle = (TextView) parenView
                .findViewById(R.id.app_topbar_center_text);
        mTitle.setText(Strings.getString(
                R.string.App_Homepage_Label_Album, mContext));
    }

    //初始化数据
    private void initData() {
        // The search gets mHandler so that its completion and error reports come back to
        // dispatchMessage above.
        mSearchAllPhotoView = new SearchAllPhotoView(mContext, mHandler);
        mViewContainer.addView(mSearchAllPhotoView);
    }

    //初始化监听器
    private void initListener() {

    }

    /**
     * Drops whatever is shown, including a finished album list, and starts a new search;
     * mAlbumListShowView keeps the old instance until the next message 3. A search still under
     * way is left to finish: a second one would share PhoneBackupDataInstance and report twice.
     */
    public void reflsahView() {
        if (mSearchAllPhotoView.getParent() != null) {
            return;
        }
        // Clears the album list view or any leftover child so the new search starts in an empty
        // container.
        mViewContainer.removeAllViews();

        mSearchAllPhotoView = new SearchAllPhotoView(mContext,
                mHandler);
        mViewContainer.addView(mSearchAllPhotoView);

    }

    /**
     * Re-reads the localized title from the current language setting.
     */
    public void changeLanguage() {
        mTitle.setText(Strings.getString(R.string.App_Homepage_Label_Album,
                mContext));

        if (mAlbumListShowView != null) {
            mAlbumListShowView.changeLanguage();
        }
    }

}
