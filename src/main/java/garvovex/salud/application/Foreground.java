package garvovex.salud.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the activity lifecycle of the whole app and remembers the last created activity.
 * get() is null until App has called init.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    /**
     * The activity created most recently; cleared when that activity is destroyed.
     */
    public Activity lastCreatedActivity;

    public static Foreground init(Application application) {
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public static Foreground get() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        lastCreatedActivity = activity;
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (lastCreatedActivity == activity)
            lastCreatedActivity = null;
    }
}
