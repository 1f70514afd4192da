/*
 * Fetches the channel list and pages of channel items over HTTP from the URLs in the project's
 * channel configuration. Each request runs on the task runner, and each result or error is posted
 * back through the main-thread executor. The channel list is also kept in memory, so a later
 * loadChannels call without reload can answer it without a request.
 */
package com.ralsavia.paperlitsp.data.service;

import com.ralsavia.paperlitcore.api.HttpRequest;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ChannelConfig;
import com.ralsavia.paperlitcore.domain.Feed;
import com.ralsavia.paperlitcore.domain.FeedItem2;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the channel list and the items of a channel from the URLs of the project's "channel"
 * section. Calls run on the task runner; callbacks come back on the main thread.
 */
public class ChannelService {

    /**
     * Gets exactly one call for each load: a non-empty list, an empty list, or an error.
     */
    public interface Callback {
        void onChannelsLoaded(Feed feed);

        void showError(BillingError error);

        void onNoChannels();
    }

    public interface ItemsCallback {
        /**
         * total is the server's item count for the channel, or the count reached so far when the
         * server does not send one.
         */
        void onItemsLoaded(int offset, List<FeedItem2> items, int total);

        void showError(BillingError error);
    }

    private final AppConfig appConfig;
    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThread;
    /**
     * The last list fetched successfully. It is written on the task runner thread, and a failed
     * request leaves the earlier value in place.
     */
    private Feed channels;

    public ChannelService(AppConfig appConfig, TaskRunner taskRunner, MainThreadExecutor mainThread) {
        this.appConfig = appConfig;
        this.taskRunner = taskRunner;
        this.mainThread = mainThread;
    }

    /**
     * With reload false, the list loaded before is answered again when there is one.
     */
    public void loadChannels(final Callback callback, boolean reload) {
        // The field is read once, so the null check and the delivery use the same object.
        final Feed cached = channels;
        if (!reload && cached != null) {
            deliver(callback, cached);
            return;
        }
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL is read from the configuration at request time. A failing request or
                    // an unparseable answer ends in the catch below.
                    Feed feed = new Feed().fromJson(HttpRequest.get(channelConfig().getChannelsUrl()));
                    // The list is stored before delivery, so any call made after this line with
                    // reload false is answered from memory.
                    channels = feed;
                    deliver(callback, feed);
                } catch (final Exception e) {
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The error's message is the exception's message, which may be null.
                            callback.showError(error(e));
                        }
                    });
                }
            }
        });
    }

    private void deliver(final Callback callback, final Feed feed) {
        mainThread.execute(new Runnable() {
            @Override
            public void run() {
                // The emptiness check runs on every delivery, including one answered from memory.
                // An empty list goes to onNoChannels, never to onChannelsLoaded.
                if (feed.getChannels().isEmpty()) {
                    callback.onNoChannels();
                } else {
                    callback.onChannelsLoaded(feed);
                }
            }
        });
    }

    /**
     * Loads one page of a channel's items, starting at offset.
     */
    public void loadItems(final int channelId, final int offset, final int count, final ItemsCallback callback) {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, channelId 7, offset 20 and count 10 give
                    // "<itemsUrl>?channelId=7&offset=20&count=10". The query starts with '?', so
                    // the configured URL is expected to carry no query of its own.
                    String url = channelConfig().getChannelItemsUrl() + "?channelId=" + channelId
                            + "&offset=" + offset + "&count=" + count;
                    JSONObject answer = new JSONObject(HttpRequest.get(url));
                    JSONArray array = answer.optJSONArray("items");
                    final List<FeedItem2> items = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // A non-object element throws here, and the whole page is reported through
                        // showError, not partly delivered.
                        items.add(new FeedItem2().fromJson(array.getJSONObject(i).toString()));
                    }
                    // When the server omits "total", offset plus the items received is used
                    // instead. For example, 20 + 5 gives 25.
                    final int total = answer.optInt("total", offset + items.size());
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            // offset is echoed back so the callback can place this page among the
                            // ones already shown.
                            callback.onItemsLoaded(offset, items, total);
                        }
                    });
                } catch (final Exception e) {
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.showError(error(e));
                        }
                    });
                }
            }
        });
    }

    private ChannelConfig channelConfig() {
        // This is looked up on every request, so a changed configuration takes effect on the next
        // load.
        return appConfig.getChannelConfig();
    }

    private static BillingError error(final Exception e) {
        // Wraps the exception so callers see only its message through BillingError.
        return new BillingError() {
            @Override
            public String getMessage() {
                return e.getMessage();
            }
        };
    }
}
