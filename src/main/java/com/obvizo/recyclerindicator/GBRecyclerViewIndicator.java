package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;

/**
 * One row of a GBRecyclerView: the object it shows, the view it makes and how it fills it.
 */
public abstract class GBRecyclerViewIndicator {

    private final Object mObjectData;

    public GBRecyclerViewIndicator(Object objectData) {
        mObjectData = objectData;
    }

    public Object getObjectData() {
        return mObjectData;
    }

    /**
     * Called for one indicator of each class; other indicators of that class reuse the view.
     */
    public abstract View createView(Context context);

    /**
     * The view may have been made by another indicator of the same class and bound before, so set
     * everything it shows.
     */
    public abstract void bindView(View view);
}
