/*
 * Lets the user pick an activity from the BOOLEAN variables of an Autocontrol, shown as large rows
 * with an icon and a name. The arguments supply the Autocontrol with its registers, the event, a
 * date and whether leaving should ask for confirmation. populate turns the variables into Item
 * rows, and the inner adapter renders them so that together they fill the list height. Tapping a
 * row resolves the matching Variable by its display text and opens
 * SelectorDiaFragmentAltaAccesibilidad with all these values. Going back opens
 * AutocontrolDiarioActividadFragment, and every change of screen goes through whichever of the two
 * host activities is attached.
 */
package garvovex.salud.fragments.alta_accesibilidad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.AutocontrolesActivityAltaAccesibilidad;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Variable;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolDiarioActividadFragment;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.widgets.ListViewAltaAccesibilidadWidget;

public class SelectorActividadFragmentAltaAccesibilidad extends BaseFragment {
    // ---------------------------------------------------------------------------------------------
    // region Class fields and interface
    // ---------------------------------------------------------------------------------------------

    private View mView;
    /**
     * Date passed on to the next screen as "fechaRegistro".
     */
    private long mFecha;
    private ListViewAltaAccesibilidadWidget mListview;


    /**
     * Event forwarded to both the next screen and the back screen; it is also the source for
     * finding the Autocontrol when none with registers was supplied.
     */
    private Evento mEvento;
    /**
     * Rows shown by the adapter; the adapter keeps this same list, so items added here are what
     * getCount and getItem see.
     */
    private ArrayList<Item> mListaItems;

    //variable donde se mete el autocontrol completo si vamos desde autocontroles y tenemos el autocontrol completo
    private Autocontrol mAutocontrolWithRegisters;
    /**
     * Filled only by searchVariableByDisplayText, when no Autocontrol with registers is available
     * and one has to be found from the event.
     */
    private Autocontrol mAutocontrolFromEvento;
    private ArrayList<SelectorDiaFragmentAltaAccesibilidad.ItemDiario> mListaHorasCompleta;
    /**
     * Chooses what the custom back button does: true shows the exit confirmation, false leaves at
     * once.
     */
    private boolean mShowDialog = false;

    /**
     * Item Clase que gestiona los elementos del listview
     */
    public class Item implements Serializable{
        /**
         * Drawable for the row; it stays 0 when seteaImagen finds no matching name.
         */
        private int mImageRes;
        private String mText;
        private int mVariableID;

        public Item(int image, String text) {
            mImageRes = image;
            mText = text;
        }
        /**
         * Used by creaListaVariables, which fills the fields directly.
         */
        public Item(){}
    }

    //endregion
    // ---------------------------------------------------------------------------------------------
    // region Metodos para generar la vista
    // ---------------------------------------------------------------------------------------------

    /**
     * Creador de la vista
     * @return
     */
    @Override
    public int getResourceView() { return R.layout.fragment_seleccion_actividad_alta_accesibilidad; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        mView = inflater.inflate(getResourceView(), container, false);

        return mView;
    }

