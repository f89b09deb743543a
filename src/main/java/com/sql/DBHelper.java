package com.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper that hands schema creation and upgrades to the Callback given at construction
 * instead of defining a schema itself.
 */
public class DBHelper extends SQLiteOpenHelper {

    private Callback cb;

    /** 获取一个DBHelper */
    public static DBHelper newInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Callback cb) {
        return new DBHelper(context, name, factory, version, cb);
    }

    public static DBHelper getInstance(Context context, String name, int version) {
        return new DBHelper(context, name, null, version, null);
    }

    /**
     * Private so instances come only from newInstance or getInstance.
     */
    private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Callback cb) {
        super(context, name, factory, version);
        this.cb = cb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The platform calls this only when the database file has no schema yet. A helper from
        // getInstance has no callback; its caller makes the tables.
        if (cb != null)
            cb.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (cb != null)
            cb.onUpgrade(db, oldVersion, newVersion);
    }

    public interface Callback {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        void onCreate(SQLiteDatabase db);
    }
}
