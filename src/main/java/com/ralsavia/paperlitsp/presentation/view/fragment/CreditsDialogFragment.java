package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.common.config.ColorApplier;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.DrawableUtils;
import com.ralsavia.reader.util.image.ImageProvider;
import com.ralsavia.reader.util.log.Logger;

import java.util.Calendar;

public class CreditsDialogFragment extends DialogFragment implements View.OnLongClickListener {

    ImageProvider imageProvider;
    ConfigurationView themeHelper;
    AppConfig appConfiguration;

    @InjectView(R.id.fragment_credits_image_logo)
    CachedUrlImageView ivLogo;
    @InjectView(R.id.fragment_credits_text_version)
    TextView tvVersion;
    @InjectView(R.id.fragment_credits_text_copyright)
    TextView tvCopyright;
    @InjectView(R.id.credits_separator)
    View separator;
    @InjectView(R.id.fragment_credits_privacy_policy_container)
    View privacyPolicyContainer;
    @InjectView(R.id.fragment_credits_privacy_policy_open_button)
    TextView buttonPrivacyPolicy;

    /**
     * @return a new instance of the credits dialog.
     */
    public static CreditsDialogFragment newInstance() {
        return new CreditsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, whose helpers read imageProvider, themeHelper and
        // appConfiguration.
        DependencyInjector.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window, so only the layout's own background shows.
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(cd);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRootView = inflater.inflate(R.layout.fragment_credits, container, false);
        ButterKnife.inject(this, fragmentRootView);

        // These run after ButterKnife.inject because each writes into bound views, and the show
        // methods read the layout's text as a format pattern.
        loadLogo();
        showAppVersion();
        showCopyright();
        showPrivacyPolicyLink();

        fragmentRootView.setOnLongClickListener(this);

        applyTheme(fragmentRootView);
        return fragmentRootView;
    }

    @Override
    public boolean onLongClick(View view) {
        Context context = getContext();

        // Copy device ID to clipboard
        ClipData clip = ClipData.newPlainText("Device ID", ColorUtils.getDeviceId(context));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        // Inform the users
        Toast.makeText(context, context.getResources().getString(R.string.sp_device_id_copied), Toast.LENGTH_SHORT).show();

        // Returning true consumes the long press, so no other long-click handling follows.
        return true;
    }


    private void applyTheme(View view) {
        themeHelper.setViewAt(R.string.key_primary_tint_color_1, tvVersion);
        themeHelper.setViewAt(R.string.key_primary_tint_color_1, tvCopyright);
        themeHelper.setViewAt(R.string.key_primary_tint_color_1, separator);

        // The privacy button gets a tinted background and matching text: SRC_IN fills the
        // drawable's shape with the parsed colour, and Color.BLACK is the fallback passed to
        // parseColor.
        themeHelper.setItemAt(R.string.key_primary_tint_color_1, new ColorApplier(buttonPrivacyPolicy) {
            @Override
            public void onValueChanged(Object value) {
                Drawable d = buttonPrivacyPolicy.getBackground();
                int textColor = ColorUtils.parseColor(value.toString(), Color.BLACK);
                d.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                DrawableUtils.setBackground(buttonPrivacyPolicy, d);
                buttonPrivacyPolicy.setTextColor(textColor);
            }
        });

        // The root takes the background colour key, so with the transparent window the configured
        // colour fills the dialog.
        themeHelper.setViewAt(R.string.key_primary_background_color_1, view);

    }

    @Override
    public void onDestroyView() {
        themeHelper.unbindView(ivLogo);
        // getView still returns the root here because super.onDestroyView has not run yet.
        themeHelper.unbindView(getView());
        themeHelper.unbindView(tvVersion);
        themeHelper.unbindView(tvCopyright);
        themeHelper.unbindView(buttonPrivacyPolicy);
        super.onDestroyView();
    }

    @OnClick(R.id.fragment_credits_privacy_policy_open_button)
    public void openPrivacyPolicy() {
        String url = appConfiguration.getPrivacyPolicyUrl();
        // Workaround to open PDF files
        if (isPdfUrl(url)) {
            // A URL ending in "pdf" becomes a parameter of an embedded document-viewer address;
            // other URLs pass through unchanged.
            url = "http://docs.google.com/gview?embedded=true&url=" + url;
        }
        // The action and extra key are plain strings that a receiver registered with
        // LocalBroadcastManager must match; the dialog closes right after sending.
        Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
        intent.putExtra("PPNativeHomeActivity.webContentUrl", url);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        this.dismiss();
    }

    private boolean isPdfUrl(String url) {
        return url.endsWith("pdf");
    }

    private void loadLogo() {
        // Replace the logo image
        BitmapDrawable logo = imageProvider.loadDrawable("newsstand-header-logo", -1);
        ivLogo.setImageDrawable(logo);
    }

    private void showAppVersion() {
        String appText = "";
        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            // The layout text of tvVersion is the format pattern, so a pattern such as "Version
            // %s" with versionName "2.1" gives "Version 2.1". setText then replaces the pattern,
            // so a second run on the same view would format the result again.
            appText = String.format(tvVersion.getText().toString(), versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, appText stays empty and the version line is blanked.
            Logger.error("Exception setting the app version on credits page: " + e.getMessage());
        }
        tvVersion.setText(appText);
    }

    private void showCopyright() {
        String copyrightText = "";
        String owner = appConfiguration.getCopyright();
        if (!TextUtils.isEmpty(owner)) {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // The pattern receives the current year as an int first and the owner second; an empty
            // owner blanks the line instead.
            copyrightText = String.format(tvCopyright.getText().toString(), currentYear, owner);

        }
        tvCopyright.setText(copyrightText);
    }

    private void showPrivacyPolicyLink() {
        // Without a configured policy, the container keeps the visibility set in the layout.
        if (appConfiguration.hasPrivacyPolicy()) {
            privacyPolicyContainer.setVisibility(View.VISIBLE);
            // The label joins the two resource strings with a slash, for example "Privacy
            // Policy/Terms of Use" if those are the strings.
            buttonPrivacyPolicy.setText(getString(R.string.sp_read_privacy_policy) + "/" +
                                        getString(R.string.sp_terms_of_use));
        }
    }

}
