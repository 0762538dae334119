package garvovex.salud.fragments.alta_accesibilidad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.AutocontrolesActivityAltaAccesibilidad;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Motivos;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableOpcion;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolSintomasFragment;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.net.controllers.NetControllerRegisterTake;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.controllers.NetControllerTracingRegister;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsClone;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.widgets.ListViewAltaAccesibilidadWidget;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;
import garvovex.salud.ws_rest.converters.forms.VariableConverter;

/**
 * Lets the user pick why a scheduled item was not done. For a dose event (type 2) it lists stored
 * reasons; for a self-control (type 1, or when opened from the self-control activity) it lists the
 * radio-button options. The action bar menu button submits the choice.
 */
public class MotivosNoTomadoFragmentAltaAccesibilidad extends BaseFragment {


    private Evento mEvento;
    private Autocontrol mAutocontrol;
    private int idMotivoSeleccionado;
    private ListViewAltaAccesibilidadWidget mListview;
    private ArrayList<String> mListaMotivosNoTomado;
    private AdapterSeleccionHoras mAdapter;
    private Motivos motivos;
    private View mView;
    private Calendar cal;
    private long mFecha;
    private Variable mVariableActual;
    private List<VariableRegistro> mRegistrosHoy;
    private Handler mHandler;
    private Variable mVariableRadioButton;
    private Autocontrol mAutocontrolFromEvento;
    private VariableOpcion mOptionSeleccionada;

