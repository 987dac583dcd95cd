/*
 * showCityGrades fills the province-city list and the grade list, and showSelected displays the
 * chosen pair as one string. onSaved returns the chosen names together with their province, city
 * and grade ids.
 */
package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.GradeDataBean;
import com.easy.easyandroid.core.model.bean.ProvinceCityBean;

import java.util.List;

/**
 * Fragment-hosted city and grade picker: the selected pair, the lists to pick from, and the
 * saved choice.
 */
public interface CityGradeView extends FragmentHost {

  void showSelected(String text);

  void onSaved(String cityName, String gradeName, String provinceId, String cityId, String gradeId);

  void showCityGrades(List<ProvinceCityBean> provinceData, List<GradeDataBean> gradeData);

  void showError(String error);
}
