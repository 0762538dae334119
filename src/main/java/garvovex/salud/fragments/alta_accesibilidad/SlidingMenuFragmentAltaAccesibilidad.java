/*
 * Builds the side menu for the high-accessibility screens, which shows the patient's name from
 * shared preferences and a list of four sections. onActivityCreated runs the setup in order:
 * initialize looks up the views and builds the item list, populate fills the name label and
 * attaches a fresh adapter, and listeners wires the clicks. The views, list, adapter and
 * preferences live in static fields, so the static populate can reuse them, and it runs again each
 * time the sliding menu opens. Choosing a section starts that section's activity and finishes the
 * host, unless the host already is that section, in which case the menu is only toggled.
 */
package garvovex.salud.fragments.alta_accesibilidad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.AcercaDeActivity;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.LoginActivity;
import garvovex.salud.activities.alta_accesibilidad.AcercaDeActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.AutocontrolesActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.ConsejosActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.SeleccionPerfilActivityAltaAccesibilidad;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsSesion;

public class SlidingMenuFragmentAltaAccesibilidad extends Fragment {
    private static String TAG = "SlidingMenuFragmentAltaAccesibilidad";

    /**
     * These statics are filled by initialize and read by the static populate and by the adapter,
     * so populate depends on initialize having run first.
     */
    private static List<MenuItem> mMenuItemList;
    private static AdapterMenuItemsAltaAccesibilidad mListViewAdapter;
    private static TextView lblNombrePaciente;
    private static RelativeLayout lin_btnCerrarSesion;
    private static ListView listView_bloque2_y_bloque3;

    private Context context;
    private String fcm_registerID;

    private static SharedPreferences prefs;

    View mView;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the root is inflated here; child views are looked up in initialize, after the
        // activity exists.
        mView = inflater.inflate(R.layout.fragment_sliding_menu_alta_accesibilidad, null);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The application context is kept for building navigation intents, so it does not depend
        // on the host activity instance.
        context = getActivity().getApplicationContext();
        // The order matters: populate needs the views and the item list from initialize, and
        // listeners needs the adapter that populate creates.
        initialize();
        populate();
        changeTypefaceBold();
        listeners();
        ((SlidingFragmentActivity)getActivity()).getSlidingMenu().setOnOpenedListener(() -> {
            // Al abrir el menu ocultar el teclado y pasar el foco al nombre del paciente
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding the keyboard needs the window token of the focused view, so without a focused
            // view this step is skipped.
            if (getActivity() != null) {
                if (getActivity().getCurrentFocus() != null && (getActivity().getCurrentFocus())!= null){
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                // Focusing the label lets its marquee scroll a long patient name.
                lblNombrePaciente.requestFocus();
            }
            // Re-reading the preferences here refreshes the name shown each time the menu is
            // opened.
            populate();
        });
    }

    private void initialize() {
        // The name label and the close-session button are looked up in the activity's view tree,
        // while the list is looked up in this fragment's own view.
        lblNombrePaciente = getActivity().findViewById(R.id.lblNombrePaciente);
        listView_bloque2_y_bloque3 = (ListView) getView().findViewById(R.id.listView_bloque2_y_bloque3);
        prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);

        lin_btnCerrarSesion = getActivity().findViewById(R.id.lin_btnCerrarSesion);

