/*
 * A RecyclerView whose setGBAdapter accepts only a GBBaseRecyclerAdapter, so its rows come from
 * indicators.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows a GBBaseRecyclerAdapter.
 */
public class GBRecyclerView extends RecyclerView {

    /**
     * The two-argument constructor lets it be inflated from XML.
     */
    public GBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGBAdapter(GBBaseRecyclerAdapter adapter) {
        setAdapter(adapter);
    }
}
