/*
 * Shows the details of one issue in a layout chosen by a template index, and turns button taps
 * into a product purchase, a purchase flow, an issue action or the table of contents. onCreate
 * runs dependency injection and builds the billing receiver. onCreateView inflates and binds the
 * views, then registers four local broadcast receivers, which onDestroyView unregisters before
 * unbinding. The issue comes in through restoreState, which refreshes every optional view, and
 * onSaveInstanceState writes the same keys back. When the price views are bound, priceListener
 * callbacks relabel the action buttons as buy, login, download or read.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.purchase.PurchaseManager;
import com.ralsavia.paperlitsp.navigation.AppIdProvider;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.navigation.PurchaseFlow;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.fragment.TableOfContentsLauncher;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.util.DrawableUtils;

/**
 * Fragment that shows the details of an issue and handles the actions on it
 * (purchase, download, read, table of contents).
 */
public class IssueDetailsFragment extends BaseFragment {

  /**
   * Only restoreState sets this, to the bundle it loaded. onActivityCreated prefers it over the
   * saved-instance bundle. If restoreState runs before the view exists, every view is null and
   * each update is skipped. The restore is then replayed once the views are bound.
   */
  private Bundle pendingState;

  /* package */@InjectView(R.id.fragment_issue_details_cover_image)
  @Optional
  CachedApiUrlImageView coverImageView;

  /* package */@InjectView(R.id.fragment_issue_details_issue_description)
  @Optional
  TextView issueDescriptionTextView;

  /* package */@InjectView(R.id.fragment_issue_details_issue_name)
  @Optional
  TextView issueNameTextView;

  /* package */@InjectView(R.id.fragment_issue_details_publication_name)
  @Optional
  TextView publicationNameTextView;

  /* package */@InjectView(R.id.fragment_issue_details_issue_action_button)
  @Optional
  Button actionButtonView;

  /* package */@InjectView(R.id.fragment_issue_details_issue_price_button)
  @Optional
  ProductPriceTextView actionPriceButtonView;

  /* package */@InjectView(R.id.fragment_issue_details_issue_price)
  @Optional
  ProductPriceTextView issuePriceView;

  @InjectView(R.id.fragment_issue_details_issue_preview_button)
  @Optional
  IssuePreviewTextView previewButtonView;

  @InjectView(R.id.fragment_issue_details_issue_toc_button)
  @Optional
  ImageView tocButtonView;

  private boolean issuePreviewAvailable;

  /**
   * Null until restoreState loads a bundle holding an issue model. Most update methods and
   * openIssueWithAction dereference it without a check, so they must run after a successful
   * restore.
   */
  private IssueModel issue;

  /**
   * Passed to AppIdProvider.isPurchaseEnabled to decide whether the publication name is shown or
   * hidden.
   */
  PurchaseManager subscriptionState;

  /**
   * Restored and saved with the issue, and passed to applyPublicationStyle to style the title
   * views.
   */
  private boolean publicationMain;

  ConfigurationView viewStyler;

  NewsstandLayoutHelper layoutHelper;

  LocalBroadcastManager localBroadcastManager;

  TableOfContentsLauncher tableOfContentsLauncher;

  /**
   * BroadcastListener to update the details about issue updates.
   */
  private BroadcastReceiver detailUpdateReceiver = new DetailUpdateReceiver(this);

  /**
   * Built in onCreate rather than at declaration, and registered for billing transaction updates
   * while the view exists.
   */
  private BroadcastReceiver billingReceiver;

  /**
   * BroadcastListener to respond to issue archived message.
   */
  private BroadcastReceiver issueArchivedReceiver = new IssueArchivedReceiver(this);

  /**
   * BroadcastListener to respond to download job completed message.
   */
  private BroadcastReceiver issueDownloadReceiver = new IssueDownloadReceiver(this);

  /**
   * The cover URI last set on the non-template-2 path, which onResume compares against. Template 2
   * loads the cover through loadCoverImage and never sets this, so there it stays null.
   */
  private Uri coverUri;

