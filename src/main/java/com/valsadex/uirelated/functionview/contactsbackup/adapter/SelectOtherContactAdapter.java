/*
 * Backs a list of FileNode entries, where each row shows the node's name, size and time, plus a
 * check image that is visible only when the node is marked selected. The adapter keeps its own
 * list. The constructor and setFileListForPath copy the given elements into it, while
 * getFileListForPath returns that internal list itself, so selection flags changed through it show
 * on the next redraw.
 */
package com.valsadex.uirelated.functionview.contactsbackup.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.ArrayList;
import java.util.List;

public class SelectOtherContactAdapter extends BaseAdapter {
	
	private Context context;
	private List<FileNode> contactsList = new ArrayList<>();
	private Handler handler;
	
	/**
	 * The list is cleared and then filled, so later additions or removals on the caller's list do
	 * not reach this adapter, although the FileNode objects themselves are shared.
	 */
	public SelectOtherContactAdapter(Context context , List<FileNode> contactsList , Handler handler ) {
		this.context = context;
		this.contactsList.clear();
		this.contactsList.addAll(contactsList);
		this.handler = handler ;
	}
	
	@Override
	public int getCount() {
		if (contactsList == null || contactsList.size() == 0) return 0 ;
		return contactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it changes whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// Rows are recycled: a view is inflated and tagged with a new ViewHolder only when none is
		// passed in, and a recycled view reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.select_other_cantact_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FileNode fileNode = contactsList.get(position);
		viewHolder.selectContactName.setText(fileNode.getmFileName());
		viewHolder.selectContactSize.setText(fileNode.getmFileSize());
		viewHolder.selectContactTime.setText(fileNode.getmFileTime());
		
		// Both branches set the visibility, because a recycled row may still show the check state
		// of the node it displayed before.
		if (fileNode.ismFileIsSelected()) {
			viewHolder.selectContact.setVisibility(View.VISIBLE);
		} else{ 
			viewHolder.selectContact.setVisibility(View.GONE);
		}
		return convertView;
	}

	public List<FileNode> getFileListForPath() {
		return contactsList;
	}

	/**
	 * The contents are replaced in place; the list redraws only after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setFileListForPath(List<FileNode> fileListForPath) {
		contactsList.clear() ;
		contactsList.addAll(fileListForPath);
	}

	private class ViewHolder {
		private ImageView selectContactHead ;
		private TextView selectContactName ;
		private TextView selectContactSize ;
		private TextView selectContactTime ;
		private ImageView selectContact ;
		
		public ViewHolder(View view) {
			selectContactHead = (ImageView) view.findViewById(R.id.select_other_contact_item_head);
			selectContactName = (TextView) view.findViewById(R.id.select_other_contact_item_name);
			selectContactSize = (TextView) view.findViewById(R.id.select_other_contact_item_size);
			selectContactTime = (TextView) view.findViewById(R.id.select_other_contact_item_time);
			selectContact = (ImageView) view.findViewById(R.id.select_other_contact_item_select);
		}
		
	}

	
}
