/*
 * Hosts the previewer's sign-in flow through local broadcasts. onCreate registers one receiver for
 * six actions and shows the login form on a fresh start. Each broadcast then toggles the progress
 * view, swaps the login form for the app list, opens a picked application or logs out. Results of
 * activities started from here are rebroadcast so the login form can read them. Opening an
 * application writes its identifiers to the Ralsavia preferences and restarts at the splash
 * screen, which reads them; the receiver lives from onCreate to onDestroy.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.issue.GplusLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.ralsavia.reader.social.LogoutCallback;

/**
 * The previewer's sign-in and app list: the login form, then, once signed in, the list of the
 * applications to preview. Picking one saves its project and reloads the configuration.
 */
public class SPSignInActivity extends RalsaviaActivity implements SPLoginFragment.LoginHost {
    /** Preference ("Ralsavia") holding the project picked in the app list. */
    public static final String SAVED_PROJECT_ID_KEY = "SPSignInActivity.savedProjectId";

    /**
     * Reached by the login form through getLoginPresenter and used here for logout.
     */
    GplusLoginPresenter signInManager;

    private View progressView;

    private final BroadcastReceiver signInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Progress shows from login start until either a failure or the app list has loaded. A
            // successful login alone leaves it visible while the list comes in.
            if ("SPSignInActivity.loginStarted".equals(action)) {
                progressView.setVisibility(View.VISIBLE);
            } else if ("SPSignInActivity.loginFail".equals(action) || "SPSignInActivity.appListLoaded".equals(action)) {
                progressView.setVisibility(View.GONE);
            } else if ("SPSignInActivity.loginSuccess".equals(action)) {
                // Replaces the login form with the app list; the later appListLoaded broadcast is
                // what hides the progress.
                showFragment(SPAppListFragment.newInstance());
            } else if ("SPSignInActivity.applicationSelected".equals(action)) {
                openApplication(intent);
            } else if ("SPSignInActivity.logout".equals(action)) {
                logout();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        DependencyInjector.inject(this);
        // Looked up before the receiver is registered so the receiver cannot see it null.
        progressView = findViewById(R.id.sign_in_progress);

        IntentFilter filter = new IntentFilter();
        filter.addAction("SPSignInActivity.loginStarted");
        filter.addAction("SPSignInActivity.loginFail");
        filter.addAction("SPSignInActivity.loginSuccess");
        filter.addAction("SPSignInActivity.appListLoaded");
        filter.addAction("SPSignInActivity.applicationSelected");
        filter.addAction("SPSignInActivity.logout");
        // Registered for the activity's whole life rather than only while resumed. Broadcasts are
        // therefore still handled while another activity, such as the Google sign-in screens,
        // covers this one.
        LocalBroadcastManager.getInstance(this).registerReceiver(signInReceiver, filter);

        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the fragment that was shown, such as the
            // app list, so the login form is added only on a fresh start.
            showFragment(SPLoginFragment.newInstance());
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signInReceiver);
        super.onDestroy();
    }

    @Override
    public GplusLoginPresenter getLoginPresenter() {
        return signInManager;
    }

    /**
     * Hands the result (of the Google sign-in screens) on to the login form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Extras from data are copied first, so the two code extras win over any key with the same
        // name. With no data or no extras, only the codes are sent.
        Intent result = new Intent("SPSignInActivity.activityResult");
        if (data != null && data.getExtras() != null) {
            result.putExtras(data.getExtras());
        }
        result.putExtra("SPSignInActivity.requestCode", requestCode);
        result.putExtra("SPSignInActivity.resultCode", resultCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.sign_in_content, fragment).commit();
    }

    /**
     * Saves the picked application's project, bundle and remote configuration, then restarts
     * from the splash, which loads that configuration and goes on from it.
     */
    private void openApplication(Intent selection) {
        String projectId = selection.getStringExtra("projectId");
        // Both keys get the same project id. commit writes synchronously, so the splash started
        // next reads the new values. A missing extra is stored as null, which SharedPreferences
        // treats as removing that key.
        getSharedPreferences("Ralsavia", MODE_PRIVATE).edit()
                .putString("projectId", projectId)
                .putString(SAVED_PROJECT_ID_KEY, projectId)
                .putString("bundleId", selection.getStringExtra("bundleId"))
                .putString("FirebaseService.firebaseUrl", selection.getStringExtra("FirebaseService.firebaseUrl"))
                .commit();
        // CLEAR_TOP removes any activities above an existing splash in the task, and finishing
        // this one keeps back from returning to the sign-in.
        startActivity(new Intent(this, SPSplashScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    private void logout() {
        signInManager.logout(new LogoutCallback() {
            @Override
            public void onLogoutComplete() {
                // The logout callback may arrive off the main thread, so the fragment swap is
                // posted to the UI thread and skipped if the activity is already finishing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showFragment(SPLoginFragment.newInstance());
                        }
                    }
                });
            }
        });
    }
}