    @Override
    protected void getBundleArguments() {
        // Missing keys leave the matching fields null, or 0 for the date.
        Bundle bundle = getArguments();
        if(bundle != null) {
            if (bundle.containsKey("Evento")) {
                mEvento = (Evento) bundle.getSerializable("Evento");
            }
            if (bundle.containsKey("Autocontrol")) {
                mAutocontrol = (Autocontrol) bundle.getSerializable("Autocontrol");
            }
            if (bundle.containsKey("variable")) {
                mVariableActual = (Variable) bundle.getSerializable("variable");
            }
            if (bundle.containsKey("fechaRegistro")) {
                mFecha = bundle.getLong("fechaRegistro");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mView = inflater.inflate(getResourceView(), container, false);
        return mView;
    }

    @Override
    protected void initialize() {
        mListview = (ListViewAltaAccesibilidadWidget) mView.findViewById(R.id.listViewTipoActividadAltaAccesibilidad);
        mListaMotivosNoTomado = new ArrayList<>();
        mHandler = new Handler();
        mRegistrosHoy = new ArrayList<>();
        cal = Calendar.getInstance();
        setCustomActionBar(R.string.escoja_sintoma);
    }

    private void setCustomActionBar(int resourceId) {
        //Establecer la actionBar(La barra de la aplicación con el título)
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        //Inflar la vista para que se haga la referencia a los views del layout
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View customActionBarView = inflater.inflate(R.layout.custom_action_bar_alta_accesibilidad, null);
        //Tomar las referencias a la vista inflada
        TextView title = customActionBarView.findViewById(R.id.titleActionBar);
        ImageButton imageButton = customActionBarView.findViewById(R.id.home);
        ImageButton menuButton = customActionBarView.findViewById(R.id.menuItem);
        // The menu button is the submit action of this screen.
        menuButton.setVisibility(View.VISIBLE);
        //Establecer el icono de volver
        imageButton.setImageResource(R.drawable.ic_menu_back_alta_acc);


        //Establecer listeners
        imageButton.setOnClickListener(mView -> {
            myOnKeyDown();
        });

        menuButton.setOnClickListener(mView -> {
            procesarLlamadaSegunEvolutivo();
        });

        //Establecer la fuente
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf"));
        //Establecer el título
        title.setText(resourceId);
        //Establecer el tamaño
        title.setTextSize(26);

        //Establecer la vista personalizada
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customActionBarView);
        ((Toolbar) customActionBarView.getParent()).setContentInsetsAbsolute(0, 0);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    /**
     * What is sent depends on the host activity and the event type. Type 2 registers a not-taken
     * dose; type 1 and the self-control activity send today's tracing records with the chosen
     * option filled in.
     */
    private void procesarLlamadaSegunEvolutivo() {
        if (getActivity() instanceof AgendaActivityAltaAccesibilidad) {
            if (mEvento.getIdTipoEvento() == 2) {
                NetLoaderWidget.show(getActivity());

                boolean isMeasure = mEvento.getIdTipoEvento() == 5;

                Evento tomaOk = (new UtilsClone<Evento>()).clone(mEvento);

                tomaOk.setFechaValidacion(java.util.Calendar.getInstance());

                tomaOk.setTomado(false);
                // idMotivoSeleccionado is the tapped row position (0 when no row was tapped); rows
                // follow the order of the stored motivos.
                tomaOk.setIdMotivo(motivos.get(idMotivoSeleccionado).getIdMotivo());
                // This second assignment wins, so the validation date is cal, taken when the
                // fragment was initialized, not when the menu button was tapped.
                tomaOk.setFechaValidacion(cal);

                // A dose not taken is registered with dose 0.
                tomaOk.getToma().setDosis(0);

                NetControllerRegisterTake ncrt = new NetControllerRegisterTake(getActivity(), isMeasure, tomaOk);
                // On success this listener shows the OK message and returns to the agenda. On
                // failure the user stays here.
                ncrt.setOnEndListener(mOnEndListener);
                ncrt.request();

            } else if (mEvento.getIdTipoEvento() == 1) {
                mEvento.setFechaValidacion(cal);
                setRadioButtonRegistersToday();
                requestTracingRegister(convertToTracingRegisterREST());
                // Navigation does not wait for the server reply. After one second the agenda
                // replaces this fragment whatever the result, which is why the reply handler
                // checks for a detached fragment.
                mHandler.postDelayed(() -> {
                    switchFragment(new AgendaFragmentAltaAccesibilidad(), -1);
                }, 1000);
            }
        } else if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad) {
            List<TracingRegisterREST> traceRestList = new ArrayList<>();
            setRadioButtonRegistersToday();
            requestTracingRegister(convertToTracingRegisterREST());
            // Same fixed delay as the agenda branch: going back happens after one second, not on
            // the reply.
            mHandler.postDelayed(() -> {
                myOnKeyDown();
            }, 1000);
        }
    }

    @Override
    protected void listeners() {

    }

    @Override
    protected void populate() {
        // Single choice mode makes setItemChecked in the row click keep only one row checked.
        mListview.getmListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        if (getActivity() instanceof AgendaActivityAltaAccesibilidad) {
            if (mEvento.getIdTipoEvento() == 2) {//Toma
                motivos = new Motivos();

                // Rows are titles in language id 1, in the same order as the stored motivos.
                motivos = motivos.loadObject(getActivity(), "motivos");
                for (int i = 0; i < motivos.size(); i++) {
                    mListaMotivosNoTomado.add(motivos.get(i).getTraduccionesMotivos().getTraduccionByIdIdioma(1).getTitulo());
                }
            } else if (mEvento.getIdTipoEvento() == 1) {//Autocontrol
                creaListaVariables();
            }
        }
        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad) {
            creaListaVariables();
        }

        // Builds the day window of mFecha. For example, 14:30 on a given day gives from = 00:00
        // that day and to = 00:00 the next day. When "fechaRegistro" was not passed, mFecha stays
        // 0.
        Date dateFecha = new Date(mFecha);

        //Crear calendarios de fecha de inicio y fecha de fin de día
        Calendar from = Calendar.getInstance();
        from.setTime(dateFecha);

        UtilsFechas.setDayAt0000(from);
        Calendar to = Calendar.getInstance();
        to.setTime(dateFecha);

        UtilsFechas.setDayAt0000(to);
        to.add(Calendar.DAY_OF_MONTH, 1);

        // Without a variable argument mRegistrosHoy stays the empty list from initialize.
        if (mVariableActual != null) {
            mRegistrosHoy = mVariableActual.getRegistros(from, to);
        }
        mAdapter = new AdapterSeleccionHoras(getActivity(), mListaMotivosNoTomado);
        mListview.setAdapter(mAdapter);
    }

