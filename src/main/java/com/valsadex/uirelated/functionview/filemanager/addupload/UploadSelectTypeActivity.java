/*
 * Presents a sliding panel of upload sources and acts on the choice. The album, audio, document
 * and video buttons each open a file list through MainFrameHandleInstance with a different numeric
 * type. The camera and recorder buttons start a capture intent that writes to a file whose path is
 * kept in mLastSavePath. When a capture returns OK, that path goes to CameraSaveInstance, whose
 * success or error callback posts a message that closes the progress dialog and shows a result
 * toast. A broadcast receiver registered in onCreate and removed in onDestroy closes the screen
 * when the device goes offline.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.camera.CameraSaveInstance;
import com.valsadex.logicrelated.function.camera.ICameraSaveDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;

/**
 * 上传选择界面
 */

public class UploadSelectTypeActivity extends AppCompatActivity implements View.OnClickListener ,ICameraSaveDelegate {

    private LinearLayout mUploadRl ;
    private ImageView mUploadCancel ;
    private LinearLayout mUploadAlbum ;
    private TextView mUploadAlbumText ;
    private LinearLayout mUploadTakePhoto ;
    private TextView mUploadTakePhotoText ;
    private LinearLayout mUploadTakeRecoder ;
    private TextView mUploadTakeRecoderText ;
    private LinearLayout mUploadAudio ;
    private TextView mUploadAudioText ;
    private LinearLayout mUploadDoc ;
    private TextView mUploadDocText ;
    private LinearLayout mUploadVideo ;
    private TextView mUploadVideoText ;

    /**
     * Photo and video capture both use this request code. onActivityResult tells them apart by the
     * saved file's extension, not by the code.
     */
    private final int CODE_TAKE_PHOTO = 1;
    private String mLastSavePath;
    private final static int CAMERA_SAVE_BACK = 0;

    /**
     * The handler is created with the activity on the main thread, so whatever thread the save
     * callbacks run on, the dialog and toast are handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case CAMERA_SAVE_BACK:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // The callbacks store a boxed Boolean in obj, and this cast unboxes it.
                    boolean isSuccess = (boolean) msg.obj;
                    UtilTools.showResultToast(UploadSelectTypeActivity.this, isSuccess);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture target path when the activity is recreated while the capture app is
        // in front.
        if (savedInstanceState != null) {
            mLastSavePath = savedInstanceState.getString("mLastSavePath");
        }
        setContentView(R.layout.activity_upload_select_type);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this) ;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mLastSavePath", mLastSavePath);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mUploadRl = (LinearLayout) findViewById(R.id.upload_icon_rl) ;

        mUploadAlbum = (LinearLayout) findViewById(R.id.upload_photo) ;
        mUploadAlbumText = (TextView) findViewById(R.id.upload_photo_text) ;

        mUploadTakePhoto = (LinearLayout) findViewById(R.id.upload_take_photo) ;
        mUploadTakePhotoText = (TextView) findViewById(R.id.upload_take_photo_text) ;

        mUploadTakeRecoder = (LinearLayout) findViewById(R.id.upload_recoder) ;
        mUploadTakeRecoderText = (TextView) findViewById(R.id.upload_recoder_text) ;

        mUploadAudio = (LinearLayout) findViewById(R.id.upload_audio) ;
        mUploadAudioText = (TextView) findViewById(R.id.upload_audio_text) ;

        mUploadDoc = (LinearLayout) findViewById(R.id.upload_doc) ;
        mUploadDocText = (TextView) findViewById(R.id.upload_doc_text) ;

        mUploadVideo = (LinearLayout) findViewById(R.id.upload_video) ;
        mUploadVideoText = (TextView) findViewById(R.id.upload_video_text) ;

        mUploadCancel = (ImageView) findViewById(R.id.upload_cancel);
    }

    private void initData() {
        mUploadAlbumText.setText(Strings.getString(R.string.Add_Actionbar_Label_Photo, this));
        mUploadTakePhotoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Camera1, this));
        mUploadTakeRecoderText.setText(Strings.getString(R.string.Add_Actionbar_Label_Camera2, this));
        mUploadAudioText.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
        mUploadDocText.setText(Strings.getString(R.string.Add_Actionbar_Label_Files, this));
        mUploadVideoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Video, this));
        showAnimation() ;
    }

    private void showAnimation() {
        // Slides the panel from 1000 pixels below its place up to 0 over 1000 ms, and the custom
        // evaluator makes it pass 0 and settle back.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(mUploadRl, "translationY", 1000, 0);
        fadeAnim.setDuration(1000);
        KickBackAnimator kickAnimator = new KickBackAnimator();
        kickAnimator.setDuration(150);
        fadeAnim.setEvaluator(kickAnimator) ;
        fadeAnim.start();
    }

    /**
     * 带回弹效果的动画估值器
     */
    public  class KickBackAnimator implements  TypeEvaluator<Float>{
        /**
         * Sets how far the curve goes past the end value; with 1.70158 the furthest overshoot is
         * about a tenth of the distance travelled.
         */
        private final float  overshoot = 1.70158f;   //回弹幅度
        /**
         * Must be non-zero: evaluate multiplies by it and calculate divides by it, so the value
         * cancels out and only the animator's fraction shapes the curve.
         */
        float mDuration = 0f;   //字面意思——持续时间

