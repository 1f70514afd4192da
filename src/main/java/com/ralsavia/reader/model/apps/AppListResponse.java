package com.ralsavia.reader.model.apps;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to an app list request: {"result": {"applications": [...], "total": n}}.
 */
public class AppListResponse extends JsonModel<AppListResponse> {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result().fromJson(getString("result"));
        }
        return result;
    }

    public boolean hasApplications() {
        return !getResult().getApplications().isEmpty();
    }

    public static class Result extends JsonModel<Result> {
        private List<AppInfo> applications;

        /** The same list on every call, so the items a list adapter adds to it stay. */
        public List<AppInfo> getApplications() {
            if (applications == null) {
                applications = new ArrayList<AppInfo>();
                Object array = getValue("applications");
                if (array instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) array).length(); i++) {
                        applications.add(new AppInfo().fromJson(((JSONArray) array).optString(i)));
                    }
                }
            }
            return applications;
        }

        /** How many applications match the request, over all pages. */
        public int getTotal() {
            Object total = getValue("total");
            return total instanceof Number ? ((Number) total).intValue() : getApplications().size();
        }
    }
}
