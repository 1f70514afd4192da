/*
 * Base of the deep-link actions: each holds the activity it runs in and the raw URI path, and
 * execute carries the action out. ActionType maps each link authority, as DeepLinkUri uppercases
 * it, to a constructor. A link's authority therefore chooses the subclass, and its path supplies
 * the action's arguments.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.FragmentActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class Action {

    /**
     * Protected so subclasses can start screens from the activity or finish it.
     */
    protected FragmentActivity activity;
    private String path;

    Action(FragmentActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    /**
     * Splits on every slash, so the leading slash yields an empty first segment: /p1/i9/3 gives
     * "", p1, i9 and 3, and real arguments start at index 1. A path without a slash, an empty one
     * included, gives an empty list. split drops trailing empty segments, so /5/ gives "" and 5.
     */
    public final List<String> getPathSegments() {
        if(!path.contains("/"))
            return Collections.emptyList();

        return Arrays.asList(path.split("/"));
    }

    public abstract void execute();

    public static enum ActionType {
        /**
         * Constant names must equal the uppercased authority; READ and OPENISSUE build the same
         * IssueOpener.
         */
        OPENNEWSSTAND {
            @Override
            public Action createAction(FragmentActivity activity, String path) {
                return new NewsstandAction(activity, path);
            }
        },
        READ {
            @Override
            public Action createAction(FragmentActivity activity, String path) {
                return new IssueOpener(activity, path);
            }
        },
        OPENISSUE {
            @Override
            public Action createAction(FragmentActivity activity, String path) {
                return new IssueOpener(activity, path);
            }
        },
        OPENFEED {
            @Override
            public Action createAction(FragmentActivity activity, String path) {
                return new FeedAction(activity, path);
            }
        },
        OPENWEBCONTENT {
            @Override
            public Action createAction(FragmentActivity activity, String path) {
                return new SavedIssueOpener(activity, path);
            }
        },
        OPENLASTISSUE {
            @Override
            public Action createAction(FragmentActivity activity, String path) {
                return new OpenLastIssueAction(activity, path);
            }
        },
        REDEEMCOUPON {
            @Override
            public Action createAction(FragmentActivity activity, String path) {
                return new ViewBinder(activity, path);
            }
        },
        OPENLATESTISSUE {
            @Override
            public Action createAction(FragmentActivity activity, String path) {
                return new OpenLatestIssueAction(activity, path);
            }
        };

        public abstract Action createAction(FragmentActivity activity, String method);
    }

}
