/*
 * Stand-in for the Google Play Store's billing service (package com.android.vending, bound with
 * "com.android.vending.billing.InAppBillingService.BIND"), which can't be had here. It answers
 * unpaid: nothing is owned and a buy ends with USER_CANCELED, because nobody can pay. Only a
 * test's own addPurchase call makes a SKU paid: its buy then succeeds and getPurchases lists it.
 * SKU details come from the price list it is given: the store products of the stub server's data
 * (stubs/server/data/products.jsonl, or the folder of the system property "stubserver.data"), each
 * with its "price"; Play leaves out a SKU it doesn't know.
 * register() makes Robolectric bind it (reached by reflection: Robolectric is a test library).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FakePlayBillingService extends Service {

    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    /**
     * A fixed text stands where Play gives a Base64 RSA signature of the purchase data, so it will
     * not verify against an app's public key.
     */
    public static final String SIGNATURE = "stand-in-signature";

    /** SKU -> purchase data JSON, of the purchases tests added. */
    private static final Map<String, String> PURCHASES = new LinkedHashMap<String, String>();
    /** SKU -> SKU details JSON, the price list Play answers from. */
    private static final Map<String, JSONObject> PRICES = new LinkedHashMap<String, JSONObject>();
    private static Intent lastBuyResult;

    /** Makes the SKU paid; returns its purchase data (the JSON Play signs). */
    public static synchronized String addPurchase(String sku, String type, String packageName) {
        // Play's purchase data also carries the developerPayload passed to getBuyIntent; this JSON
        // has none, and that argument is ignored.
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", "GPA." + (PURCHASES.size() + 1));
            data.put("packageName", packageName);
            data.put("productId", sku);
            data.put("itemType", type);
            data.put("purchaseTime", System.currentTimeMillis());
            data.put("purchaseState", 0);
            data.put("purchaseToken", "token-" + sku);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PURCHASES.put(sku, data.toString());
        return data.toString();
    }

    public static synchronized void reset() {
        PURCHASES.clear();
        lastBuyResult = null;
    }

    /** The result the Play purchase screen gives back for the last buy intent (then forgotten). */
    public static synchronized Intent takeBuyResult() {
        Intent result = lastBuyResult;
        lastBuyResult = null;
        return result;
    }

    private static synchronized String purchase(String sku) {
        return PURCHASES.get(sku);
    }

    /** Reads the price list: per product line, its Play SKU, price, title, description and type. */
    private static synchronized void loadPrices(File products) throws IOException, JSONException {
        PRICES.clear();
        for (String line : Files.readAllLines(products.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JSONObject product = new JSONObject(line);
            JSONObject store = product.getJSONObject("storeProducts").getJSONObject("googleplay");
            JSONObject detail = new JSONObject();
            detail.put("productId", store.getString("storeProductId"));
            detail.put("type", "subscription".equals(product.optString("type")) ? "subs" : "inapp");
            detail.put("price", store.getString("price"));
            detail.put("title", product.optString("title"));
            detail.put("description", product.optString("description"));
            PRICES.put(store.getString("storeProductId"), detail);
        }
    }

    private static synchronized JSONObject price(String sku) {
        return PRICES.get(sku);
    }

    /** Registers this service with Robolectric's package manager and bindService. */
    public static void register() throws Exception {
        reset();
        loadPrices(new File(System.getProperty("stubserver.data", "stubs/server/data"), "products.jsonl"));
        Context app = (Context) Class.forName("org.robolectric.RuntimeEnvironment")
                .getMethod("getApplication").invoke(null);
        Class<?> shadows = Class.forName("org.robolectric.Shadows");
        ComponentName component = new ComponentName(PACKAGE, FakePlayBillingService.class.getName());
        Object packageManager = shadows.getMethod("shadowOf", android.content.pm.PackageManager.class)
                .invoke(null, app.getPackageManager());
        packageManager.getClass().getMethod("addServiceIfNotPresent", ComponentName.class)
                .invoke(packageManager, component);
        packageManager.getClass().getMethod("addIntentFilterForService", ComponentName.class, IntentFilter.class)
                .invoke(packageManager, component, new IntentFilter(ACTION_BIND));
        Object application = shadows.getMethod("shadowOf", android.app.Application.class).invoke(null, app);
        application.getClass().getMethod("setComponentNameAndServiceForBindService", ComponentName.class, IBinder.class)
                .invoke(application, component, new PlayBilling(app));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBilling(this);
    }

    private static class PlayBilling extends IInAppBillingService.Stub {
        private final Context context;

        PlayBilling(Context context) {
            this.context = context;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            for (String sku : skus != null ? skus : new ArrayList<String>()) {
                JSONObject detail = price(sku);
                if (detail != null && type.equals(detail.optString("type"))) {
                    details.add(detail.toString());
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            // Play answers RESPONSE_CODE 7 (item already owned) from getBuyIntent for an in-app
            // SKU the user owns; this stub hands back a buy intent with 0 whether or not the SKU
            // is owned.
            Intent screenResult = new Intent();
            String data = purchase(sku);
            if (data == null) {
                screenResult.putExtra("RESPONSE_CODE", 1);
            } else {
                screenResult.putExtra("RESPONSE_CODE", 0);
                screenResult.putExtra("INAPP_PURCHASE_DATA", data);
                screenResult.putExtra("INAPP_DATA_SIGNATURE", SIGNATURE);
            }
            synchronized (FakePlayBillingService.class) {
                lastBuyResult = screenResult;
            }
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE);
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                    PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (FakePlayBillingService.class) {
                for (Map.Entry<String, String> p : PURCHASES.entrySet()) {
                    if (p.getValue().contains("\"itemType\":\"" + type + "\"")) {
                        items.add(p.getKey());
                        data.add(p.getValue());
                        signatures.add(SIGNATURE);
                    }
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (FakePlayBillingService.class) {
                for (Map.Entry<String, String> p : PURCHASES.entrySet()) {
                    if (p.getValue().contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                        PURCHASES.remove(p.getKey());
                        return 0;
                    }
                }
            }
            return 8;
        }
    }
}