  /**
   * Use this factory method to instance the fragment.
   *
   * @return A new instance of fragment IssueDetailsFragment.
   */
  public static IssueDetailsFragment newInstance(int templatedIndex) {
    // The template index goes into the arguments bundle, which the framework keeps across fragment
    // recreation, unlike constructor parameters.
    IssueDetailsFragment fragment = new IssueDetailsFragment();
    Bundle args = new Bundle();
    args.putInt("TemplatedFragment.selectedTemplate", templatedIndex);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Supplies the preview feature switch read by canShowPreview, and is handed to the billing
   * receiver.
   */
  AppConfig featureConfig;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Dependency injection
    DependencyInjector.inject(this);
    // featureConfig has no initializer, so the receiver is built only after the injection call
    // above has run.
    billingReceiver = new IssueDetailsReceiver(this, featureConfig);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    int layoutId = layoutHelper.getIssueDetailLayoutId(getSelectedTemplate());
    View view =
        inflater.inflate(layoutId, container, false);

    // Binding must come before styleTitles, which receives the bound title views.
    ButterKnife.inject(this, view);
    // These registrations are paired with the unregistrations in onDestroyView, so the receivers
    // are live only while the bound views exist.
    localBroadcastManager.registerReceiver(issueArchivedReceiver, new IntentFilter(
        "com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
    localBroadcastManager.registerReceiver(issueDownloadReceiver, new IntentFilter(
        "com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
    localBroadcastManager.registerReceiver(billingReceiver, new IntentFilter(
        "BillingService.transactionsUpdated"));
    localBroadcastManager.registerReceiver(tocReceiver,
        new IntentFilter("IssueDetailFragment.openTableOfContents"));

    layoutHelper.styleTitles(getSelectedTemplate(), issueNameTextView, publicationNameTextView, viewStyler,
            getActivity());
    return view;
  }

  @Override
  public void onDestroyView() {
    // The views are unbound from the styler before ButterKnife.reset nulls these fields; after the
    // reset the references would be gone.
    viewStyler.unbindView(issuePriceView);
    viewStyler.unbindView(actionPriceButtonView);
    viewStyler.unbindView(issueNameTextView);
    viewStyler.unbindView(publicationNameTextView);
    viewStyler.unbindView(actionButtonView);
    viewStyler.unbindView(previewButtonView);
    localBroadcastManager.unregisterReceiver(issueArchivedReceiver);
    localBroadcastManager.unregisterReceiver(issueDownloadReceiver);
    localBroadcastManager.unregisterReceiver(billingReceiver);
    localBroadcastManager.unregisterReceiver(tocReceiver);
    ButterKnife.reset(this);
    super.onDestroyView();
  }


  @Override
  public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);
    // A bundle passed earlier to restoreState takes priority over the framework's saved state.
    if (pendingState != null) {
      restoreState(pendingState);
    } else if (savedState != null) {
      restoreState(savedState);
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    // The cover is reloaded on resume only when an issue is loaded and its URI differs from the
    // one last set.
    if (issue != null && issue.getCoverUri() != coverUri) {
      updateCoverImage();
    }
    if (layoutHelper.isDetailUpdateEnabled(getSelectedTemplate())) {
      // Register broadcast
      localBroadcastManager.unregisterReceiver(detailUpdateReceiver);
      localBroadcastManager.registerReceiver(detailUpdateReceiver, new IntentFilter(
          "IssueDetailsFragment.updateDetailInfo"));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    LocalBroadcastManager blm =
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
    // The receiver is removed only under the same template condition that registered it in
    // onResume.
    if (layoutHelper.isDetailUpdateEnabled(getSelectedTemplate())) {
      blm.unregisterReceiver(detailUpdateReceiver);
    }
  }


  public void restoreState(Bundle savedState) {
    // A bundle without an issue model leaves the fragment unchanged, so pendingState is not
    // overwritten.
    IssueModel loadIssueModel = savedState.getParcelable("paperlitsp.issuemodel");
    if (loadIssueModel != null) {
      issue = savedState.getParcelable("paperlitsp.issuemodel");
      publicationMain = savedState.getBoolean("IssueDetailsFragment.publicationMain");
      issuePreviewAvailable =
          savedState.getBoolean("IssueDetailsFragment.issuePreviewAvailable", false);
      // The downloadable state is computed first because updatePriceViews tags and binds the price
      // views using the issue's current state.
      updateDownloadableState();
      updatePublicationInfo();
      updateCoverImage();
      updateActionButton();
      updateTocButton();
      updateDescription();
      updatePreview();
      updatePriceViews();
      updateAccentColors();
      pendingState = savedState;
    }
  }

  /**
   * When issue is not archived, check if purchasable using billing service and set the download
   * state accordingly.
   */
  private void updateDownloadableState() {
    // Archived issues keep their state. Any other issue becomes DOWNLOADABLE when the billing
    // service holds a purchase of its product.
    if (issue.getState() != IssueState.ARCHIVED) {
      if (isPurchasable()) {
        issue.setState(IssueState.DOWNLOADABLE);
      }
    }
  }

  /**
   * Check if issue is purchasable using billing service.
   */
  private boolean isPurchasable() {
    // The cast requires the host to be a PPNativeHomeActivity. A detached fragment, or a host
    // without a billing service, yields false.
    PPNativeHomeActivity hostActivity = (PPNativeHomeActivity) getActivity();
    if (hostActivity != null) {
      BillingSPService billingService = hostActivity.getBillingServiceInstance();
      if (billingService != null) {
        return billingService.hasProduct(issue.getProductIndex());
      }
    }
    return false;
  }

  private void updatePublicationInfo() {
    if (publicationNameTextView != null) {
      // The publication name is filled only when purchase is enabled; otherwise its view is
      // removed from the layout.
      if (AppIdProvider.isPurchaseEnabled(subscriptionState)) {
        String publicationName = issue.getPublicationName();
        publicationNameTextView.setText(publicationName);
      } else {
        publicationNameTextView.setVisibility(View.GONE);
      }
    }
    if (issueNameTextView != null) {
      String issueTitle = issue.getTitle();
      issueNameTextView.setText(issueTitle);
    }
  }

  private void updateCoverImage() {
    if (coverImageView != null) {
      // Template 2 loads a cover sized to half the fragment's width. Other templates set the URI
      // directly and record it in coverUri.
      if (getSelectedTemplate() == 2) {
        loadCoverWhenLaidOut();
      } else {
        coverImageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        coverUri = issue.getCoverUri();
        coverImageView.setImageURI(coverUri);
      }
    }
  }


  private void updateActionButton() {
    if (actionButtonView != null) {
      actionButtonView.setVisibility(View.VISIBLE);
      styleActionView(actionButtonView);
    }
  }

  private void updateAccentColors() {
    // The accent background applies only to templates that request it, while the publication style
    // runs for every template.
    if (layoutHelper.usesAccentBackground(getSelectedTemplate())) {
      viewStyler.setViewAt(R.string.key_accent_background_color_1,
          actionButtonView);
      viewStyler.setViewAt(R.string.key_accent_background_color_1,
          previewButtonView);
      viewStyler.setViewAt(R.string.key_accent_background_color_1,
          actionPriceButtonView);
      viewStyler.setViewAt(R.string.key_accent_background_color_1, issuePriceView);
    }
    layoutHelper.applyPublicationStyle(getSelectedTemplate(), publicationMain, issueNameTextView,
            publicationNameTextView, getActivity());
  }

  private void updateTocButton() {
    if (tocButtonView != null) {
      int visibility = issue.hasToc() ? View.VISIBLE : View.GONE;
      tocButtonView.setVisibility(visibility);
    }
  }

  private void updateDescription() {
    if (issueDescriptionTextView != null) {

      String description = issue.getDescription();
      issueDescriptionTextView.setText(description);
      // TextUtils.isEmpty covers both null and empty text, so a missing description hides the view
      // entirely.
      int visibility = TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE;
      issueDescriptionTextView.setVisibility(visibility);

    }
  }


  private void updatePreview() {
    if (previewButtonView != null) {
      updatePreviewButton();
      styleActionView(previewButtonView);
    }
  }

  private void updatePriceViews() {
    if (issuePriceView != null) {
      // Both price views bind with priceListener, whose callbacks relabel the buttons as the
      // product state resolves.
      issuePriceView.setTag(issue.getState());
      issuePriceView.bindProduct(issue, priceListener, R.string.sp_buy);
    }
    if (actionPriceButtonView != null) {
      actionPriceButtonView.setVisibility(View.VISIBLE);
      styleActionView(actionPriceButtonView);
      actionPriceButtonView.bindProduct(issue, priceListener, R.string.sp_buy);
    }
  }


  /**
   * Style the text views which call to action.
   */
  private void styleActionView(TextView actionView) {
    // The text color comes from the template, and the tint comes from the styler.
    int colorId = layoutHelper.getActionTextColor(getSelectedTemplate());
    actionView.setTextColor(DrawableUtils.getColor(getContext(), colorId));
    viewStyler.setTextAt(R.string.key_accent_tint_color_1, actionView);
    // The background must be a GradientDrawable or null: any other drawable type fails this cast,
    // and null skips the recoloring.
    @SuppressWarnings("ResourceType") final GradientDrawable d =
        (GradientDrawable) actionView.getBackground();
    if (d != null) {
      @SuppressWarnings("ResourceType")
      final int id = layoutHelper.getActionBackgroundColor(getSelectedTemplate());
      d.setColor(DrawableUtils.getColor(getContext(), id));
    }
  }

  private boolean canShowPreview() {
    // A preview needs both the app feature switch and the issue's own availability flag.
    return (featureConfig.isPreviewEnabled() && issue.isPreviewAvailable());
  }

  private void loadCoverWhenLaidOut() {
    View view = getView();
    if (view != null) {
      int width = view.getWidth();
      // A width of 0 means the view has not been laid out yet, so loading waits for the layout
      // pass. For example, a width of 1080 loads the cover at 540.
      if (width == 0) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(coverLayoutListener);
      } else {
        loadCoverImage(width / 2);
      }
    }
  }

  private void loadCoverImage(int newWidth) {
    Uri coverImageUri = issue.getCoverUri();
    // The URI gets a "cover" fragment appended, so a URI u is loaded as u#cover at the requested
    // width.
    Uri newCoverImageUri = Uri.parse(coverImageUri + "#" + "cover");
    coverImageView.loadImage(newCoverImageUri, newWidth);
  }

  private ViewTreeObserver.OnGlobalLayoutListener coverLayoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
      View view = getView();
      if (view != null) {
        // The listener removes itself before loading, so each deferral loads the cover only once.
        DrawableUtils.removeOnGlobalLayoutListener(view, this);
        int newWidth = view.getWidth() / 2;
        loadCoverImage(newWidth);
      }
    }
  };

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // These keys must match the ones restoreState reads.
    outState.putParcelable("paperlitsp.issuemodel", issue);
    outState.putBoolean("IssueDetailsFragment.publicationMain", publicationMain);
    outState.putBoolean("IssueDetailsFragment.issuePreviewAvailable",
        issuePreviewAvailable);
    super.onSaveInstanceState(outState);
  }


