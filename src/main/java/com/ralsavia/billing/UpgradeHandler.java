package com.ralsavia.billing;

import android.database.sqlite.SQLiteDatabase;

/**
 * Brings a database of an older version up to the current one.
 */
public interface UpgradeHandler {

    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
