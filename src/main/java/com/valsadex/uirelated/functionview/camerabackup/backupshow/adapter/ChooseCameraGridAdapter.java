/*
 * Feeds a RecyclerView grid for choosing albums. Each cell shows the folder name, a selected or
 * unselected icon with a mask overlay, and a cover taken from the first file in the folder's
 * not-backed-up list. Selection is read from each FileNode and never changed here. Clicks are
 * forwarded by position to the ItemClickListener set with setOnItemClickListener. That listener
 * must be set before cells are bound, because onBindViewHolder attaches a click handler only when
 * it is non-null.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class ChooseCameraGridAdapter extends RecyclerView.Adapter<ChooseCameraGridAdapter.ViewHolder> {

    private ItemClickListener mItemClickListener;

    private Context mContext;

    /**
     * Shared with the caller by reference; getItemCount and onBindViewHolder read it directly, so
     * changes made elsewhere show after the caller notifies the adapter.
     */
    private LinkedList<FileNode> mAllPhotoAlbum;

    public ChooseCameraGridAdapter(Context context, LinkedList<FileNode> allPhotoAlbum) {

        this.mContext = context;
        this.mAllPhotoAlbum = allPhotoAlbum;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载图片item布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_camera, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FileNode albumData = mAllPhotoAlbum.get(position);
        // 相册名称
        holder.cameraName.setText(albumData.getmFileName());
        // Files of this album that have not been backed up yet; the first one supplies the cover.
        List<FileNode> flist = albumData.getmNoBackupList();

        // The selected icon and visible mask are set together. INVISIBLE rather than GONE keeps
        // the mask's space in the layout when unselected.
        if (albumData.ismFileIsSelected()) {
            Glide.with(mContext)
                    .load(R.drawable.ic_file_select)
                    .into(holder.cameraStatus);
            holder.mMaskImg.setVisibility(View.VISIBLE);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.ic_file_unselect)
                    .into(holder.cameraStatus);
            holder.mMaskImg.setVisibility(View.INVISIBLE);
        }
        // A cover is loaded only when the list has entries; for a null or empty list no image
        // request is made for cameraImg.
        if (flist != null && flist.size() > 0) {
            Glide.with(mContext)
                    .load(flist.get(0).getmFileDevPath())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_file_photo).centerCrop())
                    .into(holder.cameraImg);

        }
        // A listener set after this cell was bound takes effect only when the cell is bound again.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, which becomes out of date if
                    // items move without a rebind.
                    mItemClickListener.onItemClick(position);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return mAllPhotoAlbum.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        //选中状态图标
        private CircleImageView cameraStatus;

        //相册封面图
        private ImageView cameraImg;

        //相册文件夹名字
        private TextView cameraName;

        private RelativeLayout mBgRelativeLayout;

        private ImageView mMaskImg;

        public ViewHolder(View view) {
            super(view);

            cameraStatus = (CircleImageView) itemView.findViewById(R.id.item_choose_camera_status);
            cameraImg = (ImageView) itemView.findViewById(R.id.item_choose_camera_img);
            cameraName = (TextView) itemView.findViewById(R.id.item_choose_camera_name);
            mBgRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.item_choose_camera_rl);
            mMaskImg = (ImageView) itemView.findViewById(R.id.item_choose_camera_mask);

            // Raises the status icon above the cover and mask within its parent, so the select
            // mark stays visible over the mask.
            cameraStatus.bringToFront();
        }


    }

    /**
     * Receives the bound position of a tapped cell.
     */
    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

}
