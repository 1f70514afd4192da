/*
 * Builds the SSO login screen from the app configuration: for each configured provider id it
 * either reveals the Google sign-in section or inflates a form whose labelled inputs come from the
 * provider's field list. Sign-in on a form gathers the inputs into a JSON object keyed by each
 * field's tag and passes it to ssoPresenter.login with the provider id, while the forgot-password
 * and register links send their URLs out as a local broadcast. The Google section depends on the
 * GET_ACCOUNTS runtime permission, so it may appear only later, from onRequestPermissionsResult.
 * Views are bound in onCreateView, and providers are populated in onActivityCreated once those
 * bindings exist.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.SignInButton;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ProviderConfig;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.issue.SsoNavigator;
import com.ralsavia.paperlitsp.presentation.issue.SsoPresenter;
import com.ralsavia.reader.util.ReaderUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOLoginFragment extends SsoFragment {

    /**
     * Request code that ties the permission request in addProviderView to the check in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_GET_ACCOUNTS = 2012;

    @InjectView(R.id.sso_login_layout_content_root)
    LinearLayout layoutContent;
    @InjectView(R.id.social_login)
    LinearLayout socialLogin;
    @InjectView(R.id.plus_sign_in_button)
    SignInButton googleButton;

    /**
     * Not assigned in this class; populateProviders reads the provider list from it, and each
     * provider's settings.
     */
    AppConfig configuration;

    /**
     * A retained instance means the same fragment object, with its presenters, survives activity
     * recreation on configuration changes.
     */
    public static SSOLoginFragment newInstance(final SsoPresenter ssoPresenter, final SsoNavigator ssoNavigator) {

        final SSOLoginFragment fragment = new SSOLoginFragment();
        fragment.setPresenters(ssoPresenter, ssoNavigator);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DependencyInjector.inject(this);
        final View root = inflater.inflate(R.layout.fragment_sso_login, container, false);
        // Fills the @InjectView fields and binds the @OnClick handler through the generated
        // injector; populateProviders needs layoutContent and socialLogin set.
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views already exist.
        populateProviders();
    }

    private void populateProviders() {
        // Clearing first keeps a repeated call from stacking a second copy of every provider form.
        clearContent();
        final List<String> providerIds = configuration.getSsoProviders();
        // Tracks the most recently inflated form. The Google entry returns it unchanged, so for
        // ids ["custom", "oauth2/google"] it still ends as the custom form.
        ViewGroup lastViewGroup = null;
        for (int i = 0; i < providerIds.size(); i++) {
            String providerId = providerIds.get(i);
            lastViewGroup = addProviderView(providerId, lastViewGroup);
        }
        // When the social section is not visible at this point, the last form's divider is hidden
        // so nothing trails it. This check runs only once, so a section revealed later by the
        // permission callback leaves that divider hidden.
        if (lastViewGroup != null && socialLogin.getVisibility() != View.VISIBLE) {
            lastViewGroup.findViewById(R.id.login_divider).setVisibility(View.INVISIBLE);
        }
    }

    private ViewGroup addProviderView(String providerId, ViewGroup lastViewGroup) {
        // The comparison ignores case, so "OAuth2/Google" also takes the Google path.
        if (providerId.equalsIgnoreCase("oauth2/google")) {
            // Google sign-in needs the GET_ACCOUNTS permission
            if (ReaderUtils.needsRuntimePermissions() && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous: the answer arrives in onRequestPermissionsResult,
                // which shows the section only if the permission is granted.
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, PERMISSIONS_REQUEST_GET_ACCOUNTS);
            } else {
                showGoogleLogin();
            }
        } else {
            final ProviderConfig provider = configuration.getProvider(providerId);
            // An id with no matching provider configuration is skipped and gets no view.
            if (provider != null) {
                lastViewGroup = inflateProviderView(provider);
            }
        }
        return lastViewGroup;
    }

    private ViewGroup inflateProviderView(ProviderConfig provider) {
        // Inflated against layoutContent for its layout params but not attached, so the addView
        // below adds it exactly once.
        final ViewGroup root = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.sso_login_layout_content, layoutContent, false);
        final ViewGroup customLogin = (ViewGroup) root.findViewById(R.id.custom_login);
        ((TextView) root.findViewById(R.id.title)).setText(provider.getTitle());
        ((TextView) root.findViewById(R.id.description)).setText(provider.getDescription());
        // The inputs go into the custom_login container, the same one the sign-in click later
        // scans.
        addInputFields(customLogin, provider.getFields());
        bindForgotPasswordButton(provider, root);
        bindRegisterButton(provider, root);
        bindSignInButton(provider, root, customLogin);

        layoutContent.addView(root);
        return root;
    }

    private void bindForgotPasswordButton(final ProviderConfig provider, ViewGroup root) {
        final TextView forgotPasswordButton = (TextView) root.findViewById(R.id.login_forgot_password_button);
        // The underline is applied whether or not the link is shown.
        forgotPasswordButton.setPaintFlags(forgotPasswordButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        final String forgotPasswordUrl = provider.getForgotPasswordUrl();
        // With a null or empty URL the link keeps the visibility the layout gives it and gets no
        // click handler.
        if (!TextUtils.isEmpty(forgotPasswordUrl)) {
            forgotPasswordButton.setVisibility(View.VISIBLE);
            forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowserUrl(forgotPasswordUrl);
                }
            });
        }
    }

    private void bindRegisterButton(final ProviderConfig provider, ViewGroup root) {
        final TextView registerButton = (TextView) root.findViewById(R.id.login_register_button);
        registerButton.setPaintFlags(registerButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        final String registerUrl = provider.getRegisterUrl();
        if (!TextUtils.isEmpty(registerUrl)) {
            registerButton.setVisibility(View.VISIBLE);
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowserUrl(registerUrl);
                }
            });
        }
    }

    /**
     * The form is read at click time, so values typed after binding are included.
     */
    private void bindSignInButton(final ProviderConfig provider, ViewGroup root, final ViewGroup customLogin) {
        root.findViewById(R.id.login_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject data = new JSONObject();
                // Login happens only when every input is filled; otherwise the presenter shows the
                // input error on the tapped button.
                if (collectFormData(data, customLogin)) {
                    ssoPresenter.login(provider.getId(), data);
                    return;
                }
                ssoPresenter.showInputError(v, "Please fill account data");
            }
        });
    }

    /**
     * Sends a local broadcast, so only receivers registered with LocalBroadcastManager in this
     * process get the URL and the "ppbt" extra.
     */
    private void openBrowserUrl(String url) {
        final Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", url);
        intent.putExtra("ppbt", "safari");

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void clearContent() {
        layoutContent.removeAllViews();
    }

    /**
     * Scans only direct children and considers only EditText views, so the label TextViews are
     * ignored. It returns false at the first input with an empty tag or empty text and leaves data
     * partly filled: with email filled and password empty, email is put and then false is
     * returned. A container with no inputs yields true and an empty object.
     */
    private boolean collectFormData(JSONObject data, ViewGroup container) {
        try {
            for (int i = 0; i < container.getChildCount(); i++) {
                final View current = container.getChildAt(i);
                if (current instanceof EditText) {
                    final String tag = (String) current.getTag();
                    final String value = ((EditText) current).getText().toString();
                    if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(value)) {
                        data.put(tag, value);
                    } else {
                        return false;
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each field gets a label TextView followed by its EditText, in list order, and the EditText's
     * tag becomes its JSON key at sign-in.
     */
    private void addInputFields(ViewGroup parent, List<ProviderConfig.ProviderField> fields) {
        for (int i = 0; i < fields.size(); i++) {
            final ProviderConfig.ProviderField field = fields.get(i);
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setTextSize(18);
            textView.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
            // Margins are in pixels: 32 above each label and 8 between the label and its input.
            lp.setMargins(0, 32, 0, 0);
            textView.setLayoutParams(lp);
            textView.setText(field.getLabel());
            parent.addView(textView);
            EditText editText = new EditText(getContext());
            LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.generic_edittext_rounded));
            editText.setTextColor(Color.WHITE);
            editText.setGravity(Gravity.CENTER_VERTICAL);
            editText.setHintTextColor(getResources().getColor(R.color.input_text_hint));
            elp.setMargins(0, 8, 0, 0);
            editText.setLayoutParams(elp);
            editText.setTag(field.getTag());
            editText.setHint(field.getHint());
            // The input type sets the keyboard and, for passwords, masks the text.
            editText.setInputType(inputTypeFor(field));
            parent.addView(editText);
        }
    }

    /**
     * Maps the field's type string. Unknown types fall back to plain text, and a null type throws
     * from the String switch.
     */
    private int inputTypeFor(final ProviderConfig.ProviderField field) {
        switch (field.getType()) {
            case "email":
                return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
            case "text":
                return InputType.TYPE_CLASS_TEXT;
            case "password":
                return InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    /**
     * The wide size makes the button show its sign-in text, not just the icon.
     */
    private void showGoogleLogin() {
        socialLogin.setVisibility(View.VISIBLE);
        googleButton.setSize(SignInButton.SIZE_WIDE);
    }

    @OnClick(R.id.plus_sign_in_button)
    public void onGooglePlusLoginButtonPressed() {
        ssoPresenter.startGoogleLogin();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_GET_ACCOUNTS:
                // Only the first result is checked because a single permission was requested. An
                // empty result, as on a cancelled request, or a denial leaves the Google section
                // unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showGoogleLogin();
                }
                break;
        }
    }
}
