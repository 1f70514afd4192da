package com.ralsavia.paperlitsp.navigation;

import org.json.JSONObject;

/**
 * A first-level fragment that is shown once and then re-targeted in place: a pending feed or web
 * content is handed to it as JSON.
 */
public interface NavigationFragment {

    void onChannelInfoReceived(JSONObject info);
}
