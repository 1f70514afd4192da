/*
 * Callbacks through which configuration results reach the screen; ConfigurationManager passes this
 * view to its ConfigurationUpdateReceiver. By extending FirebaseListener it also takes Firebase
 * events, and the keyed setters place views, images, items and text at a given int key.
 */
package com.ralsavia.paperlitcore.configuration;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.reader.service.firebase.FirebaseListener;

public interface ConfigurationView extends FirebaseListener {
   void showLoading();

   void setViewAt(int keyId, View newView);

   void setImageAt(int keyId, ImageView image);

   void setItemAt(int keyId, ConfigurationItem item);

   void showMessage(String message);

   void setTextAt(int keyId, TextView textView);

   void setSecondaryTextAt(int keyId, TextView textView);

   void setTertiaryTextAt(int keyId, TextView textView);

   void unbindView(View view);
}
