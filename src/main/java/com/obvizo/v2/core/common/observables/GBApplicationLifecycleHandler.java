/*
 * Feeds two GBApplication counters. Activity creation and destruction raise and lower the
 * navigation depth, and lifecycle start and stop events raise and lower the background counter.
 * Only these four events count; the other activity callbacks are empty and exist for the
 * interface.
 */
package com.obvizo.v2.core.common.observables;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.obvizo.v2.GBApplication;

/**
 * Keeps GBApplication's navigation depth from the activities' callbacks, and its background
 * counter from the whole process's start and stop events.
 */
public class GBApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, LifecycleEventObserver {

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Other events, such as ON_RESUME or ON_PAUSE, leave the counter alone, so it moves once
        // per start and once per stop.
        if (event == Lifecycle.Event.ON_START) {
            GBApplication.incrementCounter();
        } else if (event == Lifecycle.Event.ON_STOP) {
            GBApplication.decrementCounter();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Paired with onActivityDestroyed: each create adds one and each destroy removes one, so
        // opening and then closing a screen leaves the depth where it was.
        GBApplication.incrementNavigationDepth();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        GBApplication.decrementNavigationDepth();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
