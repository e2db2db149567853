package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host, as a launcher does (see README.md): the stand-in server
 * up, on a device with Bluetooth LE on, the manifest's launcher activity started and each screen
 * it reaches printed with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        Fixtures.newProcess();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A device creates the manifest's providers before the app starts; Robolectric does not.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent intent = Fixtures.app().getPackageManager().getLaunchIntentForPackage(Fixtures.app().getPackageName());
        // The loop ends when a screen starts no further activity with a component.
        while (intent != null) {
            // asSubclass throws ClassCastException if the component is not an Activity.
            final Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Only waits for screens that finish by themselves; the printed line marks whether it
            // did.
            Fixtures.await(() -> activity.isFinishing());
            System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView());
            // Drains every service started so far, so later screens print only their own.
            for (Intent service; (service = shadowOf(Fixtures.app()).getNextStartedService()) != null; ) {
                System.out.println("   started service " + service.getComponent().getShortClassName());
            }
            intent = shadowOf(Fixtures.app()).getNextStartedActivity();
            // Intents without a component, such as ones opening a link, are printed and skipped.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("   started " + intent);
                intent = shadowOf(Fixtures.app()).getNextStartedActivity();
            }
        }
        StandIn.stop();
    }

    private static void print(View view) {
        // Only text visible on screen is printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Depth first, children in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
