/*
 * Runs AccountManager login and logout on the task runner and reports failures as toasts posted to
 * the main thread. Google sign-in first gets the "gplus" session from SocialService through a
 * one-time bind. That session is kept in gplusSession for later sign-ins and for sign-out. On
 * success, Google's returned JSON is fed to login under the Google provider id. Successful logins
 * and logouts are not reported to any screen from here.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.domain.AccountManager;
import com.ralsavia.reader.service.SocialBinder;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.social.GplusLoginCallback;
import com.ralsavia.reader.social.GplusSession;
import com.ralsavia.reader.social.NoOpLogoutCallback;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Signs in and out with the project's SSO providers through the {@link AccountManager}; the
 * Google provider signs in with the Google session of the {@link SocialService} first. The SSO
 * screen follows the account through its login listener.
 */
public class SsoPresenter {
    /**
     * Provider id under which Google's login data is passed to the account manager.
     */
    static final String GOOGLE_PROVIDER = "oauth2/google";

    private final Activity activity;
    private final AccountManager accountManager;
    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThreadExecutor;
    /**
     * Null until the first Google login gets the session; logout signs out of Google only once
     * this is set.
     */
    private GplusSession gplusSession;

    public SsoPresenter(Activity activity, AccountManager accountManager, TaskRunner taskRunner, MainThreadExecutor mainThreadExecutor) {
        this.activity = activity;
        this.accountManager = accountManager;
        this.taskRunner = taskRunner;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    /**
     * Signs in with the provider's form data (field tag to value).
     */
    public void login(final String providerId, final JSONObject data) {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking call, which is why it runs on the task runner; only an IOException
                    // is caught and turned into a toast.
                    accountManager.login(providerId, data);
                } catch (IOException e) {
                    showToast(R.string.sso_login_failed);
                }
            }
        });
    }

    public void logout() {
        if (gplusSession != null) {
            // Google sign-out is started before the account logout and is not waited for; its
            // outcome is ignored.
            gplusSession.signOut(activity, new NoOpLogoutCallback());
        }
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    accountManager.logout();
                } catch (IOException e) {
                    showToast(R.string.sso_logout_failed);
                }
            }
        });
    }

    public void showInputError(View view, String message) {
        // Makes the toast on the calling thread, unlike showToast, which posts to the main thread.
        Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Signs in with Google through the social service's "gplus" session; its token then signs in
     * with the Google provider.
     */
    public void startGoogleLogin() {
        // Later Google logins reuse the kept session without binding the service again.
        if (gplusSession != null) {
            gplusSession.signIn(activity, googleLoginCallback);
            return;
        }
        activity.bindService(new Intent(activity, SocialService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binding is released as soon as the session has been taken; the session
                // object itself is kept in the field.
                activity.unbindService(this);
                gplusSession = ((SocialBinder) service).getService().getSession("gplus");
                // The session is told about the activity before signIn is called on it.
                gplusSession.onActivityStarted(activity);
                gplusSession.signIn(activity, googleLoginCallback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Success hands Google's data straight to login, which then runs on the task runner; failure
     * only shows a toast.
     */
    private final GplusLoginCallback googleLoginCallback = new GplusLoginCallback() {
        @Override
        public void onSuccess(JSONObject loginData) {
            login(GOOGLE_PROVIDER, loginData);
        }

        @Override
        public void onFailure(JSONObject error) {
            showToast(R.string.sso_google_login_failed);
        }
    };

    /**
     * Posted to the main thread because failures are reported from task runner threads; the toast
     * uses the application context.
     */
    private void showToast(final int message) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
