/*
 * Starts the ScheduleAlarms service; if the service is already running, it only sets the service's
 * shared timeout to 4000 and does not start it again.
 */
package garvovex.salud.managers;

import android.content.Intent;
import android.os.Build;

import garvovex.salud.services.ScheduleAlarms;

public class AlarmsManager {
    private static AlarmsManager mInstance;

    public static AlarmsManager getInstance() {
        if (mInstance == null) mInstance = new AlarmsManager();

        return mInstance;
    }

    public void scheduleUpdate() {
        if (ScheduleAlarms.running.get()) {
            ScheduleAlarms.timeout.set(4000);
        } else {
            Intent intent = new Intent(ContextManager.getContext(), ScheduleAlarms.class);
            // From Android O, a service started while the app may be in the background must be
            // started with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextManager.getContext().startForegroundService(intent);
            } else {
                ContextManager.getContext().startService(intent);
            }
        }
    }
}
