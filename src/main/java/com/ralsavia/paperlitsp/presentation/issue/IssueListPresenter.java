/*
 * Loads pages of issues for one publication and shows them on an IssueView, passing every
 * per-issue action to a delegate IssueActions. loadIssues saves the publication id and context,
 * then requests offset 0; later pages come through loadPage. The loader callbacks map raw issues,
 * together with the billing client's purchased transactions, into IssueModels. They replace the
 * stored list, then tell the view how many issues were loaded or updated. attachView also
 * registers a PurchaseReceiver for completed purchases. onDetach unregisters it and clears the
 * view, loader, listener and delegate.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.IssueRequest;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelMapper;
import com.ralsavia.paperlitsp.presentation.view.IssueView;
import com.ralsavia.reader.model.Issue;

import java.util.List;

public class IssueListPresenter implements IssueActions {

	/**
	 * Gets updateIssueDetails, showTableOfContents, downloadIssue, openIssue and getCurrentIssue
	 * unchanged, plus the lifecycle calls.
	 */
	private IssueActions delegate;

    /**
     * Maps loader output and purchased transactions into IssueModel lists; used only by
     * applyIssues.
     */
    private final IssueModelMapper issueRepository;

	private IssueLoader issueLoader;
	private List<IssueModel> issues;
	private Context context;
	private String publicationId;

	private IssueView view;
	/**
	 * Shared by every loadPage call. Both success paths store the mapped list before notifying,
	 * because the notify methods read the issues field rather than a parameter.
	 */
	private IssueLoader.Listener listener = new IssueLoader.Listener(){

        @Override
        public void onIssuesLoaded(String publicationId, IssueRequest request, List<Issue> newIssues) {
            applyIssues(publicationId, request, newIssues);
            // The counts come from the request, while the view receives the whole stored list.
            notifyIssuesLoaded(request.getLoadedIssues(), request.getTotalIssues());
        }

        @Override
        public void onIssuesUpdated(String publicationId, IssueRequest request, List<Issue> newIssues) {
            applyIssues(publicationId, request, newIssues);
            notifyIssuesUpdated(request.getLoadedIssues(), request.getTotalIssues());
        }

        private void applyIssues(String publicationId, final IssueRequest request, final List<Issue> newIssues) {
            // Purchased transactions are fetched at mapping time, so each page is mapped against
            // the purchases the billing client holds when that page arrives.
            List<IssueModel> newList = issueRepository.map(publicationId, request,
			    billingService.getPurchasedTransactions(), newIssues);
			setIssues(newList);
        }

        @Override
        public void onError(BillingError error) {
            if (view != null) {
                view.showError(error.getMessage());
            }
        }

        @Override
        public void onCompleted(){
            if (view != null) {
                view.showIssuesIfAny();
            }
        };
    };

    /**
     * Built in the constructor with this presenter as its IssueActions, so a matching purchase
     * comes back through downloadIssue to the delegate.
     */
    private PurchaseReceiver purchaseReceiver;
    private LocalBroadcastManager broadcastManager;

	private BillingClient billingService;

	/**  Constructor **/
	public IssueListPresenter(IssueActions delegate,
                              IssueLoader loader,
                              final IssueModelMapper repository,
                              AppConfig configuration,
                              BillingClient billingService) {
		this.delegate = delegate;
		this.issueLoader = loader;
        this.issueRepository = repository;
        this.purchaseReceiver = new PurchaseReceiver(this, configuration, billingService);
        this.billingService = billingService;
	}

    @Override
    public void onAttach(Context ctx) {
        delegate.onAttach(ctx);
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
	public void onDetach() {
		// The delegate is null-checked because onDetach itself clears it, so a repeated onDetach
		// skips this call.
		if (delegate != null) {
			delegate.onDetach();
		}

        // broadcastManager stays null until attachView runs, so detaching a presenter that was
        // never attached skips unregistering.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(purchaseReceiver);
        }
		view = null;
		issueLoader = null;
		listener = null;
		delegate = null;
	}

	public void attachView(IssueView view_) {
		view = view_;
        // Uses the broadcast manager for the view's context and listens for the purchase-completed
        // action; only onDetach undoes this registration.
        broadcastManager = LocalBroadcastManager.getInstance(view.getContext());
        broadcastManager.registerReceiver(
                purchaseReceiver, new IntentFilter("BillingSPService.purchasedCompleted"));
	}

	public void loadIssues(String publication, Context context) {
		publicationId = publication;
		this.context = context;
		reloadIssues();
	}

	/**
	 * Always restarts at offset 0 with the context saved by loadIssues, so loadIssues must have
	 * run first.
	 */
	void reloadIssues() {
		loadPage(0, context);
	}

	/**
	 * The offset goes to the loader unchanged; the publication id is the one from the last
	 * loadIssues call.
	 */
	public void loadPage(int offset, Context context) {
		issueLoader.loadIssues(context, publicationId, offset, listener);
	}

	private void setIssues(List<IssueModel> _issues) {
		issues = _issues;
	}

    /**
     * Nothing is shown until a list has been mapped and a view is attached.
     */
    private void notifyIssuesLoaded(int loadedIssues, int totalIssues) {
        if (issues != null && view != null) {
            view.renderIssues(loadedIssues, issues, totalIssues);
        }
    }

    private void notifyIssuesUpdated(int updatedIssues, int totalIssues) {
        if (issues != null && view != null) {
            view.updateIssues(updatedIssues, issues, totalIssues);
        }
    }

	@Override
	public void updateIssueDetails(IssueModel model) {
		delegate.updateIssueDetails(model);
	}

	@Override
	public void showTableOfContents(IssueModel model) {
		delegate.showTableOfContents(model);
	}

	@Override
	public void downloadIssue(IssueModel model) {
		delegate.downloadIssue(model);
	}

	@Override
	public void openIssue(IssueModel model, int position) {
		delegate.openIssue(model, position);
	}

	@Override
	public IssueModel getCurrentIssue() {
		return delegate.getCurrentIssue();
	}
}
