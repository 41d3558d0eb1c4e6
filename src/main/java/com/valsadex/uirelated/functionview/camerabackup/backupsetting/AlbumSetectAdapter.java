/*
 * Fills a list with one row per camera album, showing a thumbnail loaded from the album's file
 * path, the album name and a switch. The switch's checked state is read from shared settings,
 * keyed by the album's path. Rows are recycled through a holder kept in the view tag, and every
 * bind re-reads the stored value, so each switch matches the settings at the moment its row is
 * drawn.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.uirelated.otherabout.bean.AlbumCamera;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import java.util.LinkedList;

public class AlbumSetectAdapter extends BaseAdapter {

    private Context mContext;
    private LinkedList<AlbumCamera> allPhotoAlbum;
    /**
     * Settings store whose boolean entries, keyed by album path, decide the checked state of each
     * row's switch.
     */
    private SpUtils spUtils;

    public AlbumSetectAdapter(Context mContext, LinkedList<AlbumCamera> allPhotoAlbum, SpUtils spUtils) {
        this.mContext = mContext;
        this.allPhotoAlbum = allPhotoAlbum;
        this.spUtils = spUtils;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows.
        return allPhotoAlbum != null && allPhotoAlbum.size() > 0 ? allPhotoAlbum.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return allPhotoAlbum.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and given a holder; a recycled row reuses the holder from
        // its tag and is fully rebound below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.album_select_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AlbumCamera albumCamera = allPhotoAlbum.get(position);
        setThumb(albumCamera.getmFilePath(), viewHolder.albumIcon);
        viewHolder.albumName.setText(albumCamera.getmAlbumName());
        String path = albumCamera.getmAlbumPath();
        // A path with no stored entry reads as false, so an album never saved before shows its
        // switch off.
        boolean isSelected = spUtils.getBoolean(path,false);
        viewHolder.albumSelect.setChecked(isSelected);

        return convertView;
    }

    /**
     * Glide ties the request to mContext, shows the photo placeholder until the file loads, then
     * crops it from the centre to fill the view; loading into a recycled view replaces the request
     * made earlier for that view.
     */
    private void setThumb(String filepath, ImageView imageView) {
        Glide.with(mContext).load(filepath)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_file_photo)
                        .centerCrop()
                )
                .into(imageView);
    }


    private class ViewHolder {
        ImageView albumIcon;
        TextView albumName;
        Switch albumSelect;

        public ViewHolder(View view) {
            this.albumIcon = (ImageView) view.findViewById(R.id.album_image);
            this.albumName = (TextView) view.findViewById(R.id.album_name);
            this.albumSelect = (Switch) view.findViewById(R.id.album_select);
        }
    }

}
