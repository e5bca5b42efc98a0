/*
 * Base lifecycle hook whose three callbacks do nothing, so subclasses override only the events
 * they need.
 */
package com.ixrafen.cknife;

import android.app.Activity;

public class AppLifecycleListener {
    public void onAppStart(App app) {}
    public void onActivityResumed(Activity activity) {}
    public void onActivityPaused(Activity activity) {}
}
