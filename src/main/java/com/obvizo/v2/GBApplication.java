/*
 * Application subclass that gives process-wide static access to the application, context,
 * resources and assets, and keeps static counters used to detect when the app goes to the
 * background and to track navigation depth. onCreate registers a lifecycle handler, deletes a set
 * of map data files once, and installs a default HTTPS socket factory whose trust manager checks
 * servers against the system trust store. It then checks Google Play services and registers a
 * connectivity receiver. The static getters pick API keys, app name, icon and splash screen either
 * from sandbox fields or from CommonConstants and bundled drawables, depending on isSandboxApp.
 */
package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.core.common.observables.GBApplicationLifecycleHandler;
import com.obvizo.v2.core.common.receivers.NetworkConnectivityChangedReceiver;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class GBApplication extends MultiDexApplication {

    /**
     * Both are assigned in onCreate and stay null before it runs, so every static getter that
     * reads context needs onCreate to have finished.
     */
    private static Context context;
    private static Application application;

    private static final String TAG = GBApplication.class.getSimpleName();
    /**
     * Changed only through incrementCounter and decrementCounter; a value of exactly zero is
     * logged as the app being in the background.
     */
    private static int mCounterForBackground = 0;
    private static int mNavigationDepth = 0;

    /**
     * Joined with the staging suffix to prefix preference file names, so an id of "42" with
     * mIsStaging true gives "42_staging".
     */
    private static String mCurrentAppId = "";
    private static boolean mIsStaging = false;
    private static String mApiKey = null;
    private static String mApiSecret = null;
    private static String mAppName = null;
    private static Bitmap mAppIcon = null;
    private static String mAppSplashscreen = null;
    private static int mDefaultSplash = -1;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // One handler object gets both the per-activity callbacks and the process-level lifecycle
        // events.
        final GBApplicationLifecycleHandler lifecycleHandler = new GBApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(lifecycleHandler);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleHandler);
        // Set before the later steps because registerConnectivityBroadcastReceiver and the static
        // getters read these fields.
        application = this;
        context = getApplicationContext();

        handleGoogleMapsIssue();

        // If installing the socket factory fails, the error is only logged and HTTPS keeps the
        // platform default factory.
        try {
            trustGBCertificate();
        } catch (NoSuchAlgorithmException e) {
            GBLog.e(TAG, e.getMessage(), e);
        } catch (KeyManagementException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        // A missing or outdated Play services install is only logged; startup goes on.
        int googleError = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if ( googleError != ConnectionResult.SUCCESS ) {
            GBLog.e( TAG, GooglePlayServicesUtil.getErrorString(googleError));
        }

        // The returned instance is discarded; the call is made only so the singleton is created
        // during startup.
        StatsManager.getInstance();
        GBLog.important(TAG, "false");

        registerConnectivityBroadcastReceiver();

    }

    /**
     * Deletes Google Maps data files once, in case they are corrupted.
     */
    private void handleGoogleMapsIssue() {
        try {
            final SharedPreferences pref = getSharedPreferences("google_bug_154855417",
                    Context.MODE_PRIVATE);
            // The flag is written only after the deletes, so an exception skips it and the cleanup
            // runs again on the next launch.
            if (!pref.contains("fixed")) {
                final File corruptedZoomTables = new File(getFilesDir(), "ZoomTables.data");
                final File corruptedSavedClientParameters = new File(getFilesDir(), "SavedClientParameters.data.cs");
                // These two file names end with the package name, so they match only this app's
                // copies.
                final File corruptedServerControlledParameters = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                final File corruptedServerControlledParametersV1 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                // Results of delete are ignored; a file that does not exist just returns false.
                corruptedZoomTables.delete();
                corruptedSavedClientParameters.delete();
                corruptedServerControlledParameters.delete();
                corruptedServerControlledParametersV1.delete();
                pref.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception ignored) {
        }
    }

    private void registerConnectivityBroadcastReceiver(){
        // Registered on the application context, so the receiver gets broadcasts for the life of
        // the process.
        context.registerReceiver(new NetworkConnectivityChangedReceiver(), NetworkConnectivityChangedReceiver.getIntentFilters());
    }

    /**
     * Trust manager installed on the default HTTPS socket factory; server chains are checked by
     * delegating to the system trust managers.
     */
    private static class GBTrusterManager implements X509TrustManager {
        /**
         * Returns without throwing, so any client chain passes.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Do nothing
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            TrustManagerFactory trustManagerFactory;
            TrustManager[] trustManagers = null;

            try {
                // A new factory is built and initialized on each server check.
                trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                        .getDefaultAlgorithm());
                // Validate against the system trust store
                trustManagerFactory.init((KeyStore) null);
                trustManagers = trustManagerFactory.getTrustManagers();
                if (trustManagers.length == 0)
                    throw new NoSuchAlgorithmException("No trust manager found");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }

            // Still null when the factory could not be created or initialized, and in that case
            // the chain is rejected.
            if (trustManagers == null) {
                throw new CertificateException("Certificate not valid or trusted.");
            }

            // Every system trust manager must accept the chain; the first rejection is rethrown as
            // a new exception with a fixed message.
            for (int i = 0; i < trustManagers.length; i++) {
                try {
                    ((X509TrustManager) trustManagers[i]).checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * Null key managers and a null random source make the context use its defaults; setting it as
     * the default factory makes HttpsURLConnection instances created afterwards use
     * GBTrusterManager.
     */
    private void trustGBCertificate() throws NoSuchAlgorithmException, KeyManagementException{
        TrustManager[] trustManagers = new TrustManager[] { new GBTrusterManager() };
        // Install the trust manager on the default HTTPS socket factory
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes from secondary dex files can be loaded.
        MultiDex.install(this);

        // Lets code and resources from installed split APKs be used by this context.
        SplitCompat.install(this);
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * context is null until onCreate, so calling these earlier throws a NullPointerException.
     */
    public static Resources getAppResources() {
        return context.getResources();
    }

    public static AssetManager getAppAssetManager() {
        return context.getAssets();
    }

    public static Application getApplication() {
        return application;
    }

    public static void incrementCounter() {
        mCounterForBackground++;
        GBLog.d(TAG, "counterBackground;" + mCounterForBackground);
    }

    /**
     * Only a count of exactly zero logs the background message.
     */
    public static void decrementCounter() {
        mCounterForBackground--;
        GBLog.d(TAG, "counterBackground;" + mCounterForBackground);
        if (mCounterForBackground == 0)
            GBLog.d(TAG, "applicatiion is in background");
    }

    public static int getCounterStateForBackground() {
        return mCounterForBackground;
    }

    public static int getNavigationDepth() {
        return mNavigationDepth;
    }

    /**
     * Overwrites the depth without logging, unlike the increment and decrement methods.
     */
    public static void initNavigationDepth(int navigationDepth) {
        mNavigationDepth = navigationDepth;
    }

    public static void incrementNavigationDepth() {
        mNavigationDepth++;
        GBLog.d(TAG, "navigationDepth;" + mNavigationDepth);
    }

    public static void decrementNavigationDepth() {
        mNavigationDepth--;
        GBLog.d(TAG, "navigationDepth;" + mNavigationDepth);
    }

    public static String getAppBaseUrl() {

        if (CommonConstants.BASE_URL.startsWith("http")) {
            return CommonConstants.BASE_URL;
        }

        return "https://" + CommonConstants.BASE_URL;
    }

    public static String getAppCustomSettingsUrl() {
        return CommonConstants.CUSTOM_SETTINGS_URL;
    }

    public static String getSandboxDirPrefix() {
        return mCurrentAppId + getSandboxSettingsSuffix();
    }

    public static String getSandboxSettingsSuffix() {
        return (mIsStaging ? "_staging" : "");
    }

    public static String getApiKey() {

        // Because isSandboxApp returns false, this and the two getters below resolve to
        // CommonConstants values.
        if (isSandboxApp()) return mApiKey;

        return CommonConstants.WM_API_KEY;
    }

    public static String getApiSecretKey() {

        if (isSandboxApp()) return mApiSecret;

        return CommonConstants.WM_API_SECRET;
    }

    public static String getAppName() {

        if (isSandboxApp()) return mAppName;

        return CommonConstants.APP_NAME;
    }

    public static Bitmap getAppIcon() {

        Bitmap result;
        // The fallback bitmap is decoded from the resource again on each call.
        if (isSandboxApp() && (mAppIcon != null)) {
            result = mAppIcon;
        } else {
            result = BitmapFactory.decodeResource(GBApplication.getAppResources(),
                    R.drawable.icon);
        }

        return result;
    }

    public static Bitmap getAppSplashscreen() {

        Bitmap result = null;
        if (isSandboxApp()) {
            // The named file is looked up in the app's private "splashscreens" directory; if it is
            // missing, the default resource in mDefaultSplash is decoded instead.
            if (mAppSplashscreen != null) {
                try {
                    File dir = GBApplication.getAppContext().getDir("splashscreens", Context.MODE_PRIVATE);
                    File path = new File(dir, mAppSplashscreen);
                    // A successful decode returns at once and skips the fallback below.
                    return BitmapFactory.decodeStream(new FileInputStream(path));
                } catch (FileNotFoundException e) {
                    result = null;
                }
            }

            if (result == null) {
                result = BitmapFactory.decodeResource(GBApplication.getAppContext().getResources(), mDefaultSplash);
            }
        } else {
            result = BitmapFactory.decodeResource(GBApplication.getAppResources(),
                    R.drawable.splash2x);
        }

        return result;
    }

    public static boolean isSandboxApp() {
        return false;
    }

    public static void setAppActive(boolean isActive) {
        // commit writes synchronously, and the file name is prefixed with the sandbox id and
        // suffix.
        SharedPreferences prefs = context.getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, MODE_PRIVATE);
        prefs.edit().putBoolean("GB_IS_WEBZINE_ACTIVE", isActive).commit();
    }

    public static boolean isAppActive() {
        SharedPreferences prefs = context.getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, MODE_PRIVATE);
        // Reads true when the flag has never been set.
        return prefs.getBoolean("GB_IS_WEBZINE_ACTIVE", true);
    }
}
