/*
 * Pages the fragments held in FragmentPager entries through a ViewPager, taking each page's
 * fragment and its tab title from the same entry. getCount returns zero for a null list; getItem
 * and getPageTitle index the list directly, so positions must lie within its size.
 */
package com.easy.easyandroid.core.adapter.practice;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.easy.easyandroid.core.model.bean.FragmentPager;

import java.util.List;

public class FragmentPagerBeanAdapter extends FragmentPagerAdapter {

    private List<FragmentPager> pages;

    public FragmentPagerBeanAdapter(FragmentManager fm, List<FragmentPager> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is taken from the entry as it stands; FragmentPagerAdapter reuses it after
        // the first attach.
        return pages.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the same entry as the fragment, so the tabs and pages stay in the
        // same order.
        return pages.get(position).getTitle();
    }
}
