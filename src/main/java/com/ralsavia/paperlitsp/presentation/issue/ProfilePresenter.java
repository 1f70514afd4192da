/*
 * Shows the account's subscriptions in two passes. The first uses the AccountManager's current
 * account, at once on the calling thread. The second uses the account loaded on the TaskRunner and
 * posted back through the MainThreadExecutor. An IOException while loading shows the error state
 * with its message and leaves the first pass's rows in place. Each posted step checks the view for
 * null, so results after detachView are dropped.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.AccountManager;
import com.ralsavia.paperlitsp.presentation.view.ProfileView;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the signed-in account from the server and shows its subscriptions.
 */
public class ProfilePresenter {
    private final AccountManager accountManager;
    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThreadExecutor;
    private ProfileView view;

    public ProfilePresenter(AccountManager accountManager, TaskRunner taskRunner, MainThreadExecutor mainThreadExecutor) {
        this.accountManager = accountManager;
        this.taskRunner = taskRunner;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public void attachView(ProfileView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Shows the stored subscriptions at once, then the server's when they arrive.
     */
    public void loadProfile() {
        // With no current account, the list stays as it was until the server answers.
        Account stored = accountManager.getCurrentAccount();
        if (stored != null) {
            showSubscriptions(stored);
        }
        // loadProfile needs an attached view, since it uses the view here without a check.
        view.showProgress();
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread; only an IOException is caught and shown.
                    final Account account = accountManager.loadAccount();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.hideProgress();
                                // Clears an error left by an earlier failed load.
                                view.hideError();
                                showSubscriptions(account);
                            }
                        }
                    });
                } catch (final IOException e) {
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.hideProgress();
                                view.showError();
                                view.showErrorMessage(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    private void showSubscriptions(Account account) {
        List<JSONObject> subscriptions = account.getSubscriptions();
        // Cleared first so the second pass replaces rather than appends: 2 stored rows followed by
        // 3 from the server show 3, not 5.
        view.clearSubscriptions();
        for (JSONObject subscription : subscriptions) {
            // optString yields an empty string when a title or expiration is missing.
            view.addSubscriptionView(subscription.optString("title"), subscription.optString("expiration"));
        }
        // The section shows only when there is at least one subscription.
        if (subscriptions.isEmpty()) {
            view.hideSubscriptions();
        } else {
            view.showSubscriptions();
        }
    }
}
