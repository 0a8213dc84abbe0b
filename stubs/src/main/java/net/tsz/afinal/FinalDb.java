// Small working replacement for afinal's FinalDb: entities kept in an SQLite database, one
// table per class (TableInfo), created from the entity's fields on first use, values read
// through getters where there are any and bound as SQL parameters. Only save, find, delete and drop.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.db.table.TableInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    private static final Map<String, FinalDb> dbs = new HashMap<String, FinalDb>();

    private final SQLiteDatabase db;
    /** Tables known to exist in this database file. */
    private final Set<String> checked = new HashSet<String>();

    private FinalDb(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static synchronized FinalDb create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        // The cache is keyed by file path and a closed database is reopened, whereas afinal keys
        // its cache by the database name.
        FinalDb finalDb = dbs.get(path);
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(context, dbName);
            dbs.put(path, finalDb);
        }
        return finalDb;
    }

    public void save(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : table.getColumns()) {
                Object value = value(field, entity);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    // A Date field is stored here as its toString text, and read never restores
                    // it, unlike afinal, which saves and reloads java.util.Date fields.
                    values.put(name, value.toString());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        db.insertOrThrow(table.getTableName(), null, values);
    }

    /** A column's value, read through the class's getter where it has one, else from the field. */
    private static Object value(Field field, Object entity) throws ReflectiveOperationException {
        String name = field.getName();
        try {
            return entity.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(entity);
        } catch (NoSuchMethodException noGetter) {
            return field.get(entity);
        }
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        TableInfo table = checkTable(clazz);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + table.getTableName() + where(strWhere), null);
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                if (table.getId() != null) {
                    read(cursor, table.getId(), entity);
                }
                for (Field field : table.getColumns()) {
                    read(cursor, field, entity);
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public void delete(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        if (table.getId() == null) {
            throw new IllegalArgumentException(entity.getClass() + " has no id field");
        }
        try {
            db.delete(table.getTableName(), table.getId().getName() + "=?",
                    new String[]{String.valueOf(table.getId().get(entity))});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteAll(Class<?> clazz) {
        deleteByWhere(clazz, null);
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        TableInfo table = checkTable(clazz);
        db.execSQL("DELETE FROM " + table.getTableName() + where(strWhere));
    }

    public void dropTable(Class<?> clazz) {
        TableInfo table = TableInfo.get(clazz);
        db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
        checked.remove(table.getTableName());
        table.setCheckDatabese(false);
    }

    private static String where(String strWhere) {
        return strWhere == null || strWhere.trim().length() == 0 ? "" : " WHERE " + strWhere;
    }

    private TableInfo checkTable(Class<?> clazz) {
        TableInfo table = TableInfo.get(clazz);
        if (!table.isCheckDatabese() || !checked.contains(table.getTableName())) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" (");
            if (table.getId() != null) {
                sql.append('"').append(table.getId().getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            }
            for (Field field : table.getColumns()) {
                if (sql.charAt(sql.length() - 1) != '(') {
                    sql.append(", ");
                }
                sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            checked.add(table.getTableName());
            table.setCheckDatabese(true);
        }
        return table;
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return type == String.class || type == char.class || type == Character.class ? "TEXT" : "INTEGER";
    }

    private static void read(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
        int index = cursor.getColumnIndex(field.getName());
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(entity, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            if (s.length() > 0) {
                field.set(entity, s.charAt(0));
            }
        } else if (type == String.class) {
            field.set(entity, cursor.getString(index));
        }
    }
}
