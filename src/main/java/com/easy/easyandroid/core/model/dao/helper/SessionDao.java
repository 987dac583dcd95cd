/*
 * Logs the user out. It deletes the stored user, opens the login screen with an extra marking the
 * logout, posts a logout event, and closes the calling screen when it is an Activity.
 */
package com.easy.easyandroid.core.model.dao.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.core.activity.LoginActivity;
import com.easy.easyandroid.core.event.EventBusUtils;

/**
 * 会话相关操作
 */
public class SessionDao {

    /**
     * 退出登录
     */
    public static void logout(Context activity) {
        UserDao.clearUser();
        Bundle bundle = new Bundle();
        bundle.putString("easy.from", "easy.logout");
        ActivityLauncher.start(activity, LoginActivity.class, bundle);
        // 登出事件
        EventBusUtils.postEvent("msg_logout");
        // A plain Context has nothing to finish, so only an Activity is closed. The login screen
        // has already been started by this point.
        if (activity instanceof Activity) {
            ((Activity) activity).finish();
        }
    }

}
