/*
 * Shows the transfer items that failed, grouped into photo, video, audio and document sections,
 * each read from a shared static list in DataContants. onCreate binds the views, then fills the
 * sections, then wires the listeners. initData shows a section and sets its flag only when its
 * list is non-null and non-empty, and onClick later reads those flags to bring sections back after
 * a collapse. Tapping a section header toggles its list, and tapping a row opens that row's file
 * through FileNodeOpenInstance.
 */
package com.valsadex.uirelated.functionview.backupandrestore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.functionview.backupandrestore.adapter.TransferErrorAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click and item-click listener, so onClick and onItemClick tell sources apart by
 * view id rather than by separate listener objects.
 */
public class TransferErrorShowActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Top bar title and back button; initData makes the back image visible, and tapping it
     * finishes the activity.
     */
    protected TextView mTitle;
    protected ImageView mBack;
    /**
     * Photo section views: the header LinearLayout is the click target, the ListView holds failed
     * items, Value shows the count and Expand flips between show and hide icons. The video, audio
     * and document groups below repeat this shape.
     */
    protected LinearLayout mErrorPhoto;
    protected TextView mErrorPhotoTitle;
    protected ListView mErrorPhotoList;
    protected TextView mErrorPhotoValue;
    protected ImageView mErrorPhotoExpand;

    protected LinearLayout mErrorVideo;
    protected TextView mErrorVideoTitle;
    protected TextView mErrorVideoValue;
    protected ListView mErrorVideoList;
    protected ImageView mErrorVideoExpand;

    protected LinearLayout mErrorAudio;
    protected TextView mErrorAudioTitle;
    protected TextView mErrorAudioValue;
    protected ListView mErrorAudioList;
    protected ImageView mErrorAudioExpand;

    protected LinearLayout mErrorDoc;
    protected TextView mErrorDocTitle;
    protected TextView mErrorDocValue;
    protected ListView mErrorDocList;
    protected ImageView mErrorDocExpand;
    /**
     * All four content views get the same Transfer_Error_Content text in initData.
     */
    protected TextView mErrorPhotoContent;
    protected TextView mErrorVideoContent;
    protected TextView mErrorAudioContent;
    protected TextView mErrorDocContent;

    /**
     * Each flag turns true once initData finds failed items for its category. They are set only in
     * initData and never cleared, and onClick uses them to decide whether a section may reappear
     * when a lower section collapses, so a category with no errors stays GONE.
     */
    private boolean PHOTO_SHOW = false;
    private boolean VIDEO_SHOW = false;
    private boolean AUDIO_SHOW = false;
    private boolean DOC_SHOW = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_error_show);
        SystemUtil.setStatusBarColor(this);
        // Order matters: initData and initListener dereference the fields that initView assigns,
        // so calling them first would throw NullPointerException.
        initView();
        initData();
        initListener();
    }

    /**
     * Binds every field from activity_transfer_error_show; each cast assumes the layout uses that
     * view type for that id.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);

        mErrorPhoto = (LinearLayout) findViewById(R.id.error_photo_ll);
        mErrorPhotoTitle = (TextView) findViewById(R.id.error_photo_title);
        mErrorPhotoContent = (TextView) findViewById(R.id.error_photo_content);
        mErrorPhotoValue = (TextView) findViewById(R.id.error_photo_value);
        mErrorPhotoList = (ListView) findViewById(R.id.error_photo_list);
        mErrorPhotoExpand = (ImageView) findViewById(R.id.error_show_expand);

        mErrorVideo = (LinearLayout) findViewById(R.id.error_video_ll);
        mErrorVideoTitle = (TextView) findViewById(R.id.error_video_title);
        mErrorVideoContent = (TextView) findViewById(R.id.error_video_content);
        mErrorVideoValue = (TextView) findViewById(R.id.error_video_value);
        mErrorVideoList = (ListView) findViewById(R.id.error_video_list);
        mErrorVideoExpand = (ImageView) findViewById(R.id.error_video_show_expand);

        mErrorAudio = (LinearLayout) findViewById(R.id.error_audio_ll);
        mErrorAudioTitle = (TextView) findViewById(R.id.error_audio_title);
        mErrorAudioContent = (TextView) findViewById(R.id.error_audio_content);
        mErrorAudioValue = (TextView) findViewById(R.id.error_audio_value);
        mErrorAudioList = (ListView) findViewById(R.id.error_audio_list);
        mErrorAudioExpand = (ImageView) findViewById(R.id.error_audio_show_expand);

        mErrorDoc = (LinearLayout) findViewById(R.id.error_doc_ll);
        mErrorDocTitle = (TextView) findViewById(R.id.error_doc_title);
        mErrorDocContent = (TextView) findViewById(R.id.error_doc_content);
        mErrorDocValue = (TextView) findViewById(R.id.error_doc_value);
        mErrorDocList = (ListView) findViewById(R.id.error_doc_list);
        mErrorDocExpand = (ImageView) findViewById(R.id.error_doc_show_expand);
    }

    /**
     * Sets the localized top bar and section labels, then fills each section whose shared error
     * list has entries.
     */
    private void initData() {
        mTitle.setText(Strings.getString(R.string.Transfer_Error_Detail_Titile, this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        mErrorPhotoTitle.setText(Strings.getString(R.string.Add_Actionbar_Label_Photo, this));
        mErrorVideoTitle.setText(Strings.getString(R.string.Add_Actionbar_Label_Video, this));
        mErrorAudioTitle.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
        mErrorDocTitle.setText(Strings.getString(R.string.Add_Actionbar_Label_Files, this));
        mErrorPhotoContent.setText(Strings.getString(R.string.Transfer_Error_Content, this));
        mErrorVideoContent.setText(Strings.getString(R.string.Transfer_Error_Content, this));
        mErrorAudioContent.setText(Strings.getString(R.string.Transfer_Error_Content, this));
        mErrorDocContent.setText(Strings.getString(R.string.Transfer_Error_Content, this));

        // Null and empty lists are both skipped, leaving the section at the layout's visibility,
        // with no adapter and its flag false. The count is joined to the localized suffix by
        // string concatenation, so three failed photos show "3" followed directly by the
        // Transfer_Error_Value text.
        if (DataContants.mPhototErrorTasks != null && DataContants.mPhototErrorTasks.size() > 0) {
            PHOTO_SHOW = true;
            mErrorPhoto.setVisibility(View.VISIBLE);
            mErrorPhotoValue.setText(DataContants.mPhototErrorTasks.size() + Strings.getString(R.string.Transfer_Error_Value, this));
            // The adapter is given the DataContants list itself, which onItemClick indexes by
            // position, so rows and list entries line up.
            TransferErrorAdapter transferErrorAdapter = new TransferErrorAdapter(this, DataContants.mPhototErrorTasks);
            mErrorPhotoList.setAdapter(transferErrorAdapter);
        }
        // Same steps for video, audio and documents, each with its own list, views and flag.
        if (DataContants.mVideotErrorTasks != null && DataContants.mVideotErrorTasks.size() > 0) {
            VIDEO_SHOW = true;
            mErrorVideo.setVisibility(View.VISIBLE);
            mErrorVideoValue.setText(DataContants.mVideotErrorTasks.size() + Strings.getString(R.string.Transfer_Error_Value, this));
            TransferErrorAdapter transferErrorAdapter = new TransferErrorAdapter(this, DataContants.mVideotErrorTasks);
            mErrorVideoList.setAdapter(transferErrorAdapter);
        }
        if (DataContants.mAudiotErrorTasks != null && DataContants.mAudiotErrorTasks.size() > 0) {
            AUDIO_SHOW = true;
            mErrorAudio.setVisibility(View.VISIBLE);
            mErrorAudioValue.setText(DataContants.mAudiotErrorTasks.size() + Strings.getString(R.string.Transfer_Error_Value, this));
            TransferErrorAdapter transferErrorAdapter = new TransferErrorAdapter(this, DataContants.mAudiotErrorTasks);
            mErrorAudioList.setAdapter(transferErrorAdapter);
        }
        if (DataContants.mDoctErrorTasks != null && DataContants.mDoctErrorTasks.size() > 0) {
            DOC_SHOW = true;
            mErrorDoc.setVisibility(View.VISIBLE);
            mErrorDocValue.setText(DataContants.mDoctErrorTasks.size() + Strings.getString(R.string.Transfer_Error_Value, this));
            TransferErrorAdapter transferErrorAdapter = new TransferErrorAdapter(this, DataContants.mDoctErrorTasks);
            mErrorDocList.setAdapter(transferErrorAdapter);
        }
    }

    /**
     * Headers go to onClick and lists go to onItemClick; lists of skipped sections still get the
     * listener but have no adapter, so they offer no rows to tap.
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mErrorPhoto.setOnClickListener(this);
        mErrorVideo.setOnClickListener(this);
        mErrorAudio.setOnClickListener(this);
        mErrorDoc.setOnClickListener(this);
        mErrorPhotoList.setOnItemClickListener(this);
        mErrorVideoList.setOnItemClickListener(this);
        mErrorAudioList.setOnItemClickListener(this);
        mErrorDocList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Expanding a section hides the sections above it; collapsing it shows them again if they have errors
        switch (view.getId()) {
            // Back only closes this screen; the shared error lists in DataContants are not touched
            // here.
            case R.id.app_topbar_left_image:
                finish();
                break;
            // Photo is the top section, so expanding it hides nothing else. The current list
            // visibility decides which way the toggle goes, and the icon shows ic_expand_show when
            // collapsed and ic_expand_hide when expanded.
            case R.id.error_photo_ll:
                if (mErrorPhotoList.getVisibility() == View.VISIBLE) {
                    mErrorPhotoList.setVisibility(View.GONE);
                    mErrorPhotoExpand.setImageResource(R.drawable.ic_expand_show);
                } else {
                    mErrorPhotoList.setVisibility(View.VISIBLE);
                    mErrorPhotoExpand.setImageResource(R.drawable.ic_expand_hide);
                }
                break;
            case R.id.error_video_ll:
                if (mErrorVideoList.getVisibility() == View.VISIBLE) {
                    mErrorVideoList.setVisibility(View.GONE);
                    mErrorVideoExpand.setImageResource(R.drawable.ic_expand_show);
                    // Restores photo only if it had errors: with PHOTO_SHOW false, the photo
                    // header stays GONE even after video collapses.
                    mErrorPhoto.setVisibility(PHOTO_SHOW ? View.VISIBLE : View.GONE);
                } else {
                    mErrorVideoList.setVisibility(View.VISIBLE);
                    mErrorVideoExpand.setImageResource(R.drawable.ic_expand_hide);
                    mErrorPhoto.setVisibility(View.GONE);
                }
                break;
            case R.id.error_audio_ll:
                if (mErrorAudioList.getVisibility() == View.VISIBLE) {
                    mErrorAudioList.setVisibility(View.GONE);
                    mErrorAudioExpand.setImageResource(R.drawable.ic_expand_show);
                    // Example: with failed photos and audio but no failed videos, collapsing audio
                    // shows the photo header again and keeps the video header GONE.
                    mErrorPhoto.setVisibility(PHOTO_SHOW ? View.VISIBLE : View.GONE);
                    mErrorVideo.setVisibility(VIDEO_SHOW ? View.VISIBLE : View.GONE);
                } else {
                    mErrorAudioList.setVisibility(View.VISIBLE);
                    mErrorAudioExpand.setImageResource(R.drawable.ic_expand_hide);
                    mErrorPhoto.setVisibility(View.GONE);
                    mErrorVideo.setVisibility(View.GONE);
                }
                break;
            case R.id.error_doc_ll:
                if (mErrorDocList.getVisibility() == View.VISIBLE) {
                    mErrorDocList.setVisibility(View.GONE);
                    mErrorDocExpand.setImageResource(R.drawable.ic_expand_show);
                    mErrorPhoto.setVisibility(PHOTO_SHOW ? View.VISIBLE : View.GONE);
                    mErrorVideo.setVisibility(VIDEO_SHOW ? View.VISIBLE : View.GONE);
                    mErrorAudio.setVisibility(AUDIO_SHOW ? View.VISIBLE : View.GONE);
                } else {
                    mErrorDocList.setVisibility(View.VISIBLE);
                    mErrorDocExpand.setImageResource(R.drawable.ic_expand_hide);
                    mErrorPhoto.setVisibility(View.GONE);
                    mErrorVideo.setVisibility(View.GONE);
                    mErrorAudio.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Opens the file behind a tapped row. The list's view id selects the category, and position is
     * used as an index into the matching DataContants list, the same list that category's adapter
     * was built on.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {


        int id = adapterView.getId();

        // An id that matches no case does nothing, since the switch has no default branch.
        switch(id) {
            case R.id.error_photo_list:
                LinkedList<CopyTaskInfoBean> mPhototErrorTasks = DataContants.mPhototErrorTasks;
                // The node is wrapped in a new one-element list, so the opener is handed only this
                // file as its collection. The second argument is 0 in every branch, while the
                // fourth differs by category: 3 here, 2 for video, 1 for audio and 4 for
                // documents.
                CopyTaskInfoBean copyTaskInfoBean = mPhototErrorTasks.get(position);
                FileNode fileNode = copyTaskInfoBean.getFileNode();
                List<FileNode> fileNodes = new ArrayList<FileNode>();
                fileNodes.add(fileNode);
                FileNodeOpenInstance.getInstance().openFile(this, 0, fileNode, 3, fileNodes);

                break;
            case R.id.error_video_list:
                LinkedList<CopyTaskInfoBean> mVideotErrorTasks = DataContants.mVideotErrorTasks;
                CopyTaskInfoBean videoCopyTaskInfoBean = mVideotErrorTasks.get(position);
                FileNode videoFileNode = videoCopyTaskInfoBean.getFileNode();
                List<FileNode> videoFileNodes = new ArrayList<FileNode>();
                videoFileNodes.add(videoFileNode);
                FileNodeOpenInstance.getInstance().openFile(this, 0, videoFileNode, 2, videoFileNodes);
                break;
            case R.id.error_audio_list:
                LinkedList<CopyTaskInfoBean> mAudiotErrorTasks = DataContants.mAudiotErrorTasks;
                CopyTaskInfoBean audioCopyTaskInfoBean = mAudiotErrorTasks.get(position);
                FileNode audioFileNode = audioCopyTaskInfoBean.getFileNode();
                List<FileNode> audioFileNodes = new ArrayList<FileNode>();
                audioFileNodes.add(audioFileNode);
                FileNodeOpenInstance.getInstance().openFile(this, 0, audioFileNode, 1, audioFileNodes);
                break;
            case R.id.error_doc_list:
                LinkedList<CopyTaskInfoBean> mDoctErrorTasks = DataContants.mDoctErrorTasks;
                CopyTaskInfoBean docCopyTaskInfoBean = mDoctErrorTasks.get(position);
                FileNode docFileNode = docCopyTaskInfoBean.getFileNode();
                List<FileNode> docFileNodes = new ArrayList<FileNode>();
                docFileNodes.add(docFileNode);
                FileNodeOpenInstance.getInstance().openFile(this, 0, docFileNode, 4, docFileNodes);
                break;

        }

    }
}
