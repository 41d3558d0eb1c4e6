/*
 * Shows a horizontal strip of image thumbnails for a FileNode list and draws the item at
 * mCurrPosition in an enlarged view. Each bind chooses which of a holder's two image views is
 * visible and loads the same picture into both through setThumb. setThumb picks the source: the
 * device path for local nodes, a thumbnail cache file keyed by the path's MD5 for remote non-GIF
 * nodes when that file exists, or the node's file path otherwise. Taps on the small view are
 * passed to the registered listener with the item's position.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.boxcube.universalstorage.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.photoplay.view.ThumbViewHolder;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class HorizontalThumbAdapter extends RecyclerView.Adapter<ThumbViewHolder> {

    private Context mContext;
    private List<FileNode> fileNodeArray;
    private int mCurrPosition;
    private onThumbViewClickListener listener;

    public HorizontalThumbAdapter(Context mContext, List<FileNode> fileNodeArray, int currPosition) {
        this.mContext = mContext;
        this.fileNodeArray = fileNodeArray;
        this.mCurrPosition = currPosition;
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.photo_preview_thumb_item, null);
        ThumbViewHolder holder = new ThumbViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, final int position) {

        FileNode fileNode = fileNodeArray.get(position);

        // The current item shows the enlarged view and hides the small one. In either branch both
        // views get the image, the visible one requested first, so each holds the right picture
        // whichever is shown.
        if (mCurrPosition == position) {
            holder.ivBig.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.GONE);
            setThumb(fileNode, holder.ivBig);
            setThumb(fileNode, holder.iv);
        } else {
            holder.ivBig.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            setThumb(fileNode, holder.iv);
            setThumb(fileNode, holder.ivBig);
        }

        // Only the small view gets a click handler, so tapping the enlarged current item reports
        // nothing. The handler reports the position captured at bind time.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onThumbViewClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a strip with no list shows no items.
        if (fileNodeArray == null || fileNodeArray.size() == 0) return 0;
        return fileNodeArray.size();
    }

    private void setThumb(FileNode fileNode, ImageView imageView) {

        // The same type-based drawable serves as the placeholder and error image for every source
        // below.
        int default_camera_photo_thumb_id = AdapterType.getPicID(fileNode.getmFileTypeMarked());
        if (fileNode.isLocal()) {
            Glide.with(mContext)
                    .load(fileNode.getmFileDevPath())
                    .apply(new RequestOptions().placeholder(default_camera_photo_thumb_id).error(default_camera_photo_thumb_id).centerCrop())
                    .thumbnail(0.2f)
                    .into(imageView);
        } else {
            String type = fileNode.getmFileType();
            String path = fileNode.getmFileDevPath();
            String md5Key = UtilTools.cachePathMD5ValueForKey(path);
            // The cache file name is the thumbnail cache directory plus the MD5 key of the device
            // path, so one path always maps to the same file.
            String originalCachePath = AppPathInfo.getThumbCachePath() + md5Key;
            File file = new File(originalCachePath);
            // GIF nodes skip the cache and load from their file path. The type is uppercased
            // first, so "gif" and "Gif" match too.
            if (file.exists() && !type.toUpperCase(Locale.getDefault()).equals("GIF")) {
                Glide.with(mContext)
                        .load(originalCachePath)
                        .apply(new RequestOptions().placeholder(default_camera_photo_thumb_id).error(default_camera_photo_thumb_id).centerCrop())
                        .into(imageView);
            } else {
                Glide.with(mContext)
                        .load(fileNode.getmFilePath())
                        .apply(new RequestOptions().placeholder(default_camera_photo_thumb_id).error(default_camera_photo_thumb_id).centerCrop())
                        .thumbnail(0.2f)
                        .into(imageView);
            }
        }
    }

    /**
     * onClick calls this listener directly, so set it before thumbnails can be tapped.
     */
    public void setOnThumbViewClickListener(onThumbViewClickListener listener) {
        this.listener = listener;
    }

    public interface onThumbViewClickListener {
        public void onThumbViewClick(int position);
    }

    public int getmCurrPosition() {
        return mCurrPosition;
    }

    /**
     * Only stores the index; rows already on screen keep their look until the adapter rebinds
     * them.
     */
    public void setmCurrPosition(int mCurrPosition) {
        this.mCurrPosition = mCurrPosition;
    }

    public List<FileNode> getFileNodeArray() {
        return fileNodeArray;
    }

    /**
     * Replaces the list reference without notifying, so the item count and rows change only after
     * a data-change notification.
     */
    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        this.fileNodeArray = fileNodeArray;
    }
}
