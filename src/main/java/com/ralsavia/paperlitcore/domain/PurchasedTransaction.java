package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A purchase the server confirmed: store ids, date ("yyyy-MM-dd'T'HH:mm:ss'Z'", UTC), the
 * issues consumed so far ("consumptions", keyed by issue id), the reason ("coupon", ...) and the
 * product bought.
 */
public class PurchasedTransaction extends JsonModel<PurchasedTransaction> implements Parcelable {

    public Product getProduct() {
        String product = getString("product");
        return product != null ? new Product().fromJson(product) : null;
    }

    public boolean isPendingRedeem() {
        return getBoolean("pendingRedeem", false);
    }

    public String getStoreTransactionId() {
        return getString("storeTransactionId");
    }

    public String getStoreType() {
        return getString("storeType");
    }

    public String getTransactionId() {
        return getString("transactionId");
    }

    /** Null when the date is missing or not in the server's format. */
    public Date getDate() {
        String date = getString("date");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return date != null ? format.parse(date) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    /** The "consumptions" object as JSON text, "{}" when there is none. */
    public String getConsumptions() {
        String consumptions = getString("consumptions");
        return consumptions != null ? consumptions : "{}";
    }

    public String getTransactionType() {
        return getString("reason");
    }

    /** The ids of the issues this transaction consumed. */
    public List<String> getIssueIds() {
        List<String> ids = new ArrayList<String>();
        Object consumptions = getValue("consumptions");
        if (consumptions instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) consumptions).keys();
            while (keys.hasNext()) {
                ids.add(keys.next());
            }
        }
        return ids;
    }

    /** The bought product's id as text, or nothing when the transaction has no product. */
    public Collection<String> getProductIds() {
        Product product = getProduct();
        return product != null ? Collections.singletonList(String.valueOf(product.getProductId()))
                : Collections.<String>emptyList();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PurchasedTransaction && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    public static final Creator<PurchasedTransaction> CREATOR = new Creator<PurchasedTransaction>() {
        @Override
        public PurchasedTransaction createFromParcel(Parcel source) {
            return new PurchasedTransaction().fromJson(source.readString());
        }

        @Override
        public PurchasedTransaction[] newArray(int size) {
            return new PurchasedTransaction[size];
        }
    };
}
