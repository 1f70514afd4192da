/*
 * Shows a purchase dialog for one issue and the subscriptions of its publication, and sends button
 * taps to a bound billing service. newInstance passes the issue and product data as arguments.
 * onCreate restores that data from the saved state if there is one, otherwise from the arguments,
 * and onSaveInstanceState writes it back under the same keys. The billing service binds on attach;
 * its connection sets billingService and registers a receiver for reader results, and a disconnect
 * clears both. The two presenters get this fragment as their view, load in onActivityCreated, and
 * follow resume, pause and destroy.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.common.config.ColorApplier;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SessionPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SubscriptionPresenter;
import com.ralsavia.paperlitsp.presentation.view.PurchaseView;
import com.ralsavia.paperlitsp.presentation.view.SubscriptionView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own ServiceConnection. The object passed to bind in onAttach is therefore
 * the same one that unbindService receives in onDetach.
 */
public class PaywallDialogFragment extends DialogFragment
        implements ServiceConnection,
        PurchaseView,
        SubscriptionView
 {

     // [ --- Class members --- ]

    private static final String COVER_URL = "PaywallDialogFragment.coverUrl";
    /**
     * These keys are shared by the arguments bundle and the saved-state bundle, so restoreState
     * can read either one.
     */
    private static final String ISSUE_ID = "PaywallDialogFragment.issueId";
    private static final String ISSUE_NAME = "PaywallDialogFragment.issueName";
    private static final String PUBLICATION_ID = "PaywallDialogFragment.publicationId";
    private static final String PUBLICATION_NAME = "PaywallDialogFragment.publicationName";
    private static final String DESCRIPTION = "PaywallDialogFragment.description";
    private static final String PRODUCT_ID = "PaywallDialogFragment.productId";
    private static final String PRODUCT_TITLE = "PaywallDialogFragment.productTitle";
    private static final String STORE_PRODUCT_ID = "PaywallDialogFragment.storeProductId";

    /**
     * ButterKnife.inject fills these fields in onCreateView and ButterKnife.reset nulls them in
     * onDestroyView. Outside that window they are null, which setSsoVisible and setViewVisibility
     * check for.
     */
    @InjectView(R.id.fragment_issue_paywall_issue_cover)
    CachedApiUrlImageView issueCoverView;
    @InjectView(R.id.fragment_issue_paywall_publication_name)
    TextView publicationNameView;
    @InjectView(R.id.fragment_issue_paywall_issue_description)
    TextView issueDescriptionView;
    @InjectView(R.id.fragment_issue_paywall_issue_name)
    TextView issueNameView;
    @InjectView(R.id.fragment_issue_paywall_action_button)
    ProductPriceTextView singleIssuePurchaseActionButtonView;
    @InjectView(R.id.fragment_issue_paywall_issue_name_underline)
    View issueNameUnderlineView;
    @InjectView(R.id.fragment_issue_paywall_subscriptions_layout)
    LinearLayout subscriptionsLayout;
    @InjectView(R.id.fragment_issue_paywall_sso)
    View ssoLayout;
    @InjectView(R.id.fragment_issue_paywall_sso_action)
    TextView ssoActionBtn;
    @InjectView(R.id.fragment_issue_paywall_restore)
    View restoreLayout;
    @InjectView(R.id.fragment_issue_paywall_restore_title)
    TextView restoreLayoutTitle;
    @InjectView(R.id.fragment_issue_paywall_issue_detail_background)
    CachedApiUrlImageView issueDetailBackgroundImageView;
    @InjectView(R.id.fragment_issue_paywall_sso_title)
    TextView ssoLayoutTitle;
    @InjectView(R.id.fragment_issue_paywall_subscriptions_layout_title)
    TextView subscriptionLayoutTitle;
    @InjectView(R.id.fragment_issue_paywall_detail_container)
    View detailContainer;

    @InjectView(R.id.fragment_issue_paywall_loading_spinner)
    View loadingSpinner;

    /**
     * Set only in restoreState. Each is null when the bundle lacks its key, and productId is 0.
     */
    private String coverUrl;
    private String issueId;
    private String issueName;
    private String publicationId;
    private String publicationName;
    private String description;
    private int productId;
    private String productTitle;
    private String storeProductId;


    /**
     * Not assigned in this class. restoreState calls the presenters right after
     * DependencyInjector.inject in onCreate, so they must be set by that point.
     */
    SessionPresenter sessionManager;
    ConfigurationView themeHelper;
    PurchasePresenter purchasePresenter;
    SubscriptionPresenter subscriptionPresenter;
    ShareCallbacks ssoLauncher;


    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. The click handlers and
     * onActivityResult check it because they can run before the binding completes.
     */
    private BillingSPService billingService;
    private LocalBroadcastManager localBroadcastManager;
    private TransactionsReceiver transactionsReceiver;
    /**
     * Holds every inflated subscription row so that onDestroyView can unbind the colour appliers
     * attached to it.
     */
    private List<View> subscriptionViews = new ArrayList<>();
    private ReaderResultReceiver resultReceiver;

    // [ --- Factory methods --- ]

    public static PaywallDialogFragment newInstance(String coverUrl, String issueId, String issueName, String publicationId, String publicationName, String description, int productId, String productTitle, String storeId) {
        // Starts from newEmptyInstance and replaces its empty Bundle. A null string argument is
        // stored as null and read back as null.
        PaywallDialogFragment purchaseFragment = newEmptyInstance();
        Bundle arguments = new Bundle();
        arguments.putString(COVER_URL, coverUrl);
        arguments.putString(ISSUE_ID, issueId);
        arguments.putString(ISSUE_NAME, issueName);
        arguments.putString(PUBLICATION_ID, publicationId);
        arguments.putString(PUBLICATION_NAME, publicationName);
        arguments.putString(DESCRIPTION, description);
        arguments.putInt(PRODUCT_ID, productId);
        arguments.putString(PRODUCT_TITLE, productTitle);
        arguments.putString(STORE_PRODUCT_ID, storeId);
        purchaseFragment.setArguments(arguments);
        return purchaseFragment;
    }

    public static PaywallDialogFragment newEmptyInstance() {
        PaywallDialogFragment purchaseFragment = new PaywallDialogFragment();
        // An empty Bundle rather than none keeps getArguments non-null in onCreate. restoreState
        // then reads every string field as null and productId as 0.
        purchaseFragment.setArguments(new Bundle());
        return purchaseFragment;
    }

    // [ --- Fragment lifecycle --- ]

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first because restoreState immediately hands this fragment to the
        // presenters.
        DependencyInjector.inject(this);
        Bundle dataToRestore = getArguments();
        // After a recreation, the saved state takes precedence over the original arguments. Both
        // bundles use the same keys, so restoreState reads either the same way.
        if (savedInstanceState != null) {
            dataToRestore = savedInstanceState;
        }
        restoreState(dataToRestore);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Binding starts as soon as the fragment attaches, before any view exists.
        BillingSPService.bind(activity, this);
    }

    @Override
    public void onDetach() {
        // Unbinds before super.onDetach, while getActivity still returns the host activity.
        getActivity().unbindService(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_issue_paywall, container, false);
        // Views must be injected before populateViews reads them and registers them for theming.
        ButterKnife.inject(this, rootView);
        populateViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases every view registered with the theme helper in populateViews and
        // addSubscriptionView. This must happen before ButterKnife.reset nulls the fields these
        // calls read.
        themeHelper.unbindView(singleIssuePurchaseActionButtonView);
        themeHelper.unbindView(restoreLayoutTitle);
        themeHelper.unbindView(ssoLayoutTitle);
        themeHelper.unbindView(issueNameUnderlineView);
        for (View subscriptionView : subscriptionViews) {
            themeHelper.unbindView(subscriptionView);
        }
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before the dialog's content is set. Doing it here at
        // creation removes the title bar.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept in a field because onServiceConnected registers the result receiver with it.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());

        // Created once per fragment instance, using the values restored in onCreate. It gets the
        // publication's name: products name their publications so, as in subscriptionPresenter.load.
        if (transactionsReceiver == null) {
            transactionsReceiver = new TransactionsReceiver(this, issueId, publicationName, productId);
        }
        // Listens for the local broadcast with this action; onDestroy unregisters it.
        localBroadcastManager.registerReceiver(transactionsReceiver, new IntentFilter("BillingService.transactionsUpdated"));

        setupListeners();
        // Runs last, after the issue data is restored and the receiver is registered.
        // subscriptionPresenter is loaded with the publication name, which may be null.
        startLoading();
    }

    private void setupListeners() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // The presenters receive the application context from the getContext override below, not
        // the activity.
        purchasePresenter.resume(getContext());
        subscriptionPresenter.resume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        purchasePresenter.pause();
        subscriptionPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both receivers that were registered with the local broadcast manager before
        // destroying the presenters.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.unregisterReceiver(transactionsReceiver);
        localBroadcastManager.unregisterReceiver(resultReceiver);
        purchasePresenter.destroy();
        subscriptionPresenter.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same nine values that restoreState reads, under the same keys, so onCreate can
        // rebuild them after a recreation.
        super.onSaveInstanceState(outState);
        outState.putString(COVER_URL, coverUrl);
        outState.putString(ISSUE_ID, issueId);
        outState.putString(ISSUE_NAME, issueName);
        outState.putString(PUBLICATION_ID, publicationId);
        outState.putString(PUBLICATION_NAME, publicationName);
        outState.putString(DESCRIPTION, description);
        outState.putInt(PRODUCT_ID, productId);
        outState.putString(PRODUCT_TITLE, productTitle);
        outState.putString(STORE_PRODUCT_ID, storeProductId);
    }

    @Override
    public void setSsoVisible(boolean visible) {
        // The view may already be gone when this is called; the null check skips the update then.
        // The button text switches between the account and login strings depending on the
        // session's login state.
        if (ssoLayout != null) {
            ssoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            int btnText = sessionManager.isLoggedIn() ? R.string.sp_account : R.string.sp_login;
            ssoActionBtn.setText(btnText);
        }
    }

     @Override
     public void onStoreConnected() {

     }

     @Override
     public void onPurchaseStarted() {

     }

     @Override
     public void onPurchaseProgress(int progress, int max) {

     }

     @Override
     public void onPurchaseRestored() {

     }

     @Override
     public void onPurchaseError(String message) {

     }

     @Override
     public void onSubscriptionFailed(String restoredProductId, String owner) {

     }

     @Override
     public void onBillingFinished() {

     }

     @Override
     public Context getContext() {
        // Overrides Fragment.getContext to return the application context. Every caller here gets
        // it, including the presenters and the inflaters. getActivity is dereferenced, so this
        // needs an attached activity.
        return getActivity().getApplicationContext();
    }

     @Override
     public void onRestoreStarted() {

     }

     // [ --- Utils --- ]

    private void restoreState(Bundle arguments) {
        coverUrl = arguments.getString(COVER_URL);
        issueId = arguments.getString(ISSUE_ID);
        issueName = arguments.getString(ISSUE_NAME);

        publicationId = arguments.getString(PUBLICATION_ID);
        publicationName = arguments.getString(PUBLICATION_NAME);

        description = arguments.getString(DESCRIPTION);
        productId = arguments.getInt(PRODUCT_ID);
        productTitle = arguments.getString(PRODUCT_TITLE);
        storeProductId = arguments.getString(STORE_PRODUCT_ID);

        // Both presenters get this fragment as their view on every restore, before any load.
        purchasePresenter.setView(this);
        subscriptionPresenter.setView(this);
    }

    private void populateViews() {


        // Fills the format placeholder in the layout's title text with the publication name. For
        // example, a title "Subscribe to %s" with the name "Daily" gives "Subscribe to Daily".
        // Without a name, the loading spinner is shown instead.
        if (!TextUtils.isEmpty(publicationName)) {
            CharSequence subTitle = subscriptionLayoutTitle.getText();
            subscriptionLayoutTitle.setText(String.format(subTitle.toString(), publicationName));
        } else {
            loadingSpinner.setVisibility(View.VISIBLE);
        }

        // The detail block shows only when both the issue id and the publication id are non-empty.
        // The one cover URL feeds both the cover image and the background image.
        if (!TextUtils.isEmpty(issueId) && !TextUtils.isEmpty(publicationId)) {
            detailContainer.setVisibility(View.VISIBLE);
            Uri coverImageUri = Uri.parse(coverUrl);
            issueCoverView.setImageURI(coverImageUri);
            issueDetailBackgroundImageView.setImageURI(coverImageUri);
            issueDescriptionView.setText(description);
            issueNameView.setText(issueName);
            CharSequence text = publicationNameView.getText();
            publicationNameView.setText(String.format(text.toString(), publicationName));
        }else {
            detailContainer.setVisibility(View.GONE);
        }
        // Without a store product id, the single-issue button is never bound, and the restore row
        // keeps the visibility the layout gives it.
        if (!TextUtils.isEmpty(storeProductId)) {
            singleIssuePurchaseActionButtonView.bindProduct(productId, storeProductId, new ProductPriceListener() {
                @Override
                public void onPurchasable(ProductPriceTextView productPriceTextView) {

                }

                @Override
                public void onDownloadable(ProductPriceTextView productPriceTextView) {

                }

                @Override
                public void onArchived(ProductPriceTextView productPriceTextView) {

                }

                @Override
                public void onLoginRequired(ProductPriceTextView productPriceTextView) {

                }

                @Override
                public void onFreeDownloadable(ProductPriceTextView productPriceTextView) {

                }

                @Override
                public void onPriceAvailable() {
                    // The purchase button becomes visible only once a price is known. The other
                    // callbacks leave it as the layout set it.
                    singleIssuePurchaseActionButtonView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPriceUnavailable() {

                }
            });
            restoreLayout.setVisibility(View.VISIBLE);
        }

        // Registers four views with the theme helper; onDestroyView unbinds these same four.
        themeHelper.setTextAt(R.string.key_accent_tint_color_1, singleIssuePurchaseActionButtonView);
        themeHelper.setViewAt(R.string.key_accent_background_color_1, singleIssuePurchaseActionButtonView);
        themeHelper.setViewAt(R.string.key_accent_background_color_1, issueNameUnderlineView);
        themeHelper.setTextAt(R.string.key_accent_background_color_1, restoreLayoutTitle);
        themeHelper.setTextAt(R.string.key_accent_background_color_1, ssoLayoutTitle);
    }

     private void startLoading() {
         purchasePresenter.load();
         subscriptionPresenter.load(publicationName);
     }

     // [ --- Click handlers --- ]

    @OnClick(R.id.fragment_issue_paywall_action_button)
    public void onSingleIssuePurchaseSelected() {
        // Nothing happens until the service is bound. The service first gets the current activity,
        // then the store product id, the product type the button resolved, and the title.
        if (billingService != null) {
            billingService.setActivity(getActivity());
            billingService.recordPurchase(storeProductId, singleIssuePurchaseActionButtonView.getProductType(), productTitle);
        }
    }

    @OnClick(R.id.fragment_issue_paywall_restore_action)
    public void onRestoreSelected() {
        // The dialog closes even when no service is bound; only the refresh is skipped in that
        // case.
        if (billingService != null) {
            billingService.refreshTransactions(false, null);
        }
        dismiss();
    }



    @OnClick(R.id.fragment_issue_paywall_sso_action)
    public void onSSOSelected() {
        // Dismisses the paywall first, then opens the sign-on dialog on the hosting activity.
        dismiss();
        ssoLauncher.showSsoDialog(getActivity());
    }

     // [ --- Service binding --- ]
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be a BillingBinder; any other binder fails the cast.
        billingService = ((BillingBinder) iBinder).getService();
        // A new result receiver is created on each connection and registered with the manager set
        // in onActivityCreated.
        resultReceiver = new ReaderResultReceiver(billingService);
        localBroadcastManager.registerReceiver(resultReceiver, new IntentFilter("PPReaderActivity.Result.Intent"));
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Drops the service, so the click handlers and onActivityResult skip it until a reconnect.
        billingService = null;
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.unregisterReceiver(resultReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the billing service, whatever its request code, once it is
        // bound.
        if (billingService != null) {
            billingService.handlePurchaseResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showNoSubscriptionView() {
        // Appends a placeholder row. It is not added to subscriptionViews because it has no theme
        // binding to release.
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View noSubscriptionView = inflater.inflate(R.layout.no_subscription_view, subscriptionsLayout, false);
        subscriptionsLayout.addView(noSubscriptionView);
    }

     @Override
     public void addSubscriptionView(String productName, final String description, String buttonText, final View.OnClickListener clickListener) {
         LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Inflated against the list for its layout params, but attached only later by addView.
         final View subscriptionView = inflater.inflate(R.layout.subscription_view_paywall, subscriptionsLayout, false);
         final TextView subscriptionTextView = (TextView) subscriptionView.findViewById(R.id.subscription_view_name);
         subscriptionTextView.setText(productName);

         final ProductPriceTextView subscriptionButton = (ProductPriceTextView) subscriptionView.findViewById(R.id.subscription_view_button);
         subscriptionButton.setText(buttonText);
         subscriptionButton.setOnClickListener(clickListener);

         // Two colour appliers are tied to the row. The tint colour sets the button's text; the
         // background colour sets the button's background and the name's text. Both pass
         // Color.BLACK as the fallback to ColorUtils.parseColor.
         themeHelper.setItemAt(R.string.key_accent_tint_color_1, new ColorApplier(subscriptionView) {
             @Override
             public void onValueChanged(Object updatedValueObj) {
                 int updatedColor = ColorUtils.parseColor(updatedValueObj.toString(), Color.BLACK);
                 subscriptionButton.setTextColor(updatedColor);
             }
         });
         themeHelper.setItemAt(R.string.key_accent_background_color_1, new ColorApplier(subscriptionView) {
             @Override
             public void onValueChanged(Object updatedValueObj) {
                 int updatedColor = ColorUtils.parseColor(updatedValueObj.toString(), Color.BLACK);
                 subscriptionButton.setBackgroundColor(updatedColor);
                 subscriptionTextView.setTextColor(updatedColor);
             }
         });
         subscriptionsLayout.addView(subscriptionView);
         // Recorded so that onDestroyView can unbind the two appliers above.
         subscriptionViews.add(subscriptionView);
     }

    @Override
    public void showSubscriptions() {
        showSubscriptionsLayout();
    }

     // [ --- Utilities --- ]

    @Override
    public void hideSubscriptions() {
        hideSubscriptionsLayout();
    }

    @Override
    public void keepSingleSubscription() {
        keepFirstSubscriptionView();
    }

    private void showSubscriptionsLayout() {
        setViewVisibility(subscriptionsLayout, View.VISIBLE);
    }

    private void hideSubscriptionsLayout() {
        setViewVisibility(subscriptionsLayout, View.GONE);
    }

    private void setViewVisibility(View view, int visibility) {
        // Accepts a null view, as happens after ButterKnife.reset.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void keepFirstSubscriptionView() {
        // The first row is read before removeAllViews and then added back, so the list ends with
        // exactly that one child. This assumes at least one row was added before.
        View singleSubscriptionView = subscriptionsLayout.getChildAt(0);
        subscriptionsLayout.removeAllViews();
        subscriptionsLayout.addView(singleSubscriptionView);
    }


}
