package com.valsadex.uirelated.functionview.appsystem.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.bean.WSChooseBean;

import java.util.List;

/**
 * Rows of a single-choice settings list: the choice's title, with a tick on the selected one. The
 * selection lives in the beans; callers change it and call notifyDataSetChanged.
 */
public class WSChooseAdapter extends ArrayAdapter<WSChooseBean> {

    /**
     * This is the caller's list itself. Selection changes made there show once the caller calls
     * notifyDataSetChanged.
     */
    private List<WSChooseBean> mItems;

    /** handler: the rows send nothing, so callers pass null. */
    public WSChooseAdapter(Context context, List<WSChooseBean> items, Handler handler) {
        super(context, R.layout.ws_choose_list_item, R.id.ws_choose_item_title, items);
        mItems = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Title and tick are both set on every call, so nothing
        // from an earlier row remains.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.ws_choose_list_item, null);
        }
        WSChooseBean bean = mItems.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.ws_choose_item_title);
        ImageView tick = (ImageView) convertView.findViewById(R.id.ws_choose_item_select);
        title.setText(bean.getWSChTitle());
        // INVISIBLE rather than GONE keeps the tick's space, so titles do not shift when the
        // selection moves.
        tick.setVisibility(bean.isChSelect() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
