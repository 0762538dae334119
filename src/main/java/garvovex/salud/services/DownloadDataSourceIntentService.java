/*
 * Runs a single PushEvent that arrives as the serializable extra "pushEvent", which
 * FCMIntentService sends. When the stored session is open, it ensures the user folder and session
 * statics exist and then calls startRequest on the event. An intent without the extra only
 * refreshes the session info.
 */
package garvovex.salud.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;

import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;

public class DownloadDataSourceIntentService extends IntentService {
	private static String TAG = "DownloadDataSourceIntentService";
	Intent intent;
	Context context = this;

	private SharedPreferences prefs;
	private String loginUser;
	private boolean isOpenSession;

	private PushEvent pushEvent;

	public DownloadDataSourceIntentService() {
		super(TAG);
		isOpenSession = false;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Kept in a field because getDataFromIntent reads it from there.
		this.intent = intent;

		initialize();
		getDataFromIntent();
		getDataFromSharedPreferences();

		if (isOpenSession) {
			updateUserSessionInfo();
			if(pushEvent != null) {
				pushEvent.startRequest(context);
			}
		}
	}

	private void initialize() {
		prefs = getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
	}


	/**
	 * Stops the service named by the given intent through the context. Failures are printed, not
	 * thrown.
	 */
	public void finishIntentService(Intent intent){
		try{
			context.stopService(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void getDataFromIntent() {
		// A missing extra yields null, and onHandleIntent skips the request in that case.
		pushEvent = (PushEvent)intent.getSerializableExtra("pushEvent");
	}

	private void getDataFromSharedPreferences() {
		loginUser = prefs.getString("usuario", "");
		isOpenSession = prefs.getBoolean("sesionAbierta", false);
	}

	private void updateUserSessionInfo() {
		File fileAux = new File(GlobalVariables.SDcardPathGarvovex + loginUser + "/");
		fileAux.mkdirs();

		UtilsSesion.updateUtilsSesion(context, TAG);
	}
}
