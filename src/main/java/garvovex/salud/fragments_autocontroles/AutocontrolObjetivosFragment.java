/*
 * Shows a table of objectives, each with a name, target value and percentage met, under a from/to
 * date range. onActivityCreated loads the stored Objetivos list from the "autocontrolObjetivos"
 * key and replaces a missing list with an empty one. It then looks up the views, builds the table
 * rows and wires two date pickers whose limits keep the from date at least one day before the to
 * date. Back navigation and the toolbar home arrow choose a destination fragment according to the
 * hosting activity's type.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.clases.Objetivo;
import garvovex.salud.clases.Objetivos;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;

public class AutocontrolObjetivosFragment extends AutocontrolAbstract {
  // Views
  private View mView;
  private TextView txtFechaDesde, txtFechaHasta, txtObjetivoCumplimiento, txtObjetivoValor, txtObjetivoNombre;
  private TableLayout tableObjetivos;
  private TableRow tableRow_Aux;
  private View separador_autocontrol_objetivos_tabla_gris, separador_autocontrol_objetivos_tabla_azul;
  // Listeners
  private DatePickerDialog.OnDateSetListener mDateSetListener_Desde;
  private DatePickerDialog.OnDateSetListener mDateSetListener_Hasta;

  // Datos
  private DatePickerDialog fechaDesdeDialog;
  private DatePickerDialog fechaHastaDialog;
  private Calendar calInicio,calFin;
  /**
   * 86,400,000 ms, used to keep the two picker dates at least one day apart.
   */
  private static long oneDayInMilliseconds = 24*60*60*1000;
  private String TAG = "AutocontrolObjetivosFragment";
  private Objetivos listaObjetivos;

  //============================================
  // Metodos Heredados
  //============================================
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    // Inflated without a parent, so the root's layout_ attributes are not turned into LayoutParams
    // at this point.
    mView = inflater.inflate(R.layout.fragment_autocontrol_objetivos_ejercicio_dieta, null);
    return mView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initialize must run before populate and listeners, because both use the views it looks up.
    getBundleArguments();
    cargaObjetivos();
    initialize();
    // cargaObjetivos never leaves listaObjetivos null, so populate always runs and sets calInicio
    // and calFin, which the date click handlers read.
    if (listaObjetivos != null)
      populate();
    listeners();
  }

  private void cargaObjetivos() {
    listaObjetivos = new Objetivos();
    // The fresh instance only serves to call loadObject; its result replaces it and may be null.
    listaObjetivos = listaObjetivos.loadObject(getActivity(), "autocontrolObjetivos");

    if (listaObjetivos == null){
      listaObjetivos = new Objetivos();
    }
    peticionWS_getObjetivos();
  }

  public void peticionWS_getObjetivos() {
  }

  @Override
  protected void initialize() {
    setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
    // Lookups go through the activity rather than mView, which works because the fragment's view
    // is attached by the time onActivityCreated runs.
    txtFechaDesde = (TextView)getActivity().findViewById(R.id.txtFechaDesde);
    txtFechaHasta = (TextView)getActivity().findViewById(R.id.txtFechaHasta);

    tableObjetivos = (TableLayout)getActivity().findViewById(R.id.tableObjetivos);
    separador_autocontrol_objetivos_tabla_gris = getActivity().findViewById(R.id.separador_autocontrol_objetivos_tabla_gris);
    separador_autocontrol_objetivos_tabla_azul = getActivity().findViewById(R.id.separador_autocontrol_objetivos_tabla_azul);
  }

  @Override
  protected void populate() {
    // Both calendars are null only on the first populate, which sets a default range of the last
    // seven days. For example, a run on the 15th gives a range from the 8th to the 15th. Later
    // calls keep the range the user chose.
    if (calInicio == null && calFin == null){
      calInicio = Calendar.getInstance();
      calInicio.add(Calendar.DAY_OF_YEAR, -7);
      calFin = Calendar.getInstance();
      txtFechaDesde.setText(UtilsFechas.fechaToString(calInicio));
      txtFechaHasta.setText(UtilsFechas.fechaToString(calFin));
    }

    if(listaObjetivos != null) {
      // Keeps child 0, the header row, and removes everything after it. With only the header
      // present, count - 1 is 0 and nothing is removed.
      tableObjetivos.removeViews(1, tableObjetivos.getChildCount() - 1);
      // Each separator is a new View that copies the template's params and background, because a
      // View can have only one parent and the template can't be added again.
      View separador_tabla_azul_Aux = new View(getActivity());
      separador_tabla_azul_Aux.setLayoutParams(separador_autocontrol_objetivos_tabla_azul.getLayoutParams());
      separador_tabla_azul_Aux.setBackground(separador_autocontrol_objetivos_tabla_azul.getBackground());
      // add separador
      tableObjetivos.addView(separador_tabla_azul_Aux);
      // Every objective adds a row followed by a grey separator. With n objectives the table holds
      // 2 + 2n children: header, blue separator, then n row/separator pairs.
      for (Objetivo objetivo : listaObjetivos.getListaObjetivos()) {
        tableRow_Aux = new TableRow(getActivity());
        tableRow_Aux.setGravity(Gravity.CENTER);
        // Nombre
        txtObjetivoNombre = new TextView(getActivity());
        txtObjetivoNombre.setGravity(Gravity.CENTER);
        txtObjetivoNombre.setPadding(0,convert_dpToPixel(10),0,convert_dpToPixel(10));
        TextViewCompat.setTextAppearance(txtObjetivoNombre,R.style.gris_V_14);
        txtObjetivoNombre.setText(objetivo.getNombre());
        tableRow_Aux.addView(txtObjetivoNombre);
        // Valor
        txtObjetivoValor = new TextView(getActivity());
        txtObjetivoValor.setGravity(Gravity.CENTER);
        txtObjetivoValor.setPadding(0,convert_dpToPixel(10),0,convert_dpToPixel(10));
        TextViewCompat.setTextAppearance(txtObjetivoValor,R.style.gris_II_14);
        txtObjetivoValor.setText("" + objetivo.getValorObjetivo());
        tableRow_Aux.addView(txtObjetivoValor);
        // Cumplimiento
        txtObjetivoCumplimiento = new TextView(getActivity());
        txtObjetivoCumplimiento.setGravity(Gravity.CENTER);
        txtObjetivoCumplimiento.setPadding(0,convert_dpToPixel(10),0,convert_dpToPixel(10));
        TextViewCompat.setTextAppearance(txtObjetivoCumplimiento,R.style.gris_II_14);
        // If the value has a fraction, the int cast truncates it toward zero, so 87.9 reads "87
        // %".
        txtObjetivoCumplimiento.setText((int)(objetivo.getCumplimiento()) + " %");
        tableRow_Aux.addView(txtObjetivoCumplimiento);
        // add row to table
        tableObjetivos.addView(tableRow_Aux);
        // add separador
        View separador_tabla_gris_Aux = new View(getActivity());
        separador_tabla_gris_Aux.setLayoutParams(separador_autocontrol_objetivos_tabla_gris.getLayoutParams());
        separador_tabla_gris_Aux.setBackground(separador_autocontrol_objetivos_tabla_gris.getBackground());
        tableObjetivos.addView(separador_tabla_gris_Aux);
      }
    }
  }

  @Override
  protected void listeners() {
    // The handlers read calInicio, calFin and the OnDateSetListener fields when clicked, not when
    // registered, so assigning those listeners further down is in time.
    txtFechaDesde.setOnClickListener(view -> {
      fechaDesdeDialog = new DatePickerDialog(getActivity(),
              mDateSetListener_Desde,
              calInicio.get(Calendar.YEAR),
              calInicio.get(Calendar.MONTH),
              calInicio.get(Calendar.DAY_OF_MONTH));
      // The from date cannot reach the to date. If calFin is 15 March 10:00, the latest selectable
      // from date is 14 March 10:00.
      fechaDesdeDialog.getDatePicker().setMaxDate(calFin.getTimeInMillis() - oneDayInMilliseconds);
      fechaDesdeDialog.show();
    });

    txtFechaHasta.setOnClickListener(view -> {
      fechaHastaDialog = new DatePickerDialog(getActivity(),
              mDateSetListener_Hasta,
              calFin.get(Calendar.YEAR),
              calFin.get(Calendar.MONTH),
              calFin.get(Calendar.DAY_OF_MONTH));
      // The mirror rule: the to date must be at least one day after calInicio.
      fechaHastaDialog.getDatePicker().setMinDate(calInicio.getTimeInMillis() + oneDayInMilliseconds);
      fechaHastaDialog.show();
    });

    // Only year, month and day are changed, so the calendar keeps its time of day. This keeps the
    // one-day offset in the picker limits consistent.
    mDateSetListener_Desde = (datePicker, year, month, day) -> {
      calInicio.set(Calendar.YEAR, year);
      calInicio.set(Calendar.MONTH, month);
      calInicio.set(Calendar.DAY_OF_MONTH, day);
      txtFechaDesde.setText(UtilsFechas.fechaToString(calInicio));
      // get value from new fecha Desde
      peticionWS_getObjetivos();
    };

    mDateSetListener_Hasta = (datePicker, year, month, day) -> {
      calFin.set(Calendar.YEAR, year);
      calFin.set(Calendar.MONTH, month);
      calFin.set(Calendar.DAY_OF_MONTH, day);
      txtFechaHasta.setText(UtilsFechas.fechaToString(calFin));
      // get value from new fecha Hasta
      peticionWS_getObjetivos();
    };
  }

  //============================================
  // Utils
  //============================================
  private int convert_dpToPixel(int dp) {
    // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at density
    // 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26 px.
    float density = getActivity().getResources().getDisplayMetrics().density;
    return (int)((dp * density) + 0.5f);
  }

  //============================================
  // Navigation
  //============================================
  @Override
  public void myOnKeyDown() {
    // Each host type is tested in a separate if. Under AutocontrolesActivity the target is the
    // autocontrol's detail fragment, with the background colour and FromHome flag placed in a
    // bundle.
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
      if (fragment != null) switchFragment(fragment);
    }
    // A CalendarioActivity host gets no navigation from this fragment.
    if (this.getActivity() instanceof CalendarioActivity) {

    }
  }

  //============================================
  // Menu
  //============================================
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home arrow navigates through myOnKeyDown, then the item still goes to super, and super's
    // result is returned.
    switch (item.getItemId()) {
      case android.R.id.home:
        myOnKeyDown();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  //============================================
  // Switch fragment
  //============================================
  private void switchFragment(Fragment fragment) {
    // Returns without switching when the fragment is no longer attached to an activity.
    if (getActivity() == null)
      return;
    // The first matching instanceof wins, so BaseActivity is reached only when none of the more
    // specific types above match.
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

  @Override
  public boolean onBusListenerAction(final Class<? extends RequestAbstract<?>> operation,
                                     final boolean success,
                                     final Object receiveData){
    // Returns false for every operation, so no bus result is handled here.
    return false;
  }
}
