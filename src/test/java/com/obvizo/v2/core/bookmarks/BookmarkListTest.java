/*
 * Robolectric tests of the classic bookmark list fragment, which show hosts in a bare
 * FragmentActivity for section 1. With the bookmark fixtures the list has two slideshow cells. A
 * tap opens BookmarkDetailActivity with the ids, the position and the section, and left swipes
 * delete favourites until the empty view appears. Without bookmarks, the empty view and the border
 * colours are checked, and with the ads module on, an ad text is shown.
 */
package com.obvizo.v2.core.bookmarks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.Fixtures;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassicFragment;
import com.obvizo.v2.core.data.content.DataManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookmarkListTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
    }

    private static FragmentActivity show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and idling the main looper runs what it
        // posted so the list is populated.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, BookmarkListClassicFragment.newInstance("1", 0)).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Reads ItemTouchHelper's private mCallback by reflection and calls onSwiped directly,
     * skipping the gesture; the helper must be the list's first item decoration.
     */
    private static void swipeLeft(RecyclerView list, int position) throws Exception {
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
        swipe.onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
    }

    @Test
    public void bookmarksAreListedOpenedAndDeleted() throws Exception {
        Fixtures.bookmarks();
        FragmentActivity activity = show();
        RecyclerView list = activity.findViewById(R.id.boorkmarks_list);
        assertEquals(2, list.getChildCount());
        // Child 1 is the second bookmark.
        ArticleListSlideshowCell2 cell = (ArticleListSlideshowCell2) list.getChildAt(1);
        assertEquals("Spa day", cell.getTitleView().getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bookmarks_empty).getVisibility());

        // Tapping the second cell passes both ids, its position 1 and section id 1.
        cell.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookmarkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Arrays.asList("a1", "a2"), detail.getStringArrayListExtra("items_ids"));
        assertEquals(1, detail.getIntExtra("selectedItem", -1));
        assertEquals("1", detail.getStringExtra("sectionIndex"));

        swipeLeft(list, 0);
        // Idling applies the adapter update from the first deletion, so the remaining bookmark is
        // at position 0.
        ShadowLooper.idleMainLooper();
        assertEquals(1, DataManager.instance().getFavorites().size());
        swipeLeft(list, 0);
        // The second swipe empties the favourites and shows the empty view.
        assertTrue(DataManager.instance().getFavorites().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bookmarks_empty).getVisibility());
    }

    @Test
    public void withoutBookmarksTheEmptyViewShowsAndOnlyMarginedBordersAreColoured() throws Exception {
        FragmentActivity activity = show();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bookmarks_empty).getVisibility());
        // Without bookmarks the list is invisible rather than gone.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.boorkmarks_list).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.bookmark_nocontent_text)).getText().toString().startsWith("No bookmarks yet"));
        // The top, left and right borders share one colour, and the bottom border has no
        // background.
        for (int border : new int[] {R.id.cell_border_top, R.id.cell_border_left, R.id.cell_border_right}) {
            assertEquals(0xFF0B7A5A, ((ColorDrawable) activity.findViewById(border).getBackground()).getColor());
        }
        assertNull(activity.findViewById(R.id.cell_border_bottom).getBackground());
    }

    @Test
    public void theAdsModuleShowsTheStandInBannerBelowTheList() throws Exception {
        // The setting is turned on before show, so the fragment is built with the ad.
        Fixtures.setting(null, "ads_module_activated", true);
        ArrayList<View> ads = new ArrayList<View>();
        show().getWindow().getDecorView().findViewsWithText(ads, "Ad (stand-in) for section 1", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(ads.get(0).isShown());
    }
}
