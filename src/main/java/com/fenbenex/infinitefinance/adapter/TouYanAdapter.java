/*
 * Pages through a caller-supplied list of fragments, whose size sets the page count.
 */
package com.fenbenex.infinitefinance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TouYanAdapter extends FragmentPagerAdapter {

    /**
     * Five fixed tab titles; getPageTitle wraps by position modulo 5, so a sixth page would reuse
     * the first title.
     */
    private String[] arrTitle = { "龙虎大师", "猛料", "热点", "牛股", "董秘" };
	private List<Fragment> list_fragment;

	public TouYanAdapter(FragmentManager fm, List<Fragment> list_fragment) {
		super(fm);
		init();
		this.list_fragment = list_fragment;
	}

	private void init() {

	}

	@Override
	public Fragment getItem(int position) {
		return list_fragment.get(position);
	}

	@Override
	public int getCount() {
		return list_fragment.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return arrTitle[position % arrTitle.length];
	}
}
