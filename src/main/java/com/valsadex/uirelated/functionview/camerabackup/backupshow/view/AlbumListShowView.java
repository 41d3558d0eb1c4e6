/*
 * Shows the phone's photo albums in two grids and runs their backup. One grid is a chooser of
 * albums not yet backed up, where the user selects albums. The other holds backed-up albums, which
 * can be opened or put into an edit mode. A backup request goes through mHandler to AcceptRootDir
 * to settle the backup root, possibly through a storage dialog, and then startBackupAction uploads
 * the selected albums one at a time through PhoneBackupTransferInstanse, moving on at each
 * albumBackupFinish callback. Transfer callbacks reach the views as mHandler messages, and the
 * static mIsBackupAlbum flag and mIsCancel gate user actions and stop the upload loop.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.backupandrestore.AcceptRootDir;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.logicrelated.function.phonebackup.transfer.IFileNodeListUpload;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupTransferInstanse;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.ChooseBackupDirDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter.AlbumListAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter.ChooseCameraGridAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.BackupUploadProcessBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Descriptions: 相册展示，相册备份
 */
public class AlbumListShowView extends RelativeLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, IFileNodeListUpload, AcceptRootDir.AcceptRootDirDelegate {
    /*-------------------------------Constant--开始-----------------------------------------------*/
    /** 更新 Adapter 的 Handler 标记 */
    private final int UPDATA_ADAPTER_TO_REFLASH = 0;
    /** 更新上传进度的标记 */
    private final int UPDATA_UPLOAD_PROCESS = 1;
    /** 上传磁盘空间不足的标记 */
    private final int UPLOAD_DISK_SPACE_NOT_ENOUGH = 2;
    /** 相册备份完成后调用 */
    private final int ALBUM_BACKUP_FINISH = 3;
    /** 相册选择完毕，开始获取备份根目录 */
    public static final int CHPOOSE_ALBUM_FINISH = 4;
    /** 已选相册统计完成 */
    public static final int ACCEPT_SELECT_ALBUM_FINISH = 31;
    /*-------------------------------Constant--结束-----------------------------------------------*/
    /*-------------------------------Field--开始-----------------------------------------------*/
    private Context mContext;
    /**
     * Banner with the count of items still waiting for backup; initDeleteView enables deleting
     * local copies only while this banner is not visible.
     */
    protected RelativeLayout mTopRl;
    private ImageView mBackupIcon;
    private TextView mBackupAction;
    protected TextView mAlbumDataSizeTitle;
    protected TextView mAlbumDataSize;
    protected TextView mAlbumIgnore;
    /**
     * Both branches of initDeleteView make this bar visible; only startBackupAction and
     * hideTopAndShowAlbumView hide it.
     */
    protected RelativeLayout mDeleteRl;
    protected TextView mDeleteNumber;
    protected ImageView mDeleteAction;
    protected TextView mDeleteSize;
    protected TextView mDeleteSizeVaue;
    /** 相册列表 */
    private GridView mGridView;
    /**
     * Backed-up albums shown in mGridView; the constructor keeps the caller's list object itself,
     * so head insertions and moves in acceptUploadBeginHandler change that same list.
     */
    private LinkedList<FileNode> mAlbumList;
    /**
     * Shares mAlbumList and mHandler; its edit flag is toggled by a long press and cleared by a
     * plain tap.
     */
    private AlbumListAdapter mAlbumListAdapter;
    /** 正在备份中的标记 */
    public static boolean mIsBackupAlbum;
    /** 正在备份的相册位index */
    private int mBackUpIndex;
    /** 统计当前选中的文件数量 */
    private TextView mSelectCruuent;
    /**
     * Set to true by a count message reporting none selected and to false by one reporting all
     * selected; changeLanguage uses it to choose which select-all label to restore.
     */
    private boolean isSelectAll;
    /** 选择相册展示界面 */
    private LinearLayout mChooseCamera;
    private TextView mInstructionsTextView;
    /**
     * Three-column chooser for the albums still to back up, fed from mNoBackList.
     */
    private RecyclerView mGridRecyclerView;
    private ChooseCameraGridAdapter mCameraGridAdapter;
    private TextView mSelectAll;
    /**
     * Pending albums whose selection flags drive both the chooser and the upload loop;
     * albumBackupFinish removes an album once all its files are accounted for.
     */
    private LinkedList<FileNode> mNoBackList;
    /**
     * Handed to the transfer with every album upload.
     */
    private SpUtils mSpUtils;
    /** 当前备份存放根目录 */
    private String mBackupDir = "";
    /**
     * Cleared when a backup starts and set by each cancel path; albumUpload checks it before
     * starting the next album, so the album already handed to the transfer is stopped only by
     * cancelBackup.
     */
    private boolean mIsCancel = false;
    protected RelativeLayout mEmptyView;
    protected ImageView mEmptyImageView;
    protected TextView mEmptyTextView;
    /**
     * Created anew for each backup request in the CHPOOSE_ALBUM_FINISH case; acceptRootDirFinish
     * reads it, so that callback depends on this assignment having happened first.
     */
    protected AcceptRootDir mAcceptRootDir;
    /**
     * Set in message 61 and read when the ACCEPT_DEVICE_ALBUM_LIST_FINISH message arrives, where
     * it supplies the backup root for the upload.
     */
    private PhoneBackupDeviceAlbumDataHandler mAlbumDataHandler;
    /*-------------------------------Field--结束-----------------------------------------------*/


