/*
 * Builds an article list cell with a title, subtitle, summary, thumbnail, call-to-action and an
 * author line with an avatar. Constructors inflate the layout into the inherited content
 * container. initUI then looks up the views and styles them from a parameters object whose nested
 * class adds an author font and a show-author flag to the base section settings. The fields are
 * null until initUI has run, and the getters expose the views to the code that binds article data.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListVisuelsCell extends CommonCell2 {

    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    protected GBTextView mSummary;
    protected GBTextView mAuthorText;
    protected AuthorDefaultAvatarView mAuthorAvatar;
    protected LinearLayout mAuthorContainer;
    protected ViewGroup mInfosContainer;
    private GBNativeAd mAd;

    private ImageView mIcon;

    private GBTextView mCta;

    public ArticleListVisuelsCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell, mContent, true);
    }

    public ArticleListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell, mContent, true);
    }

    public ArticleListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell, mContent, true);
    }

    /**
     * Extends the base section parameters with author settings, both read from Settings for the
     * same section id, and returns this so the call can be chained.
     */
    public static class ArticleListVisuelsCellUIParams extends CommonListCellBaseUIParameters {
        public boolean mShowAuthor;
        public GBSettingsFont mAuthorFont;

        public ArticleListVisuelsCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionId);
            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId);

            return this;
        }
    }

    /**
     * Only the border and divider settings go to the base initUI here. The cell background colour
     * is applied further down to the infos container rather than being passed to the base class.
     */
    public void initUI(ArticleListVisuelsCellUIParams params) {
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

        mTitle = findViewById(R.id.article_title);
        mSubtitle = findViewById(R.id.article_subtitle);
        mSummary = findViewById(R.id.article_summary);
        mIcon = findViewById(R.id.article_icon);
        mAuthorText = findViewById(R.id.cell_text_infos);
        mAuthorAvatar = findViewById(R.id.cell_author_avatar);
        mAuthorContainer = findViewById(R.id.cell_author_container);
        mInfosContainer = findViewById(R.id.cell_infos_container);
        mCta = findViewById(R.id.article_cta);

        // Only the infos area takes the section background colour; the other views keep whatever
        // background the layout gives them.
        mInfosContainer.setBackgroundColor(params.mCellBackgroundColor);

        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        // The summary reuses the subtitle font, because the parameters hold no separate summary
        // font.
        mSummary.setGBSettingsFont(params.mSubtitleFont);
        mAuthorText.setGBSettingsFont(params.mAuthorFont);
        // Fixed text size for the avatar view, not taken from the section settings.
        mAuthorAvatar.setTextSize(17);

        // In right-to-left sections, the text views and the author row are pushed to the right
        // while staying vertically centred. Left-to-right sections keep the gravity defined in the
        // layout.
        if (params.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mSubtitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mSummary.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mAuthorContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    public GBTextView getAuthorText() {
        return mAuthorText;
    }

    public AuthorDefaultAvatarView getAuthorAvatar() {
        return mAuthorAvatar;
    }

    public ViewGroup getAuthorContainer() {
        return mAuthorContainer;
    }

    public GBTextView getTitleView() {
        return mTitle;
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public GBTextView getSummaryView() {
        return mSummary;
    }

    public ImageView getIconView() {
        return mIcon;
    }

    public GBTextView getCtaView() {
        return mCta;
    }

    public GBNativeAd getAd() {
        return mAd;
    }

}
