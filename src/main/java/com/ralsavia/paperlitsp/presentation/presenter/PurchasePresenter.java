/*
 * Shows or hides the SSO offer on the purchase view according to AppConfig. It refreshes that
 * offer whenever the account's login state changes between resume and pause. Login notifications
 * are posted to the main thread and dropped after destroy.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.AccountManager;
import com.ralsavia.paperlitcore.domain.LoginListener;
import com.ralsavia.paperlitsp.presentation.view.PurchaseView;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;

/**
 * The paywall's purchase side: the SSO offer, shown where the project has SSO and following the
 * user's login while the screen is resumed.
 */
public class PurchasePresenter implements LoginListener {

    private final AppConfig appConfig;
    private final AccountManager accountManager;
    private final MainThreadExecutor mainThreadExecutor;
    private PurchaseView view;

    public PurchasePresenter(AppConfig appConfig, AccountManager accountManager, MainThreadExecutor mainThreadExecutor) {
        this.appConfig = appConfig;
        this.accountManager = accountManager;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public void setView(PurchaseView view) {
        this.view = view;
    }

    public void load() {
        // Needs a view; onLoginStateChanged calls this only after checking for one.
        view.setSsoVisible(appConfig.isSsoEnabled());
    }

    public void resume(Context context) {
        // Paired with pause, so the listener is registered only while the screen is resumed;
        // resume itself does not reload.
        accountManager.addLoginListener(this);
    }

    public void pause() {
        accountManager.removeLoginListener(this);
    }

    public void destroy() {
        view = null;
    }

    @Override
    public void onLoginStateChanged() {
        // The view is touched only on the main thread, and only if destroy has not cleared it
        // meanwhile.
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    load();
                }
            }
        });
    }
}
