package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.GradeDataBean;
import com.easy.easyandroid.core.model.bean.ProvinceCityBean;

import java.util.List;

/**
 * Fragment-hosted registration. showFormResult passes both password entries, and showOptions1
 * receives province/city and grade lists together.
 */
public interface RegisterView extends FragmentHost {

  void showToast(String msg);

  void showFormResult(String name, String phone, String password1, String password2, String code);

  void showOptions1(List<ProvinceCityBean> provinceData, List<GradeDataBean> gradeData);

  void showError(String error);
}
