/*
 * Scans the phone's pictures on a background thread and reports the result to a parent handler,
 * showing a spinning icon and a percentage meanwhile. The worker runs its steps in order: load all
 * pictures, check which are already backed up while a timer posts progress each second, group the
 * pictures into albums, then fetch the device's albums. Every result comes back through mHandler,
 * which updates the text on the thread that built this view and forwards success (3) or failure
 * (2) to the parent.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取本机数据的view,包括本机图片数据，本机相册数据以及显示获取相应的进度
 */

public class SearchAllPhotoView extends RelativeLayout{

    //header view
    protected ImageView mReflashIcon ;
    protected TextView mReflashText;
    protected TextView mBackupNow ;
    //footer view
    protected RelativeLayout mEmptyView;
    protected ImageView mEmptyImageView;
    protected TextView mEmptyTextView;

    private final int GET_ALL_PHOTO_FINISH = 0x00;//扫描图片结束
    private final int GET_HAS_BACKUP_DATA_PROCESS = 0x01;//当前已扫描的图片张数
    /**
     * Bound to the looper of the thread that constructs the view, so the worker and timer threads
     * post here and all text and animation changes happen on that one thread. Codes 0, 1 and 10
     * are sent by this class; 311 is not, and mHandler is passed both to the backup check and to
     * the album data handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 311://设备相册数据获取完成
                    // Results are copied only when the album handler exists; otherwise the getters
                    // stay null even though success is still reported.
                    if (mAlbumDataHandler != null){
                        mAlbumList = mAlbumDataHandler.getmAlbumList();
                        mBackupDir = mAlbumDataHandler.getmBackupDir();
                    }
                    mReflashText.setText(Strings.getString(R.string.ALbum_Refashing, mContext)
                    + "  100" + "%");
                    mReflashIcon.clearAnimation();
                    // Sent only after the text is forced to 100 and the spin is stopped, so the
                    // parent can call the getters as soon as it receives this.
                    mParentHandler.sendEmptyMessage(SEARCHALLPHOTOVIEW_FINISH_WORK_SUCCESSFUL);
                    break;
                case 10:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    mParentHandler.sendEmptyMessage(SEARCHALLPHOTOVIEW_FINISH_WORK_ERROR);
                    break;
                case GET_ALL_PHOTO_FINISH://扫描图片结束
                    // The dialog opened by initData covers only the picture scan; the backup check
                    // and album fetch show just the spinning icon and the percentage text.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    List<FileNode> photoView = PhoneBackupDataInstance.getInstance().getmAllBackupData();
                    LogWD.writeMsg(this, 2, "已扫描： "+photoView.size());
                    break;
                case GET_HAS_BACKUP_DATA_PROCESS://刷新区分是否已备份的进度
                    int allSize = PhoneBackupDataInstance.getInstance().getmAllBackupData().size();
                    int distinguishNumber = PhoneBackupDataInstance.getInstance().getmDistinguishNumber();
                    // Turns getRoundDecimal's result into a whole percent: a result of 0.5 gives
                    // 50, and the int cast drops any fraction rather than rounding it.
                    double roundDecimal = UtilTools.getRoundDecimal(distinguishNumber,allSize,2);
                    int process = (int) (roundDecimal * 100);
                    mReflashText.setText(Strings.getString(R.string.ALbum_Refashing, mContext)
                            + "  " + process + " %");
                    break;
                default:
                    break;
            }
        }
    };

    private Context mContext;
    private Handler mParentHandler;
    private PhoneBackupDeviceAlbumDataHandler mAlbumDataHandler;
    private LinkedList<FileNode> mAlbumList;
    private String mBackupDir;
    //定时刷新进度
    private Timer mTimer;
    /**
     * A TimerTask may be scheduled only once, so the progress timer can start just once per view.
     * The task only posts a message because it runs on the timer's own thread, not on the view's
     * thread.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(GET_HAS_BACKUP_DATA_PROCESS);
        }
    };

    //本类出口数
    public static final int SEARCHALLPHOTOVIEW_FINISH_WORK_ERROR = 2;//错误
    public static final int SEARCHALLPHOTOVIEW_FINISH_WORK_SUCCESSFUL = 3;//获取成功
    public SearchAllPhotoView(Context context ,Handler handler) {
        super(context);
        this.mContext = context;
        this.mParentHandler = handler;
        // The layout and spin are set up first and then the worker thread starts, so constructing
        // the view starts the scan.
        initView();
        initData();
    }

    private void initView() {
        View contentView = View.inflate(mContext,R.layout.search_phone_backup_data,null);

        addView(contentView);

        mReflashIcon = (ImageView)contentView.findViewById(R.id.album_search_icon);
        mReflashText = (TextView)contentView.findViewById(R.id.album_search_text);
        mBackupNow = (TextView)contentView.findViewById(R.id.album_search_backup);
        mEmptyView = (RelativeLayout) contentView.findViewById(R.id.file_manager_file_empty_view);
        mEmptyImageView = (ImageView)contentView.findViewById(R.id.file_manager_file_empty_image);
        mEmptyTextView = (TextView)contentView.findViewById(R.id.file_manager_file_empty_text);

        mReflashText.setText(Strings.getString(R.string.ALbum_Refashing, mContext));
        mBackupNow.setText(Strings.getString(R.string.ALbum_Backup_Now, mContext));

        // The empty-state view is shown from the start, and nothing in this class hides it again.
        mEmptyView.setVisibility(VISIBLE);
        mEmptyTextView.setText(Strings.getString(R.string.Album_List_Empty, mContext));
        mEmptyImageView.setImageResource(R.drawable.ic_no_album_list);
        startAnimation(mReflashIcon);
    }

    private void initData() {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    //本机图片数据获取
                    LogWD.writeMsg(this, 2, "获取本机图片数据");
                    PhoneBackupDataInstance.getInstance().getAllPicData(mContext);
                    mHandler.sendEmptyMessage(GET_ALL_PHOTO_FINISH);
                    LogWD.writeMsg(this, 2, "区分是否已备份");
                    mTimer = new Timer();
                    // With a delay of 0 and a period of 1000 ms, the first percentage appears at
                    // once and then refreshes each second while distinguishBetweenIsBackup blocks
                    // this thread.
                    mTimer.schedule(mTimerTask,0,1000);
                    SpUtils spUtils = new SpUtils(mContext);
                    String defaultBackupDir =
                            spUtils.getString(Constant.DEFAULT_BACKUP_PATH,"");
                    PhoneBackupDataInstance.getInstance().distinguishBetweenIsBackup(mHandler,defaultBackupDir);
                    // Stopped once the check returns; if it throws, the catch below stops the
                    // timer.
                    mTimer.cancel();

                    //设备相册数据获取
                    LogWD.writeMsg(this, 2, "相册分类");
                    PhoneBackupDataInstance.getInstance().acceptAlbumBackupData();
                    LogWD.writeMsg(this, 2, "获取设备相册数据");
                    mAlbumDataHandler = new PhoneBackupDeviceAlbumDataHandler(mContext,mHandler);
                    mAlbumDataHandler.startAcceptAlbumData();

                } catch (Exception e) {
                    e.printStackTrace();
                    // The timer is still null if the failure happens during the picture scan,
                    // before it is created.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mHandler.sendEmptyMessage(10);
                }
            }
        };
        thread.start();
    }

    /**
     * 开始动画
     */
    public void startAnimation(View view) {
        // Spins the view a full turn about its own centre every 2000 ms at constant speed. A
        // repeat count of -1 makes the spin run until clearAnimation is called. A null view is
        // ignored.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(2000);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setRepeatCount(-1);

        if (view != null) {
            view.startAnimation(rotateAnimation);
        }
    }

    /**
     * Null until message 311 has been handled while an album handler exists; getmBackupDir follows
     * the same rule.
     */
    public LinkedList<FileNode> getmAlbumList() {
        return mAlbumList;
    }

    public String getmBackupDir() {
        return mBackupDir;
    }
}
