/*
 * Builds the transfer-list screen inside a host layout. Its content is inflated into the host's
 * content container, and it takes over the host's top-bar title and right image. Three fragments
 * (in progress, uploaded, downloaded) are paged by a LazThreeViewPager, with three tab TextViews
 * above them. Tab clicks and page changes keep the current page and the tab backgrounds in step.
 * The right image forwards to the current page's fragment. The view also registers itself as
 * CopyPasteInstance's transfer delegate, so copy-task callbacks refresh all three fragments. The
 * context must be a HomepageActivity, because the pager adapter uses that activity's third
 * fragment's child FragmentManager.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferBaseFragment;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferDownloadFragment;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferUploadFragment;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferingFragment;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.ViewPagerAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.view.LazThreeViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输列表界面：正在传输、已上传、已下载三个选项卡
 */
public class TransferView extends RelativeLayout implements View.OnClickListener,LazThreeViewPager.OnPageChangeListener,ITransferTaskDelegate{
	protected RelativeLayout appTopBar;
	protected TextView mTitle;
	protected RelativeLayout mParentview;
	private LazThreeViewPager mViewPager;
	private Context mContext;

	/**
	 * These page indices must match the order in which initData adds fragments to mFragments.
	 */
	protected final int TRANSFERING_FRAGMENT=0;
	protected final int UPLOAD_FRAGMENT=1;
	protected final int DOWNLOAD_FRAGMENT=2;

	// 选项卡布局
	private TextView mTransfering;
	private TextView mTransferUpload;
	private TextView mTransferDownload;

	private TransferBaseFragment mTransferingFragment;
	private TransferBaseFragment mTransferUploadFragment;
	private TransferBaseFragment mTransferDownloadFragment;
	private ViewPagerAdapter mViewPagerAdapter;

	/**
	 * List order sets pager position: index 0 is in progress, 1 uploaded, 2 downloaded.
	 */
	private List<Fragment> mFragments = new ArrayList<>();
	private ImageView mRightImage;

	/**
	 * This constructor skips all setup, so mContext, the views and the fragments stay null.
	 */
	public TransferView(Context context) {
		super(context);
	}

	public TransferView(Context context, View parentView) {
		super(context);
		mContext=context;
		// Order matters: views must be found before initData fills them, and listeners are
		// attached last.
		initView(parentView);
		initData();
		initListener();
	}
	private void initView( View parentView) {
		// Inflated without a parent; initParentView adds it to the host's content container.
		View _childviewadd = View.inflate(mContext, R.layout.fragment_transfer, null);
		initParentView(parentView, _childviewadd);
		// Searches parentView, not the inflated child. This works only because initParentView has
		// already added the child under parentView, and findViewById searches all descendants.
		initChildView(parentView);
	}
	private void initChildView(View childviewadd) {
		// 顶部选项卡布局
		mTransfering = (TextView) childviewadd.findViewById(R.id.app_transfer_transfering);
		mTransferUpload = (TextView) childviewadd.findViewById(R.id.app_transfer_upload);
		mTransferDownload = (TextView) childviewadd.findViewById(R.id.app_transfer_download);
		mViewPager = (LazThreeViewPager) childviewadd.findViewById(R.id.app_transfer_viewpager);
	}
	private void initParentView(View parentView, View _childviewadd) {
		mParentview = (RelativeLayout) parentView.findViewById(R.id.app_show_contentview);
		mParentview.addView(_childviewadd);
		appTopBar = (RelativeLayout) parentView.findViewById(R.id.app_topbar);
		mTitle = (TextView) parentView.findViewById(R.id.app_topbar_center_text);
		mTitle.setText(Strings.getString(R.string.App_Homepage_Label_Transfer,mContext));
		
		mRightImage = (ImageView) parentView.findViewById(R.id.app_topbar_right_image);
		// The edit-mode icon matches page 0, which is the page shown first.
		mRightImage.setVisibility(VISIBLE);
		mRightImage.setImageResource(R.drawable.ic_join_edit_mode);
	}
	public void initData() {

		mTransfering.setText(Strings.getString(R.string.Transfer_Lable_Uploading, mContext));
		mTransferUpload.setText(Strings.getString(R.string.Transfer_Lable_Has_Upload, mContext));
		mTransferDownload.setText(Strings.getString(R.string.Transfer_Lable_Has_Download, mContext));

		mTransferingFragment = new TransferingFragment();
		mTransferUploadFragment = new TransferUploadFragment();
		mTransferDownloadFragment = new TransferDownloadFragment();

		mFragments.add( mTransferingFragment);
		mFragments.add( mTransferUploadFragment);
		mFragments.add( mTransferDownloadFragment);

		// Throws ClassCastException if mContext is not a HomepageActivity.
		mViewPagerAdapter = new ViewPagerAdapter(
				((HomepageActivity) mContext).getmThirdFragment().getChildFragmentManager(), mFragments);

		mViewPager.setAdapter(mViewPagerAdapter);

		// 任务接回调
		CopyPasteInstance.getInstance().setiTransferTaskDelegate(this);

	}
	private void initListener() {
		mTransfering.setOnClickListener(this);
		mTransferUpload.setOnClickListener(this);
		mTransferDownload.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);

