/*
 * Turns the result of a Facebook web share dialog into ShareListener calls, and logs the share to
 * analytics only when the dialog returns a post id.
 */
package com.ralsavia.reader.social.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.social.ShareListener;
import com.ralsavia.reader.util.ColorUtils;

/**
 * Implements {@link com.facebook.widget.WebDialog.OnCompleteListener} for Facebook
 * sharing through a Facebook web dialog.
 */
class FacebookShareListener implements WebDialog.OnCompleteListener {

    /**
     * Kept to pass back to the listener on success and to label the analytics event.
     */
    private final String shareUrl;
    private final ShareListener listener;

    FacebookShareListener(ShareListener listener, String shareUrl) {
        this.listener = listener;
        this.shareUrl = shareUrl;
    }

    @Override
    public void onComplete(Bundle values, FacebookException error) {
        // A dialog closed without error but with no post_id in its values is reported as "User
        // canceled", the same message as an explicit FacebookOperationCanceledException; any other
        // exception becomes "Generic error".
        if (error == null) {
            final String postId = values.getString("post_id");
            if (postId != null) {
                Analytics.getInstance().logShare(ColorUtils.getAppInfo(RalsaviaApp.getContext()).packageName,
                        shareUrl, "facebook");
                listener.onSuccess(shareUrl);
            } else {
                listener.onError("User canceled");
            }
        } else if (error instanceof FacebookOperationCanceledException) {
            listener.onError("User canceled");
        } else {
            listener.onError("Generic error");
        }
    }

}
