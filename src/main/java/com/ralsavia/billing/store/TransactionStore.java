/*
 * Persists purchased transactions in the table defined by TransactionDbHelper and rebuilds them
 * from its rows. Reads turn each row back into the nested JSON that PurchasedTransaction parses.
 * Writes first delete the rows whose transactionType is not "coupon" and then insert the given
 * list inside one database transaction, replacing rows on key conflict. Each public method is
 * synchronized on the single instance and opens and closes the database itself.
 */
package com.ralsavia.billing.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionStore {

	private static TransactionStore instance;
	private TransactionDbHelper dbHelper;

	/**
	 * Not synchronized itself; BillingSPService obtains it inside a lock on its own class.
	 */
	public static TransactionStore getInstance(Context ctx) {
		
		if (instance == null) {
			instance = new TransactionStore(ctx);
			
		}
		return instance;
	}

	private TransactionStore(Context context) {
		try {
			dbHelper = TransactionDbHelper.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns an empty set for an empty table; duplicates are merged according to
	 * PurchasedTransaction equality.
	 */
	public synchronized Set<PurchasedTransaction> getAllTransactions() {
	
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Set<PurchasedTransaction> transactions = new CopyOnWriteArraySet<PurchasedTransaction>();
		Cursor cursor = null;
		try {
			cursor = db.query("transactions", null, null, null, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						transactions.add(readTransaction(cursor));
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null){
				cursor.close();
			}
			// The database is closed after every read, so each call reopens it through the helper.
			closeDatabase(db);
		}

		return transactions;
	}
	
	/**
	 * Rebuilds the transaction JSON from the current cursor row.
	 */
	private PurchasedTransaction readTransaction(Cursor cursor) {
		
		// Builds JSON with the shape {product: {productId, type, validOn, storeProducts:
		// {googleplay: {storeProductId}}}, storeTransactionId, storeType, transactionId, date,
		// consumptions, reason}; the transactionType column is read back as "reason".
		JSONObject allData = new JSONObject();
		JSONObject pData = new JSONObject();
		JSONObject validOn = new JSONObject();
		JSONObject storeProduct= new JSONObject();
		JSONObject storeType = new JSONObject();
		JSONArray pubArray = new JSONArray();

		try {
			allData.put("product", pData);
			allData.put("storeTransactionId", cursor.getString(cursor.getColumnIndex("storeTransactionId")));
			allData.put("storeType", cursor.getString(cursor.getColumnIndex("storeType")));
			allData.put("transactionId", cursor.getString(cursor.getColumnIndex("transactionId")));
			allData.put("date", cursor.getString(cursor.getColumnIndex("date")));
			String consumption = cursor.getString(cursor.getColumnIndex("consumptions"));
			JSONObject consumpt = null;
			try {
				// Consumptions text that cannot be parsed becomes an empty object, so one bad row
				// does not stop the read.
				consumpt = new JSONObject(consumption);
			} catch (JSONException e) {
				consumpt = new JSONObject();
			}

			allData.put("consumptions", consumpt);
			allData.put("reason", cursor.getString(cursor.getColumnIndex("transactionType")));

			pData.put("productId", cursor.getInt(cursor.getColumnIndex("productId")));
			pData.put("type", cursor.getString(cursor.getColumnIndex("type")));

			validOn.put("durationInDays", cursor.getInt(cursor.getColumnIndex("durationInDays")));
			validOn.put("numberOfIssues", cursor.getInt(cursor.getColumnIndex("numberOfIssues")));
			validOn.put("backwardDurationInDays", cursor.getInt(cursor.getColumnIndex("backwardDurationInDays")));

			String publications = cursor.getString(cursor.getColumnIndex("publications"));
			// Reverses joinPublications: "a,b" becomes ["a","b"], and an empty string becomes an
			// empty array.
			if (!TextUtils.isEmpty(publications)) {
				for (String pub : publications.split(",")) {
					pubArray.put(pub);
				}
			}

			validOn.put("publications", pubArray);
			
			storeType.put("storeProductId", cursor.getString(cursor.getColumnIndex("storeProductId")));
			// storeProduct is attached before it is filled; JSONObject stores the reference, so
			// the serialization below still includes googleplay.
			pData.put("storeProducts", storeProduct);
			pData.put("validOn", validOn);
			storeProduct.put("googleplay", storeType);
		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return new PurchasedTransaction().fromJson(allData.toString());

	}
	
	public synchronized boolean saveTransactions(List<PurchasedTransaction> transactions) {
		
		boolean saved = true;
		// The delete runs before the insert transaction begins, so it is not rolled back if an
		// insert throws; any exception makes the result false.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		try {
			deleteNonCouponTransactions(db);

			Vector<ContentValues> cvs = buildContentValues(transactions);
			// An empty list leaves only the coupon rows.
			if (!cvs.isEmpty()) {
				ContentValues[] cvsArr = new ContentValues[cvs.size()];
				cvs.toArray(cvsArr);
				insertTransactions(db, cvsArr);
			}
		} catch (Exception e) {
			saved = false;
			e.printStackTrace();

		} finally {
			closeDatabase(db);
		}

		return saved;
	}

	private Vector<ContentValues> buildContentValues(List<PurchasedTransaction> transactions) {
		
		Vector<ContentValues> cvs = new Vector<ContentValues>();

		for (PurchasedTransaction transaction : transactions) {
			
			Product product = transaction.getProduct();
			
			// Transactions without a product are skipped and not saved.
			if (product != null) {
				cvs.add(toContentValues(transaction, product));
			}
		}

		return cvs;
	}

	private ContentValues toContentValues(PurchasedTransaction t, Product product) {
		
		ContentValues cv = new ContentValues();

		cv.put("storeTransactionId", t.getStoreTransactionId());
		cv.put("storeType", t.getStoreType());
		cv.put("transactionId", t.getTransactionId());
		cv.put("date", t.getString("date"));
		cv.put("consumptions", t.getConsumptions());
		cv.put("transactionType", t.getTransactionType());

		cv.put("productId", product.getProductId());
		cv.put("durationInDays", product.getDurationInDays());
		cv.put("numberOfIssues", product.getNumberOfIssues());
		cv.put("backwardDurationInDays", product.getBackwardDurationInDays());
		cv.put("publications", joinPublications(product.getPublications()));
		cv.put("type", product.getType());
		cv.put("storeProductId", product.getStoreProductId());

		return cv;
	}

	/**
	 * ["a","b"] gives "a,b" and an empty list gives ""; a comma inside a name would split into two
	 * entries on read.
	 */
	private String joinPublications(List<String> publications) {
		String s = "";
		for (String pub : publications) {
			s += pub + ",";
		}

		if (s.endsWith(",")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * @return the number of rows inserted or replaced
	 */
	private int insertTransactions(SQLiteDatabase db, ContentValues[] cvs) {
		
		int inserted = 0;

		// Wrapping every insert in one database transaction writes all rows together; a row counts
		// as inserted when the insert does not return -1.
		db.beginTransaction();
		try {
			for (ContentValues cv : cvs) {
				if (db.insertWithOnConflict("transactions", null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1){
					inserted ++;
				}
					
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return inserted;
	}

	/**
	 * Removes the same rows saveTransactions replaces, so coupon rows survive a reset.
	 */
	public synchronized void clearTransactions() {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		try {
			deleteNonCouponTransactions(db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db);
		}
	}

	private void deleteNonCouponTransactions(SQLiteDatabase db) {
		
		try{
			// Rows with a NULL transactionType are also kept, because a comparison with NULL is
			// never true in SQL.
			db.delete("transactions", "transactionType <> ? ", new String[] { "coupon" });
		}catch(Exception e){
			
			e.printStackTrace();
		}
		
	}

	private void closeDatabase(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}
	
	
}
