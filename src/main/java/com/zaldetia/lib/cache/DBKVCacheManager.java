package com.zaldetia.lib.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldetia.base.BaseApplication;

/**
 * Key-value string cache kept in the app's SQLite database, one space per caller.
 */
public class DBKVCacheManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "xiaohua.db";
    private static final String TABLE = "kv_cache";

    private static DBKVCacheManager sInstance;

    private final BaseApplication mApp;

    /** One helper per Application instance (a test run may create several). */
    public static synchronized DBKVCacheManager getInstance() {
        // A new Application instance gets its own helper, because onCreate tells that instance's
        // listeners about the new file.
        if (sInstance == null || sInstance.mApp != BaseApplication.getApp()) {
            sInstance = new DBKVCacheManager(BaseApplication.getApp());
        }
        return sInstance;
    }

    private DBKVCacheManager(BaseApplication app) {
        super(app, DB_NAME, null, 1);
        mApp = app;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The (space, k) primary key lets CONFLICT_REPLACE in setForever overwrite the earlier row
        // of the same key in the same space.
        db.execSQL("CREATE TABLE " + TABLE + " (space TEXT NOT NULL, k TEXT NOT NULL, v TEXT, PRIMARY KEY (space, k))");
        // Listeners run while the helper is opening the file, so they must work through db and not
        // call the helper's getWritableDatabase again.
        for (IDatabaseNewCreatedListener l : mApp.getDbListener()) {
            l.onDatabaseNewCreated(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public StringCache getStringCacheWithSapce(String space) {
        // A new lightweight view on each call. Nothing is read until get.
        return new StringCache(space);
    }

    /** The entries of one space. */
    public class StringCache {
        private final String mSpace;

        private StringCache(String space) {
            mSpace = space;
        }

        /** Returns the stored value, or null when the key is absent. */
        public String get(String key) {
            Cursor c = getReadableDatabase().query(TABLE, new String[]{"v"}, "space = ? AND k = ?",
                    new String[]{mSpace, key}, null, null, null);
            try {
                // A row whose v is NULL also returns null, the same as an absent key.
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        }

        /** Stores the value with no expiry, replacing any earlier one. */
        public void setForever(String key, String value) {
            ContentValues cv = new ContentValues();
            cv.put("space", mSpace);
            cv.put("k", key);
            cv.put("v", value);
            // A null value is stored as NULL, which get reports the same as an absent key.
            getWritableDatabase().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
