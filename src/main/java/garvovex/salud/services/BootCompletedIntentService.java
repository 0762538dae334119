/*
 * Runs on device boot when a session is open. It prepares the user folder, session statics and
 * database, loads the self-control and drug lists, reschedules the alarms and holds the worker
 * thread for 50 s. On Android O and later it promotes itself to a foreground service as soon as it
 * is created. Session expiry is not checked here.
 */
package garvovex.salud.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Date;

import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsNotifications;
import garvovex.salud.utils.UtilsSesion;

public class BootCompletedIntentService extends IntentService {

	private static String TAG = "BootCompletedIntentService";
	Context context = this;

	private SharedPreferences prefs;
	private String loginUser;

	private Autocontroles listaAutocontroles;
	private Farmacos listaFarmacos;

	private boolean sesionAbierta;

	public BootCompletedIntentService() {
		super(TAG);
		sesionAbierta = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// This runs in onCreate, before onHandleIntent, because a service started with
			// startForegroundService on O and later must call startForeground promptly. The
			// notification id is 1.
			startForeground(1, UtilsNotifications.getServiceNotification(this).build());
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.e(TAG, TAG);

		initialize();

		if (tieneSesionAbierta()) {
			// Must precede tareasDatabaseEnLogin, which builds the folder path from loginUser.
			getDatosPreferences();
			tareasDatabaseEnLogin();

			// Both lists are loaded before the alarms are rescheduled.
			getDatosWS();
			UtilsAlarms.updateAllAlarms(new Date());

			//Esperamos a que se ejecuten todas las alarmas...
			Log.i(TAG, "Start sleep...");
			try {
				// Keeps the service, and its foreground notification on O and later, alive for 50
				// s after the alarms are updated.
				Thread.sleep(50 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "End sleep...");
		}
	}

	private void initialize() {
		prefs = getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
	}

	public boolean tieneSesionAbierta() {
		sesionAbierta = prefs.getBoolean("sesionAbierta", false);
		return sesionAbierta;
	}

	private void getDatosPreferences() {
		loginUser = prefs.getString("usuario", "");
	}

	private void tareasDatabaseEnLogin() {
		// Crear carpeta en la tarjeta SD si no existe
		File fileAux = new File(GlobalVariables.SDcardPathGarvovex + loginUser + "/");
		boolean result = fileAux.mkdirs();
		Log.i(TAG, "Carpeta " + GlobalVariables.SDcardPathGarvovex + loginUser + "/" + " creada: " + result);

		//ACTUALIZAMOS LA CLASE ESTATICA DE LA SESION
		UtilsSesion.updateUtilsSesion(context, TAG);
		
		//CREA LA BD Y TABLAS vacias si no se habían creado previamente
		DatabaseHandler dbvar = new DatabaseHandler(context);
		dbvar.createDataBase();
	}

	/**
	 * The self-control list comes from the TracingManager singleton, and the drug list from the
	 * object stored under "farmacosPautas". No network request is made here.
	 */
	public void getDatosWS(){
		listaAutocontroles = TracingManager.getInstance().getAutocontroles();
		listaFarmacos = new Farmacos();
		listaFarmacos.loadObject(context, "farmacosPautas");
	}
}
