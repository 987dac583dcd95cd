/*
 * Extends CourseView with one callback that delivers the list of units.
 */
package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.UnitBean;

import java.util.List;

public interface SpecialUnitView extends CourseView {

  void showUnits(List<UnitBean> data);
}
