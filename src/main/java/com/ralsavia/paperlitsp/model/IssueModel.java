package com.ralsavia.paperlitsp.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.ProductType;
import com.ralsavia.reader.util.JsonModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An issue of a publication, read from its JSON record. Its state (what the user may do with it)
 * is kept in the record under "state". Two models are equal when they name the same issue in the
 * same state.
 */
public class IssueModel extends JsonModel<IssueModel> implements Parcelable {
    private final DisplayMetrics metrics;
    private final String deviceProfile;

    public IssueModel(DisplayMetrics metrics, String deviceProfile) {
        this.metrics = metrics;
        this.deviceProfile = deviceProfile;
    }

    /** An issue known only by its ids. */
    public IssueModel(String publicationId, String issueId) {
        this(RalsaviaApp.getInstance().getDisplayMetrics(), RalsaviaApp.getDeviceProfile());
        put("publicationId", publicationId);
        put("issueId", issueId);
    }

    /** The product the issue is sold as, by its id. */
    public void setProductIndex(int productIndex) {
        put("productId", String.valueOf(productIndex));
    }

    /** The product's id as a number, 0 when the issue names none. */
    public int getProductIndex() {
        String productId = getProductId();
        return TextUtils.isEmpty(productId) ? 0 : Integer.parseInt(productId);
    }

    public IssueModel load(String json) {
        return fromJson(json);
    }

    public static IssueModel copy(IssueModel issue) {
        return new IssueModel(issue.metrics, issue.deviceProfile).load(issue.toString());
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    public String getId() {
        return getIssueId();
    }

    public String getIssueId() {
        return getString("issueId");
    }

    public String getPublicationId() {
        return getString("publicationId");
    }

    public String getPublicationName() {
        return getString("publicationName");
    }

    /** The series the issue belongs to, as products name it. */
    public String getName() {
        return getString("name");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getActionLabel() {
        return getString("actionLabel");
    }

    /** The release date ("yyyy-MM-dd"), or null when missing or unreadable. */
    public Date getIssueDate() {
        String date = getString("date");
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getCoverUrl() {
        return getString("coverUrl");
    }

    public Uri getCoverUri() {
        String url = getCoverUrl();
        return url != null ? Uri.parse(url) : null;
    }

    /** The price in cents; 0 when none. */
    public int getPrice() {
        Object price = getValue("price");
        return price instanceof Number ? ((Number) price).intValue() : 0;
    }

    public String getCurrency() {
        return getString("currency");
    }

    public String getFormattedPrice() {
        return getString("formattedPrice");
    }

    public String getProductId() {
        return getString("productId");
    }

    public String getProductName() {
        return getString("productName");
    }

    /** "free", "digital", "subscription" or "consumable". */
    public ProductType getProductType() {
        return ProductType.fromName(getString("productType"));
    }

    public boolean isFree() {
        return getProductType().isFree();
    }

    public boolean isSubscription() {
        return getProductType() == ProductType.SUBSCRIPTION;
    }

    /** The record is the preview of an issue ("preview": true). */
    public boolean isPreview() {
        return Boolean.TRUE.equals(getValue("preview"));
    }

    /** "hpub", "pdf" or "folio": the reader the issue opens in. */
    public String getReaderType() {
        return getString("readerType");
    }

    public String getSku() {
        return getString("sku");
    }

    /** The password of protected content, or null. */
    public String getPassword() {
        return getString("password");
    }

    public int getPageCount() {
        Object count = getValue("pageCount");
        return count instanceof Number ? ((Number) count).intValue() : 0;
    }

    /** The table of contents' address, or null when the issue has none. */
    public String getTocUrl() {
        return getString("tocUrl");
    }

    public boolean hasToc() {
        return !TextUtils.isEmpty(getTocUrl());
    }

    public String getPreviewUrl() {
        return getString("previewUrl");
    }

    public boolean isPreviewAvailable() {
        return !TextUtils.isEmpty(getPreviewUrl());
    }

    public IssueState getState() {
        return IssueState.fromName(getString("state"));
    }

    public void setState(IssueState state) {
        put("state", state.name());
    }

    public boolean matches(PPIssue issue) {
        return issue != null && TextUtils.equals(issue.getPublicationId(), getPublicationId())
                && TextUtils.equals(issue.getIssueId(), getIssueId());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IssueModel)) {
            return false;
        }
        IssueModel other = (IssueModel) o;
        return TextUtils.equals(getIssueId(), other.getIssueId())
                && TextUtils.equals(getPublicationId(), other.getPublicationId())
                && getState() == other.getState();
    }

    @Override
    public int hashCode() {
        String id = getPublicationId() + "/" + getIssueId();
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    public static final Creator<IssueModel> CREATOR = new Creator<IssueModel>() {
        @Override
        public IssueModel createFromParcel(Parcel source) {
            RalsaviaApp app = RalsaviaApp.getInstance();
            return new IssueModel(app.getDisplayMetrics(), RalsaviaApp.getDeviceProfile()).load(source.readString());
        }

        @Override
        public IssueModel[] newArray(int size) {
            return new IssueModel[size];
        }
    };
}
