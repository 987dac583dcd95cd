/*
 * Maps GradeDataBean objects to the four-column GRADE_DATA_BEAN table for greenDAO. Statements are
 * filled by 1-based bind index and rows are read by 0-based cursor offset, so the Properties
 * ordinals, CREATE column order, bind indexes and read offsets must stay in step. The key is
 * gradeDataBeanId, mapped to _id and set from the row id after insert. The String field named id
 * is an ordinary ID column, separate from the key.
 */
package com.easy.easyandroid.core.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.easy.easyandroid.core.model.bean.GradeDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GRADE_DATA_BEAN".
 */
public class GradeDataBeanDao extends AbstractDao<GradeDataBean, Long> {

    public static final String TABLENAME = "GRADE_DATA_BEAN";

    /**
     * Properties of entity GradeDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes this the primary key in the _id column.
         */
        public final static Property gradeDataBeanId = new Property(0, Long.class, "gradeDataBeanId", true, "_id");
        /**
         * A plain nullable INTEGER; nothing here links it to another table.
         */
        public final static Property dataId = new Property(1, Long.class, "dataId", false, "DATA_ID");
        /**
         * Despite its name this is a TEXT column with no uniqueness rule, so two beans with the
         * same id are stored as two rows.
         */
        public final static Property id = new Property(2, String.class, "id", false, "ID");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
    }

    public GradeDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the ordinals used by the bind and read code below.
        db.execSQL("CREATE TABLE " + constraint + "\"GRADE_DATA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: gradeDataBeanId
                "\"DATA_ID\" INTEGER," + // 1: dataId
                "\"ID\" TEXT," + // 2: id
                "\"NAME\" TEXT);"); // 3: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GRADE_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GradeDataBean entity) {
        // Clearing first stops a null field from keeping the value bound for the previous entity,
        // since null fields are skipped rather than bound as NULL.
        stmt.clearBindings();
        Long gradeDataBeanId = entity.getGradeDataBeanId();
        if (gradeDataBeanId != null) {
            // When the key is null it stays unbound, and SQLite picks the next id on insert.
            stmt.bindLong(1, gradeDataBeanId);
        }
        Long dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindLong(2, dataId);
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GradeDataBean entity) {
        // Same binding as the DatabaseStatement overload above; the two must change together.
        stmt.clearBindings();
        Long gradeDataBeanId = entity.getGradeDataBeanId();
        if (gradeDataBeanId != null) {
            stmt.bindLong(1, gradeDataBeanId);
        }
        Long dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindLong(2, dataId);
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 is this entity's first column; a caller reading a joined row passes the
        // position where these columns start.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GradeDataBean readEntity(Cursor cursor, int offset) {
        GradeDataBean entity = new GradeDataBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GradeDataBean entity, int offset) {
        // Each nullable column is checked first so that NULL becomes null in the bean instead of a
        // number or an empty value.
        entity.setGradeDataBeanId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDataId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GradeDataBean entity, long rowId) {
        // Example: a bean inserted with a null key that lands in row 12 has gradeDataBeanId set to
        // 12 afterwards.
        entity.setGradeDataBeanId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GradeDataBean entity) {
        return entity != null ? entity.getGradeDataBeanId() : null;
    }

    @Override
    public boolean hasKey(GradeDataBean entity) {
        // Dereferences the entity without a null check, unlike getKey.
        return entity.getGradeDataBeanId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
