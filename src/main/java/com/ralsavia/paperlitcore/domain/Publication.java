package com.ralsavia.paperlitcore.domain;

import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.reader.util.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The project's publications as the server answers them: the main publication's id, every
 * publication, and the names of the languages they come in.
 */
public class Publication extends JsonModel<Publication> {

    /** The main publication's id: "id", else the first publication's. */
    public String getId() {
        String id = getString("id");
        if (id == null) {
            List<PublicationModel> publications = getPublications();
            id = publications.isEmpty() ? null : publications.get(0).getId();
        }
        return id;
    }

    public List<PublicationModel> getPublications() {
        List<PublicationModel> publications = new ArrayList<PublicationModel>();
        JSONArray array = getJsonObject() != null ? getJsonObject().optJSONArray("publications") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            publications.add(new PublicationModel().fromJson(array.optJSONObject(i).toString()));
        }
        return publications;
    }

    /** Language code -> name. */
    public HashMap<String, String> getLanguages() {
        HashMap<String, String> languages = new HashMap<String, String>();
        JSONObject object = getJsonObject() != null ? getJsonObject().optJSONObject("languages") : null;
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                languages.put(key, object.optString(key));
            }
        }
        return languages;
    }
}
