/*
 * Holds a row's view and the indicator last bound to it, which the adapter sets when binding.
 */
package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a row's view and the indicator it shows now.
 */
public class GBRecyclerViewHolder extends RecyclerView.ViewHolder {

    private GBRecyclerViewIndicator mCurrentRecyclerViewIndicator;

    public GBRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public GBRecyclerViewIndicator getCurrentRecyclerViewIndicator() {
        return mCurrentRecyclerViewIndicator;
    }

    /**
     * Package-private, so only the adapter's binding sets it; it is null until the first bind.
     */
    void setCurrentRecyclerViewIndicator(GBRecyclerViewIndicator indicator) {
        mCurrentRecyclerViewIndicator = indicator;
    }
}
