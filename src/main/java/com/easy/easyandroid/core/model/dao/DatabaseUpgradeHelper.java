/*
 * Opens the database through the generated schema helper and, on a schema version upgrade, passes
 * all eight entity DAO classes to MigrationHelper.
 */
package com.easy.easyandroid.core.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgradeHelper extends CoreDaoMaster.SchemaOpenHelper {

    public DatabaseUpgradeHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * oldVersion and newVersion are not read, so the same migration call runs for every upgrade. A
     * new entity DAO has to be added to this list to be migrated.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 数据库升级时处理以下各表
        com.github.yuweiguocn.library.greendao.MigrationHelper.migrate(db, CityBeanDao.class,
                CityDataBeanDao.class,
                CityGradeBeanDao.class,
                CityListBeanDao.class,
                GradeBeanDao.class,
                UserDataDao.class,
                GradeDataBeanDao.class,
                ProcessBeanDao.class);
    }
}
