package garvovex.salud.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsNotifications;

/**
 * Servicio de alarmas. Mantiene un wake lock mientras se sigan recibiendo peticiones
 * dentro del tiempo de espera (timeout) y después actualiza todas las alarmas.
 */
public class ScheduleAlarms extends IntentService {


	private static volatile PowerManager.WakeLock mWakeLock;
	/**
	 * Public so other code can check whether a run is waiting and extend it through timeout.
	 */
	public static volatile AtomicBoolean running = new AtomicBoolean(false);
	public static volatile AtomicInteger timeout = new AtomicInteger(4000);
	
	public ScheduleAlarms() {
		super("garvovex.salud.services.ScheduleAlarms");
	} // Fin ScheduleAlarms()
	
	
	/**
	 * Se llama cuando se crea el servicio.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		/* Iniciando un servicio en primer plano. Mostramos una notificación de que este servicio está
		 * corriendo en primer plano. */
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(1, UtilsNotifications.getServiceNotification(this).build());
		}
	} // Fin onCreate

	
	/**
	 * Manejar la alarma. El servicio se para cuando el metodo termina su ejecución
	 * pero si se lanzan más peticiones seguirá esperando por otro término de tiempo
	 * para evitar dormir el movil, y el servicio se quedará en ejecución
	 * por si vuelve a lanzar otra alarma en vez de estar parandolo y despertandolo constantemente.
	 *  
	 * @param intent
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		running.set(true);
		// Each intent opens a fresh 4000 ms window.
		timeout.set(4000);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		if(mWakeLock!=null) {
			try {
				mWakeLock.release();
			} catch (Exception e) {
			} 
		} else {
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ScheduleAlarms");
		}
		mWakeLock.acquire();
		
		// Esperamos mientras se siga ampliando el tiempo de espera
		do {
		try {
			int time = timeout.get();
			// Reset to 0 before sleeping, so the loop repeats only if someone raises it during the
			// sleep. Example: if it is set to 2000 during the first 4000 ms, there is one more
			// 2000 ms sleep, and then the update runs.
			timeout.set(0);
			
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		} while(timeout.get()>0);
		
		
		// Alarms are recalculated once, after the last extension, instead of on every request.
		Date now = new Date();
		//actualiza todas las alarmas
		UtilsAlarms.updateAllAlarms(now);
		
		// Cleared before the lock is released.
		running.set(false);
		
		try {
			mWakeLock.release();
		} catch (Throwable th) {
			// ignoring this exception, probably wakeLock was already released
		}
	} // Fin onHandleIntent
	
} // Fin ScheduleAlarms
