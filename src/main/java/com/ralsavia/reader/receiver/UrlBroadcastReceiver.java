package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Receives the URL broadcasts ("url", and the browser type "ppbt": header, browser, mini or
 * safari) and hands them to onAction.
 */
public abstract class UrlBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            String type = intent.getStringExtra("ppbt");
            onAction(context, type != null ? type : "browser", url);
        }
    }

    protected abstract void onAction(Context context, String type, String url);
}
