/*
 * Shows a dialog with an issue's cover, texts, an optional action button and a list of
 * table-of-contents entries loaded by a TableOfContentsPresenter. The issue must come from
 * setIssue, setIssueDetails or saved state before the view is built, because populateViews and
 * loadTableOfContents read it directly. onCreate attaches the presenter, onActivityCreated asks it
 * to load entries from the issue's toc URL, and it answers through setTocEntries, onLoadFinished
 * and showTocNotAvailable. Entry taps and the action button go through launchIssueAction or
 * openUrl, which move the open reader, open the reader, start a purchase, show a paywall or open a
 * URL, then dismiss the dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.navigation.PurchaseFlow;
import com.ralsavia.paperlitsp.common.config.ColorApplier;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.model.TableOfContentsEntry;
import com.ralsavia.paperlitsp.presentation.issue.TableOfContentsPresenter;
import com.ralsavia.paperlitsp.presentation.view.TableOfContentsView;
import com.ralsavia.paperlitsp.presentation.view.adapter.TableOfContentsAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.activity.ReaderActivity;
import com.ralsavia.reader.fragment.ShowableFragment;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.DrawableUtils;
import com.ralsavia.reader.util.ImageUrlBuilder;

import java.util.List;

/**
 * Table of contents fragment.
 *
 */
