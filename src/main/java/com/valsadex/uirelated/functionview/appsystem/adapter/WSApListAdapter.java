/*
 * Shows a list of Wi-Fi access points from WSApInfoBean items: an SSID converted through
 * UtilTools, a lock icon for secured networks, a three-level signal icon parsed from the strength
 * string, a tick or a warning icon for default states 1 and 2, and a progress bar while the point
 * is being joined. The arrow area is hidden for one login device type that is read from the static
 * Constants. Each arrow view is tagged with the raw SSID and shares a single click listener.
 * restoreJoinStatus clears a row's joining flag in the bean, and the row changes only after the
 * list is redrawn.
 */
package com.valsadex.uirelated.functionview.appsystem.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.utils.Constants;
import com.valsadex.uirelated.otherabout.bean.WSApInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

public class WSApListAdapter extends ArrayAdapter<WSApInfoBean> {
    private List<WSApInfoBean> mObjects;

    LayoutInflater inflater;
    private Handler handler;

    public WSApListAdapter(Context context, List<WSApInfoBean> objects,
                           Handler myhandler) {
        // The same list goes to the parent ArrayAdapter, so at first getCount and getView see the
        // same items.
        super(context, R.layout.ws_listaplist_item, android.R.id.text1, objects);
        mObjects = objects;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        handler = myhandler;
    }

