package com.obvizo.v2.core.bookmarks.activities;

import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;

/**
 * The bookmarked articles it is given, shown as the classic article detail.
 */
public class BookmarkDetailActivity extends ArticleDetailClassicActivity {
}
