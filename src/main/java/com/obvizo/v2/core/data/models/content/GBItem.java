/*
 * A serializable item whose equality and hash come only from its id, so separately loaded copies
 * match as keys of the favourites map.
 */
package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;

/**
 * An item of the app's content, known by its id.
 */
public class GBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mId;

    public GBItem(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public boolean equals(Object other) {
        // The id must not be null, since both equals and hashCode call methods on it.
        return other instanceof GBItem && mId.equals(((GBItem) other).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }
}
