/*
 * Keeps a small SQLite database file, coll.db at schema version 1, with two tables of identical
 * shape, and routes insert, query and delete calls to one of them by an int selector
 * (DB_NAME_STUDENT or DB_NAME_TEACHER). One SQLiteDatabase handle is cached in a field and opened
 * on demand; insert closes and clears it after each write, while query and del leave it open for
 * later calls. A selector matching neither constant makes each operation do nothing.
 */
package com.velnetra.app.ui.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TBL_NAME_STUDENT = "Student";
    /**
     * Both tables give each row an autoincrement _id, which del matches on; the other columns are
     * all stored as text.
     */
    private static final String CREATE_TBL_STUDENT = " CREATE TABLE IF NOT EXISTS "
            + TBL_NAME_STUDENT
            + "(_id integer primary key autoincrement,"
            + "name varchar(64),"
            + "age varchar(16), "
            + "number varchar(64)) ";

    private static final String TBL_NAME_TEACHER = "Teacher";
    private static final String CREATE_TBL_TEACHER = " CREATE TABLE IF NOT EXISTS "
            + TBL_NAME_TEACHER + "(_id integer primary key autoincrement,"
            + "name varchar(64)," + "age varchar(16), "
            + "number varchar(64)) ";
    /**
     * Selector values passed as dbstyle: 1 picks the Student table, 2 the Teacher table.
     */
    public static final int DB_NAME_STUDENT = 1;
    public static final int DB_NAME_TEACHER = 2;

    private static final String DB_NAME = "coll.db";
    private SQLiteDatabase db;

    /**
     * Package-private, so only classes in the engine package can create it.
     */
    DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeps the handle SQLite passes in, so the first insert, query or del can reuse it
        // instead of opening another.
        this.db = db;
        db.execSQL(CREATE_TBL_STUDENT);
        db.execSQL(CREATE_TBL_TEACHER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion, int newVersion) {
        Log.e("DBOpenHelper", "onUpgradeonUpgradeonUpgradeonUpgrade");
        // Drops both tables on any version change.
        db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME_STUDENT);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME_TEACHER);
    }

    public void insert(ContentValues cv, int dbstyle) {

        if (db == null) {
            db = getWritableDatabase();
        }
        switch (dbstyle) {
            case DB_NAME_STUDENT:
                db.insert(TBL_NAME_STUDENT, null, cv);
                // Closes the shared handle and clears the field, so later calls reopen it through
                // the null check.
                db.close();
                db = null;
                break;
            case DB_NAME_TEACHER:
                db = getWritableDatabase();
                db.insert(TBL_NAME_TEACHER, null, cv);
                db.close();
                db = null;
                break;
            default:
                break;
        }
    }

    /**
     * Returns every column of every row of the chosen table in storage order, or null for an
     * unknown selector; the caller owns the cursor, and the handle stays open because the cursor
     * reads from it.
     */
    public Cursor query(int dbstyle) {
        if (db == null) {
            db = getWritableDatabase();
        }

        Cursor cursor = null;
        switch (dbstyle) {
            case DB_NAME_STUDENT:
                cursor = db.query(TBL_NAME_STUDENT, null, null, null, null, null, null);
                break;
            case DB_NAME_TEACHER:
                cursor = db.query(TBL_NAME_TEACHER, null, null, null, null, null, null);
                break;
            default:
                break;
        }
        return cursor;
    }

    public void del(int id, int dbstyle) {
        if (db == null) {
            db = getWritableDatabase();
        }
        switch (dbstyle) {
            case DB_NAME_STUDENT:
                // The id is passed as a bound argument; if no row has that _id nothing is deleted.
                db.delete(TBL_NAME_STUDENT, "_id=?", new String[]{String.valueOf(id)});
                break;
            case DB_NAME_TEACHER:
                db.delete(TBL_NAME_TEACHER, "_id=?", new String[]{String.valueOf(id)});
                break;
            default:
                break;
        }
    }

    public void update(Object objectInfo, int dbstyle) {
        if (db == null) {
            db = getWritableDatabase();
        }
        switch (dbstyle) {
            default:
                break;
        }
    }


    @Override
    public void close() {
        if (db != null) {
            db.close();
        }
    }
}
