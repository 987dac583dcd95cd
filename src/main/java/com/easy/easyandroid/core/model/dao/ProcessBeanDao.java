/*
 * Maps ProcessBean objects to the PROCESS_BEAN table for greenDAO, with a generated id key, two
 * text ids and an integer position. Statements are filled by 1-based bind index and rows are read
 * by 0-based cursor offset, so the Properties ordinals, CREATE column order, bind indexes and read
 * offsets must match. Unlike the other fields, position is a primitive int with a NOT NULL column,
 * so it is always written and read without null checks.
 */
package com.easy.easyandroid.core.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.easy.easyandroid.core.model.bean.ProcessBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PROCESS_BEAN".
 */
public class ProcessBeanDao extends AbstractDao<ProcessBean, Long> {

    public static final String TABLENAME = "PROCESS_BEAN";

    /**
     * Properties of entity ProcessBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes this the primary key, stored in _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property groupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property questionId = new Property(2, String.class, "questionId", false, "QUESTION_ID");
        /**
         * Declared as int.class rather than Integer, which is why the generated column is NOT
         * NULL.
         */
        public final static Property position = new Property(3, int.class, "position", false, "POSITION");
    }

    public ProcessBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // POSITION is the only NOT NULL column; inserting NULL into it would fail, which the
        // unconditional bind below prevents.
        db.execSQL("CREATE TABLE " + constraint + "\"PROCESS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"QUESTION_ID\" TEXT," + // 2: questionId
                "\"POSITION\" INTEGER NOT NULL);"); // 3: position
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROCESS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProcessBean entity) {
        // Clearing first stops a null groupId or questionId from keeping the previous entity's
        // bound value, since null fields are skipped rather than bound as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(3, questionId);
        }
        // No null check because the value is primitive; a bean with position 0 stores 0, never
        // NULL.
        stmt.bindLong(4, entity.getPosition());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProcessBean entity) {
        // Same binding as the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(3, questionId);
        }
        stmt.bindLong(4, entity.getPosition());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 is this entity's first column, and the offset lets the same code read from a
        // wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProcessBean readEntity(Cursor cursor, int offset) {
        ProcessBean entity = new ProcessBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProcessBean entity, int offset) {
        // Nullable columns are checked first so NULL becomes null in the bean rather than a
        // number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuestionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Read without an isNull check, matching the NOT NULL column.
        entity.setPosition(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProcessBean entity, long rowId) {
        // Example: inserting a bean with a null id that SQLite stores as row 3 sets its id to 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProcessBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ProcessBean entity) {
        // Dereferences the entity without a null check, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
