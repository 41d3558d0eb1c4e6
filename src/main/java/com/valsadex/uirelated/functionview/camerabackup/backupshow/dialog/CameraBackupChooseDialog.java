/*
 * Shows the phone's albums in a three-column grid and lets the user tick which ones to back up. A
 * tap on a cell flips the selection flag on that album's FileNode inside the list passed to the
 * constructor, so the choice lives in those shared nodes rather than in the dialog. Pressing
 * confirm only sends message 4 to the parent handler and then closes the dialog.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter.ChooseCameraGridAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;

public class CameraBackupChooseDialog extends Dialog implements View.OnClickListener {
    private Handler parentHandler;
    private Context mContext;
    private RecyclerView mGridRecyclerView;
    private ChooseCameraGridAdapter cameraGridAdapter;
    private LinkedList<FileNode> allPhotoAlbum;
    private TextView mInstructionsTextView;
    private TextView mConfirm;

    /**
     * The list must be non-null, because its size is logged at once. It is kept by reference and
     * is also handed to the grid adapter.
     */
    public CameraBackupChooseDialog(Context context,
                                    LinkedList<FileNode> allPhotoAlbum, Handler parentHandler) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        this.allPhotoAlbum = allPhotoAlbum;
        this.parentHandler = parentHandler;
        LogWD.writeMsg(this, 8, "allPhotoAlbum.size:  " + allPhotoAlbum.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backup_camera_choose);
        // Order matters: initData needs the views that initView finds, and initListener needs the
        // adapter that initData creates.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the dialog is shown, so flags changed on the shared nodes while it was
        // hidden appear in the grid.
        cameraGridAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mGridRecyclerView = findViewById(R.id.choose_camera_recyclerView);
        mConfirm = findViewById(R.id.choose_camera_confirm);
        mInstructionsTextView = findViewById(R.id.choose_camera_instructions_tv);
    }

    private void initData() {
        mConfirm.setText(Strings.getString(R.string.App_Button_OK, mContext));
        mInstructionsTextView.setText(Strings.getString(R.string.Backup_Setting_Lable_Select_BackupCamera, mContext));
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mGridRecyclerView.setLayoutManager(layoutManager);
        cameraGridAdapter = new ChooseCameraGridAdapter(mContext, allPhotoAlbum);
        mGridRecyclerView.setAdapter(cameraGridAdapter);
    }

    private void initListener() {
        mConfirm.setOnClickListener(this);
        cameraGridAdapter.setOnItemClickListener(itemClickListener);
    }

    ChooseCameraGridAdapter.ItemClickListener itemClickListener = new
            ChooseCameraGridAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Position indexes the same list the adapter draws, so the tapped cell and the
                    // flipped node match; the single-item refresh then redraws only that cell.
                    FileNode fileNode = allPhotoAlbum.get(position);
                    if (fileNode.ismFileIsSelected()) {
                        fileNode.setmFileIsSelected(false);
                    } else {
                        fileNode.setmFileIsSelected(true);
                    }
                    cameraGridAdapter.notifyItemChanged(position);
                }
            };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_camera_confirm:
                // Only a signal goes to the parent; the choice is carried by the flags already set
                // on the nodes.
                parentHandler.sendEmptyMessage(4);
                dismiss();
                break;
            default:
                break;
        }
    }
}
