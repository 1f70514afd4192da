/*
 * Opens the feed channel whose id is the link's only path segment. execute asks the ChannelService
 * to load channels, with this action as callback. onChannelsLoaded finds the channel with that id
 * and asks the navigator to show its feed, and any failure on the way becomes a toast through
 * showError. The navigator and service are set by DependencyInjector inside the constructor,
 * before execute can run.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.ralsavia.paperlitcore.domain.Feed;
import com.ralsavia.paperlitcore.domain.FeedItem;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.data.service.ChannelService;
import com.ralsavia.reader.sharing.ShareCallbacks;

import java.util.List;

public class FeedAction extends Action implements ChannelService.Callback {

    ShareCallbacks  navigator;
    ChannelService channelService;

    /**
     * Index 1 because segment 0 is the empty string before the leading slash.
     */
    private final int channelIndex;
    private final int minSegments;

    FeedAction(FragmentActivity activity, String path) {
        super(activity, path);
        this.channelIndex = 1;
        this.minSegments  = 2;
        DependencyInjector.inject(this);
    }

    @Override
    public void execute() {
        channelService.loadChannels(this, true);
    }

    /**
     * /5 splits into two segments and passes; /5/x has three, and such a link opens nothing. The
     * catch also covers a null path.
     */
    private boolean hasExtraSegment() {
        boolean hasChannel;

        try {
            hasChannel = getPathSegments().size() > minSegments;
        } catch (Exception e) {
            hasChannel = false;
        }

        return hasChannel;
    }

    /**
     * True for /5. An empty path, or one without a slash, gives no segments, so nothing opens.
     */
    private boolean hasChannelPathSegment() {
        boolean hasChannel = true;

        try {
            hasChannel = getPathSegments().size() > channelIndex;
        } catch (Exception e) {
            hasChannel = false;
        }

        return hasChannel;
    }

    private int getChannelId() {
        // A segment that is not a number, as in /abc, throws NumberFormatException, which
        // openMatchingChannel turns into a toast.
        return Integer.valueOf(getPathSegments().get(channelIndex));
    }

    @Override
    public void onChannelsLoaded(Feed feed) {
            final List<FeedItem> channelList = feed.getChannels();

            // Both checks together require exactly one channel segment, no more and no less.
            if (!hasExtraSegment() && hasChannelPathSegment()) {
                openMatchingChannel(channelList);
            }
    }

    private void openMatchingChannel(List<FeedItem> channelList) {
        try {
            FeedItem channel = findChannel(channelList);
            openChannel(channel);
        } catch (Exception e) {
            showError(toErrorResult(e));
        }
    }

    private BillingError toErrorResult(final Exception exception) {
        // Wraps any exception as a BillingError carrying its message, so showError can display it.
        return new BillingError() {
            @Override
            public String getMessage() {
                return exception.getMessage();
            }
        };
    }

    private FeedItem findChannel(List<FeedItem> channelList) {
        // The first channel with a matching id wins. When none matches, the thrown exception's
        // message, Channel not found, is what the toast shows.
        int channelId = getChannelId();

        for (FeedItem channel : channelList) {
            if (channel.getId() == channelId) {
                return channel;
            }
        }

        throw new NullPointerException("Channel not found");
    }

    private void openChannel(FeedItem channel) {
        navigator.showFeed(activity, getChannelId(), channel.getTitle());
    }

    @Override
    public void showError(BillingError error) {
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNoChannels() {
        // NoOp. We do not show anything when no feed is available
    }

}
