/*
 * Carries a publication and issue id pair across Android parcels; both ids are fixed when the
 * object is built.
 */
package com.ralsavia.reader.model.issue;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One issue of a publication named by its two ids.
 */
public class PPIssue implements Parcelable {

    private final String publicationId;
    private final String issueId;

    public PPIssue(String publicationId, String issueId) {
        this.publicationId = publicationId;
        this.issueId = issueId;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getIssueId() {
        return issueId;
    }

    @Override
    public String toString() {
        // For example, publication "p1" and issue "i7" give "p1.i7".
        return publicationId + "." + issueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The publication id goes first; createFromParcel depends on this order.
        dest.writeString(publicationId);
        dest.writeString(issueId);
    }

    public static final Creator<PPIssue> CREATOR = new Creator<PPIssue>() {
        @Override
        public PPIssue createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first string read becomes the
            // publication id, matching writeToParcel.
            return new PPIssue(source.readString(), source.readString());
        }

        @Override
        public PPIssue[] newArray(int size) {
            return new PPIssue[size];
        }
    };
}
