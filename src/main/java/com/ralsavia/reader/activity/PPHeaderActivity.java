package com.ralsavia.reader.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

/**
 * A web page under the app's header, which shows the page's title. The query parameter
 * "hwacceleration=true" draws the page with hardware layers.
 */
public class PPHeaderActivity extends PPBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri url = getIntent().getData();
        boolean accelerated = url != null && url.isHierarchical()
                && "true".equals(url.getQueryParameter("hwacceleration"));
        webView.setLayerType(accelerated ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onPageShown(WebView view, String url) {
        String title = view.getTitle();
        headerTitle.setText(TextUtils.isEmpty(title) ? url : title);
    }
}
