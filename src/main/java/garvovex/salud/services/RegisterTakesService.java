/*
 * Registers the outcome of a scheduled take. Each intent holds a static partial wake lock and
 * reads the event, the taken or not-taken flags and any not-taken reason from its extras and
 * RemoteInput reply. It then cancels all notifications and either sends the result through
 * NetControllerRegisterTake, waiting until the end listener fires, or opens RegistroTomaActivity
 * for manual entry.
 */
package garvovex.salud.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.RemoteInput;

import java.util.Calendar;
import java.util.Locale;

import garvovex.salud.activities.RegistroTomaActivity;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Motivo;
import garvovex.salud.net.controllers.NetControllerRegisterTake;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.utils.UtilsMotivos;

/**
 * Servicio que se encarga de registrar una toma y subirla al servidor.
 *
 */
public class RegisterTakesService extends IntentService {

	private boolean mAutoValidate = false;
	private boolean mAutoIsTaken;
	private String mAutoNoTaken;
	private Evento mEvento;
	private volatile boolean mDone;
	
	private static volatile PowerManager.WakeLock mWakeLock;
	
	/**
	 * Constructor que lanza al padre
	 */
	public RegisterTakesService() {
		super("garvovex.salud.REGISTERTAKESSERVICE");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("REGISTERTAKESSERVICE", "Atendiendo registro de toma remoto");

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		// A lock left by an earlier intent is released first, and any exception from that release
		// is ignored, so it can be acquired again below.
		if(mWakeLock!=null) {
			try {
				mWakeLock.release();
			} catch (Exception e) {
			} 
		} else {
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "REGISTERTAKESERVICE");
		}
		mWakeLock.acquire();
	
		
		Bundle parametros = intent.getExtras();
		
		
		// The same instance handles successive intents in sequence, so these fields are reset each
		// time.
		mAutoValidate = false;
		mAutoNoTaken = null;
		mEvento = null;
		if(parametros.containsKey("Evento")) {
			mEvento = (Evento) parametros.getSerializable("Evento");
		}
		if(parametros.containsKey("bundleRegistroToma")) {
			if(parametros.getBoolean("bundleRegistroToma")) {
				mAutoValidate = true;
				mAutoIsTaken = true;
			}
		}
		// If both flags are true, this later check wins and leaves mAutoIsTaken false.
		if(parametros.containsKey("bubdleRegistroNoToma")) {
			if(parametros.getBoolean("bubdleRegistroNoToma")) {
				mAutoValidate = true;
				mAutoIsTaken = false;
			}
		}
		
		// The not-taken action of the notification returns the chosen reason as its RemoteInput
		// result; it is read here under the name checked below.
		Bundle respuesta = RemoteInput.getResultsFromIntent(intent);
		if(respuesta != null && respuesta.getCharSequence(AlarmaFarmacoIntentService.EXTRA_VOICE_REPLY) != null) {
			parametros.putString("motivo_no_tomado_string", respuesta.getCharSequence(AlarmaFarmacoIntentService.EXTRA_VOICE_REPLY).toString());
		}
		if(parametros.containsKey("motivo_no_tomado_string") && parametros.getString("motivo_no_tomado_string")!=null) {
			// A non-null reason stores itself in mAutoNoTaken and forces auto-validation as not
			// taken, overriding both boolean flags above.
			mAutoValidate = (mAutoNoTaken =parametros.getString("motivo_no_tomado_string"))!=null;
			mAutoIsTaken = !mAutoValidate;
		}
		
		// cancelar las notificaciones
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		
		if(mEvento !=null) {
			// When isModuloPinchazos() is true or no outcome was chosen, the else branch opens the
			// activity instead of sending.
			if(!mEvento.isModuloPinchazos() && mAutoValidate) {
				// This runs even for a taken event with a null reason; the result is used only
				// when not taken.
				Motivo motivo = UtilsMotivos.getNearsetMotivo(mAutoNoTaken);
				if(!mAutoIsTaken && motivo!=null) {
					mEvento.setIdMotivo(motivo.getIdMotivo());
				}
				mEvento.setTomado(mAutoIsTaken);
				mEvento.setFechaValidacion(Calendar.getInstance(Locale.getDefault()));
				// A not-taken event is sent with dose 0.
				if(!mAutoIsTaken && mEvento.getToma()!=null) {
					mEvento.getToma().setDosis(0);
				}
				
				final boolean isPinchazo = mEvento.getIdTipoEvento() == 5;
				mDone = false;
				NetControllerRegisterTake ctrl = new NetControllerRegisterTake(this,isPinchazo, mEvento);
				ctrl.setOnEndListener(onEndListener );
				ctrl.request();
				// Esperamos a que termine la peticion
				while(!mDone) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						break;
					}
				}
			} else {
				Intent registrarTomaIntent = new Intent(this, RegistroTomaActivity.class);
				registrarTomaIntent.putExtra("Evento", mEvento);
				// Started from a service, so the activity needs a task of its own.
				registrarTomaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(registrarTomaIntent);
			}
		}
		
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		
		Log.d(RegisterTakesService.class.getName(), "Fin de registro");
	}
	
	
	/**
	 * Success is ignored; both outcomes end the wait.
	 */
	private NetControllerSimpleAbstract.OnNetControllerEndListener onEndListener  = new NetControllerSimpleAbstract.OnNetControllerEndListener() {

		@Override
		public void onEnd(boolean success) {
			mDone = true;
		}
		
	};

}
