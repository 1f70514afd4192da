package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.util.JsonModel;

/**
 * This class is in charge of saving and loading the user configuration data
 */
public class UserConfig extends JsonModel<UserConfig> {

    private SharedPreferences sp;

    /**
     * loadUserData must run first because it also sets the preferences that saveUserData writes
     * to. With no stored data, "{}" yields an empty config.
     */
    public UserConfig(Context context) {
        fromJson(loadUserData(context));
    }

    private String loadUserData(Context context) {
        sp = context.getSharedPreferences("Ralsavia", 0);
        return sp.getString("SPConfiguration.configurationUserData", "{}");
    }

    public IssueModel getLastIssue() {
        DisplayMetrics metrics = RalsaviaApp.getInstance().getDisplayMetrics();
        IssueModel lastIssue = new IssueModel(metrics, RalsaviaApp.getDeviceProfile());
        // Without a stored "LastIssue", an empty record is loaded.
        return lastIssue.load(has("LastIssue") ? getString("LastIssue") : "{}");
    }

    /**
     * Updates user configuration with the last issue invoked by the user.
     * This information is stored under the "LastIssue" field.
     *
     * @param pubId  the publication Id we want to store
     * @param issId  the issue Id we want to store
     * @return UserConfig  for chaining calls
     */
    public UserConfig setLastIssue(String pubId, String issId) {
        // Starts from an empty record, so the new "LastIssue" holds only these two ids and
        // replaces any earlier one.
        IssueModel lastIssue = newEmptyLastIssue();
        lastIssue.setValue("issueId", issId);
        lastIssue.setValue("publicationId", pubId);

        put("LastIssue", lastIssue);

        return this;
    }

    /**
     * Creates an empty last issue record.
     *
     * @return  the empty record
     */
    private IssueModel newEmptyLastIssue() {
        DisplayMetrics metrics = RalsaviaApp.getInstance().getDisplayMetrics();
        return new IssueModel(metrics, RalsaviaApp.getDeviceProfile()).load("{}");
    }

    /**
     * Changes stay in memory until this is called. apply() writes to disk asynchronously.
     */
    public void saveUserData() {
        sp.edit().putString("SPConfiguration.configurationUserData", toString()).apply();
    }
}
