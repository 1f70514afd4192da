package com.ralsavia.reader.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.WebDialog;
import com.ralsavia.reader.R;
import com.ralsavia.reader.social.GplusLoginCallback;
import com.ralsavia.reader.social.GplusSession;
import com.ralsavia.reader.social.LogoutCallback;
import com.ralsavia.reader.social.ShareError;
import com.ralsavia.reader.social.ShareListener;

/**
 * {@link GplusSession} implementation for Facebook: a link is shared through Facebook's feed web
 * dialog, whose result {@link FacebookShareListener} reports.
 */
public class FacebookShareHandler implements GplusSession {

  @Override
  public void onActivityStarted(final Activity activity) {
    // do nothing
  }

  @Override
  public void onActivityStopped(final Activity activity) {
    // do nothing
  }

  @Override
  public void signIn(final Context context, final GplusLoginCallback loginCallback) {
    // do nothing
  }

  @Override
  public void signOut(final Context context, final LogoutCallback logoutCallback) {
    // do nothing
  }

  @Override
  public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
    // do nothing
  }

  /**
   * The feed dialog needs an Activity context to show in.
   */
  @Override
  public void onShareRequested(final Context context, final String shareUrl, final ShareListener listener) {
    final String appId = context.getString(R.string.facebook_app_id);
    new WebDialog.FeedDialogBuilder(context, appId, new Bundle())
        .setLink(shareUrl)
        .setOnCompleteListener(new FacebookShareListener(listener, shareUrl))
        .build()
        .show();
  }

  @Override
  public void loadProfile(final Context context, final GplusLoginCallback loginCallback) {
    // do nothing
  }

  @Override
  public void onShareError(final Context context, final ShareError errorCode) {
    // do nothing
  }
}
