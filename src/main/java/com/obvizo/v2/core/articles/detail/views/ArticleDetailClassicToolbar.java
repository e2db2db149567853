package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The toolbar below the pages; a hidden comment button keeps its place.
 */
public class ArticleDetailClassicToolbar extends ArticleDetailBaseToolbar {

    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The animated flag is kept for the callers and given no use. */
    public void showCommentButton(boolean show, boolean animated, int nbComments) {
        // INVISIBLE keeps the hidden button's space in the layout.
        showCommentButton(show, nbComments, INVISIBLE);
    }
}
