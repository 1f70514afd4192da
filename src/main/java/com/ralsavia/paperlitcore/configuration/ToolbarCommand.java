/*
 * A toolbar button read from a JSON object. It parcels itself as its JSON text: writeToParcel
 * writes toString() and CREATOR rebuilds it with fromJson, so the round trip keeps whatever
 * toString emits.
 */
package com.ralsavia.paperlitcore.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonModel;

/**
 * A toolbar button: its title, icon and the deep link it runs.
 */
public class ToolbarCommand extends JsonModel<ToolbarCommand> implements Parcelable {

    public static final Creator<ToolbarCommand> CREATOR = new Creator<ToolbarCommand>() {
        @Override
        public ToolbarCommand createFromParcel(Parcel source) {
            // Must read exactly the one string writeToParcel writes; changing what is parcelled
            // needs both sides changed together.
            return new ToolbarCommand().fromJson(source.readString());
        }

        @Override
        public ToolbarCommand[] newArray(int size) {
            return new ToolbarCommand[size];
        }
    };

    /** Enabled unless "enabled" is false. */
    public boolean isEnabled() {
        // A command without an "enabled" key is enabled.
        return getBoolean("enabled", true);
    }

    public String getTitle() {
        return getString("title");
    }

    public String getIconUrl() {
        return getString("iconUrl");
    }

    public String getActionUrl() {
        return getString("actionUrl");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }
}
