/*
 * Shows articles in a pager whose swipe toolbar lives inside a right-side sliding menu wrapped
 * around the activity content. A navbar overflow button opens that menu when the section has
 * toolbar buttons enabled. The page listener is attached before the adapter and initial
 * setCurrentItem, so a start on a nonzero index follows the swipe path. That path sets the
 * optional result, updates the toolbar and stats, and refreshes the navbar and banner. Indicator
 * dots follow the pager and are hidden when no pager colours are configured.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarSwipeActivity extends ArticleDetailActivity {

	private static final String TAG = ArticleDetailToolbarSwipeActivity.class.getSimpleName();

	private ArticleDetailToolbarSwipe mTb;

	private ViewPagerIndicatorDots mViewPagerIndicatorDots;

	/**
	 * Sliding menu that holds the swipe toolbar
	 */
	private SlidingMenu mToolbarSwipeSliding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getLayoutInflater().inflate(R.layout.article_detail_toolbar_swipe_activity, mRootContainer, true);
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.navbar_container));
		manageNavbarCustomization();
		
		if(!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()){
			// Added only when the section has at least one enabled toolbar button index.
			CommonNavbarButton button = CommonNavbarButton.createOverflowButton(this, mSectionId); 
			mNavbar.addRightButton(button, new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Reads the field at click time; it is assigned later in onCreate, before any
	                // click can be delivered.
	                mToolbarSwipeSliding.showMenu();
	            }
	        });
		}

		// Built in code rather than found in the layout because it becomes the sliding menu's
		// content; it must exist before setCurrentSelection runs below.
		mTb = new ArticleDetailToolbarSwipe(this);
		mTb.initUI(this, mSectionId, this);

		// Background
		ImageView backgroundView = findViewById(R.id.main_background);
		backgroundView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		backgroundView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		mWebviewAdditionalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

		mPager = findViewById(R.id.viewpager);

		// Expects the launching intent to carry extras; a null bundle would throw here.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

		// Registered before setAdapter and setCurrentItem so an initial move off page 0 also sets
		// the result, records stats and refreshes the banner.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			public void onPageSelected(int position) {
				// The result code is the selected page index, for example page 4 gives 4.
				if(needToReturnPageNumber) {
					// Position 0 is reported as -555
					setResult(position == 0 ? -555 : position);
					GBLog.v(TAG, "need to return number with position == " + position);
				}

				mSelectedIndex = position;
				setCurrentSelection(mSelectedIndex);
				mNavbar.refreshNavbarState(0);
				// Get a new banner if needed
				if (bannerManager != null) {
					bannerManager.refreshBanner(ArticleDetailToolbarSwipeActivity.this);
				}
			}
		});

		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// setCurrentItem fires onPageSelected, which records the article, only when it leaves page
		// 0; the selectedPosition argument is not read.
		if(mPager.getCurrentItem() == 0) setCurrentSelection(mPager.getCurrentItem());
		// Runs after the initial selection, so the refresh sees the pager already on
		// mSelectedIndex.
		mPagerAdapter.notifyDataSetChanged();

		// Sliding menu hosting the toolbar
		mToolbarSwipeSliding = new SlidingMenu(this);
		// The menu opens from the right edge, matching the overflow button added on the navbar's
		// right side.
		mToolbarSwipeSliding.setMode(SlidingMenu.RIGHT);
		mToolbarSwipeSliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
		mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
		mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
		mToolbarSwipeSliding.setFadeDegree(0.35f);
		
		// Attaching wraps the already-built content, and the toolbar is set as the menu only after
		// that, so both pieces are in place before the activity is shown.
		mToolbarSwipeSliding.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mToolbarSwipeSliding.setMenu(mTb);

		mAdView = findViewById(R.id.ad_view);

		//Indicator dots
		mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
		// Binds the dots to the pager so they track page changes, using the section's on and off
		// colours.
		mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
		mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
		mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));
		// When the on, off and background colours are all 0, the dots are removed from the layout
		// entirely.
		if(Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0){
			mViewPagerIndicatorDots.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	private void setCurrentSelection(int selectedPosition){
		// Returns without touching the toolbar or the stats for a null or empty article list.
		if(mArticles == null || mArticles.size() == 0)
			return;

		// Picks the article from the pager's current item, which matches mSelectedIndex after any
		// selection.
		GBArticle article = mArticles.get(mPager.getCurrentItem());
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
		// The comment button shows only when comments are enabled and the URL is valid; when
		// hidden it uses GONE and takes no space.
		mTb.showCommentButtonUsingVisibilityGone(article.isCommentsEnabled() && (Utils.isStringValid(article.getCommentsUrl())), article.getNbComments());
        
		// Analytics tracking
		StatsManager.getInstance().trackPageView("ArticleDetail");
		// Runs on every selection, including the direct call from onCreate on page 0, so each
		// viewed article is counted.
		StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
	}
}
