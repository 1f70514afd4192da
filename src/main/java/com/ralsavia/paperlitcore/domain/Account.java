package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A signed-in SSO account as the account server describes it: the person, the provider it signed
 * in with, its session token and its subscriptions.
 */
public class Account extends JsonModel<Account> {

    public String getFirstName() {
        return getString("firstName");
    }

    public String getLastName() {
        return getString("lastName");
    }

    public String getEmail() {
        return getString("email");
    }

    public String getPhotoUrl() {
        return getString("photoUrl");
    }

    public String getProvider() {
        return getString("provider");
    }

    public String getToken() {
        return getString("token");
    }

    /**
     * The subscriptions as {title, expiration} objects, in the server's order.
     */
    public List<JSONObject> getSubscriptions() {
        List<JSONObject> subscriptions = new ArrayList<JSONObject>();
        Object value = getValue("subscriptions");
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                JSONObject subscription = array.optJSONObject(i);
                if (subscription != null) {
                    subscriptions.add(subscription);
                }
            }
        }
        return subscriptions;
    }
}
