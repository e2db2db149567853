/*
 * Provides the Bluetooth-aware splash screen as the startup activity that the parent asks for, so
 * external openings go through the same startup checks.
 */
package com.obvizo.v2.core.activities;

import android.content.Intent;

import com.obvizo.v2.core.common.activities.AbsExternalOpeningActivity;

public class ExternalOpeningActivity extends AbsExternalOpeningActivity {

	@Override
	protected Intent getStartupActivityIntent() {
        // Start with the splashscreen
        return new Intent(getBaseContext(), BLESplashscreenActivity.class);	
	}

}
