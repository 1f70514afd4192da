/*
 * Opens the transactions SQLite database through one shared helper and defines its single table.
 * Schema upgrades are delegated to DefaultUpgradeHandler.
 */
package com.ralsavia.billing.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsavia.billing.DefaultUpgradeHandler;
import com.ralsavia.billing.UpgradeHandler;

public class TransactionDbHelper extends SQLiteOpenHelper {

	private static TransactionDbHelper instance = null;
	private UpgradeHandler upgradeHandler;

	/**
	 * Synchronized so concurrent first calls create one helper; the application context keeps the
	 * helper from holding an activity.
	 */
	public static synchronized TransactionDbHelper getInstance(Context ctx) {

		if (instance == null) {
			instance = new TransactionDbHelper(ctx.getApplicationContext());
		}

		return instance;
	}

	private TransactionDbHelper(Context context) {
		// Database version 5; raising it makes SQLiteOpenHelper call onUpgrade with the old and
		// new numbers.
		super(context, "transactions.db", null, 5);
		upgradeHandler = new DefaultUpgradeHandler(this);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The composite primary key means a row with an existing storeTransactionId and storeType
		// pair replaces the old row when inserted with CONFLICT_REPLACE.
		db.execSQL("CREATE TABLE transactions ( "
				+ "storeTransactionId STRING NOT NULL, " 
				+ "storeType STRING NOT NULL, " 
				+ "transactionId STRING, "
				+ "transactionType STRING, " 
				+ "date STRING NOT NULL, " 
				+ "consumptions STRING NOT NULL default '{}', "
				+ "durationInDays INT default 0, "
				+ "numberOfIssues INT default 0, " 
				+ "publications STRING NOT NULL, "
				+ "backwardDurationInDays INT default 0, " 
				+ "productId INT, " 
				+ "type STRING NOT NULL, "
				+ "storeProductId STRING NOT NULL, " 
				+ "PRIMARY KEY (storeTransactionId, storeType) " 
				+ " ); ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		upgradeHandler.upgrade(db, oldVersion, newVersion);
	}
}