public class SPTableOfContentsDialogFragment extends DialogFragment
        implements TableOfContentsView, ShowableFragment {

    /* BEGIN: bindings */
    @InjectView(R.id.fragment_issue_table_of_contents_issue_detail_background)
    ImageView issueDetailBackgroundImage;

    @InjectView(R.id.fragment_issue_table_of_contents_issue_cover)
    ImageView issueCoverImage;

    @InjectView(R.id.fragment_issue_table_of_contents_publication_name)
    TextView publicationNameTextView;

    @InjectView(R.id.fragment_issue_table_of_contents_issue_name)
    TextView issueNameTextView;

    @InjectView(R.id.fragment_issue_table_of_contents_issue_description)
    TextView issueDescriptionTextView;

    @InjectView(R.id.fragment_issue_table_of_contents_action_button)
    ProductPriceTextView actionButton;

    @InjectView(R.id.fragment_issue_table_of_contents_cart_icon)
    ImageView actionIconView;

    @InjectView(R.id.fragment_issue_table_of_contents_list)
    RecyclerView tocElementsListRecycleView;

    @InjectView(R.id.fragment_issue_table_of_contents_spinner)
    ProgressBar loadingSpinner;

    @InjectView(R.id.fragment_issue_message_toc_not_available)
    FrameLayout tocInfoNotAvailable;
    /* END: bindings */

    TableOfContentsPresenter presenter;

    /**
     * Holds the style bindings for actionButton and actionIconView, which are set in bindColors
     * and released in onDestroyView.
     */
    ConfigurationView styleManager;

    /**
     * Responsible for navigating through display of the issue.
     */
    ShareCallbacks issueLauncher;

    ImageUrlBuilder imageUrlBuilder;

    /**
     * Created on the first non-null entry list and dropped in onDestroyView, so each new view gets
     * an adapter bound to its own RecyclerView.
     */
    private TableOfContentsAdapter adapter;
    /**
     * Decides whether the action button and icon are shown; false hides both.
     */
    private boolean purchasable;
    private IssueModel issue;

    private TableOfContentsAdapter.OnTocElementClickListener entryClickListener =
            new TableOfContentsAdapter.OnTocElementClickListener() {
        @Override
        public void onTocElementClick(TableOfContentsEntry entry) {
            int pageNumber = entry.getPageNumber();
            String entryUrl = entry.getUrl();

            // A page number of -1 marks an entry with no page. For page 12 the issue action runs
            // at page 12; for -1 with a URL the URL is opened; for -1 with no URL the tap does
            // nothing.
            if (pageNumber != -1) {
                launchIssueAction(pageNumber);
            } else if (!TextUtils.isEmpty(entryUrl)) {
                openUrl(entryUrl);
            }
        }
    };

    /**
     * Only the archived and downloadable states change the icon; the other price callbacks leave
     * the views as they are.
     */
    private final ProductPriceListener buttonStateListener =
            new ProductPriceListener() {
        @Override
        public void onPriceUnavailable() {
            // NA
        }

        @Override
        public void onPriceAvailable() {
            // NA
        }

        @Override
        public void onLoginRequired(ProductPriceTextView textView) {
            // NA
        }

        @Override
        public void onFreeDownloadable(ProductPriceTextView textView) {
            // NA
        }

        @Override
        public void onPurchasable(ProductPriceTextView textView) {
            // NA
        }

        @Override
        public void onArchived(ProductPriceTextView textView) {
            actionIconView.setImageResource(R.drawable.visualizzatore);
        }

        @Override
        public void onDownloadable(ProductPriceTextView textView) {
            actionIconView.setImageResource(R.drawable.preview_download);
        }
    };

    /**
     * Stores the values that populateViews and loadTableOfContents read; nothing is drawn until
     * the view is created.
     */
    public void setIssue(boolean purchasable, IssueModel issueModel) {
        this.purchasable = purchasable;
        this.issue = issueModel;
    }

    @Override
    public void setIssueDetails(boolean purchasable,
                                String pubName,
                                IssueState issueType,
                                String coverUrl,
                                String issueTitle,
                                String issueDescription,
                                String issueId,
                                String pubUrl,
                                int issueOrder,
                                String tocUrl) {
        this.purchasable = purchasable;
        // The model is built from the given values. purchased is always false here.
        issue = new IssueModel((String) null, issueId);
        issue.setValue("description", issueDescription);
        issue.setValue("coverUrl", coverUrl);
        issue.setValue("issueOrder", issueOrder);
        issue.setValue("publicationUrl", pubUrl);
        issue.setValue("title", issueTitle);
        issue.setValue("tocUrl", tocUrl);
        // The state is set apart from the string values and decides which branch launchIssueAction
        // takes.
        issue.setState(issueType);
        issue.setValue("purchased", Boolean.valueOf(false));
        issue.setValue("publicationName", pubName);
    }

    /* BEGIN: lifecycle */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its issue and presenter, across configuration changes, so only
        // the view is rebuilt.
        setRetainInstance(true);

        DependencyInjector.inject(this);

        // Saved state replaces any issue given through setIssue, read under the key that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // Paired with presenter.onDetach in onDestroy, so the presenter stays attached while only
        // the view is rebuilt.
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_issue_table_of_contents, container, false);
        ButterKnife.inject(this, view);
        // Reads issue and the injected views, so it runs only after ButterKnife.inject.
        populateViews();

        return view;
    }

    @Override
    public void onDestroyView() {
        styleManager.unbindView(actionButton);
        styleManager.unbindView(actionIconView);

        // Holders are released before the adapter reference is dropped; setTocEntries then builds
        // a fresh adapter for the next view.
        if (adapter != null) {
            adapter.releaseHolders();
        }
        adapter = null;

        Dialog dialog = getDialog();
        // While the fragment is retained, its dialog is torn down with the view; clearing the
        // dismiss message keeps that teardown from reaching the fragment as a dismissal.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // A window feature must be requested before content is added, and the dialog receives
            // its content after onCreateDialog returns.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate has set or restored issue and after the view exists to show the
        // results.
        loadTableOfContents();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onAttach(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("TableOfContentsDialogFragment.issueModel", issue);
    }
    /* END: lifecycle */

    /* BEGIN: presenter callbacks */
    @Override
    public void setTocEntries(List<TableOfContentsEntry> entries) {
        // A null list is ignored, leaving any existing adapter and entries as they are.
        if (entries != null) {
            if (adapter == null) {
                adapter = new TableOfContentsAdapter(getActivity(), entries, styleManager);
                tocElementsListRecycleView.setAdapter(adapter);
            } else {
                adapter.setItems(entries);
            }

            // Reattached on every call, both for a new adapter and after setItems.
            adapter.setOnTocClickListener(entryClickListener);
        }
    }

    private void removeLoadingSpinner() {
        ViewGroup parent = (ViewGroup) loadingSpinner.getParent();
        // The spinner is removed from its parent rather than hidden; on a second onLoadFinished
        // its parent is null and nothing happens.
        if (parent != null) {
            parent.removeView(loadingSpinner);
        }
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadProgress(int loaded, int total) {

    }

    @Override
    public void onLoadFinished() {
        removeLoadingSpinner();
    }

    @Override
    public void showTocNotAvailable(String errorMessage) {
        tocInfoNotAvailable.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getContext() {
        // The attached activity's application context, handed to the presenter in onResume.
        return getActivity().getApplicationContext();
    }
    /* END: presenter callbacks */

    /* BEGIN: interface callbacks */
    @OnClick(R.id.fragment_issue_table_of_contents_action_button)
    public void startIssueAction() {
        // The action button always starts at page 1.
        launchIssueAction(1);
    }
    /* END: interface callbacks */

    /* BEGIN: helpers */
    private void launchIssueAction(int pageNumber) {
        // Inside ReaderActivity this moves within the open reader. Otherwise readable issues
        // launch at pageNumber, CONSUMABLE ones start a purchase, and the rest use the
        // product-based launch.
        if (getActivity() instanceof ReaderActivity) {
            ((ReaderActivity) getActivity()).getPageNavigator().goToPage(pageNumber, true);
        } else if (issue.getState().isReadable()) {
            issueLauncher.openReader(getActivity(), issue.getPublicationId(), issue.getIssueId(),
                    issue.getTitle(), issue.getCoverUrl(), issue.getReaderType(),
                    "", String.valueOf(issue.getIssueDate()), pageNumber, false);
        } else if (issue.getState().equals(IssueState.CONSUMABLE)) {
            new PurchaseFlow(getActivity(), issue).startPurchase();
        } else {
            // The paywall's order: cover, issue id and name, publication id and name, description,
            // product id, product title, store product id.
            issueLauncher.showPaywallOrSso(getActivity(), "", issue.getIssueId(), issue.getTitle(),
                    issue.getPublicationId(), issue.getPublicationName(),
                    issue.getDescription(), issue.getProductIndex(),
                    issue.getProductName(), issue.getSku());
        }
        // Every branch dismisses the dialog, including a move within the open reader.
        dismiss();
    }

    private void restoreState(Bundle state) {
        // Reads the issue under the same key that onSaveInstanceState uses; the two keys must stay
        // equal.
        issue = state.getParcelable("TableOfContentsDialogFragment.issueModel");
    }

    private void populateViews() {
        loadCover();
        bindIssueTexts();
        bindActionButton();
        bindActionIcon();
        setupList();
        bindColors();
    }

    private void loadCover() {
        // The cover and the background show the same image URI.
        Uri imageUri = buildCoverUri();

        issueCoverImage.setImageURI(imageUri);
        issueDetailBackgroundImage.setImageURI(imageUri);
    }

    private Uri buildCoverUri() {
        String resourceUrl = imageUrlBuilder
                .buildImageUrl(null, -1, issue.getPublicationId(), issue.getIssueId(), "small");
        return Uri.parse(resourceUrl);
    }

    private void bindIssueTexts() {
        issueDescriptionTextView.setText(issue.getDescription());
        issueNameTextView.setText(issue.getTitle());
        publicationNameTextView.setText(issue.getPublicationName());
    }

    private void bindActionButton() {
        // A non-purchasable issue hides the button and binds no product to it.
        if (purchasable) {
            actionButton.bindProduct(issue, buttonStateListener, R.string.sp_buy);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void bindActionIcon() {
        if (purchasable) {
            // The initial tint comes from the resource color; bindColors later applies the
            // configured color through the same SRC_IN filter.
            int buttonColor = DrawableUtils
                    .getColor(getActivity(), R.color.primary_background_color_3);
            actionIconView.getDrawable()
                    .setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
        } else {
            actionIconView.setVisibility(View.GONE);
        }
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tocElementsListRecycleView.setLayoutManager(layoutManager);
    }

    private void bindColors() {
        styleManager.setViewAt(R.string.key_accent_background_color_1, actionButton);
        styleManager.setItemAt(R.string.key_primary_background_color_3,
                new ColorApplier(actionIconView) {
                    @Override
                    public void onValueChanged(Object value) {
                        // Color.BLACK is passed as the fallback for a value that parseColor cannot
                        // read.
                        int buttonColor =
                                ColorUtils.parseColor(value.toString(), Color.BLACK);

                        actionIconView.getDrawable()
                                .setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
                    }
                });
    }

    private void loadTableOfContents() {
        presenter.loadTableOfContents(issue.getTocUrl());
    }

    private void openUrl(String url) {
        RalsaviaApp.openUrl(getActivity(), url);
        dismiss();
    }
    /* END: helpers */

    /* BEGIN: ShowableFragment callbacks */
    @Override
    public void refresh() {

    }

    @Override
    public void hideIn(FragmentActivity activity) {
    }

    @Override
    public void showIn(FragmentActivity activity) {
        // The tag lets the fragment manager find this dialog again by name.
        show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
    }

    @Override
    public boolean isShowing() {
        // isVisible is true only while the fragment is added, its view is attached and it is not
        // hidden.
        return isVisible();
    }
    /* END: ShowableFragment callbacks */
}
