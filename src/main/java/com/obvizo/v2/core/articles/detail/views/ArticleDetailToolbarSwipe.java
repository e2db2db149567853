package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;

/**
 * The toolbar of the sliding menu, its buttons one above the other.
 */
public class ArticleDetailToolbarSwipe extends ArticleDetailBaseToolbar {

    public ArticleDetailToolbarSwipe(Context context) {
        super(context);
        // Set here, before initUI adds the buttons.
        setOrientation(VERTICAL);
    }
}
