/*
 * Maps CityBean objects to rows of the CITY_BEAN table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, the two bindValues methods copy entity fields into prepared
 * statements, and readKey and readEntity turn cursor rows back into objects. Properties, the
 * CREATE TABLE text, the bind indexes and the cursor offsets share one column order, so changing
 * one means changing all four. After an insert, updateKeyAfterInsert writes the generated row id
 * into beanId. findByCityId lists rows by CITY_ID through a query built once and then reused.
 */
package com.easy.easyandroid.core.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.easy.easyandroid.core.model.bean.CityBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CITY_BEAN".
 */
public class CityBeanDao extends AbstractDao<CityBean, Long> {

    public static final String TABLENAME = "CITY_BEAN";

    /**
     * Properties of entity CityBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 give each column's position; beanId is the only primary key and is
         * stored in SQLite's _id column.
         */
        public final static Property beanId = new Property(0, Long.class, "beanId", true, "_id");
        public final static Property id = new Property(1, String.class, "id", false, "ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property cityId = new Property(3, Long.class, "cityId", false, "CITY_ID");
        public final static Property pid = new Property(4, String.class, "pid", false, "PID");
    }

    /**
     * Built lazily on the first findByCityId call and reused afterwards.
     */
    private Query<CityBean> cityQuery;

    public CityBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: beanId
                "\"ID\" TEXT," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CITY_ID\" INTEGER," + // 3: cityId
                "\"PID\" TEXT);"); // 4: pid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityBean entity) {
        // Statements are reused, so old bindings are cleared first; a null field is then simply
        // left unbound and stored as NULL rather than keeping a previous row's value.
        stmt.clearBindings();
 
        Long beanId = entity.getBeanId();
        if (beanId != null) {
            // Statement parameters count from 1, so each index is the Property ordinal plus one.
            stmt.bindLong(1, beanId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(4, cityId);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(5, pid);
        }
    }

    /**
     * Same binding as the DatabaseStatement version above, for the platform SQLiteStatement type;
     * the two must bind the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CityBean entity) {
        stmt.clearBindings();
 
        Long beanId = entity.getBeanId();
        if (beanId != null) {
            stmt.bindLong(1, beanId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(4, cityId);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(5, pid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice that starts at offset; a NULL key comes
        // back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CityBean readEntity(Cursor cursor, int offset) {
        // Reads the five columns from offset onward in Property order; each NULL column becomes a
        // null field.
        CityBean entity = new CityBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // beanId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // cityId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // pid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CityBean entity, int offset) {
        entity.setBeanId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCityId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CityBean entity, long rowId) {
        // Called after an insert so the object carries the row id SQLite generated for the
        // autoincrement _id column.
        entity.setBeanId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CityBean entity) {
        if(entity != null) {
            return entity.getBeanId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CityBean entity) {
        // Unlike getKey, this dereferences entity directly, so a null entity is not accepted.
        return entity.getBeanId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the to-many relationship by cityId. */
    public List<CityBean> findByCityId(Long dataId) {
        // Locking on the DAO lets only one thread build the shared query.
        synchronized (this) {
            if (cityQuery == null) {
                QueryBuilder<CityBean> queryBuilder = queryBuilder();
                // The null is only a placeholder; parameter 0 is replaced on every call.
                queryBuilder.where(Properties.cityId.eq(null));
                cityQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for the calling thread, so setting the parameter here
        // does not disturb other threads using the same query.
        Query<CityBean> query = cityQuery.forCurrentThread();
        query.setParameter(0, dataId);
        return query.list();
    }

}
