/*
 * Pairs a fragment with its tab title for a pager; both are set once in the constructor and cannot
 * change, since there are no setters.
 */
package com.easy.easyandroid.core.model.bean;

import android.support.v4.app.Fragment;

/**
 * A pager page: the fragment and the title shown on its tab.
 */
public class FragmentPager {

    private String title;

    private Fragment fragment;

    public FragmentPager(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
