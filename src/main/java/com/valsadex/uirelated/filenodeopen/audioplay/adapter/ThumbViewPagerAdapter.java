/*
 * Supplies the pages of the player's swipeable thumbnail strip, one per track held by
 * MusicPlayerInstance. The page at the player's current index shows the cached album bitmap from
 * MusicDatarTempSave and, while music plays, turns in a slow endless rotation. Other pages show
 * the track's file name without its extension. The rotating image view is kept in one field shared
 * by startAnimation, clearAnimation and destroyItem.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.utils.UtilTools;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.MusicDatarTempSave;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;

/**
 * 播放页面的viepager的adpter
 */
public class ThumbViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	//歌手照片
	private ImageView mThumdImage = null;
	//图片
	private Bitmap bitmap;
	public ThumbViewPagerAdapter(Context pContext, ImageView thumdImage){
		this.mContext = pContext;
		this.mThumdImage = thumdImage;
	}

	@Override
	public int getCount() {
		int len= MusicPlayerInstance.getInstance().getDataSize();
		// A negative size is clamped to zero.
		return len>0?len:0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return  (view == object);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// The rotation on the shared thumbnail is cleared whichever page is removed, so it also
		// stops when a neighbouring page is destroyed.
		if(null != mThumdImage){
			mThumdImage.clearAnimation();
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View inflate = View.inflate(mContext,R.layout.playing_music_thumb_item,null);
		//歌曲名字
		TextView name = (TextView) inflate.findViewById(R.id.next_playing_music_name);
		//专辑图片
		ImageView photo=(ImageView) inflate.findViewById(R.id.playing_music_photo);
		bitmap= MusicDatarTempSave.getInstance().getmThumb();
		int position1=MusicPlayerInstance.getInstance().getCurIndex();
		// Only the current track's page shows the bitmap; with no bitmap cached, the current page
		// gets neither name nor picture, since the else branch skips the current position.
		if(bitmap!=null && position1==position){
			//把文件名设置为空
			name.setText("");
			photo.setImageBitmap(bitmap);
			// Points the shared field at this page's image, so later startAnimation and
			// clearAnimation calls act on the current track's thumbnail.
			mThumdImage=photo;
			boolean musicStatus=MusicPlayerInstance.getInstance().getMusicStatus();
			if(musicStatus){
				startAnimation();
			}
		}else {
			if(position1!=position){
				FileNode pFileNode=(FileNode)MusicPlayerInstance.getInstance().getData().get(position);
				if(null!=pFileNode){
					String fileName = UtilTools.getUTF8CodeInfoFromURL(pFileNode.getmFileName());
					// Cuts from the last dot, e.g. "live.set.mp3" becomes "live.set"; a name with
					// no dot is shown whole.
					if (fileName.contains(".")){
						fileName = fileName.substring(0, fileName.lastIndexOf("."));
					}
					name.setText(fileName);
				}
			}
		}
		container.addView(inflate);
		return  inflate;

	}
	
	@Override
	public int getItemPosition(Object object) {
		// Marks every page as stale, so notifyDataSetChanged destroys and re-creates all pages,
		// which re-reads the current index and bitmap.
		return POSITION_NONE;
	}

	public void startAnimation(){
		RotateAnimation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// One full turn takes 20,000 ms at constant speed around the view's centre, repeating
		// until cleared.
		animation.setDuration(1000 * 20);// 动画播放时间
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		animation.setRepeatCount(Animation.INFINITE);// 设置重复次数
		if (mThumdImage != null) {
			mThumdImage.startAnimation(animation);
		}
	}

	public void clearAnimation(){
		if(null != mThumdImage){
			mThumdImage.clearAnimation();
		}
	}
}
