package com.ralsavia.paperlitcore.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.paperlitcore.api.HttpRequest;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The SSO account of this device: signs in with a provider on the account server, keeps the
 * account (and its session token) across starts, refreshes it and signs out. The server calls
 * block, so they run off the main thread; listeners are told on the main thread.
 */
public class AccountManager {
    private static final String PREFERENCES = "SsoAccount";
    private static final String KEY_ACCOUNT = "account";

    private final SharedPreferences preferences;
    private final LoginService loginService;
    private final MainThreadExecutor mainThreadExecutor;
    private final List<LoginListener> listeners = new CopyOnWriteArrayList<LoginListener>();

    public AccountManager(Context context, LoginService loginService, MainThreadExecutor mainThreadExecutor) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.loginService = loginService;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    /**
     * The signed-in account, or null.
     */
    public Account getCurrentAccount() {
        String json = preferences.getString(KEY_ACCOUNT, null);
        return json != null ? new Account().fromJson(json) : null;
    }

    public boolean isLoggedIn() {
        return getCurrentAccount() != null;
    }

    /** Whether an account is signed in, for those without the app's AccountManager. */
    public static boolean isLoggedIn(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).contains(KEY_ACCOUNT);
    }

    /**
     * Signs in with the provider's form data; wrong data or no server is an IOException.
     */
    public Account login(String providerId, JSONObject credentials) throws IOException {
        String answer = HttpRequest.post(loginService.getApiUrl() + "/sso/login?provider="
                + URLEncoder.encode(providerId, "UTF-8"), credentials.toString());
        return store(new Account().fromJson(answer));
    }

    /**
     * Reloads the signed-in account (profile and subscriptions) from the server.
     */
    public Account loadAccount() throws IOException {
        Account account = getCurrentAccount();
        if (account == null) {
            throw new IOException("not signed in");
        }
        String answer = HttpRequest.get(loginService.getApiUrl() + "/sso/account?token="
                + URLEncoder.encode(account.getToken(), "UTF-8"));
        return store(new Account().fromJson(answer));
    }

    /**
     * Ends the session on the server, then forgets the account.
     */
    public void logout() throws IOException {
        Account account = getCurrentAccount();
        if (account != null) {
            HttpRequest.post(loginService.getApiUrl() + "/sso/logout?token="
                    + URLEncoder.encode(account.getToken(), "UTF-8"), "{}");
        }
        preferences.edit().remove(KEY_ACCOUNT).commit();
        notifyListeners();
    }

    public void addLoginListener(LoginListener listener) {
        listeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    private Account store(Account account) throws IOException {
        if (!account.hasData() || account.getToken() == null) {
            throw new IOException("no account in the server's answer");
        }
        preferences.edit().putString(KEY_ACCOUNT, account.toString()).commit();
        notifyListeners();
        return account;
    }

    private void notifyListeners() {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (LoginListener listener : listeners) {
                    listener.onLoginStateChanged();
                }
            }
        });
    }
}
