// Stand-in for GreenDaoUpgradeHelper: com.github.yuweiguocn.library.greendao.MigrationHelper, with only
// the member the app calls. Keeps the rows of greenDAO 3 tables across a schema upgrade.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MigrationHelper {

    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    private MigrationHelper() {
    }

    /**
     * Copies each DAO's table aside, drops and recreates the tables with the DAO classes' own
     * dropTable / createTable, copies back the columns the old and new tables share, and drops the
     * copies. A new NOT NULL column without a default gets 0 (or "" for TEXT) in the kept rows. A
     * class listed twice is migrated once.
     */
    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Set<Class<? extends AbstractDao<?, ?>>> classes = new LinkedHashSet<>(Arrays.asList(daoClasses));
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : classes) {
            tables.add(new DaoConfig(db, daoClass).tablename);
        }

        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + quote(table + TEMP_SUFFIX));
            if (tableExists(db, table)) {
                db.execSQL("CREATE TABLE " + quote(table + TEMP_SUFFIX) + " AS SELECT * FROM " + quote(table));
            }
        }

        for (Class<? extends AbstractDao<?, ?>> daoClass : classes) {
            callTableMethod(daoClass, "dropTable", db, true);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : classes) {
            callTableMethod(daoClass, "createTable", db, false);
        }

        for (String table : tables) {
            String tempTable = table + TEMP_SUFFIX;
            if (!tableExists(db, tempTable)) {
                continue;
            }
            List<String> oldColumns = new ArrayList<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(tempTable) + ")", null);
            try {
                while (cursor.moveToNext()) {
                    oldColumns.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            } finally {
                cursor.close();
            }

            StringBuilder columns = new StringBuilder();
            StringBuilder values = new StringBuilder();
            List<Object> args = new ArrayList<>();
            cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String value;
                    if (oldColumns.contains(name)) {
                        value = quote(name);
                    } else if (cursor.getInt(cursor.getColumnIndex("notnull")) == 1
                            && cursor.isNull(cursor.getColumnIndex("dflt_value"))
                            && cursor.getInt(cursor.getColumnIndex("pk")) == 0) {
                        value = "?";
                        args.add("TEXT".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("type"))) ? "" : 0);
                    } else {
                        continue;
                    }
                    columns.append(columns.length() == 0 ? "" : ", ").append(quote(name));
                    values.append(values.length() == 0 ? "" : ", ").append(value);
                }
            } finally {
                cursor.close();
            }
            if (columns.length() > 0) {
                db.execSQL("INSERT INTO " + quote(table) + " (" + columns + ") SELECT " + values
                        + " FROM " + quote(tempTable), args.toArray());
            }
            db.execSQL("DROP TABLE " + quote(tempTable));
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[] {"table", table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Calls the DAO class's static dropTable / createTable(Database, boolean). */
    private static void callTableMethod(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            daoClass.getMethod(name, Database.class, boolean.class).invoke(null, db, flag);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(name + " failed for " + daoClass.getName(), e);
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
