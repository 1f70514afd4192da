package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.os.Parcelable;

/**
 * The cells an item spans in an AsymmetricRecyclerView.
 */
public interface AsymmetricItem extends Parcelable {

    int getRowSpan();

    int getColumnSpan();
}
