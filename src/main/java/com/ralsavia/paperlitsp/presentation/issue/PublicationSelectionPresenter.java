/*
 * Asks the issue service for the publication and its language names, maps them into a picker list
 * and hands that list to the attached view with one id marked as chosen. A pick made by the user
 * is passed back to the view. Both service callbacks check the view first, so a result that
 * arrives after detachView is dropped.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.data.service.IssueService;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationListMapper;
import com.ralsavia.paperlitsp.presentation.view.PublicationSelectionView;

import java.util.HashMap;

/**
 * Loads the publications for the picker and passes the user's choice on. With no publication
 * chosen yet, the main one shows as chosen.
 */
public class PublicationSelectionPresenter {
    private final IssueService issueService;
    private final PublicationListMapper mapper;
    private PublicationSelectionView view;

    public PublicationSelectionPresenter(IssueService issueService, PublicationListMapper mapper) {
        this.issueService = issueService;
        this.mapper = mapper;
    }

    public void attachView(PublicationSelectionView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * @param dismissable whether the picker may close without a choice (the view's concern)
     */
    public void loadPublications(Context context, boolean dismissable, final String selectedId) {
        // The service reports back through exactly one of the two callbacks below, either with the
        // data or with a billing error.
        issueService.loadPublication(new IssueService.Callback() {
            @Override
            public void onPublicationLoaded(Publication publication, HashMap<String, String> languages) {
                if (view != null) {
                    // An empty or null selectedId falls back to the publication's own id. For
                    // example, selectedId "" and a publication id "p1" marks "p1" as chosen.
                    String chosen = TextUtils.isEmpty(selectedId) ? publication.getId() : selectedId;
                    view.showPublications(mapper.map(publication, languages), chosen);
                }
            }

            @Override
            public void showError(BillingError error) {
                if (view != null) {
                    // On failure the view gets a null list but keeps the caller's selection, so
                    // the chosen id survives the error.
                    view.showPublications(null, selectedId);
                }
            }
        }, context);
    }

    /**
     * Passes the pick straight through to the view; nothing is stored here.
     */
    public void onPublicationSelected(String publicationId, String publicationName) {
        if (view != null) {
            view.onPublicationSelected(publicationId, publicationName);
        }
    }
}
