/*
 * Sets up app-wide services once when the process starts. On onCreate it stores itself in a static
 * field, registers a log adapter, initializes the database and hands itself to AppUtils.
 */
package com.easy.easyandroid.common.application;

import android.app.Application;
import android.support.annotation.Nullable;

import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.core.model.dao.DatabaseInitializer;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class EasyApplication extends Application {

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();

        initComponents();
    }

    private void initComponents() {

        instance = this;

        // 初始化日志（输出已关闭）
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });

        // 初始化数据库
        DatabaseInitializer.init();

        // 初始化 AppUtils
        AppUtils.init(this);
    }

    /**
     * Returns null if called before the application's onCreate has assigned the instance, so
     * callers must not run earlier than that.
     */
    public static Application getInstance() {

        return instance;
    }
}
