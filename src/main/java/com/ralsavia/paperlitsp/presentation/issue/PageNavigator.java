/*
 * Requests the channel list from ChannelService on every resume, passing itself as callback, and
 * forwards the answer to the DataListener given by setDataListener. loaded becomes true on the
 * first answer, with or without channels, and never goes back. An error is only logged and leaves
 * loaded unchanged.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import com.ralsavia.paperlitcore.domain.DataListener;
import com.ralsavia.paperlitcore.domain.Feed;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.data.service.ChannelService;
import com.ralsavia.reader.util.log.Logger;

/**
 * Loads the channel list (the feeds of the side menu) whenever the menu's screen resumes and
 * hands it to its DataListener.
 */
public class PageNavigator implements ChannelService.Callback {
    private final ChannelService channelService;
    private DataListener dataListener;
    private boolean loaded;

    public PageNavigator(ChannelService channelService) {
        this.channelService = channelService;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void resume() {
        channelService.loadChannels(this, false);
    }

    /**
     * After detach, answers still mark loaded but reach no listener.
     */
    public void detach() {
        dataListener = null;
    }

    /** True until the first channel list arrived. */
    public boolean isFirstRun() {
        return !loaded;
    }

    @Override
    public void onChannelsLoaded(Feed feed) {
        loaded = true;
        if (dataListener != null) {
            dataListener.loadContent(feed);
        }
    }

    @Override
    public void onNoChannels() {
        loaded = true;
        if (dataListener != null) {
            dataListener.clearContent();
        }
    }

    @Override
    public void showError(BillingError error) {
        // The error only goes to the log; the listener keeps whatever content it had.
        Logger.log("PageNavigator - channels not loaded: " + error);
    }
}
