/*
 * Maps GradeBean objects to the two-column GRADE_BEAN table for greenDAO. The generated statements
 * create and drop the table, the bindValues pair copies fields into insert and update statements
 * by 1-based position, and readEntity copies a cursor row back by 0-based offset. Nothing matches
 * columns by name, so the Properties ordinals, the CREATE column order, the bind indexes and the
 * read offsets must stay aligned. The key is beanId, which is filled in from the SQLite row id
 * after an insert.
 */
package com.easy.easyandroid.core.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.easy.easyandroid.core.model.bean.GradeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GRADE_BEAN".
 */
public class GradeBeanDao extends AbstractDao<GradeBean, Long> {

    public static final String TABLENAME = "GRADE_BEAN";

    /**
     * Properties of entity GradeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key, stored in SQLite's _id column.
         */
        public final static Property beanId = new Property(0, Long.class, "beanId", true, "_id");
        public final static Property gradeDataStr = new Property(1, String.class, "gradeDataStr", false, "GRADE_DATA_STR");
    }

    public GradeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Because the key is AUTOINCREMENT, SQLite does not hand out the id of a deleted row
        // again.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GRADE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: beanId
                "\"GRADE_DATA_STR\" TEXT);"); // 1: gradeDataStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GRADE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GradeBean entity) {
        // Statements are reused, and a null field is simply left unbound; without clearing first
        // it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long beanId = entity.getBeanId();
        if (beanId != null) {
            // A null beanId leaves the key unbound, so SQLite assigns the next id on insert.
            stmt.bindLong(1, beanId);
        }
        String gradeDataStr = entity.getGradeDataStr();
        if (gradeDataStr != null) {
            stmt.bindString(2, gradeDataStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GradeBean entity) {
        // Same binding as the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();
        Long beanId = entity.getBeanId();
        if (beanId != null) {
            stmt.bindLong(1, beanId);
        }
        String gradeDataStr = entity.getGradeDataStr();
        if (gradeDataStr != null) {
            stmt.bindString(2, gradeDataStr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset 0 of this entity's columns, and the offset lets the same code
        // read the entity from a wider row that starts later.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GradeBean readEntity(Cursor cursor, int offset) {
        GradeBean entity = new GradeBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GradeBean entity, int offset) {
        // The null check comes first so that a NULL column becomes null in the bean instead of a
        // number.
        entity.setBeanId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGradeDataStr(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(GradeBean entity, long rowId) {
        // Example: inserting a bean with a null beanId that SQLite stores as row 7 sets beanId to
        // 7, so a later update targets that row.
        entity.setBeanId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GradeBean entity) {
        return entity != null ? entity.getBeanId() : null;
    }

    @Override
    public boolean hasKey(GradeBean entity) {
        // Unlike getKey, this dereferences the entity without a null check.
        return entity.getBeanId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