        loadMenuItems();
    }

    public static void populate() {
        // If no name is stored, the default is the empty string, and the label is left blank.
        String nombreApellidos = prefs.getString("nombreApellidosPaciente", "");

        lblNombrePaciente.setText(nombreApellidos);
        lblNombrePaciente.setFocusable(true);
        lblNombrePaciente.setFocusableInTouchMode(true);
        lblNombrePaciente.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll with no end.
        lblNombrePaciente.setMarqueeRepeatLimit(-1);
        lblNombrePaciente.setHorizontallyScrolling(true);

        listView_bloque2_y_bloque3.setVerticalScrollBarEnabled(false);
        listView_bloque2_y_bloque3.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView_bloque2_y_bloque3.setDivider(null);
        listView_bloque2_y_bloque3.setDividerHeight(0);
        // A new adapter is built on every call, and its constructor sorts the shared item list in
        // place.
        mListViewAdapter = new AdapterMenuItemsAltaAccesibilidad(mMenuItemList, listView_bloque2_y_bloque3.getContext());
        listView_bloque2_y_bloque3.setAdapter(mListViewAdapter);
    }

    private void listeners() {
        // Each row runs the Runnable stored in its MenuItem, and a row with no action does
        // nothing.
        listView_bloque2_y_bloque3.setOnItemClickListener((adapterView, view, position, id) -> {
            if ((mListViewAdapter.getItem(position) != null) && (((MenuItem)mListViewAdapter.getItem(position)).onClick != null)) {
                ((MenuItem)mListViewAdapter.getItem(position)).onClick.run();
            }
        });

        lin_btnCerrarSesion.setOnClickListener(view -> {
            changeProfile();
        });
    }

    private void loadMenuItems() {
        // The order values 0, 1, 4 and 5 leave gaps, and sorting by them keeps the display order
        // Agenda, Autocontroles, Consejos, Acerca de.
        mMenuItemList = new ArrayList<>();

        mMenuItemList.add(new MenuItem(getString(R.string.agenda), true, 0, onAgendaClick));
        mMenuItemList.add(new MenuItem(getString(R.string.autocontroles), true, 1, onEvolutivosClick));
        mMenuItemList.add(new MenuItem(getString(R.string.consejos), true, 4, onConsejosClick));
        mMenuItemList.add(new MenuItem(getString(R.string.acerca_de), true, 5, onAcercaDeClick));
    }

    /**
     * Each action is a field initializer, so it captures this fragment and calls getActivity only
     * when the row is tapped.
     */
    private Runnable onAgendaClick = new Runnable() {

        @Override
        public void run() {
            // When the host is already an AgendaActivityAltaAccesibilidad, the menu is only
            // toggled instead of restarting the section.
            if (!(getActivity() instanceof AgendaActivityAltaAccesibilidad)) {
                // The intent is built from the application context saved in onActivityCreated.
                Intent myIntent = new Intent(context, AgendaActivityAltaAccesibilidad.class);
                switchActivity(myIntent);
            } else {
                ((BaseActivity) getActivity()).toggle();
            }

        }
    };

    /**
     * Same pattern as the agenda action, for the self-control section.
     */
    private Runnable onEvolutivosClick = new Runnable() {
        @Override
        public void run() {
            if (!(getActivity() instanceof AutocontrolesActivityAltaAccesibilidad)) {
                Intent myIntent = new Intent(context, AutocontrolesActivityAltaAccesibilidad.class);
                switchActivity(myIntent);
            } else {
                ((BaseActivity) getActivity()).toggle();
            }
        }
    };

    /**
     * Same pattern, for the advice section.
     */
    private Runnable onConsejosClick = new Runnable() {
        @Override
        public void run() {
            if (!(getActivity() instanceof ConsejosActivityAltaAccesibilidad)) {
                Intent myIntent = new Intent(context, ConsejosActivityAltaAccesibilidad.class);
                switchActivity(myIntent);
            } else {
                ((BaseActivity) getActivity()).toggle();
            }

        }
    };

    /**
     * Same pattern, for the about section.
     */
    private Runnable onAcercaDeClick = new Runnable() {
        @Override
        public void run() {
            if (!(getActivity() instanceof AcercaDeActivityAltaAccesibilidad)) {
                Intent myIntent = new Intent(context, AcercaDeActivityAltaAccesibilidad.class);
                switchActivity(myIntent);
            } else {
                ((BaseActivity) getActivity()).toggle();
            }
        }
    };

    /**
     * Unlike switchActivity, this method sets no fade transition and does not toggle the menu
     * before finishing the host.
     */
    private void changeProfile() {
        Intent myIntent = new Intent(getActivity(), SeleccionPerfilActivityAltaAccesibilidad.class);
        startActivity(myIntent);
        getActivity().finish();
    }

    private void logOut() {
        // The stored registration id is read before the session is invalidated.
        fcm_registerID = prefs.getString("registration_id", "");

        // Borrar preferencias
        UtilsSesion.invalidateSesion(getActivity());
        // Navegar a LoginActivity
        Intent myIntent = new Intent(context, LoginActivity.class);
        // The steps that clear the database, the agenda ids, the alarms and the cache run after
        // the login screen has been started, still using this fragment's activity and context.
        switchActivity(myIntent);

        // Borrar bbdd
        DatabaseHandler.clearDB(getActivity());

        // Borrar ids
        AgendaManager.getInstance().invalidateAll(true);

        // Borrar alarmas
        UtilsAlarms.deleteAllAlarmas(getActivity());

        // Borrar cache
        String cachePath = context.getCacheDir().getAbsoluteFile().toString();
        if (!cachePath.endsWith(File.separator)) {
            cachePath += File.separator;
        }
        // clear file cache
        File dir = new File(cachePath);
        // Only plain files directly inside the cache directory are deleted, and subdirectories and
        // their contents stay.
        for (File f : dir.listFiles()) {
            if (!f.isDirectory()) {
                f.delete();
            }
        }

        // Restablecer las preferencias de encolado para el siguiente login
        setPreferencesProximoLogin();

        // Notificar el logout al servidor
        wsRequest_postLogOut();
    }

    private void setPreferencesProximoLogin() {
        // Setting every queue flag to false makes the next login download each data group again.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("encolarMensajes", false); //Para el siguiente login obligar a que descargue mensajes
        editor.putBoolean("encolarDatosClinicos", false); //Para el siguiente login obligar a que descargue datos clinicos
        editor.putBoolean("encolarDatosPaciente", false); //Para el siguiente login obligar a que descargue datos del paciente
        editor.putBoolean("encolarPreferentes", false); //Para el siguiente login obligar a que descargue datos de sintomas preferentes
        editor.putBoolean("encolarRazones", false); //Para el siguiente login obligar a que descargue razones
        editor.putBoolean("encolarSintomasPaciente", false); //Para el siguiente login obligar a que descargue sintomas del paciente
        editor.putBoolean("encolarSintomasProyecto", false); //Para el siguiente login obligar a que descargue datos de los sisntomas del proyecto
        editor.putBoolean("encolarCrisisPaciente", false); //Para el siguiente login obligar a que descargue los datos de las crisis
        // commit writes synchronously, so the flags are stored before the logout request is sent.
        editor.commit();
    }

    public void wsRequest_postLogOut() {

        // The logout request sends the credentials and FCM token held in UtilsSesion's static
        // fields.
        NetServiceCalls.Users.logout(getActivity(), UtilsSesion.username, UtilsSesion.password, UtilsSesion.tokenFCM);
    }

    /**
     * The target is started first, and the host is then finished, so one section activity replaces
     * another on the back stack.
     */
    private void switchActivity(Intent myIntent) {
        startActivity(myIntent);
        // Fade animations replace the default transition between the two activities.
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        // The menu is closed only when the host is a BaseActivity, the type that provides toggle.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).toggle();
        }
        getActivity().finish();
    }

    /**
     * Binds MenuItem rows to the list and keeps a reference to the caller's list instead of a
     * copy.
     */
    private static class AdapterMenuItemsAltaAccesibilidad extends BaseAdapter {
        private List<MenuItem> mListMenuItem;
        private LayoutInflater inflater = null;
        private Typeface exo2;
        private Typeface exo2_Bold;
        private int mSecondayItems = 4;

        public AdapterMenuItemsAltaAccesibilidad(List<MenuItem> listMenuItem, Context context) {
            super();
            mListMenuItem = listMenuItem;
            inflater = LayoutInflater.from(context);

            // Setup fonts
            exo2 = Typeface.createFromAsset(context.getAssets(), "Exo2.0-Regular.otf");
            exo2_Bold = Typeface.createFromAsset(context.getAssets(), "Exo2.0-Bold.otf");

            // Sort by order
            Collections.sort(mListMenuItem, (lhs, rhs) -> {
                if (lhs.order < rhs.order)
                    return -1;
                if (lhs.order > rhs.order)
                    return 1;
                return 0;
            });
        }

        public void setSecondaryItems(int secondayItems) {
            mSecondayItems = secondayItems;
        }

        @Override
        public int getCount() {
            return mListMenuItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mListMenuItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, and every property is set again below, so no state is left
            // over from an earlier item.
            if (view == null) {
                view = inflater.inflate(R.layout.item_lista_slidingmenu, parent, false);
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            MenuItem item = (MenuItem) getItem(position);

            // Init views
            View imageView = view.findViewById(R.id.imgMenuItem);
            // The icon is always hidden, so rows show text only.
            imageView.setVisibility(View.GONE);
            TextView textView = view.findViewById(R.id.textoMenuItem);
            View listDivider = view.findViewById(R.id.list_divider);
            View viewSeparador = view.findViewById(R.id.viewSeparador);
            TextView lblMensajesNoLeidos = view.findViewById(R.id.lblMensajesNoLeidos);

            textView.setText(item.sectionName);
            textView.setTypeface(exo2);
            textView.setTextColor(getColor(R.color.blanco));
            textView.setTextSize(28);
            textView.setGravity(Gravity.CENTER);
            // The list height is divided across the item count plus two, minus two pixels; for
            // example, a 600 px list with 4 items gives 600 / 6 - 2 = 98 px per row.
            textView.setMinHeight(listView_bloque2_y_bloque3.getHeight() /(this.getCount() + 2) -2);

            lblMensajesNoLeidos.setVisibility(View.GONE);

            // A hidden item still counts in getCount and in the height split above, but its row
            // collapses.
            view.setVisibility(item.visible ? View.VISIBLE : View.GONE);
            viewSeparador.setVisibility(View.GONE);
            return view;
        }

        private int getColor(int id) {
            // This calls Context.getColor(int), which needs API level 23 or higher.
            return inflater.getContext().getColor(id);
        }

    }

    /**
     * Holds the label, visibility, sort key and tap action for one row, where order is used only
     * by the adapter's sort.
     */
    private static class MenuItem {
        public String sectionName;
        public int imageRes;
        public boolean visible;
        public int order;
        public Runnable onClick;

        public MenuItem(String sectionName, boolean visible, int order, Runnable onClick) {
            super();
            this.sectionName = sectionName;
            this.visible = visible;
            this.order = order;
            this.onClick = onClick;
        }
    }

    private void changeTypefaceBold() {
        // The bold Exo 2 font is loaded from assets again here and applied only to the
        // patient-name label.
        Typeface typeTextTitulo = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Bold.otf");
        lblNombrePaciente.setTypeface(typeTextTitulo);
    }
}
