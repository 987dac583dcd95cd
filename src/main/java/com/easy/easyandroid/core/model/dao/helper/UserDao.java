/*
 * Keeps the logged-in user both as one database row and as a static in-memory copy. Saves and
 * clears update both, while reads fill the copy from the database when it is first needed.
 */
package com.easy.easyandroid.core.model.dao.helper;

import android.text.TextUtils;

import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.dao.DatabaseInitializer;
import com.easy.easyandroid.core.model.dao.UserDataDao;

/**
 * 当前用户登录数据
 */
public class UserDao {

    /**
     * Cache of the single stored user. A null value means either that there is no user or that it
     * has not been loaded yet.
     */
    private static UserData currentUser;

    private static UserDataDao userDao = DatabaseInitializer.getInstance().getSession().getUserDataDao();

    /**
     * 保存当前用户
     */
    public static void saveUser(UserData userData) {
        userDao.deleteAll();
        currentUser = null;
        if (userData != null) {
            userDao.insert(userData);
            currentUser = userData;
        }
    }

    /**
     * 获取当前用户对象
     */
    public static UserData getUser() {
        if (userDao.queryBuilder() == null) {
            return null;
        }
        ensureUserLoaded();
        return currentUser;
    }

    /**
     * @return 是否已经登录,true 已登录, false 未登录
     */
    public static boolean isLoggedIn() {
        ensureUserLoaded();
        // A stored user without an id counts as logged out.
        return currentUser != null && !TextUtils.isEmpty(currentUser.getId());
    }

    private static void ensureUserLoaded() {
        if (currentUser == null) {
            // With no stored row this stays null, so each later call queries the database again.
            currentUser = userDao.queryBuilder().unique();
        }
    }

    /**
     * 清除用户数据
     */
    public static void clearUser() {
        currentUser = null;
        userDao.deleteAll();
    }


}
