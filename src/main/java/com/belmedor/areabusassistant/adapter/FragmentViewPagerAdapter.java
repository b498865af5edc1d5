/*
 * Supplies a fixed list of fragments to a ViewPager by position. The constructor also sets the
 * pager's offscreen limit to the fragment count, so every page stays created while the user
 * swipes.
 */
package com.belmedor.areabusassistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 主界面各页的适配器；所有页都保留，切换时不重建
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
		// With the limit equal to the list size, no page falls outside the kept range; an empty
		// list passes 0, which ViewPager raises to its minimum of 1.
		viewPager.setOffscreenPageLimit(fragments.size());
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
