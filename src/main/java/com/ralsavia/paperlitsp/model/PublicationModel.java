/*
 * Holds one publication's fields, read by key from the JSON-backed base model. It crosses process
 * and Intent boundaries as a single string: writeToParcel writes the model's toString(), and
 * CREATOR rebuilds the model by passing that same string to fromJson on a fresh instance.
 */
package com.ralsavia.paperlitsp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonModel;

/**
 * A publication: its id, name, cover and language.
 */
public class PublicationModel extends JsonModel<PublicationModel> implements Parcelable {

    public String getId() {
        return getString("id");
    }

    public String getName() {
        return getString("name");
    }

    public String getCoverUrl() {
        return getString("coverUrl");
    }

    public String getLanguage() {
        return getString("language");
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so there are no content flags
        // to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole model is one string, so createFromParcel must read exactly one string back, in
        // the same order.
        dest.writeString(toString());
    }

    public static final Creator<PublicationModel> CREATOR = new Creator<PublicationModel>() {
        @Override
        public PublicationModel createFromParcel(Parcel source) {
            return new PublicationModel().fromJson(source.readString());
        }

        @Override
        public PublicationModel[] newArray(int size) {
            return new PublicationModel[size];
        }
    };
}