		mRightImage.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.app_topbar_right_image:
			topBarButtonClick();
			break;
		case R.id.app_transfer_transfering:
			// Each tab click sets the page and repaints all three tabs. The selected tab gets the
			// blue or action background, the others white. The middle tab uses plain colours,
			// while the outer tabs use corner shapes.
			mViewPager.setCurrentItem(TRANSFERING_FRAGMENT);//跳到第一個page
			mTransfering.setBackgroundResource(R.drawable.shape_blue_left_corner5);
			mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
			mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
			break;
		case R.id.app_transfer_upload:
			mViewPager.setCurrentItem(UPLOAD_FRAGMENT);//跳到第二個page
			mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
			mTransferUpload.setBackgroundColor(getResources().getColor(R.color.apptakeaction));
			mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
			break;
		case R.id.app_transfer_download:
			mViewPager.setCurrentItem(DOWNLOAD_FRAGMENT);//跳到第三個page
			mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
			mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
			mTransferDownload.setBackgroundResource(R.drawable.shape_blue_right_corner5);
			break;
		default:
			break;
		}
	}
	private void topBarButtonClick(){
		//判断当前页面
		int currentItem = mViewPager.getCurrentItem();
		if (currentItem==TRANSFERING_FRAGMENT){
			if (mTransferingFragment!=null){
				mTransferingFragment.topButtonClic();
			}

		}else if (currentItem==UPLOAD_FRAGMENT){
			if (mTransferUploadFragment!=null){
				mTransferUploadFragment.topButtonClic();
			}

		}else if (currentItem==DOWNLOAD_FRAGMENT){
			if (mTransferDownloadFragment!=null){
				mTransferDownloadFragment.topButtonClic();
			}

		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int pos) {
		switch (pos) {
		case 0:
			mRightImage.setImageResource(R.drawable.ic_join_edit_mode);
			mTransfering.setBackgroundResource(R.drawable.shape_blue_left_corner5);
			mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
			mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
			break;
		case 1:
			mRightImage.setImageResource(R.drawable.ic_app_delete);
			mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
			mTransferUpload.setBackgroundColor(getResources().getColor(R.color.apptakeaction));
			mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
			break;
		case 2:
			mRightImage.setImageResource(R.drawable.ic_app_delete);
			mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
			mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
			mTransferDownload.setBackgroundResource(R.drawable.shape_blue_right_corner5);
			break;
		default:
			break;
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void finishAllCopyTaskCommandHandle() {
		//任务完成刷新所有界面
		if (mTransferingFragment!=null) {
			mTransferingFragment.hasCopyDataAddOrRemove();
		}
		if (mTransferUploadFragment!=null) {
			mTransferUploadFragment.hasCopyDataAddOrRemove();
		}
		if (mTransferDownloadFragment!=null) {
			mTransferDownloadFragment.hasCopyDataAddOrRemove();
		}

	}

	@Override
	public void finishSngleCopyTaskCommandHandle(int result, CopyTaskInfoBean copyTaskInfoBean) {

	}

	@Override
	public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
		//刷新进度
		if (mTransferingFragment!=null) {
			mTransferingFragment.updataCopyProcess();
		}
		if (mTransferUploadFragment!=null) {
			mTransferUploadFragment.updataCopyProcess();
		}
		if (mTransferDownloadFragment!=null) {
			mTransferDownloadFragment.updataCopyProcess();
		}
	}
}
