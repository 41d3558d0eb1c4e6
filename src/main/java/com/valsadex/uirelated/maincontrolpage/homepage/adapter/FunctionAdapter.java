/*
 * Displays a list of FunctionBean items in a RecyclerView, one item_function_list row per entry
 * showing an image, a title and a prompt. Clicks on a row go to an optional ItemClickListener as
 * the row's index.
 */
package com.valsadex.uirelated.maincontrolpage.homepage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.maincontrolpage.homepage.bean.FunctionBean;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.ViewHolder>
{
    private Context mContext;
    private List<FunctionBean> mlist;
    private ItemClickListener mItemClickListener;

    /**
     * The adapter keeps the caller's list itself, not a copy, so later edits to that list show up
     * once the RecyclerView is told to refresh.
     */
    public FunctionAdapter(Context context, List<FunctionBean> mlist)
    {
        this.mContext = context;
        this.mlist = mlist;
    }

    //创建ViewHolder
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_function_list,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    //绑定ViewHolder
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position)
    {
        FunctionBean item = mlist.get(position);

        holder.mImg.setImageResource(item.getImg());
        holder.mTitle.setText(item.getTitle());
        holder.mPrompt.setText(item.getPrompt());
        // A click handler is attached only if a listener was set before this row was bound. Rows
        // bound earlier get one only when they are bound again. onItemClick receives the position
        // captured at bind time.
        if(mItemClickListener!=null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return mlist.size();
    }

    /**
     * The three child views are looked up once per inflated row, so binding only sets their
     * contents.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView mImg;
        private TextView mTitle;
        private TextView mPrompt;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            this.mImg = (ImageView) itemView.findViewById(R.id.item_function_img);
            this.mTitle = (TextView) itemView.findViewById(R.id.item_function_title);
            this.mPrompt = (TextView) itemView.findViewById(R.id.item_function_prompt);

        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener)
    {
        this.mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener
    {
        public void onItemClick(int position);
    }


}
