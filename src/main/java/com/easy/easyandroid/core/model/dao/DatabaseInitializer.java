/*
 * Opens the app's database file once and keeps a single DaoSession for it, reached through a
 * static instance that init creates.
 */
package com.easy.easyandroid.core.model.dao;

import com.easy.easyandroid.common.application.EasyApplication;

/**
 * 数据库初始化, 在 Application.onCreate 中调用 init()
 */
public class DatabaseInitializer {

    private static final String DB_NAME = "easy.db";

    private static DatabaseInitializer instance;

    private final DaoSession session;

    private DatabaseInitializer() {
        DatabaseUpgradeHelper helper = new DatabaseUpgradeHelper(EasyApplication.getInstance(), DB_NAME, null);
        session = new CoreDaoMaster(helper.getWritableDb()).newSession();
    }

    public static void init() {
        instance = new DatabaseInitializer();
    }

    /**
     * Returns null until init has run; calling init again replaces the instance and opens a new
     * session over a new helper.
     */
    public static DatabaseInitializer getInstance() {
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
