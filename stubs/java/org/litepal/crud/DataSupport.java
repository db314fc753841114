// Stand-in for the LitePal library (org.litepal): a record class extending DataSupport is stored in a SQLite
// table named after the class, with an id column and one column per field of a plain type.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static final Set<Class<?>> tablesMade = new HashSet<>();

    /** The row id, 0 while not stored. */
    private long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    /** Inserts this record, or updates its row when it is already stored. */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(db, getClass());
        ContentValues values = values(this);
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    /**
     * conditions: a where clause with ? placeholders, then their values. Updates the rows that match it
     * with this record's values, or inserts this record when none does.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(db, getClass());
        String where = conditions[0];
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        long firstId = 0;
        Cursor cursor = db.query(table, new String[]{"id"}, where, args, null, null, "id");
        try {
            if (cursor.moveToFirst()) {
                firstId = cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        if (firstId == 0) {
            baseObjId = 0;
            return save();
        }
        db.update(table, values(this), where, args);
        baseObjId = firstId;
        return true;
    }

    /** Deletes the rows of the class's table that match conditions (a where clause and its values), or all. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(db, modelClass);
        if (conditions == null || conditions.length == 0) {
            return db.delete(table, null, null);
        }
        return db.delete(table, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    /** Starts a query sorted by column, e.g. "time desc". */
    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    /** The stored fields: those of the record class and its parents below DataSupport. */
    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || columnType(field.getType()) == null || field.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    /** The table of the class, made on first use. */
    static String table(SQLiteDatabase db, Class<?> type) {
        String table = type.getSimpleName();
        synchronized (tablesMade) {
            if (!tablesMade.contains(type)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                        .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : fields(type)) {
                    sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
                }
                db.execSQL(sql.append(')').toString());
                tablesMade.add(type);
            }
        }
        return table;
    }

    private static ContentValues values(DataSupport record) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(record.getClass())) {
                Object value = field.get(record);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    if (value instanceof Float || value instanceof Double) {
                        values.put(name, ((Number) value).doubleValue());
                    } else {
                        values.put(name, ((Number) value).longValue());
                    }
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Makes a record of the class from the cursor's current row. */
    static <T> T read(Cursor cursor, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T record = constructor.newInstance();
            for (Field field : fields(type)) {
                int column = cursor.getColumnIndex(field.getName());
                if (column < 0 || cursor.isNull(column)) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(record, cursor.getString(column));
                } else if (t == int.class || t == Integer.class) {
                    field.set(record, cursor.getInt(column));
                } else if (t == long.class || t == Long.class) {
                    field.set(record, cursor.getLong(column));
                } else if (t == short.class || t == Short.class) {
                    field.set(record, cursor.getShort(column));
                } else if (t == byte.class || t == Byte.class) {
                    field.set(record, (byte) cursor.getInt(column));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(record, cursor.getInt(column) != 0);
                } else if (t == float.class || t == Float.class) {
                    field.set(record, cursor.getFloat(column));
                } else {
                    field.set(record, cursor.getDouble(column));
                }
            }
            if (record instanceof DataSupport) {
                ((DataSupport) record).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
            }
            return record;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + type.getName() + " from its row", e);
        }
    }
}
