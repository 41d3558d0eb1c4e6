/*
 * Drives a firmware update in three stages: download to the phone, upload to the device, then
 * upgrade. Each stage starts only after the previous one reports success, and the dialog cannot be
 * closed with back or an outside touch. The dialog is the progress callback for every stage's
 * worker. The current stage is kept as an Integer tag on the title view, and startTransmission,
 * inTransmission, transmissionEnd and onClick all read it to choose which bar to update or which
 * worker to cancel. initData rebuilds the texts and view visibility for a stage. onCreate runs
 * initData for download and then starts the download at once.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fwupdata.DownloadFirmware;
import com.valsadex.logicrelated.system.fwupdata.ProgressCallBackInterface;
import com.valsadex.logicrelated.system.fwupdata.UpgradeFirmware;
import com.valsadex.logicrelated.system.fwupdata.UploadFirmware;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.view.CircleProgressBar;

public class FirmwareOperationDialog extends Dialog implements View.OnClickListener, ProgressCallBackInterface {

    /**
     * Stage codes stored as the title view's tag. They also choose the layout in initData and the
     * branch in every callback.
     */
    public static final int FIRMWARE_DOWNLOAD = 0;
    public static final int FIRMWARE_UPLOAD = 1;
    public static final int FIRMWARE_UPGRADE = 2;
    private Context mContext;
    private TextView mFirmwareTitle;
    private TextView mFirmwareAction;
    private TextView mFirmwarePrompt;
    private TextView mFirmwareCancel;
    private ProgressBar mProgress;
    private View mViewLines;
    private CircleProgressBar circleProgressBar;
    private DownloadFirmware downloadFirmware;
    private UpgradeFirmware upgradeFirmware;
    private UploadFirmware uploadFirmware;

    public FirmwareOperationDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_firmware_operation);
        // Back and outside touches can't close it, so within this class the dialog is dismissed
        // only from onClick and transmissionEnd.
        setCancelable(false);
        initView();
        // Must run before initListener and the download so the stage tag exists. onClick and the
        // callbacks unbox the tag with an int cast, which would throw on a null tag.
        initData(FIRMWARE_DOWNLOAD);
        initListener();
        // The dialog passes itself as the progress callback, so the download's reports arrive in
        // startTransmission, inTransmission and transmissionEnd.
        downloadFirmware = new DownloadFirmware(mContext, this);
        downloadFirmware.downloadFirmware();
    }

    private void initView() {
        mFirmwareTitle = (TextView) findViewById(R.id.firmware_download_title);
        mFirmwareAction = (TextView) findViewById(R.id.firmware_download_text);
        mFirmwarePrompt = (TextView) findViewById(R.id.firmware_prompt);
        mFirmwareCancel = (TextView) findViewById(R.id.firmware_cancel);
        mProgress = (ProgressBar) findViewById(R.id.firmware_download_progress);
        mViewLines = findViewById(R.id.firmware_lines);
        circleProgressBar = (CircleProgressBar) findViewById(R.id.firmware_circle_progressbar);
    }

    /**
     * Sets the texts and visibility for one stage and records the stage tag. The upload and
     * upgrade cases change only some of the views, so they build on what the previous stage left;
     * for example, upload keeps the download's prompt and cancel texts.
     */
    private void initData(int action) {
        switch (action) {
            case FIRMWARE_DOWNLOAD:
                mFirmwareTitle.setTag(FIRMWARE_DOWNLOAD);
                mFirmwareTitle.setText(Strings.getString(R.string.View_Backup_Data_Btn_Downloading, mContext));
                mFirmwareAction.setText(Strings.getString(R.string.Upgrade_Firmware_Download_To_Phone, mContext));
                mFirmwarePrompt.setText(Strings.getString(R.string.Upgrade_Firmware_Download_Prompt, mContext));
                mFirmwareCancel.setText(Strings.getString(R.string.Upgrade_Firmware_Cancel, mContext));
                break;
            case FIRMWARE_UPLOAD:
                mFirmwareTitle.setTag(FIRMWARE_UPLOAD);
                // startTransmission leaves the maximum alone during upload, so upload progress is
                // measured against this fixed 0 to 100 range rather than the download's maximum.
                mProgress.setMax(100);
                mProgress.setProgress(0);
                mFirmwareTitle.setText(Strings.getString(R.string.Transfer_Lable_Add_Uploading, mContext));
                mFirmwareAction.setText(Strings.getString(R.string.Upgrade_Firmware_Upload_To_Equipment, mContext));
                break;
            case FIRMWARE_UPGRADE:
                mFirmwareTitle.setTag(FIRMWARE_UPGRADE);
                // Upgrade progress goes to the circular bar instead, and the linear bar, action
                // text and divider are hidden.
                circleProgressBar.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mFirmwareAction.setVisibility(View.GONE);
                mViewLines.setVisibility(View.GONE);
                mFirmwareTitle.setText(Strings.getString(R.string.Upgrade_Firmware_Is_Upgrading, mContext));
                mFirmwarePrompt.setText(Strings.getString(R.string.Upgrade_Firmware_Prompt, mContext));
                mFirmwareCancel.setTextSize(10);
                mFirmwareCancel.setTextColor(mContext.getResources().getColor(R.color.firmware_progress_un));
                mFirmwareCancel.setText(Strings.getString(R.string.Upgrade_Firmware_End_Prompt, mContext));
                // A disabled view gets no clicks, so the upgrade stage can't be cancelled through
                // onClick.
                mFirmwareCancel.setEnabled(false);
                break;
            // Reached only with a value other than the three stage codes. It shows the download
            // texts but sets no tag.
            default:
                mFirmwareTitle.setText(Strings.getString(R.string.View_Backup_Data_Btn_Downloading, mContext));
                mFirmwareAction.setText(Strings.getString(R.string.Upgrade_Firmware_Download_To_Phone, mContext));
                mFirmwarePrompt.setText(Strings.getString(R.string.Upgrade_Firmware_Download_Prompt, mContext));
                mFirmwareCancel.setText(Strings.getString(R.string.Upgrade_Firmware_Cancel, mContext));
                break;
        }
    }

    private void initListener() {
        mFirmwareCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.firmware_cancel) {
            // Only the download and upload workers are cancelled. In any stage the dialog is then
            // dismissed, even if the worker is still null.
            int tag = (int) mFirmwareTitle.getTag();
            if (tag == FIRMWARE_DOWNLOAD && downloadFirmware != null) {
                downloadFirmware.cancel();
            } else if (tag == FIRMWARE_UPLOAD && uploadFirmware != null) {
                uploadFirmware.cancel();
            }
            dismiss();
        }
    }

    @Override
    public void startTransmission(int maxProgress) {
        // Only the download stage takes its maximum from the worker. Upload keeps the 100 set by
        // initData, and upgrade uses the circular bar.
        int tag = (int) mFirmwareTitle.getTag();
        switch (tag) {
            case FIRMWARE_DOWNLOAD:
                mProgress.setMax(maxProgress);
                break;
            case FIRMWARE_UPLOAD:
                break;
            case FIRMWARE_UPGRADE:
                break;
            default:
                break;
        }
    }

    @Override
    public void inTransmission(int progress) {
        int tag = (int) mFirmwareTitle.getTag();
        // Download and upload share the linear bar, while the upgrade stage's values go to the
        // circular bar.
        switch (tag) {
            case FIRMWARE_DOWNLOAD:
            case FIRMWARE_UPLOAD:
                mProgress.setProgress(progress);
                break;
            case FIRMWARE_UPGRADE:
                circleProgressBar.setProgress(progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void transmissionEnd(boolean isSuss) {
        // During download or upload, upgradeFirmware is still null, so after a failure the dialog
        // stays open and the user closes it with the cancel text.
        if (!isSuss) {
            LogWD.writeMsg(this, 512, "传输失败");
            if (upgradeFirmware != null) {
                // The upgrade stage cannot be cancelled from here, so a failure closes the dialog.
                dismiss();
            }
            return;
        } else {
            int tag = (int) mFirmwareTitle.getTag();
            switch (tag) {
                // Each success creates the next stage's worker with this dialog as its callback
                // and starts it, chaining download, upload and upgrade.
                case FIRMWARE_DOWNLOAD:
                    LogWD.writeMsg(this, 512, "下载完成");
                    // Posted to the bar's view so initData runs on the UI thread; the next stage
                    // below starts at once, so the tag is also set here before it.
                    mProgress.post(new Runnable() {
                        @Override
                        public void run() {
                            initData(FIRMWARE_UPLOAD);
                        }
                    });
                    mFirmwareTitle.setTag(FIRMWARE_UPLOAD);
                    uploadFirmware = new UploadFirmware(mContext, this);
                    uploadFirmware.upgradeFirmware();
                    break;
                case FIRMWARE_UPLOAD:
                    LogWD.writeMsg(this, 512, "上传完成");
                    mProgress.post(new Runnable() {
                        @Override
                        public void run() {
                            initData(FIRMWARE_UPGRADE);
                        }
                    });
                    mFirmwareTitle.setTag(FIRMWARE_UPGRADE);
                    upgradeFirmware = new UpgradeFirmware(mContext, this);
                    upgradeFirmware.upgradeFirmware();
                    break;
                // The last stage closes the dialog once it reports success.
                case FIRMWARE_UPGRADE:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
