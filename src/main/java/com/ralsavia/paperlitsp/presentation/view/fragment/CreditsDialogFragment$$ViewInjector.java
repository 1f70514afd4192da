package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;

/**
 * Generated ViewInjector
 */
public class CreditsDialogFragment$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment>
        implements ButterKnife.Injector<T> {
    @SuppressWarnings("unchecked")
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.ivLogo = finder.castView(finder.findRequiredView(source, R.id.fragment_credits_image_logo, "field 'ivLogo'"), R.id.fragment_credits_image_logo, "field 'ivLogo'");
        target.tvVersion = finder.castView(finder.findRequiredView(source, R.id.fragment_credits_text_version, "field 'tvVersion'"), R.id.fragment_credits_text_version, "field 'tvVersion'");
        target.tvCopyright = finder.castView(finder.findRequiredView(source, R.id.fragment_credits_text_copyright, "field 'tvCopyright'"), R.id.fragment_credits_text_copyright, "field 'tvCopyright'");
        // Separator and container stay plain Views, since the fragment only colours one and
        // toggles the visibility of the other.
        target.separator = finder.findRequiredView(source, R.id.credits_separator, "field 'separator'");
        target.privacyPolicyContainer = finder.findRequiredView(source, R.id.fragment_credits_privacy_policy_container, "field 'privacyPolicyContainer'");
        View view;
        // The button's single lookup feeds both the field and a debouncing listener, which drops a
        // click that arrives right after another.
        view = finder.findRequiredView(source, R.id.fragment_credits_privacy_policy_open_button, "field 'buttonPrivacyPolicy' and method 'openPrivacyPolicy'");
        target.buttonPrivacyPolicy = finder.castView(view, R.id.fragment_credits_privacy_policy_open_button, "field 'buttonPrivacyPolicy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clickedView) {
                target.openPrivacyPolicy();
            }
        });
    }

    @Override public void reset(T target) {
        target.ivLogo = null;
        target.tvVersion = null;
        target.tvCopyright = null;
        target.separator = null;
        target.privacyPolicyContainer = null;
        target.buttonPrivacyPolicy = null;
    }
}
