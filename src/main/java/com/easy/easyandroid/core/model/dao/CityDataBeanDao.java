/*
 * Maps CityDataBean objects to rows of the CITY_DATA_BEAN table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes fields into statements, and
 * readKey and readEntity read them back. updateKeyAfterInsert stores the generated row id in
 * cityDataBeanId. It also keeps the DaoSession and hands it to each entity it attaches.
 * findByDataId returns the rows whose DATA_ID equals a given value through one lazily built,
 * shared query. Properties, the CREATE TABLE columns, the bind indexes and the cursor offsets must
 * stay in the same order.
 */
package com.easy.easyandroid.core.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.easy.easyandroid.core.model.bean.CityDataBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CITY_DATA_BEAN".
 */
public class CityDataBeanDao extends AbstractDao<CityDataBean, Long> {

    public static final String TABLENAME = "CITY_DATA_BEAN";

    /**
     * Properties of entity CityDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals fix column positions; cityDataBeanId is the primary key stored in _id, and
         * dataId holds the value findByDataId filters on.
         */
        public final static Property cityDataBeanId = new Property(0, Long.class, "cityDataBeanId", true, "_id");
        public final static Property dataId = new Property(1, Long.class, "dataId", false, "DATA_ID");
        public final static Property id = new Property(2, String.class, "id", false, "ID");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property pid = new Property(4, String.class, "pid", false, "PID");
    }

    /**
     * Kept so attachEntity can give each entity this DAO attaches a reference to the session.
     */
    private DaoSession daoSession;

    /**
     * Created on the first findByDataId call, then reused.
     */
    private Query<CityDataBean> cityDataQuery;

    public CityDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so a repeat call with true does not fail on an
        // existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_DATA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: cityDataBeanId
                "\"DATA_ID\" INTEGER," + // 1: dataId
                "\"ID\" TEXT," + // 2: id
                "\"NAME\" TEXT," + // 3: name
                "\"PID\" TEXT);"); // 4: pid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_DATA_BEAN\"";
        // Without IF EXISTS, dropping a table that is not there raises an SQL error.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityDataBean entity) {
        // Clears earlier values from the reused statement, so every null field below stays unbound
        // and is written as NULL.
        stmt.clearBindings();
 
        Long cityDataBeanId = entity.getCityDataBeanId();
        if (cityDataBeanId != null) {
            stmt.bindLong(1, cityDataBeanId);
        }
 
        Long dataId = entity.getDataId();
        if (dataId != null) {
            // Parameter indexes start at 1: dataId has ordinal 1 and binds at 2.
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
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(5, pid);
        }
    }

    /**
     * Mirrors the DatabaseStatement version for the framework SQLiteStatement type; the two must
     * bind the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CityDataBean entity) {
        stmt.clearBindings();
 
        Long cityDataBeanId = entity.getCityDataBeanId();
        if (cityDataBeanId != null) {
            stmt.bindLong(1, cityDataBeanId);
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
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(5, pid);
        }
    }

    @Override
    protected final void attachEntity(CityDataBean entity) {
        // Base registration runs first, then the entity receives the session stored by the
        // constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The column at offset holds the key; NULL there gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CityDataBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; fields follow in Property
        // order and NULL columns become null.
        CityDataBean entity = new CityDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cityDataBeanId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // dataId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // pid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CityDataBean entity, int offset) {
        // Overwrites every field of an existing object with the same column mapping, setting nulls
        // where columns are NULL.
        entity.setCityDataBeanId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDataId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CityDataBean entity, long rowId) {
        // The row id SQLite assigned to the autoincrement _id is written back, so the object can
        // later be updated or deleted by key.
        entity.setCityDataBeanId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CityDataBean entity) {
        if(entity != null) {
            return entity.getCityDataBeanId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CityDataBean entity) {
        // Dereferences entity directly, so unlike getKey it does not accept null.
        return entity.getCityDataBeanId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the to-many relationship by dataId. */
    public List<CityDataBean> findByDataId(Long dataId) {
        // Synchronizing on the DAO keeps two threads from building the query at once.
        synchronized (this) {
            if (cityDataQuery == null) {
                QueryBuilder<CityDataBean> queryBuilder = queryBuilder();
                // The null in eq is a placeholder for parameter 0, which is set on each call
                // below.
                queryBuilder.where(Properties.dataId.eq(null));
                cityDataQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query copy, so setParameter below only changes this thread's
        // copy.
        Query<CityDataBean> query = cityDataQuery.forCurrentThread();
        query.setParameter(0, dataId);
        return query.list();
    }

}