    /**
     * 构造方法
     *
     * @param context        上下文
     * @param albumList      相册列表
     * @param backupDir      备份根目录
     */
    public AlbumListShowView(Context context, LinkedList<FileNode> albumList, String backupDir) {
        // mHandler already exists at this point, because field initializers run right after
        // super() and before initView; it binds to the constructing thread's Looper, so the view
        // must be built on a Looper thread such as the UI thread.
        super(context);
        this.mContext = context;
        this.mAlbumList = albumList;
        this.mBackupDir = backupDir;
        // The order matters: initData uses views that initView finds, and initListener attaches to
        // mCameraGridAdapter, which initData creates.
        initView();
        initData();
        initListener();
    }

    /**
     * 控件的初始化
     */
    private void initView() {
        // With a null root the layout is inflated on its own and then added as a child of this
        // RelativeLayout.
        View view = View.inflate(mContext, R.layout.album_list_show_view, null);
        this.addView(view);
        mBackupIcon = (ImageView) view.findViewById(R.id.backup_data_icon);
        mBackupAction = (TextView) view.findViewById(R.id.backup_data_action);
        mAlbumDataSizeTitle = (TextView) view.findViewById(R.id.backup_data_title);
        mAlbumDataSize = (TextView) view.findViewById(R.id.backup_data_content);
        mAlbumIgnore = (TextView) view.findViewById(R.id.backup_data_ignore);
        mGridView = (GridView) view.findViewById(R.id.album_list_show_grid);
        // Backed-up albums are shown two per row.
        mGridView.setNumColumns(2);
        mChooseCamera = (LinearLayout) view.findViewById(R.id.choose_camera_ll);
        mInstructionsTextView = (TextView) view.findViewById(R.id.choose_camera_instructions_tv);
        mGridRecyclerView = (RecyclerView) view.findViewById(R.id.choose_camera_recyclerView);

        // 待备份信息栏
        mTopRl = (RelativeLayout) view.findViewById(R.id.backup_data_show_rl);
        // 删除控件管理
        mDeleteRl = (RelativeLayout) view.findViewById(R.id.backup_data_delete_rl);
        // 删除操作
        mDeleteAction = (ImageView) view.findViewById(R.id.backup_data_delete_action);
        // 可释放空间的标签
        mDeleteSize = (TextView) view.findViewById(R.id.delete_size_title);
        mDeleteSizeVaue = (TextView) view.findViewById(R.id.delete_size_title_content);
        // 已备份数量
        mDeleteNumber = (TextView) view.findViewById(R.id.delete_num_title);

        mEmptyView = (RelativeLayout) view.findViewById(R.id.file_manager_file_empty_view);
        mEmptyImageView = (ImageView) view.findViewById(R.id.file_manager_file_empty_image);
        mEmptyTextView = (TextView) view.findViewById(R.id.file_manager_file_empty_text);

        // 相册选择
        mSelectAll = (TextView) view.findViewById(R.id.choose_camera_all);
        mSelectCruuent = (TextView) view.findViewById(R.id.choose_camera_current);

    }

    /**
     * 数据初始化
     */
    private void initData() {
        mSpUtils = new SpUtils(mContext);
        // The title starts as the refresh-finished text; startBackupAction and changeLanguage
        // later switch it to the needs-backup text.
        mAlbumDataSizeTitle.setText(Strings.getString(R.string.Phone_Backup_Reflash_Finish, mContext));
        mBackupAction.setText(Strings.getString(R.string.ALbum_Backup_Now, mContext));
        // Passing false shows the full pending count, and it fills or hides the banner and the
        // delete bar before the grids are set up.
        initBackupView(false);
        mDeleteSize.setText(Strings.getString(R.string.Phone_Backup_Release_Size_Lable, mContext));
        mInstructionsTextView.setText(Strings.getString(R.string.Backup_Setting_Lable_Select_BackupCamera, mContext));

        mEmptyTextView.setText(Strings.getString(R.string.Album_List_Empty, mContext));
        mEmptyImageView.setImageResource(R.drawable.ic_no_album_list);

        mAlbumIgnore.setVisibility(View.GONE);

        // The adapter gets mHandler as well as the shared album list.
        mAlbumListAdapter = new AlbumListAdapter(mContext, mHandler, mAlbumList, false);
        mGridView.setAdapter(mAlbumListAdapter);


        // The chooser shows three albums per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mGridRecyclerView.setLayoutManager(layoutManager);

        mNoBackList = PhoneBackupDataInstance.getInstance().getmNoBackupAlbumList();
        mCameraGridAdapter = new ChooseCameraGridAdapter(mContext, mNoBackList);
        mGridRecyclerView.setAdapter(mCameraGridAdapter);
        // Stays disabled until the ACCEPT_SELECT_ALBUM_FINISH message from reflashSelectBottom
        // reports at least one selected album.
        mBackupAction.setEnabled(false);

        // Counts albums that are already selected on a worker thread; for example, two of five
        // preselected enables the button and shows (2).
        reflashSelectBottom();
        emptyViewHideOrVisibility();
        // With no albums left to back up, the chooser and the backup button are hidden and the
        // backed-up albums show instead. The button also starts disabled until an album is selected.
        if (mNoBackList == null || mNoBackList.size() == 0) {
            mChooseCamera.setVisibility(View.GONE);
            mBackupAction.setVisibility(View.GONE);
        } else {
            mChooseCamera.setVisibility(View.VISIBLE);
            mBackupAction.setVisibility(View.VISIBLE);
        }
        // The backed-up grid and the chooser never show together: the grid appears only when the
        // chooser is hidden.
        mGridView.setVisibility(mChooseCamera.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
        // Starts at (0) and is overwritten when the background count arrives.
        mSelectCruuent.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "(0)") ;

    }


