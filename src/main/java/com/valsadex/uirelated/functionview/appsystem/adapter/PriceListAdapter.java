/*
 * Binds a list of PriceInfoBean price plans to list rows, each showing a duration, a localized
 * month unit, a discount price, a currency unit, an original price that is struck through and
 * shown only when it differs, and a tag shown only when it is non-empty. Row views are reused
 * through a ViewHolder kept in each view's tag, so getView only looks up child views when it
 * inflates a new row. Tapping a row's open button sends a Message with what 6 and that row's bean
 * to the Handler passed to the constructor, and the owner of that Handler acts on the chosen plan.
 */
package com.valsadex.uirelated.functionview.appsystem.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.PriceInfoBean;

import java.util.List;

public class PriceListAdapter extends BaseAdapter {
    private Context mContext;
    private List<PriceInfoBean> datas;
    private Handler parentHandler;
    public PriceListAdapter(Context mContext, List<PriceInfoBean> datas, Handler handler){
        this.mContext = mContext;
        this.datas = datas;
        this.parentHandler = handler;
    }
    @Override
    public int getCount() {
        // The caller's list is held by reference, not copied, so changes made to it show up the
        // next time the list is redrawn.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the plan when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if(convertView == null){
            mViewHolder = new ViewHolder();
            // Inflating with a null parent means the layout_* attributes on the item layout's root
            // are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_open_remote_pricelist,null);
            mViewHolder.listTimeTV = (TextView)convertView.findViewById(R.id.tv_openRemoteView_priceInfo_listTime);
            mViewHolder.timeUnitTV = (TextView)convertView.findViewById(R.id.tv_openRemoteView_priceInfo_timeUnit);
            mViewHolder.discountPriceTV = (TextView)convertView.findViewById(R.id.tv_openRemoteView_priceInfo_discountPrice);
            mViewHolder.moneyUnitTV = (TextView)convertView.findViewById(R.id.tv_openRemoteView_priceInfo_moneyUnit);
            mViewHolder.originPriceTV = (TextView)convertView.findViewById(R.id.tv_openRemoteView_priceInfo_originPrice);
            mViewHolder.priceTagTV = (TextView)convertView.findViewById(R.id.tv_openRemoteView_priceInfo_priceTag);
            mViewHolder.openBtnTV = (TextView)convertView.findViewById(R.id.tv_openRemoteView_priceInfo_openBtn);

            // The tag keeps the holder with the view, so a recycled row reaches the same seven
            // TextViews without searching again.
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }
        PriceInfoBean bean = datas.get(position);
        mViewHolder.listTimeTV.setText(String.valueOf(bean.getListTime()));
        mViewHolder.timeUnitTV.setText(Strings.getString(R.string.Setting_Remote_Label_month,mContext));
        mViewHolder.discountPriceTV.setText(String.valueOf(bean.getDiscountPrice()));
        mViewHolder.moneyUnitTV.setText(Strings.getString(R.string.OpenRemoteView_PriceList_MoneyUnit,mContext));
        //如果折扣价等于原价，就不显示原价
        if(bean.getDiscountPrice() == bean.getOriginPrice()){
            // INVISIBLE rather than GONE keeps the space, so rows with and without an original
            // price stay aligned.
            mViewHolder.originPriceTV.setVisibility(View.INVISIBLE);
        }else{
            mViewHolder.originPriceTV.setVisibility(View.VISIBLE);
            //添加删除线
            mViewHolder.originPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // A recycled row may still carry the strike-through flag from an earlier bind, which
            // does no harm because the view is invisible whenever the prices match.
            mViewHolder.originPriceTV.setText(String.valueOf(bean.getOriginPrice()));
        }
        String priceTagStr = bean.getPriceTag();
        // The tag must not be null; an empty string hides the tag view while it keeps its space.
        if(priceTagStr.isEmpty()){
            mViewHolder.priceTagTV.setVisibility(View.INVISIBLE);
        }else{
            mViewHolder.priceTagTV.setVisibility(View.VISIBLE);
            mViewHolder.priceTagTV.setText(priceTagStr);
        }
        mViewHolder.openBtnTV.setVisibility(View.VISIBLE);
        mViewHolder.openBtnTV.setText(Strings.getString(R.string.App_Remote_Label_Renew,mContext));
        // A new listener is set on every bind so that it captures this call's position and not the
        // position of the row the view was first made for.
        mViewHolder.openBtnTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 6;
                // The bean is read by position when the button is clicked, not when the row is
                // bound, so it is whatever the list holds at that index at that moment.
                msg.obj = datas.get(position);
                parentHandler.sendMessage(msg);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's TextViews so they can be refilled each time the view is reused.
     */
    private class ViewHolder{
        //商品期限
        private TextView listTimeTV;
        //商品期限时间单位
        private TextView timeUnitTV;
        //商品折扣价格
        private TextView discountPriceTV;
        //商品价格货币单位
        private TextView moneyUnitTV;
        //商品原价，可能为折扣价
        private TextView originPriceTV;
        //折扣标签
        private TextView priceTagTV;
        //开通按钮
        private TextView openBtnTV;
    }
}
