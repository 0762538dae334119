/*
 * Registers a new symptom episode, or edits or closes an already open one, then uploads it and
 * updates the locally stored list of open episodes. The bundle arguments pick the mode.
 * onActivityCreated reads them, binds the views, fills the fields for that mode and then wires the
 * date and time pickers. A menu action validates the input, may show an internal alert, then
 * converts the episode and sends it. The reply comes back through onBusListenerAction, which
 * updates the stored list and navigates away. Filling both end fields switches the menu to
 * save-and-close, and an episode uploaded with an end date is removed from the open list.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import garvovex.salud.R;
import garvovex.salud.activities.DescompensacionesActivity;
import garvovex.salud.clases.Descompensacion;
import garvovex.salud.clases.Descompensaciones;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.symptoms.RequestSymptomSave;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.symptoms.SymptomRegisterREST;
import garvovex.salud.ws_rest.converters.symptoms.SymptomsConverter;

public class DescompensacionesRegistrarSintomaFragment extends SimpleBaseFragment implements NetBusListener {

	/**
	 * Root view of the layout; besides holding the screen, it is the anchor passed to every toast
	 * or snackbar.
	 */
	private View mView;

	private TextView txtNombreSintoma;
	private TextView txtFechaInicio;
	private TextView txtHoraInicio;
	private TextView txtFechaFin;
	private TextView txtHoraFin;
	private TextView txtObservaciones;

    private String TAG = "DescompensacionesRegistrarSintomaFragment";

	/**
	 * Episode being registered or edited; both populate methods read its symptom name, so the
	 * "descompensacion" argument has to be present.
	 */
	private Descompensacion descompensacionActual;
	/**
	 * Only used to hand back to the symptom list fragment on back navigation; stays null if the
	 * argument key is absent.
	 */
	private Descompensaciones listaDescompensacionesAbiertas;

	/* Fecha y Hora de inicio */
	private Calendar calInicio;
	/**
	 * Picker dialogs are rebuilt on every click so they open at the current calendar values and
	 * limits.
	 */
	private DatePickerDialog fechaInicioDialog;
	private DatePickerDialog.OnDateSetListener mDateInicioSetListener;
	private TimePickerDialog horaInicioDialog;
	private TimePickerDialog.OnTimeSetListener mTimeInicioSetListener;

	/* Fecha y Hora de fin */
	private Calendar calFin;
	private DatePickerDialog fechaFinDialog;
	private DatePickerDialog.OnDateSetListener mDateFinSetListener;
	private TimePickerDialog horaFinDialog;
	private TimePickerDialog.OnTimeSetListener mTimeFinSetListener;

	/**
	 * Mode flag: true edits an open episode whose start is locked, false creates a new one
	 * starting now.
	 */
	private boolean esDescompensacionAbierta = false;
	/**
	 * Becomes true only after a successful upload, so that back navigation goes to the
	 * open-episodes screen instead of the symptom list.
	 */
	private boolean esDescompensacionEnviada = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
        return mView = inflater.inflate(R.layout.fragment_descompensacion_registrar_sintoma, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getBundleArguments();
		initialize();
        if(esDescompensacionAbierta)populate_DescompensacionAbierta();
        else populate_DescompensacionNueva();
        listeners();
	}
	
	@Override
	public void onResume() {
		// Bus replies, including the save response, are handled only while registered here between
		// onResume and onPause.
		NetService.Register(this, true);
		super.onResume();
	}

	@Override
	public void onPause() {
		NetService.Unregister(this);
		super.onPause();
	}

	private void getBundleArguments(){
		Bundle bundle = getArguments();
		if(bundle != null){
			if (bundle.containsKey("descompensacion")){
				descompensacionActual = (Descompensacion) bundle.getSerializable("descompensacion");
			}
			if (bundle.containsKey("esDescompensacionAbierta")){
				esDescompensacionAbierta = bundle.getBoolean("esDescompensacionAbierta");
			}
			if (bundle.containsKey("listaDescompensacionesAbiertas")){
				// A null value stored under the key becomes an empty list, but a missing key
				// leaves the field null.
				listaDescompensacionesAbiertas = (Descompensaciones) bundle.get("listaDescompensacionesAbiertas");
                if(listaDescompensacionesAbiertas == null)
                    listaDescompensacionesAbiertas = new Descompensaciones();
			}
		}
	}

	private void initialize() {
        // Views are looked up through the activity rather than mView; this works because the
        // fragment view is already attached when onActivityCreated runs.
        txtNombreSintoma = ((TextView) getActivity().findViewById(R.id.txtNombreSintoma));
        txtFechaInicio = ((TextView) getActivity().findViewById(R.id.txtFechaInicio));
		txtHoraInicio = ((TextView) getActivity().findViewById(R.id.txtHoraInicio));
		txtFechaFin = ((TextView) getActivity().findViewById(R.id.txtFechaFin));
		txtHoraFin = ((TextView) getActivity().findViewById(R.id.txtHoraFin));
		txtObservaciones = ((TextView) getActivity().findViewById(R.id.txtObservaciones));
	}

    /**
     * Replaces the action bar title with a custom view using the Exo2 font and the given string
     * resource, plus a back arrow as the home indicator.
     */
    private void setCustomActionBar(int txtTitle){
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View customView= inflater.inflate(R.layout.custom_action_bar, null);
        TextView title = customView.findViewById(R.id.titleActionBar);
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf"));
        title.setText(txtTitle);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

	private void populate_DescompensacionAbierta() {
        setCustomActionBar(R.string.descompensacion_abierta);

		// Start comes from the stored episode, while the end calendar defaults to now and is only
		// submitted once both end fields are filled.
		calInicio = UtilsFechas.castingDateToCalendar(descompensacionActual.getFechaInicio());
		calFin = Calendar.getInstance();

        txtNombreSintoma.setText(descompensacionActual.getNombreSintoma());
		txtFechaInicio.setText(UtilsFechas.fechaToString(descompensacionActual.getFechaInicio()));
		txtHoraInicio.setText(UtilsFechas.horaToString(descompensacionActual.getFechaInicio()));
		txtObservaciones.setText(descompensacionActual.getObservaciones());

		// Disabled views do not fire their click listeners, so the start of an open episode cannot
		// be changed.
		txtFechaInicio.setEnabled(false);
		txtHoraInicio.setEnabled(false);
	}

	private void populate_DescompensacionNueva() {
        setCustomActionBar(R.string.registrar_sintoma);

		// Both calendars start at now; the end fields keep the layout placeholder text until the
		// user picks values.
		calInicio = Calendar.getInstance();
		calFin = Calendar.getInstance();

        txtNombreSintoma.setText(descompensacionActual.getNombreSintoma());
        txtFechaInicio.setText(UtilsFechas.fechaToString(calInicio));
		txtHoraInicio.setText(UtilsFechas.horaToString(calInicio));
	}

	private void listeners() {

		// The click lambdas read the listener fields at click time, so assigning
		// mDateInicioSetListener further down is enough.
		txtFechaInicio.setOnClickListener(view -> {
            fechaInicioDialog = new DatePickerDialog(getActivity(), mDateInicioSetListener, calInicio.get(Calendar.YEAR), calInicio.get(Calendar.MONTH), calInicio.get(Calendar.DAY_OF_MONTH));

            //Poner la fecha máxima en hoy
            fechaInicioDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            fechaInicioDialog.show();
        });

		mDateInicioSetListener = (datePicker, year, month, day) -> {
            calInicio.set(Calendar.YEAR, year);
            calInicio.set(Calendar.MONTH, month);
            calInicio.set(Calendar.DAY_OF_MONTH, day);
            txtFechaInicio.setText(UtilsFechas.fechaToString(calInicio));
        };

		txtHoraInicio.setOnClickListener(view -> {
            // Last argument true shows the 24-hour picker.
            horaInicioDialog = new TimePickerDialog(getActivity(), mTimeInicioSetListener, calInicio.get(Calendar.HOUR_OF_DAY), calInicio.get(Calendar.MINUTE), true);
            horaInicioDialog.show();
        });

		mTimeInicioSetListener = (timePicker, hour, minute) -> {
            calInicio.set(Calendar.HOUR_OF_DAY, hour);
            calInicio.set(Calendar.MINUTE, minute);
            txtHoraInicio.setText(UtilsFechas.horaToString(calInicio));
        };

		txtFechaFin.setOnClickListener(view -> {
            fechaFinDialog = new DatePickerDialog(getActivity(), mDateFinSetListener, calFin.get(Calendar.YEAR), calFin.get(Calendar.MONTH), calFin.get(Calendar.DAY_OF_MONTH));

            //La fecha mínima no puede ser menor a la fecha de inicio
            fechaFinDialog.getDatePicker().setMinDate(calInicio.getTimeInMillis());
            fechaFinDialog.show();
        });

		mDateFinSetListener = (datePicker, year, month, day) -> {
            calFin.set(Calendar.YEAR, year);
            calFin.set(Calendar.MONTH, month);
            calFin.set(Calendar.DAY_OF_MONTH, day);
            txtFechaFin.setText(UtilsFechas.fechaToString(calFin));
            getActivity().invalidateOptionsMenu(); // Para cambiar el menu "aceptar" por "Guardar y cerrar"
        };

		txtHoraFin.setOnClickListener(view -> {
            horaFinDialog = new TimePickerDialog(getActivity(), mTimeFinSetListener, calFin.get(Calendar.HOUR_OF_DAY), calFin.get(Calendar.MINUTE), true);
            horaFinDialog.show();
        });

		mTimeFinSetListener = (timePicker, hour, minute) -> {
            calFin.set(Calendar.HOUR_OF_DAY, hour);
            calFin.set(Calendar.MINUTE, minute);
            txtHoraFin.setText(UtilsFechas.horaToString(calFin));
            getActivity().invalidateOptionsMenu(); // Para cambiar el menu "aceptar" por "Guardar y cerrar"
        };

	}

	/**
	 * The placeholder texts "--/--/----" and "--:--" mean unset; the end date and end time must be
	 * either both set or both unset. Example: end date 05/03/2024 with time still "--:--" shows
	 * hora_incorrecta and returns false. Any exception also yields false.
	 */
	public boolean validarValores() {
		try {
			// FECHA FIN
			if (txtFechaFin.getText().toString().trim().equals("--/--/----")
					&& !txtHoraFin.getText().toString().equals("--:--")) {
				// Si hemos indicado una hora pero no una fecha
				Toast.toastOrSnack(mView, R.string.fecha_incorrecta);
				return false;
			}
			if (txtHoraFin.getText().toString().trim().equals("--:--")
					&& !txtFechaFin.getText().toString().equals("--/--/----")) {
				// Si hemos indicado una fecha pero no una hora
				Toast.toastOrSnack(mView, R.string.hora_incorrecta);
				return false;
			}

			// Si la fecha inicio es posterior a la fecha fin
			if (esGuardarYCerrar() && calFin.before(calInicio)) {
				Toast.toastOrSnack(mView,R.string.fecha_fin_igual_posterior_descompensaciones);
				return false;
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * When an internal alert text exists, saving runs only from the dialog's accept button;
	 * dismissing the dialog another way saves nothing.
	 */
	public void muestraAlertaInterna(){
		// Si hay una alerta interna configurada, se muestra un aviso y luego se guarda la alerta
		String sAlerta = descompensacionActual.getAlertaInterna();
		if(sAlerta != null && !sAlerta.equals("")){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setMessage(sAlerta)
			.setTitle(R.string.alerta_interna_descompensacion_title);

			builder.setPositiveButton(R.string.aceptar, (dialog, which) -> guardarDescompensacion());

			builder.create().show();
		}
		else{
			guardarDescompensacion();
		}
	}
	
	/**
	 * The end date is copied only when both end fields are filled; otherwise any end date already
	 * on the episode is left untouched.
	 */
	public void actualizaDescompensacion(){
		// Actualiza la descompensación		
		descompensacionActual.setFechaInicio(calInicio.getTime());
		if(!txtFechaFin.getText().toString().equals("--/--/----") && !txtHoraFin.getText().toString().equals("--:--")){
			descompensacionActual.setFechaFin(calFin.getTime());
		}
		descompensacionActual.setObservaciones(txtObservaciones.getText().toString());
	}

	
	/**
	 * True when both end fields show a chosen value, meaning the upload will close the episode.
	 */
	public boolean esGuardarYCerrar(){
		if(!txtFechaFin.getText().toString().trim().equals("--/--/----") && !txtHoraFin.getText().toString().equals("--:--")){
			return true;
		}
		return false;
	}
	
	public void guardarDescompensacion(){
        // The model must be updated before the upload, because the REST object is built from
        // descompensacionActual.
        actualizaDescompensacion();
        peticionWS_SubirRegistroDescompensacion();

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtObservaciones.getWindowToken(), 0);
	}

	/**************************************************************************************************************************************
	 ************************************************************ FUNCION DE ENVÍO DE DESCOMPENSACIÓN AL SERVIDOR *************************************** 
	 *************************************************************************************************************************************/

    public void peticionWS_SubirRegistroDescompensacion() {
        // The loader shown here is hidden in onBusListenerAction on both the success and failure
        // paths.
        SymptomRegisterREST symptomRegisterREST = SymptomsConverter.toSymptomRegisterREST(descompensacionActual);

        NetLoaderWidget.show(getActivity());
        // Asynchronous call; its result arrives later through the bus as a RequestSymptomSave
        // response.
        NetServiceCalls.Symptoms.saveSymptom(getActivity(),
                UtilsSesion.patient_id,
                UtilsSesion.project_id,
                UtilsSesion.user_id,
                symptomRegisterREST,
                UtilsSesion.tokenFCM
        );
    }

	@Override
	public void myOnKeyDown() {
		// A new, unsent episode returns to the symptom list with the open list passed back; an
		// open episode, or any episode after a successful send, goes to the open-episodes screen.
		if(!esDescompensacionAbierta && !esDescompensacionEnviada){
			// Si es una descompensación nueva sin enviar, se vuelve a la lista de síntomas
			Fragment fragment = new DescompensacionesListaSintomasFragment();
			Bundle args = new Bundle();			
			args.putSerializable("listaDescompensacionesAbiertas", listaDescompensacionesAbiertas);
			fragment.setArguments(args);

			switchFragment(fragment);
		}
		else {
			// Si se edita una descompensación abierta, pulsar atrás no cambia el contenido. Se continúa en descompensaciones abiertas
			switchFragment(new DescompensacionesAbiertasFragment());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// This callback can run before initialize binds the views, so null fields fall back to the
		// accept menu.
		if (txtFechaFin != null && txtHoraFin != null){
			if (esGuardarYCerrar()) { //Si se ha rellenado fecha y hora
				inflater.inflate(R.menu.save_and_close, menu);
			} else {
				inflater.inflate(R.menu.accept, menu);
			}
		}
		else { //Si txtFechaFin y txtHoraFin son null, se carga el menú aceptar
			inflater.inflate(R.menu.accept, menu);
		}

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar up arrow behaves like back navigation.
		case android.R.id.home:
			myOnKeyDown();
			break;
		// Both actions share one path; the menu inflated decides only which one is visible.
		case R.id.action_save_and_close: case R.id.action_accept:
			if(validarValores()){
				// Si hay una alerta interna configurada, se muestra un aviso y luego se guarda la alerta, si no, se guarda directamente
				muestraAlertaInterna();
			}
			break;
		}
		// The superclass result is returned even when the item was handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Navigation works only inside DescompensacionesActivity; with no activity or any other host
	 * it does nothing.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof DescompensacionesActivity) {
			DescompensacionesActivity ra = (DescompensacionesActivity) getActivity();
			ra.switchContent(fragment);
		}
	}


	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean response_is_ok, Object response) {
		// Only the symptom-save reply is consumed, returning true; every other request class
		// returns false so other listeners can handle it.
		if(requestClass.equals(RequestSymptomSave.class)) {
			Descompensacion d_final = null;
            boolean allOk = true;
			// A response that cannot be cast or converted is treated the same as a failed server
			// response.
			try{
				SymptomRegisterREST symptomRegisterREST = (SymptomRegisterREST) response;
				d_final = SymptomsConverter.toDescompensacionesFromRegister(symptomRegisterREST);
                // The symptom name is copied from the local episode onto the converted result
                // before it is stored.
                d_final.setNombreSintoma(descompensacionActual.getNombreSintoma());
			} catch (Exception e) {
                response_is_ok = false;
			}
			if(!response_is_ok){
                allOk = false;
            }
			else{
				try {
                    // The open-episodes list is kept locally under the key
                    // "descompensacionesAbiertas"; if none is stored yet, an empty list is used.
                    Descompensaciones descompensaciones_registro = new Descompensaciones().loadObject(getActivity(), "descompensacionesAbiertas");
                    if(descompensaciones_registro == null) descompensaciones_registro = new Descompensaciones();

					// The server result decides the list change: an end date removes the episode,
					// an edit replaces it, and a new one is appended. Example: a new episode sent
					// with both end fields filled is never added, because it comes back already
					// closed.
					if (d_final.getFechaFin() != null) {
						// Si se está cerrando una descompensación, se borra de la lista
						descompensaciones_registro.removeByIdDescompensacion(d_final.getIdDescompensacion());
					} else if (esDescompensacionAbierta) {
						// Si ya está abierta se edita
						descompensaciones_registro.replaceDescompensacion(d_final);
					} else {
						// Si es nueva, se añade
						descompensaciones_registro.add(d_final);
					}
					// Only this freshly updated list is written back, so a failure before this
					// point leaves stored data unchanged.
					descompensaciones_registro.saveObject("descompensacionesAbiertas");

					//Ponemos esto para que si el usuario pulsa atrás no ocurra nada (si no, se vuelve a lanzar otra vez la subida de la descompensación)
					esDescompensacionEnviada = true;

					// Si se llega hasta aquí, es más que probable que haya ido todo bien
                    allOk = true;
                    // UI work is posted to the main thread through runOnUiThread; navigation runs
                    // with esDescompensacionEnviada already true, so it leads to the open-episodes
                    // screen.
                    NetLoaderWidget.hide();
					if(getActivity() != null){
						getActivity().runOnUiThread(() -> {
							Toast.toastOrSnack(mView, R.string.descompensacion_enviada_OK);
							myOnKeyDown(); // para que al haber salvado no se pueda dar al botón atrás
						});
					}

				} catch (Exception e) {
					allOk = false;
				}
			}
			// Failure path: shows the error message and hides the loader, staying on the screen so
			// the user can retry.
			if (!allOk){
				if(getActivity() != null) {
					getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.descompensacion_enviada_KO));
				}
                NetLoaderWidget.hide();
			}
			return true;
		}
		return false;
	}
}
