package com.obvizo.v2.core.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassicFragment;
import com.obvizo.v2.data.Settings;

/**
 * The home screen: the bookmark list of the home section that the settings name.
 */
public class HomeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a first creation; after a recreation the fragment manager restores the fragment,
		// and adding another would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, BookmarkListClassicFragment.newInstance(Settings.getGbsettingsHomeSectionId(), 0))
					.commit();
		}
	}
}
