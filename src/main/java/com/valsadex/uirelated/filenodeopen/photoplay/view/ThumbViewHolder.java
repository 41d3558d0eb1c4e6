/*
 * Holds one photo-preview thumbnail row for a RecyclerView, finding its small and big ImageViews
 * once so that binding code can reach them directly.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.boxcube.universalstorage.R;

public class ThumbViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv;

    public ImageView ivBig;


    public ThumbViewHolder(View itemView) {
        super(itemView);

        iv = (ImageView) itemView.findViewById(R.id.photo_preview_thumb);
        ivBig = (ImageView) itemView.findViewById(R.id.photo_preview_thumb_big);
    }

}
