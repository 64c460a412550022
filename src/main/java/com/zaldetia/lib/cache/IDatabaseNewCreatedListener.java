package com.zaldetia.lib.cache;

import android.database.sqlite.SQLiteDatabase;

/** Told when the app's database file has just been created. */
public interface IDatabaseNewCreatedListener {
    /**
     * Runs only while the file is first created. Use the given db, not the helper, inside it.
     */
    void onDatabaseNewCreated(SQLiteDatabase db);
}
