package com.calvitia.lyricalvm.activity;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Exactly two tabs: position 0 holds saved images and position 1 holds saved videos.
 */
public class SWI_ViewPagerAdapter extends FragmentPagerAdapter {
    SWI_Save_image_frag tab1;
    SWI_Save_video_frag tab2;

    public SWI_ViewPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);

    }

    @Override
    public Fragment getItem(int position) {
        // Returning the current tabs
        if (position == 0) {
            tab1 = new SWI_Save_image_frag();
            return tab1;
        } else if (position == 1) {
            tab2 = new SWI_Save_video_frag();

            return tab2;
        }
        return null;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Fragments restored after a recreation come back here without getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            tab1 = (SWI_Save_image_frag) fragment;
        } else if (position == 1) {
            tab2 = (SWI_Save_video_frag) fragment;
        }
        return fragment;
    }

    /**
     * tab1 or tab2 is set once the pager instantiates that position. Other positions are ignored.
     */
    public void refreshFragment(int position) {
        if (position == 0) {
            tab1.refreshApi();
        } else if (position == 1) {
            tab2.refreshApi();
        }

    }

    @Override
    public int getCount() {
        // Total number of tabs
        return 2;
    }


}