        public void setDuration(float duration) {
            this.mDuration =  duration;
        }
        /**
         * @param fraction  运行的比例，值在0-1之间
         */
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            float startFloat = startValue;
            // For start 1000 and end 0, fraction 0 gives 1000, fraction 0.5 gives about -88, and
            // fraction 1 gives 0, so the panel rises past its place and then settles back.
            return calculate(fraction * mDuration ,startFloat ,endValue - startFloat ,mDuration);
        }
        /**
         * 缓出回弹曲线：先越过终点，再回到终点
         */
        public Float calculate(float currentTime, float beginValue, float finalValue, float duration) {
            // currentTime is reused as t = currentTime / duration - 1, which runs from -1 to 0.
            // The result is finalValue * (t*t*((overshoot+1)*t + overshoot) + 1) + beginValue,
            // where finalValue is the change from start to end.
            return finalValue * ((currentTime = currentTime / duration - 1f) * currentTime * ((overshoot + 1f) *currentTime + overshoot) + 1f) + beginValue;
        }
    }

    private void initListener() {
        mUploadCancel.setOnClickListener(this);
        mUploadAlbum.setOnClickListener(this);
        mUploadTakePhoto.setOnClickListener(this);
        mUploadTakeRecoder.setOnClickListener(this);
        mUploadAudio.setOnClickListener(this);
        mUploadDoc.setOnClickListener(this);
        mUploadVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each file-list button passes its own numeric type to showDlnaFileListActivity. Only the
        // cancel button finishes this activity.
        switch (v.getId()) {
            case R.id.upload_cancel:
                finish() ;
                break;

            case R.id.upload_photo :
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this , 3);
                break;

            case R.id.upload_take_photo :
                takePhoto();
                break;

            case R.id.upload_recoder :
                takeRecoder();
                break;

            case R.id.upload_audio :
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this ,1);
                break;

            case R.id.upload_doc :
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this , 5);
                break;

            case R.id.upload_video :
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this ,2);
                break;

            default:
                break;
        }
    }

    /**
     * 拍照操作
     */
    private void takePhoto() {
        try {
            // Music playback is stopped before the capture app takes over.
            MusicPlayerInstance.getInstance().stopMusic();
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // getMediaFileUri also stores the target path in mLastSavePath, which onActivityResult
            // reads later. Any exception in this block is only printed, and in that case no
            // capture app opens.
            Uri pictuerUri = getMediaFileUri(0);
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictuerUri);
            this.startActivityForResult(takeIntent, CODE_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍视频操作
     */
    private void takeRecoder() {
        try {
            MusicPlayerInstance.getInstance().stopMusic();
            Intent takeIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            Uri pictuerUri = getMediaFileUri(1);
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictuerUri);
            // In this standard capture extra, 1 requests high quality.
            takeIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            this.startActivityForResult(takeIntent, CODE_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create a file Uri for saving an image or video
     */
    public Uri getMediaFileUri(int type) {
        // Builds a timestamped name under the temp transfer download folder, with dashes and
        // colons removed from the time text. Type 0 gives IMG_<time>.JPG, and any other type gives
        // VIDEO_<time>.MP4.
        String time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis());
        String timeName = "";
        if (type == 0) {
            timeName =  "/IMG_" + (time.replace("-" , "")).replace(":" , "").replace(":" , " ")  + ".JPG" ;
        } else {
            timeName =  "/VIDEO_" + (time.replace("-" , "")).replace(":" , "").replace(":" , " ")  + ".MP4" ;
        }
        mLastSavePath = AppPathInfo.getTempTransferDownloadPath() + timeName ;
        File mediaFile = new File(mLastSavePath);
        // Only the path is turned into a Uri; no file is created here.
        return Uri.fromFile(mediaFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mLastSavePath must still hold the path set before capture; it is kept in the saved
        // instance state if the activity is recreated meanwhile.
        if (resultCode == RESULT_OK) {
            LogWD.writeMsg(this, 8, "拍照或录制成功返回 "+ mLastSavePath);
            // The extension set by getMediaFileUri decides the flag: the .JPG photo name gives 0,
            // and the .MP4 video name gives 1.
            int deleteFlag = mLastSavePath.endsWith(".JPG") ? 0 : 1;
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            CameraSaveInstance.getInstance().checkCameraSaveEnvironment(this, mLastSavePath, deleteFlag, this);
        } else if (resultCode == 10) {
            Bundle bundle = data.getExtras();
            bundle.getString("SELECT_PATH");
        }
    }

    /**
     * 相机文件保存成功回调
     */
    @Override
    public void cameraSaveSuccessful() {
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = CAMERA_SAVE_BACK;
        msg.obj = true;
        mHandler.sendMessage(msg);
    }

    @Override
    public void cameraSaveError(int operationType) {
        Message msg = Message.obtain();
        msg.what = CAMERA_SAVE_BACK;
        msg.obj = false;
        mHandler.sendMessage(msg);
    }

    /*
     *  注册设备离线广播, 设备离线时退出该界面
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Only the DEVICE_OFFLINE_NOTIFY action is in the filter, so onReceive sees only that action.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // Finishing here also leads to onDestroy, which unregisters this receiver.
                    UploadSelectTypeActivity.this.finish();
                    break;
            }
        }
    }

}
