/*
 * Records a blood glucose self-check. The user picks a date and time, a measurement moment, a meal
 * and insulin. On accept the values are parsed and checked against glucose limits, and the user
 * may be asked for a cause. The values are then packed as numbered variables into
 * autocontrolActual and sent through NetServiceCalls. The moment spinner sets esOcultoInsulina and
 * esOcultoSeleccionarComida, and these flags decide which rows show, which values are parsed and
 * sent, and which upper limit applies. calFechaValidacion is shared by the pickers, the send
 * decision, the request and the agenda removal. The bus callback hides the loader, clears a
 * scheduled entry and navigates back.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.Variables;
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
import garvovex.salud.utils.UtilsSesion;

public class AutocontrolGlucemiaFragment extends AutocontrolAbstract {

	/** Limites para validar **/
	private final static int LIMITE_SUPERIOR_HIPERGLUCEMIA_BASAL = 130;
	/**
	 * A reading above 180 counts as high only while esOcultoInsulina is true. Otherwise the basal
	 * limit of 130 is used instead.
	 */
	private final static int LIMITE_SUPERIOR_HIPERGLUCEMIA_POSTINGESTA = 180;
	/**
	 * Checked before either upper limit: any reading below 70 opens the low-glucose cause dialog,
	 * whatever the moment.
	 */
	private final static int LIMITE_INFERIOR_HIPOGLUCEMIA = 70;

	/*********/
	/** VIEW **/
	/********/
	private View mView;

	/**
	 * True while the moment spinner is at position 1. Insulin is then neither parsed nor sent, and
	 * the 180 limit applies.
	 */
	private boolean esOcultoInsulina = false;// para controlar la visibilidad de txt de insulina
	/**
	 * True while the moment spinner is at position 2. The meal variable is then left out of the
	 * record.
	 */
	private boolean esOcultoSeleccionarComida = false;// para controlar la visibilidad de spinner de seleccionar comida

	private TextView txtFecha;
	private TextView txtHora;
	private TextView txtGlucemia;
	private TextView txtInsulina;
	private TextView txtObservacionesGlucemia;
	private Spinner spinner_SeleccionarComida;
	private RelativeLayout relativeLayout_Insulina;
	private LinearLayout LinearLayout_SeleccionarComida;
	private Spinner spinner_InstanteMedicion;

	private DatePickerDialog fechaValidacionDialog;
	private TimePickerDialog horaValidacionDialog;
	/**
	 * Assigned in listeners() after the click handlers that pass them on. They are read only when
	 * a tap builds a dialog, so by then they hold the lambdas.
	 */
	private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;
	private TimePickerDialog.OnTimeSetListener HoraValidacionDialogListener;

	/**************/
	/** VARIABLES**/
	/**************/

	private int nivelGlucemia;
	/**
	 * Refreshed by validarValores only while the insulin row is shown. Otherwise it keeps an
	 * earlier value, which actualizaAutocontrol does not send.
	 */
	private int nivelInsulina;
	/**
	 * Set only by the cause dialogs, so a record sent without a dialog carries an empty string for
	 * both causes.
	 */
	private String causaHipoglucemia = "";
	private String causaHiperglucemia = "";

	/** Fechas **/
	private Calendar calFechaValidacion;

	/**************/
	/** OnCreate **/
	/**************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is not called, and the accept action that triggers
		// saving is not shown.
		this.setHasOptionsMenu(true);
		mView = inflater.inflate(R.layout.fragment_autocontrol_glucemia, null);
		return mView;
	}

	/** TAG LOG **/
	private String TAG = AutocontrolGlucemiaFragment.class.getSimpleName();

	@Override
	protected void initialize() {
		// Views are looked up through the activity rather than mView, so they are found only once
		// this layout is part of the activity's view hierarchy.
		setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

		/** findViewsById **/
		txtFecha = (TextView) getActivity().findViewById(R.id.txtFecha);
		txtHora = (TextView) getActivity().findViewById(R.id.txtHora);
		txtGlucemia = (TextView) getActivity().findViewById(R.id.txtGlucemia);
		txtInsulina = (TextView) getActivity().findViewById(R.id.txtInsulina);
		txtObservacionesGlucemia = (TextView) getActivity().findViewById(R.id.txtObservacionesGlucemia);
		spinner_SeleccionarComida = (Spinner) getActivity().findViewById(R.id.spinner_SeleccionarComida);
		spinner_InstanteMedicion = (Spinner) getActivity().findViewById(R.id.spinner_InstanteMedicion);
		relativeLayout_Insulina = (RelativeLayout) getActivity().findViewById(R.id.RelativeLayout_Insulina);
		LinearLayout_SeleccionarComida = (LinearLayout) getActivity().findViewById(R.id.LinearLayout_SeleccionarComida);
	}


	@Override
	protected void populate() {

		/** Populate Fecha y hora Seleccionadas **/
		calFechaValidacion = Calendar.getInstance();
		// A scheduled entry starts at its programmed date and time; any other entry starts at the
		// current moment.
		if (esProgramado) {
			calFechaValidacion.setTime(eventoActual.getFechaProgramada()
					.getTime());
		}
		txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
		txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));

		/** Populate ArrayAdapter **/
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.seleccionar_comida,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_SeleccionarComida.setAdapter(adapter);

		// The order of instante_medicion matters: the item listener below maps positions 0, 1 and
		// 2 to which rows are shown.
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				getActivity(), R.array.instante_medicion,
				android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_InstanteMedicion.setAdapter(adapter1);

	}

	@Override
	protected void listeners() {

		// Each tap builds a new picker seeded from calFechaValidacion, so it opens on the date
		// currently chosen rather than today.
		txtFecha.setOnClickListener(view -> {

			fechaValidacionDialog = new DatePickerDialog(
					getActivity(), FechaValidacionDialogListener,
					calFechaValidacion.get(Calendar.YEAR),
					calFechaValidacion.get(Calendar.MONTH),
					calFechaValidacion.get(Calendar.DAY_OF_MONTH));
			fechaValidacionDialog.show();
		});

		// Only year, month and day change, so a time already picked with the time dialog is kept.
		FechaValidacionDialogListener = (view, year, monthOfYear, dayOfMonth) -> {
			calFechaValidacion.set(Calendar.YEAR, year);
			calFechaValidacion.set(Calendar.MONTH, monthOfYear);
			calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
		};

		txtHora.setOnClickListener(view -> {
			horaValidacionDialog = new TimePickerDialog(
					getActivity(), HoraValidacionDialogListener,
					calFechaValidacion.get(Calendar.HOUR_OF_DAY),
					calFechaValidacion.get(Calendar.MINUTE), true);
			horaValidacionDialog.show();
		});

		// Only hour and minute change; seconds and milliseconds from the starting instant stay as
		// they were.
		HoraValidacionDialogListener = (view, hourOfDay, minute) -> {
			calFechaValidacion.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calFechaValidacion.set(Calendar.MINUTE, minute);
			txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));
		};

		/** Onlisteners **/

		/*************************************************************************/
		/** Ocultar insulina o comida segun el instante de medicion seleccionado **/
		/*************************************************************************/

		spinner_InstanteMedicion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				// Position 0 shows both rows. Position 1 hides insulin, and position 2 hides the
				// meal row. Any other position leaves both flags as they were but still reapplies
				// them.
				switch (position) {
					case 0:
						esOcultoInsulina = false;
						esOcultoSeleccionarComida = false;
						break;
					case 1:
						esOcultoInsulina = true;
						esOcultoSeleccionarComida = false;
						break;
					case 2:
						esOcultoInsulina = false;
						esOcultoSeleccionarComida = true;
						break;
				}

				hideTxtInsulina(esOcultoInsulina);
				hideSpinnerSeleccionarComida(esOcultoSeleccionarComida);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Despite the parameter name, true hides the meal row (GONE) and false shows it.
	 */
	private void hideSpinnerSeleccionarComida(boolean isVisible) {
		if (isVisible) {
			LinearLayout_SeleccionarComida.setVisibility(View.GONE);
		} else {
			LinearLayout_SeleccionarComida.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * As above, true hides the insulin row and false shows it.
	 */
	private void hideTxtInsulina(boolean isVisible) {
		if (isVisible) {
			relativeLayout_Insulina.setVisibility(View.GONE);
		} else {
			relativeLayout_Insulina.setVisibility(View.VISIBLE);
		}
	}

	/*******************/
	/** ValidarValores**/
	/*****************/

	public boolean validarValores() {

		// Glucose, and insulin while its row is visible, must hold integers; an empty or
		// non-numeric value rejects the whole entry before any limit is checked.
		try {
			// Only whole numbers parse. For example, "95" gives 95, while "9.5" or "" throw, so
			// the caller shows valores_incorrectos. If insulin fails after glucose parsed,
			// nivelGlucemia already holds the new value.
			nivelGlucemia = Integer.parseInt(txtGlucemia.getText().toString());
			if (!esOcultoInsulina) {
				nivelInsulina = Integer.parseInt(txtInsulina.getText().toString());
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/*****************************************************************************/
	/** ComprobarRestricciones Medicas (ACTUALIZAR Y ENVIAR AUTOCONTROL TAMBIEN**/
	/***************************************************************************/

	private void comprobarRestriccionesMedicas() {

		// Both causes are cleared, so a cause picked on an earlier attempt is not sent with a new
		// reading.
		causaHipoglucemia = "";
		causaHiperglucemia = "";
		// For example, 65 opens the low dialog. A reading of 150 with insulin hidden is sent at
		// once under the 180 limit, but with insulin shown it opens the high dialog under the 130
		// limit. Exactly 70, 130 or 180 counts as in range.
		if (nivelGlucemia < LIMITE_INFERIOR_HIPOGLUCEMIA) {
			mostrarCausasHipoglucemia();
		} else {
			/** segun si es ayunas o postingesta**/
			if (esOcultoInsulina) {//postingesta
				if (nivelGlucemia > LIMITE_SUPERIOR_HIPERGLUCEMIA_POSTINGESTA) {
					mostrarCausasHiperglucemia();
				} else {
					actualizaAutocontrolYenviaRegistroAutocontrol();
				}
			} else {//en ayunas
				if (nivelGlucemia > LIMITE_SUPERIOR_HIPERGLUCEMIA_BASAL) {
					mostrarCausasHiperglucemia();
				} else {
					actualizaAutocontrolYenviaRegistroAutocontrol();
				}
			}
		}
	}

	/***********************************/
	/** Mostrar Causas Hipoglucemia   **/
	/*********************************/

	private void mostrarCausasHipoglucemia() {


		// The text of the tapped item itself becomes the cause value. Sending happens only from
		// the item listener, so dismissing the dialog without a choice sends nothing.
		final CharSequence[] items_glucemia = getResources().getStringArray(R.array.causas_hipoglucemia);


		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.causa_hipoglucemia)
				.setItems(items_glucemia, (dialog, which) -> {

					causaHipoglucemia = (String) items_glucemia[which];
					actualizaAutocontrolYenviaRegistroAutocontrol();
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/***********************************/
	/** Mostrar Causas Hiperglucemia   **/
	/*********************************/

	private void mostrarCausasHiperglucemia() {

		// Works like the low-glucose dialog: the tapped item's text is stored and the record is
		// sent; dismissing it sends nothing.
		final CharSequence[] items_glucemia = getResources().getStringArray(R.array.causas_hiperglucemia);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.causa_hiperglucemia)
				.setItems(items_glucemia, (dialog, which) -> {

					causaHiperglucemia = (String) items_glucemia[which];
					actualizaAutocontrolYenviaRegistroAutocontrol();
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/*****************************************/
	/** Actualiza Autocontrol tras restricciones Medicas **/
	/***************************************/

	public void actualizaAutocontrolYenviaRegistroAutocontrol() {

		/** Actualiza autocontrolActual**/
		actualizaAutocontrol();

		/** Enviar Registro **/
		if (esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance())) {// Es Anterior al dia de hoy
			// A scheduled entry whose programmed time has already passed is sent at once, without
			// looking at the date the user picked.
			enviarRegistroAutocontrol();
		} else {
			// Otherwise the picked instant decides: one already past is sent, and a later one
			// needs confirmation. For example, picking tomorrow at 08:00 on an unscheduled entry
			// opens the confirmation dialog.
			if (calFechaValidacion.before(Calendar.getInstance())) {//Es anterior al dia de hoy
				enviarRegistroAutocontrol();
			} else {
				confirmaRegistroPosterior();
			}
		}

	}

	/*****************************************/
	/** Actualizar Autocontrol Glucemia **/
	/***************************************/

	public void actualizaAutocontrol() {

		/** Agregar Variables * */
		autocontrolActual.setVariables(new Variables());

		// The variable list was just replaced, so calling this again after a cancelled
		// confirmation rebuilds the list instead of adding duplicates.
		Variable variable = new Variable();

		//Momento Medicion
		variable = new Variable();
		variable.setIdVariable(46);
		// Each field goes under a fixed numeric variable id. For spinners, the displayed text is
		// stored, not the position.
		variable.setValor(spinner_InstanteMedicion.getSelectedItem().toString());
		autocontrolActual.getVariables().add(variable);


		//Comida RealizadaMinutosAntes
		if (!esOcultoSeleccionarComida) {
			variable = new Variable();
			// Added only when the moment is not position 2, matching the visibility of the meal
			// row.
			variable.setIdVariable(47);
			variable.setValor(spinner_SeleccionarComida.getSelectedItem().toString());
			autocontrolActual.getVariables().add(variable);
		}
		//Nivel Glucemia
		variable = new Variable();
		variable.setIdVariable(48);
		// The int parsed by validarValores is stored, so the value sent is the one checked against
		// the limits.
		variable.setValor(nivelGlucemia);
		autocontrolActual.getVariables().add(variable);

		//Causas Hipoglucemia
		variable = new Variable();
		variable.setIdVariable(49);
		// Both cause variables are always added, empty unless the matching dialog set them.
		variable.setValor(causaHipoglucemia);
		autocontrolActual.getVariables().add(variable);

		//Causas Híperglucemia
		variable = new Variable();
		variable.setIdVariable(50);
		variable.setValor(causaHiperglucemia);
		autocontrolActual.getVariables().add(variable);

		//Observaciones
		variable = new Variable();
		variable.setIdVariable(51);
		variable.setValor(txtObservacionesGlucemia.getText().toString());
		autocontrolActual.getVariables().add(variable);

		//Nivel Insulina
		if (!esOcultoInsulina) {
			variable = new Variable();
			// Added under the same condition under which validarValores parsed the insulin value.
			variable.setIdVariable(108);
			variable.setValor(nivelInsulina);
			autocontrolActual.getVariables().add(variable);
		}

	}

	/*****************************************/
	/** Enviar Registro al servidor        **/
	/***************************************/

	public void enviarRegistroAutocontrol() {

		/** mostrar Loader **/
		NetLoaderWidget.show(getActivity());
		// The current instant and calFechaValidacion are passed as separate calendars, together
		// with the session's patient and user ids. The outcome arrives in onBusListenerAction,
		// which hides the loader shown here.
		NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, autocontrolActual, eventoActual, Calendar.getInstance(), calFechaValidacion, "");
	}

	/*********************************************/
	/** Confirmar registro autocontrol posterior**/
	/*******************************************/

	public void confirmaRegistroPosterior() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.anyadir_registro_message).setTitle(R.string.anyadir_registro_title);

		// Save sends the already built record. Cancel only closes the dialog, and the next accept
		// rebuilds everything.
		DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE://Se aceptó el aviso de agregado anterior
					enviarRegistroAutocontrol();
					break;
				case DialogInterface.BUTTON_NEGATIVE:// Se canceló el agregado anterior, quedo stand by
					dialog.cancel();
					break;
			}
		};

		builder.setPositiveButton(R.string.guardar, dialogClickListener);
		builder.setNegativeButton(R.string.cancelar, dialogClickListener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/*******************************/
	/** OPTIONS && LISTENERS **/
	/*****************************/

	@Override
	public void myOnKeyDown() {
		if (getActivity() instanceof AutocontrolesActivity) {

			// The detail screen is chosen from the type of autocontrolActual. colorBackground and
			// mIsFromHome are written into the bundle taken from its arguments.
			Fragment frgFragmentoDetalleAutocontrol = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);

			/*Parametros Detalle Autocontroles*/
			Bundle bundle = frgFragmentoDetalleAutocontrol.getArguments() != null ? frgFragmentoDetalleAutocontrol.getArguments() : new Bundle();
			bundle.putInt("color_rl", colorBackground);
			bundle.putBoolean("FromHome", mIsFromHome);

			if (frgFragmentoDetalleAutocontrol != null) {
				switchFragment(frgFragmentoDetalleAutocontrol);
			}
		}

		if (getActivity() instanceof AgendaActivity) {
			Fragment fragment = LandingManager.getAgendaFragment();
			if (fragment != null) {
				switchFragment(fragment);
			}
		}

		if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
			Fragment fragment = LandingManager.getHomeFragment();
			if (fragment != null) {
				switchFragment(fragment);
			}
		}

		if (getActivity() instanceof CalendarioActivity) {
			// A fresh calendar screen is built each time and opened on the scheduled date of
			// eventoActual.
			Fragment frgFragmentoCalendario = new CalendarioFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
			frgFragmentoCalendario.setArguments(bundle);
			switchFragment(frgFragmentoCalendario);
		}
	}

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
				// The window token comes from the focused view, so the keyboard is hidden only
				// when some view holds focus.
				if (getActivity().getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(), 0);
				}
				// GUARDAR cuando todos los valores introducidos sean corrector
				if (validarValores()) {
					// Valid input goes on to the limit checks. These either send directly or first
					// ask for a cause, which then sends.
					comprobarRestriccionesMedicas();
				} else {
					Toast.toastOrSnack(mView, R.string.valores_incorrectos);
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing while detached. Otherwise the first matching activity type in this order
	 * receives the content, with BaseActivity checked last. An activity of none of these types
	 * ignores the call.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof AutocontrolesActivity) {
			AutocontrolesActivity fca = (AutocontrolesActivity) getActivity();
			fca.switchContent(fragment);
		} else if (getActivity() instanceof AgendaActivity) {
			AgendaActivity fca = (AgendaActivity) getActivity();
			fca.switchContent(fragment);
		}
		else if (getActivity() instanceof HomeActivity) {
			HomeActivity fca = (HomeActivity) getActivity();
			fca.switchContent(fragment);
		}
		else if (getActivity() instanceof BaseHomeActivity) {
			BaseHomeActivity fca = (BaseHomeActivity) getActivity();
			fca.switchContent(fragment);
		}
		else if (getActivity() instanceof CalendarioActivity) {
			CalendarioActivity fca = (CalendarioActivity) getActivity();
			fca.switchContent(fragment);
		}
		else if (getActivity() instanceof BaseActivity){
			BaseActivity fca = (BaseActivity) getActivity();
			fca.switchContent(fragment);
		}
	}

	/*******************/
	/** On Bus Listener **/
	/*****************/

	@Override
	public boolean onBusListenerAction(
			Class<? extends RequestAbstract<?>> requestType, boolean successful,
			Object result) {
		// Both the list and the register request types end here. Any other type returns false
		// untouched.
		if (requestType.equals(RequestAutocontrolTracings.class) || requestType.equals(RequestAutocontrolRegisterTracings.class)) {
			/** Ocultar loader **/
			NetLoaderWidget.hide();

			if (successful) {

				/** Eliminamos de agenda si provienen de una programada**/
				if (esProgramado) {
					// The agenda entry is removed by the picked date and the event. Alarms are
					// then recomputed from the current moment.
					AgendaManager.getInstance().remove(calFechaValidacion,
							eventoActual);

					/** Actualizar alarmas autocontroles **/
					UtilsAlarms.updateAllAlarms(new Date());
				}

				/** Realizar accion de satisfactorio en el envio **/

				runOnMain(() -> {

					//Mostrar Toast
					Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
					// After a successful send the screen leaves through the same back navigation
					// used by the home button.
					myOnKeyDown();

				});

			} else {
				/** Avisar de que el envio ha sido KO **/
				runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));

			}
			return true;
		}
		return false;
	}
}