    /**
     * Needs at least one record in mRegistrosHoy and a radio-button variable from
     * creaListaVariables. Only the first record of the day is rewritten.
     */
    private void setRadioButtonRegistersToday() {
        VariableRegistro varReg = mRegistrosHoy.get(0);

        for (int i = 0; i < varReg.getValuesInfo().size(); i++) { //Iterar los valores del registro
            // The row position indexes the options of mVariableRadioButton. This only lines up
            // while the list was filled from that one variable, since creaListaVariables appends
            // the options of every radio-button variable in order.
            long codigoMotivo = mVariableRadioButton.getOpciones().get(idMotivoSeleccionado).getId();

            // Every occurrence of the literal "option" in each value becomes the chosen option id,
            // e.g. "option" with id 42 gives "42". Once replaced, a second call finds nothing left
            // to replace.
            String nuevoValor = varReg.getValuesInfo().get(i).getValue().replace("option", Long.toString(codigoMotivo));

            varReg.getValuesInfo().get(i).setValue(nuevoValor);

        }
    }

    private List<TracingRegisterREST> convertToTracingRegisterREST() {
        List<TracingRegisterREST> tracingRegisterRESTList;

        tracingRegisterRESTList = VariableConverter.toTracingRegistersREST(mRegistrosHoy);

        return tracingRegisterRESTList;
    }

    private void creaListaVariables() {
        for (int i = 0; i < mAutocontrol.getVariables().getListaVariables().size(); i++) {

            Variable v = mAutocontrol.getVariables().getListaVariables().get(i);

            if (v.getTipo().equals("RADIO_BUTTON_GROUP")) {
                for (int j = 0; j < v.getOpciones().size(); j++) {
                    mListaMotivosNoTomado.add(v.getOpciones().get(j).getValue());
                }
                // If several radio-button variables exist, the last one is kept.
                mVariableRadioButton = v;
            }
        }


    }

