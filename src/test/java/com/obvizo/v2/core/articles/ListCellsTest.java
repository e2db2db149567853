/*
 * Robolectric tests of two article list cells built directly from their UI parameter objects,
 * without an activity. The slideshow helper derives parameters for section 1 and then overrides
 * thumb visibility, side and format and the right-to-left flag from keywords in a string. The
 * tests check which icon view is used, its size against dimension resources, and the title's size
 * and gravity. The visuels cell test checks text colours, sizes and gravity and the info
 * container's background.
 */
package com.obvizo.v2.core.articles;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.View;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.Fixtures;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2;
import com.obvizo.v2.core.articles.list.views.ArticleListVisuelsCell;
import com.obvizo.v2.data.SettingsConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListCellsTest {

    /**
     * Each keyword is a substring test, so "right wide rtl" sets three overrides, while an empty
     * string gives a visible, left, square, left-to-right thumb.
     */
    private static ArticleListSlideshowCell2 slideshow(String overrides) throws Exception {
        ArticleListSlideshowCell2.ArticleListClassicCellUIParams params = new ArticleListSlideshowCell2.ArticleListClassicCellUIParams().generateParameters("1");
        params.mShowThumb = !overrides.contains("hidden");
        params.mThumbPosition = overrides.contains("right") ? SettingsConstants.ThumbPosition.RIGHT : SettingsConstants.ThumbPosition.LEFT;
        params.mThumbFormat = overrides.contains("wide") ? SettingsConstants.ThumbFormat.WIDE : SettingsConstants.ThumbFormat.SQUARE;
        params.mIsRtl = overrides.contains("rtl");
        ArticleListSlideshowCell2 cell = new ArticleListSlideshowCell2(Fixtures.app());
        cell.initUI(params);
        return cell;
    }

    private static int dimen(int id) {
        return Fixtures.app().getResources().getDimensionPixelSize(id);
    }

    @Test
    public void slideshowCellPlacesAndSizesItsThumb() throws Exception {
        ArticleListSlideshowCell2 left = slideshow("");
        assertEquals(View.VISIBLE, left.findViewById(R.id.article_icon_left).getVisibility());
        assertEquals(View.GONE, left.findViewById(R.id.article_icon_right).getVisibility());
        assertEquals(dimen(R.dimen.article_slideshow_icon_square_w), left.getIconView().getLayoutParams().width);
        // getTextSize is in pixels; dividing by scaledDensity gives sp, expected to be 17 within
        // 0.01.
        assertEquals(17, left.getTitleView().getTextSize() / Fixtures.app().getResources().getDisplayMetrics().scaledDensity, 0.01);

        ArticleListSlideshowCell2 right = slideshow("right wide rtl");
        // With the thumb on the right, getIconView returns the right-hand icon view.
        assertEquals(right.findViewById(R.id.article_icon_right), right.getIconView());
        assertEquals(View.VISIBLE, right.getIconView().getVisibility());
        // The wide format is checked by the rectangle height dimension, the square one above by
        // its width.
        assertEquals(dimen(R.dimen.article_slideshow_icon_rectangle_h), right.getIconView().getLayoutParams().height);
        // Masking keeps only the horizontal gravity bits, so any vertical gravity on the title is
        // ignored.
        assertEquals(Gravity.RIGHT, right.getTitleView().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        ArticleListSlideshowCell2 hidden = slideshow("hidden");
        assertEquals(View.GONE, hidden.getIconView().getVisibility());
        // A hidden thumb still reserves the square height as the minimum height of the icon's
        // grandparent.
        assertEquals(dimen(R.dimen.article_slideshow_icon_square_h), ((View) hidden.getIconView().getParent().getParent()).getMinimumHeight());
    }

    @Test
    public void visuelsCellStylesItsTextsAndAuthorRow() throws Exception {
        ArticleListVisuelsCell.ArticleListVisuelsCellUIParams params = new ArticleListVisuelsCell.ArticleListVisuelsCellUIParams().generateParameters("1");
        params.mIsRtl = true;
        ArticleListVisuelsCell cell = new ArticleListVisuelsCell(Fixtures.app());
        cell.initUI(params);
        assertEquals(0xFF5F6368, cell.getSummaryView().getCurrentTextColor());
        assertEquals(0xFF5F6368, cell.getAuthorText().getCurrentTextColor());
        // The author avatar's size is compared in raw pixels, unlike the title size above.
        assertEquals(17, cell.getAuthorAvatar().getTextSize(), 0.01);
        // With mIsRtl set, the summary is right-aligned and vertically centred.
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, cell.getSummaryView().getGravity());
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) cell.findViewById(R.id.cell_infos_container).getBackground()).getColor());
    }
}
