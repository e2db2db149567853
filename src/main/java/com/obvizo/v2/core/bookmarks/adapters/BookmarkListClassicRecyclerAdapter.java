/*
 * Makes one classic bookmark row per bookmarked item, each styled from the section given at
 * construction.
 */
package com.obvizo.v2.core.bookmarks.adapters;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * The rows of the classic bookmark list, one per bookmarked item.
 */
public class BookmarkListClassicRecyclerAdapter extends GBBaseRecyclerAdapter {

    private final String mSectionId;

    public BookmarkListClassicRecyclerAdapter(Activity activity, String sectionId) {
        mSectionId = sectionId;
    }

    @Override
    protected GBRecyclerViewIndicator generateIndicator(Object objectData) {
        // Every object passed to setObjectsData must be a GBItem, or this cast throws
        // ClassCastException.
        return new BookmarkListClassicIndicator(mSectionId, (GBItem) objectData);
    }
}
