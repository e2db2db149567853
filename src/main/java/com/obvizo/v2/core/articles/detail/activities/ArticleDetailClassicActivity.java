/*
 * Shows articles in a horizontal pager under the classic toolbar, placing its layout inside the
 * parent's root container and styling the background from the section settings. Each page change
 * records the new index and can optionally report it as the activity result. It then refreshes the
 * toolbar's favorite and comment state, logs stats, and refreshes the navbar and banner.
 * setCurrentSelection reads the pager's current item, so the pager must be attached before it is
 * called.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailClassicActivity extends ArticleDetailActivity {

	private static final String TAG = ArticleDetailClassicActivity.class.getSimpleName();

	private ArticleDetailClassicToolbar mTb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GBLog.i(TAG, "onCreate ");

		// Must run before the findViewById calls below, because the navbar container, toolbar,
		// background, pager and ad views all come from this layout.
		getLayoutInflater().inflate(R.layout.article_detail_classic_activity, mRootContainer, true);
		
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.navbar_container));
		manageNavbarCustomization();
		
		mTb = findViewById(R.id.toolbar);
		mTb.initUI(this, mSectionId, this);
		
		// Background
		ImageView backgroundView = findViewById(R.id.main_background);
		backgroundView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		backgroundView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
				
		mWebviewAdditionalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
		
		mPager = findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
        // The listener is added only later, so this initial jump does not reach onPageSelected;
        // setCurrentSelection is called directly on the next line instead.
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();
        
        // Expects the launching intent to carry extras; getExtras() returning null would throw
        // here.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {}
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            public void onPageSelected(int position) {
                // The caller gets the last selected page as the result code, for example page 3
                // gives 3.
                if(needToReturnPageNumber){
                	// Position 0 is reported as -555
                	setResult(position == 0 ? -555 : position);
                }
                mSelectedIndex = position;
                setCurrentSelection();
                mNavbar.refreshNavbarState(0);
                
                // Get a new banner if needed
    			if (bannerManager != null) {
    				bannerManager.refreshBanner(ArticleDetailClassicActivity.this);
    			}
            }
        });
        mPagerAdapter.notifyDataSetChanged();
        
        mAdView = findViewById(R.id.ad_view);
	}

	@Override
	public void onStart() {
		super.onStart();

	}
	
	@Override
	public void onStop() {
		super.onStop();

	}
	
	private void setCurrentSelection(){
		// Returns without touching the toolbar or the stats for a null or empty article list.
		if(mArticles == null || mArticles.size() == 0)
			return;

		// Uses the pager's current item, which equals mSelectedIndex after a selection, to pick
		// the article.
		GBArticle article = mArticles.get(mPager.getCurrentItem());
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
		// The comment button appears only when comments are enabled and the comments URL is valid,
		// for example enabled but with an invalid URL means hidden.
		mTb.showCommentButton(article.isCommentsEnabled() && (Utils.isStringValid(article.getCommentsUrl())), false, article.getNbComments());
		
		// Analytics tracking
		StatsManager.getInstance().trackPageView("ArticleDetail");
		// Runs on every selection, including the initial one from onCreate, so each viewed article
		// is counted.
		StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
	}
   
}
