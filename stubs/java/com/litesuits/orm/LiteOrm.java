// Stand-in for LiteOrm: entities kept in a real SQLite database file (android.database.sqlite); each class's table is made from its fields by reflection.
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table: @Table or the class name with '_' for '.'; columns: the stored fields of the class and its superclasses (@Column
 * or the field name). A @Mapping(OneToMany) list goes into the element class's table, its rows linked to the owner in
 * a relation table named after both tables ("a_b", sorted). Values are always bound as parameters.
 */
public class LiteOrm {
    private final SQLiteOpenHelper mHelper;
    private final Map<Class<?>, Entity> mEntities = new HashMap<>();

    private static final class Entity {
        String table;
        Field key;
        String keyCol;
        final List<Field> fields = new ArrayList<>();
        final List<String> cols = new ArrayList<>();
        final List<Field> maps = new ArrayList<>();
    }

    private LiteOrm(Context context, String dbName) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Relations (@Mapping) are stored and read back with their owner. */
    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /** The ORM's own database; closing it only drops the reference handed out here. */
    public synchronized SQLiteDatabase openOrCreateDatabase() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.acquireReference();
        return db;
    }

    /** Insert, or replace the row with the same key or the same @Unique value; sets an assigned key back. */
    public synchronized long save(Object entity) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            long id = insert(db, entity);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    public synchronized <T> int save(Collection<T> entities) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int n = 0;
            for (T entity : entities) {
                if (insert(db, entity) != -1) n++;
            }
            db.setTransactionSuccessful();
            return n;
        } finally {
            db.endTransaction();
        }
    }

    public synchronized int update(Object entity) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            Entity e = entity(db, entity.getClass());
            StringBuilder sql = new StringBuilder("UPDATE `").append(e.table).append("` SET ");
            for (int i = 0; i < e.cols.size(); i++) {
                sql.append(i > 0 ? ", `" : "`").append(e.cols.get(i)).append("`=?");
            }
            sql.append(" WHERE `").append(e.keyCol).append("`=?");
            long id = keyOf(e, entity);
            SQLiteStatement st = db.compileStatement(sql.toString());
            int n;
            try {
                bindFields(st, e, entity);
                st.bindLong(e.cols.size() + 1, id);
                n = st.executeUpdateDelete();
            } finally {
                st.close();
            }
            if (n > 0) saveMappings(db, e, entity, id);
            db.setTransactionSuccessful();
            return n;
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes every row of the class's table. */
    public synchronized <T> int delete(Class<T> claxx) {
        return deleteAll(claxx);
    }

    public synchronized <T> int deleteAll(Class<T> claxx) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            Entity e = entity(db, claxx);
            for (Field m : e.maps) {
                Entity child = entity(db, elementClass(m));
                String rel = relTable(e, child);
                db.execSQL("DELETE FROM `" + child.table + "` WHERE `" + child.keyCol + "` IN (SELECT `" + child.table + "` FROM `" + rel + "`)");
                db.execSQL("DELETE FROM `" + rel + "`");
            }
            int n = db.delete("`" + e.table + "`", "1", null);
            db.setTransactionSuccessful();
            return n;
        } finally {
            db.endTransaction();
        }
    }

    public synchronized long queryCount(Class<?> claxx) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        return DatabaseUtils.queryNumEntries(db, "`" + entity(db, claxx).table + "`");
    }

    public synchronized <T> ArrayList<T> query(Class<T> claxx) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Entity e = entity(db, claxx);
        return read(db, e, claxx, db.rawQuery("SELECT * FROM `" + e.table + "`", null));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Entity e = entity(db, qb.getQueryClass());
        return read(db, e, qb.getQueryClass(), qb.query(db, e.table));
    }

    private long insert(SQLiteDatabase db, Object o) {
        Entity e = entity(db, o.getClass());
        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO `").append(e.table).append("` (`").append(e.keyCol).append('`');
        for (String c : e.cols) sql.append(", `").append(c).append('`');
        sql.append(") VALUES (?");
        for (int i = 0; i < e.cols.size(); i++) sql.append(", ?");
        long id = keyOf(e, o);
        SQLiteStatement st = db.compileStatement(sql.append(')').toString());
        try {
            if (id > 0) st.bindLong(1, id); else st.bindNull(1);
            for (int i = 0; i < e.cols.size(); i++) bind(st, i + 2, get(e.fields.get(i), o));
            id = st.executeInsert();
        } catch (SQLException ex) {
            Log.w("LiteOrm", "insert into " + e.table + " failed", ex);
            return -1;
        } finally {
            st.close();
        }
        set(e.key, o, e.key.getType() == int.class || e.key.getType() == Integer.class ? (Object) (int) id : (Object) id);
        saveMappings(db, e, o, id);
        return id;
    }

    /** Replaces the owner's related rows by the ones in its mapped lists, in list order. */
    private void saveMappings(SQLiteDatabase db, Entity e, Object o, long id) {
        for (Field m : e.maps) {
            Entity child = entity(db, elementClass(m));
            String rel = relTable(e, child);
            Object[] arg = {id};
            db.execSQL("DELETE FROM `" + child.table + "` WHERE `" + child.keyCol + "` IN (SELECT `" + child.table
                    + "` FROM `" + rel + "` WHERE `" + e.table + "`=?)", arg);
            db.execSQL("DELETE FROM `" + rel + "` WHERE `" + e.table + "`=?", arg);
            Collection<?> children = (Collection<?>) get(m, o);
            if (children == null) continue;
            for (Object c : children) {
                long cid = insert(db, c);
                if (cid != -1) db.execSQL("INSERT INTO `" + rel + "` VALUES (?, ?)", new Object[]{id, cid});
            }
        }
    }

    private <T> ArrayList<T> read(SQLiteDatabase db, Entity e, Class<T> claxx, Cursor cur) {
        ArrayList<T> list = new ArrayList<>();
        try {
            int keyIdx = cur.getColumnIndex(e.keyCol);
            int[] idx = new int[e.cols.size()];
            for (int i = 0; i < idx.length; i++) idx[i] = cur.getColumnIndex(e.cols.get(i));
            Constructor<T> ctor = claxx.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cur.moveToNext()) {
                T o = ctor.newInstance();
                long id = cur.getLong(keyIdx);
                set(e.key, o, e.key.getType() == int.class || e.key.getType() == Integer.class ? (Object) (int) id : (Object) id);
                for (int i = 0; i < idx.length; i++) {
                    if (idx[i] >= 0 && !cur.isNull(idx[i])) set(e.fields.get(i), o, value(cur, idx[i], e.fields.get(i)));
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot create " + claxx.getName(), ex);
        } finally {
            cur.close();
        }
        for (Field m : e.maps) {
            Class<?> childClass = elementClass(m);
            Entity child = entity(db, childClass);
            String rel = relTable(e, child);
            String sql = "SELECT c.* FROM `" + child.table + "` c JOIN `" + rel + "` r ON c.`" + child.keyCol + "`=r.`"
                    + child.table + "` WHERE r.`" + e.table + "`=? ORDER BY r.rowid";
            for (T o : list) {
                set(m, o, read(db, child, childClass, db.rawQuery(sql, new String[]{String.valueOf(keyOf(e, o))})));
            }
        }
        return list;
    }

    /** Reads the class's stored fields and creates its table (adding columns a table made earlier lacks). */
    private Entity entity(SQLiteDatabase db, Class<?> claxx) {
        Entity e = mEntities.get(claxx);
        if (e != null) return e;
        e = new Entity();
        Table table = claxx.getAnnotation(Table.class);
        e.table = table != null ? table.value() : claxx.getName().replace('.', '_');
        for (Class<?> k = claxx; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
                f.setAccessible(true);
                Column col = f.getAnnotation(Column.class);
                String name = col != null ? col.value() : f.getName();
                if (f.isAnnotationPresent(Mapping.class)) {
                    e.maps.add(f);
                } else if (f.isAnnotationPresent(PrimaryKey.class)) {
                    e.key = f;
                    e.keyCol = name;
                } else {
                    e.fields.add(f);
                    e.cols.add(name);
                }
            }
        }
        if (e.key == null) throw new IllegalStateException("no @PrimaryKey field in " + claxx.getName());
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(e.table).append("` (`")
                .append(e.keyCol).append("` INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < e.cols.size(); i++) {
            Field f = e.fields.get(i);
            sql.append(", `").append(e.cols.get(i)).append("` ").append(type(f.getType()));
            if (f.isAnnotationPresent(Unique.class)) sql.append(" UNIQUE");
            if (f.isAnnotationPresent(NotNull.class)) sql.append(" NOT NULL");
            sql.append(defaultOf(f));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> have = new HashSet<>();
        Cursor info = db.rawQuery("PRAGMA table_info(`" + e.table + "`)", null);
        while (info.moveToNext()) have.add(info.getString(info.getColumnIndex("name")));
        info.close();
        for (int i = 0; i < e.cols.size(); i++) {
            Field f = e.fields.get(i);
            if (!have.contains(e.cols.get(i))) {
                db.execSQL("ALTER TABLE `" + e.table + "` ADD COLUMN `" + e.cols.get(i) + "` " + type(f.getType()) + defaultOf(f));
            }
        }
        mEntities.put(claxx, e);
        for (Field m : e.maps) {
            Entity child = entity(db, elementClass(m));
            db.execSQL("CREATE TABLE IF NOT EXISTS `" + relTable(e, child) + "` (`" + e.table + "` INTEGER, `" + child.table + "` INTEGER)");
        }
        return e;
    }

    private static String relTable(Entity a, Entity b) {
        return a.table.compareTo(b.table) < 0 ? a.table + "_" + b.table : b.table + "_" + a.table;
    }

    private static Class<?> elementClass(Field m) {
        return (Class<?>) ((ParameterizedType) m.getGenericType()).getActualTypeArguments()[0];
    }

    private static String type(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class || t == Date.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return "TEXT";
    }

    private static String defaultOf(Field f) {
        Default d = f.getAnnotation(Default.class);
        return d == null ? "" : " DEFAULT " + DatabaseUtils.sqlEscapeString(d.value());
    }

    private static long keyOf(Entity e, Object o) {
        Object v = get(e.key, o);
        return v == null ? 0 : ((Number) v).longValue();
    }

    private static void bindFields(SQLiteStatement st, Entity e, Object o) {
        for (int i = 0; i < e.cols.size(); i++) bind(st, i + 1, get(e.fields.get(i), o));
    }

    /** Numbers, booleans (1/0) and dates (ms) as integers or reals, strings as text, anything else as JSON text. */
    private static void bind(SQLiteStatement st, int index, Object v) {
        if (v == null) st.bindNull(index);
        else if (v instanceof Boolean) st.bindLong(index, (Boolean) v ? 1 : 0);
        else if (v instanceof Date) st.bindLong(index, ((Date) v).getTime());
        else if (v instanceof Double || v instanceof Float) st.bindDouble(index, ((Number) v).doubleValue());
        else if (v instanceof Integer || v instanceof Long) st.bindLong(index, ((Number) v).longValue());
        else if (v instanceof String) st.bindString(index, (String) v);
        else st.bindString(index, JSON.toJSONString(v));
    }

    private static Object value(Cursor c, int i, Field f) {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == String.class) return c.getString(i);
        if (t == Date.class) return new Date(c.getLong(i));
        return JSON.parseObject(c.getString(i), f.getGenericType());
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
