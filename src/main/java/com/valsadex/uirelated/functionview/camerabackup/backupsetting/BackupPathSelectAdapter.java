/*
 * Supplies a ListView with one row per StorageCardInfoBean, each showing a folder icon, a storage
 * label and a selected or unselected marker. getView reuses recycled rows through a ViewHolder
 * kept in each row's tag, then builds the label from the card type, the FunctionSwitch flags and,
 * in some branches, the result of FingerprintIdentify.checkHasPd(). The constructor keeps the list
 * by reference, so after a caller changes that list or flips isSelect on a bean it must call
 * notifyDataSetChanged for the rows to redraw.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import java.util.List;

public class BackupPathSelectAdapter extends BaseAdapter{

   private Context mContext;
    private List<StorageCardInfoBean> mCardList;


    public BackupPathSelectAdapter(Context mContext, List<StorageCardInfoBean> cardList) {
        this.mContext = mContext;
        this.mCardList = cardList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the ListView never calls getView
        // or getItem for either.
        if( mCardList != null && mCardList.size() != 0 ){
            return mCardList.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows row order and does not stay tied to one
        // card when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the item layout is inflated
        // and its child views are cached in a ViewHolder on the tag; otherwise the cached holder
        // is reused and the findViewById lookups are skipped.
        if( convertView == null ){
            convertView = View.inflate(mContext, R.layout.backup_path_select_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StorageCardInfoBean storageCardInfoBean = mCardList.get(position);
        // The icon is set on every bind even though it never varies, so a recycled row always ends
        // up showing the folder image.
        viewHolder.fileTypeIcon.setImageResource(R.drawable.ic_file_folder);
        // Only the value 0 takes the first branch; every other value, not just 1, falls through to
        // the final else.
        int type = storageCardInfoBean.getCardType();
        //设备1 外置
        //设备0 内置
        if(type == 0){  //内置
           // Every label branch follows one pattern: a base title, and when the card has
           // partitions, "/" + volume name + " (" + file system type + ")" is appended, giving
           // "<title>/<volume> (<type>)"; without partitions the base title stands alone.
           if(FunctionSwitch.IS_ENCRYPTION_DISK){//加密盘
                FingerprintIdentify.getInstance();
                // With the encryption flag set, a checkHasPd() result of exactly 1 picks the SD
                // card title, and any other result picks the external storage title.
                if (FingerprintIdentify.checkHasPd() == 1){
                    if(storageCardInfoBean.isMultiPartition()){
                        viewHolder.fileName.setText(Strings.getString(R.string.SDcard_Storage_Title,mContext)
                                + "/" + storageCardInfoBean.getVolumeName() +
                                " ("+ storageCardInfoBean.getFileSystemType() + ")");
                    }else {
                        viewHolder.fileName.setText(Strings.getString(R.string.SDcard_Storage_Title,mContext));
                    }
                }else{
                    if(storageCardInfoBean.isMultiPartition()){
                        viewHolder.fileName.setText(Strings.getString(R.string.External_Storage_Title,mContext)
                                + "/" + storageCardInfoBean.getVolumeName() +
                                " ("+ storageCardInfoBean.getFileSystemType() + ")");
                    }else {
                        viewHolder.fileName.setText(Strings.getString(R.string.External_Storage_Title,mContext));
                    }
                }
            }else if(FunctionSwitch.IS_FINGERPRINT_DISK){//非加密盘指纹
                FingerprintIdentify.getInstance();
                // Unlike the encryption branch, the SD card title here also needs MAX_DISK_NUMBER
                // to be exactly 1; if either condition fails, the external storage title is used.
                if (FingerprintIdentify.checkHasPd() == 1 && FunctionSwitch.MAX_DISK_NUMBER == 1){
                    if(storageCardInfoBean.isMultiPartition()){
                        viewHolder.fileName.setText(Strings.getString(R.string.SDcard_Storage_Title,mContext)
                                + "/" + storageCardInfoBean.getVolumeName() +
                                " ("+ storageCardInfoBean.getFileSystemType() + ")");
                    }else {
                        viewHolder.fileName.setText(Strings.getString(R.string.SDcard_Storage_Title,mContext));
                    }
                }else {
                    if(storageCardInfoBean.isMultiPartition()){
                        viewHolder.fileName.setText(Strings.getString(R.string.External_Storage_Title,mContext)
                                + "/" + storageCardInfoBean.getVolumeName() +
                                " ("+ storageCardInfoBean.getFileSystemType() + ")");
                    }else {
                        viewHolder.fileName.setText(Strings.getString(R.string.External_Storage_Title,mContext));
                    }
                }
            }
            else {
                // When neither disk flag is set, a type 0 card gets the internal storage title.
                if(storageCardInfoBean.isMultiPartition()){
                    viewHolder.fileName.setText(Strings.getString(R.string.App_Storage_Internal , mContext)
                            + "/" + storageCardInfoBean.getVolumeName() + " (" +
                            storageCardInfoBean.getFileSystemType() + ")"
                    );
                }else {
                    viewHolder.fileName.setText(Strings.getString(R.string.App_Storage_Internal , mContext));
                }
            }
        }else {
            //外置
            if(FunctionSwitch.IS_FINGERPRINT_DISK){
                // For any non-zero type, the fingerprint flag alone decides the title, with no
                // checkHasPd() call: a set flag gives the SD card title, and a cleared flag gives
                // the App_Storage_Extraposition title.
                if(storageCardInfoBean.isMultiPartition()){
                    viewHolder.fileName.setText(Strings.getString(R.string.SDcard_Storage_Title,mContext) +
                            "/" + storageCardInfoBean.getVolumeName() +
                            " ("+ storageCardInfoBean.getFileSystemType() + ")");
                }else {
                    viewHolder.fileName.setText(Strings.getString(R.string.SDcard_Storage_Title,mContext));
                }
            }else {
                if(storageCardInfoBean.isMultiPartition()){
                    viewHolder.fileName.setText(Strings.getString(R.string.App_Storage_Extraposition , mContext)
                            + "/" + storageCardInfoBean.getVolumeName() + " (" +
                            storageCardInfoBean.getFileSystemType() + ")"
                    );
                }else {
                    viewHolder.fileName.setText(Strings.getString(R.string.App_Storage_Extraposition , mContext));
                }
            }

        }

        // Both states set an image explicitly, so a recycled row never keeps the previous card's
        // marker.
        boolean isSelect = storageCardInfoBean.isSelect();
        if(isSelect){
            viewHolder.fileIsSelect.setImageResource(R.drawable.ic_file_select);
        }else {

            viewHolder.fileIsSelect.setImageResource(R.drawable.ic_file_unselect);
        }

        return convertView;
    }

    /**
     * Holds the three child views of one inflated row; it is created only when a row is inflated
     * and then lives in that row's tag for every later bind.
     */
    private class ViewHolder {
        ImageView fileTypeIcon;
        TextView fileName;
        ImageView fileIsSelect; //文件选择框
        public ViewHolder(View view) {
            fileTypeIcon = (ImageView) view.findViewById(R.id.backup_path_select_type);
            fileName = (TextView) view.findViewById(R.id.explor_file_name);
            fileIsSelect = (ImageView) view.findViewById(R.id.explor_file_select);
        }
    }
}
