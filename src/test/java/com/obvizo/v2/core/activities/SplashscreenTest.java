/*
 * Robolectric tests of the splash screen's launch path. With Bluetooth on, it starts HomeActivity
 * and the beacon loader service. With Bluetooth off, it shows a dialog whose buttons either
 * continue to HomeActivity or open the Bluetooth settings, and a resume checks the adapter again.
 * Links and notification taps must reach the splash through ExternalOpeningActivity with their
 * data kept, and HomeActivity must show the bookmark texts. The splash tests go through two
 * helpers: launch builds the activity, and next reads and consumes the next started intent.
 */
package com.obvizo.v2.core.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obvizo.v2.Fixtures;
import com.obvizo.v2.StandIn;
import com.obvizo.v2.core.beacon.BeaconLoaderService;
import com.obvizo.v2.core.beacon.GBBeaconManager;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;

import java.util.ArrayList;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
        StandIn.start();
    }

    /**
     * Sets the shadow adapter's state before setup so the splash sees it on creation, and passes
     * Fixtures.await a condition that holds once the activity is finishing or an alert dialog
     * exists, the two outcomes the tests inspect.
     */
    private static ActivityController<BLESplashscreenActivity> launch(boolean bluetooth) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        ActivityController<BLESplashscreenActivity> splash = Robolectric.buildActivity(BLESplashscreenActivity.class).setup();
        Fixtures.await(() -> splash.get().isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return splash;
    }

    /**
     * Idles the main looper first so starts posted by the splash have run. It returns the started
     * class name, or the action for an implicit intent such as the settings screen, or null when
     * nothing more was started.
     */
    private static String next() {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(Fixtures.app()).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void withBluetoothOnBeaconsStartOrStopAndHomeOpens() throws Exception {
        launch(true);
        assertEquals(HomeActivity.class.getName(), next());
        // With Bluetooth on, the splash also starts the beacon loader service.
        assertEquals(BeaconLoaderService.class.getName(), shadowOf(Fixtures.app()).getNextStartedService().getComponent().getClassName());

        // Monitoring is started and beacon_disabled turned on before the second launch, so that
        // launch must remove the monitored regions rather than just not add them.
        GBBeaconManager.getInstance().startMonitoring(true);
        Fixtures.setting(null, "beacon_disabled", true);
        launch(true);
        assertEquals(HomeActivity.class.getName(), next());
        assertTrue(BeaconManager.getInstanceForApplication(Fixtures.app()).getMonitoredRegions().isEmpty());
    }

    @Test
    public void withBluetoothOffTheDialogAsksToActivateOrContinue() throws Exception {
        launch(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bluetooth", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Turn Bluetooth on"));
        assertEquals("Continue", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Continue leads to HomeActivity although Bluetooth stays off.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(HomeActivity.class.getName(), next());
        launch(true);
        Fixtures.settle();
        // The relaunch with Bluetooth on must start exactly one activity and one service; the null
        // checks show that nothing further was queued.
        assertEquals(HomeActivity.class.getName(), next());
        assertEquals(null, next());
        assertNotNull(shadowOf(Fixtures.app()).getNextStartedService());
        assertNull(shadowOf(Fixtures.app()).getNextStartedService());

        // Clearing recorded dialogs makes getLatestAlertDialog refer only to the dialog of the
        // next launch.
        ShadowAlertDialog.reset();
        ActivityController<BLESplashscreenActivity> splash = launch(false);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Activate", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Activate opens the system Bluetooth settings with an implicit intent, which next reports
        // by its action.
        assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS, next());
        ShadowAlertDialog.reset();
        // Returning while Bluetooth is still off shows the dialog again.
        splash.pause().resume();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Once the adapter is enabled, the next resume goes on to HomeActivity.
        splash.pause().resume();
        assertEquals(HomeActivity.class.getName(), next());
        // A further resume starts nothing, so HomeActivity is opened only once.
        splash.pause().resume();
        assertEquals(null, next());
    }

    @Test
    public void linksAndNotificationsOpenTheSplashThroughExternalOpening() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("obvizo://section=1"));
        // The manifest routes a view intent with this custom scheme to ExternalOpeningActivity.
        assertEquals(ExternalOpeningActivity.class.getName(), Fixtures.app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Posts a notification with tag 2 and id 104 that carries a second link; its content
        // PendingIntent is read back as the tap intent.
        NotificationUtils.generateNotification(Fixtures.app(), 104, "Checked in", "2", null, "obvizo://section=2", "2", null, null, null);
        NotificationManager notifications = (NotificationManager) Fixtures.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(notifications).getNotification("2", 104).contentIntent).getSavedIntent();
        // Both entry points must finish ExternalOpeningActivity right away and start the splash
        // with the same data URI.
        for (Intent opening : new Intent[] {link, tap}) {
            assertTrue(Robolectric.buildActivity(ExternalOpeningActivity.class, opening).setup().get().isFinishing());
            Intent splash = shadowOf(Fixtures.app()).getNextStartedActivity();
            assertEquals(BLESplashscreenActivity.class.getName(), splash.getComponent().getClassName());
            assertEquals(opening.getDataString(), splash.getDataString());
        }
    }

    @Test
    public void homeShowsTheHomeSectionsBookmarks() throws Exception {
        Fixtures.bookmarks();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (String text : new String[] {"My bookmarks", "Sunset cruise", "Spa day"}) {
            ArrayList<View> views = new ArrayList<View>();
            home.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            // views.get(0) throws when the text is absent, so a missing view also fails; isShown
            // additionally requires every ancestor to be visible.
            assertTrue(text, views.get(0).isShown());
        }
    }
}
