package com.ralsavia.paperlitsp.presentation.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: onInitialize runs once the subclass's onCreate is done.
 */
public abstract class RalsaviaActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onInitialize(savedInstanceState);
    }

    protected void onInitialize(Bundle icicle) {
    }
}
