package com.ralsavia.reader.activity;

import android.os.Bundle;
import android.view.View;

import com.ralsavia.android.smagazine.R;

/**
 * A bare web view of the intent's URL, without header.
 */
public class PPMiniWebViewActivity extends PPBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.web_header).setVisibility(View.GONE);
    }
}
