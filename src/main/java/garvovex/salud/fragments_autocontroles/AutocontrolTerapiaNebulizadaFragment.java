/*
 * Lets the patient record a nebulized-therapy self-check as a done/not-done checkbox plus a date,
 * sent to the server as a list of tracings. Base-class hooks find the views, set the date
 * (scheduled date or now) and attach a picker limited to today onward. Accept goes through
 * validateAndSend, which builds the tracing with variable ids from the stored plan and starts the
 * register call. onBusListenerAction handles the reply: it hides the loader, clears a scheduled
 * event from the agenda, recomputes alarms and navigates back.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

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
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolTerapiaNebulizadaFragment extends AutocontrolAbstract {

	private View mView;
	private TextView txtFecha;
	private CheckBox cbRealiza;
	private Calendar calFechaValidacion;
	private DatePickerDialog fechaInicioDialog;
	/**
	 * Created with the field, so it exists before any tap; it changes only year, month and day of
	 * calFechaValidacion, keeping the time of day.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = (view, year, month, day) -> {
        calFechaValidacion.set(Calendar.YEAR, year);
        calFechaValidacion.set(Calendar.MONTH, month);
        calFechaValidacion.set(Calendar.DAY_OF_MONTH, day);

        txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// Inflated against container without attaching, so the root's layout params apply and the
		// fragment manager adds the view itself.
		mView = inflater.inflate(R.layout.fragment_autocontrol_terapia_nebulizada, container, false );
		return mView;
	}

	@Override
	protected void populate() {
		// Must run before the date field is tapped, since both the click handler and
		// mDateSetListener use calFechaValidacion.
		calFechaValidacion = Calendar.getInstance();
		if (esProgramado) {
			calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
		}

		txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
	}

	@Override
	protected void initialize() {
		setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

		// Views come from this fragment's own view, which only requires onCreateView to have run.
		cbRealiza = mView.findViewById(R.id.autocontrol_checkbox1);
		txtFecha = mView.findViewById(R.id.txtFecha);
	}

	@Override
	protected void listeners() {
		txtFecha.setOnClickListener(v -> {
			fechaInicioDialog = new DatePickerDialog(getActivity(),
					mDateSetListener, calFechaValidacion.get(Calendar.YEAR),
					calFechaValidacion.get(Calendar.MONTH),
					calFechaValidacion.get(Calendar.DAY_OF_MONTH));

			// Only today or later can be picked
			Calendar minDate = Calendar.getInstance();
			// Zeroing hour and minute keeps the earlier part of today selectable.
			minDate.set(Calendar.HOUR_OF_DAY, 0);
			minDate.set(Calendar.MINUTE, 0);
			fechaInicioDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

			fechaInicioDialog.show();
		});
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
				validateAndSend();
				break;

		}
		return super.onOptionsItemSelected(item);
	}

	private void validateAndSend()	{
		if (validate()) {
			send();
		}
	}

	private Autocontrol getAutocontrol()
	{
		// Reads the saved plan under the key autocontrolPautas and returns the entry whose
		// internal name matches; with no match the screen's own self-check is used.
		Autocontroles autocontroles = new Autocontroles().loadObject(getActivity(), "autocontrolPautas");

		for(Autocontrol autocontrol : autocontroles.getListaAutocontroles())
		{
			if(autocontrol.getInternalName().equals(autocontrolActual.getInternalName()))
				return autocontrol;
		}
		return autocontrolActual;
	}

	private List<TracingRegisterREST> generateRest()
	{
		Autocontrol fc = getAutocontrol();

		List<TracingRegisterREST> tracings = new ArrayList<>();

		TracingRegisterREST trackCumplimiento = new TracingRegisterREST();
		// The id of the variable named cumplimiento is taken from that plan entry, so the id sent
		// follows the stored plan.
		final long cumplimiento = UtilsAutocontroles.getVariableId(fc,"cumplimiento");
		trackCumplimiento.setVariableId(cumplimiento);
		List<String> values = new ArrayList<>();
		// Checked sends "1", unchecked "0", as a one-element value list.
		values.add(cbRealiza.isChecked() ? "1" : "0");
		trackCumplimiento.setValue(values);
		tracings.add(trackCumplimiento);

		return tracings;
	}

	private void send() {
		List<TracingRegisterREST> tracings = generateRest();
		NetLoaderWidget.show(getActivity());
		// Sends the tracing list with now as entry time and calFechaValidacion as the record date;
		// the loader shown above is hidden in onBusListenerAction.
		NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, tracings,
				eventoActual, Calendar.getInstance(), calFechaValidacion);
	}

	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean success, Object response) {
		if ( requestClass.equals(RequestAutocontrolRegisterTracings.class) || requestClass.equals(RequestAutocontrolTracings.class)) {
			NetLoaderWidget.hide();
			if (success) {
				// For scheduled records the event is removed from the agenda by the date on
				// screen, and alarms are recomputed from now.
				if (esProgramado) {
					Calendar aCalendar = calFechaValidacion;
					AgendaManager.getInstance().remove(aCalendar, eventoActual);
					UtilsAlarms.updateAllAlarms(new Date());
				}

				// Toast and navigation run through runOnMain so they happen on the main thread.
				runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    myOnKeyDown();
                });
			}
			else {
				runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
			}
			// true marks the reply as handled; other request types return false.
			return true;
		}

		return false;
	}

	private boolean validate() {
		return true;
	}

	@Override
	public void myOnKeyDown() {
		// The back target depends on the host activity: this self-check's detail screen, the
		// agenda, home or the calendar.
		if (getActivity() instanceof AutocontrolesActivity) {
			Fragment fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
			Bundle extras = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
			extras.putInt("color_rl", colorBackground);
			extras.putBoolean("FromHome", mIsFromHome);
			if (fragment != null) switchFragment(fragment);
		}

		if (getActivity() instanceof AgendaActivity) {
			Fragment fragment = LandingManager.getAgendaFragment();
			if (fragment != null) switchFragment(fragment);
		}

		if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
			Fragment fragment = LandingManager.getHomeFragment();
			if (fragment != null) switchFragment(fragment);
		}

		if (getActivity() instanceof CalendarioActivity) {
			Fragment fragment =new CalendarioFragment();
			Bundle aBundle = new Bundle();
			// Hands over the scheduled date so the calendar opens on that day.
			aBundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
			fragment.setArguments(aBundle);
			switchFragment(fragment);
		}
	}

	private void switchFragment(Fragment fragment)
	{
		// A detached fragment has no activity, as after a late network reply; returning avoids the
		// casts below.
		if (getActivity() == null) {
			return;
		}

		// Checks run in order and only the first matching activity type switches content;
		// BaseActivity is the last fallback.
		if (getActivity() instanceof AutocontrolesActivity) {
			AutocontrolesActivity myActivity = (AutocontrolesActivity)getActivity();
			myActivity.switchContent(fragment);
		}

		else if (getActivity() instanceof AgendaActivity) {
			AgendaActivity myActivity = (AgendaActivity)getActivity();
			myActivity.switchContent(fragment);
		}

		else if (getActivity() instanceof HomeActivity) {
			HomeActivity myActivity = (HomeActivity)getActivity();
			myActivity.switchContent(fragment);
		}

		else if (getActivity() instanceof BaseHomeActivity) {
			BaseHomeActivity myActivity = (BaseHomeActivity)getActivity();
			myActivity.switchContent(fragment);
		}

		else if (getActivity() instanceof CalendarioActivity) {
			CalendarioActivity myActivity = (CalendarioActivity)getActivity();
			myActivity.switchContent(fragment);
		}

		else if (getActivity() instanceof BaseActivity) {
			BaseActivity myActivity = (BaseActivity)getActivity();
			myActivity.switchContent(fragment);
		}
	}
}
