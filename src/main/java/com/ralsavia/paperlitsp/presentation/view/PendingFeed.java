/*
 * Holds a channel id and title until navigation finds the feed fragment already on screen. It then
 * hands them to that fragment as a JSON object with the keys channelId and channelTitle.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.navigation.NavigationFragment;
import com.ralsavia.paperlitsp.navigation.NavigationView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel to show in the feed fragment that is already on screen.
 */
public class PendingFeed implements NavigationView.FragmentCallback {
    private final int channelId;
    private final String title;

    public PendingFeed(int channelId, String title) {
        this.channelId = channelId;
        this.title = title;
    }

    @Override
    public void onFragmentFound(NavigationFragment fragment) {
        try {
            JSONObject info = new JSONObject();
            info.put("channelId", channelId);
            info.put("channelTitle", title);
            fragment.onChannelInfoReceived(info);
        } catch (JSONException e) {
            // If a put fails, the exception is only logged, and the fragment gets no channel info.
            e.printStackTrace();
        }
    }
}
