/*
 * Runs a form that records one seizure-style self-check entry: a start and an end date and time,
 * one or more symptoms picked from a resource array, and free-text observations. The fields are
 * looked up in initialize, filled with defaults in populate, and wired to date and time pickers in
 * listeners, so initialize must run before the other two. The accept menu action validates the
 * input and turns the form into three Variable entries on autocontrolActual. It then sends them
 * through NetServiceCalls.Tracings.register, and the result arrives in onBusListenerAction, which
 * returns to the detail fragment on success.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.Variables;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.request.tracings.RequestAutocontrolTracings;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.selectores.SelectorSpinnerMultiChoice;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;

public class AutocontrolCrisisEpilepticasFragment extends AutocontrolAbstract
{

	/**
	 * Root view of this fragment; every toast or snackbar is anchored to it.
	 */
	private View mView;
	private TextView txtFechaInicio, txtHoraInicio, txtFechaFin, txtHoraFin, txtObservacionesCrisisEpilepticas;
	private SelectorSpinnerMultiChoice spinnerSintomas;
	private DatePickerDialog fechaInicioDialog, fechaFinDialog;
	private DatePickerDialog.OnDateSetListener FechaInicioDialogListener, FechaFinDialogListener;
	/**
	 * Start and end moments edited by the pickers; they are compared in validation and subtracted
	 * to get the duration.
	 */
	private Calendar calFechaInicio, calFechaFin;
	private TimePickerDialog horaInicioDialog, horaFinDialog;
	private TimePickerDialog.OnTimeSetListener HoraInicioDialogListener, HoraFinDialogListener;

	private String TAG = "AutocontrolCrisisEpilepticasFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // Without this the fragment gets no onCreateOptionsMenu call, so the accept action that
        // triggers saving would not appear.
        setHasOptionsMenu(true);
		mView = inflater.inflate(R.layout.fragment_autocontrol_crisis_epilepticas, null);

		return mView;
	}

	@Override
	protected void initialize()
	{
		setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
		// The views are looked up through the activity window rather than mView, so the inflated
		// layout must already be attached to the activity when this runs.
		txtFechaInicio = (TextView) getActivity().findViewById(R.id.txtFechaInicio);
		txtHoraInicio = (TextView) getActivity().findViewById(R.id.txtHoraInicio);
		txtFechaFin = (TextView) getActivity().findViewById(R.id.txtFechaFin);
		txtHoraFin = (TextView) getActivity().findViewById(R.id.txtHoraFin);

		txtObservacionesCrisisEpilepticas = (TextView) getActivity().findViewById(R.id.txtObservacionesCrisisEpilepticas);

		spinnerSintomas = (SelectorSpinnerMultiChoice) getActivity().findViewById(R.id.spinner_Sintomas);
	}

	@Override
	protected void populate()
	{
		calFechaInicio = Calendar.getInstance();
		// The end defaults to one minute after now; Calendar rolls an out-of-range minute forward,
		// so a start at 10:59 gives an end of 11:00.
		calFechaFin = Calendar.getInstance();
		calFechaFin.set(Calendar.MINUTE, calFechaInicio.get(Calendar.MINUTE) + 1);

		// For a scheduled event the start moves to the scheduled time, while the end keeps the
		// value computed from the current time just above.
		if (esProgramado)
		{
			calFechaInicio.setTime(eventoActual.getFechaProgramada().getTime());
		}

		txtFechaInicio.setText(UtilsFechas.fechaToString(calFechaInicio));
		txtHoraInicio.setText(UtilsFechas.horaToString(calFechaInicio));
		txtFechaFin.setText(UtilsFechas.fechaToString(calFechaFin));
		txtHoraFin.setText(UtilsFechas.horaToString(calFechaFin));

		// Each entry's position in this array is the index later returned by getSelectedItems and
		// encoded in actualizaAutocontrol.
		spinnerSintomas.anyadirElementos(getResources().getStringArray(R.array.sintoma_crisis_epilepticas));
	}

	@Override
	protected void listeners()
	{
		// The click lambdas read the listener fields when tapped, not when created, so assigning
		// the listeners further down still takes effect.
		txtFechaInicio.setOnClickListener(view -> {
            fechaInicioDialog = new DatePickerDialog(getActivity(), FechaInicioDialogListener, calFechaInicio.get(Calendar.YEAR),
                    calFechaInicio.get(Calendar.MONTH), calFechaInicio.get(Calendar.DAY_OF_MONTH));
            fechaInicioDialog.show();
        });

		FechaInicioDialogListener = (datepicker, year, month, day) -> {
            calFechaInicio.set(Calendar.YEAR, year);
            calFechaInicio.set(Calendar.MONTH, month);
            calFechaInicio.set(Calendar.DAY_OF_MONTH, day);
            txtFechaInicio.setText(UtilsFechas.fechaToString(calFechaInicio));
        };

		txtHoraInicio.setOnClickListener(view -> {
            horaInicioDialog = new TimePickerDialog(getActivity(), HoraInicioDialogListener, calFechaInicio.get(Calendar.HOUR_OF_DAY),
                    calFechaInicio.get(Calendar.MINUTE), true);
            horaInicioDialog.show();
        });

		HoraInicioDialogListener = (timepicker, hourOfDay, minute) -> {
            calFechaInicio.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calFechaInicio.set(Calendar.MINUTE, minute);
            txtHoraInicio.setText(UtilsFechas.horaToString(calFechaInicio));
        };

		txtFechaFin.setOnClickListener(view -> {
            fechaFinDialog = new DatePickerDialog(getActivity(), FechaFinDialogListener, calFechaFin.get(Calendar.YEAR),
                    calFechaFin.get(Calendar.MONTH), calFechaFin.get(Calendar.DAY_OF_MONTH));
            // Stops the user from choosing an end day earlier than the start day; the time of day
            // is checked only later, in validarValores.
            fechaFinDialog.getDatePicker().setMinDate(calFechaInicio.getTimeInMillis());
            fechaFinDialog.show();
        });

		FechaFinDialogListener = (datepicker, year, month, day) -> {
            calFechaFin.set(Calendar.YEAR, year);
            calFechaFin.set(Calendar.MONTH, month);
            calFechaFin.set(Calendar.DAY_OF_MONTH, day);
            txtFechaFin.setText(UtilsFechas.fechaToString(calFechaFin));
        };

		txtHoraFin.setOnClickListener(view -> {
            horaFinDialog = new TimePickerDialog(getActivity(), HoraFinDialogListener, calFechaFin.get(Calendar.HOUR_OF_DAY),
                    calFechaFin.get(Calendar.MINUTE), true);
            horaFinDialog.show();
        });

		HoraFinDialogListener = (timepicker, hourOfDay, minute) -> {
            calFechaFin.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calFechaFin.set(Calendar.MINUTE, minute);
            txtHoraFin.setText(UtilsFechas.horaToString(calFechaFin));
        };

	}

	public boolean validarValores()
	{
		// Returns true only when at least one symptom is selected and the start is not after the
		// end; an equal start and end passes, and any exception leaves the result false.
		boolean resultado = false;
		try
		{
			if (spinnerSintomas.getSelectedItems().size() == 0)
			{
				Toast.toastOrSnack(mView, R.string.debe_seleccionar_sintoma);
				resultado = false;
				return resultado;
			}
			else if (calFechaInicio.after(calFechaFin))
			{
				Toast.toastOrSnack(mView, R.string.fecha_fin_igual_posterior);
				resultado = false;
				return resultado;
			}

			resultado = true;
		}
		catch (Exception e)
		{
		}
		return resultado;
	}

	public void actualizaAutocontrolYenviaRegistroAutocontrol()
	{
		// The variables are rebuilt first so that both the direct send and the one confirmed
		// through the dialog carry the current form values.
		actualizaAutocontrol();
		//Si está programado y la fecha programada ya ha pasado, se envía
		if (esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance()))
		{
			enviarRegistroAutocontrol();
		}
		else
		{
			// An unscheduled or still-upcoming entry whose start lies in the future is only sent
			// after the user confirms it.
			if (calFechaInicio.before(Calendar.getInstance()))//Si es previo a hoy se permite guardar
			{
				enviarRegistroAutocontrol();
			}
			else//Si es posterior a hoy se pide confirmación
			{
				confirmaRegistroPosterior();
			}
		}
	}

	public void actualizaAutocontrol()
	{
		// A fresh Variables list replaces any earlier one, so pressing accept again does not pile
		// up duplicate variables.
		autocontrolActual.setVariables(new Variables());
		Variable variableSintomas = new Variable();
		variableSintomas.setIdVariable(90);

		String sintomas = "";
		// Each selected index is shifted by 57 and followed by "##", so picking items 0 and 2
		// gives "57##59##"; with nothing selected the value stays empty.
		for (int i : spinnerSintomas.getSelectedItems())
		{
			sintomas += (i + 57) + "##";
		}
		variableSintomas.setValor(sintomas);
		autocontrolActual.getVariables().add(variableSintomas);

		Variable variableDuracion = new Variable();
		variableDuracion.setIdVariable(110);

		// Whole minutes, cut short by integer division: 10:00 to 10:45 gives 45, and a gap of 90
		// seconds gives 1.
		long diffMillis = calFechaFin.getTimeInMillis() - calFechaInicio.getTimeInMillis();
		long diffMins = diffMillis / 1000 / 60;

		variableDuracion.setValor(diffMins + "");
		autocontrolActual.getVariables().add(variableDuracion);

		Variable variableObservaciones = new Variable();
		variableObservaciones.setIdVariable(109);
		variableObservaciones.setValor(txtObservacionesCrisisEpilepticas.getText().toString());
		autocontrolActual.getVariables().add(variableObservaciones);
	}

	public void enviarRegistroAutocontrol()
	{
		// The loader stays visible until onBusListenerAction hides it when one of the two tracing
		// requests completes.
		NetLoaderWidget.show(getActivity());
		// Sends the current time as the registration moment and calFechaInicio as the moment the
		// event began.
		NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, autocontrolActual, eventoActual, Calendar.getInstance(),
				calFechaInicio, "");
	}

	public void confirmaRegistroPosterior()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(R.string.anyadir_registro_message).setTitle(R.string.anyadir_registro_title);
		// Saving from the dialog sends without rebuilding, because actualizaAutocontrol has
		// already run.
		builder.setPositiveButton(R.string.guardar, (dialog, id) -> enviarRegistroAutocontrol());
		builder.setNegativeButton(R.string.cancelar, (dialog, id) -> {
            // User cancelled the dialog
            dialog.cancel();
        });

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void myOnKeyDown()
	{
		Fragment f = null;
		// Navigation back happens only inside AutocontrolesActivity; in any other host this method
		// does nothing.
		if (getActivity() instanceof AutocontrolesActivity)
		{
			f = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
			if (f != null)
			{
				Bundle args = null;
				if (f.getArguments() != null)
				{
					args = f.getArguments();
				}
				else
				{
					args = new Bundle();
				}
				// The colour and the FromHome flag are written into args, and args is only the
				// fragment's own bundle when getArguments was already non-null.
				args.putInt("color_rl", colorBackground);
				args.putBoolean("FromHome", mIsFromHome);

				switchFragment(f);
			}
		}
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.accept,menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// app icon in action bar clicked; go home
				myOnKeyDown();
				break;
			case R.id.action_accept:
				// Hides the soft keyboard before validating, so a toast or snackbar is not covered
				// by it.
				if (getActivity().getCurrentFocus() != null)
				{
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
				}
				if (validarValores()) actualizaAutocontrolYenviaRegistroAutocontrol();
				break;
			default:
				break;
		}

		// Both handled cases fall through to the superclass, so its return value is what the menu
		// framework receives.
		return super.onOptionsItemSelected(item);
	}

	private void switchFragment(Fragment f)
	{
		// A fragment that has been detached has no host activity, so the switch is skipped.
		if (getActivity() == null) return;
		// The checks are independent ifs, not else-ifs, so each host type that matches receives
		// the switchContent call.
		if (getActivity() instanceof AutocontrolesActivity)
		{
			((AutocontrolesActivity) getActivity()).switchContent(f);

		}
		if (getActivity() instanceof AgendaActivity)
		{
			((AgendaActivity) getActivity()).switchContent(f);
		}
		if (getActivity() instanceof HomeActivity)
		{
			((HomeActivity) getActivity()).switchContent(f);
		}
		if (getActivity() instanceof BaseHomeActivity)
		{
			((BaseHomeActivity) getActivity()).switchContent(f);
		}
		if (getActivity() instanceof CalendarioActivity)
		{
			((CalendarioActivity) getActivity()).switchContent(f);
		}
	}

	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> request, boolean success, Object object)
	{
		boolean fromRequest = false;

		// Only these two request classes are handled here; returning false for any other request
		// tells the caller this fragment did not consume it.
		if (request.equals(RequestAutocontrolTracings.class) || request.equals(RequestAutocontrolRegisterTracings.class))
		{
			fromRequest = true;
			NetLoaderWidget.hide();

			if (success)
			{
				// A scheduled entry is taken out of the agenda and the alarms are recomputed from
				// now, so the event that was just logged does not keep its reminder.
				if (esProgramado)
				{
					AgendaManager.getInstance().remove(eventoActual.getFechaValidacion(), eventoActual);//Borrado de las alarmas previas
					UtilsAlarms.updateAllAlarms(new Date());//Búsqueda de las siguientes alarmas
				}
				// success
				runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    myOnKeyDown();
                });
			}
			else
			{
				// error
				runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
			}
		}
		return fromRequest;
	}
}
