/*
 * Shows an email and password login form and passes the credentials, or a Google+ request, to a
 * GplusLoginPresenter supplied by the host activity through LoginHost. The presenter reports back
 * through the LoginView methods here, while activity results reach it as local broadcasts that
 * handleSignInResult forwards. Login start, failure and success are announced with the fragment's
 * own local broadcasts. Lifecycle callbacks drive the presenter in order: attachView once the
 * activity exists, startLogin on start, onAttach and onPause on resume and pause, and onDetach
 * when the view goes. The last typed email is stored in the activity's preferences and restored
 * into the form.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.navigation.AppIdProvider;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.issue.GplusLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.LoginView;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.log.Logger;

public class SPLoginFragment extends BaseFragment implements LoginView {

    @InjectView(R.id.login_layout_edittext_email)
    EditText emailEditText;

    @InjectView(R.id.login_layout_edittext_psw)
    EditText pswEditText;

    @InjectView(R.id.ralsavia_sign_in_button)
    Button ppSignInButton;

    /**
     * Set in onAttach, before any callback that reaches the presenter through it.
     */
    private LoginHost host;

    public interface LoginHost {
        GplusLoginPresenter getLoginPresenter();
    }

    /**
     * Registered only between onStart and onStop, so sign-in results broadcast while the fragment
     * is stopped are not delivered here.
     */
    private BroadcastReceiver signInResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleSignInResult(intent);
        }
    };

    private TextWatcher fieldsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Recomputed on each edit of either field. For example, email "a@b" with an empty
            // password disables the button, and typing one password character enables it.
            String email = emailEditText.getText().toString();
            String password = pswEditText.getText().toString();
            boolean accountDataFilled = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password);
            ppSignInButton.setEnabled(accountDataFilled);
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is consumed; any other action returns false so the default
            // handling applies.
            boolean handled = actionId == EditorInfo.IME_ACTION_DONE;
            if (handled) {
                onRalsaviaLoginButtonPressed();
            }
            return handled;
        }
    };

    public static SPLoginFragment newInstance() {
        SPLoginFragment fragment = new SPLoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sp_login, container, false);
        ButterKnife.inject(this, view);

        emailEditText.addTextChangedListener(fieldsTextWatcher);
        // The watcher is added before the saved email is restored, so setText also runs the enable
        // check, which leaves the button disabled because the password is still empty.
        emailEditText.setText(loadEmailPreference());
        pswEditText.addTextChangedListener(fieldsTextWatcher);
        pswEditText.setOnEditorActionListener(editorActionListener);

        // INVISIBLE keeps the social login area's space in the layout while not showing it.
        view.findViewById(R.id.social_login).setVisibility(View.INVISIBLE);

        // The whole form starts hidden; showLoginError makes it visible again.
        view.setVisibility(View.GONE);
        pswEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                boolean isDone = actionId == EditorInfo.IME_ACTION_DONE;
                // Soft keyboards may report an action without a key event
                if (isDone || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An Enter key comes down and up: one login, on the down.
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        onRalsaviaLoginButtonPressed();
                    }
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come before attachView, and host is already set because onAttach runs
        // before onActivityCreated.
        registerPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered before startLogin so that a sign-in result broadcast once
        // login begins can reach handleSignInResult.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(signInResultReceiver,
                new IntentFilter("SPSignInActivity.activityResult"));
        host.getLoginPresenter().startLogin();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement LoginHost fails here with a
            // ClassCastException rather than at the first presenter call.
            host = (LoginHost) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement LoginPresenter.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        host.getLoginPresenter().onAttach(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        host.getLoginPresenter().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(signInResultReceiver);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in registerPresenter; ButterKnife.reset then nulls the three view
        // fields.
        host.getLoginPresenter().onDetach();
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void registerPresenter() {
        DependencyInjector.inject(this);
        host.getLoginPresenter().attachView(this);
    }

    private void handleSignInResult(Intent data) {
        // Missing extras default to 0 for both codes before they reach the presenter.
        int requestCode = data.getIntExtra("SPSignInActivity.requestCode", 0);
        int resultCode = data.getIntExtra("SPSignInActivity.resultCode", 0);
        host.getLoginPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadProgress(int progress, int total) {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void showLoginError(String error) {
        View view = getView();

        // getView is null once the view is destroyed, so the visibility change is skipped then.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // Clearing the password also fires the text watcher, which disables the sign-in button
        // until a password is typed again.
        pswEditText.setText("");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.loginFail"));

        // A null error still clears the password and broadcasts the failure, but shows no message.
        if (error != null) {
            showMessage(error);
        }
    }

    @Override
    public void onLoginSuccess(String message) {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.loginSuccess"));
        ColorUtils.hideKeyboard(getContext(), (ViewGroup) getView());
    }


    @Override
    public Context getContext() {
        // Returns the attached activity's application context, which is used for the network
        // check, the app id lookup and string resources.
        return getActivity().getApplicationContext();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @OnClick(R.id.plus_sign_in_button)
    public void onGooglePlusLoginButtonPressed() {
        Logger.log("G+ login: login started intent sent");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
        host.getLoginPresenter().startGplusLogin(getActivity());
    }

    @OnClick(R.id.ralsavia_sign_in_button)
    public void onRalsaviaLoginButtonPressed() {
        // Without a connection only a message is shown. With one, an empty password, email or app
        // id goes to showLoginError, which also clears the password and broadcasts a failure.
        if (ColorUtils.isNetworkAvailable(getContext())) {
            String appId = AppIdProvider.getAppId(getContext().getApplicationContext());
            String psw = pswEditText.getText().toString();
            String email = emailEditText.getText().toString();

            if (TextUtils.isEmpty(psw)
                    || TextUtils.isEmpty(email)
                    || TextUtils.isEmpty(appId)) {
                showLoginError(getContext().getString(R.string.sp_err_fill_account_data));
            } else {
                Logger.log("Ralsavia login: login started intent sent");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
                // The loginStarted broadcast goes out before the presenter call, so listeners hear
                // of the attempt first.
                host.getLoginPresenter().loginWithCredentials(email, psw, appId);
            }
        } else {
            showMessage(getContext().getString(R.string.sp_err_login_no_conn));
        }

        // Runs after every press, whether or not login was attempted, so a typed email is kept
        // even when the network is down or the password is empty.
        saveEmailPreference();
    }

    private void saveEmailPreference() {
        String emailText = emailEditText.getText().toString();
        // An empty field leaves the previously saved email in place instead of erasing it.
        if (!TextUtils.isEmpty(emailText)) {
            getActivity().getPreferences(Activity.MODE_PRIVATE)
                    .edit()
                    .putString("SPLoginFragment.preferences_email", emailText)
                    .apply();
        }
    }

    private String loadEmailPreference() {
        // Reads the same key that saveEmailPreference writes, from the host activity's private
        // preferences, so the saved email belongs to that activity.
        return getActivity().getPreferences(Activity.MODE_PRIVATE).getString("SPLoginFragment.preferences_email", "");
    }
}
