package com.easy.easyandroid.core.contract;

import android.support.v4.app.DialogFragment;

import com.easy.easyandroid.core.model.bean.ClassBean;
import com.easy.easyandroid.core.model.bean.HeadBean;
import com.easy.easyandroid.core.model.bean.UserData;

/**
 * Activity-hosted user info screen. The two join-class callbacks each take a DialogFragment plus a
 * string. Avatar upload results arrive as a HeadBean.
 */
public interface UserInfoView extends LifecycleContextHost {

  void onJoinClassSuccess(DialogFragment dialogFragment, String className);

  void showClassList(ClassBean data);

  void onHeadUploaded(HeadBean data);

  void showUserData(UserData data);

  void onHeadUploadFailed(String msg);

  void onJoinClassFailed(DialogFragment dialogFragment, String message);

  void onNameUpdateFailed(String msg);

  void onNameUpdated(String msg);

  void onClassListFailed(String msg);
}
