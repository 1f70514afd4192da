/*
 * Carries out actions on a single issue for a FragmentActivity. Each action first records its
 * issue as currentIssue, which getCurrentIssue returns and onAttach sends again as a local
 * broadcast. Opening and downloading share openIssueWithPosition. A readable issue goes to the
 * reader through the ShareCallbacks navigator at a chosen start page. A CONSUMABLE issue starts a
 * PurchaseFlow. Any other state goes to the navigator's open-or-purchase call with the issue's
 * pricing data.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.navigation.PurchaseFlow;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.util.PageResolver;
import com.webtrekk.android.tracking.Webtrekk;

public class IssueDetailsPresenter implements IssueActions {

	private ShareCallbacks navigator;
	private android.support.v4.app.FragmentActivity activity;
	
	/**
	 * Null until updateIssueDetails or one of the actions runs.
	 */
	private IssueModel currentIssue;
	
	public IssueDetailsPresenter(android.support.v4.app.FragmentActivity activity, ShareCallbacks navigator) {
		this.activity = activity;
		this.navigator = navigator;
	}
	

    @Override
    public void onAttach(Context ctx) {
        // Sends the details again only if an issue was already chosen, so a reattached screen gets
        // the last state; with no issue nothing is sent.
        if (currentIssue != null) {
            broadcastIssueDetails();
        }
    }

    @Override
    public void onResume() {}

    @Override
    public void onDetach() {}

    @Override
	public void updateIssueDetails(IssueModel issueModel) {
		currentIssue = issueModel;
		broadcastIssueDetails();
	}

	private void broadcastIssueDetails() {
		Intent intent = new Intent("IssueDetailsFragment.updateDetailInfo");
		intent.putExtra("paperlitsp.issuemodel", currentIssue);
		// The broadcast manager comes from the context Webtrekk returns, not from ctx or the
		// activity.
		LocalBroadcastManager.getInstance(Webtrekk.getContext()).sendBroadcast(intent);
	}

	@Override
	public void downloadIssue(IssueModel currentIssue) {
		this.currentIssue = currentIssue;
		// -1 means no explicit page, so a readable issue opens at the page PageResolver gives for
		// it.
		openIssueWithPosition(currentIssue, -1);
	}

	@Override
	public void showTableOfContents(IssueModel currentIssue) {
		this.currentIssue = currentIssue;
		// An issue whose table-of-contents URL is null or empty shows nothing, but it still
		// becomes currentIssue.
		if(!TextUtils.isEmpty(currentIssue.getTocUrl())) {
			SPTableOfContentsDialogFragment tocFragment = new SPTableOfContentsDialogFragment();
			tocFragment.setIssue(true, currentIssue);
			tocFragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
		}
	}

	@Override
	public IssueModel getCurrentIssue() {
		return currentIssue;
	}

	@Override
	public void openIssue(IssueModel currentIssue, int initialPage) {
		this.currentIssue = currentIssue;
		openIssueWithPosition(currentIssue, initialPage);
	}

	private void openIssueWithPosition(IssueModel currentIssue, int initialPage) {
		if (currentIssue.getState().isReadable()) {
			// Only pages above zero are used as given. openIssue(issue, 5) starts at 5, while 0 or
			// -1 fall back to getStartPosition.
			int startPosition = initialPage > 0 ? initialPage : getStartPosition(currentIssue);
            if (navigator != null) {
                // With no navigator, a readable issue does nothing. A missing issue date is sent
                // as an empty string instead of its toString.
                navigator.openReader(activity,
                        currentIssue.getPublicationId(),
                        currentIssue.getIssueId(),
                        currentIssue.getTitle(),
                        currentIssue.getCoverUrl(),
                        currentIssue.getReaderType(),
                        currentIssue.getDescription(),
                        currentIssue.getIssueDate() != null ? currentIssue.getIssueDate().toString() : "",
                        startPosition,
                        currentIssue.isPreview());
            }
		}
		else {
			// CONSUMABLE issues start the purchase flow. Any other non-readable state hands the
			// issue on with its price and product data, which leads an issue for sale to its purchase.
			if(currentIssue.getState().equals(IssueState.CONSUMABLE)){
				new PurchaseFlow(activity, currentIssue).startPurchase();
			}
			else if (navigator != null) {
				navigator.openOrPurchaseIssue(activity,
						currentIssue.getIssueDate() != null ? currentIssue.getIssueDate().toString() : "",
						currentIssue.getIssueId(),
						currentIssue.getCoverUrl(),
						currentIssue.getPublicationId(),
						currentIssue.getTitle(),
						currentIssue.getPrice(),
						currentIssue.getProductId(),
						currentIssue.getSku(),
						currentIssue.getCurrency());
			}
		}
	}

	/**
	 * Makes a new PageResolver on each call and asks it for the start page by issue id and
	 * publication id.
	 */
	private int getStartPosition(IssueModel currentIssue) {
		return new PageResolver().resolve(currentIssue.getIssueId(), currentIssue.getPublicationId());
	}
}
