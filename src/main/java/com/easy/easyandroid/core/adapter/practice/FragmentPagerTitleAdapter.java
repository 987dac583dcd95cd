/*
 * Pages the fragments held in FragmentPager entries through a ViewPager and supplies each page's
 * title for tabs. Fragment and title at a position always come from the same list entry, and the
 * list is kept by reference, so edits to it change later counts and titles.
 */
package com.easy.easyandroid.core.adapter.practice;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.easy.easyandroid.core.model.bean.FragmentPager;

import java.util.List;

public class FragmentPagerTitleAdapter extends FragmentPagerAdapter {

    private List<FragmentPager> pages;

    public FragmentPagerTitleAdapter(FragmentManager fm, List<FragmentPager> pages) {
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
        // A null list is treated as having no pages.
        return pages == null ? 0 : pages.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be within the list, since this indexes it directly.
        return pages.get(position).getTitle();
    }
}
