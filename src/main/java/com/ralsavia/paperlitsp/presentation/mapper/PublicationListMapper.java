package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;

import java.util.HashMap;

/**
 * Turns the server's publications into the list the newsstand shows. Where the publications come
 * in several languages, each name carries its language's name.
 */
public class PublicationListMapper {

    public PublicationList map(Publication content, HashMap<String, String> languages) {
        PublicationList publications = new PublicationList();
        if (content == null) {
            return publications;
        }
        boolean multilingual = languages != null && languages.size() > 1;
        for (PublicationModel publication : content.getPublications()) {
            String language = languages != null ? languages.get(publication.getLanguage()) : null;
            if (multilingual && language != null) {
                publication.put("name", publication.getName() + " (" + language + ")");
            }
            publications.add(publication);
        }
        return publications;
    }
}
