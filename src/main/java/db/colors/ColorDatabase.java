/*
 * SQLite helper for the user_colors table, where each row holds a property name, a date and a
 * colour. getInstance shares one helper through a static field.
 */
package db.colors;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A single helper for the "galrono.db" file at schema version 1. Raising that number makes
 * onUpgrade run.
 */
public class ColorDatabase extends SQLiteOpenHelper {
    public static ColorDatabase instance;

    public ColorDatabase(Context context) {
        super(context, "galrono.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot both see null and build two helpers. It keeps the
     * application context, so the static field holds no activity.
     */
    public static synchronized ColorDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ColorDatabase(context.getApplicationContext());
        }

        return instance;
    }

    public void onCreate(SQLiteDatabase database) {
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert without _id gets the next
        // id automatically.
        database.execSQL("CREATE TABLE user_colors (_id INTEGER PRIMARY KEY,property TEXT,date INTEGER,color INTEGER )");
    }

    /**
     * Overriding this avoids SQLiteOpenHelper's default exception on downgrade. The table is only
     * created if missing, and existing rows and columns are left as they are.
     */
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("CREATE TABLE IF NOT EXISTS user_colors (_id INTEGER PRIMARY KEY,property TEXT,date INTEGER,color INTEGER )");
    }

    /**
     * Only creates the table if it is missing, so existing rows and columns stay unchanged across
     * versions.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("CREATE TABLE IF NOT EXISTS user_colors (_id INTEGER PRIMARY KEY,property TEXT,date INTEGER,color INTEGER )");
    }
}
