package com.ralsavia.paperlitsp.presentation.issue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.presentation.view.LoginView;
import com.ralsavia.reader.service.SocialBinder;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.social.GplusLoginCallback;
import com.ralsavia.reader.social.GplusSession;
import com.ralsavia.reader.social.LogoutCallback;
import com.ralsavia.reader.social.NoOpLogoutCallback;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the login via the Google Plus module and via the {@link LoginService}.
 */
public class GplusLoginPresenter implements BasePresenter {

    private LoginView loginView;
    private LoginService loginService;
    private GplusSession gplusSession;
    private Context context;
    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThreadExecutor;

    @Override
    public void onAttach(Context context) {

    }

    /**
     * One-shot connection: it unbinds as soon as it connects and keeps only the G+ session taken
     * from the service.
     */
    private ServiceConnection socialServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            context.unbindService(this);
            SocialBinder binder = (SocialBinder)service;
            SocialService socialService = binder.getService();
            // Attaching uses loginView's activity, so a view must already be attached when the
            // service connects.
            attachGplusSession(context, socialService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public GplusLoginPresenter(Context context, LoginService loginService, TaskRunner taskRunner, MainThreadExecutor mainThreadExecutor) {
        this.context = context;
        this.loginService = loginService;
        this.taskRunner = taskRunner;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    @Override
    public void onResume() {
    }

    /** The pause hook of the login screen: nothing is held from onAttach to onPause. */
    public void onPause() {
    }

    @Override
    public void onDetach() {
        if (gplusSession != null) {
            // Uses the view's activity, so this must run before loginView is cleared.
            gplusSession.onActivityStopped(loginView.getHostActivity());
        }
        loginService.removeSessionListener(sessionListener);
        loginView = null;
    }

    /**
     * Attaches a proper View that implements {@link LoginView}
     */
    public void attachView(LoginView loginView) {
        this.loginView = loginView;
    }

    /**
     * Initializes the login flow
     */
    public void startLogin() {
        // Registration runs on the task runner and may finish after the broadcast below is sent.
        registerListener(sessionListener);
        Logger.log("PP login: login check intent sent");
        LocalBroadcastManager.getInstance(loginView.getContext()).sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
    }

    /**
     * Triggers the login process with the {@link LoginService} on a separate thread and notifies
     * the session listener of the result.
     */
    public void loginWithCredentials(final String username, final String password, final String token) {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread. Results reach sessionListener, which posts them to
                // the main thread.
                loginService.login(username, password, token, sessionListener);
            }
        });
    }

    /**
     * Starts the login on the G+ session
     *
     * @param activity the context passed to the session
     */
    public void startGplusLogin(Context activity) {
        if (gplusSession == null) {
            // The session comes from the social service; once bound, attachGplusSession starts
            // the login.
            context.bindService(new Intent(context, SocialService.class), socialServiceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        gplusSession.signIn(activity, gplusLoginCallback);
    }

    /**
     * Gets the GooglePlus session from the social service and attaches it
     *
     * @param context       the context
     * @param socialService the social service
     */
    private void attachGplusSession(Context context, SocialService socialService) {
        // The session is looked up by the "gplus" key. It is attached with the view's activity, and
        // login is started with the given context.
        gplusSession = socialService.getSession("gplus");
        gplusSession.onActivityStarted(loginView.getHostActivity());
        startGplusLogin(context);
    }

    private GplusLoginCallback gplusLoginCallback = new GplusLoginCallback() {
        @Override
        public void onSuccess(JSONObject loginData) {
            Logger.log("g+ login success: " + loginData);
            String authToken = "";
            try {
                // A missing "authToken" is swallowed, and the initial value is passed to
                // setAuthToken unchanged.
                authToken = loginData.getString("authToken");
            } catch (JSONException e) {

            }

            loginService.setAuthToken(authToken);
            loginView.onLoginSuccess("g+ login success");
        }

        @Override
        public void onFailure(JSONObject error) {
            loginView.showLoginError("Error during g+ login");
        }
    };

    private LoginService.SessionListener sessionListener = new LoginService.SessionListener() {
        @Override
        public void onSessionStarted() {
            // The listener may be called from the task runner thread, so view updates are posted
            // to the main thread.
            mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The screen may have gone (Back or a rotation) before the answer came.
                    if (loginView != null) {
                        loginView.onLoginSuccess("Custom session started");
                    }
                }
            });
        }

        @Override
        public void onSessionError(final BillingError error) {
            mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (loginView != null) {
                        loginView.showLoginError(error.getMessage());
                    }
                }
            });
        }
    };

    /**
     * Detaches the G+ session, then logs out from the {@link LoginService} on a separate thread
     * and notifies the specified callback when the process completes.
     * @param logoutCallback the callback to notify
     */
    public void logout(final LogoutCallback logoutCallback) {
        // The G+ session is logged out and cleared first. The remote logout then runs
        // asynchronously.
        detachGplus();
        logoutRemote(logoutCallback);
    }

    /**
     * Logs out from the {@link LoginService} on a separate thread, then notifies the callback.
     */
    private void logoutRemote(final LogoutCallback callback) {
        taskRunner.execute(new Runnable() {
                                   @Override
                                   public void run() {
                                       loginService.logout();
                                       // The callback runs on the task runner thread after the
                                       // remote logout returns, not on the main thread.
                                       callback.onLogoutComplete();
                                   }
                               });
    }

    /**
     * Logs out of the existing G+ session and clears its reference
     */
    private void detachGplus() {
        if (gplusSession!=null) {
            // The G+ logout result is ignored through a no-op callback.
            gplusSession.signOut(context, new NoOpLogoutCallback());
        }
        gplusSession = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (gplusSession != null) {
            // Forwarded only while a session is attached; the first argument is always passed as
            // null.
            gplusSession.onActivityResult(null, requestCode, resultCode, data);
        }
    }

    /**
     * Registers a session listener on the {@link LoginService} on a separate thread.
     */
    private void registerListener(final LoginService.SessionListener listener) {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                loginService.addSessionListener(listener);
            }
        });
    }
}
