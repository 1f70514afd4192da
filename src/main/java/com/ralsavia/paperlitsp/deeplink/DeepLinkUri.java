package com.ralsavia.paperlitsp.deeplink;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ralsavia.paperlitsp.deeplink.action.Action;
import com.ralsavia.paperlitsp.deeplink.action.Action.ActionType;
import com.ralsavia.paperlitsp.app.deeplink.exception.UnhandledUrlException;

import java.net.URI;
import java.net.URISyntaxException;

public class DeepLinkUri {

    private final FragmentActivity activity;
    private URI uri;

    /**
     * The scheme is checked before the authority, so a link that fails both reports its scheme as
     * the exception message.
     */
    private DeepLinkUri(FragmentActivity activity, URI uri) throws UnhandledUrlException {
        if (!isRalsaviaScheme(uri)) {
            throw new UnhandledUrlException(uri.getScheme());
        }
        if (!isKnownAuthority(uri.getAuthority())) {
            throw new UnhandledUrlException(uri.getAuthority());
        }
        this.activity  = activity;
        this.uri       = uri;
    }

    private boolean isKnownAuthority(String authority) {
        // A link without authority (ralsavia:opennewsstand) names no action.
        boolean isKnownAuthority = authority != null;

        try {
            if (isKnownAuthority) {
                // Called only for the exception it throws on an unknown name; the constant it
                // returns is not kept.
                ActionType.valueOf(authority.toUpperCase());
            }
         } catch (IllegalArgumentException e) {
            isKnownAuthority = false;
        }

        return isKnownAuthority;
    }

    public static DeepLinkUri parse(FragmentActivity activity, String uriAsString) throws UnhandledUrlException {
        if(uriAsString == null || TextUtils.isEmpty(uriAsString)) {
            throw new UnhandledUrlException("URI cannot be null or empty");
        }

        try {
            URI uri = new URI(uriAsString);
            return new DeepLinkUri(activity, uri);
        } catch (URISyntaxException e) {
            throw new UnhandledUrlException(e.getMessage());
        }
    }

    /**
     * The same uppercased authority already passed valueOf in the constructor, so this lookup
     * finds its constant. The raw path keeps percent escapes as they are, e.g. /a%20b stays
     * /a%20b.
     */
    public Action resolveAction() {
        return ActionType
                .valueOf(uri.getAuthority().toUpperCase())
                .createAction(activity, uri.getRawPath());
    }

    private static boolean isRalsaviaScheme(URI uri) {
        // A uri with no scheme has a null getScheme: it is not ours either.
        return "ralsavia".equals(uri.getScheme());
    }

}
