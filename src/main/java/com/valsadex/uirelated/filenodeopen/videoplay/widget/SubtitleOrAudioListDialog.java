/*
 * Lists subtitle or audio tracks, or subtitle encodings, and reports the one picked to the
 * player's Handler. The constructor builds the view at once. A click marks only that item
 * selected, refreshes the list, sends message 16 with the list type and the item's id, then closes
 * the dialog.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.filenodeopen.videoplay.adapter.SubtitleOrAudioListAdapter;
import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class SubtitleOrAudioListDialog extends Dialog {

	private TextView mTitleTv;
	private ListView mContentLV;
	private final Context mContext;
	private Handler mHandler;
	private SparseArray<SubtitleOrAudioBean> mDatas;
	private int typeID;
	private SubtitleOrAudioListAdapter adapter;
	
	public SubtitleOrAudioListDialog(Context context,  Handler handler, int resID, SparseArray<SubtitleOrAudioBean> datas) {
		super(context, R.style.wdDialog);
		mContext = context;
		mHandler = handler;
		typeID = resID;
		mDatas = datas;
		initView();
	}
	
	private void initView(){
		
		setContentView(R.layout.subtitle_audio_dialog);
		
		mTitleTv = (TextView)findViewById(R.id.tv_SADialog_title);
		mContentLV = (ListView)findViewById(R.id.lv_SADialog_content);

		setContent();
	}
	
	private void setContent(){

		// typeID 1 titles the list as subtitles, 2 as audio and 3 as an encoding choice; any other
		// value keeps the layout's own title.
		if(typeID==1)
			mTitleTv.setText(Strings.getString(R.string.VideoView_Label_Subtitle,mContext));
		else if(typeID==2)
			mTitleTv.setText(Strings.getString(R.string.VideoView_Label_Audio,mContext));
		else if(typeID==3)
			mTitleTv.setText(Strings.getString(R.string.VideoPlayer_Subtitleencode_Choose_Text,mContext));
		
		// With null data no adapter is set, so the list stays empty and no clicks arrive.
		if(mDatas!=null){
		  adapter = new SubtitleOrAudioListAdapter(mContext, mDatas);
		  mContentLV.setAdapter(adapter);
		}
		
		mContentLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// SparseArray.get takes a key, not an index, so the data must be keyed 0 to
				// size-1. For keys 0, 1 and 2, a click at position 1 selects key 1.
				for(int i=0;i<mDatas.size();i++){
					mDatas.get(i).setSelected(false);
				}
				
				mDatas.get(position).setSelected(true);				
				adapter.notifyDataSetChanged();
			
				Message msg = new Message();
				msg.what = 16;
				msg.arg1 = typeID;
				msg.arg2 = mDatas.get(position).getId(); 
				mHandler.sendMessage(msg);
				
				dismiss();
			}

		});			
	}	
}
