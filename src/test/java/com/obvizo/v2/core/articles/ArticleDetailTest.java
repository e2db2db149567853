/*
 * Robolectric tests of the three article detail screens, each opened by open with the same extras
 * and the bookmark ids from Fixtures.bookmarks. They check the pager's loaded HTML, the toolbar's
 * favourite and comments buttons, and the page-view counter in the stats preferences. They also
 * check the overflow button that toggles or opens the toolbar, the pager dots, the navbar
 * placement and the ads module. Section 1 is opened to see the toolbar button and dots, and
 * section 2 to see both absent.
 */
package com.obvizo.v2.core.articles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.Fixtures;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
    }

    /**
     * Each call passes the ids returned by Fixtures.bookmarks as items_ids, and selectedItem 1
     * makes the pager start on the second of them.
     */
    private static <T extends Activity> T open(Class<T> type, String sectionId) throws Exception {
        Intent intent = new Intent(Fixtures.app(), type).putExtra("sectionIndex", sectionId).putExtra("selectedItem", 1)
                .putStringArrayListExtra("items_ids", Fixtures.bookmarks()).putExtra("pageNumberReturn", true);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The navbar is the first child of navbar_container; its own children are the buttons, and the
     * overflow button is the last one on the toolbar screens.
     */
    private static ViewGroup navbar(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.navbar_container)).getChildAt(0);
    }

    /**
     * Counter of ArticleDetail page views in the stats shared preferences, 0 when never written.
     */
    private static int pageViews() {
        return Fixtures.app().getSharedPreferences(CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getInt("page_ArticleDetail", 0);
    }

    @Test
    public void classicDetailPagesThroughTheArticlesWithItsToolbar() throws Exception {
        ArticleDetailClassicActivity activity = open(ArticleDetailClassicActivity.class, "1");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Joins the HTML last loaded into every WebView child, so the check does not depend on
        // which child holds which article.
        String pages = "";
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages += shadowOf((WebView) pager.getChildAt(i)).getLastLoadDataWithBaseURL().data;
        }
        assertTrue(pages, pages.contains("<h1>Sunset cruise</h1>") && pages.contains("<h1>Spa day</h1><p>Wellness</p>"));
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        TextView favorite = (TextView) toolbar.getChildAt(0);
        TextView comments = (TextView) toolbar.getChildAt(1);
        // On the selected second article the favourite button starts selected and the comments
        // button is invisible.
        assertTrue(favorite.isSelected());
        assertEquals(View.INVISIBLE, comments.getVisibility());
        assertEquals(0xFFF4F1EA, ((ColorDrawable) activity.findViewById(R.id.main_background).getBackground()).getColor());

        int views = pageViews();
        // Moving to the first page sets the result code to -555, adds one page view and shows the
        // comments button with a count of 3.
        pager.setCurrentItem(0);
        assertEquals(-555, shadowOf(activity).getResultCode());
        assertEquals(views + 1, pageViews());
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals("Comments (3)", comments.getText().toString());
        // Clicking the selected favourite removes a1 from DataManager's favourites and unselects
        // the button.
        favorite.performClick();
        assertFalse(DataManager.instance().isFavorite(new GBItem("a1")));
        assertFalse(favorite.isSelected());
        // The comments button starts an activity whose data is the article's comments URL.
        comments.performClick();
        assertEquals("https://app.obvizo.example/a1/comments", shadowOf(activity).getNextStartedActivity().getDataString());

        // The first navbar button finishes the screen.
        navbar(activity).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void androidToolbarIsToggledFromTheOverflowButtonAndDotsFollowThePager() throws Exception {
        ArticleDetailToolbarAndroidActivity activity = open(ArticleDetailToolbarAndroidActivity.class, "1");
        View toolbar = activity.findViewById(R.id.toolbar_android);
        ViewGroup navbar = navbar(activity);
        // The last navbar child is the overflow button, and each click flips the Android toolbar
        // between visible and gone.
        CommonNavbarButton overflow = (CommonNavbarButton) navbar.getChildAt(navbar.getChildCount() - 1);
        overflow.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        overflow.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());

        ViewGroup dots = activity.findViewById(R.id.viewpager_indicator_dots);
        // One dot per article, so two here.
        assertEquals(2, dots.getChildCount());
    }

    @Test
    public void swipeToolbarOpensFromTheOverflowButton() throws Exception {
        ArticleDetailToolbarSwipeActivity activity = open(ArticleDetailToolbarSwipeActivity.class, "1");
        ViewGroup navbar = navbar(activity);
        navbar.getChildAt(navbar.getChildCount() - 1).performClick();
        ArrayList<View> favorite = new ArrayList<View>();
        // Once opened by the overflow button, the swipe toolbar shows the bookmarked label as a
        // visible view.
        activity.getWindow().getDecorView().findViewsWithText(favorite, "\u2605 Bookmarked", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(favorite.get(0).isShown());
    }

    @Test
    public void withoutToolbarButtonsOrPagerColoursNeitherShows() throws Exception {
        // For section 2, neither toolbar screen ends its navbar with a CommonNavbarButton, and
        // both hide the pager dots.
        for (Class<? extends Activity> type : new Class[] {ArticleDetailToolbarAndroidActivity.class, ArticleDetailToolbarSwipeActivity.class}) {
            Activity activity = open(type, "2");
            ViewGroup navbar = navbar(activity);
            assertFalse(navbar.getChildAt(navbar.getChildCount() - 1) instanceof CommonNavbarButton);
            assertEquals(View.GONE, activity.findViewById(R.id.viewpager_indicator_dots).getVisibility());
        }
    }

    @Test
    public void theNavbarSitsAboveThePagesOnEachScreen() throws Exception {
        for (Class<? extends Activity> type : new Class[] {ArticleDetailClassicActivity.class, ArticleDetailToolbarAndroidActivity.class, ArticleDetailToolbarSwipeActivity.class}) {
            Activity activity = open(type, "1");
            // On all three screens the navbar container's top must be above the pager's top.
            assertTrue(activity.findViewById(R.id.navbar_container).getTop() < activity.findViewById(R.id.viewpager).getTop());
        }
    }

    @Test
    public void theAdsModuleShowsTheStandInBanner() throws Exception {
        // With ads_module_activated off the ad view is gone; a screen opened after turning it on
        // shows the ad with a TextView naming the section.
        assertEquals(View.GONE, open(ArticleDetailClassicActivity.class, "1").findViewById(R.id.ad_view).getVisibility());
        Fixtures.setting(null, "ads_module_activated", true);
        ViewGroup ad = (ViewGroup) open(ArticleDetailClassicActivity.class, "1").findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad (stand-in) for section 1", ((TextView) ad.getChildAt(0)).getText().toString());
    }
}
