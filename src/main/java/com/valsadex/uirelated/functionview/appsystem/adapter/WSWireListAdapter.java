/*
 * Binds WSWireInfoBean entries to list rows that show a title, a check icon reflecting each bean's
 * check flag, and an arrow icon. Views are recycled through a GridHolder kept as the view tag. The
 * arrow is hidden when AppVendor.isNotBringNetworkPort() returns true. Any NullPointerException
 * raised while binding is logged, and null is returned for that row.
 */
package com.valsadex.uirelated.functionview.appsystem.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.bean.WSWireInfoBean;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AppVendor;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;


public class WSWireListAdapter extends ArrayAdapter<WSWireInfoBean> {

	private List<WSWireInfoBean> mObjects;

	public WSWireListAdapter(Context context, List<WSWireInfoBean> items, Handler myhandler) {
		super(context, R.layout.ws_listwirelist_item, android.R.id.text1, items);

		// Kept so getView can read each bean by position.
		this.mObjects = items;
		inflater = (LayoutInflater) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
	}

	@Override
	public int getCount() {

		return super.getCount();

	}

	View.OnClickListener onClick  = new View.OnClickListener(){
	@Override
	public void onClick(View v){

	}
	};

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}

	LayoutInflater inflater;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {
			// An absent list or an out-of-range position returns the recycled view unchanged,
			// which may be null.
			if (mObjects == null) {
				return convertView;
			}
			final int objectssize = mObjects.size();
			if (objectssize == 0 || objectssize <= position) {
				return convertView;
			}
			GridHolder holder = null;
			if (convertView == null) {
				holder = new GridHolder();
				convertView = inflater.inflate(R.layout.ws_listwirelist_item,
												parent, false);
				
				holder.appWs_listwirelist_item_titletv = (TextView) convertView.findViewById(R.id.ws_listwirelist_item_titletv);
				holder.appWs_listwirelist_item_arrowsll_iv = (ImageView) convertView.findViewById(R.id.ws_listwirelist_item_arrowsll_iv);
				holder.appWs_listwirelist_item_checkiv = (ImageView) convertView.findViewById(R.id.ws_listwirelist_item_checkiv);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			
			final WSWireInfoBean wsib = mObjects.get(position);
			holder.appWs_listwirelist_item_titletv.setText(wsib.getWSTitle());
			
			// Both branches set an image, so a recycled row never keeps the previous bean's check
			// icon.
			if(wsib.isWSCheck()){
				holder.appWs_listwirelist_item_checkiv.setImageResource(R.drawable.ic_check1);
			}else{
				holder.appWs_listwirelist_item_checkiv.setImageResource(R.drawable.ic_file_unselect);
			}
			// This only hides the arrow; when the call returns false, the visibility from the
			// layout or from an earlier bind stays as it is.
			if (AppVendor.isNotBringNetworkPort()) {
				holder.appWs_listwirelist_item_arrowsll_iv.setVisibility(View.GONE);
			}

			
		} catch (NullPointerException e) {
			// The view is set to null after logging, so the list receives null for this position.
			LogWD.writeMsg(e);
			convertView = null;
		}

		return convertView;
	}
	private class GridHolder {
		TextView appWs_listwirelist_item_titletv;
		ImageView appWs_listwirelist_item_arrowsll_iv;
		ImageView appWs_listwirelist_item_checkiv;
		
	}
	
}
