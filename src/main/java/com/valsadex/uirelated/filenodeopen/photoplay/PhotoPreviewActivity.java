/*
 * Shows the photo list that FileNodeOpenInstance holds, starting at its open index, as a swipeable
 * pager with a horizontal thumbnail strip kept in step with it. A page change updates the pager
 * adapter, the strip's highlighted position and scroll, and the title. A thumbnail tap moves the
 * pager, which then runs the same page-change path. For photos that are not local, the shared
 * OriginalDownloadInstance is given the list and is fed the on-screen page each time the pager
 * settles.
 */
package com.valsadex.uirelated.filenodeopen.photoplay;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.photoplay.adapter.HorizontalThumbAdapter;
import com.valsadex.uirelated.filenodeopen.photoplay.adapter.PhotoPreviewAdapter;
import com.valsadex.uirelated.filenodeopen.photoplay.originaldownload.OriginalDownloadInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

/**
 * 图片预览: pages through the photo list of FileNodeOpenInstance from its open index, with a strip
 * of thumbnails below. A tap on the photo hides or shows the bars. For device photos the original
 * files are downloaded around the shown one and the shown one is redrawn from its original.
 */
public class PhotoPreviewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
		PhotoPreviewAdapter.onPhotoViewClickListener, HorizontalThumbAdapter.onThumbViewClickListener {

	private ViewPager mViewPager;
	private RecyclerView mThumbList;
	private View mTopBar;
	private TextView mTitle;
	private PhotoPreviewAdapter mPhotoAdapter;
	private HorizontalThumbAdapter mThumbAdapter;
	private List<FileNode> mFileNodes;
	private boolean mIsLocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview_activity);
		// All three values come from the shared instance; the list must contain the open index,
		// because showTitle below reads that entry.
		mIsLocal = FileNodeOpenInstance.getInstance().ismIslocal();
		mFileNodes = FileNodeOpenInstance.getInstance().getmPhotoFileList();
		int index = FileNodeOpenInstance.getInstance().getmOpenIndex();
		LogWD.writeMsg(this, 4, "onCreate() isLocal = " + mIsLocal + " index = " + index);

		mTopBar = findViewById(R.id.photo_preview_topbar);
		mTitle = (TextView) findViewById(R.id.photo_preview_title);
		findViewById(R.id.photo_preview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPhotoAdapter = new PhotoPreviewAdapter(this, mFileNodes);
		mPhotoAdapter.setOnPhotoViewClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.photo_preview_pager);
		mViewPager.setAdapter(mPhotoAdapter);
		// false jumps straight to the open index without animating through the pages before it.
		mViewPager.setCurrentItem(index, false);
		mViewPager.addOnPageChangeListener(this);

		mThumbAdapter = new HorizontalThumbAdapter(this, mFileNodes, index);
		mThumbAdapter.setOnThumbViewClickListener(this);
		mThumbList = (RecyclerView) findViewById(R.id.photo_preview_thumbs);
		mThumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		mThumbList.setAdapter(mThumbAdapter);
		mThumbList.scrollToPosition(index);
		showTitle(index);

		if (!mIsLocal) {
			OriginalDownloadInstance.getInstance().setmIsCancel(false);
			OriginalDownloadInstance.getInstance().setmDownloadFileList(mFileNodes);
			// Posted so it runs after the pager has laid out its pages; before layout no child's
			// left edge can match the scroll offset.
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
					downloadOriginal();
				}
			});
		}
	}

	private void showTitle(int position) {
		// The title is the file name with a 1-based counter; for example position 2 of 10 photos
		// reads "name (3/10)".
		mTitle.setText(mFileNodes.get(position).getmFileName() + " (" + (position + 1) + "/" + mFileNodes.size() + ")");
	}

	/** The page on screen is the child whose left edge is where the pager has scrolled to. */
	private void downloadOriginal() {
		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			View page = mViewPager.getChildAt(i);
			// A page that rests fully on screen has its left edge at the pager's scroll offset. If
			// no child matches, nothing is sent for download.
			if (page.getLeft() == mViewPager.getScrollX()) {
				ImageView photo = (ImageView) page.findViewById(R.id.photo_preview);
				OriginalDownloadInstance.getInstance().originalDownloadReflash(mViewPager.getCurrentItem(), photo, mPhotoAdapter);
				return;
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		mPhotoAdapter.setCurrentItem(position);
		mThumbAdapter.setmCurrPosition(position);
		// The whole strip is refreshed so that both the old and the new highlighted thumbnails
		// redraw.
		mThumbAdapter.notifyDataSetChanged();
		mThumbList.scrollToPosition(position);
		showTitle(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Waiting for IDLE runs the download once for each settled page, not for every page passed
		// during a fling.
		if (state == ViewPager.SCROLL_STATE_IDLE && !mIsLocal) {
			downloadOriginal();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPhotoViewClick(int position) {
		// The top bar and the thumbnail strip always share one visibility, decided from the top
		// bar's current state.
		int visibility = mTopBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		mTopBar.setVisibility(visibility);
		mThumbList.setVisibility(visibility);
	}

	@Override
	public void onThumbViewClick(int position) {
		mViewPager.setCurrentItem(position);
	}

	@Override
	protected void onDestroy() {
		if (!mIsLocal) {
			// Sets the cancel flag and clears the running flag on the shared downloader as this
			// screen closes; onCreate clears the cancel flag again for the next preview.
			OriginalDownloadInstance.getInstance().setmIsCancel(true);
			OriginalDownloadInstance.getInstance().setmIsRunning(false);
		}
		super.onDestroy();
	}
}
