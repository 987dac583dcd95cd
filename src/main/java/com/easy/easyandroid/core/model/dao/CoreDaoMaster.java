/*
 * Ties the eight generated DAOs into one greenDAO schema at version 1. The static create and drop
 * helpers run each DAO's table statement against a given Database. The constructor registers each
 * DAO class so the base class can build its configuration map, and both newSession overloads hand
 * that map to a DaoSession. SchemaOpenHelper uses SCHEMA_VERSION both to open the file and to
 * decide when onCreate runs, so the version, the registered DAOs and the create list must change
 * together.
 */
package com.easy.easyandroid.core.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class CoreDaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master's base class and to SchemaOpenHelper; raising it makes an existing
     * database go through the open helper's upgrade path instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A DAO that is registered in the constructor but missing from this list gets no table
        // when the database is first created, so every list in this class must name the same DAOs.
        CityBeanDao.createTable(db, ifNotExists);
        CityDataBeanDao.createTable(db, ifNotExists);
        CityGradeBeanDao.createTable(db, ifNotExists);
        CityListBeanDao.createTable(db, ifNotExists);
        GradeBeanDao.createTable(db, ifNotExists);
        GradeDataBeanDao.createTable(db, ifNotExists);
        ProcessBeanDao.createTable(db, ifNotExists);
        UserDataDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CityBeanDao.dropTable(db, ifExists);
        CityDataBeanDao.dropTable(db, ifExists);
        CityGradeBeanDao.dropTable(db, ifExists);
        CityListBeanDao.dropTable(db, ifExists);
        GradeBeanDao.dropTable(db, ifExists);
        GradeDataBeanDao.dropTable(db, ifExists);
        ProcessBeanDao.dropTable(db, ifExists);
        UserDataDao.dropTable(db, ifExists);
    }

    public CoreDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration reads the DAO's column properties and table name into a DaoConfig kept
        // in daoConfigMap, which every session made by this master shares.
        registerDaoClass(CityBeanDao.class);
        registerDaoClass(CityDataBeanDao.class);
        registerDaoClass(CityGradeBeanDao.class);
        registerDaoClass(CityListBeanDao.class);
        registerDaoClass(GradeBeanDao.class);
        registerDaoClass(GradeDataBeanDao.class);
        registerDaoClass(ProcessBeanDao.class);
        registerDaoClass(UserDataDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session identity scope, loading the same key twice within one session returns
        // the same cached object rather than a fresh copy.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; upgrades are
     * left to the subclass.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false emits a plain CREATE TABLE, which fails if the table already exists;
            // that holds here because onCreate runs only on a database that has no schema yet.
            createAllTables(db, false);
        }
    }
}