  /**
   * Executes the action triggered from the issue action button:
   * <p/>
   * Depending on the kind of issue, different actions will be triggered
   * (purchase, download, read, open) when the action button is pressed.
   */
  @OnClick({R.id.fragment_issue_details_issue_action_button,
      R.id.fragment_issue_details_issue_price_button})
  @Optional
  public void startIssueButtonAction() {
    // Button taps pass -1 as the hash code, and openIssueWithAction forwards that value only on
    // the product-purchase path.
    openIssueWithAction(-1);
  }

  /**
   * Open an issue, performing the same action that the button would do. Depending on the state of
   * the issue (purchasable...) different logics will be applied.
   */
  public void openIssueWithAction(int issueHashCode) {
    final FragmentActivity context = getActivity();
    String issueId = issue.getIssueId();
    String publicationId = issue.getPublicationId();
    String pubTitle = issue.getPublicationName();
    String issueTitle = issue.getTitle();
    String coverUrl = issue.getCoverUri().toString();
    // Requires a non-null issue with a cover URI. There are three paths: product purchase (the
    // SSO login's issue goes there too, as from its row: the paywall, else the login), PurchaseFlow
    // for CONSUMABLE issues, and the plain issue action for every other state.
    if (issue.getState().requiresProductPurchase() || issue.getState().equals(IssueState.FORSSOLOGIN)) {
      String productId = issue.getProductId();
      String productName = issue.getProductName();
      boolean subscription = issue.isSubscription();
      IssueActionStarter.startProductPurchase(context, issueId, publicationId, pubTitle, issueTitle,
          productId, productName, coverUrl, issueHashCode, subscription);
    }
    else if (issue.getState().equals(IssueState.CONSUMABLE)) {
      // CONSUMABLE issues go through PurchaseFlow with the host activity instead of the product
      // purchase screen.
      new PurchaseFlow(getActivity(), issue).startPurchase();
    } else {
      // Start issue action
      String issueDescription = issue.getDescription();
      // Only the plain issue action receives the description and price details.
      int price = issue.getPrice();
      String priceCurrencyCode = issue.getCurrency();
      String formattedPrice = issue.getFormattedPrice();
      IssueActionStarter.startIssueAction(context, coverUrl, publicationId, issueTitle, issueId,
          pubTitle, issueDescription, price, priceCurrencyCode, formattedPrice);
    }
  }

