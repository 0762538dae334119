package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.fragments.CalendarioFragment;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.request.tracings.RequestAutocontrolTracings;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsKeyboard;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

/**
 * Fragment de registro de los valores de FC de los autocontroles.
 */
public class AutocontrolFrecuenciaCardiacaFragment extends AutocontrolAbstract {

	private View mView;
	private TextView txtFecha;
	private TextView txtHora;
	private EditText txtLatidosMinuto;

	/** Sirve para mostrar un Popup con la fecha parametrizada, y actualizar fecha */
	private DatePickerDialog fechaValidacionDialog;
	/** Fecha en la que se valida el autocontrol */
	private Calendar calFechaValidacion;
	/** Listener donde captaremos los eventos de escucha de fecha */
	private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;

	/** Time picker para controlar la hora */
	private TimePickerDialog horaValidacionDialog;
	/** Listener donde captaremos los eventos de escucha de la hora */
	private TimePickerDialog.OnTimeSetListener HoraValidacionDialogListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		mView = inflater.inflate(R.layout.fragment_autocontrol_frecuencia_cardiaca, container, false);
		return mView;
	}

	@Override
	public void onPause() {
		UtilsKeyboard.hideKeyboard(this);
		super.onPause();
	}

	/** Inicializa los elementos de la vista */
	@Override
	protected void initialize() {
		// The title and icon both derive from autocontrolActual, so it must be set before
		// initialize() runs.
		setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

		// These fields are looked up in the activity, while the icon below comes from this
		// fragment's own view.
		txtFecha = getActivity().findViewById(R.id.txtFecha);
		txtHora = getActivity().findViewById(R.id.txtHora);
		txtLatidosMinuto = getActivity().findViewById(R.id.txtLatidosMinuto);

		ImageView mImageView1 = (ImageView) getView().findViewById(R.id.imageView1);
		int iconoAutocontrol = UtilsAutocontroles.getLogoAutocontrol(autocontrolActual);
		mImageView1.setImageResource(iconoAutocontrol);
		// MULTIPLY tints the icon with the screen's background colour.
		mImageView1.setColorFilter(ContextCompat.getColor(getActivity(), colorBackground), PorterDuff.Mode.MULTIPLY);
	}

	/** Rellena los datos de la vista si los tenemos disponibles */
	@Override
	protected void populate() {
		// 	Inicializamops las fechas con el calendario actual
		calFechaValidacion = Calendar.getInstance();

		// si es un autocontrol programado pediremos esa fecha 
		if (esProgramado)
			calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());

		txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
		txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));
	}

	/** Inicializa los eventos para los campos de texto y botones */
	@Override
	protected void listeners() {

		// evento que saltará al pulsar sobre la fecha
		txtFecha.setOnClickListener(v -> {

			// Obtenemos las fechas del calendario
			fechaValidacionDialog = new DatePickerDialog(
					getActivity(), 
					FechaValidacionDialogListener, 
					calFechaValidacion.get(Calendar.YEAR),
					calFechaValidacion.get(Calendar.MONTH), 
					calFechaValidacion.get(Calendar.DAY_OF_MONTH));

			fechaValidacionDialog.show();
		});

		// evento para la capturar el cambio de fecha
		FechaValidacionDialogListener = (view, year, monthOfYear, dayOfMonth) -> {
			calFechaValidacion.set(Calendar.YEAR, year); 			
			calFechaValidacion.set(Calendar.MONTH, monthOfYear); 
			calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
		};

		// evento que saltará al pulsar sobre el reloj de la hora
		txtHora.setOnClickListener(v -> {

			// Obtenemos la hora del calendario
			horaValidacionDialog = new TimePickerDialog(
					getActivity(), 
					HoraValidacionDialogListener, 
					calFechaValidacion.get(Calendar.HOUR_OF_DAY),
					calFechaValidacion.get(Calendar.MINUTE), 
					true);

			horaValidacionDialog.show();
		});

		// evento que capturará si cambia la hora
		HoraValidacionDialogListener = (view, hourOfDay, minute) -> {
			// Only hour and minute change here. The chosen date is kept.
			calFechaValidacion.set(Calendar.HOUR_OF_DAY, hourOfDay); 			
			calFechaValidacion.set(Calendar.MINUTE, minute); 			
			txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));
		};

	}

	// ****************************************************************************************************************************************************************
	// ***** REGISTRO *************************************************************************************************************************************************
	// ****************************************************************************************************************************************************************

	/** Actualiza los valores de las variables con la información introducida por pantalla */
	public void actualizaAutocontrol() {
		// The raw text is stored under "lpm". validarValores() is expected to have accepted it
		// first.
		autocontrolActual.setValorVariable("lpm", txtLatidosMinuto.getText().toString());
	}

	/** Si los valores introducidos son válidos, devolvemos true **/
	public boolean validarValores() {

		int lpm;
		// validacion lpm's
		try {
			lpm = Integer.parseInt(txtLatidosMinuto.getText().toString());
			if (lpm >= 10 && lpm <= 230)
				return true;
			Toast.toastOrSnack(mView, R.string.valor_incorrecto);
		} catch (Exception e) {
			// valor no numérico
		}
		return false;
	}


	/** Envia el registro del autocontrol al servicio */
	public void enviarRegistroAutocontrol() {
		// The loader shown here is hidden in onBusListenerAction when the tracing response
		// arrives.
		List<TracingRegisterREST> listaTracingRegisterREST = generateRest();
		NetLoaderWidget.show(getActivity());
		// Sends both the current time and the chosen validation moment, so a past or future
		// measurement keeps its own date.
		NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, listaTracingRegisterREST, eventoActual, Calendar.getInstance(), calFechaValidacion);
	}

	/**
	 * Devuelve un autocontrol de todos los autocontroles disponibles cargados.
	 */
	private Autocontrol getAutocontrol() {
		Autocontroles autocontroles = new garvovex.salud.clases.Autocontroles().loadObject(getActivity(), "autocontrolPautas");
		for (Autocontrol a : autocontroles.getListaAutocontroles()) {
			if (a.getInternalName().equals(autocontrolActual.getInternalName())) {
				return a;
			}
		}
		return autocontrolActual;
	}

	/** Genera los registros REST con los valores de las variables */
	private List<TracingRegisterREST> generateRest() {
		Autocontrol autocontrol = getAutocontrol();
		List<TracingRegisterREST> listaTracingRegisterREST = new ArrayList<>();

		// creamos el rest
		TracingRegisterREST mTracingRegisterREST = new TracingRegisterREST();

		List<String> list = new ArrayList<String>();
		list.add(txtLatidosMinuto.getText().toString());
		mTracingRegisterREST.setValue(list);
		mTracingRegisterREST.setVariableId(UtilsAutocontroles.getVariableId(autocontrol, "lpm"));
		listaTracingRegisterREST.add(mTracingRegisterREST);
		return listaTracingRegisterREST;
	}


	/** Popup de confirmación del registro */
	public void confirmaRegistroPosterior() {

		// Show a warning message
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setMessage(R.string.anyadir_registro_message).setTitle(R.string.anyadir_registro_title);

		// if the "OK" button is clicked, send the measurements to the REST service
		alert.setPositiveButton(R.string.guardar, ((dialog, which) -> enviarRegistroAutocontrol()));

		// if the "Cancelar" button is clicked, cancel all actions
		alert.setNegativeButton(R.string.cancelar, (dialog, which) -> dialog.cancel());

		// Show the AlertDialog
		AlertDialog dialog = alert.create();
		dialog.show();

	}

	/** Método sobreescrito aquí para que al pulsar la tecla ATRÁS funcione como la flecha */
	@Override
	public void myOnKeyDown() {
		if (getActivity() instanceof AutocontrolesActivity) {
			Fragment mFragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);

			Bundle mBundle;

			// Existing arguments get the colour and origin flag, so the detail screen keeps them.
			if (mFragment.getArguments() != null)
				mBundle = mFragment.getArguments();
			else
				mBundle = new Bundle();

			mBundle.putInt("color_rl", colorBackground);
			mBundle.putBoolean("FromHome", mIsFromHome);

			if (mFragment != null) {
				switchFragment(mFragment);
			}
		}
		if (getActivity() instanceof AgendaActivity) {
			Fragment mFragment = LandingManager.getAgendaFragment();
			if (mFragment != null) {
				switchFragment(mFragment);
			}
		}
		if(getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
			Fragment mFragment = LandingManager.getHomeFragment();
			if (mFragment != null) {
				switchFragment(mFragment);	
			}
		}

		if (getActivity() instanceof CalendarioActivity) {
			Fragment mFragment = new CalendarioFragment();
			Bundle mBundle = new Bundle();
			// eventoActual must be set here. Its scheduled date lets the calendar reopen on that
			// day.
			mBundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
			mFragment.setArguments(mBundle);
			if (mFragment != null)
				switchFragment(mFragment);
		}
	}

	// ****************************************************************************************************************************************************************
	// ***** MENÚS ****************************************************************************************************************************************************
	// ****************************************************************************************************************************************************************

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.accept, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			myOnKeyDown();
			break;

		case R.id.action_accept:

			// Invalid input leaves the autocontrol unchanged and sends nothing.
			if (validarValores()) {
				// si los valores introducidos son correctos, actualizamos el autocontrol y enviamos el registro
				actualizaAutocontrol();

				// si el autocontrol es programado, y la fecha programada es anterior a hoy, lanzamos enviarRegistro
				if(esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance())) {
					enviarRegistroAutocontrol();
				// si es retroactivo y la fecha anterior a hoy, lanzaremos enviarRegistro
				} else if (calFechaValidacion.before(Calendar.getInstance())) {
					enviarRegistroAutocontrol();
				} else {
					// si la fecha es posterior a hoy, pedimos confirmación
					confirmaRegistroPosterior();
				}
				// The keyboard is hidden whichever path was taken, including when a confirmation
				// dialog is open.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtLatidosMinuto.getWindowToken(), 0);
			} else {
				Toast.toastOrSnack(mView, R.string.valores_incorrectos);
			}
			break;
		}
		// Even handled items fall through to the superclass result.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A detached fragment has no activity, so nothing is switched. BaseActivity is tested last, so
	 * an activity matching an earlier branch uses that branch's switchContent.
	 */
	private void switchFragment(Fragment fragment){
		if (getActivity() == null)
			return;
		if (getActivity() instanceof AutocontrolesActivity) {
			AutocontrolesActivity mAutocontrolesActivity = (AutocontrolesActivity) getActivity();
			mAutocontrolesActivity.switchContent(fragment);
		}else if (getActivity() instanceof AgendaActivity) {
			AgendaActivity mAgendaActivity = (AgendaActivity) getActivity();
			mAgendaActivity.switchContent(fragment);
		}else if (getActivity() instanceof HomeActivity) {
			HomeActivity mHomeActivity = (HomeActivity) getActivity();
			mHomeActivity.switchContent(fragment);
		}else if (getActivity() instanceof BaseHomeActivity) {
			BaseHomeActivity mBaseHomeActivity = (BaseHomeActivity) getActivity();
			mBaseHomeActivity.switchContent(fragment);
		}else if (getActivity() instanceof CalendarioActivity) {
			CalendarioActivity mCalendarioActivity = (CalendarioActivity) getActivity();
			mCalendarioActivity.switchContent(fragment);
		}else if (getActivity() instanceof BaseActivity) {
			BaseActivity mBaseActivity = (BaseActivity) getActivity();
			mBaseActivity.switchContent(fragment);
		}
	}

	// ****************************************************************************************************************************************************************
	// ***** RESPUESTA DE SERVIDOR ************************************************************************************************************************************
	// ****************************************************************************************************************************************************************

	/** MÉTODOS DEL BUS LISTENER SOBREESCRITOS AQUÍ */
	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestType, boolean success, Object obj) {

		// Finish the loading
		if(requestType.equals(RequestAutocontrolTracings.class) || requestType.equals(RequestAutocontrolRegisterTracings.class)) {
			NetLoaderWidget.hide();

			if(success) {
				// Check if is a programmed autocontrol to delete it
				if(esProgramado) {
					// Remove the autocontrol from the calendar
					AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
					UtilsAlarms.updateAllAlarms(new Date());
				}

				// Toast and navigation are posted through runOnMain. On failure the screen stays
				// open with the entered value.
				runOnMain(() -> {
					Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
					myOnKeyDown();
				});
			} else
				runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
			return true;
		} else
			return false;
	}
}
