/*
 * Shows articles in a pager with an Android-style toolbar, and adds a navbar overflow button that
 * toggles the toolbar when the section has toolbar buttons enabled. The page listener is attached
 * before the adapter and the initial setCurrentItem, so a start on a nonzero index goes through
 * the same path as a swipe. That path sets the optional result, updates the toolbar and stats, and
 * refreshes the navbar and banner. Indicator dots follow the pager using the section's pager
 * colours and are hidden when none are configured.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarAndroidActivity extends ArticleDetailActivity {
	
	private ArticleDetailToolbarAndroid mTb;
	private ViewPagerIndicatorDots mViewPagerIndicatorDots;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.navbar_container));
		manageNavbarCustomization();
		
		// The overflow button is added only when at least one toolbar button index is enabled for
		// the section; otherwise the toolbar has no navbar toggle.
		if(!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()){
			CommonNavbarButton button = CommonNavbarButton.createOverflowButton(this, mSectionId);
			button.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_overflow_button_padding), 0);
			mNavbar.addRightButton(button, new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                mTb.toggleToolbar(ArticleDetailToolbarAndroidActivity.this);
	            }
	        });
			// Called after the button is added so the navbar is drawn above sibling views in its
			// container.
			mNavbar.bringToFront();
		}
		
		mTb = findViewById(R.id.toolbar_android);
		mTb.initUI(this, mSectionId, this);
		
		// Background
		ImageView backgroundView = findViewById(R.id.main_background);
		backgroundView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		backgroundView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
				
		// The extra webview bottom padding here comes from the pager height dimension rather than
		// the toolbar height.
		mWebviewAdditionalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);
		
		mPager = findViewById(R.id.viewpager);
        
		// Expects the launching intent to carry extras; a null bundle would throw here.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        
        // Registered before setAdapter and setCurrentItem so that an initial move off page 0 also
        // sets the result and refreshes the banner.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {}
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            public void onPageSelected(int position) {
                
            	// The result code is the selected page index, for example page 2 gives 2.
            	if(needToReturnPageNumber){
            		// Position 0 is reported as -555
                	setResult(position == 0 ? -555 : position);
                }

                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                mNavbar.refreshNavbarState(0);
                
                // Get a new banner if needed
    			if (bannerManager != null) {
    				bannerManager.refreshBanner(ArticleDetailToolbarAndroidActivity.this);
    			}
            }
        });
        
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // setCurrentItem fires onPageSelected, which updates the toolbar for the selected article,
        // only when it leaves page 0; the selectedPosition argument is not read.
        if(mPager.getCurrentItem() == 0) setCurrentSelection(mPager.getCurrentItem());
        // Runs after the initial selection, so the adapter refresh sees the pager already on
        // mSelectedIndex.
        mPagerAdapter.notifyDataSetChanged();
        
        mAdView = findViewById(R.id.ad_view);
        
        //Indicator dots
        mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
        // Binds the dots to the pager so they track page changes, using the section's on and off
        // colours.
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));	
        // When the on, off and background colours are all 0, the dots are removed from the layout
        // entirely.
        if(Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0 ){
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

	private void setCurrentSelection(final int selectedPosition){
		// Expects mArticles to be non-null; returns early only on an empty list, leaving the
		// toolbar unchanged.
		if(mArticles.size() == 0){
			return;
		}
		
		GBArticle article = mArticles.get(mPager.getCurrentItem());
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
		// Uses the GONE variant, so a hidden comment button takes no space in the toolbar.
		mTb.showCommentButtonUsingVisibilityGone(article.isCommentsEnabled() && (Utils.isStringValid(article.getCommentsUrl())), article.getNbComments());
		
		// Analytics tracking
		StatsManager.getInstance().trackPageView("ArticleDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
	}
}
