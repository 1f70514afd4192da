package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

import com.ralsavia.paperlitsp.model.PublicationList;

/**
 * The publication picker, as its presenter drives it.
 */
public interface PublicationSelectionView {

    Context getContext();

    /** The publications, the one with publicationId marked as chosen. */
    void showPublications(PublicationList publicationList, String publicationId);

    /** The user chose a publication. */
    void onPublicationSelected(String publicationId, String publicationName);
}
