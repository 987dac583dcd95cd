/*
 * Maps CityListBean to the CITY_LIST_BEAN table, which has two columns: the beanId key and the
 * cityDataStr text. The parsed data list and the fields inherited from BaseBean are not columns.
 * Only the JSON text survives a save and load, so the list has to be rebuilt from that text.
 */
package com.easy.easyandroid.core.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.easy.easyandroid.core.model.bean.CityListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CITY_LIST_BEAN".
 */
public class CityListBeanDao extends AbstractDao<CityListBean, Long> {

    public static final String TABLENAME = "CITY_LIST_BEAN";

    /**
     * Properties of entity CityListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * beanId has ordinal 0 and is the primary key mapped to _id, so it sits at bind index 1
         * and cursor offset + 0.
         */
        public final static Property beanId = new Property(0, Long.class, "beanId", true, "_id");
        public final static Property cityDataStr = new Property(1, String.class, "cityDataStr", false, "CITY_DATA_STR");
    }

    public CityListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // One TEXT column holds the whole list as a single string, so the region list is stored
        // and read back as one value.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_LIST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: beanId
                "\"CITY_DATA_STR\" TEXT);"); // 1: cityDataStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityListBean entity) {
        // Clearing first keeps the previous entity's cityDataStr from staying bound when this
        // entity's value is null.
        stmt.clearBindings();
        Long beanId = entity.getBeanId();
        // A null beanId inserts NULL, which lets AUTOINCREMENT assign the key.
        if (beanId != null) {
            stmt.bindLong(1, beanId);
        }
        String cityDataStr = entity.getCityDataStr();
        if (cityDataStr != null) {
            stmt.bindString(2, cityDataStr);
        }
    }

    /**
     * Platform SQLiteStatement twin of the overload above; both bind beanId at index 1 and
     * cityDataStr at index 2.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CityListBean entity) {
        stmt.clearBindings();
        Long beanId = entity.getBeanId();
        if (beanId != null) {
            stmt.bindLong(1, beanId);
        }
        String cityDataStr = entity.getCityDataStr();
        if (cityDataStr != null) {
            stmt.bindString(2, cityDataStr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CityListBean readEntity(Cursor cursor, int offset) {
        CityListBean entity = new CityListBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CityListBean entity, int offset) {
        entity.setBeanId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A row read here has cityDataStr set but a null data list, because nothing in this DAO
        // parses the text.
        entity.setCityDataStr(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(CityListBean entity, long rowId) {
        // Writes the new row id back, so hasKey becomes true and later updates target this row.
        entity.setBeanId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CityListBean entity) {
        return entity != null ? entity.getBeanId() : null;
    }

    @Override
    public boolean hasKey(CityListBean entity) {
        // A null entity throws here, while getKey returns null for it.
        return entity.getBeanId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
