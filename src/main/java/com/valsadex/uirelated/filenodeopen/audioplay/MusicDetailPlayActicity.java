/*
 * Shows the details and controls for the track now playing. All track data is read from the
 * MusicDatarTempSave and MusicPlayerInstance singletons, and this screen never drives the player
 * directly. onCreate finds the views and fills them once, then attaches listeners. It then gives
 * mHandler to MusicDatarTempSave and takes back that object's audio handler, so later updates
 * arrive as UPDATA_* messages and each user action leaves as an AudioPlayerActivity message code.
 * The play mode lives in the static AudioPlayerActivity.controlplaystatus. It decides how the prev
 * and next buttons move the thumbnail ViewPager and how onPageSelected turns a page change into a
 * track command. A DEVICE_OFFLINE_NOTIFY broadcast stops the player and closes the screen, and
 * remote files go through a download dialog before they are shared.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.ThumbViewPagerAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.view.MusicVoiceDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.FastBlurUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.themecolor.view.ColorImageView;
import com.valsadex.uirelated.otherabout.view.MarqueeText;

import java.util.List;

// WD主要负责界面UI的展示，将一些业务逻辑转换成MusicPlayerInstance进行实现，实现关注点分离
public class MusicDetailPlayActicity extends AppCompatActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, DownLoadFileDialog.IDownloadResultDelefate {

    /**
     * The file node of the current track, refreshed from MusicPlayerInstance whenever the song
     * name is redrawn.
     */
    private FileNode curFileNode;

    private View parentView;
    private RelativeLayout topBgLayout;
    private ImageView mBtnBack = null;
    private ImageView mBtnSound = null;
    private MarqueeText mTitleName = null;
    private TextView mMmultiSelect = null;
    private ImageView mThumdImage = null;
    private ViewPager mViewPager = null;
    private RelativeLayout mBgFastBlur = null;
    private MarqueeText mSongName = null;
    private TextView mSongNameLabelTV = null;
    private TextView mSingerName = null;
    private TextView mSingerNameLabelTV = null;
    private TextView mMusicArt = null;
    private SeekBar sekbarTime = null;
    private TextView tvTimeUsed = null;
    private TextView tvTimeAll = null;
    private ColorImageView imgBtnPlayMode = null;
    private ColorImageView imgBtnPlayPre = null;
    private ColorImageView imgBtnPlayOrStop = null;
    private ColorImageView imgBtnPlayNext = null;
    //
    public static final int UPDATA_SONG_NAME = 0x00;
    public static final int UPDATA_SINGER_NAME = 0x01;
    public static final int UPDATA_ART_NAME = 0x02;
    public static final int UPDATA_MUSIC_THUMB = 0x03;
    public static final int UPDATA_MUSIC_USED = 0x04;
    public static final int UPDATA_MUSIC_PROCESS = 0x05;
    public static final int UPDATA_MUSIC_ALL = 0x06;
    public static final int UPDATA_CHANGE_MODEL = 0x07;
    public static final int UPDATA_PLAY_OR_POUSE_BACK = 0x08;
    //
    private String songName = null;
    private String singerName = null;
    private String albumName = null;
    private int process = 0;
    private String mUsed = null;
    private String mAllTime = null;
    private String artName = null;
    private Bitmap bitmap = null;
    private Bitmap blurBitmap = null;
    //
    private Handler mAudioHandle = null;
    //缩略图布局
    private ThumbViewPagerAdapter thumbViewPagerAdapter;
    /**
     * Built on first use by showVoice and then reused, so its window position is set only once.
     */
    private MusicVoiceDialog mVoiceDialog;
    private ColorImageView mShareBtn;
    /**
     * Marks the next page selection as user-driven. A drag in onPageScrollStateChanged sets it,
     * and so do prev and next in modes other than 3. Only singleSwitchHandler reads it and clears
     * it.
     */
    private boolean isManualOpt;

    /**
     * Created during field initialisation on the UI thread, so it is bound to the main Looper and
     * may touch views directly; initData hands this instance to MusicDatarTempSave.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_SONG_NAME:
                    // The song label shows the decoded file name of the current node rather than
                    // the stored song name, the same as updataMusicData does.
                    songName = MusicDatarTempSave.getInstance().getmSongName();
                    curFileNode = MusicPlayerInstance.getInstance().getCurFileNode();
                    String name = UtilTools.getUTF8CodeInfoFromURL(curFileNode.getmFileName());
                    mSongName.setText(name);
                    break;
                case UPDATA_SINGER_NAME:
                    singerName = MusicDatarTempSave.getInstance().getmSingerName();
                    mSingerName.setText(singerName);
                    albumName = MusicDatarTempSave.getInstance().getmAlbumName();
                    mMusicArt.setText(albumName);
                    break;
                case UPDATA_ART_NAME:
                    artName = MusicDatarTempSave.getInstance().getmArtName();
                    songName = MusicDatarTempSave.getInstance().getmSongName();
                    // The title bar shows the stored song name, while the label above uses the
                    // file name.
                    mTitleName.setText(songName);
                    break;
                case UPDATA_MUSIC_THUMB:
                    bitmap = MusicDatarTempSave.getInstance().getmThumb();

                    // The adapter is never created in this handler, only in updataMusicData. If no
                    // thumbnail existed when the screen opened, the pager stays empty and only the
                    // blurred background changes.
                    if (bitmap != null) {
                        if (null != thumbViewPagerAdapter) {
                            thumbViewPagerAdapter.notifyDataSetChanged();
                            int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
                            // If this moves the pager, onPageSelected receives the player's own
                            // current index, which equals its curIndex, so it sends no track
                            // command.
                            mViewPager.setCurrentItem(curIndex);
                            thumbViewPagerAdapter.startAnimation();
                        }

                        blurBitmap = FastBlurUtil.toBlur(bitmap, 5);
                        Drawable drawable = new BitmapDrawable(blurBitmap);
                        mBgFastBlur.setBackgroundDrawable(drawable);
                    }
                    break;
                case UPDATA_MUSIC_USED:
                    mUsed = MusicDatarTempSave.getInstance().getmUsed();
                    tvTimeUsed.setText(mUsed);
                    break;
                case UPDATA_MUSIC_PROCESS:
                    // Progress is stored in the seek bar's own scale; onStopTrackingTouch converts
                    // it back using getMax.
                    process = MusicDatarTempSave.getInstance().getProcess();
                    sekbarTime.setProgress(process);
                    break;
                case UPDATA_MUSIC_ALL:
                    mAllTime = MusicDatarTempSave.getInstance().getmAllTime();
                    tvTimeAll.setText(mAllTime);
                    break;
                case UPDATA_CHANGE_MODEL:
                    draw_control_status();
                    break;
                case UPDATA_PLAY_OR_POUSE_BACK:
                    boolean status = MusicPlayerInstance.getInstance().getMusicStatus();
                    // true is read as playing: the button shows the pause image and the cover
                    // animation runs; otherwise the other image is shown and the animation is
                    // cleared.
                    if (status) {
                        imgBtnPlayOrStop.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
                        if (null != thumbViewPagerAdapter) {
                            thumbViewPagerAdapter.startAnimation();
                        }
                    } else {
                        imgBtnPlayOrStop.setImageResource(R.drawable.ic_new_music_pouse);
                        if (null != thumbViewPagerAdapter) {
                            thumbViewPagerAdapter.clearAnimation();
                        }
                    }
                    break;
            }
        }
    };
    //SeekBar监听事件
    private SeekBar.OnSeekBarChangeListener audioplay_skbListen = new SeekBar.OnSeekBarChangeListener() {

        // Seeking happens only here, once the finger lifts, so dragging does not issue a seek for
        // every step of the bar.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seek进度条拖动结束时，直接定位到当前seekbark 的进度条位置
            int progress = sekbarTime.getProgress();
            int duration = MusicPlayerInstance.getInstance().getDuration();
            // Scales the bar position to the player's duration: progress 25 of max 100 with
            // duration 240000 gives position 60000.
            long position = progress * duration / sekbarTime.getMax();
            MusicPlayerInstance.getInstance().seekTo((int) position);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Never seeks. It sets the static AudioPlayerActivity.need_resume_play to 1 when the
        // primary progress is past the secondary progress.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekbar:
                    int secprogress = sekbarTime.getSecondaryProgress();
                    int firstprogress = sekbarTime.getProgress();
                    if (firstprogress > secprogress) {
                        AudioPlayerActivity.need_resume_play = 1;
                    }
                    break;

                default:
                    break;
            }
        }
    };
    //
    private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the shared player before closing, since finishing this activity alone does not
            // touch MusicPlayerInstance.
            if (intent.getAction().equals("DEVICE_OFFLINE_NOTIFY")) {
                MusicPlayerInstance.getInstance().stopMusic();
                finish();
            }
        }
    };

    /**
     * Targets API 19 because FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION exist only
     * from that level.
     */
    @Override
    @TargetApi(19)
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemUtil.setStatusBarColor(this);

        parentView = View.inflate(this,R.layout.acticty_music_detail_play_new,null);
        setContentView(parentView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        // iniView first, because it finds the views that initListener then wires up, and it places
        // the pager before the page listener exists. initData follows, so mAudioHandle is set
        // before any click can arrive. registReceiver comes last.
        iniView();
        initListener();
        initData();
        //
        registReceiver();
    }

    @Override
    public void finish() {
        // Overridden so that each call to finish, including the top-bar back button and the
        // offline receiver, slides the screen out downward.
        super.finish();
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.silde_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registReceiver in onCreate; without it the receiver stays registered after
        // this activity is gone.
        unregisterReceiver(deviceStatusReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys return true, so they are reported as handled here; every other key goes to
        // the default handling.
        boolean commitFlag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                showVoice();
                // showVoice has just shown the dialog, so this check normally passes and the first
                // key press already changes the volume.
                if (mVoiceDialog != null && mVoiceDialog.isShowing())
                    mVoiceDialog.addVoice();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                showVoice();
                if (mVoiceDialog != null && mVoiceDialog.isShowing())
                    mVoiceDialog.subVoice();
                break;
            default:
                commitFlag = super.onKeyDown(keyCode, event);
        }
        return commitFlag;
    }

    /**
     * Finds views and sets the fixed top-bar state, then fills everything through updataMusicData
     * and draw_control_status; those two calls need every view found above.
     */
    private void iniView() {
        topBgLayout = (RelativeLayout) findViewById(R.id.music_list_title);//顶层View
        mBtnBack = (ImageView) topBgLayout.findViewById(R.id.iv_topBar_backbtn);//返回按钮
        mBtnSound = (ImageView) topBgLayout.findViewById(R.id.tv_topBar_image);//分享按钮
        mTitleName = (MarqueeText) topBgLayout.findViewById(R.id.tv_topBar_showTitle);//标题，默认显示音乐名称
        mMmultiSelect = (TextView) topBgLayout.findViewById(R.id.tv_topBar_multi_select);//多选按钮，默认隐藏
        //
        mBtnBack.setImageResource(R.drawable.ic_app_back);
        mTitleName.setTextColor(getResources().getColor(R.color.appwhite));
        //默认显示
        mBtnSound.setVisibility(View.VISIBLE);
        //默认隐藏
        mMmultiSelect.setVisibility(View.GONE);


        //
        mBgFastBlur = (RelativeLayout) findViewById(R.id.detail_music_bg);
        mSongName = (MarqueeText) findViewById(R.id.music_name_tx);
        mSongNameLabelTV = (TextView) findViewById(R.id.tv_music_name_label);
        mSingerName = (TextView)findViewById(R.id.artist_name_tx);
        mSingerNameLabelTV = (TextView) findViewById(R.id.tv_artist_name_label);
        mMusicArt = (TextView) findViewById(R.id.album_name_tx);
        //
        mViewPager = (ViewPager) findViewById(R.id.playing_music_photo_viewpage);
        //
        sekbarTime = (SeekBar) findViewById(R.id.seekbar);
        tvTimeUsed = (TextView) findViewById(R.id.time_used_tx);
        tvTimeAll = (TextView) findViewById(R.id.all_time_tx);
        //
        imgBtnPlayMode = (ColorImageView) findViewById(R.id.loop_bt);
        imgBtnPlayPre = (ColorImageView) findViewById(R.id.pre_bt);
        imgBtnPlayOrStop = (ColorImageView) findViewById(R.id.stop_or_start_bt);
        imgBtnPlayNext = (ColorImageView) findViewById(R.id.next_bt);
        mShareBtn = (ColorImageView) findViewById(R.id.share_bt);
        //
        mSongNameLabelTV.setText(Strings.getString(R.string.MusicPlayer_Label_Singer,this));
        mSingerNameLabelTV.setText(Strings.getString(R.string.MusicPlayer_Label_Special,this));

        // 进行播放界面的相关数据更新
        updataMusicData();
        draw_control_status();
    }

    /**
     * One full fill used at startup; afterwards mHandler refreshes the same views one field at a
     * time.
     */
    private void updataMusicData() {
        // 歌名
        songName = MusicDatarTempSave.getInstance().getmSongName();
        // 专辑名
        albumName = MusicDatarTempSave.getInstance().getmAlbumName();
        mMusicArt.setText(albumName);
        // 歌曲名
        curFileNode = MusicPlayerInstance.getInstance().getCurFileNode();
        // Requires the player to already have a current file node.
        String name = UtilTools.getUTF8CodeInfoFromURL(curFileNode.getmFileName());
        mSongName.setText(name);
        // 歌手名
        singerName = MusicDatarTempSave.getInstance().getmSingerName();
        mSingerName.setText(singerName);
        // 大标题赋值
        artName = MusicDatarTempSave.getInstance().getmArtName();
        mTitleName.setText(songName);

        //图片
        bitmap = MusicDatarTempSave.getInstance().getmThumb();

        // The pager gets its adapter only on this path. With no thumbnail at startup,
        // thumbViewPagerAdapter stays null and prev and next send track commands directly instead
        // of moving pages.
        if (bitmap != null) {
            blurBitmap = FastBlurUtil.toBlur(bitmap, 5);
            Drawable drawable = new BitmapDrawable(blurBitmap);
            mBgFastBlur.setBackgroundDrawable(drawable);

            thumbViewPagerAdapter = new ThumbViewPagerAdapter(this, mThumdImage);

            // Runs before initListener adds the page listener, so this first positioning fires no
            // onPageSelected and sends no track command.
            mViewPager.setAdapter(thumbViewPagerAdapter);
            int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
            mViewPager.setCurrentItem(curIndex);
        }

        boolean status = MusicPlayerInstance.getInstance().getMusicStatus();
        if (status) {
            imgBtnPlayOrStop.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
            if (null != thumbViewPagerAdapter) {
                thumbViewPagerAdapter.startAnimation();
            }
        } else {
            imgBtnPlayOrStop.setImageResource(R.drawable.ic_new_music_pouse);
            if (null != thumbViewPagerAdapter) {
                thumbViewPagerAdapter.clearAnimation();
            }
        }

    }

    /**
     * Maps AudioPlayerActivity.controlplaystatus to the mode icon; any value outside 1 to 4 shows
     * the same icon as 2.
     */
    private void draw_control_status() {
        switch (AudioPlayerActivity.controlplaystatus) {
            case 0x01:
                // 单曲循环
                imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_singleloopbtn_normal_new);
                break;
            case 0x02:
                // 顺序播放
                imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_orderbtn_normal_new);
                break;
            case 0x03:
                // 循环播放
                imgBtnPlayMode.setImageResource(R.drawable.ic_new_music_loop);
                break;
            case 0x04:
                // 随机播放
                imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_randombtn_normal_new);
                break;
            default:
                // 默认初次为顺序播放
                imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_orderbtn_normal_new);
                break;
        }
    }

    private void initListener() {
        mBtnBack.setOnClickListener(this);
        mBtnSound.setOnClickListener(this);
        imgBtnPlayMode.setOnClickListener(this);
        imgBtnPlayPre.setOnClickListener(this);
        imgBtnPlayOrStop.setOnClickListener(this);
        imgBtnPlayNext.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);

        sekbarTime.setOnSeekBarChangeListener(audioplay_skbListen);
    }

    /**
     * Hands mHandler to MusicDatarTempSave so updates reach this screen, and keeps the handler
     * that receives this screen's commands; onClick uses mAudioHandle with no null check.
     */
    private void initData() {

        MusicDatarTempSave.getInstance().setmHandler(mHandler);
        mAudioHandle = MusicDatarTempSave.getInstance().getmAudioHandle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loop_bt:
                // 切换播放模式
                mAudioHandle.sendEmptyMessage(AudioPlayerActivity.MUSIC_PLAY_MODEL_CHANGE);
                break;
            case R.id.stop_or_start_bt:
                // 播放或暂停
                mAudioHandle.sendEmptyMessage(AudioPlayerActivity.MUSIC_PLAY_PLAY_OR_POUSE);
                break;
            case R.id.pre_bt:
                // Without a thumbnail pager the command goes straight to the audio handler, with
                // obj set to true.
                if (null == thumbViewPagerAdapter) {
                    mAudioHandle.sendMessage(mAudioHandle.obtainMessage(AudioPlayerActivity.MUSIC_PLAY_PRE, true));
                    break;
                }
                // With a pager the button only moves the page; onPageSelected then chooses the
                // command from the new position.
                int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
                int count = thumbViewPagerAdapter.getCount();
                switch (AudioPlayerActivity.controlplaystatus) {
                    // Mode 3 wraps around. With 5 pages, index 0 goes to 4. onPageSelected sees 4
                    // > 0 but not adjacent, and so still sends MUSIC_PLAY_PRE.
                    case 0x03:
                        if ((curIndex - 1) < 0) {
                            curIndex = count - 1;
                        } else {
                            curIndex--;
                        }
                        mViewPager.setCurrentItem(curIndex);
                        break;

                    default:
                        // Other modes stop at the first page. From index 0 or 1 the target is 0,
                        // and a move to the page already shown fires no selection.
                        if ((curIndex - 1) <= 0) {
                            curIndex = 0;
                        } else {
                            curIndex--;
                        }
                        // Marks the move as user-driven so that single-loop mode 1 lets it change
                        // the track.
                        isManualOpt = true;
                        mViewPager.setCurrentItem(curIndex);
                        break;
                }
                break;
            case R.id.next_bt:
                if (null == thumbViewPagerAdapter) {
                    mAudioHandle.sendMessage(mAudioHandle.obtainMessage(AudioPlayerActivity.MUSIC_PLAY_NEXT, true));
                    break;
                }
                curIndex = MusicPlayerInstance.getInstance().getCurIndex();
                count = thumbViewPagerAdapter.getCount();
                switch (AudioPlayerActivity.controlplaystatus) {
                    case 0x03:
                        // Mode 3 wraps from the last page, count - 1, back to 0. onPageSelected
                        // reads this as a non-adjacent backward jump and turns it into
                        // MUSIC_PLAY_NEXT.
                        if ((curIndex + 1) == count) {
                            curIndex = 0;
                        } else {
                            curIndex++;
                        }
                        mViewPager.setCurrentItem(curIndex);
                        break;

                    default:
                        // At the last page the target becomes count. ViewPager clamps it to count
                        // - 1, so the page stays put and no command is sent.
                        if ((curIndex + 1) >= count) {
                            curIndex = count;
                        } else {
                            curIndex++;
                        }
                        isManualOpt = true;
                        mViewPager.setCurrentItem(curIndex);
                        break;
                }
                break;
            // share_bt opens the volume dialog; sharing is bound to the top-bar image handled
            // below.
            case R.id.share_bt:
                showVoice();
                break;
            case R.id.iv_topBar_backbtn:
                finish();
                break;
            case R.id.tv_topBar_image:
                // Shares only when the player has a current node; otherwise the tap does nothing.
                FileNode fileNode = MusicPlayerInstance.getInstance().getCurFileNode();
                if (fileNode != null) {
                    shareMusic(fileNode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog once, anchored top centre, and shows it only while hidden, so repeated key
     * presses do not stack dialogs.
     */
    private void showVoice() {
        if (mVoiceDialog == null) {
            mVoiceDialog = new MusicVoiceDialog(this);
            Window dialogWindow = mVoiceDialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dialogWindow.setAttributes(params);
        }
        if (!mVoiceDialog.isShowing()) {
            mVoiceDialog.show();

        }
    }

    // 分享文件
    private void shareMusic(FileNode fileNode) {
        LogWD.writeMsg(this, 4, "share()");

        // Local files are shared straight from their device path. Remote ones are first downloaded
        // by DownLoadFileDialog, which reports back through downloadFinish with this activity as
        // delegate.
        if (fileNode.isLocal()) {
            FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), this);
        } else {

            mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog,
                    fileNode, this);
            // An outside tap cannot dismiss the dialog while the download runs.
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        }
    }

    /**
     * Kept so that downloadFinish can dismiss the dialog that started the download.
     */
    DownLoadFileDialog mDownLoadFileDialog;

    @Override
    public void downloadFinish(boolean isSuccessful, final String downloadPath,
                               int errcode) {

        if (mDownLoadFileDialog != null) {
            mDownLoadFileDialog.dismiss();
        }
        // Result handling is posted to the UI thread, so the share and the toast run there
        // whichever thread delivers this callback.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful) {
                    FileUtil.shareFile2LocalPath(downloadPath, MusicDetailPlayActicity.this);
                } else {
                    UtilTools.showResultToast(MusicDetailPlayActicity.this, false);
                }
            }
        });

    }

    @Override
    public void downloadMultiFinish(boolean isSuccessful,
                                    List<String> downloadPathList, int errcode) {

    }

    /**
     * Listens only for the DEVICE_OFFLINE_NOTIFY action that deviceStatusReceiver checks.
     */
    private void registReceiver() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("DEVICE_OFFLINE_NOTIFY");
        registerReceiver(deviceStatusReceiver, intentfilter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogWD.writeMsg(this, 1024,
                "onPageScrolled() position " + position);
    }

    /**
     * Turns a page change into a track command by comparing the new page with the player's current
     * index; while mAudioHandle is still null nothing is sent.
     */
    @Override
    public void onPageSelected(int position) {

        LogWD.writeMsg(this, 1024,
                "onPageSelected() position " + position);
        if (null != mAudioHandle) {
            int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
            switch (AudioPlayerActivity.controlplaystatus) {
                case 0x01:
                    singleSwitchHandler(position, curIndex);
                    break;
                // Loop mode decides direction by adjacency so that wraps work. With 5 pages, a
                // move from curIndex 4 to position 0 is not adjacent and sends NEXT. A move from 0
                // to 4 sends PRE.
                case 0x03:
                    if (position > curIndex) {
                        if ((curIndex + 1) == position) {
                            mAudioHandle.sendEmptyMessage(AudioPlayerActivity.MUSIC_PLAY_NEXT);
                        } else {
                            mAudioHandle.sendEmptyMessage(AudioPlayerActivity.MUSIC_PLAY_PRE);
                        }
                    } else if (position < curIndex) {
                        if ((curIndex - 1) == position) {
                            mAudioHandle.sendEmptyMessage(AudioPlayerActivity.MUSIC_PLAY_PRE);
                        } else {
                            mAudioHandle.sendEmptyMessage(AudioPlayerActivity.MUSIC_PLAY_NEXT);
                        }
                    }
                    break;
                // Other modes send one step by direction only, so a jump of several pages still
                // moves just one track; the play button is set to the pause image first.
                default:
                    imgBtnPlayOrStop.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
                    if (position > curIndex) {
                        mAudioHandle.sendEmptyMessage(AudioPlayerActivity.MUSIC_PLAY_NEXT);
                    } else if (position < curIndex) {
                        mAudioHandle.sendEmptyMessage(AudioPlayerActivity.MUSIC_PLAY_PRE);
                    }
                    break;
            }
        }

    }

    /**
     * 单曲循环模式下的处理
     *
     * @param position 选中的页面位置
     * @param curIndex 当前播放的点
     */
    private void singleSwitchHandler(int position, int curIndex) {
        LogWD.writeMsg(this,
                1024,
                "singleSwitchHandler() position " + position + "; curIndex = "
                        + curIndex);
        // A user-driven change switches the track with obj set to true. Any other change snaps the
        // pager back to the playing index. That snap fires onPageSelected again, which finds no
        // difference and sends nothing.
        if (position != curIndex) {
            if (isManualOpt) {
                imgBtnPlayOrStop.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
                Message msg = new Message();
                msg.obj = isManualOpt;
                if (position > curIndex) {
                    msg.what = AudioPlayerActivity.MUSIC_PLAY_NEXT;
                } else if (position < curIndex) {
                    msg.what = AudioPlayerActivity.MUSIC_PLAY_PRE;
                }
                mAudioHandle.sendMessage(msg);

            } else {
                mViewPager.setCurrentItem(curIndex);
            }
        }
        // Cleared on every call, so each manual flag covers only one page selection.
        isManualOpt = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogWD.writeMsg(this, 1024,
                "onPageScrollStateChanged() state " + state);
        // 1 is ViewPager.SCROLL_STATE_DRAGGING, so a finger drag marks the coming selection as
        // manual.
        if (state == 1) {
            isManualOpt = true;
        }
    }


}
