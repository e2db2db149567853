package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.activities.HomeActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Shows the splash screen while the settings load and the geopush list is refreshed, off the UI
 * thread; then onInitDone opens the home screen, or closes when the settings did not load.
 */
public class SplashscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageBitmap(GBApplication.getAppSplashscreen());
        setContentView(splash);
        // The loading runs off the UI thread.
        new InitAsync().execute();
    }

    public void onInitDone(boolean initOk) {
        if (initOk) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        // Finishes in both cases, so Back from the home screen does not come back here.
        finish();
    }

    private class InitAsync extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean settingsLoaded = Settings.load();
            // Runs even when the settings failed to load; only the settings result decides what
            // follows.
            DataManager.instance().refreshGeopushs();
            return settingsLoaded;
        }

        @Override
        protected void onPostExecute(Boolean settingsLoaded) {
            // onPostExecute runs on the UI thread.
            onInitDone(settingsLoaded);
        }
    }
}
