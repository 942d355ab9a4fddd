/*
 * Pages through exactly two pages, each a HomeIconFragment built by newInstance with its page
 * index, 0 or 1.
 */
package com.fenbenex.infinitefinance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenbenex.infinitefinance.fragment.HomeIconFragment;

public class HomeIconPagerAdapter extends FragmentPagerAdapter {

    public HomeIconPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        return HomeIconFragment.newInstance(index);

    }

    @Override
    public int getCount() {
        return 2;
    }
}