    @Override
    public int getCount() {
        // The count comes from the parent ArrayAdapter's list, while getView reads mObjects.
        return super.getCount();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a missing list, an empty list or an out-of-range position, the passed view is
        // returned untouched, and it may be null.
        if (mObjects == null || mObjects.size() == 0
                || mObjects.size() <= position)
            return convertView;

        GridHolder holder = null;
        WSApInfoBean wsib = null;
        // All binding sits in this try block, so a missing nested object or a bad cast is logged
        // and does not crash the list.
        try {

            if (convertView == null) {
                holder = new GridHolder();
                // Inflating with a null root means the layout_* attributes on the item layout's
                // root are ignored.
                convertView = inflater.inflate(R.layout.ws_listaplist_item, null);
                holder.appWs_listaplist_item_titletv = (TextView) convertView.findViewById(R.id.ws_listaplist_item_titletv);
                holder.appWs_listaplist_item_arrowsll = (LinearLayout) convertView.findViewById(R.id.ws_listaplist_item_arrowsll);
                holder.appWs_listaplist_item_arrowsll_iv = (ImageView) convertView.findViewById(R.id.ws_listaplist_item_arrowsll_iv);
                holder.appWs_listaplist_item_wifrl_wifisigniv = (ImageView) convertView.findViewById(R.id.ws_listaplist_item_wifrl_wifisigniv);
                holder.appWs_listaplist_item_wifrl_wifilockiv = (ImageView) convertView.findViewById(R.id.ws_listaplist_item_wifrl_wifilockiv);
                holder.appWs_listaplist_item_checkiv = (ImageView) convertView.findViewById(R.id.ws_listaplist_item_checkiv);
                holder.appWs_listaplist_item_pb = (ProgressBar) convertView.findViewById(R.id.ws_listaplist_item_pb);
                // Both arrow views share one listener, and it tells rows apart by the SSID tag set
                // later in this method.
                holder.appWs_listaplist_item_arrowsll_iv.setOnClickListener(onClick);
                holder.appWs_listaplist_item_arrowsll.setOnClickListener(onClick);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }
            // The progress bar is hidden first, so a recycled row shows it only when this row's
            // bean is being joined.
            holder.appWs_listaplist_item_pb.setVisibility(View.GONE);

            wsib = mObjects.get(position);
            if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE) {
                holder.appWs_listaplist_item_arrowsll.setVisibility(View.GONE);
            } else {
                holder.appWs_listaplist_item_arrowsll.setVisibility(View.VISIBLE);
            }


            // The check icon is reset before each bind: default 1 shows a tick, default 2 shows a
            // warning icon, and any other value leaves it invisible while it keeps its space.
            holder.appWs_listaplist_item_checkiv.setVisibility(View.INVISIBLE);
            holder.appWs_listaplist_item_checkiv.clearColorFilter();
            if (wsib.getApInfo().getDefault() == 1) {
                holder.appWs_listaplist_item_checkiv.setVisibility(View.VISIBLE);
                holder.appWs_listaplist_item_checkiv.setImageResource(R.drawable.ic_settingview_check_red_tick);
                // The MULTIPLY filter tints the tick with the fixed color; clearColorFilter above
                // removes it when the row is reused.
                holder.appWs_listaplist_item_checkiv.setColorFilter(0xFF2197FF, PorterDuff.Mode.MULTIPLY);
            } else if (wsib.getApInfo().getDefault() == 2) {
                holder.appWs_listaplist_item_checkiv.setImageResource(R.drawable.ic_homeview_update_firmware_warn);
                holder.appWs_listaplist_item_checkiv.setVisibility(View.VISIBLE);
                holder.appWs_listaplist_item_checkiv.setColorFilter(0xFF2197FF, PorterDuff.Mode.MULTIPLY);
            }
            // The raw SSID goes through UtilTools before it is displayed, and the raw value is
            // kept for the tags below.
            String ssidStr = UtilTools.getUTF8CodeInfoFromURL(wsib.getApInfo()
                    .getWifiInfo().getSSID());

            holder.appWs_listaplist_item_titletv.setText(ssidStr);
            holder.appWs_listaplist_item_wifrl_wifilockiv
                    .setVisibility(View.VISIBLE);

            // Security 0 hides the lock icon; every other value keeps it visible.
            if (wsib.getApInfo().getWifiInfo().getSecurity() == 0) {
                holder.appWs_listaplist_item_wifrl_wifilockiv
                        .setVisibility(View.INVISIBLE);
            }
            // Signal strength defaults to 0, so a null, empty or unparsable string gets the lowest
            // icon. For example, "\"35%\"" has its percent sign and quotes stripped to "35", which
            // parses to 35 and selects the middle icon.
            int idbm = 0;
            try {
                String idbmStr = wsib.getApInfo().getDbm();
                if (idbmStr != null && !idbmStr.isEmpty()) {
                    if (idbmStr.contains("%")) {
                        idbmStr = idbmStr.replace("%", "");
                    }
                    if (idbmStr.contains("\"")) {
                        idbmStr = idbmStr.replace("\"", "");
                    }
                    idbm = Integer.parseInt(idbmStr);
                }

            } catch (NumberFormatException e) {
                LogWD.writeMsg(e);
            }
            // Levels are 0–20 for icon 1, 21–50 for icon 2 and above 50 for icon 3; a negative
            // value matches no branch and keeps the icon the view already had.
            if ((idbm >= 0) && (idbm <= 20)) {
                holder.appWs_listaplist_item_wifrl_wifisigniv
                        .setImageResource(R.drawable.ic_settingview_wifi_intensity_1);
            } else if ((idbm > 20) && (idbm <= 50)) {
                holder.appWs_listaplist_item_wifrl_wifisigniv
                        .setImageResource(R.drawable.ic_settingview_wifi_intensity_2);
            } else if (idbm > 50) {
                holder.appWs_listaplist_item_wifrl_wifisigniv
                        .setImageResource(R.drawable.ic_settingview_wifi_intensity_3);
            }
            // While a row is being joined the progress bar takes the check icon's place, and GONE
            // here overrides any tick or warning set above.
            if (wsib.isJoin())
            {
                holder.appWs_listaplist_item_pb.setVisibility(View.VISIBLE);
                holder.appWs_listaplist_item_checkiv.setVisibility(View.GONE);
                holder.appWs_listaplist_item_checkiv.clearColorFilter();
            }

            // Both arrow views carry the raw SSID, not the converted text, so the click listener
            // can compare it with the beans' SSIDs.
            holder.appWs_listaplist_item_arrowsll_iv.setTag(wsib.getApInfo().getWifiInfo().getSSID());
            holder.appWs_listaplist_item_arrowsll.setTag(wsib.getApInfo().getWifiInfo().getSSID());
        } catch (Exception e) {
            // After a failure the view is returned partly bound, showing whatever was set before
            // the exception.
            LogWD.writeMsg(e);
            // Any failure during binding is logged and the row view is returned as bound so far.
            return convertView;
        }

        return convertView;
    }


    /**
     * Only the upper bound is checked, so the caller must pass a non-negative position.
     */
    public void restoreJoinStatus(int position) {
        if(position < mObjects.size()) {
            mObjects.get(position).setJoin(false);
        }
    }




    /**
     * Holds one access-point row's child views so a recycled row can be refilled without looking
     * them up again.
     */
    private class GridHolder {
        TextView appWs_listaplist_item_titletv;
        LinearLayout appWs_listaplist_item_arrowsll;
        ImageView appWs_listaplist_item_arrowsll_iv;
        ImageView appWs_listaplist_item_wifrl_wifilockiv;
        ImageView appWs_listaplist_item_wifrl_wifisigniv;
        ImageView appWs_listaplist_item_checkiv;
        ProgressBar appWs_listaplist_item_pb;

    }

    /**
     * Looks up the clicked row's entry by comparing the view's SSID tag with each bean's raw SSID,
     * and stops at the first match.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (WSApInfoBean wsApInfoBean : mObjects) {
                String tagStr = v.getTag().toString();
                if (tagStr.equals(wsApInfoBean.getApInfo().getWifiInfo().getSSID())) {
                    break;
                }
            }
        }
    };
}
