/*
 * Shows failed copy tasks as rows in a list, each row holding a file name, a red error line chosen
 * from the task's error code, and an icon. getView reuses rows through a ViewHolder kept in the
 * view tag, and setThumb fills the icon. The task list is stored by reference as passed in, and
 * every call reads it afresh. When a row is reused, any Glide request still pending on its icon is
 * cleared first, so an image loaded for an earlier row cannot land in the new one.
 */
package com.valsadex.uirelated.functionview.backupandrestore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.LinkedList;

public class TransferErrorAdapter extends BaseAdapter {

	private Context mContext;
	private LinkedList<CopyTaskInfoBean> mErrorTasks;
	
	public TransferErrorAdapter(Context context, LinkedList<CopyTaskInfoBean> errorTasks){
		mContext = context;
		mErrorTasks = errorTasks;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so the list view never calls getItem
		// or getView in those cases.
		return (mErrorTasks == null || mErrorTasks.size() <= 0) ? 0 : mErrorTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return mErrorTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and do not stay with a task
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.explor_file_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Clearing here cancels a load still running for the row's previous task; without it,
			// that load could finish later and overwrite the icon set below.
			Glide.with(mContext).clear(viewHolder.fileTypeIcon);
		}
		
		// The background is set on every bind, so inflated and recycled rows alike get the error
		// colour.
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transfer_error_bg));
		
		CopyTaskInfoBean singleTask = mErrorTasks.get(position);
		
		setThumb(singleTask, viewHolder.fileTypeIcon);
		
		// The row uses the shared file-list layout, so its edit, selection and size parts are
		// hidden. Only the name and the time field are left, and the time field carries the error
		// text.
		viewHolder.fileIsEdit.setVisibility(View.GONE);
		viewHolder.fileIsSelect.setVisibility(View.GONE);
		viewHolder.fileSize.setVisibility(View.GONE);
		
		viewHolder.fileName.setText(singleTask.getFileName());

		int errorCode = singleTask.getErrorCode();
		
		viewHolder.fileTime.setTextColor(mContext.getResources().getColor(R.color.appred));
		
		// Codes 60 and 61 both show the no-space text, and any code not listed here, including
		// zero, falls to the unknown-error text.
		if (errorCode == 50) {
			viewHolder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_ResourceNotExists, mContext));
		}
		else if (errorCode == 51) {
			viewHolder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_ExistHandle, mContext));
		}
		else if (errorCode == 60){
			viewHolder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_NoSpace, mContext));
		}
		else if (errorCode == 61){
			viewHolder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_NoSpace, mContext));
		}
		else if (errorCode == 62){
			viewHolder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_CreateFolder, mContext));
		}
		else if (errorCode == 63){
			viewHolder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_TaskCancel, mContext));
		}
		else{//KHTransferErrorUnknow
			viewHolder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_Unknow, mContext));
		}
		
		return convertView;
	}
	
	/**
	 * The type icon is set before any Glide load and is also that load's placeholder and error
	 * image, so the row always has an icon. For example, folder "/sdcard/DCIM" and name "a.jpg"
	 * give the path "/sdcard/DCIM/a.jpg".
	 */
	private void setThumb(CopyTaskInfoBean fileInfo, ImageView view) {
		int drawableId = AdapterType.getPicID(fileInfo.getFileTypeMarked());
		view.setImageResource(drawableId);
		int taskType = fileInfo.getTaskType();
		String pathStr = fileInfo.getFileFolder() + File.separator + fileInfo.getFileName();
		
		// Task type 1 loads the file itself from its path, with a 0.2 size thumbnail request shown
		// first.
		if (taskType == 1) {
			Glide.with(mContext).load(pathStr)
			.apply(new RequestOptions()
					.placeholder(drawableId)
						.error(drawableId)
						.centerCrop())
			.thumbnail(0.2f)
			.into(view);
		}
		else if (taskType == 3) {
			// load the cached thumbnail for these file types
			if (fileInfo.getFileTypeMarked() == 1 || fileInfo.getFileTypeMarked() == 6) {
				// For these types the image comes from the thumbnail cache. The cache file name is
				// the key made from the full file path, and it is appended straight onto the cache
				// directory path.
				String fileName = UtilTools.cachePathMD5ValueForKey(pathStr);
				pathStr = AppPathInfo.getThumbCachePath() + fileName;
				Glide.with(mContext).load(pathStr)
				.apply(new RequestOptions()
						.placeholder(drawableId)
						.error(drawableId)
						.centerCrop())
				.into(view);
			}
			else if (fileInfo.getFileTypeMarked() == 2 || fileInfo.getFileTypeMarked() == 3) {
				// This branch makes the same cache lookup as the one above, for the other two
				// file-type values.
				String fileName = UtilTools.cachePathMD5ValueForKey(pathStr);
				pathStr = AppPathInfo.getThumbCachePath() + fileName;
				Glide.with(mContext).load(pathStr)
				.apply(new RequestOptions()
							.placeholder(drawableId)
							.error(drawableId)
							.centerCrop())
				.into(view);
			}
			else if (fileInfo.getFileTypeMarked() == 5) {
				// Type 5 is given the fixed folder drawable with no load. Other type-3 values keep
				// the icon from getPicID.
				int fileDrawableId = R.drawable.ic_file_folder;
				view.setImageResource(fileDrawableId);
			}
		}
	}

	/**
	 * The view lookups run once per inflated row and are then reused through the tag on every
	 * later bind.
	 */
	private class ViewHolder {
		ImageView fileTypeIcon = null;
		TextView fileName = null;
		TextView fileTime = null;
		TextView fileSize = null;
		ImageView fileIsSelect = null;
		RelativeLayout fileIsEdit = null;

		public ViewHolder(View view) {
			fileTypeIcon = (ImageView) view.findViewById(R.id.explor_file_list_icon);
			fileName = (TextView) view.findViewById(R.id.explor_file_name);
			fileTime = (TextView) view.findViewById(R.id.explor_file_time);
			fileSize = (TextView) view.findViewById(R.id.explor_file_size);
			fileIsSelect = (ImageView) view.findViewById(R.id.explor_file_select);
			fileIsEdit = (RelativeLayout) view.findViewById(R.id.explor_file_edit_rl);
		}
	}

}
