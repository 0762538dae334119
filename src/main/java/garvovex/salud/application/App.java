package garvovex.salud.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.File;
import java.util.List;

import garvovex.salud.broadcast_receivers.ConnectivityChangeBroadcastReceiver;
import garvovex.salud.managers.ContextManager;

/**
 * Application class of the app. Its onCreate hands the application context to ContextManager
 * before anything touches GlobalVariables or UtilsSesion, whose static initializers read it, and
 * starts the Foreground activity tracker and the connectivity receiver (queued requests on reconnect).
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come first: GlobalVariables and UtilsSesion read this context while they load.
        ContextManager.setContext(getApplicationContext());
        Foreground.init(this);
        // From API 24 CONNECTIVITY_ACTION reaches only receivers registered while the app runs
        registerReceiver(new ConnectivityChangeBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance == null ? ContextManager.getContext() : instance.getApplicationContext();
    }

    /**
     * True when the process of this app is the one the user is looking at.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(appProcess.processName))
                return true;
        }
        return false;
    }

    /**
     * Borra todos los datos de la aplicación (preferencias, bases de datos, ficheros y caché),
     * dejando sólo las librerías nativas.
     */
    public void clearApplicationData() {
        File appDir = new File(getCacheDir().getParent());
        String[] children = appDir.list();
        if (children == null)
            return;
        for (String child : children) {
            if (!child.equals("lib"))
                deleteDir(new File(appDir, child));
        }
    }

    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null)
                for (String child : children)
                    deleteDir(new File(dir, child));
        }
        return dir != null && dir.delete();
    }
}
