package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.model.PublicationList;

/**
 * The view ContentPresenter fills with the loaded publications, or tells of a loading error.
 */
public interface LoadingErrorListener {

    void onPublicationsLoaded(PublicationList publications);

    void onLoadingError(String message);
}