    @Override
    protected void getBundleArguments() {
        // Every key is optional; a missing key leaves the field at its default (null, 0 or false).
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            //cogemos la variable evento y el mAutocontrol donde tendremos todos los registros
            if (bundle.containsKey("autocontrolConRegistros") ) {
                mAutocontrolWithRegisters = (Autocontrol) bundle.getSerializable("autocontrolConRegistros");
            }
            if (bundle.containsKey("Evento") ) {
                mEvento = (Evento) bundle.getSerializable("Evento");
            }
            if (bundle.containsKey("fechaRegistro") ) {
                mFecha = bundle.getLong("fechaRegistro");
            }
            if (bundle.containsKey("showDialog") ) {
                mShowDialog = bundle.getBoolean("showDialog");
            }
        }

    }

    @Override
    protected void initialize() {

        mListview = (ListViewAltaAccesibilidadWidget) mView.findViewById(R.id.listViewTipoActividadAltaAccesibilidad);
        // Created empty here; populate fills it before the adapter is attached.
        mListaItems = new ArrayList<>();

        setCustomActionBar(R.string.seleccione_actividad);

    }

    /**
     * Installs the custom action bar view; its back arrow honours mShowDialog, whereas the home
     * menu item always asks for confirmation.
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
        btnPrev.setOnClickListener(v -> {
            if (mShowDialog)
                createDialogExitWithoutRegister();
            else
                myOnKeyDown();
        });

        // The font is loaded from the assets on each call.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        mTitleTextView.setTypeface(typeFace);
        mTitleTextView.setText(titleId);
        mTitleTextView.setTextSize(26);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(mCustomView);

        ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);

    }

    /**
     * Row clicks are attached in the adapter's getView, so there is nothing to register here.
     */
    @Override
    protected void listeners() {}

    //endregion
    // ---------------------------------------------------------------------------------------------
    // region Referencias a los widgets, para rellenarlos
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void populate() {
        // The rows are built first so the adapter has its items when it is attached.
        creaListaVariables();
        mListview.setAdapterItems(new AdapterMenuListaAltaAccesibilidad(getActivity()));
    }


    private void creaListaVariables(){
        // Keeps only variables whose type is "BOOLEAN", in list order; for example, four variables
        // of which one is numeric give three rows. mAutocontrolWithRegisters is dereferenced here,
        // so it must have been supplied.
        for(int i= 0 ; i< mAutocontrolWithRegisters.getVariables().getListaVariables().size(); i++){
            Variable aux = mAutocontrolWithRegisters.getVariables().getListaVariables().get(i);
            if (aux.getTipo().equals("BOOLEAN")){
                //extrae el nombre de la variable
                Item itemVariable = new Item();
                // The displayed name is also the key used later to find the Variable again when
                // the row is tapped.
                itemVariable.mVariableID = aux.getIdVariable();
                itemVariable.mText = aux.getNombreVista();
                //extrae el logo de la variable
                seteaImagen(itemVariable, aux);
                mListaItems.add(itemVariable);
            }
        }

    }

    /**
     * Picks the icon by comparing the variable's display name with localized strings; the first
     * equal one wins, and an unmatched name leaves the image unset.
     */
    private void seteaImagen(Item item, Variable v){
        if (v.getNombreVista().equals(getString(R.string.aseopersonal)))
            item.mImageRes = R.drawable.ic_aseo;
        else if (v.getNombreVista().equals(getString(R.string.comer)))
            item.mImageRes = R.drawable.ic_beber_comer;
        else if (v.getNombreVista().equals(getString(R.string.caminar)))
            item.mImageRes = R.drawable.ic_andar;
        else if (v.getNombreVista().equals(getString(R.string.tumbarse)))
            item.mImageRes = R.drawable.ic_tumbarse;
        else if (v.getNombreVista().equals(getString(R.string.sentarse)))
            item.mImageRes = R.drawable.ic_sentarse;
        else if (v.getNombreVista().equals(getString(R.string.otras)))
            item.mImageRes = R.drawable.ic_otros;
        else if (v.getNombreVista().equals(getString(R.string.reposo)))
            item.mImageRes = R.drawable.ic_reposo;

    }


    //endregion
    // ---------------------------------------------------------------------------------------------
    // region Implementaciones Clases y las peticiones al WS
    // ---------------------------------------------------------------------------------------------


    @Override
    public void onRefresh() {

    }
    //endregion
    // ---------------------------------------------------------------------------------------------
    // region Metodos para el menu usuario
    // ---------------------------------------------------------------------------------------------

    @Override
    public void myOnKeyDown() {
        // Returns to the daily activity screen with mode -1, passing the Autocontrol under the key
        // "Autocontrol" together with the event.
        Fragment nextFragment = new AutocontrolDiarioActividadFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Autocontrol", mAutocontrolWithRegisters );
        bundle.putSerializable("Evento", mEvento);
        nextFragment.setArguments(bundle);
        switchFragment(nextFragment, -1);
    }

    /**
     * Muestra un dialog de confirmacion al salir sin guardar los registros
     */
    private void createDialogExitWithoutRegister() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Confirmation shown before leaving with registers still pending.
        builder.setMessage(R.string.confirmacion_atras)
                .setTitle(R.string.registros_pendientes);
        // Confirming leaves through the same path as a direct back.
        builder.setPositiveButton(R.string.volver, (dialog, id) -> {
            myOnKeyDown();
        });
        // Cancelling just closes the dialog and keeps the user on this screen.
        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> {
            dialog.cancel();
        });
        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home item always asks first, whatever mShowDialog says.
                createDialogExitWithoutRegister();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //busca la variable por el texto que se muestra del registro
    private Variable searchVariableByDisplayText(String displayText) {
        // Stays null if no variable's display name matches or if neither source is available.
        Variable var = null;
        //Si la variable que llega es null es debido a que no tenemos registros previos, tenemos que coger el evento para coger el autocontrol
        if(mAutocontrolWithRegisters !=null){
            // The loop has no break, so when several variables share a display name the last one
            // wins.
            for (int i = 0; i < mAutocontrolWithRegisters.getVariables().getListaVariables().size(); i++) {
                if (displayText.equals(mAutocontrolWithRegisters.getVariables().getListaVariables().get(i).getNombreVista())) {
                    var = mAutocontrolWithRegisters.getVariables().getListaVariables().get(i);
                }
            }
        }
        else if(mEvento!=null){
            // Starts from a stub holding only the event's id and internal name, which the lookup
            // below replaces with the full Autocontrol.
            mAutocontrolFromEvento = new Autocontrol();
            mAutocontrolFromEvento.setIdAutocontrol(mEvento.getIdAutocontrol());
            mAutocontrolFromEvento.setInternalName(mEvento.getAutocontrolInternalName());

            // Looks the Autocontrol up in the list held by TracingManager; if that list is null
            // the method returns null.
            TracingManager tm = TracingManager.getInstance();
            Autocontroles listaAutocontroles = tm.getAutocontroles();

            if (listaAutocontroles != null) {
                // A positive id selects by id; otherwise the internal name is used if it is not
                // null.
                if (mAutocontrolFromEvento.getIdAutocontrol() > 0) {
                    //Se Coge el autocontrol por id
                    for (int i = 0; i < listaAutocontroles.size(); i++) {
                        if (
                                (mAutocontrolFromEvento.getIdAutocontrol() == listaAutocontroles.get(i).getIdAutocontrol()) &&
                                        (mAutocontrolFromEvento.getIdAutocontrol() == listaAutocontroles.get(i).getIdAutocontrol())
                                ) {
                            mAutocontrolFromEvento = listaAutocontroles.get(i);
                            break;
                        }
                    }
                } else if (mAutocontrolFromEvento.getInternalName() != null) {
                    //Se Coge el autocontrol por internalName
                    for (int i = 0; i < listaAutocontroles.size(); i++) {
                        if (listaAutocontroles.get(i).getInternalName().equals(mAutocontrolFromEvento.getInternalName())) {
                            mAutocontrolFromEvento = listaAutocontroles.get(i);
                            break;
                        }
                    }
                }
                // Searches the variables of the Autocontrol that was found, or of the stub if no
                // entry matched; here too the last match wins.
                for (int i = 0; i < mAutocontrolFromEvento.getVariables().getListaVariables().size(); i++) {
                    if (displayText.equals(mAutocontrolFromEvento.getVariables().getListaVariables().get(i).getNombreVista())) {
                        var = mAutocontrolFromEvento.getVariables().getListaVariables().get(i);
                    }
                }
            }
        }
        return var;
    }


    //endregion
    // ---------------------------------------------------------------------------------------------
    // region Gestion de los cambios entre fragemnts
    // ---------------------------------------------------------------------------------------------
    /**
     * Realiza un cambio de fragment, dado el contenedor padre (antiguo) y el nuevo fragment.
     */
    private void switchFragment(Fragment fragment, int modo)
    {
        // Both host types are checked separately, and any other host makes this a no-op.
        if (getActivity() == null)
            return;

        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad)
        {
            AutocontrolesActivityAltaAccesibilidad fca = (AutocontrolesActivityAltaAccesibilidad) getActivity();
            fca.switchContent(fragment, modo);
        }
        if (getActivity() instanceof AgendaActivityAltaAccesibilidad)
        {
            AgendaActivityAltaAccesibilidad fca = (AgendaActivityAltaAccesibilidad) getActivity();
            fca.switchContent(fragment, modo);
        }
    }

    /**
     * Redirecciona hacia una actividad
     * @param actividad
     */
    private void switchActivity( Intent actividad )
    {
        // Starts the given activity with a fade transition and finishes the current one, so it is
        // removed from the back stack.
        startActivity(actividad);
        getActivity ().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity ().finish();
    }
    //endregion

    private class AdapterMenuListaAltaAccesibilidad extends ArrayAdapter<Item> {
        private LayoutInflater inflater;

        public AdapterMenuListaAltaAccesibilidad( Activity context) {
            // Binds to mListaItems itself, so the adapter reflects whatever the outer fragment has
            // added to it.
            super(context, R.layout.item_lista_tipo_actividad_alta_accesibilidad, mListaItems);
            inflater = context.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mListaItems.size();
        }

        @Override
        public View getView( final int position, View view, ViewGroup parent )
        {
            // A new row is inflated on every call; the recycled view passed in is not reused.
            view = inflater.inflate(R.layout.item_lista_tipo_actividad_alta_accesibilidad, parent, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imgItemLista);
            TextView textView= (TextView) view.findViewById(R.id.tvNombreItem);

            //Establecemos dinamicamente la altura de cada item
            int viewHeight = mListview.getHeight() / getCount();
            view.setMinimumHeight(viewHeight);
            final Item item = getItem(position);

            imageView.setImageResource(item.mImageRes);
            textView.setText(item.mText);

            view.setOnClickListener(v -> {
                        // Marks the tapped row as checked before moving to the next screen.
                        mListview.getmListView().setItemChecked( position, true );

                        Bundle bundle = new Bundle();
                        Fragment nextFragment = new SelectorDiaFragmentAltaAccesibilidad();
                        // The registers are forwarded only when present, while the event, the
                        // resolved variable and the date are always added.
                        if (mAutocontrolWithRegisters != null )
                            bundle.putSerializable("autocontrolConRegistros", mAutocontrolWithRegisters );
                        bundle.putSerializable("Evento", mEvento);
                        // Resolves the Variable from the row text, which may give null.
                        bundle.putSerializable("variable", searchVariableByDisplayText(item.mText));
                        bundle.putLong("fechaRegistro", mFecha);


                        nextFragment.setArguments(bundle);
                        // Moves forward with mode 1 through the attached host activity.
                        switchFragment(nextFragment, 1);
                    }
            );

            return view;
        }
    }


}
