/*
 * Shows the transfer history as a list in a full-width dialog pinned to the bottom of the screen,
 * built from the handler and list given to the constructor. Tapping a row stores that entry's path
 * as the temporary upload path in CopyPasteInstance, sends SELECT_HISTORY_PATH_BACK to the handler
 * and closes the dialog. Tapping the delete icon opens a GeneralDialog that shares the same
 * handler, then closes this dialog. The path goes through the shared CopyPasteInstance, not the
 * message, so the handler has to read it from there.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.TransferHistoryPathAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;

import java.util.List;

public class ShowUploadHitoryPathDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private TextView mHistoryTitle;
    private ImageView mHistoryDelete;
    private ListView mHistoryListView;

    private Handler mHandler;
    private List<TransferHistoryInfoBean> mTransferHistoryList;
    /**
     * The message is empty, so whoever handles this value must fetch the chosen path from
     * CopyPasteInstance.
     */
    public static final int SELECT_HISTORY_PATH_BACK = 0xa0;

    public ShowUploadHitoryPathDialog(@NonNull Context context, @StyleRes int themeResId, Handler handler, List<TransferHistoryInfoBean> transferHistoryList) {
        super(context, themeResId);
        mContext = context;
        mHandler = handler;
        mTransferHistoryList = transferHistoryList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_transfer_history_path);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // initView has to run after setContentView and before initData and initListener, because
        // both of those use the view fields it assigns, which would still be null.
        initView();

        initData();

        initListener();
    }

    private void initView() {
        mHistoryTitle = (TextView) findViewById(R.id.transfer_history_path_title);
        mHistoryDelete = (ImageView) findViewById(R.id.transfer_history_path_delete);
        mHistoryListView = (ListView) findViewById(R.id.transfer_history_path_list);

        findViewById(R.id.popupwindow_view).setVisibility(View.GONE);
    }

    private void initData() {

        mHistoryTitle.setText(Strings.getString(R.string.Add_Transfer_History_Title, mContext));

        TransferHistoryPathAdapter transferHistoryPathAdapter = new TransferHistoryPathAdapter(mContext, mTransferHistoryList);
        mHistoryListView.setAdapter(transferHistoryPathAdapter);
    }

    private void initListener() {
        mHistoryDelete.setOnClickListener(this);
        mHistoryListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transfer_history_path_delete:
                // The confirmation dialog gets the same handler, so its result goes to the same
                // receiver as a row selection.
                GeneralDialog generalDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.Add_Transfer_History_Delete);
                generalDialog.setCanceledOnTouchOutside(false);
                generalDialog.show();
                // This dialog closes as soon as the confirmation appears, whatever the user then
                // picks in it.
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the list given to the constructor, the same list the adapter was
        // built from, so it matches the tapped row.
        TransferHistoryInfoBean transferHistoryInfoBean = mTransferHistoryList.get(position);
        // The path is stored before the message is sent, so the handler finds it already set when
        // it handles SELECT_HISTORY_PATH_BACK.
        CopyPasteInstance.getInstance().setmTempUploadPath(transferHistoryInfoBean.getHistoryPath());
        mHandler.sendEmptyMessage(SELECT_HISTORY_PATH_BACK);
        dismiss();
    }
}
