/*
 * Lets the user record whether the dose of a scheduled event was taken, for the agenda screens.
 * The event and a date come from the arguments, and populate shows the event's scheduled time,
 * name and dose. Pressing "taken" swaps the taken/not-taken widget for a counter seeded with the
 * planned dose. Saving sends an updated copy of the event through NetControllerRegisterTake, and
 * onEndListener reports the result and returns to the agenda. Pressing "not taken" hands the event
 * and date to MotivosNoTomadoFragmentAltaAccesibilidad, and every screen change goes through
 * AgendaActivityAltaAccesibilidad when that is the host.
 */
package garvovex.salud.fragments.alta_accesibilidad;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import garvovex.salud.R;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.clases.Evento;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.net.controllers.NetControllerRegisterTake;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsClone;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.widgets.ContadorTomasAltaAccesibilidad;
import garvovex.salud.widgets.TomadoNoTomadoWidgetAltaAccesibilidad;

public class RegistroTomaFragmentAltaAccesibilidad extends BaseFragment {
    // ---------------------------------------------------------------------------------------------
    // region Class fields
    // ---------------------------------------------------------------------------------------------

    private LinearLayout            mContainer;
    /**
     * Dose counter; its visibility is the state myOnKeyDown checks, so visible means the user is
     * editing a dose rather than choosing taken or not taken.
     */
    private ContadorTomasAltaAccesibilidad mWidgetCantidad;
    /**
     * Taken/not-taken choice, hidden while the counter is shown and restored by myOnKeyDown.
     */
    private TomadoNoTomadoWidgetAltaAccesibilidad mWidgetTomado;
    private View                    mView;

    private TextView mTextviewFechaHora;
    private TextView mTextviewNombreMedicamento;
    private TextView mTextViewDosis;

    /**
     * Event being registered, read from the "Evento" argument; populate and the listeners
     * dereference it, so that argument must be present.
     */
    private Evento eventoActual;
    /**
     * Date forwarded to the not-taken reasons screen under the key "fechaRegistro".
     */
    private long   mFecha;

