/*
 * Application-wide singleton lifecycle observer that tracks the current activity. It holds the
 * activity only through a WeakReference, so a finished activity can still be garbage-collected.
 * getCurrentActivity returns null before any activity is created and after the current one is
 * destroyed. The value is updated on create and resume, and cleared on destroy.
 */
package cn.valsarex.base_library.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front. Whoever starts the app calls register(application) once; from then
 * on each created or resumed activity becomes the current one.
 */
public class MyActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final MyActivityManager instance = new MyActivityManager();
    /**
     * Starts as an empty reference, so getCurrentActivity returns null until a callback fires.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return instance;
    }

    public void register(Application application) {
        // Unregistering first makes register safe to call more than once, because the callbacks
        // are never added twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create too, so the activity is available during its own setup, before onResume.
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // On returning to an activity, the resume makes it current again.
        current = new WeakReference<>(activity);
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the tracked one. When an activity in the
        // background is destroyed, the current one stays.
        if (current.get() == activity) current = new WeakReference<>(null);
    }
}