  @OnClick(R.id.fragment_issue_details_issue_toc_button)
  @Optional
  public void openTableOfContents() {
    // Opening the TOC needs a loaded issue, a non-empty TOC URL and an activity that is not
    // finishing; otherwise the call does nothing.
    if (issue != null) {
      String toc = issue.getTocUrl();
      if (!TextUtils.isEmpty(toc)) {
        final FragmentActivity context = getActivity();
        if (context != null && !context.isFinishing()) {
          // The whole issue, with its product, SKU and reader type, as the row's button hands it.
          tableOfContentsLauncher.configure(true, issue);
          tableOfContentsLauncher.show(getActivity());
        }
      }
    }
  }

  /**
   * Sets up the preview button for the issue when a preview can be shown, otherwise hides it.
   */
  public void updatePreviewButton() {
    // Unlike updatePreview, this does not null-check previewButtonView, so a caller must make sure
    // the layout has a preview button.
    if (canShowPreview()) {
      previewButtonView.bindIssue(getActivity(), issue);
    } else {
      previewButtonView.setVisibility(View.GONE);
    }
  }

  private BroadcastReceiver tocReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A broadcast opens the TOC only for templates that enable it, and openTableOfContents still
      // applies its own checks.
      if (layoutHelper.isTableOfContentsEnabled(getSelectedTemplate())) {
        openTableOfContents();
      }
    }
  };

  /**
   * Throws if no issue is set.
   */
  public String getIssueId() {
    return issue.getIssueId();
  }

  public Button getActionButtonView() {
    return actionButtonView;
  }

  public ProductPriceTextView getActionPriceButtonView() {
    return actionPriceButtonView;
  }

  /**
   * Will change state and UI accordingly.
   *
   * @param state The new state the issue is currently in.
   */
  public void setIssueState(IssueState state) {
    // The issue must be set. The price view gets the new state first, then both buttons take the
    // state's label, and then the preview is refreshed.
    issue.setState(state);
    AppIdProvider.applyIssueState(getIssuePriceView(), state);
    applyStateToButtons(state);
    updatePreview();
  }

  /**
   * Applies the state given to the action button as well as the price button.
   *
   * @param state The new state for the action buttons.
   */
  private void applyStateToButtons(IssueState state) {
    // Update UI accordingly to the new buttons state.
    @SuppressWarnings("ResourceType")
    int stateValue = state.getActionTextRes();
    // The action button and the price button receive the same label resource for the new state.
    AppIdProvider.setText(getActionButtonView(), stateValue);
    AppIdProvider.setText(getActionPriceButtonView(), stateValue);
  }

  public ProductPriceTextView getIssuePriceView() {
    return issuePriceView;
  }

  public String getPublicationName() {
    // Unlike getIssueId, this returns null when no issue is loaded.
    return (issue != null) ? issue.getPublicationName() : null;
  }

  public IssueModel getIssueModel() {
    return issue;
  }

  /**
   * The price views call these callbacks as their product resolves. Buy, unavailable and
   * purchasable set only the action button, while the download and read states also relabel the
   * price button.
   */
  private ProductPriceListener priceListener = new ProductPriceListener() {

    @Override
    public void onPriceAvailable() {
      showPrice();
      AppIdProvider.setText(actionButtonView, R.string.sp_buy);
    }

    @Override
    public void onPriceUnavailable() {
      hidePrice();
      AppIdProvider.setText(actionButtonView, R.string.sp_buy);
    }

    @Override
    public void onPurchasable(ProductPriceTextView textView) {
      AppIdProvider.setText(actionButtonView, R.string.sp_buy);
    }

    @Override
    public void onLoginRequired(ProductPriceTextView textView) {
      AppIdProvider.setText(actionButtonView, R.string.sp_login);
    }

    @Override
    public void onDownloadable(ProductPriceTextView textView) {
      AppIdProvider.setText(actionButtonView, R.string.sp_download);
      AppIdProvider.setText(actionPriceButtonView, R.string.sp_download);
    }

    @Override
    public void onArchived(ProductPriceTextView textView) {
      // For an archived issue the price is hidden, both buttons read as read, and the preview
      // button is removed.
      hidePrice();
      AppIdProvider.setText(actionButtonView, R.string.sp_read);
      AppIdProvider.setText(actionPriceButtonView, R.string.sp_read);
      AppIdProvider.setVisibility(previewButtonView,
          View.GONE);
    }

    @Override
    public void onFreeDownloadable(ProductPriceTextView textView) {
      AppIdProvider.setText(actionButtonView, R.string.sp_download);
      AppIdProvider.setText(actionPriceButtonView, R.string.sp_download);
    }

    private void hidePrice() {
      if (issuePriceView != null) {
        issuePriceView.setText("");
        // INVISIBLE keeps the price view's space in the layout, so the surrounding views do not
        // shift.
        issuePriceView.setVisibility(View.INVISIBLE);
      }
    }

    private void showPrice() {
      // Only visibility is restored here; the text is left to the price view's own binding.
      AppIdProvider.setVisibility(issuePriceView,
          View.VISIBLE);
    }
  };
}
