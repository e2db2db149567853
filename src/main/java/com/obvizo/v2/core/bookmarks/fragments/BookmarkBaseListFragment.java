/*
 * Shows a section's bookmarked items as a list under a navbar, with an ad slot at the bottom. The
 * section id must arrive through createBundle before the fragment is created; onCreateView then
 * builds the layout, and subclasses put the recycler view into the content view. refreshScreen
 * reloads the bookmarks from DataManager into the lazily made adapter. deleteBookmark removes one
 * bookmark from DataManager, the local map and the adapter together, and both methods then call
 * refreshLayoutComponents. Row clicks arrive through the adapter's listener and are handed on to
 * processOnCellClick.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Base of the bookmark lists: a navbar over the content view, an ad view below it, and the list of
 * the bookmarked items, whose clicks go to processOnCellClick.
 */
public abstract class BookmarkBaseListFragment extends Fragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String ARG_SECTION_ID = "sectionId";
    private static final String ARG_LAYOUT_TYPE = "layoutType";

    protected String mSectionId;
    protected CommonNavbar mNavbar;
    protected GBRecyclerView mRecyclerView;
    protected GBBaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Bookmarked items are the keys, and the key order gives the row order. refreshScreen replaces
     * the map and deleteBookmark trims it.
     */
    protected LinkedHashMap<GBItem, Long> mFavoritesMap = new LinkedHashMap<GBItem, Long>();
    /**
     * deleteBookmark clears it once a removal is done.
     */
    protected boolean mIsDeleting;
    protected ViewGroup mAdView;
    private ViewGroup mContentView;

    protected abstract GBBaseRecyclerAdapter generateAdapter(String sectionId);

    protected abstract void processOnCellClick(View v, GBRecyclerViewIndicator currentRecyclerViewIndicator, int position);

    protected abstract void refreshLayoutComponents();

    /**
     * Must be called before the fragment is created, because onCreate reads the section id from
     * these arguments and throws if none were set.
     */
    public void createBundle(String sectionId, int layoutType) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SECTION_ID, sectionId);
        arguments.putInt(ARG_LAYOUT_TYPE, layoutType);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString(ARG_SECTION_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout main = new FrameLayout(getActivity());
        // Zero height with weight 1 gives this frame all the height the ad view leaves.
        root.addView(main, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mContentView = new FrameLayout(getActivity());
        main.addView(mContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the content view, so the navbar is drawn over the top of the list.
        FrameLayout navbarContainer = new FrameLayout(getActivity());
        main.addView(navbarContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mNavbar = NavbarUtils.generateNavbar(getActivity(), mSectionId, -1, false, false, navbarContainer);
        mAdView = new FrameLayout(getActivity());
        // Takes no room until a subclass shows it.
        mAdView.setVisibility(View.GONE);
        root.addView(mAdView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    protected ViewGroup getContentView() {
        return mContentView;
    }

    protected GBBaseRecyclerAdapter getRecyclerAdapter() {
        // Made on first use and kept, so every later call returns the same adapter.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = generateAdapter(mSectionId);
        }
        return mRecyclerAdapter;
    }

    protected GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Slides the navbar away as the list scrolls down, and back as it returns to its top.
     */
    protected void attachNavbarToScroll(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The total scroll distance from the list's top: an offset of 30 with a 56 px
                // navbar moves the navbar up 30 px, and an offset of 56 or more hides it.
                mNavbar.refreshNavbarState(view.computeVerticalScrollOffset());
            }
        });
    }

    /**
     * The list's margins, inside which it scrolls; below the navbar when asked for.
     */
    protected void setTemplateMargins(int left, int top, int right, int bottom, boolean belowNavbar) {
        // This sets padding, not margins: with clipToPadding off, rows scroll into the padding and
        // under the navbar. A top of 8 below a 56 px navbar gives 64. mRecyclerView must already
        // be set.
        mRecyclerView.setPadding(left, top + (belowNavbar ? mNavbar.getNavBarHeight() : 0), right, bottom);
        mRecyclerView.setClipToPadding(false);
    }

    protected void refreshScreen() {
        mFavoritesMap = DataManager.instance().getFavorites();
        // Rows follow the map's key order; setObjectsData rebuilds every indicator and redraws the
        // whole list.
        getRecyclerAdapter().setObjectsData(new ArrayList<GBItem>(mFavoritesMap.keySet()));
        refreshLayoutComponents();
    }

    protected void deleteBookmark(GBItem item, int position) {
        // The store, the local map and the adapter are updated in that order. position must be the
        // item's row, or a different row disappears from the list.
        DataManager.instance().removeFavorite(item);
        mFavoritesMap.remove(item);
        getRecyclerAdapter().removeIndicator(position);
        mIsDeleting = false;
        refreshLayoutComponents();
    }

    @Override
    public void onClickRecyclerAdapterView(View view, GBRecyclerViewIndicator indicator, int position) {
        processOnCellClick(view, indicator, position);
    }
}
