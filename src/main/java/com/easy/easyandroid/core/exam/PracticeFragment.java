/*
 * Shows the practice screen as two tabs, simulation and special practice, in a ViewPager, with a
 * label for the chosen city and grade above them. CityGradePresenter fills the label through
 * showSelected when the fragment starts. Tapping the label asks the presenter for cities and
 * grades, which come back through showCityGrades and open a two-column picker. A pick goes back to
 * the presenter through saveSelection. When it reports onSaved, the label is rewritten and the
 * "city_grade_picked" event is posted, and SimulationFragment reloads its units when it receives
 * that event.
 */
package com.easy.easyandroid.core.exam;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseFragment;
import com.easy.easyandroid.common.utils.DialogUtils;
import com.easy.easyandroid.core.adapter.practice.FragmentPagerTitleAdapter;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.contract.CityGradeView;
import com.easy.easyandroid.core.model.bean.FragmentPager;
import com.easy.easyandroid.core.model.bean.GradeDataBean;
import com.easy.easyandroid.core.model.bean.ProvinceCityBean;
import com.easy.easyandroid.core.model.presenter.CityGradePresenter;
import com.easy.easyandroid.core.widget.CustomTabLayout;

import cn.qqtheme.framework.picker.LinkagePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习标签页，包含模拟与专项练习子标签页
 */
public class PracticeFragment extends BaseFragment implements CityGradeView {

    /**
     * Created in initData; onClick and the picker's pick listener both call it.
     */
    private CityGradePresenter presenter;
    /**
     * Written by showSelected at start-up and by onSaved after each pick.
     */
    private TextView tvTargetName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_practice;
    }

    @Override
    protected void initViews() {
        // List order sets tab order: simulation at index 0, special practice at index 1, each
        // titled by its FragmentPager entry.
        List<FragmentPager> list = new ArrayList<>();
        list.add(new FragmentPager(getString(R.string.simulate), new SimulationFragment()));
        list.add(new FragmentPager(getString(R.string.special_practice), new SpecialPracticeFragment()));

        CustomTabLayout tabLayout = findView(R.id.tab_layout);
        ViewPager viewPager = findView(R.id.view_pager);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        viewPager.setAdapter(new FragmentPagerTitleAdapter(getChildFragmentManager(), list));
        tabLayout.setupWithViewPager(viewPager);

        tvTargetName = findView(R.id.tv_target_name);
        tvTargetName.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new CityGradePresenter(this);
        // The stored selection comes back through showSelected.
        presenter.showSelectedCity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_target_name) {
            // The lists arrive later through showCityGrades, or a message arrives through
            // showError.
            presenter.loadCityGrades();
        }
    }

    /**
     * Builds a two-level picker: the first column lists city names in allCities order, and the
     * second column lists every grade name.
     */
    private void showCityGradePicker(List<ProvinceCityBean> allCities, List<GradeDataBean> allGrades) {
        LinkagePicker.DataProvider dataProvider = new LinkagePicker.DataProvider() {
            @NonNull
            @Override
            public List<String> provideFirstData() {
                List<String> list = new ArrayList<>();
                for (ProvinceCityBean cityBean : allCities) {
                    list.add(cityBean.getCityName());
                }
                return list;
            }

            @NonNull
            @Override
            public List<String> provideSecondData(int firstIndex) {
                // firstIndex is ignored, so every city offers the same grades. For example, 3
                // cities and 4 grades always give 4 entries in the second column.
                List<String> list = new ArrayList<>();
                for (GradeDataBean gradeDataBean : allGrades) {
                    list.add(gradeDataBean.getName());
                }
                return list;
            }

            @Nullable
            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                // A null third column works together with isOnlyTwo returning true, so the picker
                // shows only two columns.
                return null;
            }

            @Override
            public boolean isOnlyTwo() {
                return true;
            }
        };
        LinkagePicker picker = new LinkagePicker<>(activity, dataProvider);
        picker.setCycleDisable(true);
        picker.setUseWeight(true);
        picker.setLabel("", "");
        picker.setSelectedIndex(0, 0);
        picker.setContentPadding(10, 0);
        picker.setOnStringPickListener(new LinkagePicker.OnStringPickListener() {
            @Override
            public void onPicked(String cityName, String gradeName, String third) {
                // Only the chosen names arrive here, so both full lists are passed along with them
                // to the presenter.
                presenter.saveSelection(cityName, allCities, gradeName, allGrades);
            }
        });
        picker.show();
    }

    @Override
    public void showSelected(String text) {
        tvTargetName.setText(text);
    }

    @Override
    public void showError(String msg) {
        DialogUtils.showSimpleDialog(activity, msg, "", "确定", (dialog, which) -> {
            // Only the confirm button closes the dialog from here.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showCityGrades(List<ProvinceCityBean> cityBeans, List<GradeDataBean> gradeDataBeans) {
        showCityGradePicker(cityBeans, gradeDataBeans);
    }

    @Override
    public void onSaved(String province, String city, String province_code, String city_code, String grade) {
        // Shows province and city joined by "+", e.g. "A" and "B" become "A+B"; the grade is not
        // shown.
        tvTargetName.setText(province + "+" + city);
        // SimulationFragment.onMessageEvent handles this key by clearing its list and syncing
        // units again.
        EventBusUtils.postEvent("city_grade_picked");
    }
}
