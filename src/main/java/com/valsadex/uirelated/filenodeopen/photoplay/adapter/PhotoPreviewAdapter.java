/*
 * Pages through a FileNode list, one full view per node, each inflated around a
 * TransformativeImageView. Glide loads each image from the device path for local nodes or from the
 * file path otherwise. Taps on a page report its position to the registered listener. As the
 * download delegate, reflashImageShow reloads a given image view from a finished original file on
 * the UI thread.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.boxcube.universalstorage.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.photoplay.originaldownload.IOriginalDownloadReflashDelegate;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.view.TransformativeImageView;

import java.util.List;

public class PhotoPreviewAdapter extends PagerAdapter implements IOriginalDownloadReflashDelegate {

    private Context mContext;
    List<FileNode> fileNodeArray;
    private onPhotoViewClickListener listener;

    private int currentItem;

    public PhotoPreviewAdapter(Context context, List<FileNode> fileNodeArray) {
        this.mContext = context;
        this.fileNodeArray = fileNodeArray;
    }

    @Override
    public int getCount() {
        if (fileNodeArray == null || fileNodeArray.size() == 0) return 0;
        return fileNodeArray.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(mContext, R.layout.photo_preview_detail_item, null);
        // The layout's photo_preview view must be a TransformativeImageView or this cast throws.
        TransformativeImageView photoView = (TransformativeImageView) view.findViewById(R.id.photo_preview);

        FileNode fileNode = fileNodeArray.get(position);
        setThumb(position, fileNode, photoView);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoViewClick(position);
            }
        });
        // The page is added to the container and returned as its own key, which destroyItem
        // removes and isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    private void setThumb(final int position, FileNode fileNode, ImageView imageView) {
        // Pages load a 0.4-scale thumbnail first and, unlike the thumbnail strip, set no
        // placeholder or error drawable.
        if (fileNode.isLocal()) {
            Glide.with(mContext)
                    .load(fileNode.getmFileDevPath())
                    .thumbnail(0.4f)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(fileNode.getmFilePath())
                    .thumbnail(0.4f)
                    .into(imageView);
        }
    }

    /**
     * Download results can arrive off the UI thread, so the load is posted with runOnUiThread;
     * mContext must be an Activity for the cast to hold. A failed load shows the default preview
     * drawable.
     */
    @Override
    public void reflashImageShow(final ImageView currentImageView, final String path) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(mContext)
                        .load(path)
                        .apply(new RequestOptions().error(R.drawable.ic_camera_photo_preview_default))
                        .thumbnail(0.4f)
                        .into(currentImageView);
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public void setOnPhotoViewClickListener(onPhotoViewClickListener listener) {
        this.listener = listener;
    }

    public interface onPhotoViewClickListener {
        public void onPhotoViewClick(int position);
    }

    public List<FileNode> getFileNodeArray() {
        return fileNodeArray;
    }

    /**
     * Only replaces the reference and logs its size; the pager sees the new list after a
     * data-change notification.
     */
    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        this.fileNodeArray = fileNodeArray;
        LogWD.writeMsg(this, 2, "fileNodeArray.size: " + fileNodeArray.size());
    }

}
