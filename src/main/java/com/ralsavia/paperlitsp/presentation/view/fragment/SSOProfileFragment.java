/*
 * Shows the signed-in account's profile and active subscriptions, and offers logout. On view
 * creation the fragment injects its dependencies, binds its views, attaches itself to
 * ProfilePresenter and asks it to load the profile; the presenter then drives the subscription
 * list through clearSubscriptions, addSubscriptionView and the show and hide calls.
 * updateProfileView fills in the name, email, logout text and an asynchronously loaded photo from
 * AccountManager's current account, with the newsstand logo as a placeholder until the photo
 * arrives. Logout goes through the shared ssoPresenter only when the network is available.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.AccountManager;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.bitmap.ImageLoader;
import com.ralsavia.paperlitsp.presentation.issue.ProfilePresenter;
import com.ralsavia.paperlitsp.presentation.issue.SsoNavigator;
import com.ralsavia.paperlitsp.presentation.issue.SsoPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProfileView;
import com.ralsavia.reader.util.ReaderUtils;
import com.ralsavia.reader.util.image.ImageProvider;

import de.hdodenhof.circleimageview.CircleImageView;

public class SSOProfileFragment extends SsoFragment implements ProfileView {

    @InjectView(R.id.profile_thumb)
    CircleImageView profileThumb;
    @InjectView(R.id.profile_thumb_placeholder)
    ImageView profileThumbPlaceholder;
    @InjectView(R.id.profile_name)
    TextView profileName;
    @InjectView(R.id.profile_email)
    TextView profileEmail;
    @InjectView(R.id.profile_description_logout)
    TextView profileDescriptionLogout;
    @InjectView(R.id.fragment_issue_paywall_subscriptions_layout)
    LinearLayout subscriptionsLayout;
    @InjectView(R.id.profile_logout)
    Button profileLogout;

    /**
     * These collaborators are not assigned in this class; onCreateView reads presenter and
     * resourceProvider right after DependencyInjector.inject.
     */
    AccountManager accountManager;
    ProfilePresenter presenter;
    AppConfig configuration;
    ImageProvider resourceProvider;
    ImageLoader imageLoader;

    /**
     * Retained across configuration changes, keeping the presenters it was given.
     */
    public static SSOProfileFragment newInstance(final SsoPresenter ssoPresenter, final SsoNavigator ssoNavigator) {

        final SSOProfileFragment fragment = new SSOProfileFragment();
        fragment.setPresenters(ssoPresenter, ssoNavigator);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        DependencyInjector.inject(this);
        final View root = inflater.inflate(R.layout.fragment_sso_profile, container, false);
        ButterKnife.inject(this, root);
        // Attaching before loadProfile gives the presenter a view to call back into when results
        // arrive.
        presenter.attachView(this);
        presenter.loadProfile();
        // The placeholder is set on every view creation, and updateProfileView hides it only once
        // a photo bitmap arrives.
        showPlaceholderLogo();
        return root;
    }

    private void showPlaceholderLogo() {
        final BitmapDrawable newsstandLogo = resourceProvider.loadDrawable("newsstand-header-logo", -1);
        profileThumbPlaceholder.setImageDrawable(newsstandLogo);
    }

    @Override
    protected void updateProfileView() {
        // With no current account nothing below changes, so the views keep whatever the layout or
        // an earlier call showed.
        super.updateProfileView();
        final Account account = accountManager.getCurrentAccount();
        if (account != null) {
            // The photo is requested at 300 by 300 and delivered later. A null bitmap keeps the
            // placeholder, and the null checks keep a late callback from touching view fields that
            // are no longer set.
            imageLoader.load(account.getPhotoUrl(), 300, 300, new ImageLoader.ImageCallback() {
                @Override
                public void setImageBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (profileThumbPlaceholder != null) {
                            profileThumbPlaceholder.setVisibility(View.GONE);
                        }
                        if (profileThumb != null) {
                            profileThumb.setImageBitmap(bitmap);
                        }
                    }
                }
            });
            // String concatenation turns a missing first or last name into the text "null".
            profileName.setText(account.getFirstName() + " " + account.getLastName());
            profileEmail.setText(account.getEmail());
            // The logout wording comes from the configuration entry for the account's provider.
            profileDescriptionLogout.setText(configuration.getLogoutDescription(account.getProvider()));
        }
    }

    /**
     * The progress, loading, message and error callbacks from ProfileView are ignored; only the
     * profile and subscription calls change the screen.
     */
    @Override
    public void updateProgress(int size, int position) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideEmptyState() {

    }

    @Override
    public void showMessage(String title, String message, String primaryButtonCaption, View.OnClickListener primaryButtonListener) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideError() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showErrorMessage(String errorMessage) {

    }

    @OnClick(R.id.profile_logout)
    public void onProfileLogoutButtonPressed() {
        // Offline, logout is not attempted and only a long toast explains why.
        if (ReaderUtils.isNetworkAvailable(getContext())) {
            ssoPresenter.logout();
        } else {
            Toast.makeText(getContext(), R.string.sp_err_logout_no_conn, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreateView.
        presenter.detachView();
    }

    // Subscriptions

    @Override
    public void clearSubscriptions() {
        clearLayout(subscriptionsLayout);
    }

    @Override
    public void addSubscriptionView(String title, String expiration) {

        // Inflated with the container for layout params but not attached, then added explicitly
        // below. Each call appends one row, so rows build up until clearSubscriptions empties the
        // container.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View subscriptionView = layoutInflater.inflate(R.layout.active_subscription_view, subscriptionsLayout, false);
        subscriptionView.setBackgroundColor(getResources().getColor(R.color.primary_background_color_1));
        TextView label = (TextView) subscriptionView.findViewById(R.id.active_subscription_view_label);
        label.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
        label.setText(title);
        TextView expirationText = (TextView) subscriptionView.findViewById(R.id.active_subscription_expiration_view_label);
        expirationText.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
        expirationText.setText(expiration);

        subscriptionsLayout.addView(subscriptionView);
    }

    @Override
    public void showSubscriptions() {
        showSubscriptionsLayout();
    }

    @Override
    public void hideSubscriptions() {
        hideSubscriptionsLayout();
    }

    // PRIVATE

    private void setViewVisibility(final View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void hideSubscriptionsLayout() {
        setViewVisibility(subscriptionsLayout, View.GONE);
    }

    private void showSubscriptionsLayout() {
        setViewVisibility(subscriptionsLayout, View.VISIBLE);
    }

    private void clearLayout(final LinearLayout layout) {
        if (layout != null) {
            layout.removeAllViews();
        }
    }
}
