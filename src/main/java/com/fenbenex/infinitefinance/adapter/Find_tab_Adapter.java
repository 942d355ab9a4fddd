/*
 * Pages through a list of AlphaLHZjhg records with one AskjFragment per record and the record's
 * stock name as the tab title. getItem builds a new fragment and hands it the record as a
 * Parcelable argument under the key "alphaLHZjhg", which the fragment must read with that same
 * key.
 */
package com.fenbenex.infinitefinance.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenbenex.infinitefinance.bean.AlphaLHZjhg;
import com.fenbenex.infinitefinance.fragment.AskjFragment;

import java.util.List;

public class Find_tab_Adapter extends FragmentPagerAdapter {
    // 用于显示的数据源
    private List<AlphaLHZjhg> alphaLHZjhgList;
    private List<Fragment> list_fragment;

    public Find_tab_Adapter(FragmentManager fm, List<AlphaLHZjhg> alphaLHZjhgList) {
        super(fm);
        this.alphaLHZjhgList = alphaLHZjhgList;
        init();
    }

    private void init() {
    }

    @Override
    public Fragment getItem(int position) {
        // 返回数据集合[position]位置的数据源
        AlphaLHZjhg alphaLHZjhg = alphaLHZjhgList.get(position);
        Fragment fragment = new AskjFragment();
        Bundle args = new Bundle(); // 同过Bundle向此Fragment传值
        args.putParcelable("alphaLHZjhg", alphaLHZjhg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count equals the list size, so the positions passed to getItem and getPageTitle
        // stay within the list.
        return alphaLHZjhgList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For a valid position the modulo leaves it unchanged; for example, 2 % 5 is 2.
        return alphaLHZjhgList.get(position
                % alphaLHZjhgList.size()).getStock_name();
    }
}
