/*
 * Renders a bookmarked article as a slideshow cell styled by its section: createView builds an
 * empty cell, and bindView fills it with the article's title, its infos and the app icon.
 */
package com.obvizo.v2.core.bookmarks.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.diviaruba.R;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * A row of the classic bookmark list: the bookmarked article in a slideshow cell.
 */
public class BookmarkListClassicIndicator extends GBRecyclerViewIndicator {

    private final String mSectionId;

    public BookmarkListClassicIndicator(String sectionId, GBItem item) {
        super(item);
        mSectionId = sectionId;
    }

    @Override
    public View createView(Context context) {
        ArticleListSlideshowCell2 cell = new ArticleListSlideshowCell2(context);
        cell.initUI(new ArticleListSlideshowCell2.ArticleListClassicCellUIParams().generateParameters(mSectionId));
        // RecyclerView layout params make the cell span the list's width and wrap its content's
        // height.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    @Override
    public void bindView(View view) {
        // The view must be one made by this class's createView, which holds because the adapter
        // gives each indicator class its own view type.
        ArticleListSlideshowCell2 cell = (ArticleListSlideshowCell2) view;
        // The item given at construction must be a GBArticle, or the cast throws
        // ClassCastException.
        GBArticle article = (GBArticle) getObjectData();
        cell.getTitleView().setText(article.getTitle());
        cell.getSubtitleView().setText(article.getInfos());
        cell.getIconView().setImageResource(R.drawable.icon);
    }
}
