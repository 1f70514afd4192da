package com.ralsavia.reader;

import android.content.Intent;

/**
 * Receives the activity results a FragmentHost forwards.
 */
public interface ActivityResultListener {

    void onResultForwarded(int requestCode, int resultCode, Intent data);
}
