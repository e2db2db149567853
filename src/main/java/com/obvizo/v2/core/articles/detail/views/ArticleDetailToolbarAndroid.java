package com.obvizo.v2.core.articles.detail.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The toolbar that the navbar's overflow button shows and hides.
 */
public class ArticleDetailToolbarAndroid extends ArticleDetailBaseToolbar {

    public ArticleDetailToolbarAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggleToolbar(Activity activity) {
        // Anything but VISIBLE, INVISIBLE included, turns into VISIBLE.
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
