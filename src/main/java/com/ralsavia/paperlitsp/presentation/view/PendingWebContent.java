package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.navigation.NavigationFragment;
import com.ralsavia.paperlitsp.navigation.NavigationView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web content URL to show in the web content fragment that is already on screen.
 */
public class PendingWebContent implements NavigationView.FragmentCallback {
    private final String url;

    public PendingWebContent(String url) {
        this.url = url;
    }

    @Override
    public void onFragmentFound(NavigationFragment fragment) {
        try {
            fragment.onChannelInfoReceived(new JSONObject().put("url", url));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
