package com.ralsavia.paperlitsp.data.publication;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.domain.interactor.ContentLoader;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationListMapper;

import java.util.HashMap;

/**
 * The project's publications, loaded once when first asked for: their titles by id, and the
 * list itself (null until loaded).
 */
public class TitleResolver implements ContentLoader.Listener {
    private final ContentLoader contentLoader;
    private final PublicationListMapper mapper;
    private PublicationList publications;
    private boolean loading;

    public TitleResolver(ContentLoader contentLoader, PublicationListMapper mapper) {
        this.contentLoader = contentLoader;
        this.mapper = mapper;
    }

    public PublicationList getPublications() {
        if (publications == null && !loading) {
            loading = true;
            contentLoader.loadContent(this, null);
        }
        return publications;
    }

    /** The title of a publication, or null while it is unknown. */
    public String getTitle(String publicationId) {
        PublicationList list = getPublications();
        return list != null ? list.getPublicationName(publicationId) : null;
    }

    @Override
    public void onContentLoaded(Publication content, HashMap<String, String> languages) {
        loading = false;
        publications = mapper.map(content, languages);
    }

    @Override
    public void onError(BillingError error) {
        loading = false;
    }
}
