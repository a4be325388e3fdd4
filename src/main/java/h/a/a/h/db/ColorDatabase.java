package h.a.a.h.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ColorDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "galrono.db";
    private static final int DATABASE_VERSION = 1;
    public static ColorDatabase instance;

    /**
     * onCreate, onUpgrade and onDowngrade all create the same user_colors table (the last two only
     * if it is missing), so a column change must be made in all three.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user_colors (_id INTEGER PRIMARY KEY,property TEXT,date INTEGER,color INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user_colors (_id INTEGER PRIMARY KEY,property TEXT,date INTEGER,color INTEGER )");
    }

    public ColorDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls create only one helper; it keeps the application
	 * context rather than the caller's.
	 */
	public static synchronized ColorDatabase getInstance(Context context) {
		if (instance == null)
			instance = new ColorDatabase(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // Create user colors table
        db.execSQL("CREATE TABLE user_colors (_id INTEGER PRIMARY KEY,property TEXT,date INTEGER,color INTEGER )");
    }
}
