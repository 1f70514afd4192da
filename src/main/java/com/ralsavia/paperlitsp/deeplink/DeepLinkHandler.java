package com.ralsavia.paperlitsp.deeplink;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ralsavia.paperlitsp.deeplink.action.Action;
import com.ralsavia.paperlitsp.app.deeplink.exception.UnhandledUrlException;
import com.ralsavia.reader.sharing.ShareChecker;

public class DeepLinkHandler implements ShareChecker {

    @Override
    public boolean openDeepLink(FragmentActivity activity, String intentUri) {
        // Returns true only when the uri parsed and its action ran. Unhandled uris are logged and
        // return false, and runtime exceptions from execute are not caught.
        boolean handled = false;

        try {
            Action deepLinkAction = DeepLinkUri.parse(activity, intentUri).resolveAction();
            deepLinkAction.execute();
            handled = true;
        } catch (UnhandledUrlException e) {
            // The uri is not handled by the deep link scheme.
            e.printStackTrace();
        }

        return handled;
    }

    /**
     * Runs the deep link an intent carries. An intent without data, such as the launcher's, runs
     * nothing.
     */
    public boolean handle(FragmentActivity activity, Intent intent) {
        return intent != null && intent.getDataString() != null && openDeepLink(activity, intent.getDataString());
    }

}
