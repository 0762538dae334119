package garvovex.salud.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import garvovex.salud.broadcast_receivers.ConnectivityChangeBroadcastReceiver;
import garvovex.salud.broadcast_receivers.NetTimedBroadcastReceiver;
import garvovex.salud.clases.PeticionEncolada;
import garvovex.salud.clases.PeticionesEncoladas;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsNotifications;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.web_services.AsyncHttpRequestClass;

/**
 * Servicio que se encarga de recuperar las peticiones encoladas y subirlas una por una.
 * 
 */
public class QueuedRequestsIntentService extends IntentService {
	
	
	/**
	 * Also used as the worker thread name passed to super().
	 */
	private static String TAG = "QueuedRequestsIntentService";
	
	/**
	 * Consecutive failures allowed. A success resets peticionesFallidas to 0, so with 3 the run
	 * stops after the third failure in a row.
	 */
	private static int MAX_FAILURE_CONNECTIONS = 3;
	
	// Contexto del servicio
	Context context;
	
	// Controlador de la base de datos
	DatabaseHandler garvovexDatabaseHandler;
	
	// Intent, contenedor de la información del servicio
	Intent intent;
	
	// Lista de peticiones encoladas
	PeticionesEncoladas listaPeticionesEncoladas;
	
	// Saber si hay una sesion abierta
	private boolean sesionAbierta = false;
	
	// Contador de las peticiones enviadas
	private int peticionesEnviadas = 0;
	
	// Contador de las peticiones restantes
	private int peticionesRestantes;
	
	// Contador de las peticiones fallidas
	private int peticionesFallidas = 0;
	
	// Preferencias
	private SharedPreferences prefs;
	
	// Login del usuario
	private String loginUser;
	
	// Se libera cuando termina el trabajo del intent actual
	private CountDownLatch finUploads;
	
	
	// 	==============================================
	// 	=				Constructor					 =
	// 	==============================================
    
