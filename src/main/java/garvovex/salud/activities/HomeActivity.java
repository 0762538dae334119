/*
 * Main screen that hosts HomeFragment above a sliding menu and, on a fresh start, launches a batch
 * of network loads for the signed-in patient. Each load's end listener writes an "encolar..." flag
 * and adds one to the shared "contadorEncolados" counter in the private "Garvovex_Preferences"
 * store. On later fresh starts a load whose flag is true is skipped, with different rules for the
 * reasons and events loads. A bus listener, registered only while that counter is zero or unset,
 * shows a timeout message on failed requests and is unregistered in onDestroy. switchContent swaps
 * the main fragment with a slide whose direction depends on its argument.
 */
package garvovex.salud.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.application.App;
import garvovex.salud.clases.Motivos;
import garvovex.salud.clases.Patologias;
import garvovex.salud.databinding.FrameContentBinding;
import garvovex.salud.fragments.HomeFragment;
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

public class HomeActivity extends BaseActivity
{
	public boolean forzarRefresh = true;
	
	//region Attributes
	private Fragment						mContent;
	/**
	 * Set in preferencesAndData and read by its end listeners; it stays null if that method never
	 * ran.
	 */
	private SharedPreferences 				prefs;
	private FrameContentBinding binding;
	//endregion

	//region Ciclo de vida de la Activity
	public HomeActivity()
	{
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Tags crash reports with the session user id, and any exception here is swallowed so it
		// cannot stop the screen from opening.
		try
		{
			FirebaseCrashlytics.getInstance().setUserId(String.valueOf(UtilsSesion.user_id));
			FirebaseCrashlytics.getInstance().setCustomKey("userId", String.valueOf(UtilsSesion.user_id));
		}
		catch (Exception e){}
		
		if (savedInstanceState != null)
			this.mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

		// This runs only when no fragment came back from saved state: the launch intent's extras
		// become HomeFragment's arguments and the network loads run, so a recreation does not
		// request everything again.
		if (this.mContent == null)
		{
			this.mContent = new HomeFragment();

			if (getIntent() != null && getIntent().getExtras() != null)
				this.mContent.setArguments(getIntent().getExtras());

			preferencesAndData();
		}

		// binding is assigned here, after preferencesAndData, and the bus listener reads
		// binding.contentFrame only when a failure arrives.
		this.binding = DataBindingUtil.setContentView(this, R.layout.frame_content);

		// add the Above View
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.mContent).commitAllowingStateLoss();

		// add the Behind View
		setBehindContentView(R.layout.frame_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, LandingManager.getSlidingFragment()).commitAllowingStateLoss();

		// customize the SlidingMenu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	//endregion

	@Override
	public Fragment getMContent()
	{
		return mContent;
	}

	//region Eventos de la Activity principal

	@Override
	protected void onDestroy()
	{
		// Removes the timeout listener from the bus before the activity goes away.
		NetService.Unregister(this.mOnNetBusListener);
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are passed to the current content fragment before the base class handles them.
		if (this.mContent != null)
			this.mContent.onActivityResult(requestCode, resultCode, data);
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	//endregion

	//region Carga de preferencias y datos
	private final NetBusListener mOnNetBusListener = new NetBusListener()
	{
		@Override
		public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean success, Object jsonObject)
		{
			if (!success)
				runOnUiThread(() -> Toast.toastOrSnack(binding.contentFrame, R.string.loader_widget_timeout));
			
			return false;
		}
	};

