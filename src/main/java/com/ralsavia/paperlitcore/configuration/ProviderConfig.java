package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One SSO provider of the project's "sso" section: its login form (title, description, fields)
 * and its links.
 */
public class ProviderConfig extends JsonModel<ProviderConfig> {

    public String getId() {
        return getString("id");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getForgotPasswordUrl() {
        return getString("forgotPasswordUrl");
    }

    public String getRegisterUrl() {
        return getString("registerUrl");
    }

    /**
     * What the profile says about signing out of this provider.
     */
    public String getLogoutDescription() {
        return getString("logoutDescription");
    }

    public List<ProviderField> getFields() {
        List<ProviderField> fields = new ArrayList<ProviderField>();
        Object value = getValue("fields");
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                JSONObject field = array.optJSONObject(i);
                if (field != null) {
                    fields.add(new ProviderField().fromJson(field.toString()));
                }
            }
        }
        return fields;
    }

    /**
     * One input of the login form; its tag is the key of its value in the login data.
     */
    public static class ProviderField extends JsonModel<ProviderField> {

        public String getLabel() {
            return getString("label");
        }

        public String getTag() {
            return getString("tag");
        }

        public String getHint() {
            return getString("hint");
        }

        /**
         * "email", "text", "password" or "number".
         */
        public String getType() {
            return getString("type");
        }
    }
}
