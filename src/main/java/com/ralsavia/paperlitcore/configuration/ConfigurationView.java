package com.ralsavia.paperlitcore.configuration;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.reader.service.firebase.FirebaseListener;

/**
 * Extends FirebaseListener because ConfigurationManager hands this view to the receiver it
 * registers for Firebase configuration updates.
 */
public interface ConfigurationView extends FirebaseListener {
   void showLoading();

   void setViewAt(int position, View newView);

   void setImageAt(int position, ImageView image);

   void setItemAt(int position, ConfigurationItem image);

   void showMessage(String message);

   void setTextAt(int position, TextView textView);

   void setSecondaryTextAt(int position, TextView textView);

   void setTertiaryTextAt(int position, TextView textView);

   void unbindView(View view);
}
