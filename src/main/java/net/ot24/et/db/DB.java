package net.ot24.et.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ot24.et.config.Database;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * SQLite store of annotated entities: a class marked @Table is one table, its @Id field the primary
 * key (an int or long id is assigned on save), its @Property fields the columns. Tables are made on
 * first use. Dates are stored as epoch millis, booleans as 'true'/'false', enums by name.
 */
public class DB implements Database {

    /** Called when the version of an existing database changes; without one all tables are dropped. */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    static final String DEFAULT_NAME = "t2f.db";
    static final Map<String, DB> instances = new HashMap<String, DB>();

    final SQLiteDatabase db;
    final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

    public static DB getInstance(Context context, int version, DbUpdateListener listener) {
        return getInstance(context, DEFAULT_NAME, version, listener);
    }

    public static synchronized DB getInstance(Context context, String name, int version, DbUpdateListener listener) {
        DB instance = instances.get(name);
        Context appContext = context.getApplicationContext();
        // A new application (each Robolectric test brings one) opens its own file.
        if (instance == null || instance.context != appContext || !instance.db.isOpen()) {
            instance = new DB(appContext, new OpenHelper(appContext, name, version, listener));
            instances.put(name, instance);
        }
        return instance;
    }

    final Context context;

    DB(Context context, SQLiteOpenHelper helper) {
        this.context = context;
        db = helper.getWritableDatabase();
    }

    static class OpenHelper extends SQLiteOpenHelper {
        final DbUpdateListener listener;

        OpenHelper(Context context, String name, int version, DbUpdateListener listener) {
            super(context, name, null, version);
            this.listener = listener;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (listener != null) {
                listener.onUpgrade(db, oldVersion, newVersion);
                return;
            }
            dropTables(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }

        static void dropTables(SQLiteDatabase db) {
            List<String> names = new ArrayList<String>();
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
            c.close();
            for (String n : names) {
                db.execSQL("DROP TABLE IF EXISTS \"" + n + "\"");
            }
        }
    }

    /** Table name, id field and property fields of one entity class. */
    static class TableInfo {
        String name;
        Field id;
        String idColumn;
        Map<String, Field> columns = new HashMap<String, Field>();

        boolean autoId() {
            Class<?> t = id.getType();
            return t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }
    }

    static final Map<Class<?>, TableInfo> infos = new HashMap<Class<?>, TableInfo>();

