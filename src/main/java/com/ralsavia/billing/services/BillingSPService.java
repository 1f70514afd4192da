/*
 * Runs in-app billing against the Play Store billing service and keeps the purchased transactions
 * consistent across the in-memory holder, the local database and broadcast receivers. Each start
 * intent does the following in order: it loads stored transactions into the shared holder,
 * broadcasts them, creates the billing client and binds to the Play billing service. Once the
 * service connects, in-app and subscription support are probed, and any product-type queries
 * queued while unbound are run in order. Purchase results and restored purchase bundles are packed
 * as data/signature JSON and handed to a validation task. The fetch task reports back through the
 * binder into handleTransactionResult, which persists a successful list and rebroadcasts it.
 */
package com.ralsavia.billing.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.billing.BillingCallbacks;
import com.ralsavia.billing.BillingClient;
import com.ralsavia.billing.BillingResponses;
import com.ralsavia.billing.PurchaseListener;
import com.ralsavia.billing.purchase.PurchaseData;
import com.ralsavia.billing.store.TransactionStore;
import com.ralsavia.billing.task.FetchPurchasesTask;
import com.ralsavia.billing.task.SubscriptionRestoreTask;
import com.ralsavia.billing.task.ValidatePurchasesTask;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.data.product.ProductDescriptor;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.AppConfigListener;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.EventTracker;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingSPService extends IntentService implements
		ServiceConnection, BillingCallbacks, AppConfigListener {

	/**
	 * Created on the first bind and reused for every later bind; it is also passed to the
	 * background tasks so they can call back into this service.
	 */
	private BillingBinder binder;
	/**
	 * Stays null until a bound client calls setActivity; the fetch and restore tasks receive it as
	 * it stands.
	 */
	private Activity activity;
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected; fetchProductType reads
	 * it to decide whether to query now or queue the query.
	 */
	private IInAppBillingService billingService;
	/**
	 * Created by startBilling or onServiceConnected, whichever runs first, and kept afterwards.
	 */
	private BillingClient billingClient;
	/**
	 * Held by storeTransactions so that updating memory and writing the database happen as one
	 * step.
	 */
	private final Object lock = new Object();
	/**
	 * This flag and subsSupported are recomputed on every connection by the isBillingSupported
	 * probes.
	 */
	private boolean inAppSupported = false;
	private boolean subsSupported = false;
	/**
	 * Maps product id to product type; filled only by successful type queries, so a failed query
	 * is retried on the next look-up.
	 */
	private Map<String, String> skuCache = new HashMap<String, String>();
	/**
	 * Product-type queries requested while no billing service is bound; onServiceConnected drains
	 * them.
	 */
	private final List<Runnable> pendingActions = new ArrayList<Runnable>();
	private boolean testMode = false;
	/**
	 * Backend API handed to the fetch, restore and validation tasks; it is null until
	 * setPurchaseApi is called.
	 */
	private LoginService purchaseApi;
	/**
	 * Assigned in onHandleIntent; every broadcast method needs it, so they only work after a start
	 * intent has been handled.
	 */
	private LocalBroadcastManager broadcastManager;
	private TransactionStore transactionStore;
	/**
	 * Created in onConfigLoaded; reportFailure uses it.
	 */
	private EventTracker eventTracker;

	public BillingSPService() {
		// IntentService uses this string to name its worker thread.
		super("BillingSPService");
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; the connection then receives the
	 * BillingBinder returned by onBind.
	 */
	public static void bind(Context ctx, ServiceConnection con) {
		Intent i = new Intent(ctx, BillingSPService.class);
		ctx.bindService(i, con, BIND_AUTO_CREATE);
	}

	public static void start(Context ctx) {
		// Each call delivers one intent to onHandleIntent on the worker thread.
		ctx.startService(new Intent(ctx, BillingSPService.class));
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		AppConfig appConfig = AppConfig.getInstance();
		// If the config is already loaded, the tracker is built now; otherwise this service waits
		// as a listener, and onConfigLoaded unregisters it.
		if (appConfig.isLoaded()) {
			onConfigLoaded(appConfig);
		} else {
			appConfig.addListener(this);
		}

		broadcastManager = LocalBroadcastManager.getInstance(this);

		// to send at startup the transactions saved in the local DB
		loadStoredTransactions();
		sendTransactionsUpdatedBroadcast();

		// Binding is asynchronous: onServiceConnected arrives later, so the billing state is not
		// ready when this returns.
		startBilling();

		// Checks only the transactions just loaded from the local store.
		redeemIfNeeded();
	}

	private void redeemIfNeeded() {
		if (hasRedeemableTransactions()) {
			redeemTransactions();
		}

	}

	/**
	 * Returns true on the first transaction whose product is redeemable and still pending redeem;
	 * an empty list gives false.
	 */
	private boolean hasRedeemableTransactions() {
		List<PurchasedTransaction> l = com.ralsavia.billing.services.BillingClient.getInstance().getPurchasedTransactions();

		for (PurchasedTransaction t : l) {
			if (t.getProduct().isRedeemable()) {
				if (t.isPendingRedeem()) {
					return true;
				}
			}
		}
		return false;
	}

	private void loadStoredTransactions() {
		// Replaces the in-memory list with a list copy of every stored row, coupon rows included.
		com.ralsavia.billing.services.BillingClient.getInstance().setTransactions(new ArrayList<PurchasedTransaction>(getTransactionStore().getAllTransactions()));
	}

	private void sendTransactionsUpdatedBroadcast() {
		Intent intent = createTransactionsIntent();
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Sends the same broadcast as sendTransactionsUpdatedBroadcast, with one extra: the product
	 * type, so receivers can tell which kind of purchase changed.
	 */
	private void sendTransactionUpdatedBroadcast(String prodType) {

		Logger.log(
				"BillingSPService - Sending broadcast \"transactionUpdated\" to notify transaction update");
		Intent intent = createTransactionsIntent();
		intent.putExtra("BillingService.transactionProdType", prodType);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Always reports success and carries a snapshot of the in-memory list wrapped in a
	 * PurchasedTransactionList.
	 */
	private Intent createTransactionsIntent() {
		Intent intent = new Intent("BillingService.transactionsUpdated");
		intent.putExtra("BillingService.transactionResult", true);
		intent.putExtra("BillingService.transactionList",
				buildTransactionList());
		return intent;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		if (binder == null) {
			binder = new BillingBinder(this);
		}

		return binder;
	}

	/**
	 * Registers the product id, type and developer payload with the billing client, keyed by
	 * product id.
	 */
	public void recordPurchase(String productId, String productType, String developerPayload) {

		PurchaseData data = new PurchaseData(productId, productType,
				developerPayload);

		billingClient.registerPurchase(productId, data);
	}

	private void startBilling() {

		// testMode is cleared on every start, so sendTestPurchase in onServiceConnected runs only
		// if something sets it after this point.
		testMode = false;
		// A client made when a product look-up connected first is kept: it holds the connection.
		if (billingClient == null) {
			billingClient = new BillingClient(getApplicationContext(), this, this);
		}
		bindToMarketService();
	}

	/**
	 * Binds to the Play Store billing service.
	 */
	private boolean bindToMarketService() {

		// Returns true only when bindService accepted the request; this says nothing about whether
		// onServiceConnected has run yet.
		boolean success = true;
		try {
			// Binding needs an explicit intent on recent Android versions, so the action intent is
			// pinned to the Play Store package and then passed through
			// ColorUtils.toExplicitIntent.
			Intent serviceIntent = new Intent(
					"com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			if (!this.bindService(ColorUtils.toExplicitIntent(this, serviceIntent), this,
					Context.BIND_AUTO_CREATE)) {
				Log.e("Ralsavia",
						"BillingSPService.bindToMarketBillingService - could not bind to service.");
				success = false;
			}
		} catch (SecurityException e) {
			Log.e("Ralsavia",
					"BillingSPService.bindToMarketBillingService - security exception: "
							+ e);
			success = false;
		} catch (Exception e) {
			Log.e("Ralsavia",
					"BillingSPService.bindToMarketBillingService - exception: "
							+ e);
			success = false;
		}
		return success;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Converts the raw binder into the AIDL billing interface used by every later call.
		billingService = IInAppBillingService.Stub.asInterface(service);

		if (testMode) {

			sendTestPurchase();
		}

		try {
			// Both flags are reset before probing, so a RemoteException on the first probe leaves
			// both false.
			subsSupported = false;
			inAppSupported = false;
			int response = billingService.isBillingSupported(BillingClient.API_VERSION, getPackageName(),
					"inapp");
			// For example, if the "inapp" probe returns RESULT_OK and "subs" returns anything
			// else, inAppSupported ends true and subsSupported false.
			if (BillingResponses.ResponseCode.fromCode(response) == BillingResponses.ResponseCode.RESULT_OK) {
				inAppSupported = true;
			}
			response = billingService.isBillingSupported(BillingClient.API_VERSION, getPackageName(),
					"subs");
			if (BillingResponses.ResponseCode.fromCode(response) == BillingResponses.ResponseCode.RESULT_OK) {
				subsSupported = true;
			}
		} catch (RemoteException e) {
			Log.w("Ralsavia",
					"PPPlayBillingService.onServiceConnected - exception checking for billing supported: ",
					e);
		}

		// The client must get the service before pendingActions run, because the queued queries go
		// through billingClient. A product look-up from a bound client may connect before the
		// start has created it.
		if (billingClient == null) {
			billingClient = new BillingClient(getApplicationContext(), this, this);
		}
		billingClient.setService(billingService, getPackageName());

		// Every fetchProductType asked before the connection is answered now, in its order.
		List<Runnable> actions = new ArrayList<Runnable>(pendingActions);
		// Copying before clearing lets an action add to pendingActions while the loop runs without
		// disturbing the iteration.
		pendingActions.clear();
		for (Runnable action : actions) {
			action.run();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing billingService makes later fetchProductType calls queue their query and bind
		// again.
		billingClient.releaseService();
		this.billingService = null;
		Log.w("Ralsavia",
				"BillingSPService.onServiceDisconnected - billing service disconnected");
	}

	public void unbind() {
		// unbindService throws IllegalArgumentException when this service is not bound; the
		// exception is ignored, so repeated calls do nothing further.
		try {
			unbindService(this);
		} catch (IllegalArgumentException e) {
		}
	}

	private void sendTestPurchase() {

		try {
			// Consumes the purchase whose token is built as
			// "inapp:<package>:android.test.purchased"; a RemoteException is only printed.
			billingService.consumePurchase(
					BillingClient.API_VERSION,
					getPackageName(),
					"inapp" + ":" + getPackageName()
							+ ":android.test.purchased");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void refreshTransactions(boolean clearRemoteData,
			TransactionCallback cb) {
		// A reset clears memory and every non-coupon database row and announces the reset, so the
		// reload below brings back only coupon rows before the restore.
		if (clearRemoteData) {
			clearCachedTransactions();
			clearTransactionStore();
			Intent intent = new Intent("BillingService.transactionsReset");
			broadcastManager.sendBroadcast(intent);
		}

		loadStoredTransactions();
		restoreTransactions(cb);
	}

	private void restoreTransactions(TransactionCallback callback) {
		billingClient.restoreTransactions(callback);
	}

	private void redeemTransactions() {
		billingClient.redeemTransactions();
	}

	private void clearTransactionStore() {
		getTransactionStore().clearTransactions();
	}

	/**
	 * Resolves the product type from the cache, or asks the billing service,
	 * binding to it first if needed.
	 */
	public void fetchProductType(final String productId,
			final String type, final PurchaseListener listener) {

		// TextUtils.isEmpty treats both a missing entry and an empty string as not cached.
		final String productType = getCachedProductType(productId);

		if (!TextUtils.isEmpty(productType)) {
			listener.onProductType(productId, productType);
		} else {
			// While unbound, the query is queued and a bind is requested; onServiceConnected runs
			// it later with the same arguments.
			if (billingService == null) {
				pendingActions.add(new Runnable() {
					@Override
					public void run() {
						queryProductType(productId, type, listener);
					}
				});
				bindToMarketService();
			} else {
				queryProductType(productId, type, listener);
			}
		}
	}

	private void queryProductType(final String productId, String type,
			final PurchaseListener callback) {
		// The wrapping listener caches the type before forwarding it; errors are forwarded without
		// caching.
		billingClient.fetchProductType(productId, type, new PurchaseListener() {

			@Override
			public void onProductType(String productId, String prodTyp) {
				cacheProductType(productId, prodTyp);
				callback.onProductType(productId, prodTyp);
			}

			@Override
			public void onError() {
				callback.onError();
			}
		});
	}

	public void handlePurchaseResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1408 with RESULT_OK is handled; cancelled or other results are
		// ignored.
		if (requestCode == 1408 && resultCode == Activity.RESULT_OK) {

			// A missing RESPONSE_CODE extra reads as 0.
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data
					.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data
					.getStringExtra("INAPP_DATA_SIGNATURE");
			billingClient.handlePurchaseResponse(responseCode, purchaseData,
					dataSignature);
		}
	}

	/**
	 * Caches known productId-productType pairs.
	 * 
	 * @param productId
	 * @param productType
	 */
	public void cacheProductType(String productId, String productType) {
		skuCache.put(productId, productType);
	}

	/**
	 * Retrieves a productType from the cache based on a productId.
	 * 
	 * @param productId
	 * @return The productType if the pair was already stored, or null otherwise
	 */
	public String getCachedProductType(String productId) {
		return skuCache.get(productId);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setPurchaseApi(LoginService purchaseWs) {
		this.purchaseApi = purchaseWs;
	}

	public void closeBilling() {
		billingClient.close();
	}

	@Override
	public void onConfigLoaded(AppConfig appConfig) {
		// Unregistering first means the tracker is built once per notification; its second
		// argument is this app's package name.
		appConfig.removeListener(this);
		
		eventTracker = new EventTracker(appConfig.getString("events-url"), ColorUtils
				.getAppInfo((Context) RalsaviaApp.getInstance()).packageName);
	}

	@Override
	public String handlePurchases(Bundle result, String prodTyp) {

		String continuationToken = null;
		int responseCode = result.getInt("RESP_CODE");

		if (responseCode == 0) {
			ArrayList<String> purchaseDataList = result
					.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

			// Example: RESP_CODE 0 with three purchases sends three data/signature pairs to
			// validation and returns the bundle's token, which may itself be null on the last
			// page.
			if (purchaseDataList != null && purchaseDataList.size() > 0) {
				continuationToken = result.getString("INAPP_CONTINUATION_TOKEN");
				ArrayList<String> signatureList = result
						.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				verifyPurchases(purchaseDataList, signatureList);
			}
		}
		return continuationToken;
	}

	public void fetchPurchases(TransactionCallback callback) {
		// The task pages through the backend; its result comes back through the binder into
		// handleTransactionResult.
		new FetchPurchasesTask(activity, purchaseApi, binder, callback).execute();
	}

	public void queryPurchases(String productType) {
		new SubscriptionRestoreTask(activity, purchaseApi, binder, productType).execute();
	}

	private void verifyPurchases(ArrayList<String> purchaseDataList,
			ArrayList<String> signatureList) {
		JSONArray array = new JSONArray();
		// Pairs the i-th purchase with the i-th signature, so signatureList needs at least as many
		// entries; a JSONException drops only that pair.
		for (int i = 0; i < purchaseDataList.size(); i++) {
			JSONObject jsonObjectJSON = new JSONObject();
			try {
				jsonObjectJSON.put("data", purchaseDataList.get(i));
				jsonObjectJSON.put("signature", signatureList.get(i));
				array.put(jsonObjectJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Null product id and type make the resulting update a general one rather than a per-type
		// one.
		new ValidatePurchasesTask(purchaseApi, binder,
				array, null, null).execute();
	}

	@Override
	public void onPurchaseResult(int resultCode, String purchaseData, String signature, PurchaseData data) {

		// Any code other than RESULT_OK is dropped without tracking or validation.
		if (BillingResponses.ResponseCode.fromCode(resultCode) == BillingResponses.ResponseCode.RESULT_OK) {

			JSONArray array = new JSONArray();
			JSONObject jsonObjectJSON = new JSONObject();
			try {
				jsonObjectJSON.put("data", purchaseData);
				jsonObjectJSON.put("signature", signature);
				array.put(jsonObjectJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String productId = data.getProductId();
			String prodTyp = data.getProductType();
			String paid = data.getPayload();

			// Analytics are reported before validation starts and do not depend on its outcome.
			reportPurchase(productId, paid, prodTyp);

			new ValidatePurchasesTask(purchaseApi, binder,
					array, productId, prodTyp).execute();
		}

	}

	private void reportPurchase(final String productId, final String paid,
			final String prodTyp) {
		// record the purchase
		final String packageProduct = toProductType(prodTyp);
		// The type look-up result is parsed as a ProductDescriptor; for example, publication "abc"
		// and issue "12" give the package name "abc.12". On error, empty strings are tracked
		// instead.
		fetchProductType(productId, prodTyp, new PurchaseListener() {
			@Override
			public void onProductType(String prodctid, String data) {
				ProductDescriptor purchase = ProductDescriptor.parse(data);
				String packagePurchase = String.format(
						"%s.%s", purchase.getPublication(),
						purchase.getIssue());
				String singleIssueName = purchase
						.getSingleIssueName();

				Analytics.getInstance().trackPurchase(prodctid, paid,
						packageProduct, packagePurchase,
						singleIssueName);

			}

			@Override
			public void onError() {
				Analytics.getInstance().trackPurchase(productId, paid,
						packageProduct, "", "");

			}
		});

	}

	private String toProductType(String type) {
		// Case-insensitive "inapp" maps to "single"; any other type, "subs" included, maps to
		// "subscription".
		return type.equalsIgnoreCase("inapp") ? "single" : "subscription";
	}


	/**
	 * The redeem broadcast carries the list passed in, while the general broadcast sent by
	 * handleTransactionResult carries the in-memory snapshot.
	 */
	public void reportTransactionsResult(boolean success,
			PurchasedTransactionList transactions, String message) {

		handleTransactionResult(success, transactions, message, null, null);
		broadcastRedeemResult(success, transactions);
	}

	private void broadcastRedeemResult(boolean success,
			PurchasedTransactionList transactions) {
		Intent intent = new Intent("BillingService.transactionsRedeem");
		intent.putExtra("BillingService.transactionResult", success);
		intent.putExtra("BillingService.transactionList", transactions);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Must be called by clients every time they get transactions from the API.
	 * 
	 * @param success
	 * @param result
	 * @param message
	 */
	public void handleTransactionResult(boolean success,
			PurchasedTransactionList result, String message, final String packageIssue, String prodTyp) {

		// A failure leaves memory and the database untouched, closes the billing client and
		// records the message.
		if (success) {
			saveTransactions(result);
		} else {
			reportFailure(message, packageIssue);
		}

		// Without a product type the general update is broadcast; with one, the per-type update is
		// broadcast.
		if (isNull(prodTyp))
			sendTransactionsUpdatedBroadcast();
		else
			sendTransactionUpdatedBroadcast(prodTyp);
	}

	private synchronized void saveTransactions(
			PurchasedTransactionList result) {

		storeTransactions(result.getTransactions());
	}

	private boolean isNull(String prodTyp) {
		return prodTyp == null;
	}

	/**
	 * Needs eventTracker, which exists only after onConfigLoaded; a null message is reported as
	 * "Client exception".
	 */
	private void reportFailure(String message, final String packageIssue) {
		closeBilling();
		Log.e("Ralsavia", "Transaction result fail");
		if (message == null) {
			message = "Client exception";

		}
		eventTracker.trackEvent("record transaction fail", message, "-1");
		
		// Purchase-failure analytics are sent only when the failure belongs to a known package or
		// issue.
		if (packageIssue != null){
			Analytics.getInstance().trackPurchaseFailure(packageIssue, message);
		}
	}

	private PurchasedTransactionList buildTransactionList() {
		return new PurchasedTransactionList(
				com.ralsavia.billing.services.BillingClient.getInstance().getPurchasedTransactions());
	}

	/**
	 * Checks if a product is available for the user.
	 * 
	 * @param productId
	 *            The productId
	 * @return True if found
	 */
	public boolean hasProduct(int productId) {
		// Linear scan that compares numeric product ids; returns false on an empty list.
		List<PurchasedTransaction> transactions = com.ralsavia.billing.services.BillingClient.getInstance()
				.getPurchasedTransactions();
		for (PurchasedTransaction transaction : transactions) {

			if (transaction.getProduct().getProductId() == productId) {

				return true;
			}
		}

		return false;
	}

	private void clearCachedTransactions() {
		com.ralsavia.billing.services.BillingClient.getInstance().clear();
	}

	private void storeTransactions(List<PurchasedTransaction> transactions) {

		synchronized (lock) {
			// Memory is updated first, and then the database is written from what memory now
			// holds, so the two copies match.
			com.ralsavia.billing.services.BillingClient.getInstance().setTransactions(transactions);

			try {
				if (false) {
					throw (JSONException) null;
				}
				getTransactionStore().saveTransactions(com.ralsavia.billing.services.BillingClient.getInstance().getPurchasedTransactions());
			} catch (JSONException e) {
				Logger.log("CHECK THIS " );
				e.printStackTrace();
			}

		}
	}

	private TransactionStore getTransactionStore() {
		
		// The class lock ensures that concurrent first calls obtain the store only once in this
		// service.
		synchronized (BillingSPService.class) {
			if (transactionStore == null) {
				transactionStore = TransactionStore.getInstance(this);
			}
		}
		return transactionStore;
	}
	

}
