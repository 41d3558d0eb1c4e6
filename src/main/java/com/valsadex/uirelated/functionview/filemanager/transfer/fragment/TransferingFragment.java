/*
 * Shows CopyPasteInstance's copy tasks through a TransferingAdapter and keeps the list current
 * from two callbacks. hasCopyDataAddOrRemove fetches the task list again, and updataCopyProcess
 * only redraws the rows. Both post to mHandler, which runs them on the thread that created the
 * fragment. initView must run before initData and initListener, since both use mTransferingList.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.filemanager.transfer.adapter.TransferingAdapter;
import com.valsadex.uirelated.functionview.filemanager.transfer.dialog.TransferInfoDetailDailog;

/**
 * 传输管理-正在传输：the copy tasks still queued or running, with their progress; a row opens the
 * task's details.
 */
public class TransferingFragment extends TransferBaseFragment implements AdapterView.OnItemClickListener {

    private ListView mTransferingList;
    private TransferingAdapter mTransferingAdapter;

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REFLASH_ADAPTER_TO_TASKLIST:
                    // The pager may report tasks before this page's view exists.
                    if (mTransferingList != null) {
                        initData();
                    }
                    break;
                case REFLASH_ADAPTER:
                    // Before initData has built the adapter, progress updates are dropped.
                    if (mTransferingAdapter != null) {
                        mTransferingAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void initView() {
        View transferingView = View.inflate(mContext, R.layout.fragment_download, null);
        mParentView.addView(transferingView);
        mTransferingList = (ListView) transferingView.findViewById(R.id.transfer_transfer_download_upload);
    }

    @Override
    public void initData() {
        // The first call creates the adapter and attaches it. Later calls give the existing
        // adapter the task list fetched now and redraw it.
        if (mTransferingAdapter == null) {
            mTransferingAdapter = new TransferingAdapter(mContext, CopyPasteInstance.getInstance().getmCopyTasks());
            mTransferingList.setAdapter(mTransferingAdapter);
        } else {
            mTransferingAdapter.setmTaskInfoBeen(CopyPasteInstance.getInstance().getmCopyTasks());
            mTransferingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        mTransferingList.setOnItemClickListener(this);
    }

    @Override
    public void topButtonClic() {

    }

    /** Called from the transfer threads, so the list is only touched through mHandler. */
    @Override
    public void hasCopyDataAddOrRemove() {
        mHandler.sendEmptyMessage(REFLASH_ADAPTER_TO_TASKLIST);
    }

    @Override
    public void updataCopyProcess() {
        mHandler.sendEmptyMessage(REFLASH_ADAPTER);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CopyTaskInfoBean copyTaskInfoBean = (CopyTaskInfoBean) mTransferingAdapter.getItem(position);
        // The position indexes the adapter's current task list.
        new TransferInfoDetailDailog(mContext, mHandler, copyTaskInfoBean).show();
    }
}
