package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the app from outside (a link, a notification): starts the startup activity with the
 * intent's data, and finishes.
 */
public abstract class AbsExternalOpeningActivity extends Activity {

    protected abstract Intent getStartupActivityIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the data URI is passed on, not the extras.
        startActivity(getStartupActivityIntent().setData(getIntent().getData()));
        // Finished at once, so it stays off the back stack.
        finish();
    }
}
