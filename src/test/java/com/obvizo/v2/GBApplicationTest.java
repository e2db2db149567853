/*
 * Robolectric tests check what GBApplication sets up when the test application starts. The first
 * test checks start-up effects already in place: a preferences flag, a replaced default HTTPS
 * socket factory, and a connectivity receiver that logs. It also checks lifecycle counters that
 * rise while an activity lives and return to their old values after it ends. The second test
 * clears the flag and calls onCreate twice, showing that three files are deleted only while the
 * flag is unset.
 */
package com.obvizo.v2;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GBApplicationTest {

    @Test
    public void startUpJobsRunFromTheManifest() throws Exception {
        GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
        // The flag is already set by the application's start, before the test body runs.
        assertTrue(app.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE).getBoolean("fixed", false));
        // The default HTTPS factory differs from the platform default, so start-up has installed
        // its own.
        assertNotSame(SSLSocketFactory.getDefault(), HttpsURLConnection.getDefaultSSLSocketFactory());

        // Clearing the log first means the assertion sees only what this broadcast caused.
        ShadowLog.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // log is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowLog.getLogsForTag("NetworkConnectivityChangedReceiver").isEmpty());

        // Robolectric does not create the manifest's providers, as a device does before onCreate.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        int depth = GBApplication.getNavigationDepth();
        int counter = GBApplication.getCounterStateForBackground();
        // setup() drives the activity to resumed, which should raise the navigation depth by
        // exactly one and increase the background counter.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(depth + 1, GBApplication.getNavigationDepth());
        assertTrue(GBApplication.getCounterStateForBackground() > counter);
        controller.pause().stop().destroy();
        // Idles a second of main-looper time so that lifecycle work posted after destroy runs
        // before the counters are compared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(counter, GBApplication.getCounterStateForBackground());
        assertEquals(depth, GBApplication.getNavigationDepth());
    }

    @Test
    public void mapsFilesAreDeletedOnTheFirstStartOnly() throws Exception {
        GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
        File[] files = {
                new File(app.getFilesDir(), "ZoomTables.data"),
                new File(app.getFilesDir(), "SavedClientParameters.data.cs"),
                new File(app.getFilesDir(), "DATA_ServerControlledParametersManager.data." + app.getPackageName())};
        // Clearing the preferences makes the next onCreate behave as a first start.
        app.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE).edit().clear().commit();
        for (File file : files) {
            assertTrue(file.createNewFile());
        }
        app.onCreate();
        for (File file : files) {
            assertFalse(file.exists());
            // Recreating each file right away lets the second onCreate show that it leaves the
            // files in place.
            assertTrue(file.createNewFile());
        }
        app.onCreate();
        for (File file : files) {
            assertTrue(file.exists());
        }
    }
}
