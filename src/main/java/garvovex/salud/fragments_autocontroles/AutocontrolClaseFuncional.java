/*
 * A form where the user picks one of four functional classes, writes observations and picks a
 * validation date, then sends them as tracing records. initialize binds the views and tags each
 * class button with an option id of the "tipo_clase_funcional" variable. populate then shows the
 * date, and it needs txtFecha from initialize. The accept menu item runs validate and send. The
 * server result comes back through onBusListenerAction, which hides the loader, drops a scheduled
 * agenda entry on success and leaves through myOnKeyDown, which chooses the next fragment from the
 * host activity's type.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableOpcion;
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

public class AutocontrolClaseFuncional extends AutocontrolAbstract {

	private EditText etObservaciones;
	private RadioButton rbI;
	private RadioButton rbII;
	private RadioButton rbIII;
	private RadioButton rbIV;

	private TextView txtFecha;

	/**
	 * Copies the picked day into calFechaValidacion and refreshes the label. The month is
	 * zero-based, as Calendar expects, and the time of day already held is kept.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calFechaValidacion.set(Calendar.YEAR, year);
			calFechaValidacion.set(Calendar.MONTH, monthOfYear);
			calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
		}
	};
	/**
	 * The date sent as the validation date, and also the date whose agenda entry is removed after
	 * a successful send.
	 */
	private Calendar calFechaValidacion;
	private DatePickerDialog fechaInicioDialog;

	// Keeps only one of the four class buttons checked at a time
	private CompoundButton.OnCheckedChangeListener onClaseFuncionalChanged = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only check events act. The setChecked(false) calls re-enter this listener with
			// isChecked false and stop there, and setChecked(true) on the button already checked
			// fires no change, so the calls do not loop.
			if (isChecked) {
				rbI.setChecked(buttonView == rbI);
				rbII.setChecked(buttonView == rbII);
				rbIII.setChecked(buttonView == rbIII);
				rbIV.setChecked(buttonView == rbIV);
			}
		}
	};
	
	private View mView;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this flag onCreateOptionsMenu is never called and the accept item never appears.
		setHasOptionsMenu(true);
		// Kept in a field because initialize looks up the form's views through it.
		mView = inflater.inflate(R.layout.fragment_autocontrol_clase_funcional, container, false);
		return mView;
	}

	@Override
	protected void populate() {
		// Defaults to now. A scheduled event instead starts from its programmed date.
		calFechaValidacion = Calendar.getInstance();
		if (this.esProgramado) {
			calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
		}
		txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
	}

	@Override
	protected void initialize() {
		setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
		rbI = (RadioButton)mView.findViewById(R.id.radioButton1);		
		rbII = (RadioButton)mView.findViewById(R.id.radioButton2);
		rbIII = (RadioButton)mView.findViewById(R.id.radioButton3);
		rbIV = (RadioButton)mView.findViewById(R.id.radioButton4);

		txtFecha = (TextView)mView.findViewById(R.id.txtFecha);
		etObservaciones = (EditText)mView.findViewById(R.id.editText1);

		// Goes through getView(), which is only non-null once onCreateView has returned.
		ImageView imgIcon = (ImageView)getView().findViewById(R.id.imageView1);	
		imgIcon.setImageResource(UtilsAutocontroles.getLogoAutocontrol(autocontrolActual));
		imgIcon.setColorFilter(ContextCompat.getColor(getActivity(), colorBackground), PorterDuff.Mode.MULTIPLY);

		// Option ids in list order go to the buttons in order: with ids 11, 12, 13, 14,
		// radioButton1 gets 11 and radioButton4 gets 14. Options past the fourth are ignored, and
		// with fewer options the remaining buttons get no tag.
		long[] tipos_clase = getVariableMultiOptions(autocontrolActual, "tipo_clase_funcional");
		
		if(tipos_clase != null) {
			for(int y = 0; y < tipos_clase.length; y++) {
				if(y == 0) rbI.setTag(tipos_clase[y]);
				else if(y == 1) rbII.setTag(tipos_clase[y]);
				else if(y == 2) rbIII.setTag(tipos_clase[y]);
				else if(y == 3) rbIV.setTag(tipos_clase[y]);
			}
		}
	}

	@Override
	protected void listeners() {
		rbI.setOnCheckedChangeListener(onClaseFuncionalChanged);
		rbII.setOnCheckedChangeListener(onClaseFuncionalChanged);
		rbIII.setOnCheckedChangeListener(onClaseFuncionalChanged);
		rbIV.setOnCheckedChangeListener(onClaseFuncionalChanged);
		// Each tap builds a new picker that opens on the current validation date. Hour and minute
		// are zeroed on today's date, so days before today cannot be picked.
		txtFecha.setOnClickListener(view -> {
			fechaInicioDialog = new DatePickerDialog(getActivity(), mDateSetListener
					, calFechaValidacion.get(Calendar.YEAR)
					, calFechaValidacion.get(Calendar.MONTH)
					, calFechaValidacion.get(Calendar.DAY_OF_MONTH));
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			fechaInicioDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
			fechaInicioDialog.show();
		});
	}

	@Override
	public void onPause() {
		// Hides the soft keyboard left open by the observations field when the screen goes away.
		UtilsKeyboard.hideKeyboard(this);
		super.onPause();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.accept, menu);
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back through myOnKeyDown, and accept validates and sends. Both cases still
		// return the superclass result.
		switch (item.getItemId()) {
		case android.R.id.home:
			myOnKeyDown();
			break;
		case R.id.action_accept:
			validateAndSend();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void validateAndSend() {
		if (validate()) {
			send();
		}
	}
	
	/**
	 * Loads the stored "autocontrolPautas" list and returns the entry with the same internal name
	 * as autocontrolActual, or null when none matches.
	 */
	private Autocontrol getAutocontrol() {
		Autocontrol autocontrolApi = null;
		Autocontroles autocontroles = new Autocontroles().loadObject(getActivity(), "autocontrolPautas");		
		for (Autocontrol autocontrol : autocontroles.getListaAutocontroles()) {
			if (autocontrol.getInternalName().equals(autocontrolActual.getInternalName())) {
				autocontrolApi = autocontrol;
				break;
			}
		}
		return autocontrolApi;
	}
	
	/**
	 * Returns the id of the first variable with this name, or 0 when no variable matches.
	 */
	private long getVariableId(Autocontrol autocontrolApi, String internalName) {
		for(Variable variable : autocontrolApi.getVariables().getListaVariables()) {
			if (variable.getNameVariable().equals(internalName)) {				
				return variable.getIdVariable();
			}
		}		
		return 0L;
	}
	
	/**
	 * Collects the tag of each checked button as a string, in the order the buttons are passed.
	 */
	private List<String> getVariableMulti(RadioButton... rbs) {
		List<String> valuesRadio = new ArrayList<>();
		for(RadioButton rb : rbs) {
			if(rb.isChecked()) {
				valuesRadio.add(String.valueOf(rb.getTag()));
			}
		}		
		return valuesRadio;
	}
	
	/**
	 * Returns the option ids of the first variable with this name, or an empty array when none
	 * matches.
	 */
	private long[] getVariableMultiOptions(Autocontrol autocontrolApi, String internalName) {
		for(Variable variable : autocontrolApi.getVariables().getListaVariables()) {
			if(variable.getNameVariable().equals(internalName)) {
				long[] optionIds = new long[variable.getOpciones().size()];
			    for (int i = 0; i < optionIds.length; i++) {
			    	optionIds[i] = variable.getOpciones().get(i).getId();
			    }
				return optionIds;
			}
		}
		return new long[]{};
	}
	
	/**
	 * Builds two records, with variable ids taken from the stored list rather than from
	 * autocontrolActual. The first holds the observations text as a one-element list, even when
	 * the text is empty. The second holds the checked class tags.
	 */
	private List<TracingRegisterREST> generateRest() {
		Autocontrol autocontrolApi = getAutocontrol();
		
		List<TracingRegisterREST> datos = new ArrayList<>();
		
		TracingRegisterREST t1 = new TracingRegisterREST();
		List<String> lst1 = new ArrayList<>();
		lst1.add(etObservaciones.getText().toString());
		t1.setValue(lst1);
		t1.setVariableId(getVariableId(autocontrolApi, "observaciones"));
		datos.add(t1);

		TracingRegisterREST t2 = new TracingRegisterREST();
		t2.setVariableId(getVariableId(autocontrolApi, "tipo_clase_funcional"));
		t2.setValue(getVariableMulti(rbI, rbII, rbIII, rbIV));
		datos.add(t2);		

		return datos;
	}
	
	/**
	 * The loader shown here stays up until onBusListenerAction hides it. The current time goes as
	 * the registration time, next to the chosen validation date.
	 */
	private void send() {
		List<TracingRegisterREST> datos = generateRest();
		NetLoaderWidget.show(getActivity());
		NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id,
				datos, eventoActual, Calendar.getInstance(), calFechaValidacion);
	}

	/**
	 * Passes only when one of the four buttons is checked. Otherwise it shows an alert and blocks
	 * the send.
	 */
	private boolean validate() {
		if (!rbI.isChecked() && 
				!rbII.isChecked() && 
				!rbIII.isChecked() &&
				!rbIV.isChecked()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle(R.string.autocontrol_clase_funcional);
			alert.setMessage(R.string.autocontrol_clase_funcional_error);
			alert.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
			alert.create().show();
			return false;
		}
		return true;
	}

	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean success, Object object) {
		// Handles results of both tracing requests and returns true to claim them. Any other
		// request returns false so other listeners can handle it.
		if (requestClass.equals(RequestAutocontrolRegisterTracings.class) || requestClass.equals(RequestAutocontrolTracings.class)) {
			NetLoaderWidget.hide();
			if (success) {
				// A scheduled event's agenda entry for the validation date is removed, and alarms
				// are rebuilt from now, so the done control no longer alerts.
				if (esProgramado) {									
					AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
					UtilsAlarms.updateAllAlarms(new Date());
				}
				// The success message and the navigation back both run through runOnMain.
				runOnMain(() -> {
					Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
					myOnKeyDown();
				});
			} else {
				runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each host type is checked in its own if, not an else-if chain. A host matching more than one
	 * type therefore switches fragments more than once.
	 */
	@Override
	public void myOnKeyDown() {				
		if(getActivity() instanceof AutocontrolesActivity) {
			Fragment frg = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
			// The detail fragment also receives the background color and the FromHome flag.
			Bundle argumentosFrg = (frg.getArguments() != null) ? frg.getArguments() : new Bundle();
			argumentosFrg.putInt("color_rl", colorBackground);
			argumentosFrg.putBoolean("FromHome", this.mIsFromHome);
			if (frg != null) {
				switchFragment(frg);
			}
		}	

		if(getActivity() instanceof AgendaActivity) {
			Fragment frg = LandingManager.getAgendaFragment();
			if (frg != null) {
				switchFragment(frg);
			}
		}

		if(getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
			Fragment frg = LandingManager.getHomeFragment();
			if (frg != null) {
				switchFragment(frg);
			}
		}

		if(getActivity() instanceof CalendarioActivity) {
			Fragment frg = new CalendarioFragment();
			Bundle b = new Bundle();
			// Reopens the calendar on the event's programmed date.
			b.putSerializable("Fecha", eventoActual.getFechaProgramada());

			frg.setArguments(b);

			switchFragment(frg);
		}
	}

	/**
	 * Casts to the first matching activity type in this order and calls its switchContent. Nothing
	 * happens once the fragment is detached.
	 */
	private void switchFragment(final Fragment frg) {
		if (getActivity() == null)
			return;

		if(getActivity() instanceof AutocontrolesActivity)
			((AutocontrolesActivity)getActivity()).switchContent(frg);
		else if (getActivity() instanceof AgendaActivity)
			((AgendaActivity)getActivity()).switchContent(frg);

		else if(getActivity() instanceof HomeActivity)
			((HomeActivity)getActivity()).switchContent(frg);

		else if (getActivity() instanceof BaseHomeActivity)
			((BaseHomeActivity)getActivity()).switchContent(frg);

		else if(getActivity() instanceof CalendarioActivity)
			((CalendarioActivity)getActivity()).switchContent(frg);

		else if (getActivity() instanceof BaseActivity)
			((BaseActivity)getActivity()).switchContent(frg);

	}
}