    /**
     * 初始相册备份数管理
     *
     * @param isBackupFinish
     */
    private void initBackupView(boolean isBackupFinish) {
        // Pending backup items, whose count fills the banner.
        List<FileNode> noBackupData = PhoneBackupDataInstance.getInstance().getmNoBackupData();
        if (noBackupData != null && noBackupData.size() > 0) {
            int size = 0;
            // After a finished backup the count is one lower: 5 pending items show (5) normally
            // but (4) when isBackupFinish is true, and 1 item then gives 0, which takes the hidden
            // branch.
            if (isBackupFinish) {
                size = noBackupData.size() - 1;
            } else {
                size = noBackupData.size();
            }
            if (size > 0) {
                mTopRl.setVisibility(View.VISIBLE);
                mAlbumDataSize.setText("(" + size + ")");
                // Each branch reports the count it shows, or zero when the banner is hidden, to
                // the main frame.
                MainFrameHandleInstance.getInstance().sendAlbumNoBackupNumberBoradcastNotify(size);
            } else {
                mTopRl.setVisibility(View.GONE);
                // The banner is hidden before initDeleteView runs, because that method enables
                // deletion only when the banner is not visible.
                initDeleteView();
                MainFrameHandleInstance.getInstance().sendAlbumNoBackupNumberBoradcastNotify(0);
            }
        } else {
            mTopRl.setVisibility(View.GONE);
            initDeleteView();
            MainFrameHandleInstance.getInstance().sendAlbumNoBackupNumberBoradcastNotify(0);
        }
    }

    /**
     * 删除本地照片控件的初始化
     */
    private void initDeleteView() {
        // Both branches show the delete bar; they differ in whether its action is enabled and in
        // the count shown.
        List<FileNode> hasBackupData = PhoneBackupDataInstance.getInstance().getmHasBackupData();
        int toptVisibility = mTopRl.getVisibility();
        // 待备份信息栏未显示且存在已备份数据时才允许删除
        if (toptVisibility != View.VISIBLE && hasBackupData != null && hasBackupData.size() > 0) {
            mDeleteRl.setVisibility(View.VISIBLE);
            mDeleteAction.setEnabled(true);
            // Requests the freeable size with mHandler passed in; case 73 in the handler is where
            // a size string is written into mDeleteSizeVaue.
            PhoneBackupDataInstance.getInstance().getmHasBackupDataSize(mHandler);
            mDeleteNumber.setText(Strings.getString(R.string.Phone_Backup_Release_Size_Lable, mContext) + "(" + hasBackupData.size() + ")");
        } else {
            mDeleteRl.setVisibility(View.VISIBLE);
            // With deletion not allowed the label shows zero, whatever backed-up data exists.
            mDeleteNumber.setText(Strings.getString(R.string.Phone_Backup_Release_Size_Lable, mContext) + "(0)");
            mDeleteAction.setEnabled(false);
        }
    }

