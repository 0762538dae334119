/*
 * Lets the patient record a smoking self-check: a date field and a cigarettes-per-day box, sent to
 * the server as a tracing. The base class's hooks find the views, fill the date (the event's
 * scheduled date when the record is scheduled, otherwise now) and wire the date picker. The accept
 * action validates the box, copies it into the current self-check, then either sends at once or
 * asks first when the date lies ahead. The server's reply comes back through onBusListenerAction,
 * which hides the loader, clears a scheduled event from the agenda and navigates back.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class AutocontrolTabaquismoFragment extends AutocontrolAbstract {

	private View mView;
	private TextView txtFecha;
	private EditText txtCigarrillosDia;
	/**
	 * Date the record is made for; created in populate and changed in place by the picker
	 * listener, so populate must have run before the date field is tapped.
	 */
	private Calendar calFechaValidacion;
	private DatePickerDialog fechaValidacionDialog;
	/**
	 * Assigned in listeners after the click handler; the handler reads this field when tapped, not
	 * when registered, so that order still works.
	 */
	private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is not called and the accept action never shows.
		setHasOptionsMenu(true);
		mView = inflater.inflate(R.layout.fragment_autocontrol_tabaquismo, null);

		return mView;
	}

	@Override
	protected void initialize() {
		setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

		// Looks the views up in the host activity rather than in mView, so the fragment's view
		// must already be attached when this runs.
		txtFecha = (TextView) getActivity().findViewById(R.id.txtFecha);
		txtCigarrillosDia = (EditText)getActivity().findViewById(R.id.txtCigarrillosDia);
	}

	@Override
	protected void populate() {
		// Unscheduled records start at the current date and time; the picker later changes only
		// year, month and day, so that time of day is kept.
		calFechaValidacion = Calendar.getInstance();
		if (esProgramado) {
			calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
		}

		txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
	}

	@Override
	protected void listeners() {
		txtFecha.setOnClickListener(v -> {
			// The picker opens on the date currently held, so reopening it shows the last choice.
			fechaValidacionDialog = new DatePickerDialog(getActivity(),
					FechaValidacionDialogListener, calFechaValidacion.get(Calendar.YEAR),
					calFechaValidacion.get(Calendar.MONTH),
					calFechaValidacion.get(Calendar.DAY_OF_MONTH));
			fechaValidacionDialog.show();	
		});

		FechaValidacionDialogListener = (view, year, month, day) -> {
			// DatePicker months are zero-based like Calendar.MONTH, so month is stored as given.
			calFechaValidacion.set(Calendar.YEAR, year);
			calFechaValidacion.set(Calendar.MONTH, month);
			calFechaValidacion.set(Calendar.DAY_OF_MONTH, day);
			txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
		};
	}

	public void actualizaAutocontrol() {
		// A fresh Variables replaces any earlier list, so pressing accept twice sends one entry,
		// not two.
		autocontrolActual.setVariables(new Variables());
		Variable v = new Variable();

		// Cigarrillos/dia
		v = new Variable();
		// Variable id 1 carries the cigarettes-per-day count as the raw, untrimmed text of the
		// box.
		v.setIdVariable(1);
		v.setValor(txtCigarrillosDia.getText().toString());
		autocontrolActual.getVariables().add(v);
	}

	/**
	 * Only a blank or whitespace-only box fails; any other text passes, and an exception while
	 * reading counts as invalid.
	 */
	public boolean validarValores() {
		try {
			boolean esvalido =true;

			// cigarrillos
			String cigarrillosDia =txtCigarrillosDia.getText().toString().trim();
			if (cigarrillosDia.equals("")) {
				esvalido = false;
			}
			return esvalido;
		} catch (Exception e) {
			return false;
		}
	}

	public void enviarRegistroAutocontrol() {
		String mensaje = "";
		
		// The loader stays up until onBusListenerAction receives the reply to one of the two
		// tracing requests.
		NetLoaderWidget.show(getActivity());
		// Passes now as the moment of entry and calFechaValidacion as the date being recorded; the
		// call returns before the reply, which arrives on the bus.
		NetServiceCalls.Tracings.register(
				getActivity(),
				UtilsSesion.patient_id,
				UtilsSesion.user_id,
				autocontrolActual, eventoActual, Calendar.getInstance(), calFechaValidacion, mensaje);
	}

	public void confirmaRegistroPosterior() {
		// Asks before saving a record dated in the future; cancelling only closes the dialog and
		// nothing is sent.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		// set message and title
		alertDialogBuilder.setMessage(R.string.anyadir_registro_message).setTitle(R.string.anyadir_registro_title);

		// set positive button: save
		alertDialogBuilder.setPositiveButton(R.string.guardar, (dialog, id) -> enviarRegistroAutocontrol());

		// set negative button: cancel
		alertDialogBuilder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show alert
		alertDialog.show();
	}

	@Override
	public void myOnKeyDown() {
		// The back target depends on the host activity: this self-check's detail screen, the
		// agenda, home or the calendar.
		if (getActivity() instanceof AutocontrolesActivity) {
			Fragment fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
			// Adds the background colour and the home-origin flag to the detail fragment's
			// arguments.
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
			// Hands over the event's scheduled date so the calendar opens on that day.
			aBundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
			fragment.setArguments(aBundle);
			switchFragment(fragment);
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
			case android.R.id.home :
				myOnKeyDown();
				break;
			case R.id.action_accept :
				if (validarValores()) {
					actualizaAutocontrol();
					// Example: unscheduled with the date left at today, calFechaValidacion holds
					// the time populate ran, which is before now, so it sends directly; picking
					// tomorrow puts it after now and the confirmation dialog shows instead. A
					// scheduled event already past sends whatever date was picked.
					if (esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance())) {
						enviarRegistroAutocontrol();
					}
					else if (calFechaValidacion.before(Calendar.getInstance())) {
						enviarRegistroAutocontrol();
					}
					else {
						confirmaRegistroPosterior();
					}

					// The keyboard is hidden after any valid accept, whichever of the three paths
					// ran.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtCigarrillosDia.getWindowToken(), 0);
				}
				else {
					Toast.toastOrSnack(mView, R.string.valores_incorrectos);
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void switchFragment(Fragment fragment)
	{
		// A detached fragment has no activity, as when navigation follows a late network reply;
		// returning here avoids the casts below.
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


	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean success, Object response) {
		// Both the register request and the plain tracing request count as this screen's reply.
		if ( requestClass.equals(RequestAutocontrolTracings.class) || requestClass.equals(RequestAutocontrolRegisterTracings.class)) {
			NetLoaderWidget.hide();
			if (success) {
				if (esProgramado) {
					// Removes the scheduled event from the agenda by the date held on screen, then
					// recomputes alarms from now.
					Calendar aCalendar = calFechaValidacion;
					AgendaManager.getInstance().remove(aCalendar, eventoActual);
					UtilsAlarms.updateAllAlarms(new Date());
				}

				// UI work goes through runOnMain so the toast and navigation run on the main
				// thread.
				runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    myOnKeyDown();
                });
			}
			else {
				runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
			}
			// true marks the event as handled; replies to other requests return false.
			return true;
		}
		
		return false;
	}
	
}
