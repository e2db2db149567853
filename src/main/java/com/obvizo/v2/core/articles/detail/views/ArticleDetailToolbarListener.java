package com.obvizo.v2.core.articles.detail.views;

/**
 * Told of the taps on an article detail toolbar.
 */
public interface ArticleDetailToolbarListener {
    /** Toggles the current article's bookmark; returns whether it is now bookmarked. */
    boolean onFavoriteClicked();

    /**
     * Called on each tap of the comment button; the toolbar keeps its state.
     */
    void onCommentsClicked();
}
