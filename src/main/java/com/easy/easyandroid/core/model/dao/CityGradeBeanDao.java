/*
 * Maps CityGradeBean to the CITY_GRADE_BEAN SQLite table for greenDAO. Properties gives each field
 * its ordinal and column, createTable and dropTable manage the table, bindValues writes an entity
 * into a prepared statement, and readEntity fills an entity from a cursor. The ordinal order 0 to
 * 6 is shared by the CREATE statement, the bind indexes (ordinal + 1) and the cursor offsets
 * (offset + ordinal). A new column therefore goes in the same place in all of them. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package com.easy.easyandroid.core.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.easy.easyandroid.core.model.bean.CityGradeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CITY_GRADE_BEAN".
 */
public class CityGradeBeanDao extends AbstractDao<CityGradeBean, Long> {

    /**
     * The SQL strings below spell the same name out, so changing it here alone leaves createTable
     * and dropTable pointing at the old table.
     */
    public static final String TABLENAME = "CITY_GRADE_BEAN";

    /**
     * Properties of entity CityGradeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; only id is true, and it maps to the _id
         * column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property provinceName = new Property(1, String.class, "provinceName", false, "PROVINCE_NAME");
        public final static Property provinceId = new Property(2, String.class, "provinceId", false, "PROVINCE_ID");
        public final static Property cityName = new Property(3, String.class, "cityName", false, "CITY_NAME");
        public final static Property cityId = new Property(4, String.class, "cityId", false, "CITY_ID");
        public final static Property gradeName = new Property(5, String.class, "gradeName", false, "GRADE_NAME");
        public final static Property gradeId = new Property(6, String.class, "gradeId", false, "GRADE_ID");
    }

    public CityGradeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a database that already has the
        // table; with false, a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_GRADE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"PROVINCE_NAME\" TEXT," + // 1: provinceName
                "\"PROVINCE_ID\" TEXT," + // 2: provinceId
                "\"CITY_NAME\" TEXT," + // 3: cityName
                "\"CITY_ID\" TEXT," + // 4: cityId
                "\"GRADE_NAME\" TEXT," + // 5: gradeName
                "\"GRADE_ID\" TEXT);"); // 6: gradeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_GRADE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityGradeBean entity) {
        // Clearing first matters when a statement is reused: without it, a value from the previous
        // entity would stay bound wherever this entity has null.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so it goes in as NULL and the AUTOINCREMENT key picks the row
        // id; a set id is bound at index 1 as the key itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            // Bind indexes are ordinal + 1 because statement parameters count from 1: provinceName
            // has ordinal 1 and binds at index 2.
            stmt.bindString(2, provinceName);
        }
        String provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindString(3, provinceId);
        }
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(4, cityName);
        }
        String cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindString(5, cityId);
        }
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(6, gradeName);
        }
        String gradeId = entity.getGradeId();
        if (gradeId != null) {
            stmt.bindString(7, gradeId);
        }
    }

    /**
     * Same steps as the DatabaseStatement overload, using the platform SQLiteStatement; both
     * overloads must bind the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CityGradeBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(2, provinceName);
        }
        String provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindString(3, provinceId);
        }
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(4, cityName);
        }
        String cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindString(5, cityId);
        }
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(6, gradeName);
        }
        String gradeId = entity.getGradeId();
        if (gradeId != null) {
            stmt.bindString(7, gradeId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is ordinal 0, read at offset + 0; a NULL column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CityGradeBean readEntity(Cursor cursor, int offset) {
        // Builds an empty bean and fills it through the three-argument overload, so the column
        // reading lives in one place.
        CityGradeBean entity = new CityGradeBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CityGradeBean entity, int offset) {
        // offset lets the row start partway into the cursor: with offset 3, gradeId (ordinal 6) is
        // read from column 9.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProvinceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProvinceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCityName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCityId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGradeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGradeId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(CityGradeBean entity, long rowId) {
        // Copies the new row id into the entity so later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CityGradeBean entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CityGradeBean entity) {
        // Expects a non-null entity; a null one throws NullPointerException, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the greenDAO base class that entities of this DAO are updateable.
        return true;
    }
}
