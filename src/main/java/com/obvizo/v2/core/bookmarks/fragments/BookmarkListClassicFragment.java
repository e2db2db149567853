/*
 * Lists the bookmarked items of a section in a RecyclerView, with an empty-state panel, swipe-left
 * deletion, an optional banner ad and a detail screen on tap. onCreateView builds the view tree
 * and the swipe helper only on its first call, but refreshes the screen on every call.
 * refreshLayoutComponents switches between the list and the empty panel depending on whether
 * mFavoritesMap is empty. Taps pass all bookmark ids and the tapped position to
 * BookmarkDetailActivity. A swipe hands the row's item to deleteBookmark, guarded by mIsDeleting
 * so that only one deletion runs at a time. Once the ads module is active, the banner manager is
 * created on the first resume and only refreshed on later ones.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.diviaruba.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListClassicRecyclerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

import java.util.ArrayList;

public class BookmarkListClassicFragment extends BookmarkBaseListFragment
        implements AdsManagerListener {

    private static final String TAG = BookmarkListClassicFragment.class.getSimpleName();

    /**
     * Root view returned by onCreateView. A non-null value means the tree has already been built,
     * so later calls reuse it.
     */
    protected View mMainContainer;
    /**
     * Shown in place of the list when there are no bookmarks.
     */
    protected ViewGroup mEmptyContainer;

    /**
     * Built on the first resume while ads are active; later resumes only refresh it.
     */
    private IAdsBannerManager bannerManager;

    /**
     * Section id and layout type go into the fragment arguments through createBundle, not into the
     * constructor.
     */
    public static BookmarkListClassicFragment newInstance(String sectionId, int layoutType) {
        BookmarkListClassicFragment fragment = new BookmarkListClassicFragment();
        fragment.createBundle(sectionId, layoutType);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree and its swipe helper are built once and kept across view recreations; only
        // the refresh runs each time.
        if (mMainContainer == null) {
            mMainContainer = super.onCreateView(inflater, container, savedInstanceState);
            // The bookmark layout is attached to the base content view, so all ids below are
            // looked up from mMainContainer.
            inflater.inflate(R.layout.bookmark_base_fragment, getContentView(), true);

            // These four margins size the empty panel, decide which border strips get colored,
            // and, except the bottom one, feed setTemplateMargins.
            int gbsettingsSectionsMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            int gbsettingsSectionsMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            int gbsettingsSectionsMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int gbsettingsSectionsMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

            mRecyclerView = mMainContainer.findViewById(R.id.boorkmarks_list);
            mRecyclerAdapter = getRecyclerAdapter();
            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            attachNavbarToScroll(mRecyclerView);

            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            UiUtils.reinitRecyclerView(mRecyclerView);

            //No content / Empty view init
            mEmptyContainer = mMainContainer.findViewById(R.id.bookmarks_empty);
            // The empty panel's background is the section list color with the configured opacity
            // applied.
            final float alpha = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            mEmptyContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), alpha));

            RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The top margin adds the navigation bar height so the panel starts below the bar. A
            // bar of 56 px and a margin of 8 px give a top margin of 64 px.
            emptyLayoutParams.setMargins(gbsettingsSectionsMarginLeft, mNavbar.getNavBarHeight() + gbsettingsSectionsMarginTop,
                    gbsettingsSectionsMarginRight, gbsettingsSectionsMarginBottom);
            mEmptyContainer.setLayoutParams(emptyLayoutParams);

            GBTextView emptyInfos = mEmptyContainer.findViewById(R.id.bookmark_nocontent_text);
            emptyInfos.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));
            emptyInfos.setText(Settings.getGbsettingsSectionsEmptytext(mSectionId));
            ImageView emptyImage = mEmptyContainer.findViewById(R.id.bookmark_nocontent_icon);
            emptyImage.setColorFilter(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));

            //Borders if needed
            int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

            // Only sides with a non-zero margin get the border color; on a side with zero margin,
            // that strip keeps its layout default.
            if (gbsettingsSectionsMarginTop != 0) {
                mMainContainer.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            }
            if (gbsettingsSectionsMarginLeft != 0) {
                mMainContainer.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            }
            if (gbsettingsSectionsMarginRight != 0) {
                mMainContainer.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            }
            if (gbsettingsSectionsMarginBottom != 0) {
                mMainContainer.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
            }

            // The bottom template margin comes from the floating-button list padding dimension,
            // not from the configured bottom margin.
            int pullUpPadding = getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding);
            setTemplateMargins(gbsettingsSectionsMarginLeft, gbsettingsSectionsMarginTop, gbsettingsSectionsMarginRight, pullUpPadding, true);
            // Attached once together with the view tree; each call creates and attaches a new
            // ItemTouchHelper.
            setUpItemTouchHelper();
        }

        refreshScreen();

        return mMainContainer;
    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator currentRecyclerViewIndicator, int position) {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, BookmarkDetailActivity.class);
        ArrayList<GBItem> items = new ArrayList<GBItem>(mFavoritesMap.keySet());
        ArrayList<String> itemsIds = new ArrayList<String>();

        for (GBItem item : items) {
            itemsIds.add(item.getId());
        }

        if (!itemsIds.isEmpty()) {
            if (position >= 0 && position < itemsIds.size()) {
                intent.putStringArrayListExtra("items_ids", itemsIds);
                intent.putExtra("selectedItem", position);
                intent.putExtra("sectionIndex", mSectionId);

                Activity currentActivity = getActivity();
                GBLog.w(TAG, currentActivity.getClass().getName());
                currentActivity.startActivity(intent);
                // The lateral forward animation replaces the default activity transition.
                currentActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        }
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(String sectionId) {
        return new BookmarkListClassicRecyclerAdapter(getActivity(), sectionId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Manages banner Ads
        if (AdsModuleManager.getInstance().isModuleActivated()) {
            if (bannerManager == null) {
                bannerManager = AdsModuleManager.getInstance().getBridgeImplementation().buildAdsBannerManager(
                        getActivity(), this, mSectionId);
            } else {
                bannerManager.refreshBanner(getActivity());
            }
        }
    }

    @Override
    public void onAdExists(View adView) {
        // The old banner view is removed first, so the container never holds more than the newest
        // ad.
        mAdView.removeAllViews();
        mAdView.addView(adView);
        mAdView.setVisibility(View.VISIBLE);
    }

    /**
     * Native ads are ignored in this list.
     */
    @Override
    public void onAdExists(GBNativeAd adView) {
        // Do nothing
    }

    @Override
    public void onAdFailed() {
        // Hides the banner area when no ad could be loaded.
        mAdView.setVisibility(View.GONE);
    }

    @Override
    protected void refreshLayoutComponents() {
        // Exactly one of the list and the empty panel is visible. INVISIBLE rather than GONE keeps
        // the hidden one's layout space.
        mRecyclerView.setVisibility(mFavoritesMap.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mEmptyContainer.setVisibility(mFavoritesMap.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    private void setUpItemTouchHelper() {
        // Drag flags of 0 and onMove returning false disable reordering; only left swipes are
        // allowed.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Swipes are ignored while a deletion is running. A negative adapter position
                // means the holder is no longer bound, so the method returns before setting
                // mIsDeleting.
                if (!mIsDeleting) {
                    GBRecyclerViewIndicator currentRecyclerViewIndicator = ((GBRecyclerViewHolder) viewHolder).getCurrentRecyclerViewIndicator();
                    int adapterPosition = viewHolder.getAdapterPosition();
                    getRecyclerAdapter().getGBListIndicatorPosition(adapterPosition);
                    if (adapterPosition < 0) {
                        return;
                    }

                    GBLog.i(TAG, "position " + adapterPosition);
                    mIsDeleting = true;
                    // The deleted item comes from the swiped row's indicator, and its adapter
                    // position is passed along with it to deleteBookmark.
                    GBItem item = (GBItem) currentRecyclerViewIndicator.getObjectData();
                    deleteBookmark(item, adapterPosition);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                float height;
                float width;

                // During a swipe, this paints a red strip from the row's right edge back by dX,
                // which is negative for a left swipe, and a square delete icon one third of the
                // row height. For a 90 px row the icon is 30 px square, spans right-60 to
                // right-30, and sits 30 px from both top and bottom.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;

                    height = (float) (itemView.getBottom() - itemView.getTop()) / 3;
                    width = height;
                    Paint p = new Paint();

                    p.setColor(Color.parseColor("#D32F2F"));
                    RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    c.drawRect(background, p);

                    Bitmap bitmap = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.ic_delete));
                    c.drawBitmap(bitmap, null, new RectF(itemView.getRight() - 2 * width,
                            itemView.getTop() + height,
                            itemView.getRight() - width,
                            itemView.getBottom() - height), p);
                }
                // The super call still moves the row with the finger; without it, only the
                // background would be drawn.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(getRecyclerView());
    }
}
