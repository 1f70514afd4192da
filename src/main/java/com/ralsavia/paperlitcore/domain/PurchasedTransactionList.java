/*
 * Holds the user's purchased transactions together with the paging state of the last page merged
 * in. fromJson builds one server page. addAll appends later pages and takes on their paging, so
 * the caller can read currentPage + 1 < totalPages to know whether more pages remain. The list can
 * also be sent through a Parcel.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.PagedContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's purchased transactions, or one page of them as the server sends it:
 * {"transactions": [...], "currentPage": n, "totalPages": m}.
 */
public class PurchasedTransactionList implements PagedContent, Parcelable {

    private final List<PurchasedTransaction> transactions;
    private int currentPage;
    /**
     * Starts at 1 so that a list made with the constructor counts as a single, complete page:
     * currentPage 0 plus 1 is not below 1, so a page loop stops.
     */
    private int totalPages = 1;

    public PurchasedTransactionList(List<PurchasedTransaction> transactions) {
        // Copies the given list, so later addAll calls never change the caller's list.
        this.transactions = new ArrayList<PurchasedTransaction>(transactions);
    }

    public static PurchasedTransactionList fromJson(String json) throws JSONException {
        JSONObject page = new JSONObject(json);
        JSONArray array = page.optJSONArray("transactions");
        List<PurchasedTransaction> transactions = new ArrayList<PurchasedTransaction>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws JSONException for an element that is not an object, and that
            // fails the whole page.
            transactions.add(new PurchasedTransaction().fromJson(array.getJSONObject(i).toString()));
        }
        PurchasedTransactionList list = new PurchasedTransactionList(transactions);
        // The defaults are 0 for a missing "currentPage" and 1 for a missing "totalPages", which
        // make the page read as the only one.
        list.currentPage = page.optInt("currentPage");
        list.totalPages = page.optInt("totalPages", 1);
        return list;
    }

    public List<PurchasedTransaction> getTransactions() {
        return transactions;
    }

    /** Appends the other list's transactions; the paging becomes the other's. */
    public void addAll(PurchasedTransactionList other) {
        // For example, page 0 of 3 plus page 1 gives the combined transactions with currentPage 1
        // and totalPages still 3, so exactly one more page is still to load.
        transactions.addAll(other.transactions);
        currentPage = other.currentPage;
        totalPages = other.totalPages;
    }

    public int size() {
        return transactions.size();
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getTotalPages() {
        return totalPages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads back in this exact order (list, currentPage, totalPages). Both
        // sides must change together, or the paging fields pick up the wrong values.
        dest.writeTypedList(transactions);
        dest.writeInt(currentPage);
        dest.writeInt(totalPages);
    }

    public static final Creator<PurchasedTransactionList> CREATOR = new Creator<PurchasedTransactionList>() {
        @Override
        public PurchasedTransactionList createFromParcel(Parcel source) {
            // Each element is rebuilt through PurchasedTransaction.CREATOR, which parses the JSON
            // text that writeToParcel stored.
            PurchasedTransactionList list = new PurchasedTransactionList(
                    source.createTypedArrayList(PurchasedTransaction.CREATOR));
            list.currentPage = source.readInt();
            list.totalPages = source.readInt();
            return list;
        }

        @Override
        public PurchasedTransactionList[] newArray(int size) {
            return new PurchasedTransactionList[size];
        }
    };
}