    /**
     * Runs when the register request ends, with bOK telling whether it succeeded; the UI work is
     * posted with runOnUiThread so the widget and toast calls happen on the UI thread. Nothing
     * happens if the fragment is no longer attached.
     */
    private NetControllerSimpleAbstract.OnNetControllerEndListener onEndListener = (bOK) ->
    {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() ->
            {
                NetLoaderWidget.hide();

                // On success only the displayed eventoActual is marked taken; the copy that was
                // sent is not kept.
                if (bOK)
                    //Si se ha enviado vemos si el registro se ha realizado correctamente
                {
                    // Evento tomado en la pantalla
                    eventoActual.setTomado(true);
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);

                }
                else
                {
                    Toast.toastOrSnack(mView, R.string.evento_enviado_KO);
                }

                // Both outcomes leave this screen and go back to the agenda with mode -1.
                switchFragment(new AgendaFragmentAltaAccesibilidad(), -1);
            });
        }
    };


    //endregion ---------------------------------------------------------------------------------------------
    // region Metodos para generar la vista
    // ---------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------
    /** Creador de la vista
     * @return
     */
    // -----------------------------------------------------------------------------------------
    @Override
    public int getResourceView()
    {
        return R.layout.fragment_registro_toma_alta_accesibilidad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Needed so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        mView = inflater.inflate(getResourceView(), container, false);

        return mView;
    }

    @Override
    protected void getBundleArguments()
    {
        // The date is read only when an event was also supplied; with no bundle both fields keep
        // their defaults.
        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            //cogemos la variable evento para saber cual hemos tomado
            if (bundle.containsKey("Evento")) {
                eventoActual = (Evento) bundle.getSerializable("Evento");

                if (bundle.containsKey("Evento"))
                    // Feha by default
                    mFecha = bundle.getLong("fechaWidgetSelector");
            }

        }
    }

    @Override
    protected void initialize()
    {
        mTextviewFechaHora = (TextView) mView.findViewById(R.id.tvFechaHora);
        mTextviewNombreMedicamento = (TextView) mView.findViewById(R.id.tvNombreTratamiento);
        mTextViewDosis = (TextView) mView.findViewById(R.id.tvDosis);

        mContainer      = (LinearLayout) mView.findViewById(R.id.contenedorTomas);
        // Both widgets are looked up inside mContainer rather than the whole view.
        mWidgetTomado   = (TomadoNoTomadoWidgetAltaAccesibilidad) mContainer.findViewById(R.id.tomadoNoTomado);
        mWidgetCantidad = (ContadorTomasAltaAccesibilidad)mContainer.findViewById(R.id.contadorTomas);



        setCustomActionBar(R.string.registrar_toma);
    }

    /**
     * Replaces the action bar title with a custom view whose back button runs myOnKeyDown, so the
     * on-screen back arrow and the home menu item behave the same.
     */
    private void setCustomActionBar(int titleId) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(getActivity());

        View mCustomView = mInflater.inflate(R.layout.custom_action_bar_alta_accesibilidad, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.titleActionBar);
        ImageButton btnPrev = (ImageButton) mCustomView.findViewById(R.id.home);
        btnPrev.setImageResource(R.drawable.ic_menu_back_alta_acc);
        btnPrev.setOnClickListener(v -> myOnKeyDown() );

        // The font is loaded from the assets each time the action bar is set up.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        mTitleTextView.setTypeface(typeFace);
        mTitleTextView.setText(titleId);
        mTitleTextView.setTextSize(26);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(mCustomView);

        ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);

    }

    @Override
    protected void listeners()
    {
        // "Taken" does not send anything yet; it only switches to the counter so the amount can be
        // confirmed or changed first.
        mWidgetTomado. getmButtonTomado().setOnClickListener(v ->
        {
            mWidgetTomado.setVisibility(View.GONE);

            mWidgetCantidad.setVisibility(View.VISIBLE);
            // The counter starts from the planned dose text; the plus and minus handlers parse it
            // with Integer.parseInt, so a non-integer dose makes them throw NumberFormatException.
            mWidgetCantidad.setTextoValor(eventoActual.getToma().getDosisString());
        });

        mWidgetTomado. getmButtonNoTomado().setOnClickListener(v ->
        {
                // "Not taken" moves forward (mode 1) to the reasons screen, carrying the event and
                // mFecha.
                Fragment fragment = new MotivosNoTomadoFragmentAltaAccesibilidad();

                Bundle bundle = new Bundle();
                bundle.putLong("fechaRegistro", mFecha );
                bundle.putSerializable("Evento", eventoActual);
                fragment.setArguments(bundle);

                switchFragment(fragment, 1);
        });

        mWidgetCantidad.getmBtnMas().setOnClickListener(v ->
        {
            String valor = mWidgetCantidad.getTvValor().getText().toString();
            // Adds one with no upper bound, for example "2" becomes "3".
            int costVal = Integer.parseInt(valor)+1;
            mWidgetCantidad.setTextoValor(costVal + "");
        });

        mWidgetCantidad.getmBtnMenos().setOnClickListener(v ->
        {
            String valor = mWidgetCantidad.getTvValor().getText().toString();
            int costVal = Integer.parseInt(valor);
            // Decreases but never below zero: "3" becomes "2", and "0" stays "0".
            if(costVal>0)
                costVal--;
            mWidgetCantidad.setTextoValor(costVal + "");
        });

        mWidgetCantidad.getmButtonGuardar().setOnClickListener(v ->
        {
            // The event is cloned so the edits below stay off eventoActual until the request
            // reports success.
            UtilsClone<Evento> uc = new UtilsClone<Evento>();
            Evento evento = uc.clone(eventoActual);

            //Actualiza los valores del evento antes de enviar la peticion
            evento.setFechaValidacion(Calendar.getInstance());
            evento.setTomado(true);
            String cantidad = mWidgetCantidad.getTvValor().getText().toString();
            // The counter text is stored as the dose string exactly as shown.
            evento.getToma().setDosis(cantidad);

            peticionWS_Registrar_Tomado_NoTomado(evento);

        });
    }

    //endregion
    // ---------------------------------------------------------------------------------------------
    // region Referencias a los widgets, para rellenarlos
    // ---------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------
    @Override
    protected void populate() {

        // Fills the header from eventoActual, so the event must already have been read from the
        // arguments.
        mTextviewFechaHora.setText(UtilsFechas.fechaToUniversalFormatString (eventoActual.getFechaProgramada ()));
        mTextviewNombreMedicamento.setText(eventoActual.getNombre());

        String cad = getString(R.string.dosis_toma, eventoActual.getToma().getDosisString());
        mTextViewDosis.setText(cad);
    }


    @Override
    public void onRefresh() {

    }

    //region Metodos para el menu usuario

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void myOnKeyDown()
    {
        // Back only acts under AgendaActivityAltaAccesibilidad, in two steps: first from the
        // counter to the taken/not-taken choice, then out to the agenda.
        if (getActivity() instanceof AgendaActivityAltaAccesibilidad)
        {
            if(mWidgetCantidad.getVisibility()==View.VISIBLE)
            {
                //Si estamos pulsando con el contador de tomas visible volvemos al menu tomado/no tomado
                mWidgetCantidad.setVisibility(View.GONE);
                mWidgetTomado.setVisibility(View.VISIBLE);
            }
            else{
                //Sino volvemos al fragment anterior
                Fragment fragment = new AgendaFragmentAltaAccesibilidad();
                switchFragment(fragment, -1);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item is routed to the same two-step back logic.
        switch (item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Funcion para cambiar el fragment
     * @param fragment
     * @param modo
     */
    private void switchFragment(Fragment fragment, int modo)
    {
        // Does nothing when detached or when hosted by any other activity type.
        if (getActivity() == null)
            return;

        if (getActivity() instanceof AgendaActivityAltaAccesibilidad)
        {
            AgendaActivityAltaAccesibilidad fca = (AgendaActivityAltaAccesibilidad) getActivity();
            fca.switchContent(fragment, modo);
        }
    }

    //endregion

    public void peticionWS_Registrar_Tomado_NoTomado(Evento evento)
    {
        // The flag given to the controller comes from comparing the event type id with 5,
        // separately from the setTomado(true) applied to the copy before this call.
        boolean tomado = evento.getIdTipoEvento() == 5;
        NetControllerRegisterTake nct = new NetControllerRegisterTake(getActivity(), tomado, evento);
        nct.setOnEndListener(onEndListener);
        // The loader is shown before the request starts and is hidden again in onEndListener.
        NetLoaderWidget.show(getActivity());
        nct.request();
    }

    // endregion ---------------------------------------------------------------------------------------------
}
