/*
 * Backs a list of songs: each row shows the song name, an optional selection box, an expandable
 * bar of four actions, and a highlight with cover and singer for the song currently playing.
 * Per-row state lives on each SongsInfo (checked, open, checkbox shown), so it survives view
 * recycling. Share and remove are posted as messages to the audio Handler. Favourite and
 * add-to-group write to the music database and show a toast for the result. The add-to-group
 * dialog sets up its views, the target song and the group list, and then uses them in onClick, in
 * the list's item listener and in mHandler once CreatMusicGroupDialog reports that a new group was
 * made.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.MusicDatarTempSave;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.CreatMusicGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.fragment.AudioListFragment;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayListAdapter extends BaseAdapter implements OnClickListener{
	
	/**
	 * Kept by reference. getCount treats null as empty, but getItem and getView index it directly.
	 */
	private List<SongsInfo> mSongsInfoList;
	private final Context mContext;
	public interface OnShowItemClickListener{
		public abstract void onShowItemClick(SongsInfo songsInfo);
	}
	/**
	 * Called after every checkbox toggle. It must be set through setOnShowItemClickListener before
	 * any checkbox is tapped, because the click handler calls it without a check.
	 */
	private OnShowItemClickListener mOnShowItemClickListener;
	
	//音频播放Handler
	private final Handler mAudioHandler;
	//界面Handler
	private final Handler mUiHandler;
	//加入其他组的dialog
	private Dialog dialog;
	//专辑图片
	private Bitmap musicBitmap;
	//歌手名
	private String singerName;
	//dialog的控件
	private TextView mAddTitle,mLoveGroup,mCreatGroup,mCancelDialog;
	/**
	 * Reassigned each time the add-to-group dialog opens, so it always points at the list in the
	 * newest dialog.
	 */
	private ListView mGroupList;
	private boolean isOpenMore;
	
	/**
	 * One list object is reused: it is cleared and refilled with type-2 groups, then shared with
	 * MusicGroupListAdapter so that item positions match.
	 */
	private List<MusicGroupInfo> mMusicGroupInfoList=new ArrayList<MusicGroupInfo>();
	private MusicGroupListAdapter mMusicGroupApapter;
	/**
	 * The song the open dialog acts on. It is set by add2Group and cleared after any add attempt.
	 */
	private SongsInfo addSongInfo; 
	/**新建组对话框*/
	private CreatMusicGroupDialog mCreatMusicGroupDialog;
	private DownLoadFileDialog mDownLoadFileDialog ;
	private int saveLastPostion;
	/**当前播放歌曲名称  高亮标识*/
	private String mCurPlarSongName;
	/**
	 * The audio Handler receives what 51 (share) and 52 (remove). The UI Handler receives what 108
	 * when the last row's more button is tapped.
	 */
	public AudioPlayListAdapter(Context context, List<SongsInfo> songList,Handler audioHandler,Handler uiHandler) {
		this.mContext = context;
		this.mSongsInfoList = songList;
		this.mAudioHandler = audioHandler;
		this.mUiHandler = uiHandler;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		if (mSongsInfoList != null && mSongsInfoList.size() != 0)
			return mSongsInfoList.size();
		return 0;
	}

	@Override
	public Object getItem(int postion) {
		return mSongsInfoList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// The row position serves as the id.
		return postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		final SongsInfo songsInfo = mSongsInfoList.get(postion);
		ViewHolder holder;
		// A fresh view is inflated only when there is none to recycle. Recycled views reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_current_playing,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.mTvSongname.setText(songsInfo.getSongName());
		// Every state-dependent part is rewritten on each bind, so a recycled view keeps nothing
		// from the song it showed before.
		updateEditUI(holder, songsInfo);
		cbChanageListener(holder, songsInfo);
		cbOnClickStatusPerfrom(holder, songsInfo);
		updateOpenMoreUI(postion, holder, songsInfo);
		updateItemUI(holder, songsInfo,postion);
		// A new listener is made for each bind and captures this row's song and position. Each
		// action answers both its bar layout and its icon.
		OnClickListener mainclickLinstener = new OnClickListener(){

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_currentplay_more:// 更多按钮
					openMoreStatusChanage(songsInfo, postion);
					break;
				case R.id.bottom_love_rl:
				case R.id.iv_current_love_icon:// 加入收藏
					add2Love(songsInfo);
					break;
				case R.id.bottom_addto_rl:
				case R.id.iv_current_MusicPlay_EditMenu_Addother_icon:// 加入其他组
					add2Group(songsInfo);
					break;
				case R.id.bottom_remove_rl:
				case R.id.iv_current_MusicPlay_EditMenu_Remove_icon:// 移除
					removeSong(songsInfo);
					break;
				case R.id.bottom_share_rl:
				case R.id.iv_current_share_icon:// 分享
					shareSong(songsInfo);
					break;
				default:
					break;
				}
			}
		};
		
		//more 按钮显示
		holder.iv_currentplay_more.setOnClickListener(mainclickLinstener);
		//bootom 四个按钮显示
		holder.rlLove.setOnClickListener(mainclickLinstener);
		holder.rlAddTo.setOnClickListener(mainclickLinstener);
		holder.rlRemove.setOnClickListener(mainclickLinstener);
		holder.rlShare.setOnClickListener(mainclickLinstener);
		//bootom 四个图标的显示
		holder.rlLoveIV.setOnClickListener(mainclickLinstener);
		holder.rlAddToIV.setOnClickListener(mainclickLinstener);
		holder.rlRemoveIV.setOnClickListener(mainclickLinstener);
		holder.rlShareIV.setOnClickListener(mainclickLinstener);
		// This sets the selection box from the checked flag, the same result
		// cbOnClickStatusPerfrom already gave.
		holder.cb_currentplay.setSelected(songsInfo.getIsChecked());
		return convertView;
	}

	/**
	 * An inner class so it can read mContext. The localized labels are set only once per inflated
	 * view. The label id names do not match their texts; the assigned texts decide what is shown.
	 */
	class ViewHolder {
		public ViewHolder(View view){
			bgLayout=(LinearLayout)view.findViewById(R.id.ll_musicPlayView_bg);//背景
			iv_currentplay_more = (ImageView) view.findViewById(R.id.iv_currentplay_more);//更多按钮
			cb_currentplay = (ImageView) view.findViewById(R.id.cb_currentplay);//选择栏
			item_ll_bottom_opt = (RelativeLayout) view.findViewById(R.id.item_ll_bottom_opt);//展开布局
			itemLayout=(LinearLayout)view.findViewById(R.id.itemLayout);//列头布局
			mTvSongname=(TextView)view.findViewById(R.id.tv_currentplay_songname);//歌曲名称
			mIvSongPhoto=(ImageView)view.findViewById(R.id.iv_currentplay_songphoto);//歌曲专辑图片
			mTvSinger=(TextView)view.findViewById(R.id.tv_currentplay_singer);//歌手
			//底部4个按钮
			rlLove=(RelativeLayout)view.findViewById(R.id.bottom_love_rl);
			rlAddTo=(RelativeLayout)view.findViewById(R.id.bottom_addto_rl);
			rlRemove=(RelativeLayout)view.findViewById(R.id.bottom_remove_rl);
			rlShare=(RelativeLayout)view.findViewById(R.id.bottom_share_rl);
			//底部4个按钮图标
			rlLoveIV=(ImageView)view.findViewById(R.id.iv_current_love_icon);
			rlAddToIV=(ImageView)view.findViewById(R.id.iv_current_MusicPlay_EditMenu_Addother_icon);
			rlRemoveIV=(ImageView)view.findViewById(R.id.iv_current_MusicPlay_EditMenu_Remove_icon);
			rlShareIV=(ImageView)view.findViewById(R.id.iv_current_share_icon);
			
			//底部的按钮名称
			mTvLove=(TextView)view.findViewById(R.id.mainframe_copy);
			mTvAdd = (TextView)view.findViewById(R.id.mainframe_delete);
			mTvDelete=(TextView)view.findViewById(R.id.mainframe_share);
			mTvShare=(TextView)view.findViewById(R.id.mainframe_more);
			
			mTvLove.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, mContext));
			mTvAdd.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addother, mContext));
			mTvDelete.setText(Strings.getString(R.string.MusicPlay_EditMenu_Remove, mContext));
			mTvShare.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
		}
		ImageView iv_currentplay_more;
		ImageView cb_currentplay;
		RelativeLayout item_ll_bottom_opt;
		LinearLayout itemLayout,bgLayout;
		TextView mTvSongname;
		ImageView mIvSongPhoto;
		TextView mTvSinger;
		
		RelativeLayout rlLove;
		RelativeLayout rlAddTo;
		RelativeLayout rlRemove;
		RelativeLayout rlShare;
		
		ImageView rlLoveIV;
		ImageView rlAddToIV;
		ImageView rlRemoveIV;
		ImageView rlShareIV;
		
		TextView mTvLove,mTvAdd,mTvDelete,mTvShare;
	}

	/***
	 * 更新条目UI显示
	 * @param holder   ui容器
	 * @param mSongsInfo  歌曲信息
	 * @param postion
	 */
	private void updateItemUI(ViewHolder holder,SongsInfo mSongsInfo,int postion){
		// Matching is by name only, so every row whose name equals mCurPlarSongName is
		// highlighted, and a null current name highlights no row.
		if (mSongsInfo.getSongName().equals(mCurPlarSongName)) {
			holder.mIvSongPhoto.setVisibility(View.VISIBLE);
			holder.mTvSinger.setText(singerName);
			holder.mTvSinger.setVisibility(View.VISIBLE);
			// The cover is sized to a 45dp square, converted to pixels for this screen.
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(AppSrceenInfo.getInstance().dip2px(mContext, 45f), AppSrceenInfo.getInstance().dip2px(mContext, 45f));
			holder.mIvSongPhoto.setLayoutParams(layoutParams);
			// Reads the thumbnail from MusicDatarTempSave on every bind, replacing any value given
			// to setMusicBitmap. When there is none, a default drawable is shown.
			musicBitmap=MusicDatarTempSave.getInstance().getmThumb();
			if (musicBitmap!=null) {
				holder.mIvSongPhoto.setImageBitmap(musicBitmap);
			}
			else {
				holder.mIvSongPhoto.setImageResource(R.drawable.ic_musicplay_bg1);
			}
			// The selected state of the background layout drives the highlight drawn for the
			// current song.
			holder.bgLayout.setSelected(true);
		}else {
			holder.bgLayout.setSelected(false);
			holder.mIvSongPhoto.setVisibility(View.GONE);
			holder.mTvSinger.setVisibility(View.GONE);
		}
	}
	/***
	 * 更新显示内容
	 * @param postion
	 * @param holder
	 * @param mSongsInfo
	 */
	private void updateOpenMoreUI(int postion,ViewHolder holder,
			SongsInfo mSongsInfo) {
		// Visibility follows the song's own flag, which openMoreStatusChanage keeps to at most one
		// open row.
		if (mSongsInfo.isOpenMore()) {
			holder.item_ll_bottom_opt.setVisibility(View.VISIBLE);
		} else {
			holder.item_ll_bottom_opt.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新编辑状态
	 * @param holder
	 */
	private void updateEditUI(ViewHolder holder, SongsInfo mSongsInfo) {
		if (mSongsInfo.getShowCb()) {
			holder.cb_currentplay.setVisibility(View.VISIBLE);
		} else {
			holder.cb_currentplay.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新cb选择状态
	 * @param holder
	 */
	private void  cbOnClickStatusPerfrom(final ViewHolder holder,
			SongsInfo mSongsInfo) {
		if (mSongsInfo.getIsChecked()) {
			holder.cb_currentplay.setSelected(true);
		} else {
			holder.cb_currentplay.setSelected(false);
		}
	}
	
	/**
	 * cb选择改变监听
	 * @param holder
	 */
	private void  cbChanageListener(final ViewHolder holder, final SongsInfo mSongsInfo) {
		// Toggles the model flag and the view's selected state together, so redraws agree with the
		// last tap, then reports the song.
		holder.cb_currentplay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.isSelected()) {
							mSongsInfo.setIsChecked(false);
							v.setSelected(false);
						} else {
							mSongsInfo.setIsChecked(true);
							v.setSelected(true);
						}
						mOnShowItemClickListener.onShowItemClick(mSongsInfo);
					}
				});
	}

	/**
	 * 展开/收起更多操作栏，非编辑状态下同一时间只展开一项
	 * @param songsInfo
	 * @param postion
	 */
	private void openMoreStatusChanage(SongsInfo songsInfo, int postion) {
		//展开最后一项时通知界面
		if (postion == mSongsInfoList.size() - 1) {
			// Sent before the edit check, so tapping the last row notifies the UI even in edit
			// mode or when collapsing.
			mUiHandler.sendEmptyMessage(108);
		}
		// In edit mode the tap changes nothing else.
		boolean isEdit = AudioListFragment.getIsEdit();
		if (!isEdit) {
			// Tapping an open row closes it. Tapping a closed row first closes all rows, then
			// opens that one. For example, with row 2 open, tapping row 5 leaves only row 5 open.
			if (songsInfo.isOpenMore()) {
				songsInfo.setIsOpenMore(false);
			} else {
				for (SongsInfo info : mSongsInfoList) {
					info.setIsOpenMore(false);
				}
				songsInfo.setIsOpenMore(true);
			}
			// Redraws all rows, because the tap may have closed a row other than this one.
			notifyDataSetChanged();
		}
	}

	// 分享
	private void shareSong(SongsInfo songsInfo) {
		FileNode fileNode=songsInfo.getFileNode();
		Message message=Message.obtain();
		// Share passes only the FileNode. Remove passes the whole SongsInfo.
		message.what=51;
		message.obj=fileNode;
		mAudioHandler.sendMessage(message);
	}

	// 删除
	private void removeSong(SongsInfo songsInfo) {
		
		Message message = Message.obtain();
		message.what = 52;
		message.obj = songsInfo;
		mAudioHandler.sendMessage(message);
	}

	//加入其他组
	private void add2Group(final SongsInfo songsInfo) {
		// Remembered so the dialog's favourite button knows which song to add.
		addSongInfo = songsInfo;
		LinearLayout layout = (LinearLayout)View.inflate(mContext, R.layout.add_music_to_othergroup, null);
		dialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, 
							R.style.wdDialog)).create();
		dialog.show();
		// The layout is set after show(), so it replaces the content the AlertDialog installs when
		// it is shown.
		dialog.getWindow().setContentView(layout);
		Window dialogWindow = dialog.getWindow();
    	// 设置dialogwindow的显示位置
    	dialogWindow.setGravity(Gravity.BOTTOM);
    	View view = dialogWindow.getDecorView();
    	view.setPadding(0, 0, 0, 0);
    	dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	dialog.setCanceledOnTouchOutside(false);
		// The views must be bound first, because loading the data sets the adapter on mGroupList.
		initDialogViewAndListener(layout, songsInfo);
		initDialogListViewData();
	}
	private void initDialogListViewData(){
		// Rebuilt from the database on every open, with a new adapter each time.
		mMusicGroupInfoList.clear();
		List<MusicGroupInfo> allList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
		for (MusicGroupInfo groupInfo : allList) {
			// Only type-2 groups are listed. Favourites are type 1, as add2Love shows, and are
			// reached through their own button.
			if (groupInfo.getGroupType() == 2) {//先只添加普通组
				mMusicGroupInfoList.add(groupInfo);
			}
		}
		mMusicGroupApapter = new MusicGroupListAdapter(mContext, mMusicGroupInfoList);
		mGroupList.setAdapter(mMusicGroupApapter);
	}

	private void initDialogViewAndListener(LinearLayout layout, final SongsInfo songsInfo) {
		mAddTitle = (TextView)layout.findViewById(R.id.add_other_group);
		mGroupList = (ListView)layout.findViewById(R.id.tv_add_other_group_list);
		mLoveGroup = (TextView)layout.findViewById(R.id.tv_add_love_group);
		mCreatGroup = (TextView)layout.findViewById(R.id.tv_creat_group);
		mCancelDialog = (TextView)layout.findViewById(R.id.tv_add_other_group_cancel);
		
		mAddTitle.setText(Strings.getString(R.string.MusicPlay_Add_Group_Title, mContext));
		mLoveGroup.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, mContext));
		mCreatGroup.setText(Strings.getString(R.string.MusicPlay_Create_NewGroup, mContext));
		mCancelDialog.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
		
		// The adapter itself handles these clicks, routing by view id in onClick.
		mAddTitle.setOnClickListener(this);
		mLoveGroup.setOnClickListener(this);
		mCreatGroup.setOnClickListener(this);
		mCancelDialog.setOnClickListener(this);
		mGroupList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// The position indexes the same list that the group adapter shows.
				MusicGroupInfo groupInfo = mMusicGroupInfoList.get(postion);
				int songId = songsInfo.getSongId();
				String uuid = songsInfo.getUuid();
				int groupType = groupInfo.getGroupType();
				String groupName = groupInfo.getGroupName();
				// Returns 0 if the song is already there, 1 on success and 2 on failure, as
				// showResult reads it.
				int result = DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songId, 
						groupType, uuid, groupName);
				addSongInfo = null;
				showResult(result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles the dialog's buttons. The title has no case, so tapping it does nothing.
		switch (v.getId()) {
		case R.id.tv_add_love_group:
			//加入收藏
			if (addSongInfo != null) {
				add2Love(addSongInfo);
				dialog.dismiss();
			}
			break;
			case R.id.tv_creat_group:
				//创建新组
				mCreatMusicGroupDialog=new CreatMusicGroupDialog(mContext, R.style.wdDialog,mHandler);
				mCreatMusicGroupDialog.show();
				mCreatMusicGroupDialog.setCanceledOnTouchOutside(false);
				break;
		case R.id.tv_add_other_group_cancel:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * Only success closes the dialog. Results other than 0, 1 and 2 show nothing.
	 */
	private void showResult(int result) {
		if (result == 0) {
			//歌曲已存在
			Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_SongExists_TipMessage,mContext), 
					Toast.LENGTH_SHORT).show();
		}else if (result == 1) {
			//添加成功
			Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_AddSuccess_TipMessage,mContext), 
					Toast.LENGTH_SHORT).show();
			// The dialog is null when a favourite is added from a row before any dialog has been
			// opened.
			if (dialog != null) {
				dialog.dismiss();
			}
		}else if (result == 2) {
			//添加失败
			Toast.makeText(mContext, Strings.getString(R.string.MusicPlayView_Msg_GroupAddError,mContext), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void add2Love(SongsInfo songsInfo) {
		int songId = songsInfo.getSongId();
		String uuid = songsInfo.getUuid();
		// Favourites use group type 1, and its name is the localized label, so the stored name
		// follows the current language.
		int groupType = 1;
		String groupName = Strings.getString(R.string.MusicPlay_EditMenu_Addlike,mContext);
		int result = DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songId, 
				groupType, uuid, groupName);
		addSongInfo = null;
		showResult(result);
	}
	
	//新建组后，通知列表刷新
	public static final int CREAT_MUSIC_GROUP_SUCC=0;
	/**
	 * Overrides dispatchMessage, so every message goes through this switch rather than
	 * handleMessage.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case CREAT_MUSIC_GROUP_SUCC:
				//刷新组列表
				mCreatMusicGroupDialog.dismiss();
				mMusicGroupInfoList.clear();
				List<MusicGroupInfo> allList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
				for (MusicGroupInfo groupInfo : allList) {
					if (groupInfo.getGroupType() == 2) {//先只添加普通组
						mMusicGroupInfoList.add(groupInfo);
					}
				}
				mMusicGroupApapter.setmMusicGroupInfoList(mMusicGroupInfoList);
				mMusicGroupApapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener){
		this.mOnShowItemClickListener=onShowItemClickListener;
	}
	/**
	 * @Title：setSingerName
	 * @Description: 处设置歌曲歌手名称
	 * @param: @param singerName
	 * @return: void
	 * @throws
	 */
	public void setSingerName(String singerName) {
		// Shown only on the row of the current song, on its next bind.
		this.singerName = singerName;
	}
	/**
	 * updateItemUI overwrites this value from MusicDatarTempSave before using it.
	 */
	public void setMusicBitmap(Bitmap musicBitmap) {
		this.musicBitmap = musicBitmap;
	}
	
	public void setmSongsInfoList(List<SongsInfo> allSongsInfo){
		// Only swaps the reference. The rows change on the next notifyDataSetChanged.
		this.mSongsInfoList=allSongsInfo;
	}
	/**
	 * @Title：setCurPlaySong
	 * @Description: 设置正在播放歌曲名称
	 * @param: 
	 * @return: void
	 * @throws
	 */
	public void setCurPlaySong(String curPlaySong){
		// Compared against each song name in updateItemUI to pick the highlighted row.
		this.mCurPlarSongName=curPlaySong;
	}

}
