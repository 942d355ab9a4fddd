/*
 * Shows a fixed set of guide images, one fragment per page, and takes the page count from the
 * IMAGES array. Each GuideFragment gets only its position, through its arguments Bundle, and reads
 * its drawable from IMAGES when its view is created. The last page also shows a start button that
 * opens SplashActivity and finishes the host activity.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.SplashActivity;

/**
 * 引导页适配器，最后一页的按钮进入启动页
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    /**
     * The order of this array sets the page order. Adding an entry adds a page and moves the start
     * button to the new last page.
     */
    private static final int[] IMAGES = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return GuideFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    /**
     * 一页引导图
     */
    public static class GuideFragment extends Fragment {
        private static final String POSITION = "position";

        /**
         * The position is passed in the arguments rather than a field, so a fragment the system
         * recreates after a restart shows the same page.
         */
        public static GuideFragment newInstance(int position) {
            GuideFragment fragment = new GuideFragment();
            Bundle args = new Bundle();
            args.putInt(POSITION, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_guide_page, container, false);
            // The position must lie inside IMAGES. With three images, positions 0 to 2 are valid,
            // and position 2 is the one that shows the button.
            int position = getArguments().getInt(POSITION);
            ImageView mImgGuide = (ImageView) view.findViewById(R.id.img_guide);
            mImgGuide.setImageResource(IMAGES[position]);
            // 最后一页显示进入按钮
            if (position == IMAGES.length - 1) {
                View mBtnStart = view.findViewById(R.id.btn_guide_start);
                mBtnStart.setVisibility(View.VISIBLE);
                mBtnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SplashActivity.class));
                        // Finishing the host activity keeps the guide off the back stack, so Back
                        // from the splash screen does not return here.
                        getActivity().finish();
                    }
                });
            }
            return view;
        }
    }
}
