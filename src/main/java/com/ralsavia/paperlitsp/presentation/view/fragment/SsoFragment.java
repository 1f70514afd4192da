package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.domain.AccountManager;
import com.ralsavia.paperlitcore.domain.LoginListener;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.issue.SsoNavigator;
import com.ralsavia.paperlitsp.presentation.issue.SsoPresenter;

/**
 * The SSO screen. Made by {@link #newInstance()} it is the container, shown as a dialog or as a
 * first-level screen: it holds the login forms ({@link SSOLoginFragment}) or, once an account is
 * signed in, the profile ({@link SSOProfileFragment}), and follows the account's changes. Those
 * two extend it to share the container's presenter and navigator.
 */
public class SsoFragment extends DialogFragment implements SsoNavigator, LoginListener {
    private static final String ARG_CONTAINER = "SsoFragment.container";

    protected SsoPresenter ssoPresenter;
    protected SsoNavigator ssoNavigator;

    AccountManager accounts;

    public static SsoFragment newInstance() {
        final SsoFragment fragment = new SsoFragment();
        final Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_CONTAINER, true);
        fragment.setArguments(arguments);
        return fragment;
    }

    protected void setPresenters(SsoPresenter ssoPresenter, SsoNavigator ssoNavigator) {
        this.ssoPresenter = ssoPresenter;
        this.ssoNavigator = ssoNavigator;
    }

    private boolean isContainer() {
        return getArguments() != null && getArguments().getBoolean(ARG_CONTAINER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isContainer()) {
            DependencyInjector.inject(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sso, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isContainer()) {
            accounts.addLoginListener(this);
        }
        updateProfileView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isContainer()) {
            accounts.removeLoginListener(this);
        }
    }

    @Override
    public void onLoginStateChanged() {
        if (isResumed()) {
            updateProfileView();
        }
    }

    /**
     * The container shows the screen of the login state; the screens refresh their own views.
     */
    protected void updateProfileView() {
        if (isContainer()) {
            if (accounts.isLoggedIn()) {
                showProfile();
            } else {
                showLogin();
            }
        }
    }

    @Override
    public void showLogin() {
        final Fragment current = getChildFragmentManager().findFragmentById(R.id.sso_fragment_container);
        if (current instanceof SSOLoginFragment) {
            // A screen restored by the system has no presenters yet.
            ((SsoFragment) current).setPresenters(ssoPresenter, this);
        } else {
            showScreen(SSOLoginFragment.newInstance(ssoPresenter, this));
        }
    }

    @Override
    public void showProfile() {
        final Fragment current = getChildFragmentManager().findFragmentById(R.id.sso_fragment_container);
        if (current instanceof SSOProfileFragment) {
            ((SsoFragment) current).setPresenters(ssoPresenter, this);
            ((SsoFragment) current).updateProfileView();
        } else {
            showScreen(SSOProfileFragment.newInstance(ssoPresenter, this));
        }
    }

    private void showScreen(Fragment screen) {
        getChildFragmentManager().beginTransaction().replace(R.id.sso_fragment_container, screen).commit();
    }
}
