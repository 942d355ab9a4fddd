/*
 * Hosts a five-page research screen: a ViewPager filled with child fragments and a RadioGroup of
 * five tab buttons kept in step with it. onViewCreated finds the views, registers this class as
 * both the radio and the page listener, then calls init, which builds the pages once and attaches
 * a TouYanAdapter backed by the child FragmentManager. Checking a button moves the pager to that
 * button's index, and selecting a page checks the matching button, so each path ends in the
 * other's callback. Both paths highlight the active button in opaque white and dim the rest. The
 * shared initRefresh flag makes the MengLiao page refresh only on its first visit, whichever path
 * reaches it.
 */
package com.fenbenex.infinitefinance.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.TouYanAdapter;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class InvestmentFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener,View.OnClickListener {
    private ViewPager touyan_viewpager;
    private RadioGroup  radiogroup;
    RadioButton radio_longhu,radio_mengliao,radio_dongmi,radio_hotpoint,radio_niugu;
    private ImageView mTabLineIv;
    /**
     * Belongs to the fragment instance rather than its view, so it outlives view recreation; both
     * pager adapters index into it by position.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private TouYanAdapter fAdapter;
    private LongHuFragment longHuFg;
    private MengLiaoFragment mengLiaoFg;
    private HotPointFragment hotPointFg,dongMiFg,niuGuFg;
    private int currentIndex;
    private int screenWidth;
    /**
     * True until the MengLiao page has been shown once; onCheckedChanged and onPageSelected share
     * it, and whichever reaches index 1 first clears it.
     */
    private boolean initRefresh = true;
    private TextView id_longhu_tv,id_mengliao_tv,id_dongmi_tv,id_hotpoint_tv,id_niugu_tv;
    /**
     * Titles indexed by page position; in this file only TabLay_Adapter.getPageTitle reads them.
     */
    private final static String[] TITLE = new String[]{"龙虎大师", "猛料", "热点", "牛股", "董秘"};
    public InvestmentFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of InvestmentFragment.
     */
    public static InvestmentFragment newInstance() {
        return new InvestmentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_investment, container, false);

    }
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        touyan_viewpager = (ViewPager)view.findViewById(R.id.touyan_viewpager);
        // Works together with the top padding that the end of this method sets on the toolbar.
        StatusBarCompat.translucentStatusBar(getActivity());
        radiogroup = (RadioGroup)view.findViewById(R.id.radiogroup_touyan);
        // Registering this class on both widgets is what lets each one drive the other.
        radiogroup.setOnCheckedChangeListener(this);
        touyan_viewpager.setOnPageChangeListener(this);
        // A limit of 5 is more than the four neighbours any page can have, so ViewPager keeps all
        // five pages alive instead of destroying the ones out of range.
        touyan_viewpager.setOffscreenPageLimit(5);
        radio_longhu = (RadioButton)view.findViewById(R.id.radio_longhu);
        radio_mengliao = (RadioButton)view.findViewById(R.id.radio_mengliao);
        radio_dongmi = (RadioButton)view.findViewById(R.id.radio_dongmi);
        radio_hotpoint = (RadioButton)view.findViewById(R.id.radio_hotpoint);
        radio_niugu = (RadioButton)view.findViewById(R.id.radio_niugu);
        // init uses touyan_viewpager, so it must run after that lookup; the radio buttons are only
        // needed once a callback fires.
        init();
        RelativeLayout rl_toolbar = (RelativeLayout)view.findViewById(R.id.rl_ty_toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes the toolbar content down by the status bar height, so on API 19 and above it
            // is not drawn under the status bar.
            rl_toolbar.setPadding(0,StatusBarCompat.getStatusBarHeight(getActivity()),0,0);
        }

    }

    /**
     * Builds the five pages once. Their order in mFragmentList fixes the indices used in
     * onCheckedChanged and onPageSelected and matches TITLE: 0 longhu, 1 mengliao, 2 hotpoint, 3
     * niugu, 4 dongmi.
     */
    private void init() {
        // 视图重建时沿用已有的五个页面，它们仍在子FragmentManager里
        if (mFragmentList.isEmpty()) {
            Bundle bundle = new Bundle();
            longHuFg = new LongHuFragment();
            mengLiaoFg = new MengLiaoFragment();
            // The first Bundle goes to hotPointFg. niuGuFg and dongMiFg each get a new Bundle
            // because a fragment keeps the Bundle passed to setArguments, so reusing one would
            // leave all three pages with the last code written.
            bundle.putString("code","103");
            hotPointFg = new HotPointFragment();
            hotPointFg.setArguments(bundle);
            niuGuFg = new HotPointFragment();
            bundle = new Bundle();
            bundle.putString("code","105");
            niuGuFg.setArguments(bundle);
            dongMiFg = new HotPointFragment();
            bundle = new Bundle();
            bundle.putString("code","106");
            dongMiFg.setArguments(bundle);
            mFragmentList.add(longHuFg);
            mFragmentList.add(mengLiaoFg);
            mFragmentList.add(hotPointFg);
            mFragmentList.add(niuGuFg);
            mFragmentList.add(dongMiFg);
        }

        // A new adapter is attached on every view creation, but it is built over the same list, so
        // the pager shows the retained page instances; getChildFragmentManager ties those pages to
        // this fragment rather than to the activity.
        fAdapter = new TouYanAdapter(getChildFragmentManager(),mFragmentList);
        touyan_viewpager.setAdapter(fAdapter);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Maps each button id to its page index (0 to 4) and highlights only that button; an id
     * outside the five cases does nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch(checkedId){
            case R.id.radio_longhu:
                // #ffffff is opaque white; #88ffffff has alpha 0x88, which is 136 of 255 or about
                // 53% opaque, and marks the inactive buttons.
                radio_longhu.setTextColor(Color.parseColor("#ffffff"));
                radio_mengliao.setTextColor(Color.parseColor("#88ffffff"));
                radio_niugu.setTextColor(Color.parseColor("#88ffffff"));
                radio_dongmi.setTextColor(Color.parseColor("#88ffffff"));
                radio_hotpoint.setTextColor(Color.parseColor("#88ffffff"));
                // The button is already checked when this listener runs, so this call leaves the
                // selection unchanged.
                radiogroup.check(R.id.radio_longhu);
                touyan_viewpager.setCurrentItem(0);

                break;
            case R.id.radio_mengliao:
                // On the first tap to index 1, asks the MengLiao page to refresh and clears the
                // flag, so later visits skip the refresh.
                if (initRefresh) {
                    mengLiaoFg.onRefresh();
                    initRefresh = false;
                }
                radio_longhu.setTextColor(Color.parseColor("#88ffffff"));
                radio_mengliao.setTextColor(Color.parseColor("#ffffff"));
                radio_niugu.setTextColor(Color.parseColor("#88ffffff"));
                radio_dongmi.setTextColor(Color.parseColor("#88ffffff"));
                radio_hotpoint.setTextColor(Color.parseColor("#88ffffff"));
                // If the pager is already at this index, as when onPageSelected triggered this
                // callback, the pager stays where it is.
                touyan_viewpager.setCurrentItem(1);
                break;
            case R.id.radio_hotpoint:
                radio_longhu.setTextColor(Color.parseColor("#88ffffff"));
                radio_mengliao.setTextColor(Color.parseColor("#88ffffff"));
                radio_niugu.setTextColor(Color.parseColor("#88ffffff"));
                radio_dongmi.setTextColor(Color.parseColor("#88ffffff"));
                radio_hotpoint.setTextColor(Color.parseColor("#ffffff"));
                touyan_viewpager.setCurrentItem(2);
                break;
            case R.id.radio_niugu:
                radio_longhu.setTextColor(Color.parseColor("#88ffffff"));
                radio_mengliao.setTextColor(Color.parseColor("#88ffffff"));
                radio_niugu.setTextColor(Color.parseColor("#ffffff"));
                radio_dongmi.setTextColor(Color.parseColor("#88ffffff"));
                radio_hotpoint.setTextColor(Color.parseColor("#88ffffff"));
                touyan_viewpager.setCurrentItem(3);
                break;
            case R.id.radio_dongmi:
                radio_longhu.setTextColor(Color.parseColor("#88ffffff"));
                radio_mengliao.setTextColor(Color.parseColor("#88ffffff"));
                radio_niugu.setTextColor(Color.parseColor("#88ffffff"));
                radio_dongmi.setTextColor(Color.parseColor("#ffffff"));
                radio_hotpoint.setTextColor(Color.parseColor("#88ffffff"));
                touyan_viewpager.setCurrentItem(4);
                break;
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Runs after a swipe or a setCurrentItem call. It recolours the buttons the same way
     * onCheckedChanged does and checks the page's button, which fires onCheckedChanged with the
     * same index. Example: swiping to page 3 checks radio_niugu, and that callback calls
     * setCurrentItem(3) on the page already shown.
     */
    @Override
    public void onPageSelected(int position) {
        switch(position){
            case 0:
                radio_longhu.setTextColor(Color.parseColor("#ffffff"));
                radio_mengliao.setTextColor(Color.parseColor("#88ffffff"));
                radio_niugu.setTextColor(Color.parseColor("#88ffffff"));
                radio_dongmi.setTextColor(Color.parseColor("#88ffffff"));
                radio_hotpoint.setTextColor(Color.parseColor("#88ffffff"));
                radiogroup.check(R.id.radio_longhu);
                break;
            case 1:
                // The same one-time refresh as the tap path; because the flag is shared, swiping
                // to index 1 after an earlier tap there does not refresh again.
                if (initRefresh) {
                    mengLiaoFg.onRefresh();
                    initRefresh = false;
                }
                radio_longhu.setTextColor(Color.parseColor("#88ffffff"));
                radio_mengliao.setTextColor(Color.parseColor("#ffffff"));
                radio_niugu.setTextColor(Color.parseColor("#88ffffff"));
                radio_dongmi.setTextColor(Color.parseColor("#88ffffff"));
                radio_hotpoint.setTextColor(Color.parseColor("#88ffffff"));
                radiogroup.check(R.id.radio_mengliao);
                break;
            case 2:
                radio_longhu.setTextColor(Color.parseColor("#88ffffff"));
                radio_mengliao.setTextColor(Color.parseColor("#88ffffff"));
                radio_hotpoint.setTextColor(Color.parseColor("#ffffff"));
                radio_niugu.setTextColor(Color.parseColor("#88ffffff"));
                radio_dongmi.setTextColor(Color.parseColor("#88ffffff"));
                radiogroup.check(R.id.radio_hotpoint);
                break;
            case 3:
                radio_longhu.setTextColor(Color.parseColor("#88ffffff"));
                radio_mengliao.setTextColor(Color.parseColor("#88ffffff"));
                radio_hotpoint.setTextColor(Color.parseColor("#88ffffff"));
                radio_niugu.setTextColor(Color.parseColor("#ffffff"));
                radio_dongmi.setTextColor(Color.parseColor("#88ffffff"));
                radiogroup.check(R.id.radio_niugu);
                break;
            case 4:
                radio_longhu.setTextColor(Color.parseColor("#88ffffff"));
                radio_mengliao.setTextColor(Color.parseColor("#88ffffff"));
                radio_hotpoint.setTextColor(Color.parseColor("#88ffffff"));
                radio_niugu.setTextColor(Color.parseColor("#88ffffff"));
                radio_dongmi.setTextColor(Color.parseColor("#ffffff"));
                radiogroup.check(R.id.radio_dongmi);
                break;
        }
    }








    /**
     * FragmentPagerAdapter over a supplied list: getItem and getCount read that list, and page
     * titles come from TITLE.
     */
    public class TabLay_Adapter extends FragmentPagerAdapter {

        public TabLay_Adapter(FragmentManager fm,List<Fragment> fragments) {
            super(fm);
            // The list is stored as given, so later changes to it show up in getItem and getCount.
            this.fragments = fragments;
            init();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        private List<Fragment> fragments;
        private List<Fragment> list_fragment;
        private void init(){

        }
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps any position past the last title: position 5 gives 5 % 5 = 0, the
            // first title, and position 7 gives index 2.
            return TITLE[position % TITLE.length];
        }
    }

}
