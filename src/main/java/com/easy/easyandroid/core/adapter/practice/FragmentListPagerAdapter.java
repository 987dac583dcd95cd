/*
 * Pages a fixed list of exam fragments in a ViewPager, returning each fragment at its list
 * position. The list is kept by reference, so changes to it show up in getCount on the next query.
 */
package com.easy.easyandroid.core.adapter.practice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.easy.easyandroid.common.base.BaseExaminationFragment;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<BaseExaminationFragment> pages;

    public FragmentListPagerAdapter(FragmentManager fm, List<BaseExaminationFragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter only calls this when no fragment is attached for the position, so
        // each listed instance is added once and then reused.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        // A null list is treated as having no pages.
        return pages == null ? 0 : pages.size();
    }
}