	/**
	 * Each end listener below differs only in its flag key: it stores the controller's encolado
	 * value under that key and adds one to "contadorEncolados". For example, if the messages load
	 * ends with encolado true, "encolarMensajes" becomes true and the next call here skips that
	 * load. commit writes synchronously, so the values are stored when onEnd returns.
	 */
	public void preferencesAndData()
	{
		String Garvovex_Preferences = "Garvovex_Preferences";
		this.prefs = getSharedPreferences(Garvovex_Preferences, Context.MODE_PRIVATE);

		NetControllerSimpleAbstract.OnNetControllerEndListener onGetMessagesEndListener = new NetControllerSimpleAbstract.OnNetControllerEndListener()
		{
			@Override
			public void onEnd(boolean encolado)
			{
				int contador = prefs.getInt("contadorEncolados", 0);
				contador++;
				SharedPreferences.Editor editPrefs = prefs.edit();
				editPrefs.putBoolean("encolarMensajes", encolado);
				editPrefs.putInt("contadorEncolados", contador);
				editPrefs.commit();
			}
		};

		NetControllerSimpleAbstract.OnNetControllerEndListener onEndControllerDatosClinicos = new NetControllerSimpleAbstract.OnNetControllerEndListener()
		{
			@Override
			public void onEnd(boolean encolado)
			{
				int contador = prefs.getInt("contadorEncolados", 0);
				contador++;
				SharedPreferences.Editor editPrefs = prefs.edit();
				editPrefs.putBoolean("encolarDatosClinicos", encolado);
				editPrefs.putInt("contadorEncolados", contador);
				editPrefs.commit();
			}
		};

		NetControllerSimpleAbstract.OnNetControllerEndListener onEndControllerDatosPaciente = new NetControllerSimpleAbstract.OnNetControllerEndListener()
		{
			@Override
			public void onEnd(boolean encolado)
			{
				int contador = prefs.getInt("contadorEncolados", 0);
				contador++;
				SharedPreferences.Editor editPrefs = prefs.edit();
				editPrefs.putBoolean("encolarDatosPaciente", encolado);
				editPrefs.putInt("contadorEncolados", contador);
				editPrefs.commit();
			}
		};

		NetControllerSimpleAbstract.OnNetControllerEndListener onEndControllerPreferentes = new NetControllerSimpleAbstract.OnNetControllerEndListener()
		{
			@Override
			public void onEnd(boolean encolado)
			{
				int contador = prefs.getInt("contadorEncolados", 0);
				contador++;
				SharedPreferences.Editor editPrefs = prefs.edit();
				editPrefs.putBoolean("encolarPreferentes", encolado);
				editPrefs.putInt("contadorEncolados", contador);
				editPrefs.commit();
			}
		};

		NetControllerSimpleAbstract.OnNetControllerEndListener onEndControllerMotivos = new NetControllerSimpleAbstract.OnNetControllerEndListener()
		{
			@Override
			public void onEnd(boolean encolado)
			{
				int contador = prefs.getInt("contadorEncolados", 0);
				contador++;
				SharedPreferences.Editor editPrefs = prefs.edit();
				editPrefs.putBoolean("encolarRazones", encolado);
				editPrefs.putInt("contadorEncolados", contador);
				editPrefs.commit();
			}
		};

		NetControllerSimpleAbstract.OnNetControllerEndListener onEndControllerSintomas = new NetControllerSimpleAbstract.OnNetControllerEndListener()
		{
			@Override
			public void onEnd(boolean encolado)
			{
				int contador = prefs.getInt("contadorEncolados", 0);
				contador++;
				SharedPreferences.Editor editPrefs = prefs.edit();
				editPrefs.putBoolean("encolarSintomasPaciente", encolado);
				editPrefs.putInt("contadorEncolados", contador);
				editPrefs.commit();
			}
		};

		NetControllerSimpleAbstract.OnNetControllerEndListener onEndControllerSintomasProyecto = new NetControllerSimpleAbstract.OnNetControllerEndListener()
		{
			@Override
			public void onEnd(boolean encolado)
			{
				int contador = prefs.getInt("contadorEncolados", 0);
				contador++;
				SharedPreferences.Editor editPrefs = prefs.edit();
				editPrefs.putBoolean("encolarSintomasProyecto", encolado);
				editPrefs.putInt("contadorEncolados", contador);
				editPrefs.commit();
			}
		};

		NetControllerSimpleAbstract.OnNetControllerEndListener onEndControllerEventos = new NetControllerSimpleAbstract.OnNetControllerEndListener()
		{
			@Override
			public void onEnd(boolean encolado)
			{
				int contador = prefs.getInt("contadorEncolados", 0);
				contador++;
				SharedPreferences.Editor editPrefs = prefs.edit();
				editPrefs.putBoolean("encolarEventos", encolado);
				editPrefs.putInt("contadorEncolados", contador);
				editPrefs.commit();
			}
		};

		NetControllerSimpleAbstract.OnNetControllerEndListener onEndControllerTratamientos = new NetControllerSimpleAbstract.OnNetControllerEndListener()
		{
			@Override
			public void onEnd(boolean encolado)
			{
				int contador = prefs.getInt("contadorEncolados", 0);
				contador++;
				SharedPreferences.Editor editPrefs = prefs.edit();
				editPrefs.putBoolean("encolarTratamientos", encolado);
				editPrefs.putInt("contadorEncolados", contador);
				editPrefs.commit();
			}
		};

		SharedPreferences.Editor editPrefs = this.prefs.edit();
		editPrefs.putBoolean("slidingMenuShowSplash", false);
		editPrefs.commit();

		SharedPreferences.Editor editPrefsDate = this.prefs.edit();
		editPrefsDate.putLong("lastAccessDate", java.util.Calendar.getInstance().getTimeInMillis());
		editPrefsDate.commit();

		// Clinical data and the crisis list both need the stored pathologies, and with none stored
		// both are skipped. The crisis list loads only for the ASMA target and has no end
		// listener, so nothing here sets "encolarCrisisPaciente".
		Patologias objPatologias = new Patologias().loadObject(this, "patologias");
		if (objPatologias != null)
		{
			if (!this.prefs.getBoolean("encolarDatosClinicos", false))
				new NetControllerPatientClinicalData(this, UtilsSesion.patient_id, UtilsSesion.project_id, objPatologias, UtilsSesion.user_id).setOnEndListener(onEndControllerDatosClinicos).request();
	
			if (GlobalVariables.appTarget.equals(AppTarget.ASMA) && !this.prefs.getBoolean("encolarCrisisPaciente", false))
				new NetControllerCrisisList(this, objPatologias, UtilsSesion.patient_id).request();
		}

		// The timeout listener is registered only when no end listener has counted yet: a missing
		// counter reads as -1, and a stored zero also qualifies. Once any load has ended the
		// counter is above zero, and nothing here resets it.
		if (this.prefs.getInt("contadorEncolados", -1) <= 0)
			NetService.Register(this.mOnNetBusListener, false);

		// Messages, personal data, preferred drugs, patient symptoms and project symptoms each
		// follow the plain rule: the request is made only while its flag is false or unset.
		if (!this.prefs.getBoolean("encolarMensajes", false))
			new NetControllerGetMessages(this).setOnEndListener(onGetMessagesEndListener).request();

		if (!this.prefs.getBoolean("encolarDatosPaciente", false))
			new NetControllerPatientPersonalData(this, UtilsSesion.user_id).setOnEndListener(onEndControllerDatosPaciente).request();
		
		if (!this.prefs.getBoolean("encolarPreferentes", false))
			new NetControllerDrugPreferredList(this, UtilsSesion.project_id).setOnEndListener(onEndControllerPreferentes).request();
		
		// Reasons are requested when their flag is false or when the stored list is empty, so a
		// true flag does not block reloading an empty list.
		boolean encolarRazones = this.prefs.getBoolean("encolarRazones", false);
		Motivos objMotivos = new Motivos().loadObject(App.getContext(), "motivos");
		boolean motivosNoCargados = objMotivos.isEmpty();
		if (!encolarRazones || motivosNoCargados)
			new NetControllerReasonsNoTakenDrugs(this).setOnEndListener(onEndControllerMotivos).request();
		
		if (!this.prefs.getBoolean("encolarSintomasPaciente", false))
			new NetControllerSymptomsPatient(this, UtilsSesion.patient_id).setOnEndListener(onEndControllerSintomas).request();

		if (!this.prefs.getBoolean("encolarSintomasProyecto", false))
			new NetControllerSymptomsList(this, UtilsSesion.project_id).setOnEndListener(onEndControllerSintomasProyecto).request();

		// One events request serves both events and treatments, and it is sent if either flag is
		// false. The flags are read now, and the wrapper below forwards encolado only to the
		// listener whose flag was false. For example, with events true and treatments false, only
		// "encolarTratamientos" is updated and the counter goes up once.
		boolean encolarEventos = this.prefs.getBoolean("encolarEventos", false);
		boolean encolarTratamientos = this.prefs.getBoolean("encolarTratamientos", false);
		if (!encolarEventos || !encolarTratamientos)
		{
			// The events request is made for the current date.
			Date fecha = Calendar.getInstance().getTime();
			NetControllerSimpleAbstract.OnNetControllerEndListener onEventsEndListener = onEndControllerEventos;
			NetControllerSimpleAbstract.OnNetControllerEndListener onTreatmentsEndListener = onEndControllerTratamientos;
			// The single response's encolado is passed unchanged to each chosen listener, so when
			// both flags were false both take the same value and the counter goes up twice.
			new NetControllerGetEvents(this, fecha).setOnEndListener(new NetControllerSimpleAbstract.OnNetControllerEndListener()
			{
				@Override
				public void onEnd(boolean encolado)
				{
					if (!encolarEventos)
						onEventsEndListener.onEnd(encolado);
					if (!encolarTratamientos)
						onTreatmentsEndListener.onEnd(encolado);
				}
			}).request();
		}
	}
	//endregion

	//region Funciones disparadas por otras clases
	@Override
	public void switchContent(Fragment fragment)
	{
		// Zero means no custom animation, so the fragment is replaced without a slide.
		switchContent(fragment, 0);
	}

	/**
	 * estoyEn picks the slide direction: below zero the new fragment enters from the left, above
	 * zero from the right. The menu is closed afterwards so the new content is visible.
	 */
	public void switchContent(Fragment fragment, int estoyEn)
	{
		this.mContent = fragment;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		if (estoyEn < 0)
			transaction.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right);
		if (estoyEn > 0)
			transaction.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left);
		
		transaction.replace(R.id.content_frame, this.mContent);
		transaction.commitAllowingStateLoss();
		getSlidingMenu().showContent();
	}
	//endregion
}