	/**
     * Constructor del servicio
     */
	public QueuedRequestsIntentService() {
		// IntentService runs onHandleIntent on a worker thread that carries this name.
		super(TAG);	
		// The service itself is the context later used by UtilsSesion, DatabaseHandler and the
		// HTTP request.
		context = this;
    } // End QueuedRequestsIntentService()
	
	
	/**
	 * Se llama cuando se crea el servicio
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// On Android O and later, a service started with startForegroundService must promptly move
		// to the foreground with a notification, or the system stops the app.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(1, UtilsNotifications.getServiceNotification(this).build());
		}
	} // Fin onCreate


	// 	==============================================
	// 	=				    Metodos					 =
	// 	==============================================
    
	
	/**
	 * Este metodo se invoca cuando se recibe un intent y se llama desde un thread que
	 * no es el ui thread.<br/>
	 * Si hay una sesion abierta carga las peticiones encoladas de la base de datos y
	 * empieza a subirlas una por una; en caso contrario finaliza el servicio.
	 * 
	 * @param intent		Datos con los que se ha llamado al servicio
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Kept in a field so the upload callback, which has no access to this parameter, can still
		// finish the wakeful intent.
		this.intent = intent;
		peticionesEnviadas = 0;
		peticionesFallidas = 0;
		finUploads = new CountDownLatch(1);
		
		Log.i(TAG, "Starting service @ " + SystemClock.elapsedRealtime());
		
		// Paramos las alarmas si hubiera alguna creada.
		cancelOldAlarms();
		
		// Must run before tieneSesionAbierta, which reads prefs.
		initialize();
		
		// Comprobamos si hay una sesion abierta
		if (tieneSesionAbierta()) {
			// loginUser has to be loaded before tareasDatabaseEnLogin builds the user folder path
			// from it.
			getDatosPreferences();
			tareasDatabaseEnLogin();
			
			// Obtenemos las peticiones encoladas
			try {
				// The database must be open before reading. On failure the run ends without
				// touching the stored queue.
				garvovexDatabaseHandler.openDB();
				listaPeticionesEncoladas = garvovexDatabaseHandler.getAllPeticionesEncoladas();
				peticionesRestantes = listaPeticionesEncoladas.size();
				Log.i(TAG, "listaPeticionesEncoladas @ size: " + peticionesRestantes);
			} // Fin try
			catch(Exception e) {
				// The stored requests are kept for a later run.
				peticionesRestantes = 0;
				listaPeticionesEncoladas = null;
				Log.e(TAG, "Error loading queue " + e.getMessage());
				finishIntentService(intent);
				return;
			} // Fin catch
			
			// Subimos una a una las peticiones encoladas
			subirPeticionesEncoladas();
			try {
				finUploads.await();
			} catch (InterruptedException e) {
				Log.e(TAG, "Interrupted waiting for uploads");
			}
		} // Fin if
		// No hay sesion abierta
		else {
			// Even without a session, the wakeful intent is completed so the wake lock taken when
			// it was started is released.
			finishIntentService(intent);
		} // Fin else
		
    } // Fin onHandleIntent(Intent)
	
	
	/**
	 * Cancela la alarma existente para el NetTimedBroadcastReceiver.
	 * 
	 */
    private void cancelOldAlarms() {
		AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Intent netTimedPositionAlarmIntent = new Intent(this, NetTimedBroadcastReceiver.class);
		// cancel only matches a PendingIntent with the same receiver and request code 0 that was
		// used when the alarm was set.
		PendingIntent netTimedPositionAlarmPendingIntent = PendingIntent.getBroadcast(this, 0, netTimedPositionAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(netTimedPositionAlarmPendingIntent);
	} // Fin cancelOldAlarms()
    
    
    /**
     * Obtiene las preferencias compartidas y al contexto.
     */
    private void initialize() {
    	// Obtenemos las preferencias
		prefs = getSharedPreferences("Garvovex_Preferences",Context.MODE_PRIVATE);
		
		// Cargamos el Contexto
		ContextManager.setContext(this);
	} // End initialize()
    
    
    /**
     * Guarda en un valor booleano si se tiene una sesion abierta o no.
     * 
     * @return	True si hay una sesion abierta, en caso contrario false.
     */
    public boolean tieneSesionAbierta() {
    	// Obtenemos si la sesion está abierta o no
    	sesionAbierta = prefs.getBoolean("sesionAbierta", false);
    	
    	return sesionAbierta;
    } // End tieneSesionAbierta()
    
    
    /**
     * Obtiene los datos almacenados en las preferencias como login del usuario.
     */
    private void getDatosPreferences() {
    	// Obtenemos el login del usuario
        loginUser = prefs.getString("usuario", "");
	} // End getDatosPreferences()
    
    
    /**
     * Se encarga de crear la carpeta de almacenamiento y de establecer la ruta por la que se puede 
     * acceder a la carpeta del usuario. <br/>
     * Crea la base de datos.
     */
    private void tareasDatabaseEnLogin() {
		// Auxiliar de la ruta hacia la carpeta del usuario
		String rutaAMostrar = "";
		
		// Example: login "u1" gives SDcardPathGarvovex + "u1/".
		rutaAMostrar = GlobalVariables.SDcardPathGarvovex + loginUser + "/";
		
		// Creamos la carpeta de almacenamiento (si no existe) del usuario
		boolean resp = (new File(rutaAMostrar)).mkdirs();
		
		UtilsSesion.SDcardPathGarvovexUser = rutaAMostrar;
		// mkdirs also returns false when the folder already exists, so resp is only logged.
		Log.i(TAG,"Carpeta " + rutaAMostrar + " creada: " + resp);
			
    	// Actualizamos la información necesaria en UtilsSesion
    	UtilsSesion.updateUtilsSesion(context, TAG);
    	
    	// Cargamos la base de datos
    	garvovexDatabaseHandler = new DatabaseHandler(context);
        // Must run before openDB in onHandleIntent.
        garvovexDatabaseHandler.createDataBase();
	} // End tareasDatabaseEnLogin()
    
    
    // Finaliza el IntentService. Llamarlo desde todo en el que se acabe el servicio
    /**
     * Finaliza el servicio llamando a completeWakefulIntent
     * 
     * @param intent
     */
    public void finishIntentService(Intent intent) {
    	// Every path that ends the work goes through here. Exceptions are swallowed, for example
    	// when the intent was not started as wakeful.
    	Log.i(TAG, "Completed service @ " + SystemClock.elapsedRealtime());
    	try {
    		ConnectivityChangeBroadcastReceiver.completeWakefulIntent(intent);
    	} // Fin try
    	catch(Exception e) {
    		e.printStackTrace();
    	} // Fin catch
    	if (finUploads != null) {
    		finUploads.countDown();
    	}
	} // End finishIntentService(Intent)
    
    
    
    // Metodo que sube una por una las peticiones encoladas
    /**
     * Se encarga de subir una por una las peticiones encoladas. <br/>
     * Si se supera el numero maximo de fallos seguidos se finaliza el servicio.<br/>
     * Cuando se han enviado todas se borra la cola de la base de datos.
     */
    public void subirPeticionesEncoladas() {
    	// Si hay peticiones encoladas se suben a través del WebService
    	if (peticionesRestantes > 0) {
    		// Numero de fallos de conexion superados
    		if(peticionesFallidas < MAX_FAILURE_CONNECTIONS) {
    			// peticionesEnviadas is also the index of the next request. It only advances on
    			// success, so a failed request is retried at the same index.
    			Log.i(TAG, "petici"+"ón #" + peticionesEnviadas + " enviada.");
        		// Envia una petición encolada
    			peticionWS_subirPeticionEncolada(listaPeticionesEncoladas.get(peticionesEnviadas));
    		} // Fin if
    		// Conexiones fallidas superadas
    		else {
    			// The queue table is not cleared here, so unsent requests stay stored for the next
    			// run.
    			Log.i(TAG, "L"+"\uFFFD"+"mite de intentos superado!!  --> Finaliza el IntentService");
    			try {
    				garvovexDatabaseHandler.closeDB();
    			} catch(Exception e) {
    				Log.e(TAG, "Error cerrando la base de datos");
    			}
    			// Cerramos el IntentService
    	    	finishIntentService(intent);
    		} // Fin else
    	} // Fin if (peticionesRestantes > 0)
    	else {
    		// Tras enviar todas, borrar la tabla de la base de datos y cerrar la conexion
    		try {
    			// Borrar la cola de peticiones
    			garvovexDatabaseHandler.removeAllPeticionesEncoladas();
    			// Cerrar conexion con la base de datos
        		garvovexDatabaseHandler.closeDB();
    			Log.i(TAG, "Todas las peticiones han sido enviadas.");
    		} // Fin try
    		catch(Exception e) {
    			// If removal fails, the stored requests remain and are sent again on a later run.
    			Log.e(TAG, "Error borrando peticiones encoladas");
    		} // Fin catch
    		
    		// Cerramos el IntentService
	    	finishIntentService(intent);
    	} // Fin if (peticionesRestantes > 0)
    	
    	
	} // End subirPeticionesEncoladas()
    
    
    // Metodo que llama al webService para la subida de una petición encolada
    /**
     * Este metodo se encarga de subir la petición a traves del WebService utilizando los parametros
     * que se le pasan.<br/>
     * Esta petición se envia mediante una AsyncHttpRequestClass, ya que la petición se debe de enviar 
     * en background y sin bloquear el Thread.
     * 
     */
    public void peticionWS_subirPeticionEncolada(PeticionEncolada peticionEncolada) {
    	//Se ejecuta la llamada al WebService
		AsyncHttpRequestClass.OnTaskCompleted listener = new AsyncHttpRequestClass.OnTaskCompleted() {
			// Runs when the async request ends and calls subirPeticionesEncoladas again. Each
			// request therefore starts only after the previous one has finished, which keeps queue
			// order.
			@Override
			public void onTaskCompleted(String resultadoJSON) {	
				//Se comprueba si se ha recibido datos a traves del WebService
				if(resultadoJSON!=null && !resultadoJSON.equals("")) {
					// Any non-empty response counts as success. Its content is not inspected.
					peticionesEnviadas ++; // Aumentamos el contador de peticiones enviadas
					peticionesFallidas = 0; // Inicializamos a 0
					peticionesRestantes --; // Reducimos el numero de peticiones
				} // Fin if
				else {
					// Error en la petición. Actualizamos el contador de fallos en la peticion
					peticionesFallidas ++;
				} // Fin else
				
				// Volver a llamar al metodo para hacer otra subida
				subirPeticionesEncoladas();
			} // Fin onTaskCompleted(String)
		}; // Fin AsyncHttpRequestClass (anonima)
		
		// Creamos la petición y la concatenamos con los parámetros recibidos
		String requestURL = peticionEncolada.getUrl() + "?" + peticionEncolada.getParams();
		
		// Realizamos la petición.
		new AsyncHttpRequestClass(context, listener, requestURL, new HashMap<String, String>()).execute();
	} // End peticionWS_subirPeticionEncolada(PeticionEncolada)
	
} // Fin class QueuedRequestsIntentService