    /**
     * 事件监听的初始化
     */
    private void initListener() {
        // This view handles the grid taps and long presses and all four button clicks; chooser
        // cells go to itemClickListener.
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
        mBackupAction.setOnClickListener(this);
        mDeleteAction.setOnClickListener(this);
        mAlbumIgnore.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mCameraGridAdapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * 监听 GridView 条目的点击事件
     * <pre>
     *     如果当前处于长按编辑状态，点击时退出编辑状态，如果当前处于非编辑状态，点击进入相册的展示
     * </pre>
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While a backup runs, the static flag blocks opening or editing albums and only shows a
        // wait toast.
        if (mIsBackupAlbum) {
            UtilTools.showToast(mContext, Strings.getString(R.string.Phone_Backup_Backuping_Wait, mContext));
            return;
        }
        if (mAlbumListAdapter == null) {
            return;
        }
        // In edit mode a tap only leaves edit mode; outside it, the tapped album opens.
        boolean mIsEdit = mAlbumListAdapter.ismIsEdit();
        if (!mIsEdit) {
            FileNode fileNode = mAlbumList.get(position);
            // Local albums get a device path of the current backup root, the separator and the
            // album name, so a root R and the name Camera give R/Camera; this uses mBackupDir from
            // the constructor or from the last album-data lookup.
            if (fileNode.isLocal()) {
                String filePath = mBackupDir + File.separator + fileNode.getmFileName();
                fileNode.setmFileDevPath(filePath);
            }
            MainFrameHandleInstance.getInstance().showBackupAlbumShowActivity(mContext, fileNode);
        } else {
            exitEditMode(false);
        }
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode(boolean mIsEdit) {
        // Sets the adapter's edit flag to the given value and redraws every item, so passing true
        // enters edit mode; onItemLongClick uses it as a toggle.
        mAlbumListAdapter.setmIsEdit(mIsEdit);
        mAlbumListAdapter.notifyDataSetChanged();
    }

    /**
     * 长按 GridView 条目时切换编辑模式
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     * @return 始终返回 true，长按事件在此处理完毕
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Every branch returns true, which consumes the long press.
        if (mIsBackupAlbum) {
            UtilTools.showToast(mContext, Strings.getString(R.string.Phone_Backup_Backuping_Wait, mContext));
            return true;
        }
        if (mAlbumListAdapter == null) {
            return true;
        }
        boolean mIsEdit = mAlbumListAdapter.ismIsEdit();
        if (!mIsEdit) {
            // The item's view is looked up and handed to the adapter for its animation only when
            // entering edit mode.
            View animView = getViewByPosition(position, mGridView);
            mAlbumListAdapter.setAnimator(animView);
        }
        exitEditMode(!mIsEdit);
        return true;
    }

    /**
     * 获取已选中相册的数量
     */
    public void reflashSelectBottom() {
        // Each call starts a new thread to count the selections, and the result returns through
        // mHandler, so the button and labels are updated on the handler's thread.
        Thread mAcceptFileThread = new Thread() {
            public void run() {
                int currentIndex = 0;
                boolean currentSelect = false;
                for (FileNode fileNode : mNoBackList) {
                    if (fileNode.ismFileIsSelected()) {
                        currentSelect = true;
                        currentIndex++;
                    }
                }
                Message message = Message.obtain();
                // obj tells whether any album is selected and arg1 how many; 3 selected out of 7
                // posts true and 3.
                message.obj = currentSelect;
                message.arg1 = currentIndex;
                message.what = ACCEPT_SELECT_ALBUM_FINISH;
                mHandler.sendMessage(message);
            }
        };
        mAcceptFileThread.start();
    }

    /**
     * 根据传入的position获取对应的用来做动画的imageview
     *
     * @param pos      文件item的小图标索引值
     * @param gridView gridView
     * @return 返回文件Item的小图标
     */
    public View getViewByPosition(int pos, GridView gridView) {
        LogWD.writeMsg(this, 512, "getViewByPosition()");
        // 获取列表中第一个元素位置
        final int firstListItemPosition = gridView.getFirstVisiblePosition();
        // 获取列表中最后一个元素位置
        final int lastListItemPosition = firstListItemPosition + gridView.getChildCount() - 1;
        View result = null;
        // 位置不在可见范围内时通过 gridView.getAdapter().getView 获取View，否则使用gridView.getChildAt()方法
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // Off-screen positions get a freshly built view from the adapter with no view to
            // reuse; that view is not one of the grid's children.
            result = gridView.getAdapter().getView(pos, null, gridView);

        } else {
            // With first visible position 4 and 6 children, the last is 9; pos 7 maps to child
            // index 3, while pos 12 goes through the adapter.
            final int childIndex = pos - firstListItemPosition;
            result = gridView.getChildAt(childIndex);
        }
        return result;
    }

