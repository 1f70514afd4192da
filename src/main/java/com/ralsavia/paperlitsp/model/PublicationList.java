package com.ralsavia.paperlitsp.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The publications the newsstand offers; the first is the main one.
 */
public class PublicationList extends ArrayList<PublicationModel> {

    public List<String> getPublicationIds() {
        List<String> ids = new ArrayList<String>();
        for (PublicationModel publication : this) {
            ids.add(publication.getId());
        }
        return ids;
    }

    /** The name of the publication with that id, or null. */
    public String getPublicationName(String id) {
        for (PublicationModel publication : this) {
            if (TextUtils.equals(publication.getId(), id)) {
                return publication.getName();
            }
        }
        return null;
    }
}
