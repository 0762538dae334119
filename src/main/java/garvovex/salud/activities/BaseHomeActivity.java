/*
 * Hosts the main home screen: a content fragment in content_frame, a sliding menu behind it, and,
 * on a fresh start, a batch of background requests that preload patient, project and calendar
 * data. onCreate either restores the content fragment from saved state or builds a
 * BaseHome2Fragment from the launch extras and calls preferencesAndData, so preloading happens
 * only when nothing was restored. Each preload request is guarded by a boolean in the shared
 * preferences file. Its end listener sets that boolean to the request's success, so requests that
 * succeeded are skipped on later starts while failed ones run again. A bus listener, registered in
 * preferencesAndData and unregistered in onDestroy, reports failed requests with a timeout
 * message.
 */
package garvovex.salud.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.clases.Patologias;
import garvovex.salud.databinding.FrameContentBinding;
import garvovex.salud.fragments.BaseHome2Fragment;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.controllers.NetControllerCrisisList;
import garvovex.salud.net.controllers.NetControllerDrugPreferredList;
import garvovex.salud.net.controllers.NetControllerGetEvents;
import garvovex.salud.net.controllers.NetControllerGetMessages;
import garvovex.salud.net.controllers.NetControllerPatientClinicalData;
import garvovex.salud.net.controllers.NetControllerPatientPersonalData;
import garvovex.salud.net.controllers.NetControllerReasonsNoTakenDrugs;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.controllers.NetControllerSymptomsList;
import garvovex.salud.net.controllers.NetControllerSymptomsPatient;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsSesion;

public class BaseHomeActivity extends BaseActivity {

	public BaseHomeActivity () {
		super(R.string.app_name);
	};

	/**
	 * Fragment currently shown in content_frame. It is restored from saved state in onCreate,
	 * replaced by switchContent, and receives the activity results forwarded in onActivityResult.
	 */
	public Fragment mContent;
	private SharedPreferences prefs;