    /**
     * The back target depends on the host. A dose event returns to its registration screen with
     * the event, type 1 returns to the agenda, and the self-control activity returns to the
     * symptoms list with the self-control.
     */
    @Override
    public void myOnKeyDown() {
        if (getActivity() instanceof AgendaActivityAltaAccesibilidad) {
            if (mEvento.getIdTipoEvento() == 2) {//Toma
                Bundle bundle = new Bundle();
                bundle.putSerializable("Evento", mEvento);
                Fragment fragment = new RegistroTomaFragmentAltaAccesibilidad();
                fragment.setArguments(bundle);
                switchFragment(fragment, -1);
            }
            if (mEvento.getIdTipoEvento() == 1) {//Autocontrol
                Bundle bundle = new Bundle();
                Fragment fragment = new AgendaFragmentAltaAccesibilidad();
                fragment.setArguments(bundle);
                switchFragment(fragment, -1);
            }
        } else if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Autocontrol", mAutocontrol);
            Fragment fragment = new AutocontrolSintomasFragment();
            fragment.setArguments(bundle);
            switchFragment(fragment, -1);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private NetControllerTracingRegister netControllerTracingRegister;

    private void requestTracingRegister(List<TracingRegisterREST> tracingRegisterRESTS) {
        // With no event, as from the self-control activity, the validation date falls back to cal.
        netControllerTracingRegister = new NetControllerTracingRegister(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, tracingRegisterRESTS, mEvento, Calendar.getInstance(), mEvento != null ? mEvento.getFechaValidacion() : this.cal);

        netControllerTracingRegister.setOnEndListener((valido) -> {

            // The loader is hidden before the detach check, so it never stays on screen after a
            // late reply.
            NetLoaderWidget.hide();
            // The fragment may already have been replaced when the response arrives
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (valido) {
                activity.runOnUiThread(
                        () -> {
                            Toast.toastOrSnack(mView, R.string.enviar_registro_OK);

                        });
            } else {
                activity.runOnUiThread(
                        () -> {
                            Toast.toastOrSnack(mView, R.string.enviar_registro_KO);
                        }
                );
            }

        });

        netControllerTracingRegister.request();
    }

    private NetControllerSimpleAbstract.OnNetControllerEndListener mOnEndListener = (valido) -> {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                NetLoaderWidget.hide();

                if (valido) {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    switchFragment(new AgendaFragmentAltaAccesibilidad(), -1);

                } else {
                    Toast.toastOrSnack(mView, R.string.evento_enviado_KO);
                }
            });
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_seleccion_actividad_alta_accesibilidad;
    }

    /**
     * The adapter reads mListaMotivosNoTomado directly, so the counts and items always follow that
     * field. Rows are inflated anew on every call, without reusing convertView.
     */
    private class AdapterSeleccionHoras extends ArrayAdapter<String> {
        private LayoutInflater inflater;

        public AdapterSeleccionHoras(Activity activity, ArrayList<String> listaDias) {
            super(activity, R.layout.item_motivonotomado_alta_accesibilidad, listaDias);
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mListaMotivosNoTomado.size();
        }

        @Override
        public String getItem(int i) {
            return mListaMotivosNoTomado.get(i);
        }

        @Override
        public int getPosition(String item) {
            return mListaMotivosNoTomado.indexOf(item);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vista = inflater.inflate(R.layout.item_motivonotomado_alta_accesibilidad, parent, false);

            TextView name = vista.findViewById(R.id.name);
            final String item = getItem(position);

            name.setText(item);

            vista.setOnClickListener(view -> {
                // The tap stores the position used later when building the request.
                idMotivoSeleccionado = position;
                mListview.getmListView().setItemChecked(position, true);
                mListview.getmListView().setSelected(true);
                mOptionSeleccionada = searchOptionByDisplayText(item);
            });
            return vista;
        }
    }

    /**
     * Does nothing once the fragment is detached, so delayed callbacks can call it safely.
     */
    private void switchFragment(Fragment fragment, int idCajonRecibefragment) {
        if (getActivity() == null) return;
        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad) {
            ((AutocontrolesActivityAltaAccesibilidad) getActivity()).switchContent(fragment, idCajonRecibefragment);
        }
        if (getActivity() instanceof AgendaActivityAltaAccesibilidad) {
            ((AgendaActivityAltaAccesibilidad) getActivity()).switchContent(fragment, idCajonRecibefragment);
        }
    }

    /**
     * Matches by the text shown in the row, taking the first option with equal value across all
     * variables. With no match it returns the last option compared, or null when no option was
     * compared.
     */
    private VariableOpcion searchOptionByDisplayText(String searchTextOption) {
        VariableOpcion varOpc = null;
        ArrayList<VariableOpcion> opcionesTmp;
        if (mAutocontrol != null) {
            for (int i = 0; i < mAutocontrol.getVariables().getListaVariables().size(); i++) {
                if (mAutocontrol.getVariables().getListaVariables().get(i).getOpciones() == null) {
                    continue;
                }
                opcionesTmp = mAutocontrol.getVariables().getListaVariables().get(i).getOpciones();
                for (int j = 0; j < opcionesTmp.size(); j++) {
                    varOpc = opcionesTmp.get(j);
                    if (searchTextOption.equals(varOpc.getValue()))
                        return varOpc;
                }
            }
        } else if (mEvento != null) {
            // A stub built from the event's id and internal name. It is swapped for the cached
            // self-control from TracingManager, by id when the id is positive, otherwise by
            // internal name.
            mAutocontrolFromEvento = new Autocontrol();
            mAutocontrolFromEvento.setIdAutocontrol(mEvento.getIdAutocontrol());
            mAutocontrolFromEvento.setInternalName(mEvento.getAutocontrolInternalName());
            Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
            if (autocontroles != null) {
                if (mAutocontrolFromEvento.getIdAutocontrol() > 0) {
                    for (int i = 0; i < autocontroles.size(); i++) {
                        if (mAutocontrolFromEvento.getIdAutocontrol() == autocontroles.get(i).getIdAutocontrol()) {
                            if (mAutocontrolFromEvento.getIdAutocontrol() == autocontroles.get(i).getIdAutocontrol()) {
                                mAutocontrolFromEvento = autocontroles.get(i);
                                break;
                            }
                        }
                    }
                } else if (mAutocontrolFromEvento.getInternalName() != null) {
                    for (int i = 0; i < autocontroles.size(); i++) {
                        if (autocontroles.get(i).getInternalName().equals(mAutocontrolFromEvento.getInternalName())) {
                            mAutocontrolFromEvento = autocontroles.get(i);
                            break;
                        }
                    }
                }
                for (int i = 0; i < mAutocontrolFromEvento.getVariables().getListaVariables().size(); i++) {
                    if (mAutocontrolFromEvento.getVariables().getListaVariables().get(i).getOpciones() == null) {
                        continue;
                    }
                    opcionesTmp = mAutocontrolFromEvento.getVariables().getListaVariables().get(i).getOpciones();
                    for (int j = 0; j < opcionesTmp.size(); j++) {
                        varOpc = opcionesTmp.get(j);
                        if (searchTextOption.equals(varOpc.getValue()))
                            return varOpc;
                    }
                }
            }
        }
        return varOpc;
    }

    private void switchActivity(final Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }


}
