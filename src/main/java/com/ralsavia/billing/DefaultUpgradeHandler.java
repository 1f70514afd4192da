package com.ralsavia.billing;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Rebuilds the transactions table: the stored purchases are a copy of the server's, so a restore
 * brings them back.
 */
public class DefaultUpgradeHandler implements UpgradeHandler {

    private final SQLiteOpenHelper helper;

    public DefaultUpgradeHandler(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS transactions");
        helper.onCreate(db);
    }
}