	public boolean forzarRefresh = false;
	/**
	 * Assigned in onCreate after preferencesAndData has already run; the failure listener uses its
	 * contentFrame as the anchor view for the timeout message.
	 */
	FrameContentBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tags crash reports with the session user id; any exception from Crashlytics is swallowed
		// so it cannot stop the screen from opening.
		try {
			FirebaseCrashlytics.getInstance().setUserId(String.valueOf(UtilsSesion.user_id));
			FirebaseCrashlytics.getInstance().setCustomKey("userId",String.valueOf(UtilsSesion.user_id));
		}
		catch (Exception e) {}

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState,
					"mContent");

		// Only a fresh start reaches this branch, so the preloading in preferencesAndData is
		// skipped whenever the content fragment comes back from saved state.
		if (mContent == null) {
			mContent = new BaseHome2Fragment();
			getSupportActionBar().hide();

			// The launch extras are passed unchanged as the home fragment's arguments.
			if (getIntent()!= null && getIntent().getExtras() != null)
				mContent.setArguments(getIntent().getExtras());

			preferencesAndData();
		}


		binding = DataBindingUtil.setContentView(this, R.layout.frame_content);

		// Replace the main view with the content fragment
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();

		// Replace the menu with the menu fragment
		setBehindContentView(R.layout.frame_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, LandingManager.getSlidingFragment()).commitAllowingStateLoss();

		// Full-screen touch mode for opening the sliding menu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

	}

	@Override
	protected void onDestroy() {
		// Unregistered on every destroy, whether or not preferencesAndData registered it on this
		// run.
		NetService.Unregister(mOnNetBusListener);
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}


	@Override
	public Fragment getMContent() {
		return mContent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The content fragment sees the result before the base class handles it.
		if (mContent != null)
			mContent.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void switchContent(Fragment fragment) {
		this.mContent = fragment;
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		getSlidingMenu().showContent();

		// The home fragment is shown without the action bar; any other content brings the action
		// bar back.
		if (mContent instanceof BaseHome2Fragment)
			getSupportActionBar().hide();
		else
			getSupportActionBar().show();

	}

	private final NetBusListener mOnNetBusListener = new NetBusListener() {
		@Override
		public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> rabstract,
                                       boolean success,
                                       final Object object) {
			// Reacts to any request class on the bus: every failure shows the timeout message,
			// posted through runOnUiThread so the view is touched on the UI thread, and the method
			// returns false in all cases.
			if (success == false) {
				runOnUiThread(() -> Toast.toastOrSnack(binding.contentFrame, R.string.loader_widget_timeout));
			}
			return false;
		}
	};

	public void preferencesAndData() {

		// Both writes use commit, so they are stored before the requests below start.
		prefs = getSharedPreferences("Garvovex_Preferences", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("slidingMenuShowSplash", false);
		prefsEditor.commit();
		//Guardamos la última fecha de acceso
		SharedPreferences.Editor prefsEditor2 = prefs.edit();
		prefsEditor2.putLong("lastAccessDate", Calendar.getInstance().getTimeInMillis());
		prefsEditor2.commit();

		// Preloading network data
		Patologias patologias1 = new Patologias().loadObject(BaseHomeActivity.this, "patologias");
		if (null != patologias1){
			// Pattern repeated below: the request runs only while its flag is false, and its end
			// listener writes the outcome back as the flag and adds one to contadorEncolados
			// whatever the outcome. Example: a failure stores false and the counter goes from 0 to
			// 1, so the next start sends the request again.
			if (!prefs.getBoolean("encolarDatosClinicos", false))
				new NetControllerPatientClinicalData(BaseHomeActivity.this, UtilsSesion.patient_id, UtilsSesion.project_id, patologias1, UtilsSesion.user_id)
					.setOnEndListener(success -> {
						SharedPreferences.Editor prefsEditor1 = prefs.edit();
						prefsEditor1.putBoolean("encolarDatosClinicos", success);
						prefsEditor1.putInt("contadorEncolados", (prefs.getInt("contadorEncolados", 0)+1));
						prefsEditor1.commit();
					}).request();
			// The crisis request has no end listener, so nothing in this method sets
			// encolarCrisisPaciente; it is sent on each fresh start unless that flag is already
			// true.
			if (AppTarget.ASMA.equals(GlobalVariables.appTarget))
				if (!prefs.getBoolean("encolarCrisisPaciente", false))
					new NetControllerCrisisList(BaseHomeActivity.this, patologias1, UtilsSesion.patient_id).request();
		}

		// The counter defaults to -1 when absent, so a first start registers the failure listener.
		// Once any end listener has stored a count of 1 or more, later starts skip registration;
		// the value read is whatever has been committed at this point.
		if (prefs.getInt("contadorEncolados", -1) <= 0) {
			NetService.Register(mOnNetBusListener, false);
		}

		if (!prefs.getBoolean("encolarMensajes", false))
			new NetControllerGetMessages(BaseHomeActivity.this)
				.setOnEndListener(success -> {
					SharedPreferences.Editor prefsEditor1 = prefs.edit();
					prefsEditor1.putBoolean("encolarMensajes", success);
					prefsEditor1.putInt("contadorEncolados", (prefs.getInt("contadorEncolados", 0) + 1));
					prefsEditor1.commit();
				}).request();

		if (!prefs.getBoolean("encolarDatosPaciente", false))
			new NetControllerPatientPersonalData(BaseHomeActivity.this, UtilsSesion.user_id).setOnEndListener(success -> {
				SharedPreferences.Editor prefsEditor1 = prefs.edit();
				prefsEditor1.putBoolean("encolarDatosPaciente", success);
				prefsEditor1.putInt("contadorEncolados", (prefs.getInt("contadorEncolados", 0)+1));
				prefsEditor1.commit();
			}).request();

		if (!prefs.getBoolean("encolarPreferentes", false))
			new NetControllerDrugPreferredList(BaseHomeActivity.this, UtilsSesion.project_id).setOnEndListener(success -> {
				SharedPreferences.Editor prefsEditor1 = prefs.edit();
				prefsEditor1.putBoolean("encolarPreferentes", success);
				prefsEditor1.putInt("contadorEncolados", (prefs.getInt("contadorEncolados", 0)+1));
				prefsEditor1.commit();
			}).request();

		if (!prefs.getBoolean("encolarRazones", false))
			new NetControllerReasonsNoTakenDrugs(BaseHomeActivity.this).setOnEndListener(success -> {
				SharedPreferences.Editor prefsEditor1 = prefs.edit();
				prefsEditor1.putBoolean("encolarRazones", success);
				prefsEditor1.putInt("contadorEncolados", (prefs.getInt("contadorEncolados", 0)+1));
				prefsEditor1.commit();
			}).request();

		if (!prefs.getBoolean("encolarSintomasPaciente", false))
			new NetControllerSymptomsPatient(BaseHomeActivity.this, UtilsSesion.patient_id).setOnEndListener(success -> {
				SharedPreferences.Editor prefsEditor1 = prefs.edit();
				prefsEditor1.putBoolean("encolarSintomasPaciente", success);
				prefsEditor1.putInt("contadorEncolados", (prefs.getInt("contadorEncolados", 0)+1));
				prefsEditor1.commit();
			}).request();

		if (!prefs.getBoolean("encolarSintomasProyecto", false))
			new NetControllerSymptomsList(BaseHomeActivity.this, UtilsSesion.project_id).setOnEndListener(success -> {
				SharedPreferences.Editor prefsEditor1 = prefs.edit();
				prefsEditor1.putBoolean("encolarSintomasProyecto", success);
				prefsEditor1.putInt("contadorEncolados", (prefs.getInt("contadorEncolados", 0)+1));
				prefsEditor1.commit();
			}).request();

		// Events and treatments share one NetControllerGetEvents request for the current date.
		// Both flags are captured before it starts, and its end listener writes only the flags
		// that were false then, each write adding one to the counter. Example: encolarEventos true
		// and encolarTratamientos false sends one request, only encolarTratamientos is written,
		// and the counter rises by 1.
		boolean encolarEventos = prefs.getBoolean("encolarEventos", false);
		boolean encolarTratamientos = prefs.getBoolean("encolarTratamientos", false);
		if (!encolarEventos || !encolarTratamientos) {
			Date date = new Date();
			NetControllerSimpleAbstract.OnNetControllerEndListener finalListener = success -> {
				SharedPreferences.Editor prefsEditor1 = prefs.edit();
				prefsEditor1.putBoolean("encolarEventos", success);
				prefsEditor1.putInt("contadorEncolados", (prefs.getInt("contadorEncolados", 0)+1));
				prefsEditor1.commit();
			};
			NetControllerSimpleAbstract.OnNetControllerEndListener finalListener2 = success -> {
				SharedPreferences.Editor prefsEditor12 = prefs.edit();
				prefsEditor12.putBoolean("encolarTratamientos", success);
				prefsEditor12.putInt("contadorEncolados", (prefs.getInt("contadorEncolados", 0)+1));
				prefsEditor12.commit();
			};
			new NetControllerGetEvents(this, date).setOnEndListener(success -> {
				if (!encolarEventos) {
					finalListener.onEnd(success);
				}
				if (!encolarTratamientos) {
					finalListener2.onEnd(success);
				}
			}).request();
		}
	}

}
