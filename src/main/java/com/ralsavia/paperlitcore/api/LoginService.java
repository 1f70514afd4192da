package com.ralsavia.paperlitcore.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.Project;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.model.apps.AppListResponse;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The client of the Ralsavia server: the projects the app can show, starting with the default
 * project that ships in the app's assets ("project.json").
 */
public class LoginService {
    private static final String AUTH_TOKEN_KEY = "LoginService.authToken";

    /** Told whether the user has a session on the server. */
    public interface SessionListener {
        void onSessionStarted();

        void onSessionError(BillingError error);
    }

    private final Context context;
    private String projectId;
    private final Set<SessionListener> sessionListeners = new CopyOnWriteArraySet<SessionListener>();

    public LoginService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public Project getDefaultProject() {
        try {
            return new Project().fromJson(HttpRequest.read(context.getAssets().open("project.json")));
        } catch (IOException e) {
            Logger.logError("LoginService - the default project can't be read", e);
            return null;
        }
    }

    /** The server's base URL, as the default project gives it. */
    public String getApiUrl() {
        Project defaultProject = getDefaultProject();
        return defaultProject != null ? defaultProject.getString("apiUrl") : null;
    }

    /**
     * Null when the server has no such project or can't be reached.
     */
    public Project getProject(String projectId) {
        try {
            Project project = new Project().fromJson(HttpRequest.get(getApiUrl() + "/projects/" + projectId));
            return project.hasData() ? project : null;
        } catch (IOException e) {
            Logger.logError("LoginService - project " + projectId + " can't be loaded", e);
            return null;
        }
    }

    /** The app may show a bundle's projects only under its own identifier. */
    public boolean isBundleIdValid(String appIdentifier, String bundleId) {
        return !TextUtils.isEmpty(appIdentifier) && appIdentifier.equals(bundleId);
    }

    /** One page (zero-based) of the user's purchased transactions. */
    public PurchasedTransactionList getPurchases(Activity activity, int pageIndex) throws ApiException, IOException {
        return transactions(HttpRequest.get(getApiUrl() + "/purchases?page=" + pageIndex));
    }

    /**
     * The server checks Play purchases ([{"data", "signature"}]) and answers with the user's
     * transactions; a null product id marks a restore.
     */
    public PurchasedTransactionList validatePurchases(JSONArray purchases, String productId, String productType)
            throws ApiException, IOException {
        return transactions(HttpRequest.post(getApiUrl() + "/purchases/validate",
                body("receipts", purchases, "productId", productId, "type", productType)));
    }

    public PurchasedTransactionList restoreSubscriptions(String productType) throws ApiException, IOException {
        return transactions(HttpRequest.post(getApiUrl() + "/purchases/restore", body("type", productType)));
    }

    /**
     * Reads the issue with one credit of the pack bought in the transaction: the server records
     * the issue among the transaction's consumptions and answers the user's transactions.
     */
    public PurchasedTransactionList consumeIssue(String transactionId, String issueId)
            throws ApiException, IOException {
        return transactions(HttpRequest.post(getApiUrl() + "/purchases/consume",
                body("transactionId", transactionId, "issueId", issueId)));
    }

    public PurchasedTransactionList redeemCoupon(String code) throws ApiException, IOException {
        return transactions(HttpRequest.post(getApiUrl() + "/coupons/redeem", body("code", code)));
    }

    /** The products (single issues, subscriptions, ...) offered for a publication; all for null. */
    public List<Product> getProducts(String publicationId) throws ApiException, IOException {
        try {
            JSONObject answer = answer(HttpRequest.get(getApiUrl() + "/products" + (publicationId == null ? ""
                    : "?publicationId=" + URLEncoder.encode(publicationId, "UTF-8"))));
            JSONArray array = answer.optJSONArray("products");
            List<Product> products = new ArrayList<Product>();
            for (int i = 0; array != null && i < array.length(); i++) {
                products.add(new Product().fromJson(array.getJSONObject(i).toString()));
            }
            return products;
        } catch (JSONException e) {
            throw new ApiException("unreadable products: " + e.getMessage());
        }
    }

    /**
     * Registers the listener and tells it at once whether a session exists (an error without a
     * message when there is none).
     */
    public void addSessionListener(SessionListener listener) {
        sessionListeners.add(listener);
        if (getAuthToken() != null) {
            listener.onSessionStarted();
        } else {
            listener.onSessionError(error(null));
        }
    }

    /** Drops a listener added above: its screen has gone. */
    public void removeSessionListener(SessionListener listener) {
        sessionListeners.remove(listener);
    }

    /** Signs in on the server; the listener and the registered ones hear the result. */
    public void login(String email, String password, String appId, SessionListener listener) {
        Set<SessionListener> listeners = new LinkedHashSet<SessionListener>(sessionListeners);
        listeners.add(listener);
        try {
            JSONObject answer = answer(HttpRequest.post(getApiUrl() + "/login",
                    body("email", email, "password", password, "appId", appId)));
            setAuthToken(answer.getString("token"));
            for (SessionListener each : listeners) {
                each.onSessionStarted();
            }
        } catch (ApiException e) {
            for (SessionListener each : listeners) {
                each.onSessionError(error(e.getMessage()));
            }
        } catch (IOException | JSONException e) {
            Logger.logError("LoginService - login failed", e);
            for (SessionListener each : listeners) {
                each.onSessionError(error(context.getString(R.string.sp_err_login_failed)));
            }
        }
    }

    /** Keeps the session token given by the server or by a social sign-in. */
    public void setAuthToken(String authToken) {
        preferences().edit().putString(AUTH_TOKEN_KEY, authToken).apply();
    }

    public String getAuthToken() {
        return preferences().getString(AUTH_TOKEN_KEY, null);
    }

    public void logout() {
        preferences().edit().remove(AUTH_TOKEN_KEY).apply();
    }

    /** One page of the previewer's applications the signed-in user may open, filtered by the query. */
    public AppListResponse getApplications(int offset, int limit, String query) throws ApiException, IOException {
        String url = getApiUrl() + "/apps?offset=" + offset + "&limit=" + limit
                + "&token=" + URLEncoder.encode(String.valueOf(getAuthToken()), "UTF-8");
        if (!TextUtils.isEmpty(query)) {
            url += "&query=" + URLEncoder.encode(query, "UTF-8");
        }
        try {
            return new AppListResponse().fromJson(answer(HttpRequest.get(url)).toString());
        } catch (JSONException e) {
            throw new ApiException("unreadable app list: " + e.getMessage());
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("Ralsavia", 0);
    }

    private static BillingError error(final String message) {
        return new BillingError() {
            @Override
            public String getMessage() {
                return message;
            }
        };
    }

    private static String body(Object... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return body.toString();
    }

    /** The server's answer; one with an "error" is a refusal. */
    private static JSONObject answer(String json) throws ApiException, JSONException {
        JSONObject answer = new JSONObject(json);
        if (answer.has("error")) {
            throw new ApiException(answer.getString("error"));
        }
        return answer;
    }

    private static PurchasedTransactionList transactions(String json) throws ApiException {
        try {
            return PurchasedTransactionList.fromJson(answer(json).toString());
        } catch (JSONException e) {
            throw new ApiException("unreadable transactions: " + e.getMessage());
        }
    }
}
