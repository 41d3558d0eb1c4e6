/*
 * Runs a music player screen. It takes a list of audio file nodes and a start index from
 * FileNodeOpenInstance, stores the songs in a database "all" group on a worker thread, and shows
 * name, artist, album art, seek bar and times while MusicPlayerInstance does the playback. Worker
 * threads, media callbacks, the timer, fragments and dialogs post numbered messages to
 * mAudioHandle, which runs the UI steps on the main thread. A track change goes: stop, pick index,
 * reset UI, AUDIO_LOADDATAOPT, getAudioInfo on a thread, AUDIO_LOADING, build the path and
 * prepare, then onPrepared starts playback and the one-second progress timer. Static fields keep
 * play mode, shuffle table, bitmaps and tag logic across instances.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.AudioPlayListAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.PagerFragmentAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.AudioPlayUILogic;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.CurrentPlayMusicInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.RemoveMusicFromGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.fragment.AudioListFragment;
import com.valsadex.uirelated.filenodeopen.audioplay.fragment.MusicGroupListFragment;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.view.MusicVoiceDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.themecolor.view.ColorImageView;
import com.valsadex.uirelated.otherabout.view.CustomViewPager;
import com.valsadex.uirelated.otherabout.view.MarqueeText;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides its own buttons, the activity is the buffering, prepared and page-change listener and
 * the download-dialog callback, so player, pager and share dialog all report back into this one
 * instance.
 */
