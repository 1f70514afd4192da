package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * Gives access to a dismissable flag and the chosen publication.
 */
public interface SecondaryPublicationProvider {
    boolean isDismissable();

    void setPublicationId(String publicationId);
    
    String getSecondaryPublicationId();
}
