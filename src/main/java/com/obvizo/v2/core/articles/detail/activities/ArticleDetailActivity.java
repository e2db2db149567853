/*
 * Builds a full-screen pager of article pages from the bookmarked items whose ids the intent
 * lists, and answers the toolbar's favorite and comment taps for the page on screen. onCreate
 * reads the extras and matches each id against the favorites held by DataManager. It then creates
 * a pager adapter that renders each article as HTML in its own WebView; subclasses attach the
 * pager, navbar and ad container. On each resume the ads module, when active, builds a banner
 * manager once and refreshes it afterward, and the manager's callbacks show or hide the ad
 * container.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarListener;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the article detail screens: the articles of the intent's ids (sectionIndex, items_ids,
 * selectedItem), one page each, and the toolbar's favorite and comment actions.
 */
public abstract class ArticleDetailActivity extends Activity implements ArticleDetailToolbarListener, AdsManagerListener {

	protected ViewGroup mRootContainer;
	protected CommonNavbar mNavbar;
	protected String mSectionId;
	protected List<GBArticle> mArticles = new ArrayList<GBArticle>();
	protected int mSelectedIndex;
	protected ViewPager mPager;
	protected PagerAdapter mPagerAdapter;
	/**
	 * Bottom padding of each page, read when the page is created; pages already made keep the
	 * value they had.
	 */
	protected int mWebviewAdditionalPaddingBottom;
	protected IAdsBannerManager bannerManager;
	protected ViewGroup mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRootContainer = new FrameLayout(this);
		setContentView(mRootContainer);

		Bundle extras = getIntent().getExtras();
		mSectionId = extras.getString("sectionIndex");
		mSelectedIndex = extras.getInt("selectedItem");
		List<GBItem> items = new ArrayList<GBItem>(DataManager.instance().getFavorites().keySet());
		for (String id : extras.getStringArrayList("items_ids")) {
			// Found by GBItem's equals against a fresh item of that id, and ids with no bookmark
			// are skipped. Pages therefore follow the items_ids order minus the misses: ids [a, b,
			// c] with only a and c bookmarked give two pages.
			int index = items.indexOf(new GBItem(id));
			if (index >= 0) {
				// Each matched favorite must be a GBArticle, or the cast throws
				// ClassCastException.
				mArticles.add((GBArticle) items.get(index));
			}
		}

		mPagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return mArticles.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so identity decides.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GBArticle article = mArticles.get(position);
				WebView page = new WebView(ArticleDetailActivity.this);
				page.setPadding(0, 0, 0, mWebviewAdditionalPaddingBottom);
				// The title, the infos line and the body form one HTML string. It is loaded with
				// no base URL, so relative links in the content have nothing to resolve against.
				page.loadDataWithBaseURL(null, "<h1>" + article.getTitle() + "</h1><p>" + article.getInfos() + "</p>" + article.getContent(),
						"text/html", "utf-8", null);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
	}

	/**
	 * Draws the navbar above the pages by raising its container's Z; the container keeps its place
	 * at the top of the layout.
	 */
	protected void manageNavbarCustomization() {
		((View) mNavbar.getParent()).setTranslationZ(1);
	}

	private GBArticle currentArticle() {
		// The pager's current page indexes mArticles, since the adapter makes one page per article
		// in order. mPager must be set before any toolbar tap.
		return mArticles.get(mPager.getCurrentItem());
	}

	@Override
	public boolean onFavoriteClicked() {
		GBArticle article = currentArticle();
		// Toggles the bookmark and returns the new state, which the toolbar shows: a bookmarked
		// article is removed and false comes back.
		if (DataManager.instance().isFavorite(article)) {
			DataManager.instance().removeFavorite(article);
			return false;
		}
		DataManager.instance().addFavorite(article);
		return true;
	}

	@Override
	public void onCommentsClicked() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentArticle().getCommentsUrl())));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AdsModuleManager.getInstance().isModuleActivated()) {
			if (bannerManager == null) {
				// Made once, with this activity as both context and listener, for the section's
				// ads; later resumes only refresh it.
				bannerManager = AdsModuleManager.getInstance().getBridgeImplementation().buildAdsBannerManager(this, this, mSectionId);
			} else {
				bannerManager.refreshBanner(this);
			}
		}
	}

	@Override
	public void onAdExists(View adView) {
		// Clears any earlier banner first, so only the newest one is shown.
		mAdView.removeAllViews();
		mAdView.addView(adView);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdExists(GBNativeAd adView) {
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
	}
}
