/*
 * Serves a view pager its fragment pages from a list kept in the order added; getItem and getCount
 * both read that same list.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放页的分页: one page per fragment added with addTab, in the order added.
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	public PagerFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addTab(Fragment fragment) {
		mFragments.add(fragment);
		// Without this refresh, a pager already showing would keep its old page count and not show
		// the new tab.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
