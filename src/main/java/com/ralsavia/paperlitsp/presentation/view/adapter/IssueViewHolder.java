/*
 * Binds a reader Issue to an issue cell, converting it with presenterHelper.toIssueModel each time
 * the cover, the names or the ToC flag is needed. Only price styling, the cover, the names and the
 * ToC button are bound. The price label, description, action label and preview hooks are
 * intentionally left empty.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.PresenterHelper;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.reader.model.Issue;

/**
 * View holder for use in RecyclerView for showing list of
 * issues
 */
public class IssueViewHolder extends SPViewHolder<Issue> {
    public IssueViewHolder(ConfigurationView configuration, int template, View view, PresenterHelper presenterHelper, NewsstandLayoutHelper layoutHelper) {
        // presenterHelper is required here. The cover, name and ToC methods all call it.
        super(configuration, template, view, presenterHelper, layoutHelper);
    }

    @Override
    protected void stylePriceText() {
        super.stylePriceText();

        // INVISIBLE hides the price but keeps its space in the layout.
        if (layoutHelper.isPriceHidden(template)) {
            elementPriceTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void loadCover() {
        // A fresh IssueModel is built on each call; no conversion is cached between hooks.
        IssueModel issueModel = presenterHelper.toIssueModel(item);

        // Clears the old bitmap first so a reused cell does not show the previous cover.
        coverImageView.setImageBitmap(null);
        coverImageView.setImageURI(issueModel.getCoverUri());
    }

    @Override
    protected void bindPriceLabel() {
        // Issue items don't need this
    }

    /**
     * Show publication and (optionally) issue
     * names inside text views.
     */
    @Override
    protected void bindNames() {
        IssueModel issueModel = presenterHelper.toIssueModel(item);

        String publication = issueModel.getPublicationName();
        String issue = issueModel.getTitle();

        if (issueNameTextView != null && publicationNameTextView != null) {
            issueNameTextView.setText(issue);
            publicationNameTextView.setText(publication);
        } else {
            // Example: issue "No. 12" and publication "Weekly" give "No. 12\nWeekly" in whichever
            // single view exists.
            String combined = issue + "\n" + publication;

            if (issueNameTextView != null) {
                issueNameTextView.setText(combined);
            } else if (publicationNameTextView != null) {
                // Unlike IssueItemViewHolder, this falls back to the publication view when the
                // issue view is missing.
                publicationNameTextView.setText(combined);
            }
        }
    }

    @Override
    protected void bindDescription() {
        // Issue items don't need this
    }

    @Override
    protected void bindTocButton() {
        if (tocButton != null) {
            // VISIBLE or GONE is set on every bind, so a reused view never keeps the previous
            // state.
            if (presenterHelper.toIssueModel(item).hasToc()) {
                tocButton.setVisibility(View.VISIBLE);
            } else {
                tocButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindActionLabel() {
        // Issue items don't need this
    }

    @Override
    protected void bindPreview() {
        // Issue items don't need this
    }
}
