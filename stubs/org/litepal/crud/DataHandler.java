// Stand-in for the LitePal library's internals, not served here: holds the database, builds a
// table per model class from its fields, and does the row reads and writes for LitePal and
// LitePalSupport. All values go to SQLite as bind args.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DataHandler {
    /**
     * The database name is fixed here, while LitePal reads the name, version and model list from
     * litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> created = new HashSet<>();

    private DataHandler() {}

    /** Keeps the application context; a new context drops the old database handle. */
    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) return;
        if (helper != null) helper.close();
        helper = null;
        created.clear();
        context = app;
    }

    /** Opens the database and creates the table for the model class if it is not there yet. */
    static synchronized SQLiteDatabase db(Class<?> type) {
        if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
        if (helper == null) {
            // Version 1 with empty onCreate and onUpgrade means a changed model never alters an
            // existing table here, unlike LitePal, which upgrades the schema when the version in
            // litepal.xml rises.
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {}

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table(type)))
                    .append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(type)) {
                sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
                Column c = f.getAnnotation(Column.class);
                if (c != null && c.unique()) sql.append(" UNIQUE");
                if (c != null && !c.nullable()) sql.append(" NOT NULL");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    static String table(Class<?> type) {
        return type.getSimpleName();
    }

    static String quote(String name) {
        return '"' + name + '"';
    }

    /** The model's declared non-static fields of a supported type, subclass fields first. */
    static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** TEXT for strings, INTEGER for int and long: the kinds of field the app's models have. */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == long.class) return "INTEGER";
        return null;
    }

    /** The object's field values keyed by quoted column name (without the id). */
    static ContentValues values(Object obj) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : fields(obj.getClass())) {
            String k = quote(f.getName());
            Object v = f.get(obj);
            if (v == null) cv.putNull(k);
            else if (v instanceof String) cv.put(k, (String) v);
            else cv.put(k, ((Number) v).longValue());
        }
        return cv;
    }

    /** Rows in the given order, limit (-1 for none) and offset, built with the no-arg constructor. */
    public static <T> List<T> find(Class<T> type, String order, int limit, int offset) throws Exception {
        SQLiteDatabase db = db(type);
        String sql = "SELECT * FROM " + quote(table(type))
                + (order != null ? " ORDER BY " + order : "") + " LIMIT ? OFFSET ?";
        List<T> list = new ArrayList<>();
        List<Field> fields = fields(type);
        try (Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(limit), String.valueOf(offset)})) {
            while (cur.moveToNext()) {
                java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                T obj = ctor.newInstance();
                ((LitePalSupport) obj).baseObjId = cur.getLong(cur.getColumnIndexOrThrow("id"));
                for (Field f : fields) {
                    int i = cur.getColumnIndex(f.getName());
                    if (i >= 0) read(obj, f, cur, i);
                }
                list.add(obj);
            }
        }
        return list;
    }

    private static void read(Object obj, Field f, Cursor cur, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (cur.isNull(i)) {
            if (!t.isPrimitive()) f.set(obj, null);
            return;
        }
        if (t == String.class) f.set(obj, cur.getString(i));
        else if (t == int.class) f.set(obj, cur.getInt(i));
        else if (t == long.class) f.set(obj, cur.getLong(i));
    }

    /** Deletes every row of the model's table and returns how many were removed. */
    public static int deleteAll(Class<?> type) {
        return db(type).delete(quote(table(type)), "1", null);
    }
}
