/*
 * Records, for the current autocontrol, whether the user complied (checkbox) and how many hours
 * (0–24 from a number picker), together with a validation date. The accept menu item runs validate
 * and then send. send shows a loader and calls NetServiceCalls.Tracings.register with two tracing
 * records. The reply comes back through onBusListenerAction, which hides the loader, removes the
 * scheduled agenda entry on success when the event was programmed, shows a message and navigates
 * back. calFechaValidacion is shared by populate, the date picker, send and the agenda removal.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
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
import garvovex.salud.dialogs.NumberPickerDialog;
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

public class AutocontrolOxigenoterapiaDomiciliariaFragment extends AutocontrolAbstract {

  private View mView;
  private CheckBox cbRealiza;
  private TextView tvNumeroHoras;
  private TextView txtFecha;
  private Calendar calFechaValidacion;
  private DatePickerDialog fechaInicioDialog;

  /**
   * -1 means no hours picked yet. validate checks for it, and the picker then opens at 0. If the
   * box is unchecked and nothing was picked, "-1" is the hours value placed in the request.
   */
  private int mNumHoras = -1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    // Inflated against container with attachToRoot false, so the root's layout params apply but
    // the fragment manager does the attaching.
    mView = inflater.inflate(R.layout.fragment_autocontrol_oxigenoteriapia_domiciliaria, container, false);
    return mView;
  }

  @Override
  protected void populate() {
    // Starts at the current moment. For a programmed event it takes the event's scheduled date
    // instead, which later also decides which agenda entry is removed.
    calFechaValidacion = Calendar.getInstance();
    if(esProgramado) {
      calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
    }
    txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
  }

  @Override
  protected void initialize() {
    setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
    cbRealiza = (CheckBox) mView.findViewById(R.id.autocontrol_checkbox1);
    tvNumeroHoras = (TextView) mView.findViewById(R.id.autocontrol_horas);
    txtFecha = (TextView) mView.findViewById(R.id.txtFecha);
  }

  @Override
  protected void listeners() {
    txtFecha.setOnClickListener(view -> {
      fechaInicioDialog = new DatePickerDialog(getActivity(),
              mDateSetListener,
              calFechaValidacion.get(Calendar.YEAR),
              calFechaValidacion.get(Calendar.MONTH),
              calFechaValidacion.get(Calendar.DAY_OF_MONTH));
      // Only the hour and minute are zeroed, so seconds and milliseconds stay. At 14:32:45 the
      // minimum becomes 00:00:45 today, which still allows today but no earlier day.
      Calendar calendarNow = Calendar.getInstance();
      calendarNow.set(Calendar.HOUR_OF_DAY,0);
      calendarNow.set(Calendar.MINUTE,0);
      fechaInicioDialog.getDatePicker().setMinDate(calendarNow.getTimeInMillis());
      fechaInicioDialog.show();
    });

    tvNumeroHoras.setOnClickListener(view -> {
      // Allows 0 to 24 hours inclusive and opens on the last picked value, or on 0 if none was
      // picked.
      NumberPickerDialog numberPickerDialog = NumberPickerDialog.createNumberPickerDialog(
              getActivity(),
              getResources().getString(R.string.numberpicker_horas_title),
              0,
              24,
              ((mNumHoras == -1) ? 0 : mNumHoras));
      // mNumHoras changes only when a number is picked. Dismissing the dialog keeps the previous
      // value.
      numberPickerDialog.setOnNumberPickedListener(value -> {
        tvNumeroHoras.setText(String.valueOf(value));
        mNumHoras = value;
      });
      numberPickerDialog.show();
    });
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Adds the accept action that triggers validateAndSend.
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
  //============================================
  // Logica del fragment
  //============================================
  private void validateAndSend() {
    if (this.validate()) {
      send();
    }
  }

  /**
   * Looks in the stored list under "autocontrolPautas" for an entry with the same internal name as
   * autocontrolActual. The stored entry is preferred because getVariableId reads variable ids from
   * it. If no name matches, autocontrolActual itself is returned.
   */
  private Autocontrol getAutocontrol() {
    Autocontroles autocontroles = new Autocontroles();
    autocontroles = autocontroles.loadObject(getActivity(), "autocontrolPautas");
    for (Autocontrol autocontrol : autocontroles.getListaAutocontroles())
      if (autocontrol.getInternalName().equals(autocontrolActual.getInternalName()))
        return autocontrol;
    return autocontrolActual;
  }

  /**
   * Builds two records: "horas_realizadas" holding the hours as a string, and "cumplimiento"
   * holding "1" or "0". For example, checked with 6 hours gives values ["6"] and ["1"].
   */
  private List<TracingRegisterREST> generateRest() {
    Autocontrol autocontrol = this.getAutocontrol();
    List<TracingRegisterREST> tracings = new ArrayList<>();
    TracingRegisterREST tracingHorasRealizadas = new TracingRegisterREST();
    List<String> horasDataRest = new ArrayList<>();
    horasDataRest.add(String.valueOf(mNumHoras));
    tracingHorasRealizadas.setValue(horasDataRest);
    tracingHorasRealizadas.setVariableId(UtilsAutocontroles.getVariableId(autocontrol, "horas_realizadas"));
    tracings.add(tracingHorasRealizadas);

    TracingRegisterREST tracingCumplimiento = new TracingRegisterREST();
    tracingCumplimiento.setVariableId(UtilsAutocontroles.getVariableId(autocontrol, "cumplimiento"));
    List<String> cumplimientoDataRest = new ArrayList<>();
    cumplimientoDataRest.add((cbRealiza.isChecked() ? "1" : "0"));
    tracingCumplimiento.setValue(cumplimientoDataRest);
    tracings.add(tracingCumplimiento);

    return tracings;
  }

  private void send() {
    List<TracingRegisterREST> tracings = this.generateRest();
    NetLoaderWidget.show(getActivity());
    // Passes the current time and the chosen validation date as separate calendars, together with
    // the event and the session's patient and user ids.
    NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, tracings, eventoActual,Calendar.getInstance(),calFechaValidacion);
  }

  private boolean validate() {
    // Blocks only when the box is checked and no hours were picked. Checked with 0 hours passes,
    // and unchecked passes even with -1.
    if (cbRealiza.isChecked() && mNumHoras < 0) {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
      alertDialog.setTitle(R.string.autocontrol_oxigenoterapia_cumple);
      alertDialog.setMessage(R.string.autocontrol_oxigenoterapia_error);
      alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
      AlertDialog alert = alertDialog.create();
      alert.show();
      return false;
    } else {
      return true;
    }
  }

  //============================================
  // Web Service results
  //============================================
  @Override
  public boolean onBusListenerAction(final Class<? extends RequestAbstract<?>> operation,
                                     final boolean success,
                                     final Object receiveData) {
    // Results of other requests get false and do not touch the loader or the UI.
    if (!operation.equals(RequestAutocontrolRegisterTracings.class) && !operation.equals(RequestAutocontrolTracings.class))
      return false;

    // Ocultamos el loader
    NetLoaderWidget.hide();

    if (success) {
      if (esProgramado) {
        // Only programmed events are tied to an agenda entry. That entry, for the validation date
        // and this event, is removed, and the alarms are recomputed from the current date.
        AgendaManager.getInstance().remove(calFechaValidacion,eventoActual);
        UtilsAlarms.updateAllAlarms(new Date());
      }
      // Informamos al usuario mediante el toast
      runOnMain(() -> {
        Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
        myOnKeyDown();
      });
    } else {
      // Informamos al usuario mediante el toast
      runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
    }

    return true;
  }

  //============================================
  // Navigation
  //============================================
  @Override
  public void myOnKeyDown() {
    if (this.getActivity() instanceof AutocontrolesActivity) {
      Fragment fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
      Bundle bundle = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
      bundle.putInt("color_rl", colorBackground);
      bundle.putBoolean("FromHome", mIsFromHome);
      if(fragment != null) switchFragment(fragment);
    }
    if (this.getActivity() instanceof AgendaActivity) {
      Fragment fragment = LandingManager.getAgendaFragment();
      if (fragment != null) switchFragment(fragment);
    }
    if ((this.getActivity() instanceof HomeActivity) || (this.getActivity() instanceof BaseHomeActivity)) {
      Fragment fragment = LandingManager.getHomeFragment();
      if(fragment != null) switchFragment(fragment);
    }
    // Opens a new calendar fragment with "Fecha" set to the event's programmed date, so the
    // calendar returns to that day.
    if (this.getActivity() instanceof CalendarioActivity) {
      Fragment fragment = new CalendarioFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
      fragment.setArguments(bundle);
      switchFragment(fragment);
    }
  }

  /** Switch fragment */
  private void switchFragment(Fragment fragment) {
    if (getActivity() == null)
      return;
    // The first matching instanceof wins, with BaseActivity as the fallback.
    if (this.getActivity() instanceof AutocontrolesActivity)
      ((AutocontrolesActivity) this.getActivity()).switchContent(fragment);
    else if (this.getActivity() instanceof AgendaActivity)
      ((AgendaActivity) this.getActivity()).switchContent(fragment);
    else if (this.getActivity() instanceof HomeActivity)
      ((HomeActivity) this.getActivity()).switchContent(fragment);
    else if (this.getActivity() instanceof BaseHomeActivity)
      ((BaseHomeActivity) this.getActivity()).switchContent(fragment);
    else if (this.getActivity() instanceof CalendarioActivity)
      ((CalendarioActivity) this.getActivity()).switchContent(fragment);
    else if (this.getActivity() instanceof BaseActivity)
      ((BaseActivity) this.getActivity()).switchContent(fragment);
  }

  /**
   * Created as a field initializer, so it already exists when the date click handler passes it to
   * the dialog. Only the date parts are set, so the time of day is kept.
   */
  private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      calFechaValidacion.set(Calendar.YEAR, year);
      calFechaValidacion.set(Calendar.MONTH, monthOfYear);
      calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
    }
  };
}
