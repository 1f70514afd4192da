package com.ralsavia.devtools.templates;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Developer setting: template ids that replace the configured ones on this device, kept as a
 * comma-separated list under "templates" in the preferences "TemplateOverrides".
 */
public class TemplateOverrides {
    private final SharedPreferences preferences;

    public TemplateOverrides(Context context) {
        preferences = context.getSharedPreferences("TemplateOverrides", Context.MODE_PRIVATE);
    }

    public boolean hasOverrides() {
        return !TextUtils.isEmpty(preferences.getString("templates", null));
    }

    public ArrayList<String> getOverrides() {
        return new ArrayList<String>(Arrays.asList(preferences.getString("templates", "").split(",")));
    }
}
