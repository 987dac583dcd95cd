/*
 * Shows three special-practice tabs: read, role and retell. Each tab is a SpecialUnitFragment told
 * apart only by its "special_type" argument, which is "1", "2" or "3" in tab order.
 */
package com.easy.easyandroid.core.exam;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseFragment;
import com.easy.easyandroid.core.adapter.practice.FragmentPagerBeanAdapter;
import com.easy.easyandroid.core.model.bean.FragmentPager;

import java.util.ArrayList;
import java.util.List;

public class SpecialPracticeFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special;
    }

    @Override
    protected void initViews() {
        TabLayout tabLayout = findView(R.id.tab_layout);
        ViewPager viewPager = findView(R.id.view_pager);
        List<FragmentPager> list = new ArrayList<>();
        list.add(new FragmentPager(getString(R.string.special_read), createTypeFragment("1")));
        list.add(new FragmentPager(getString(R.string.special_role), createTypeFragment("2")));
        list.add(new FragmentPager(getString(R.string.special_retell), createTypeFragment("3")));
        viewPager.setAdapter(new FragmentPagerBeanAdapter(getChildFragmentManager(), list));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Sets the type through fragment arguments, which Android keeps when it recreates the
     * fragment, so the page keeps its type.
     */
    public SpecialUnitFragment createTypeFragment(String type) {
        SpecialUnitFragment fragment = new SpecialUnitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("special_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
