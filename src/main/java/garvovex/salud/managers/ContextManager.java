/*
 * Holds one Context in a static field for the managers to read through getContext; it stays null
 * until setContext is called.
 */
package garvovex.salud.managers;

import android.content.Context;

public class ContextManager {
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        ContextManager.mContext = context;
    }

    private ContextManager() {

    }
}
