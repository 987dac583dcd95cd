package com.easy.easyandroid.core.contract;

import android.support.v4.app.DialogFragment;

import com.easy.easyandroid.core.model.bean.ClassBean;
import com.easy.easyandroid.core.model.bean.HeadBean;
import com.easy.easyandroid.core.model.bean.UserData;

/**
 * Activity-hosted user info screen. Two named-dialog methods each take a DialogFragment plus a
 * string. Avatar upload results arrive as a HeadBean.
 */
public interface UserInfoView extends LifecycleContextHost {

  void showNamedDialog(DialogFragment dialogFragment, String s);

  void showClassInfo(ClassBean data);

  void onHeadUploaded(HeadBean data);

  void showUserData(UserData data);

  void showToast(String msg);

  void showNamedDialog2(DialogFragment dialogFragment, String s);

  void showError(String msg);

  void showResult(String msg);

  void showInfo(String msg);
}
