/*
 * Builds a slideshow-style article list cell. Each constructor inflates the same layout into the
 * content container inherited from CommonCell2. initUI then applies section settings taken from
 * the nested parameters class. The view fields stay null until initUI has run, so the getters only
 * return usable views after that call; callers use them to fill the title, info text, icon and
 * call-to-action with article data.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowCell2 extends CommonCell2 {

    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    public ImageView mIcon;
    private GBTextView mCta;

    public ArticleListSlideshowCell2(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent, true);
    }

    public ArticleListSlideshowCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent, true);
    }

    public ArticleListSlideshowCell2(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent, true);
    }

    /**
     * Adds no fields of its own; generateParameters only delegates to the base class and returns
     * this, so creating and configuring can be chained in one expression.
     */
    public static class ArticleListClassicCellUIParams extends CommonListCellBaseUIParameters {
        public ArticleListClassicCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            return this;
        }
    }

    /**
     * Call once after construction. The base initUI gets the border, divider, section and
     * background settings first; padding, icon sizing and fonts are then applied here.
     */
    public void initUI(ArticleListClassicCellUIParams params) {
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

        addCommonPadding();

        mTitle = findViewById(R.id.article_title);
        mSubtitle = findViewById(R.id.article_infos);

        if (params.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // The layout holds an icon view on each side, and only the one matching the thumb position
        // is kept in mIcon. LEFT picks article_icon_left, and any other value picks
        // article_icon_right; the unused view is left as the layout defines it.
        mIcon = findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
        mCta = findViewById(R.id.article_cta);

        ViewGroup.LayoutParams layoutParams = mIcon.getLayoutParams();

        if (params.mShowThumb) {
            mIcon.setVisibility(View.VISIBLE);

            // Only SQUARE and WIDE change the size. Any other format keeps the width and height
            // from the layout, although setLayoutParams is still called with them.
            switch(params.mThumbFormat) {
                case SQUARE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_w);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_h);
                    break;
                case WIDE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_rectangle_w);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_rectangle_h);
                    break;
            }

            mIcon.setLayoutParams(layoutParams);
        } else {
            // Without a thumbnail, the content keeps at least the square icon height so that rows
            // with and without thumbs match in height, and the text is centred vertically in that
            // space.
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_h));
            mContent.setGravity(Gravity.CENTER_VERTICAL);
        }

        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
    }

    public GBTextView getTitleView() {
        return mTitle;
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public ImageView getIconView() {
        return mIcon;
    }

    public GBTextView getCtaView() {
        return mCta;
    }

}