public class AudioPlayerActivity extends AppCompatActivity
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener,
        View.OnClickListener,
        DownLoadFileDialog.IDownloadResultDelefate,
        ViewPager.OnPageChangeListener {
    public static final int MUSIC_PLAY_PLAY_OR_POUSE = 57;
    public static final int ADD_TO_DATABASE_FINISH = 301;
    private static int total_music_num = 0;
    /**
     * Play-mode values and message codes share numbers: AUDIO_OPEROR and AUDIO_REPEAT_ONE are both
     * 1, and the bare 2 used as a mode equals AUDIO_PLAY_LIST. Modes are only compared with
     * controlplaystatus and message codes only with msg.what, so the overlap does not mix them up.
     */
    public final static int AUDIO_OPEROR = 1, AUDIO_PLAY_LIST = 2, AUDIO_REPEAT_ONE = 1,
            AUDIO_REPEAT_ALL = 3, AUDIO_REPEAT_RANDOM = 4, AUDIO_CURRENT_PLAY = 9;
    public static final int AUDIO_PREPAREINFO = 0;
    public static final int AUDIO_INITMUSICUI = 2;
    public static final int AUDIO_LOADDATAOPT = 3;
    public static final int AUDIO_LOADING = 5;
    public static final int AUDIO_UPDATE_UI = 6;
    public static final int AUDIO_UNENABLE = 7;
    public static final int AUDIO_REMOVE = 8;
    public static final int AUDIO_UPDATE_LOCAL_UI = 111;
    public static final int BUTTON_PLAY_STATUS_PLAY = 0;
    public static final int BUTTON_PLAY_STATUS_PAUSE = 1;
    public static final int MULTI_TV_IS_HIDE = 50;
    public static final int SHARE_MUSIC = 51;
    public static final int REMOVE_MUSIC = 52;
    public static final int REMOVE_MUSIC_BACK = 53;
    public static final int MUSIC_PLAY_MODEL_CHANGE = 55;
    public static final int MUSIC_PLAY_PRE = 56;
    public static final int MUSIC_PLAY_NEXT = 58;
    public static final int MUSIC_PLAY_SHARE = 59;
    /**
     * Static, so the chosen mode carries over to the next instance of this screen; setplaymodel
     * cycles it 1 → 2 → 3 → 4 → 1.
     */
    public static int controlplaystatus = AUDIO_REPEAT_ALL;
    /**
     * Set to 1 when the user pauses and 0 when playback runs; onBufferingUpdate resumes on its own
     * only while this is 0.
     */
    public static int pause_button_press;
    public static Bitmap mAblumbit = null;
    public static Bitmap mTempAblumit = null;
    public static AudioPlayUILogic mApuLogic;
    public static String mDeviceSn = "";
    /**
     * Only read and cleared in this class; while it is 1 and the user has not paused, a buffering
     * update that covers the played position calls play() and clears it.
     */
    public static int need_resume_play = 0;
    /**
     * Shuffle table: the indexes 0 to total_music_num - 1 in random order, walked by
     * random_table_pos in random mode.
     */
    private static ArrayList<Integer> audio_random_list = new ArrayList<>();
    /**
     * Copied from FileNodeOpenInstance in acceptPlayData; decides between local decoding and
     * remote device reading of paths, tags and thumbnails.
     */
    private static boolean mIsLocal;
    private static int mCurrPlayIndex = 0;
    private CirclePageIndicator mCirclePageIndicator;
    protected ImageView mBack, mMultiSelect;
    private CustomViewPager mViewPager;
    protected TextView mTitle, mSelectAll;
    private ImageView mViewAlbum = null;
    private MusicVoiceDialog mVoiceDialog;
    private SeekBar mSekbarTime = null;
    private TextView mTvTimeUsed = null, mTvTimeAll = null;
    private MarqueeText mTvMusicName = null, mTvMusicArt = null;
    private ColorImageView mBtnPlayMode = null, mBtnPlayPre = null, mBtnPlayOrStop = null, mBtnPlayNext = null;
    private RelativeLayout mMusicControl = null;
    private boolean mIsLoadFinish = false;
    /**
     * True when the user (or a caller passing a Boolean in msg.obj) asked for the skip; in
     * repeat-one mode only non-manual advances replay the same song, and each real move resets it
     * to false.
     */
    private boolean mIsManualOpt = false;
    public List<FileNode> mFileNodes;
    private boolean press_previous = false;
    /**
     * When false, the next AUDIO_UNENABLE pauses the freshly prepared song instead of showing it
     * as playing, and the flag goes back to true.
     */
    private boolean isNeedPlay = true;
    /**
     * Current position in audio_random_list; wraps to 0 when it reaches total_music_num.
     */
    private int random_table_pos = 0;
    /**
     * Set once the song list has been read into the player; until then tapping the album image
     * only shows a loading toast.
     */
    private boolean isLoadFinish = false;
    private boolean isManualOpt = false;
    private AudioListFragment mAudioListFragment;
    private MusicGroupListFragment mMusicGroupListFragment;
    private AudioPlayListAdapter mAudioPlayListAdapter;
    /**
     * Handler of the song list fragment; if setUiHandler was not called, each sender takes it from
     * mAudioListFragment before its first use.
     */
    private Handler mUiHandler;
    private RemoveMusicFromGroupDialog mRemoveMusicFromGroupDialog;
    private DownLoadFileDialog mDownLoadFileDialog;
    private Timer mTimer;
    /**
     * Created while the activity is built on the main thread, so every message posted from the
     * loading threads, timer or player callbacks is handled on the UI thread.
     */
    private final Handler mAudioHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Skip back: msg.obj may carry a Boolean marking the skip as manual; with an empty
                // play list nothing happens.
                case MUSIC_PLAY_PRE:
                    if (MusicPlayerInstance.getInstance().getData().size() != 0) {
                        press_previous = true;
                        if (null != msg.obj) {
                            mIsManualOpt = (boolean) msg.obj;
                        }
                        auto_previous_play();
                    }
                    break;
                case MUSIC_PLAY_PLAY_OR_POUSE:
                    playpause();
                    break;
                case MUSIC_PLAY_NEXT:
                    if (null != msg.obj) {
                        mIsManualOpt = (boolean) msg.obj;
                    }
                    playNext();
                    break;

                case MUSIC_PLAY_MODEL_CHANGE:
                    setplaymodel();
                    break;

                // The local path arrives in the bundle under "playPath", as put there by
                // loadLocalInfo.
                case AUDIO_UPDATE_LOCAL_UI:
                    Bundle bundle = msg.getData();
                    String path = bundle.getString("playPath");
                    handlerForAudioUpdataLocalUI(path);
                    break;
                case AUDIO_INITMUSICUI:
                    setPlayBtnRes();
                    initMusicInfoShow();
                    break;
                // Every track change ends by posting this: the play button is synced to the player
                // state, then the song's info is read on a worker thread.
                case AUDIO_LOADDATAOPT:
                    setPlayBtnRes();
                    loadDataOperation();
                    break;
                // Posted by getAudioInfo from its worker thread; building the path and preparing
                // the player run here on the main thread.
                case AUDIO_LOADING:
                    handlerForAudioLoading();
                    break;
                // The song's tag has been read (AudioPlayUILogic): its details are shown again.
                case AUDIO_UPDATE_UI:
                    loadShowInfo();
                    break;
                case AUDIO_PREPAREINFO:
                    handlerForAudioPrepareInfo();
                    break;
                case AUDIO_UNENABLE:
                    handlerForAudioUnable();
                    break;
                // Posted after a song completes; press_previous decides whether the automatic move
                // goes backward or forward.
                case AUDIO_OPEROR:
                    handlerForAudioProOrNext();
                    break;
                // Jump to the index in arg1; with isDelete false auto_current_play keeps that
                // index and only reloads.
                case AUDIO_CURRENT_PLAY:
                    MusicPlayerInstance.getInstance().setCurIndex(msg.arg1);
                    auto_current_play(false);
                    break;
                // Only a true obj resets the edit icon; false leaves the top bar as it is.
                case MULTI_TV_IS_HIDE:
                    boolean isClick = (boolean) msg.obj;
                    if (isClick) {

                        mMultiSelect.setImageResource(R.drawable.ic_join_edit_mode);

                    }
                    break;
                case SHARE_MUSIC:
                    FileNode fileNode = (FileNode) msg.obj;
                    share(fileNode);
                    break;
                case REMOVE_MUSIC:
                    SongsInfo songsInfo = (SongsInfo) msg.obj;
                    removeMusicFromGroup(songsInfo);
                    break;
                // The removal dialog reports back here: a success toast, the dialog is closed and
                // the play list is rebuilt from the group left in obj.
                case REMOVE_MUSIC_BACK:
                    UtilTools.showResultToast(AudioPlayerActivity.this, true);
                    mRemoveMusicFromGroupDialog.dismiss();
                    MusicGroupInfo musicGroupInfo = (MusicGroupInfo) msg.obj;
                    removeMusicBackUpdata(musicGroupInfo);
                    break;
                case 100:
                    multiMusicSelect();
                    break;
                // Song list read from the database: the player's list is rebuilt from it, the
                // current song is found by name, and the shuffle table is rebuilt for the new
                // size. Example: songs [A, B, C] while B plays gives index 1; if no name matches,
                // index 0 is used; if names repeat, the last match wins.
                case ADD_TO_DATABASE_FINISH:
                    isLoadFinish = true;
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    List<SongsInfo> songsInfos = (List<SongsInfo>) msg.obj;
                    List<FileNode> data = new ArrayList<>();
                    String curMusicName = MusicPlayerInstance.getInstance().getCurMusicName();
                    if (null != mAudioPlayListAdapter) {
                        mAudioPlayListAdapter.setCurPlaySong(curMusicName);
                    }
                    int curIndex = 0;
                    audio_random_list.clear();
                    total_music_num = songsInfos.size();
                    // Each index goes into the shuffle table in order and is shuffled after the
                    // loop, so the table is a permutation of 0..size-1.
                    for (int i = 0; i < songsInfos.size(); i++) {
                        audio_random_list.add(i);
                        SongsInfo songsInfo1 = songsInfos.get(i);
                        data.add(songsInfo1.getFileNode());
                        if (songsInfo1.getSongName().equals(curMusicName)) {
                            curIndex = i;
                        }
                    }
                    Collections.shuffle(audio_random_list);
                    MusicPlayerInstance.getInstance().setData(data);
                    MusicPlayerInstance.getInstance().setCurIndex(curIndex);
                    mAudioListFragment.updataSongList(songsInfos);
                    break;
            }
        }
    };

    /**
     * On completion the player is marked prepared and stopped. In mode 2 the screen closes once
     * the player reports the end of the list; otherwise AUDIO_OPEROR moves to the next or previous
     * song.
     */
    MediaPlayer.OnCompletionListener comnpletaction = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer arg0) {
            LogWD.writeMsg(this, 4, "comnpletaction onCompletion()");
            try {
                MusicPlayerInstance.getInstance().setPrepared(true);
                if (controlplaystatus == 2) {
                    if (MusicPlayerInstance.getInstance().isEnd()) {
                        stop();
                        finish();
                    } else {
                        stop();
                        mAudioHandle.sendEmptyMessage(AUDIO_OPEROR);
                    }
                } else {
                    stop();
                    mAudioHandle.sendEmptyMessage(AUDIO_OPEROR);
                }
            } catch (Exception e) {
                LogWD.writeMsg(e);
            }
        }
    };
    /**
     * Returning false lets MediaPlayer go on to call the completion listener, so an error leads
     * into the same advance path as a finished song, with prepared set to false first.
     */
    MediaPlayer.OnErrorListener erroraction = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int arg1, int arg2) {
            LogWD.writeMsg(this, 4, "erroraction onError() arg1 = " + arg1 + " arg2 = " + arg2);
            MusicPlayerInstance.getInstance().setPrepared(false);
            return false;
        }
    };
    /**
     * Listens for the "DEVICE_OFFLINE_NOTIFY" broadcast: playback stops and the screen closes,
     * since the songs live on the device.
     */
    private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DEVICE_OFFLINE_NOTIFY")) {
                MusicPlayerInstance.getInstance().stopMusic();
                AudioPlayerActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // Order matters: initView finds the widgets and fragments that initMusicInfoShow and
        // initData write to, and initData needs mTitle and the fragment for its first list
        // message.
        initView();
        initMusicInfoShow();
        initData();
        initListener();
        // 注册广播
        registReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is removed, and the timer is cancelled so
        // SeekTimerTask stops posting to this handler.
        unregisterReceiver(deviceStatusReceiver);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled keys return true to consume the event; other keys go to the default handling.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: // 音量加
                showVoice();
                // The dialog is checked again after showVoice, and each key press moves the volume
                // one step through it.
                if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
                    mVoiceDialog.addVoice();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN: // 音量减
                showVoice();
                if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
                    mVoiceDialog.subVoice();
                }
                break;
            case KeyEvent.KEYCODE_BACK: // 返回键
                // Back first leaves edit mode; only outside edit mode does it close the screen.
                boolean isEdit = AudioListFragment.getIsEdit();
                if (isEdit) {
                    cancelEditModel();
                } else {
                    finish();
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    //显示音量
    private void showVoice() {
        LogWD.writeMsg(this, 4, "showVoice()");
        // One dialog is kept and reused; showing it twice is skipped.
        if (mVoiceDialog == null) {
            mVoiceDialog = new MusicVoiceDialog(this);
        }
        if (!mVoiceDialog.isShowing()) {
            mVoiceDialog.show();
        }
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mSelectAll = (TextView) findViewById(R.id.app_topbar_left_text);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, this));
        mMultiSelect = (ImageView) findViewById(R.id.app_topbar_right_image);
        mMultiSelect.setVisibility(View.VISIBLE);
        mMultiSelect.setImageResource(R.drawable.ic_join_edit_mode);
        mViewPager = (CustomViewPager) findViewById(R.id.vp_musicplayer);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        mViewAlbum = (ImageView) findViewById(R.id.playing_music_photo);
        mSekbarTime = (SeekBar) findViewById(R.id.musicplayer_seekbar);
        mTvTimeUsed = (TextView) findViewById(R.id.time_used_tx);
        mTvTimeAll = (TextView) findViewById(R.id.all_time_tx);
        mTvMusicName = (MarqueeText) findViewById(R.id.tv_controlbar_songname);
        mTvMusicArt = (MarqueeText) findViewById(R.id.tv_controlbar_singer);
        mBtnPlayMode = (ColorImageView) findViewById(R.id.musicplayer_loop_bt);
        mBtnPlayPre = (ColorImageView) findViewById(R.id.musicplayer_pre_bt);
        mBtnPlayOrStop = (ColorImageView) findViewById(R.id.musicplayer_stop_or_start_bt);
        mBtnPlayNext = (ColorImageView) findViewById(R.id.musicplayer_next_bt);
        mMusicControl = (RelativeLayout) findViewById(R.id.handler_music_layout);
        initViewPager();
    }

    /**
     * Puts the screen into the "no song yet" state: zero times, empty labels, seek bar disabled,
     * buttons disabled. A background is drawn from MUSIC_PLAY_BG with nextInt(5), i.e. entries 0
     * to 4, and becomes both the shown and the list bitmap.
     */
    private void initMusicInfoShow() {
        LogWD.writeMsg(this, 4, "initMusicInfoShow()");
        imageProBarShow(false);
        mTvTimeAll.setText("00:00");
        mTvTimeAll.setTextColor(Color.BLACK);
        mTvTimeUsed.setText("00:00");
        mTvTimeUsed.setTextColor(Color.BLACK);
        mTvMusicName.setText("");
        mTvMusicName.setTextColor(Color.BLACK);
        mTvMusicArt.setText("");
        mTvMusicArt.setTextColor(Color.BLACK);

        mSekbarTime.setProgress(0);
        mSekbarTime.setEnabled(false);
        int randomIndex = new Random().nextInt(5);
        InputStream inputStream = getResources().openRawResource(Constant.MUSIC_PLAY_BG[randomIndex]);
        mAblumbit = BitmapFactory.decodeStream(inputStream);
        mViewAlbum.setImageBitmap(mAblumbit);
        mTempAblumit = mAblumbit;
        // Only remote playback keeps the thumbnail in MusicDatarTempSave at this point; local
        // songs store theirs once getBitmap has read the file.
        if (!mIsLocal) {
            MusicDatarTempSave.getInstance().setmThumb(mAblumbit);
        }
        AudioPlayUILogic.isContinueDown = false;
        btnEnable(false);
    }

    /**
     * true shows the album image and leaves the seek bar as it is; false shows the seek bar and
     * hides the image.
     */
    private void imageProBarShow(boolean flag) {
        LogWD.writeMsg(this, 4, "imageProBarShow() flag = " + flag);
        if (flag) {
            mViewAlbum.setVisibility(View.VISIBLE);
        } else {
            mSekbarTime.setVisibility(View.VISIBLE);
            mViewAlbum.setVisibility(View.GONE);
        }
    }

    private void btnEnable(boolean flag) {
        LogWD.writeMsg(this, 4, "btnEnable() flag = " + flag);
        mBtnPlayNext.setEnabled(flag);
        mBtnPlayPre.setEnabled(flag);
        mBtnPlayOrStop.setEnabled(flag);
    }

    private void initData() {
        // Device type 1 takes the serial from FunctionSwitch; other types ask the device command
        // API; the serial keys all database groups below.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
            mDeviceSn = FunctionSwitch.CURRENT_DEVICE_SN;
        } else {
            mDeviceSn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }
        // "MUSIC_PLAY_REFLASH" true means a new list was opened; false means coming back to a song
        // that is already loaded.
        boolean isReflash = getIntent().getExtras().getBoolean("MUSIC_PLAY_REFLASH");

        acceptPlayData();
        // A song opened from a list reads its tag for this screen's handler (message 6); a kept
        // logic is handed this screen's handler too.
        if (mApuLogic == null || isReflash) {
            mApuLogic = new AudioPlayUILogic(mAudioHandle);
        } else {
            mApuLogic.setHandler(mAudioHandle);
        }
        String allGroupName = Strings.getString(R.string.MusicPlay_AllGroup_Title, this);
        mTitle.setText(Strings.getString(R.string.MusicPlay_CurrentPlay_Title, this) + "(" + allGroupName + ")");
        // Refresh: the player gets the new list and start index, loading and playback begin, and
        // the songs go into the database with a progress dialog. Return: the playing state is
        // shown again, and the stored "all" group is read on the main thread and posted as
        // ADD_TO_DATABASE_FINISH.
        if (isReflash) {
            MusicPlayerInstance.getInstance().initMusicPlayer(133, mFileNodes, mCurrPlayIndex);
            loadDataOperation();
            initTimeProgressBar();
            initSqlData(true);
        } else {
            initTimeProgressBar();
            initMusicInfoShow();
            imageProBarShow(true);
            handlerForAudioUnable();
            loadShowInfo();
            handlerForAudioPrepareInfo();

            int allGroupType = 0;
            int groupId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(allGroupType, allGroupName, mDeviceSn);
            List<SongsInfo> allSongsList = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(mDeviceSn, groupId);
            Message msg = Message.obtain();
            msg.what = ADD_TO_DATABASE_FINISH;
            msg.obj = allSongsList;
            mAudioHandle.sendMessage(msg);
        }
    }

    //初始化数据库中的数据  默认传入true
    private void initSqlData(boolean isUpdata) {
        LogWD.writeMsg(this, 4, "initSqlData() isUpdata = " + isUpdata);
        if (isUpdata) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        }
        new Thread() {
            public void run() {
                int allGroupType = 0;
                String groupNameAll = Strings.getString(R.string.MusicPlay_AllGroup_Title, AudioPlayerActivity.this);
                //添加全部分组到数据库
                DataBaseManager.getInstance().getmMusicSQLManager().addGroupList(allGroupType, groupNameAll, mDeviceSn);
                if (mFileNodes != null && mFileNodes.size() != 0) {
                    for (int i = 0; i < mFileNodes.size(); i++) {
                        FileNode fileNode = mFileNodes.get(i);
                        // Only nodes whose type marker is 3 are written; others in the opened list
                        // are skipped.
                        if (fileNode.getmFileTypeMarked() == 3) {
                            String songName = fileNode.getmFileName();
                            String songPath = UtilTools.getUTF8CodeInfoFromURL(fileNode.getmFilePath());
                            //添加歌曲到数据库
                            DataBaseManager.getInstance().getmMusicSQLManager().add2SongList(songName, songPath, mDeviceSn, fileNode);
                            // The stored song is looked up again by name to get its id before
                            // linking it to the "all" group.
                            SongsInfo songInfo = DataBaseManager.getInstance().getmMusicSQLManager().getSongInfo(songName);
                            if (songInfo != null) {
                                //添加歌曲到分组中
                                DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songInfo.getSongId(), allGroupType, mDeviceSn, groupNameAll);
                            }
                        }
                    }
                }
                //初始化数据库后获取分组中的数据，返回给主界面
                int groupId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(allGroupType, groupNameAll, mDeviceSn);
                List<SongsInfo> allSongsList = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(mDeviceSn, groupId);
                // Group types used here: 0 for "all", 1 for "like", matching how
                // removeMusicFromGroup maps names to types.
                int loveGroupType = 1;
                String groupNameLove = Strings.getString(R.string.MusicPlay_EditMenu_Addlike, AudioPlayerActivity.this);
                //添加喜欢分组到数据库
                DataBaseManager.getInstance().getmMusicSQLManager().addGroupList(loveGroupType, groupNameLove, mDeviceSn);
                if (isUpdata) {
                    Message msg = Message.obtain();
                    msg.what = ADD_TO_DATABASE_FINISH;
                    msg.obj = allSongsList;
                    mAudioHandle.sendMessage(msg);
                }
            }
        }.start();
    }

    //获取了播放的音乐文件列表和位置
    private void acceptPlayData() {
        LogWD.writeMsg(this, 4, "acceptPlayData()");
        mIsLocal = FileNodeOpenInstance.getInstance().ismIslocal();
        // The start index and list come from the opener; they are static here and reused by
        // initData when it starts the player.
        mCurrPlayIndex = FileNodeOpenInstance.getInstance().getmOpenIndex();
        LogWD.writeMsg(this, 4, "acceptPlayData() isLocal = " + mIsLocal + " mCurrPlayIndex = " + mCurrPlayIndex);
        mFileNodes = FileNodeOpenInstance.getInstance().getmAudioFileList();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mBtnPlayMode.setOnClickListener(this);
        mBtnPlayPre.setOnClickListener(this);
        mBtnPlayOrStop.setOnClickListener(this);
        mBtnPlayNext.setOnClickListener(this);
        mViewAlbum.setOnClickListener(this);

        mMultiSelect.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                boolean isEdit = AudioListFragment.getIsEdit();
                if (isEdit) {
                    cancelEditModel();
                } else {
                    finish();
                }
                break;
            case R.id.app_topbar_left_text:
                selectMusicAll();
                break;
            case R.id.app_topbar_right_image:
                boolean edit = AudioListFragment.getIsEdit();
                if (edit) {
                    cancelEditModel();
                } else {
                    multiMusicSelect();
                }
                break;
            case R.id.playing_music_photo:
                if (!isLoadFinish) {
                    UtilTools.showToast(this, Strings.getString(R.string.App_CenterProgress_Loading, this));
                    break;
                }
                FileNode curFileNode = MusicPlayerInstance.getInstance().getCurFileNode();
                List<FileNode> data = MusicPlayerInstance.getInstance().getData();
                // The detail screen opens only with a non-empty list and a current song that has a
                // name; it gets this handler through MusicDatarTempSave to send control messages
                // back.
                if (data != null && data.size() > 0 && null != curFileNode && !TextUtils.isEmpty(curFileNode.getmFileName())) {
                    Intent intent = new Intent(this, MusicDetailPlayActicity.class);
                    MusicDatarTempSave.getInstance().setmAudioHandle(mAudioHandle);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.silde_bottom_out);
                }
                break;
            case R.id.musicplayer_loop_bt:
                setplaymodel();
                break;
            case R.id.musicplayer_pre_bt:
                // Same as MUSIC_PLAY_PRE, but always counted as a manual skip.
                if (MusicPlayerInstance.getInstance().getData().size() != 0) {
                    press_previous = true;
                    mIsManualOpt = true;
                    auto_previous_play();
                }
                break;
            case R.id.musicplayer_stop_or_start_bt:
                playpause();
                break;
            case R.id.musicplayer_next_bt:
                mIsManualOpt = true;
                playNext();
                break;
        }
    }

    /**
     * Only acts once the player is set up. The old timer is cancelled first so a single
     * SeekTimerTask ticks once per second (1000 ms, first run at once).
     */
    public void initTimeProgressBar() {
        LogWD.writeMsg(this, 4, "initTimeProgressBar()");
        if (MusicPlayerInstance.getInstance().isInitPlayer()) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            // When there is no table, one is built from the player's data size and shuffled;
            // otherwise only the button shows the playing image.
            if (audio_random_list == null) {
                mTimer.schedule(new SeekTimerTask(), 0, 1000);

                total_music_num = 0;
                audio_random_list = new ArrayList<>();

                for (int i = 0; i < MusicPlayerInstance.getInstance().getDataSize(); i++) {
                    audio_random_list.add(i);
                    total_music_num++;
                }

                Collections.shuffle(audio_random_list);
            } else {
                mBtnPlayOrStop.setImageResource(R.drawable.draw_player_pause_bt_new);
                mTimer.schedule(new SeekTimerTask(), 0, 1000);
            }

        }
    }

    /**
     * getAudioInfo runs on a new thread; it returns its work to the UI only through messages to
     * mAudioHandle.
     */
    protected void loadDataOperation() {
        LogWD.writeMsg(this, 4, "loadDataOperation()");
        Thread t = new Thread() {
            public void run() {
                getAudioInfo(MusicPlayerInstance.getInstance().getCurIndex());
            }
        };
        t.start();
    }

    private void getAudioInfo(int index) {
        LogWD.writeMsg(this, 4, "getAudioInfo() index = " + index);
        // Nothing is loaded when the player has no data or the index is past the data size.
        if (!MusicPlayerInstance.getInstance().isNotData()
                && index <= MusicPlayerInstance.getInstance().getDataSize()) {
            // AUDIO_LOADING is posted before the tag is read, so preparing playback on the main
            // thread runs alongside the tag work here.
            mAudioHandle.sendEmptyMessage(AUDIO_LOADING);
            String mPlayPath = MusicPlayerInstance.getInstance().getCurPath();
            LogWD.writeMsg(this, 4, "getAudioInfo() mPlayPath = " + mPlayPath);
            if (!mIsLocal) {
                // Remote paths pass through strSpaceConversionTo20 before the tag logic downloads
                // the song's info; local paths are read from the file.
                mApuLogic.setPlayingMuiscPath(UtilTools.strSpaceConversionTo20(mPlayPath));
                mApuLogic.downloadMuiscInfo(UtilTools.strSpaceConversionTo20(mPlayPath), false);
            } else {
                loadLocalInfo(mPlayPath);
            }
        }
    }

    //读取本地内容
    private void loadLocalInfo(String path) {
        LogWD.writeMsg(this, 4, "loadLocalInfo() path = " + path);
        mApuLogic.setPlayingMuiscPath(path);
        mApuLogic.loadLocalMusicInfo(path);
        // The result is handed to the main thread because loadLocalInfo runs on the loading thread
        // and the views must be changed on the UI thread.
        Message msg = mAudioHandle.obtainMessage();
        msg.what = AUDIO_UPDATE_LOCAL_UI;
        msg.getData().putString("playPath", path);
        msg.sendToTarget();
    }

    //获取播放路径
    private void getPlayPath() {
        LogWD.writeMsg(this, 4, "getPlayPath()");
        if (!MusicPlayerInstance.getInstance().isNotData()) {
            String audioPath = null;
            if (mIsLocal) {
                audioPath = UtilTools.getInfoUTF8toStr(MusicPlayerInstance.getInstance().getCurPath());
            } else {

                String devIp = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
                int devPort = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
                audioPath = "http://" + devIp + ":" + devPort
                        + UtilTools.getInfoUTF8toStr(MusicPlayerInstance.getInstance().getCurDevPath());
            }
            LogWD.writeMsg(this, 4, "getPlayPath() audioPath = " + audioPath);
            // A new info object is made for each song, so fields from the previous song do not
            // carry over into the new one.
            mApuLogic.initAib();
            mApuLogic.getAib().setmFilePath(audioPath);
        }
    }

    private void updateUI() {
        LogWD.writeMsg(this, 4, "updateUI()");
        // Does nothing until getPlayPath has made an info object; remote URLs get the same space
        // conversion as the tag download.
        if (null != mApuLogic.getAib()) {
            loadShowInfo();
            String playUrl;
            if (!mIsLocal) {
                LogWD.writeMsg(this, 4, "updateUI() 设备播放处理");
                playUrl = UtilTools.strSpaceConversionTo20(mApuLogic.getAib().getmFilePath());
                LogWD.writeMsg(this, 4, "updateUI() playUrl = " + playUrl);
            } else {
                LogWD.writeMsg(this, 4, "updateUI() 本地播放处理");
                playUrl = mApuLogic.getAib().getmFilePath();
            }
            LogWD.writeMsg(this, 4, "updateUI() playUrl = " + playUrl);
            playUrl(playUrl);
        }
    }

    private void playUrl(String videoUrl) {
        LogWD.writeMsg(this, 4, "playUrl() videoUrl = " + videoUrl);
        try {
            // The prepared flag is set to match whether music is playing right now, before the new
            // source is handed over.
            if (MusicPlayerInstance.getInstance().getMusicStatus()) {
                MusicPlayerInstance.getInstance().setPrepared(true);
            } else {
                MusicPlayerInstance.getInstance().setPrepared(false);
            }
            // Listeners are bound again on each play, so callbacks reach this instance even when
            // the player outlives an earlier screen.
            MusicPlayerInstance.getInstance().setCurBufferingUpdateListener(this);
            MusicPlayerInstance.getInstance().setCurPreparedListener(this);
            MusicPlayerInstance.getInstance().setCurCompletionListener(comnpletaction);
            MusicPlayerInstance.getInstance().setCurErrorListener(erroraction);
            MusicPlayerInstance.getInstance().prepareMusic(videoUrl);
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        LogWD.writeMsg(this, 4, "onBufferingUpdate()");
        // Buffer percent is scaled to the seek bar's range. Example: max 1000 and 40% give 400 as
        // the secondary progress.
        mSekbarTime.setSecondaryProgress(mSekbarTime.getMax() * bufferingProgress / 100);
        if (pause_button_press == 0 && need_resume_play == 1) {
            int secprogress = mSekbarTime.getSecondaryProgress();
            int firstprogress = mSekbarTime.getProgress();

            // Resumes only once the buffered part reaches the played position, so playback
            // restarts with data ahead of it.
            if (firstprogress <= secprogress) {
                need_resume_play = 0;
                play();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogWD.writeMsg(this, 4, "onPrepared()");
        mAudioHandle.sendEmptyMessage(AUDIO_UNENABLE);
        mp.start();
        // The progress timer restarts for the newly prepared song.
        initTimeProgressBar();
    }

    private void handlerForAudioUnable() {
        LogWD.writeMsg(this, 4, "handlerForAudioUnable()");
        btnEnable(true);
        if (!isNeedPlay) {
            isNeedPlay = true;
            MusicPlayerInstance.getInstance().pauseMusic();
        } else {
            mBtnPlayOrStop.setImageResource(R.drawable.draw_player_pause_bt_new);
        }
        // Marking prepared here lets playpause and the timer act on the song.
        MusicPlayerInstance.getInstance().setPrepared(true);
    }

    private void handlerForAudioLoading() {
        LogWD.writeMsg(this, 4, "handlerForAudioLoading()");
        // Shows the album image, builds the play path into a new info object, then shows the info
        // and prepares the player.
        imageProBarShow(true);
        getPlayPath();
        updateUI();
    }

    private void initViewPager() {
        LogWD.writeMsg(this, 4, "initViewPager()");
        // Page 0 is the song list and page 1 the group list; setCurrentItem(0) and
        // setCurrentItem(1) elsewhere rely on this order.
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mCirclePageIndicator.setViewPager(mViewPager);

        mViewPager.setOnPageChangeListener(this);
        mAudioListFragment = new AudioListFragment();
        mMusicGroupListFragment = new MusicGroupListFragment();
        adapter.addTab(mAudioListFragment);
        adapter.addTab(mMusicGroupListFragment);
    }

    private void handlerForAudioPrepareInfo() {
        LogWD.writeMsg(this, 4, "handlerForAudioPrepareInfo()");
        if (MusicPlayerInstance.getInstance().isInitPlayer()) {

            int position = MusicPlayerInstance.getInstance().getCurPosition();
            int duration = MusicPlayerInstance.getInstance().getDuration();

            // Guards the division: with no duration yet, progress and used time stay as they are
            // and only the total is shown.
            if (duration > 0) {
                // Position is scaled to the seek bar range. Example: max 1000, position 30000 ms
                // and duration 120000 ms give 250.
                long pos = mSekbarTime.getMax() * position / duration;

                mSekbarTime.setProgress((int) pos);
                // Values are also kept in MusicDatarTempSave so the detail screen can show the
                // same progress and times.
                MusicDatarTempSave.getInstance().setProcess((int) pos);

                String time_str_use = get_time_str(position);

                mTvTimeUsed.setText(time_str_use);
                MusicDatarTempSave.getInstance().setmUsed(time_str_use);
                btnEnable(true);
            }

            String time_str = get_time_str(MusicPlayerInstance.getInstance().getDuration());

            mTvTimeAll.setText(time_str);
            MusicDatarTempSave.getInstance().setmAllTime(time_str);
        }
    }

    private String get_time_str(int milsecond) {
        LogWD.writeMsg(this, 4, "get_time_str() milsecond = " + milsecond);
        StringBuilder minsec = new StringBuilder();
        // Milliseconds to "mm:ss" with two-digit padding. Example: 125000 gives 2 minutes 5
        // seconds, "02:05"; minutes of 100 or more print in full, as in "100:00".
        int minute = (milsecond / 1000) / 60;
        int secend = (milsecond / 1000) % 60;
        if (minute < 10) {
            minsec.append("0");
        }
        minsec.append(minute);
        minsec.append(":");
        if (secend < 10) {
            minsec.append("0");
        }
        minsec.append(secend);
        return minsec.toString();
    }

    private void loadShowInfo() {
        LogWD.writeMsg(this, 4, "loadShowInfo()");

        String curMusicName = MusicPlayerInstance.getInstance().getCurMusicName();
        mTvMusicName.setText(curMusicName);
        MusicDatarTempSave.getInstance().setmSongName(curMusicName);

        // Needs getAib() to be set; blank album or artist fall back to the localized "unknown"
        // labels.
        String alubm = mApuLogic.getAib().getmAlbum();
        String singer = mApuLogic.getAib().getmSinger();
        if (alubm.trim().equals("")) {
            alubm = Strings.getString(R.string.MusicPlayer_Label_Unknown_Album_Name, this);
        }

        if (singer.trim().equals("")) {
            singer = Strings.getString(R.string.MusicPlayer_Label_Unknown_Artist_Name, this);
        }
        mTvMusicArt.setText(singer);
        MusicDatarTempSave.getInstance().setmSingerName(singer, alubm);
        MusicDatarTempSave.getInstance().setmArtName(alubm + " - " + singer);

        if (mAudioPlayListAdapter != null) {
            mAudioPlayListAdapter.setMusicBitmap(mTempAblumit);
            mAudioPlayListAdapter.setCurPlaySong(curMusicName);
        }
        // The singer goes to the list fragment as message 103.
        Message msg = Message.obtain();
        msg.what = 103;
        msg.obj = singer;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(msg);
        // The song is looked up by its name; when found, it is stored as the current song together
        // with its group link.
        SongsInfo songInfo = DataBaseManager.getInstance().getmMusicSQLManager().getSongInfo(curMusicName);
        if (null != songInfo) {
            int groupId2SongId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId2SongId(songInfo);
            boolean isSucc = DataBaseManager.getInstance().getmMusicSQLManager().addCurrentPlaySong(songInfo.getUuid(), songInfo.getSongId(), groupId2SongId);
            LogWD.writeMsg(this, 4, "loadShowInfo() 添加歌曲到数据库结果: " + isSucc);
        }
    }

    private void playNext() {
        LogWD.writeMsg(this, 4, "playNext()");
        int size = MusicPlayerInstance.getInstance().getData().size();
        if (size != 0) {
            // In mode 2 a skip from the last song does nothing, and an empty list does nothing
            // either.
            if (controlplaystatus == 2) {
                if (MusicPlayerInstance.getInstance().getCurIndex() == MusicPlayerInstance.getInstance().getData().size() - 1) {
                    return;
                }
            }
        } else {
            return;
        }
        // Clears the backward flag so a later completion moves forward as well.
        press_previous = false;
        auto_next_play();
    }

    private void auto_next_play() {
        try {
            LogWD.writeMsg(this, 4, "auto_next_play()");
            // Buttons stay disabled until the next song's info or prepare step turns them on
            // again.
            btnEnable(false);
            stop();
            initBitmap();
            // Repeat-one with an automatic advance reloads the same index; a manual skip falls
            // through to a real move.
            if ((controlplaystatus == AUDIO_REPEAT_ONE)
                    && (!mIsManualOpt)) {
                mAudioHandle.sendEmptyMessage(AUDIO_LOADDATAOPT);
            } else {
                // Random mode advances the table position with wrap-around and loads that entry's
                // index before changeCurIndex(true) is applied. Example: table [2, 0, 1] at
                // position 0 moves to position 1 and index 0.
                if (controlplaystatus == AUDIO_REPEAT_RANDOM) {
                    random_table_pos++;
                    if (random_table_pos >= total_music_num) {
                        random_table_pos = 0;
                    }
                    MusicPlayerInstance.getInstance().setCurIndex(audio_random_list.get(random_table_pos));
                }
                mIsManualOpt = false;
                MusicPlayerInstance.getInstance().changeCurIndex(true);
                initMusicInfoShow();
                mAudioHandle.sendEmptyMessage(AUDIO_LOADDATAOPT);
            }
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }
    }

    /**
     * The previous album picture is recycled and dropped before the next song loads its own.
     */
    private void initBitmap() {
        LogWD.writeMsg(this, 4, "initBitmap()");
        if (AudioPlayUILogic.mAlbumsPic != null) {
            AudioPlayUILogic.mAlbumsPic.recycle();
            AudioPlayUILogic.mAlbumsPic = null;
        }
    }

    /**
     * 设置播放按钮状态
     */
    private void setPlayBtnRes() {
        LogWD.writeMsg(this, 4, "setPlayBtnRes()");
        // Syncs the button image and pause_button_press with the player: not playing gives the
        // paused image and 1, playing gives the playing image and 0.
        if (MusicPlayerInstance.getInstance().isInitPlayer()) {
            if (!MusicPlayerInstance.getInstance().getMusicStatus()) {
                pause_button_press = 1;
                mBtnPlayOrStop.setImageResource(R.drawable.music_player_pause_btn);
            } else {
                pause_button_press = 0;
                mBtnPlayOrStop.setImageResource(R.drawable.draw_player_pause_bt_new);
            }
        }
    }

    private void stop() {
        LogWD.writeMsg(this, 4, "stop()");
        // The button shows the same image the playing state uses while the next song loads.
        mBtnPlayOrStop.setImageResource(R.drawable.draw_player_pause_bt_new);
        MusicPlayerInstance.getInstance().stopMusic();
    }

    private void pause() {
        LogWD.writeMsg(this, 4, "pause()");
        MusicPlayerInstance.getInstance().pauseMusic();
    }

    private void play() {
        LogWD.writeMsg(this, 4, "play()");
        try {
            MusicPlayerInstance.getInstance().playMusic();
            // Times are refreshed at once, instead of on the next timer tick.
            mAudioHandle.sendEmptyMessage(AUDIO_PREPAREINFO);
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }
    }

    /**
     * Mirrors auto_next_play with changeCurIndex(false); in random mode the table is also walked
     * forward, so back and next both pick the next table entry.
     */
    private void auto_previous_play() {
        LogWD.writeMsg(this, 4, "auto_previous_play()");
        btnEnable(false);
        stop();
        initBitmap();
        if ((controlplaystatus == AUDIO_REPEAT_ONE)
                && (!mIsManualOpt)) {
            mAudioHandle.sendEmptyMessage(AUDIO_LOADDATAOPT);
        } else {
            if (controlplaystatus == AUDIO_REPEAT_RANDOM) {
                random_table_pos++;
                if (random_table_pos >= total_music_num) {
                    random_table_pos = 0;
                }
                MusicPlayerInstance.getInstance().setCurIndex(audio_random_list.get(random_table_pos));
            }
            mIsManualOpt = false;
            MusicPlayerInstance.getInstance().changeCurIndex(false);
            initMusicInfoShow();
            mAudioHandle.sendEmptyMessage(AUDIO_LOADDATAOPT);
        }
    }

    private void handlerForAudioProOrNext() {
        LogWD.writeMsg(this, 4, "handlerForAudioProOrNext()");
        // press_previous stays set from the last skip, so completions keep the direction of the
        // user's last skip.
        if (press_previous) {
            auto_previous_play();
        } else {
            auto_next_play();
        }
    }

    private void playpause() {
        LogWD.writeMsg(this, 4, "playpause()");
        // Ignored until the current song is prepared. The detail screen, if it registered a
        // handler, gets message 8 to redraw its button.
        if (MusicPlayerInstance.getInstance().isPrepared()) {
            if (!MusicPlayerInstance.getInstance().getMusicStatus()) {
                pause_button_press = 0;
                mBtnPlayOrStop.setImageResource(R.drawable.draw_player_pause_bt_new);
                play();
            } else {
                pause_button_press = 1;
                mBtnPlayOrStop.setImageResource(R.drawable.music_player_pause_btn);
                pause();
            }

            Handler handler = MusicDatarTempSave.getInstance().getmHandler();
            if (null != handler) {
                handler.sendEmptyMessage(8);
            }
        }
    }

    private void auto_current_play(boolean isDelete) {
        LogWD.writeMsg(this, 4, "auto_current_play() isDelete = " + isDelete);
        btnEnable(false);
        stop();
        initBitmap();
        // With isDelete false the index already set by the caller is kept. With true, modes 2 and
        // 3 go to the first song, random takes the current table entry and then advances, and
        // repeat-one goes to the end.
        if (isDelete) {
            if (controlplaystatus == AUDIO_REPEAT_ALL || controlplaystatus == 2) {
                MusicPlayerInstance.getInstance().setCurIndexToBegin();
            } else {
                if (controlplaystatus == AUDIO_REPEAT_RANDOM) {
                    MusicPlayerInstance.getInstance().setCurIndex(audio_random_list.get(random_table_pos));
                    random_table_pos++;
                    if (random_table_pos >= total_music_num) {
                        random_table_pos = 0;
                    }
                } else {
                    MusicPlayerInstance.getInstance().setCurIndexToEnd();
                }
            }
        }
        initMusicInfoShow();
        mAudioHandle.sendEmptyMessage(AUDIO_LOADDATAOPT);
    }

    private void handlerForAudioUpdataLocalUI(String path) {
        LogWD.writeMsg(this, 4, "handlerForAudioUpdataLocalUI() path = " + path);
        // Errors reading the local file are logged so the screen keeps running with the old info.
        try {
            getBitmap(path);
            loadShowInfo();
            mSekbarTime.setEnabled(true);
            btnEnable(true);
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }
    }

    private void getBitmap(String path) {
        LogWD.writeMsg(this, 4, "getBitmap() path = " + path);
        // Embedded art is used when the file has some; otherwise a background from MUSIC_PLAY_BG
        // entries 0 to 5 (nextInt(6)). The list adapter must already be set through
        // setCurrentAdapter.
        mAblumbit = UtilTools.getLocalMusicBitmap(path);
        if (null == mAblumbit) {
            int randomIndex = new Random().nextInt(6);
            InputStream inputStream = getResources().openRawResource(Constant.MUSIC_PLAY_BG[randomIndex]);
            mAblumbit = BitmapFactory.decodeStream(inputStream);
        }
        mTempAblumit = mAblumbit;
        mViewAlbum.setImageBitmap(mAblumbit);
        MusicDatarTempSave.getInstance().setmThumb(mAblumbit);
        mAudioPlayListAdapter.setMusicBitmap(mAblumbit);
    }

    /**
     * Restores the normal top bar and controls, turns paging back on and tells the list fragment
     * (message 102) to leave edit mode.
     */
    private void cancelEditModel() {
        LogWD.writeMsg(this, 4, "cancelEditModel()");
        mBack.setVisibility(View.VISIBLE);
        mSelectAll.setVisibility(View.INVISIBLE);
        mMultiSelect.setImageResource(R.drawable.ic_join_edit_mode);
        mMusicControl.setVisibility(View.VISIBLE);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, this));
        mViewPager.setPagingEnabled(true);
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendEmptyMessage(102);
    }

    private void multiMusicSelect() {
        LogWD.writeMsg(this, 4, "multiMusicSelect()");
        mBack.setVisibility(View.GONE);
        mSelectAll.setVisibility(View.VISIBLE);
        mMultiSelect.setImageResource(R.drawable.ic_exit_edit_mode);
        mMusicControl.setVisibility(View.GONE);
        // Paging is off in edit mode so the user stays on the song list; the fragment gets message
        // 100.
        mViewPager.setPagingEnabled(false);
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendEmptyMessage(100);
    }

    private void selectMusicAll() {
        LogWD.writeMsg(this, 4, "selectMusicAll()");
        Message m = Message.obtain();
        m.what = 101;
        // The label view itself is sent (message 101) so the fragment can switch its text between
        // select and unselect.
        m.obj = mSelectAll;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(m);
    }

    private void share(FileNode fileNode) {
        LogWD.writeMsg(this, 4, "share()");
        // Local files are shared at once; remote ones are downloaded first through the dialog,
        // which calls downloadFinish.
        if (fileNode.isLocal()) {
            FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), this);
        } else {
            mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, fileNode, this);
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        }
    }

    @Override
    public void downloadFinish(final boolean isSuccessful, final String downloadPath, int errcode) {
        // The share or error toast runs through runOnUiThread, so it reaches the main thread
        // whichever thread reports the download.
        if (null != mDownLoadFileDialog) {
            mDownLoadFileDialog.dismiss();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful) {
                    FileUtil.shareFile2LocalPath(downloadPath, AudioPlayerActivity.this);
                } else {
                    UtilTools.showResultToast(AudioPlayerActivity.this, false);
                }
            }
        });
    }

    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> downloadPathList, int errcode) {
    }

    private void removeMusicFromGroup(SongsInfo songsInfo) {
        LogWD.writeMsg(this, 4, "removeMusicFromGroup()");
        // The group name is read back from the title, and its type comes from the name: "all" 0,
        // "like" 1, anything else 2.
        String groupName = getCurrPlayMusicGroupName();
        int groupType;
        if (groupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, this))) {
            groupType = 0;
        } else if (groupName.equals(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, this))) {
            groupType = 1;
        } else {
            groupType = 2;
        }

        int groupId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(groupType, groupName, mDeviceSn);
        MusicGroupInfo musicGroupInfo = new MusicGroupInfo(groupId, groupType, groupName, mDeviceSn);
        // The dialog is given mAudioHandle and reports through REMOVE_MUSIC_BACK.
        mRemoveMusicFromGroupDialog = new RemoveMusicFromGroupDialog(this, R.style.wdDialog, songsInfo, musicGroupInfo, mAudioHandle);
        mRemoveMusicFromGroupDialog.show();
        mRemoveMusicFromGroupDialog.setCanceledOnTouchOutside(false);
    }

    private void removeMusicBackUpdata(MusicGroupInfo musicGroupInfo) {
        LogWD.writeMsg(this, 4, "removeMusicBackUpdata()");
        List<SongsInfo> mSongsInfoList;
        int groupId = musicGroupInfo.getGroupId();
        String uuid = musicGroupInfo.getUuid();
        if (musicGroupInfo.getGroupName().equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, this))) {
            mSongsInfoList = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(uuid, groupId);
        } else {
            mSongsInfoList = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(uuid, groupId);
        }
        List<FileNode> data = new ArrayList<>();

        String curMusicName = MusicPlayerInstance.getInstance().getCurMusicName();
        mAudioPlayListAdapter.setCurPlaySong(curMusicName);
        int curIndex = 0;
        // The player list is rebuilt from what is left in the group, with the current song found
        // by name as in ADD_TO_DATABASE_FINISH.
        for (int i = 0; i < mSongsInfoList.size(); i++) {
            SongsInfo songsInfo = mSongsInfoList.get(i);
            data.add(songsInfo.getFileNode());
            if (songsInfo.getSongName().equals(curMusicName)) {
                curIndex = i;
            }
        }
        MusicPlayerInstance.getInstance().setData(data);
        MusicPlayerInstance.getInstance().setCurIndex(curIndex);

        mAudioPlayListAdapter.setmSongsInfoList(mSongsInfoList);
        mAudioPlayListAdapter.notifyDataSetChanged();
        Message msg = Message.obtain();
        msg.obj = mSongsInfoList;
        // The fragment gets the new list as message 106.
        msg.what = 106;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(msg);

        // When the group is now empty the group page is shown and the player falls back to all
        // stored songs. data is still empty here because the group had no songs. The current song
        // is found by the id stored in the database; with no stored current song the player list
        // stays empty.
        if (mSongsInfoList.size() == 0) {
            mViewPager.setCurrentItem(1);
            mSongsInfoList = DataBaseManager.getInstance().getmMusicSQLManager().getAllSongsList();
            CurrentPlayMusicInfo curSong = DataBaseManager.getInstance().getmMusicSQLManager().getCurSong();
            if (null != curSong) {
                int songId = curSong.getSongId();
                for (int i = 0; i < mSongsInfoList.size(); i++) {
                    SongsInfo songsInfo = mSongsInfoList.get(i);
                    data.add(songsInfo.getFileNode());
                    if (songId == songsInfo.getSongId()) {
                        curIndex = i;
                    }
                }
                MusicPlayerInstance.getInstance().setData(data);
                MusicPlayerInstance.getInstance().setCurIndex(curIndex);
            }
        }
    }

    private void setplaymodel() {
        LogWD.writeMsg(this, 4, "setplaymodel()");
        // Cycle: repeat-one → mode 2 → repeat-all → random → repeat-one. Entering random starts
        // the table walk at position 0.
        if (controlplaystatus == AUDIO_REPEAT_ONE) {
            controlplaystatus = 2;
        } else if (controlplaystatus == 2) {
            controlplaystatus = AUDIO_REPEAT_ALL;
        } else if (controlplaystatus == AUDIO_REPEAT_ALL) {
            controlplaystatus = AUDIO_REPEAT_RANDOM;
            random_table_pos = 0;
        } else if (controlplaystatus == AUDIO_REPEAT_RANDOM) {
            controlplaystatus = AUDIO_REPEAT_ONE;
        }
        draw_control_status();
    }

    private void draw_control_status() {
        LogWD.writeMsg(this, 4, "draw_control_status()");
        // Random mode also reshuffles the table; the detail screen's handler, if set, gets message
        // 7 to redraw its mode button.
        switch (controlplaystatus) {
            case AUDIO_REPEAT_ONE:
                mBtnPlayMode.setImageResource(R.drawable.draw_player_repeat_one_bt);
                break;
            case 2:
                mBtnPlayMode.setImageResource(R.drawable.draw_player_order_bt);
                break;
            case AUDIO_REPEAT_ALL:
                mBtnPlayMode.setImageResource(R.drawable.draw_player_repeat_all_bt);
                break;
            case AUDIO_REPEAT_RANDOM:
                mBtnPlayMode.setImageResource(R.drawable.draw_player_random_bt);
                get_random();
                break;
            default:
                mBtnPlayMode.setImageResource(R.drawable.draw_player_order_bt);
                break;
        }
        Handler handler = MusicDatarTempSave.getInstance().getmHandler();
        if (null != handler) {
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * Makes the "all" group the play list: player list, current index by name, title, fragment
     * list (message 104), song page and shuffle table all follow the given songs.
     */
    public void changAllMusicPage(List<SongsInfo> songsInfos) {
        LogWD.writeMsg(this, 4, "changAllMusicPage()");
        List<FileNode> data = new ArrayList<>();

        String curMusicName = MusicPlayerInstance.getInstance().getCurMusicName();
        mAudioPlayListAdapter.setCurPlaySong(curMusicName);
        int curIndex = 0;
        for (int i = 0; i < songsInfos.size(); i++) {
            SongsInfo songsInfo = songsInfos.get(i);
            data.add(songsInfo.getFileNode());
            if (songsInfo.getSongName().equals(curMusicName)) {
                curIndex = i;
            }
        }
        MusicPlayerInstance.getInstance().setData(data);
        MusicPlayerInstance.getInstance().setCurIndex(curIndex);

        String allStr = Strings.getString(R.string.MusicPlay_AllGroup_Title, this);
        String title = Strings.getString(R.string.MusicPlay_CurrentPlay_Title, this) + "(" + allStr + ")";
        mTitle.setText(title);
        Message msg = Message.obtain();
        msg.what = 104;
        msg.obj = songsInfos;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(msg);

        mViewPager.setCurrentItem(0);
        resetRandomList(songsInfos.size());
    }

    public void changLoveMusicPage(List<SongsInfo> songsInfos) {
        LogWD.writeMsg(this, 4, "changLoveMusicPage()");
        List<FileNode> data = new ArrayList<>();

        String curMusicName = MusicPlayerInstance.getInstance().getCurMusicName();
        mAudioPlayListAdapter.setCurPlaySong(curMusicName);
        int curIndex = 0;
        // The "like" title is shown only if the current song is in the list; otherwise the old
        // title and group name stay.
        boolean isChange = false;
        for (int i = 0; i < songsInfos.size(); i++) {
            SongsInfo songsInfo = songsInfos.get(i);
            data.add(songsInfo.getFileNode());
            if (songsInfo.getSongName().equals(curMusicName)) {
                curIndex = i;
                isChange = true;
            }
        }
        MusicPlayerInstance.getInstance().setData(data);
        MusicPlayerInstance.getInstance().setCurIndex(curIndex);

        String dietStr = Strings.getString(R.string.MusicPlay_EditMenu_Addlike, this);
        if (isChange) {
            String title = Strings.getString(R.string.MusicPlay_CurrentPlay_Title, this) + "(" + dietStr + ")";
            mTitle.setText(title);
        }
        Message msg = Message.obtain();
        msg.what = 104;
        msg.obj = songsInfos;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(msg);

        mViewPager.setCurrentItem(0);
        resetRandomList(songsInfos.size());
    }

    public void changOurMusicPage(List<SongsInfo> songsInfos, MusicGroupInfo musicGroupInfo) {
        LogWD.writeMsg(this, 4, "changOurMusicPage()");
        List<FileNode> data = new ArrayList<>();

        String curMusicName = MusicPlayerInstance.getInstance().getCurMusicName();
        mAudioPlayListAdapter.setCurPlaySong(curMusicName);
        int curIndex = 0;
        boolean isChange = false;
        for (int i = 0; i < songsInfos.size(); i++) {
            SongsInfo songsInfo = songsInfos.get(i);
            data.add(songsInfo.getFileNode());
            if (songsInfo.getSongName().equals(curMusicName)) {
                curIndex = i;
                isChange = true;
            }
        }
        MusicPlayerInstance.getInstance().setData(data);
        MusicPlayerInstance.getInstance().setCurIndex(curIndex);

        String groupName = getCurrPlayMusicGroupName();
        // The title switches to this group if the current song is in it, or if the current group
        // is "all".
        if (isChange || groupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, this))) {
            String title = Strings.getString(R.string.MusicPlay_CurrentPlay_Title, this) + "(" + musicGroupInfo.getGroupName() + ")";
            mTitle.setText(title);
        }
        Message msg = Message.obtain();
        msg.what = 104;
        msg.obj = songsInfos;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(msg);

        mViewPager.setCurrentItem(0);
        resetRandomList(songsInfos.size());
    }

    /** The shuffle table gets the indexes of a list of the given size, then is reshuffled. */
    private void resetRandomList(int size) {
        total_music_num = size;
        audio_random_list.clear();
        for (int i = 0; i < total_music_num; i++) {
            audio_random_list.add(i);
        }
        // The fresh index list is shuffled, as in the other rebuilds of the table.
        get_random();
    }

    private void get_random() {
        LogWD.writeMsg(this, 4, "get_random()");
        Collections.shuffle(audio_random_list);
        // The lookup loop runs only when the table holds more entries than total_music_num;
        // otherwise random_table_pos is left as it is.
        if (audio_random_list == null || (audio_random_list.size() <= total_music_num)) {
            return;
        }
        for (int i = 0; i < total_music_num; i++) {
            if (audio_random_list.get(i) == MusicPlayerInstance.getInstance().getCurIndex()) {
                random_table_pos = i;
                MusicPlayerInstance.getInstance().setCurIndex(audio_random_list.get(i));
                break;
            }
        }
    }

    public Handler getmAudioHandle() {
        return mAudioHandle;
    }

    public void setUiHandler(Handler uiHandler) {
        this.mUiHandler = uiHandler;
    }

    public void setCurrentAdapter(AudioPlayListAdapter audioPlayListAdapter) {
        this.mAudioPlayListAdapter = audioPlayListAdapter;
    }

    /**
     * The group name is the text between the first "(" and the first ")" of the title. Example:
     * "Now Playing(All)" gives "All"; an empty title gives "".
     */
    public String getCurrPlayMusicGroupName() {
        LogWD.writeMsg(this, 4, "getCurrPlayMusicGroupName()");
        String groupName = "";
        String title = mTitle.getText().toString();
        if (!title.isEmpty()) {
            groupName = title.substring(title.indexOf("(") + 1, title.indexOf(")"));
        }
        return groupName;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The edit button is offered only on the song list page.
        if (position == 0) {
            mMultiSelect.setVisibility(View.VISIBLE);
        } else {
            mMultiSelect.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void registReceiver() {
        // Paired with unregisterReceiver in onDestroy.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("DEVICE_OFFLINE_NOTIFY");
        registerReceiver(deviceStatusReceiver, intentfilter);
    }

    /**
     * Runs on the Timer's thread and only posts AUDIO_PREPAREINFO, so the seek bar and times are
     * changed on the main thread.
     */
    class SeekTimerTask extends TimerTask {
        @Override
        public void run() {

            if (MusicPlayerInstance.getInstance().isInitPlayer()) {
                try {
                    // Skipped while the seek bar is hidden, while the user holds it, or before the
                    // song is prepared, so a drag is not overwritten.
                    if (mSekbarTime.isShown() && (!mSekbarTime.isPressed())) {
                        if (MusicPlayerInstance.getInstance().isPrepared()) {

                            Message msg = mAudioHandle.obtainMessage();
                            msg.what = AUDIO_PREPAREINFO;
                            msg.sendToTarget();

                        }
                    }
                } catch (Exception e) {
                    LogWD.writeMsg(e);
                }

            }
        }
    }
}
