/*
 * Maps UserData objects to the ten-column USER_DATA table for greenDAO. The key is dbId in the _id
 * column and is set from the row id after insert. The other nine fields are all nullable text,
 * including id, which is an ordinary ID column separate from the key. Statements are filled by
 * 1-based bind index and rows are read by 0-based cursor offset, so the Properties ordinals,
 * CREATE column order, bind indexes and read offsets must stay aligned; adding a field means
 * changing all four in the same position.
 */
package com.easy.easyandroid.core.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.easy.easyandroid.core.model.bean.UserData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_DATA".
 */
public class UserDataDao extends AbstractDao<UserData, Long> {

    public static final String TABLENAME = "USER_DATA";

    /**
     * Properties of entity UserData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks dbId as the primary key.
         */
        public final static Property dbId = new Property(0, Long.class, "dbId", true, "_id");
        /**
         * An ordinary TEXT column, not the key, and with no uniqueness rule, so two rows may hold
         * the same id.
         */
        public final static Property id = new Property(1, String.class, "id", false, "ID");
        public final static Property sessionId = new Property(2, String.class, "sessionId", false, "SESSION_ID");
        public final static Property phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property cardNo = new Property(4, String.class, "cardNo", false, "CARD_NO");
        public final static Property name = new Property(5, String.class, "name", false, "NAME");
        public final static Property head = new Property(6, String.class, "head", false, "HEAD");
        public final static Property gradeName = new Property(7, String.class, "gradeName", false, "GRADE_NAME");
        public final static Property className = new Property(8, String.class, "className", false, "CLASS_NAME");
        public final static Property parentName = new Property(9, String.class, "parentName", false, "PARENT_NAME");
    }

    public UserDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes every ordinal used below: _id is 0 and PARENT_NAME is 9.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: dbId
                "\"ID\" TEXT," + // 1: id
                "\"SESSION_ID\" TEXT," + // 2: sessionId
                "\"PHONE\" TEXT," + // 3: phone
                "\"CARD_NO\" TEXT," + // 4: cardNo
                "\"NAME\" TEXT," + // 5: name
                "\"HEAD\" TEXT," + // 6: head
                "\"GRADE_NAME\" TEXT," + // 7: gradeName
                "\"CLASS_NAME\" TEXT," + // 8: className
                "\"PARENT_NAME\" TEXT);"); // 9: parentName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserData entity) {
        // Reused statements keep their earlier bindings, and null fields here are skipped rather
        // than bound as NULL, so clearing first stops one user's values from leaking into the
        // next.
        stmt.clearBindings();
        Long dbId = entity.getDbId();
        if (dbId != null) {
            // A null dbId stays unbound, so SQLite picks the next id on insert.
            stmt.bindLong(1, dbId);
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(3, sessionId);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(5, cardNo);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(7, head);
        }
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(8, gradeName);
        }
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(9, className);
        }
        String parentName = entity.getParentName();
        if (parentName != null) {
            // Index 10 is the last parameter and equals the column count; a new column goes after
            // it with index 11 and offset 10.
            stmt.bindString(10, parentName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserData entity) {
        // Same binding as the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(3, sessionId);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(5, cardNo);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(7, head);
        }
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(8, gradeName);
        }
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(9, className);
        }
        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(10, parentName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 is this entity's first column, and the offset lets the same code read the
        // entity from a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserData readEntity(Cursor cursor, int offset) {
        UserData entity = new UserData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserData entity, int offset) {
        // Every column is checked with isNull before reading, so a NULL stays null in the bean
        // instead of becoming a number or text.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSessionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCardNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHead(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGradeName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setClassName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Offset 9 is the last column, matching bind index 10 above.
        entity.setParentName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserData entity, long rowId) {
        // Example: a user inserted with a null dbId that SQLite stores as row 1 has dbId set to 1,
        // so a later save updates that row instead of inserting again.
        entity.setDbId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserData entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getDbId() : null;
    }

    @Override
    public boolean hasKey(UserData entity) {
        // Dereferences the entity without a null check, unlike getKey.
        return entity.getDbId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