    static synchronized TableInfo info(Class<?> clz) {
        TableInfo info = infos.get(clz);
        if (info != null) {
            return info;
        }
        info = new TableInfo();
        Table table = clz.getAnnotation(Table.class);
        info.name = table != null ? table.name() : clz.getSimpleName();
        for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Id id = f.getAnnotation(Id.class);
                Property p = f.getAnnotation(Property.class);
                if (id != null && info.id == null) {
                    f.setAccessible(true);
                    info.id = f;
                    info.idColumn = id.column();
                } else if (p != null) {
                    f.setAccessible(true);
                    info.columns.put(p.column(), f);
                }
            }
        }
        if (info.id == null) {
            throw new IllegalArgumentException(clz.getName() + " has no @Id field");
        }
        infos.put(clz, info);
        return info;
    }

    static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    synchronized TableInfo table(Class<?> clz) {
        TableInfo info = info(clz);
        if (checkedTables.add(clz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.name).append("\" (\"")
                    .append(info.idColumn).append("\" ")
                    .append(info.autoId() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                sql.append(", \"").append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
            }
            db.execSQL(sql.append(")").toString());
        }
        return info;
    }

    static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Date) {
            values.put(column, ((Date) v).getTime());
        } else if (v instanceof Integer) {
            values.put(column, (Integer) v);
        } else if (v instanceof Long) {
            values.put(column, (Long) v);
        } else if (v instanceof Double) {
            values.put(column, (Double) v);
        } else if (v instanceof Enum) {
            values.put(column, ((Enum<?>) v).name());
        } else {
            values.put(column, v.toString());
        }
    }

    static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return t.isPrimitive() ? read0(t) : null;
        }
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(c.getString(i));
        if (t == Date.class) return new Date(c.getLong(i));
        if (t.isEnum()) return enumValue(t, c.getString(i));
        return c.getString(i);
    }

    /** The default of a primitive field whose column is NULL. */
    static Object read0(Class<?> t) {
        if (t == long.class) return 0L;
        if (t == double.class) return 0d;
        if (t == boolean.class) return Boolean.FALSE;
        return 0;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object enumValue(Class t, String name) {
        return Enum.valueOf(t, name);
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static ContentValues values(TableInfo info, Object entity) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : info.columns.entrySet()) {
            put(values, e.getKey(), get(e.getValue(), entity));
        }
        return values;
    }

    static String idArg(Object id) {
        return id instanceof Date ? String.valueOf(((Date) id).getTime()) : String.valueOf(id);
    }

    @Override
    public synchronized void save(Object entity) {
        TableInfo info = table(entity.getClass());
        ContentValues values = values(info, entity);
        Object id = get(info.id, entity);
        boolean auto = info.autoId();
        if (!auto || (id != null && ((Number) id).longValue() > 0)) {
            put(values, info.idColumn, id);
        }
        long row = db.insert("\"" + info.name + "\"", null, values);
        if (auto && row > 0) {
            Class<?> t = info.id.getType();
            set(info.id, entity, t == int.class || t == Integer.class ? (Object) (int) row : (Object) row);
        }
    }

    @Override
    public synchronized void update(Object entity) {
        TableInfo info = table(entity.getClass());
        db.update("\"" + info.name + "\"", values(info, entity), "\"" + info.idColumn + "\" = ?",
                new String[]{idArg(get(info.id, entity))});
    }

    @Override
    public synchronized void delete(Object entity) {
        TableInfo info = table(entity.getClass());
        db.delete("\"" + info.name + "\"", "\"" + info.idColumn + "\" = ?", new String[]{idArg(get(info.id, entity))});
    }

    @Override
    public synchronized void deleteByWhere(Class<?> clz, String where) {
        TableInfo info = table(clz);
        db.execSQL("DELETE FROM \"" + info.name + "\"" + (isEmpty(where) ? "" : " WHERE " + where));
    }

    @Override
    public synchronized <T> T findById(Object id, Class<T> clz) {
        TableInfo info = table(clz);
        List<T> list = query(clz, "SELECT * FROM \"" + info.name + "\" WHERE \"" + info.idColumn + "\" = ?",
                new String[]{idArg(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> List<T> findAll(Class<T> clz) {
        return findAllByWhere(clz, null, null, null);
    }

    @Override
    public <T> List<T> findAllByWhere(Class<T> clz, String where) {
        return findAllByWhere(clz, where, null, null);
    }

    @Override
    public <T> List<T> findAllByWhere(Class<T> clz, String where, String orderBy) {
        return findAllByWhere(clz, where, orderBy, null);
    }

    @Override
    public synchronized <T> List<T> findAllByWhere(Class<T> clz, String where, String orderBy, String limit) {
        TableInfo info = table(clz);
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(info.name).append("\"");
        if (!isEmpty(where)) sql.append(" WHERE ").append(where);
        if (!isEmpty(orderBy)) sql.append(" ORDER BY ").append(orderBy);
        if (!isEmpty(limit)) sql.append(" LIMIT ").append(limit);
        return query(clz, sql.toString(), null);
    }

    @Override
    public synchronized void execSQL(Class type, String sql) {
        table(type);
        db.execSQL(sql);
    }

    <T> List<T> query(Class<T> clz, String sql, String[] args) {
        TableInfo info = info(clz);
        List<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery(sql, args);
        try {
            Constructor<T> ctor = clz.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T entity = ctor.newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String column = c.getColumnName(i);
                    Field f = column.equals(info.idColumn) ? info.id : info.columns.get(column);
                    if (f != null) {
                        set(f, entity, read(c, i, f.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clz.getName() + " needs a no-argument constructor", e);
        } finally {
            c.close();
        }
        return list;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
