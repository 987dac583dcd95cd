/*
 * Extends CourseView with one callback delivering the unit list to show.
 */
package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.UnitBean;

import java.util.List;

public interface UnitView extends CourseView {

  void showUnits(List<UnitBean> data);
}