    /**
     * 控件的点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Hiding the banner lets initDeleteView enable deletion when backed-up data exists.
            case R.id.backup_data_ignore:
                mTopRl.setVisibility(View.GONE);
                initDeleteView();
                break;
            case R.id.backup_data_delete_action:  // 删除已备份相册的点击事件
                if (!mIsBackupAlbum) {
                    showDeleteFileDialog();
                }
                break;
            // Pressed while idle, this starts the root-directory lookup; pressed during a backup
            // it cancels, since startBackupAction has changed this button's label to the cancel
            // text.
            case R.id.backup_data_action:   // 相册备份点击事件
                if (!mIsBackupAlbum) {
                    // albumUpload's skip path advances mBackUpIndex from here, so the index must
                    // start at 0.
                    mBackUpIndex = 0;
                    // 获取备份存放路径
                    mHandler.sendEmptyMessage(CHPOOSE_ALBUM_FINISH);
                } else {
                    LogWD.writeMsg(this, 512, "取消备份");
                    CacelBackup();
                }
                break;
            case R.id.choose_camera_all: { //选择全部相册进行备份
                boolean mIsAllSelect = false;
                int currentIndex = 0;
                if (mNoBackList != null && mNoBackList.size() > 0) {
                    // The direction comes from the label's current text: select-all selects every
                    // album, unselect-all clears every album, and any other text changes no flags
                    // but still posts false with a count of zero.
                    String s = mSelectAll.getText().toString();
                    if (Strings.getString(R.string.File_Operate_Select_All, mContext).equals(s)) {
                        mIsAllSelect = true;
                        currentIndex = mNoBackList.size();
                        mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, mContext));
                        for (FileNode fileNode : mNoBackList) {
                            fileNode.setmFileIsSelected(true);
                        }
                    } else if (Strings.getString(R.string.File_Operate_Unselect_All, mContext).equals(s)) {
                        mIsAllSelect = false;
                        currentIndex = 0;
                        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
                        for (FileNode fileNode : mNoBackList) {
                            fileNode.setmFileIsSelected(false);
                        }
                    }
                    // The count is already known here, so it is posted directly rather than
                    // recounted on a thread; selecting all of 4 albums posts true and 4.
                    mCameraGridAdapter.notifyDataSetChanged();
                    Message message = Message.obtain();
                    message.obj = mIsAllSelect;
                    message.arg1 = currentIndex;
                    message.what = ACCEPT_SELECT_ALBUM_FINISH;
                    mHandler.sendMessage(message);
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * 已备份相册数据的清理
     */
    private void showDeleteFileDialog() {
        // The dialog gets mHandler; the deletion itself happens in deleteLocalPhoto from case
        // 2200.
        if (!mIsBackupAlbum) {
            GeneralDialog deleteFileDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.Phone_Backup_Delete_Local_Photo_Warning);
            deleteFileDialog.setCanceledOnTouchOutside(false);
            deleteFileDialog.show();
        }
    }

    /**
     * 开始备份
     */
    private void startBackupAction() {
        LogWD.writeMsg(this, 512, "mIsBackupAlbum : " + mIsBackupAlbum);
        // The progress dialog is shown in both branches and is hidden again by the first progress
        // update or by ALBUM_BACKUP_FINISH.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        if (!mIsBackupAlbum) {
            mIsCancel = false;
            mAlbumDataSizeTitle.setText(Strings.getString(R.string.Phone_Backup_Need_Backup_Size, mContext));
            mBackupAction.setText(Strings.getString(R.string.ALbum_Backup_Cancel, mContext));
            // Switches to the backed-up grid, where uploading albums appear at the top, hides both
            // bars, and spins the backup icon until ALBUM_BACKUP_FINISH clears it.
            mChooseCamera.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mDeleteRl.setVisibility(View.VISIBLE);
            mTopRl.setVisibility(View.GONE);
            startAnimation(mBackupIcon);
            mDeleteRl.setVisibility(View.GONE);
            LogWD.writeMsg(this, 512, "mNoBackList : " + mNoBackList.size());
            // 设置当前正在上传标记
            mIsBackupAlbum = true;
            // Starts at index 0, which must match mBackUpIndex; the click handler resets it before
            // the request.
            albumUpload(0);
        } else {
            LogWD.writeMsg(this, 512, "取消备份");
            // Cancels the same way as CacelBackup: the flag first, then the transfer, then the
            // finish message ahead of the refresh.
            mIsCancel = true;
            PhoneBackupTransferInstanse.getInstance().cancelBackup();
            // 发消息跳转
            mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
            mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
        }
    }

    /**
     * 相册备份开始（备份完成后循环备份其他相册）
     *
     * @param index
     */
    private void albumUpload(int index) {
        // Stops when the list is missing, the index has run past the end, or a cancel was
        // requested; the finish message is posted before the refresh, so the backup flag is
        // already cleared when the grid redraws.
        if (mNoBackList == null || mNoBackList.size() <= index || mIsCancel) {
            LogWD.writeMsg(this, 512, "所有相册备份完成");
            mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
            mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
            return;
        }

        FileNode indexFileNode = mNoBackList.get(index);
        // A selected album is handed to the transfer with this view as the listener, and the call
        // returns; the loop resumes in albumBackupFinish.
        if (indexFileNode.ismFileIsSelected()) {
            LogWD.writeMsg(this, 512, "开始备份此相册: " + indexFileNode.getmFileName());
            PhoneBackupTransferInstanse.getInstance().satrtBackupUppload(this, true, mSpUtils, indexFileNode, mBackupDir);
        } else {
            // Unselected albums are skipped by recursion, one call per skipped album; with A and B
            // unselected and C selected, starting at 0 the index goes to 1, then 2, and C is
            // uploaded.
            mBackUpIndex++;
            albumUpload(mBackUpIndex);
        }
    }

    /**
     * 取消备份
     */
    public void CacelBackup() {
        // Setting the flag first makes the albumUpload call that albumBackupFinish makes end the
        // loop instead of starting another album.
        mIsCancel = true;
        PhoneBackupTransferInstanse.getInstance().cancelBackup();
        // 发消息跳转
        mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
        mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
    }

    /**
     * 指定相册备份完毕
     *
     * @param successfulNum
     * @param errorNum
     * @param isCancel
     * @param errorTasks
     */
    @Override
    public void albumBackupFinish(int successfulNum, int errorNum, boolean isCancel, LinkedList<CopyTaskInfoBean> errorTasks) {
        LogWD.writeMsg(this, 512, "当前相册备份完成");
        // With no pending albums there is nothing to advance, so the callback is dropped.
        if (mNoBackList == null || mNoBackList.size() == 0) {
            return;
        }
        // This treats the finished album as the one at mBackUpIndex. It is removed only when
        // successes plus errors equal the size of its getmNoBackupList. Otherwise it stays at
        // mBackUpIndex and the next call starts the same album again.
        FileNode fileNode = mNoBackList.get(mBackUpIndex);
        List<FileNode> noBackupList = fileNode.getmNoBackupList();
        // An album with 10 pending files that reports 7 successes and 3 errors is removed, and the
        // next album moves into mBackUpIndex; 7 and 2 keep it in place.
        if (noBackupList.size() == (successfulNum + errorNum)) {
            mNoBackList.remove(mBackUpIndex);
        }
        // This continues from mBackUpIndex. It relies on the finished album being taken out of
        // the list, so the next album moves into its place.
        albumUpload(mBackUpIndex);
    }

    /**
     * 设置磁盘空间不足
     */
    @Override
    public void disketteCapacity() {
        // Disk-full handling goes through mHandler, so the dialog and the cancel run on the
        // handler's thread.
        acceptDisketteCapacityHandler();
    }

    /**
     * 准备开始备份
     *
     * @param albumIsExist 当前相册是否已经存在
     * @param fileNode
     */
    @Override
    public void backupUploadBegin(boolean albumIsExist, FileNode fileNode) {
        // Holding this view's monitor keeps two begin callbacks from changing mAlbumList at the
        // same time.
        synchronized (this) {
            acceptUploadBeginHandler(albumIsExist, fileNode);
        }
    }

    /**
     * 开始更新上传进度
     *
     * @param backupSize            已备份数量
     * @param totalSize             当前需要备份总数
     * @param allBackupProcess      备份进度百分比 : 已备份数量 / 总数
     * @param singleFileFrocess     单文件进度百分比
     * @param fileNode              当前相册文件节点
     */
    @Override
    public void updataBackupProcess(final int backupSize, final int totalSize, final int allBackupProcess, final int singleFileFrocess, final FileNode fileNode) {
        // Needs mContext to be an Activity; runOnUiThread runs the work at once on the UI thread
        // or posts it there, because getViewByPosition reads the grid's children.
        if (mAlbumListAdapter == null) {
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                acceptBackupProcessHandler(backupSize, totalSize, allBackupProcess, singleFileFrocess, fileNode);
            }
        });
    }

    /**
     * 设置磁盘空间不足
     */
    private void acceptDisketteCapacityHandler() {
        // 提示磁盘空间不足
        mHandler.sendEmptyMessage(UPLOAD_DISK_SPACE_NOT_ENOUGH);
    }

    /**
     * 准备开始备份
     *
     * @param albumIsExist 当前相册是否已经存在
     * @param fileNode
     */
    private void acceptUploadBeginHandler(boolean albumIsExist, FileNode fileNode) {
        // Albums are matched by name; an existing one moves to the head, so grid position 0, which
        // acceptBackupProcessHandler uses for progress, is the album being backed up.
        if (albumIsExist) { // 当前相册已经存在
            // 将该相册从 AlbumList 中删除，再添加至最上
            for (int i = 0; i < mAlbumList.size(); i++) {
                FileNode indexFileNode = mAlbumList.get(i);
                if (indexFileNode.getmFileName().equals(fileNode.getmFileName())) {
                    // Breaking right after the move stops the loop over the list it has just
                    // changed.
                    mAlbumList.remove(indexFileNode);
                    mAlbumList.addFirst(indexFileNode);
                    break;
                }
            }
        } else {
            // A new album is inserted at the head and a refresh is posted; the move branch posts
            // no refresh of its own.
            mAlbumList.addFirst(fileNode);
            mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
        }
    }

    /**
     * 开始更新上传进度
     *
     * @param backupSize        已备份数量
     * @param totalSize         当前备份需要备份总数
     * @param allBackupProcess  备份进度百分比 : 已备份数量 / 总数
     * @param singleFileFrocess 单文件进度百分比
     */
    private void acceptBackupProcessHandler(int backupSize, int totalSize, int allBackupProcess, int singleFileFrocess, FileNode fileNode) {
        // Position 0 holds the album that acceptUploadBeginHandler last moved or added to the
        // head.
        View animView = getViewByPosition(0, mGridView);
        BackupUploadProcessBean backupUploadProcessBean = new BackupUploadProcessBean();
        backupUploadProcessBean.setItemView(animView);
        backupUploadProcessBean.setBackupSize(backupSize);
        backupUploadProcessBean.setTotalSize(totalSize);
        backupUploadProcessBean.setAllBackupProcess(allBackupProcess);
        // A per-file percentage of zero is replaced by a random value from 0 to 100 inclusive
        // before it is shown.
        if (singleFileFrocess == 0) {
            singleFileFrocess = new Random().nextInt(101);
        }
        backupUploadProcessBean.setSingleFileFrocess(singleFileFrocess);
        backupUploadProcessBean.setFileNode(fileNode);
        // Sent through mHandler, so the adapter update runs in order with the other UI messages.
        Message msg = Message.obtain();
        msg.what = UPDATA_UPLOAD_PROCESS;
        msg.obj = backupUploadProcessBean;
        mHandler.sendMessage(msg);
    }

    /**
     * 让图标轮转
     *
     * @param view
     */
    public void startAnimation(View view) {
        // One full turn about the view's center every 2000 ms at constant speed, repeated until
        // clearAnimation is called.
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        // 无限重复，直到清除动画
        animation.setRepeatCount(Animation.INFINITE);
        if (view != null) {
            // The icon is made visible before it spins; clearAnimation hides it again.
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }
    }

    /**
     * 停止轮转
     *
     * @param view
     */
    public void clearAnimation(View view) {
        if (view != null) {
            // Stops the spin and hides the view; a null view is ignored.
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Handler
     */
    private Handler mHandler = new Handler() {
        // Tied to the Looper of the thread that built the view; the switch checks literal codes
        // such as 2200, 51, 52, 61, 73 and 74 alongside the named constants.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Redraws the backed-up grid, the empty view and the delete bar together.
                case UPDATA_ADAPTER_TO_REFLASH:   // 数据刷新
                    if (mAlbumListAdapter != null) {
                        mAlbumListAdapter.notifyDataSetChanged();
                    }
                    emptyViewHideOrVisibility();
                    initDeleteView();
                    break;
                case UPDATA_UPLOAD_PROCESS:
                    // Progress beans are applied only while mIsBackupAlbum is true, so updates
                    // that arrive after a cancel are dropped.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    if (mAlbumListAdapter != null) {
                        initDeleteView();
                        if (mIsBackupAlbum) {
                            BackupUploadProcessBean backupUploadProcessBean = (BackupUploadProcessBean) msg.obj;
                            mAlbumListAdapter.showBackupInfoPage(backupUploadProcessBean.getItemView(), backupUploadProcessBean);
                        }
                    }
                    emptyViewHideOrVisibility();
                    break;
                case 2200:
                    // An arg1 of 999 skips deletion; any other value deletes the local photos.
                    if (msg.arg1 != 999) {
                        deleteLocalPhoto();
                    }
                    break;
                case ALBUM_BACKUP_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // Clearing the static flag re-enables taps and long presses, and the backup
                    // button is hidden whether the backup finished or was cancelled.
                    mIsBackupAlbum = false;
                    clearAnimation(mBackupIcon);
                    mBackupAction.setText(Strings.getString(R.string.ALbum_Backup_Now, mContext));
                    mBackupAction.setVisibility(View.GONE);
                    break;
                case CHPOOSE_ALBUM_FINISH:
                    // The root-directory lookup is skipped when the host Activity is finishing or
                    // destroyed.
                    if (((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    // This view is the delegate, so acceptRootDirFinish continues the flow.
                    mAcceptRootDir = new AcceptRootDir(AlbumListShowView.this);
                    mAcceptRootDir.acceptRootDir();
                    break;
                case ACCEPT_SELECT_ALBUM_FINISH:
                    // obj is unboxed from a Boolean; only a count of zero or of all pending albums
                    // changes the select-all label, so 2 of 5 leaves it as it is.
                    boolean isSelectBackup = (boolean) msg.obj;
                    mBackupAction.setEnabled(isSelectBackup);
                    int currentNum = msg.arg1;
                    mSelectCruuent.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "(" + currentNum + ")");
                    if (currentNum == 0) {
                        isSelectAll = true;
                        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
                    } else if (currentNum == mNoBackList.size()) {
                        isSelectAll = false;
                        mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, mContext));
                    }
                    break;
                case UPLOAD_DISK_SPACE_NOT_ENOUGH:
                    //提示备份空间不足
                    GeneralDialog backupDiskSpaceDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.Transfer_File_Disk_Space_Not_Enough);
                    backupDiskSpaceDialog.show();
                    mIsCancel = true;
                    PhoneBackupTransferInstanse.getInstance().cancelBackup();
                    // 发消息跳转
                    mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
                    mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
                    break;
                case 52:        // 选择备份存储位置
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    List<StorageCardInfoBean> mStorageCardInfoBeanList = (List<StorageCardInfoBean>) msg.obj;
                    showChooseBackupDirDialog(mStorageCardInfoBeanList);
                    break;
                case 51:        // 上次的备份目录存在，开始备份
                    startBackupAction();
                    break;
                case 61:        // 开始备份: the phone's folder is found (or made) on the disk just chosen first
                    // The handler reports back through mHandler; the
                    // ACCEPT_DEVICE_ALBUM_LIST_FINISH case reads the backup root from it.
                    mAlbumDataHandler = new PhoneBackupDeviceAlbumDataHandler(mContext, mHandler);
                    mAlbumDataHandler.startAcceptAlbumData();
                    break;
                case PhoneBackupDeviceAlbumDataHandler.ACCEPT_DEVICE_ALBUM_LIST_FINISH:
                    // This root replaces the one given to the constructor for the upload and for
                    // later album paths.
                    mBackupDir = mAlbumDataHandler.getmBackupDir();
                    startBackupAction();
                    break;
                case 73:        // 允许删除的内存大小
                    String sizeStr = (String) msg.obj;
                    // Fills the freeable-size value next to the delete label.
                    mDeleteSizeVaue.setText(sizeStr);
                    break;
                case 74:        // 本地照片删除完毕
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // After deletion the bar is rebuilt from the current backed-up data.
                    UtilTools.showResultToast(mContext, true);
                    initDeleteView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 相册选择 Adapter 的事件监听
     */
    ChooseCameraGridAdapter.ItemClickListener itemClickListener = new ChooseCameraGridAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // A tap flips the album's flag, redraws only that cell and recounts on a worker thread
            // to update the button and labels.
            FileNode fileNode = mNoBackList.get(position);
            if (fileNode.ismFileIsSelected()) {
                fileNode.setmFileIsSelected(false);
            } else {
                fileNode.setmFileIsSelected(true);
            }
            mCameraGridAdapter.notifyItemChanged(position);
            reflashSelectBottom();
        }
    };

    /**
     * 删除本地照片
     */
    private void deleteLocalPhoto() {
        // The progress dialog stays until case 74 hides it.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        PhoneBackupDataInstance.getInstance().deleteHasBackupData(mHandler);
    }

    /**
     * 改变语言种类时的资源更新
     */
    public void changeLanguage() {
        mInstructionsTextView.setText(Strings.getString(R.string.Backup_Setting_Lable_Select_BackupCamera, mContext));
        // 统一待备份相册的大小
        mAlbumDataSizeTitle.setText(Strings.getString(R.string.Phone_Backup_Need_Backup_Size, mContext));
        mBackupAction.setText(Strings.getString(R.string.ALbum_Backup_Now, mContext));
        List<FileNode> noBackupData = PhoneBackupDataInstance.getInstance().getmNoBackupData();
        int size = 0;
        // A single pending item shows as (0), and any other count shows in full, so 3 items show
        // (3).
        if (noBackupData.size() == 1) {
            size = 0;
        } else {
            size = noBackupData.size();
        }
        mAlbumDataSize.setText("(" + size + ")");
        mDeleteSize.setText(Strings.getString(R.string.Phone_Backup_Release_Size_Lable, mContext));
        List<FileNode> hasBackupData = PhoneBackupDataInstance.getInstance().getmHasBackupData();
        // Requests the freeable size again with mHandler passed in, along with relabelling the
        // count.
        PhoneBackupDataInstance.getInstance().getmHasBackupDataSize(mHandler);
        mDeleteNumber.setText(Strings.getString(R.string.Phone_Backup_Release_Size_Lable, mContext) + "(" + hasBackupData.size() + ")");
        // Restores the label from isSelectAll; reflashSelectBottom then resets it from the real
        // count when none or all are selected.
        if (isSelectAll) {
            mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
        } else {
            mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, mContext));
        }
        reflashSelectBottom();
    }

    /**
     * 没有待备份信息时的页面处理
     */
    public void hideTopAndShowAlbumView() {
        // Hides both bars, the backup button and the chooser, leaving only the backed-up grid or
        // the empty view.
        mTopRl.setVisibility(View.GONE);
        mDeleteRl.setVisibility(View.GONE);
        emptyViewHideOrVisibility();
        mBackupAction.setVisibility(View.GONE);
        mChooseCamera.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
    }

    /**
     * 空数据时页面的设置
     */
    private void emptyViewHideOrVisibility() {
        // The empty view appears only when both lists are missing or empty; an entry in either
        // hides it.
        if ((mNoBackList != null && mNoBackList.size() != 0) || (mAlbumList != null && mAlbumList.size() != 0)) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取当前备份的根目录
     *
     * @return
     */
    public String getmBackupDir() {
        // The root last set by the constructor or by the album-data lookup.
        return mBackupDir;
    }

    /**
     * 设置默认的存储位置 : 完成后进行
     *
     * @param isSuccessful
     */
    @Override
    public void acceptRootDirFinish(boolean isSuccessful) {
        // If the saved default backup path still exists, message 51 starts the backup; otherwise
        // the storage choices go to message 52, which shows a dialog to pick one.
        SpUtils spUtils = new SpUtils(mContext);
        String defaultBackPath = spUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
        boolean isExist = mAcceptRootDir.checkLastBackDirExist(defaultBackPath);
        if (!isExist) {
            List<StorageCardInfoBean> mStorageCardInfoBeanList = mAcceptRootDir.converDirList();
            Message message = Message.obtain();
            message.what = 52;
            message.obj = mStorageCardInfoBeanList;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(51);
        }
    }

    /**
     * 备份弹出框的 Dialog
     *
     * @param mStorageCardInfoBeanList
     */
    private void showChooseBackupDirDialog(List<StorageCardInfoBean> mStorageCardInfoBeanList) {
        // The dialog gets mHandler and cannot be dismissed by touching outside it.
        ChooseBackupDirDialog axeDilog = new ChooseBackupDirDialog(mContext, mStorageCardInfoBeanList, mHandler);
        axeDilog.setCanceledOnTouchOutside(false);
        axeDilog.show();
    }

}
