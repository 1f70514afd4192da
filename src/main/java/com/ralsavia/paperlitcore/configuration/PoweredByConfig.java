/*
 * Parses JSON like its base model and also reads whether the "powered by" logo is hidden. The
 * visibility flag starts as true and is updated only from a "poweredByLogo" object's "hidden"
 * field.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

class PoweredByConfig extends JsonModel{

    private boolean poweredByVisible;

    public PoweredByConfig(){
        poweredByVisible = true;
    }

    @Override
    public JsonModel fromJson(String json) {
        return loadFromJson(json);
    }

    public PoweredByConfig loadFromJson(String json) {
        PoweredByConfig config = (PoweredByConfig) super.fromJson(json);
        readHiddenFlag();
        return config;
    }

    private void readHiddenFlag() {
        Object poweredByLogoResponse = getValue("poweredByLogo");
        if (poweredByLogoResponse != null) {
            try {
                 // "hidden": true gives false. A missing "hidden" key throws JSONException, which
                 // is caught, so the flag keeps its last value.
                 poweredByVisible = !((JSONObject) poweredByLogoResponse).getBoolean("hidden");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPoweredByVisible() {
        return poweredByVisible;
    }
}
