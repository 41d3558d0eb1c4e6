/*
 * Abstract fragment for the transfer screens: it inflates a shared layout, finds the container
 * that subclasses add their own views to, and then calls the subclass hooks initView, initData and
 * initListener in that order once the view exists. Subclasses also implement three more callbacks;
 * the fragments here use hasCopyDataAddOrRemove to reload their lists.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 传输管理的基类
 */
public abstract class TransferBaseFragment extends Fragment {

    //更新Adapter
    protected static final int REFLASH_ADAPTER = 0x00;
    //更新Adapter 到 任务列表
    protected static final int REFLASH_ADAPTER_TO_TASKLIST = 0x01;
    /**
     * Message codes for the subclasses' handlers: ACCEPT_DATABASE_FINISH carries the loaded task
     * list in msg.obj, and FILE_NOT_EXIST shows a toast.
     */
    protected static final int ACCEPT_DATABASE_FINISH = 0x02;
    protected static final int FILE_NOT_EXIST = 0x03;

    /**
     * Set to the host activity in onViewCreated, so it is null until then.
     */
    public Context mContext;
    protected RelativeLayout mParentView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogWD.writeMsg(this, 8, "onCreateView()");
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogWD.writeMsg(this, 8, "onViewCreated()");
        mContext = getActivity();
        mParentView = (RelativeLayout) view.findViewById(R.id.camera_banckup_container);
        // Order matters: mContext and mParentView must be set before initView adds views to
        // mParentView, and initListener uses the views that initView found.
        initView();
        initData();
        initListener();
    }


    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public abstract void topButtonClic();

    public abstract void hasCopyDataAddOrRemove();

    public  abstract  void updataCopyProcess();

}
