package garvovex.salud.interfaces;

import android.content.Context;

import java.io.Serializable;

/**
 * A data refresh ordered by a push code. FCMIntentService puts one in the "pushEvent" extra of
 * DownloadDataSourceIntentService, which calls startRequest while a session is open.
 */
public interface PushEvent extends Serializable {

    /** Runs the download this push code orders (waits for it where the code says so). */
    void startRequest(Context context);

    /** The push code, e.g. "DWN-MSG". */
    String typeEvent();
}
