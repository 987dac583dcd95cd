/*
 * Connects the user-profile screen to the server and to the locally stored user. uploadHead,
 * updateUserName and joinClass each send one ApiRepository request with an HttpCallback. On
 * success they save user data through UserDao before reporting to the UserInfoView. On a server
 * message or an error they pass a failure text to the view. loadClassList only hands the class
 * list to the view, and refreshUserData reads the stored user without any request. The view is
 * needed at construction, because the repository is built from its lifecycle provider and context.
 */
package com.easy.easyandroid.core.model.presenter;

import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.contract.UserInfoView;
import com.easy.easyandroid.core.dialog.NickNameDialog;
import com.easy.easyandroid.core.model.bean.ClassBean;
import com.easy.easyandroid.core.model.bean.HeadBean;
import com.easy.easyandroid.core.model.bean.UserBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

import io.reactivex.Observable;

public class UserPresenter {

    private UserInfoView userView;

    private ApiRepository networkApi;

    public UserPresenter(UserInfoView userView) {
        this.userView = userView;
        networkApi = new ApiRepository(this.userView.getLifecycleProvider(), this.userView.getContext());
    }

    /**
     * 刷新数据库用户数据
     */
    public void refreshUserData() {
        // Whatever UserDao returns, null included, goes to the view unchanged.
        UserData user = UserDao.getUser();
        userView.showUserData(user);
    }

    /**
     * 上传头像
     */
    public void uploadHead(String path) {
        // When no user is logged in, nothing is sent and the view gets no callback at all.
        if (UserDao.isLoggedIn()) {
            networkApi.uploadHeader(path, new HttpCallback<HeadBean>() {
                @Override
                public void onSuccess(int code, HeadBean headBean) {
                    ToastUtils.show("上传头像成功！");
                    // Only the head URL of the stored user is changed, and then the whole user is
                    // saved back. With no stored user the save is skipped, but the view is still
                    // told of the upload.
                    UserData userBean = UserDao.getUser();
                    if (userBean != null) {
                        userBean.setHead(headBean.getImgUrl());
                        UserDao.saveUser(userBean);
                    }
                    userView.onHeadUploaded(headBean);
                }

                @Override
                public void showMessage(int code, String msg, HeadBean headBean) {
                    // The base handling runs first, then the view gets the server's message as the
                    // failure text.
                    super.showMessage(code, msg, headBean);
                    userView.onHeadUploadFailed(msg);
                }

                @Override
                public void onError(Observable error, final Throwable throwable) {
                    // Any error reported here gets a fixed text instead of the throwable's
                    // message.
                    userView.onHeadUploadFailed("似乎网络开小差了~");
                }
            }, "1");
        }
    }

    /**
     * 更新用户名字
     */
    public void updateUserName(final NickNameDialog dialog, final String name) {
        // An empty or null name never reaches the server; TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(name)) {
            networkApi.updateName(name,
                    new HttpCallback<UserBean>() {
                        @Override
                        public void onSuccess(int code, UserBean userBean) {
                            // The dialog closes on any success response, even when no user data
                            // comes back.
                            dialog.dismiss();
                            UserData data = userBean.getData();
                            if (data != null) {
                                UserDao.saveUser(data);
                                // The view gets the name that was sent, not a name read back from
                                // the response.
                                userView.onNameUpdated(name);
                            } else {
                                userView.onNameUpdateFailed("更新失败！");
                            }
                        }

                        @Override
                        public void showMessage(int code, String msg, UserBean userBean) {
                            super.showMessage(code, msg, userBean);
                            userView.onNameUpdateFailed(msg);
                        }

                        @Override
                        public void onError(Observable error, Throwable throwable) {
                            userView.onNameUpdateFailed("网络似乎开小差了~");
                        }
                    });
        } else {
            userView.onNameUpdateFailed("用户名不能为空！");
        }
    }

    /**
     * 获取班级列表
     */
    public void loadClassList() {
        networkApi.getClassList(
                new HttpCallback<ClassBean>() {
                    @Override
                    public void onSuccess(int code, ClassBean classBean) {
                        // A success whose list fails ListUtils.isNotEmpty is reported with the
                        // same text as a network failure.
                        if (ListUtils.isNotEmpty(classBean.getList())) {
                            userView.showClassList(classBean);
                        } else {
                            userView.onClassListFailed("网络开小差了~");
                        }
                    }

                    @Override
                    public void onError(Observable error, Throwable throwable) {
                        userView.onClassListFailed("网络开小差了~");
                    }
                });
    }

    /**
     * 加入班级
     */
    public void joinClass(String classId, final String className, String gradeId,
                          final String gradeName, final DialogFragment dialog) {
        // Only classId and gradeId are sent. className and gradeName only build the text shown on success.
        networkApi.updateClassGrade(classId, gradeId, new HttpCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean userBean) {
                // The stored user is replaced before the view is told of success.
                UserData data = userBean.getData();
                if (data != null) {
                    UserDao.saveUser(data);
                    // For example, gradeName "高一" and className "2班" give "高一2班".
                    userView.onJoinClassSuccess(dialog, gradeName + className);
                } else {
                    userView.onJoinClassFailed(dialog, "加入班级失败！");
                }
            }

            @Override
            public void onError(Observable error, Throwable throwable) {
                // The dialog is passed back on failure too, so the view decides whether to close
                // it.
                userView.onJoinClassFailed(dialog, "网络似乎开小差了~");
            }
        });
    }

}
