/*
 * Builds and keeps up to date the app's side navigation menu. It marks the entry for the screen
 * the user is on, and shows or hides each entry according to saved preferences, the app target and
 * stored content. onCreateView inflates the binding and works out the current-screen name.
 * onActivityCreated then runs initialize, populate and listeners in that order, since populate
 * needs prefs and the listeners need the inflated views. Every time the sliding menu opens,
 * populate runs again, so later preference changes show up. Many show* methods place their
 * separator line by calling shouldShowSeparator, which looks at the visibility of sibling views
 * set earlier in the same pass.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.activities.ActiveHipActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.DispensacionActivity;
import garvovex.salud.activities.MiPerfilActivity;
import garvovex.salud.application.App;
import garvovex.salud.application.Foreground;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.databinding.FragmentSlidingMenuBinding;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.user.RequestUserLegalConditions;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.provider.TourPagesProvider;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsShortcut;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.videos.VideoSections;

/**
 * Side menu fragment for the hosting activity. Its views are reached only through the data-binding
 * object created in onCreateView.
 */
public class SlidingMenuFragment extends SlidingMenuBaseFragment {

    /**
     * Assigned in onCreateView. Stays null until then, and populate checks for that null.
     */
    private FragmentSlidingMenuBinding binding;

    //Constructor vacío, obligatorio
    public SlidingMenuFragment() {

    }

    public void loadProfile() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent and without attaching. The root is returned to the fragment
        // system, which attaches it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sliding_menu, null, false);

        try {
            // Works out a short name for the screen that was created last. The binding uses it to
            // highlight the matching menu entry.
            Activity lastCreatedActivity = Foreground.get().lastCreatedActivity;
            if (lastCreatedActivity != null) {
                String clsStr = lastCreatedActivity.getClass().getName();
                // Splits on dots and on the word "Activity". Java's split drops trailing empty
                // strings, so "garvovex.salud.activities.MiPerfilActivity" gives [garvovex, salud,
                // activities, MiPerfil] and the last element is "MiPerfil".
                String[] clsparts = clsStr.split("\\.|Activity");
                String actname = clsparts[clsparts.length - 1];
                // The profile screen holds three sections. Its name gets a suffix from the
                // "menu_item" extra, so "clinicos" gives "MiPerfil3" and "personales" gives
                // "MiPerfil1". Any other value leaves the bare name.
                if (lastCreatedActivity instanceof MiPerfilActivity) {
                    String menuItem = lastCreatedActivity.getIntent().getStringExtra("menu_item");
                    if ("clinicos".equals(menuItem)) {
                        actname += "3";
                    } else if ("asistenciales".equals(menuItem)) {
                        actname += "2";
                    } else if ("personales".equals(menuItem)) {
                        actname += "1";
                    }
                } else if (lastCreatedActivity instanceof  ActiveHipActivity) {
                    // This screen's name comes from its "ViewTag" intent extra, not from its
                    // class.
                    actname = UtilsString.capitalize(lastCreatedActivity.getIntent().getStringExtra("ViewTag"));
                } else if (lastCreatedActivity instanceof DispensacionActivity) {
                    // Fixed name that replaces the "Dispensacion" the split would produce.
                    actname = "Dispensaciones";
                }
                setBindingCurrentActivity(actname);
            }
        } catch (Exception e) {}

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when the host is gone or finishing. In that case no preferences, fonts,
        // listeners or open callback are set up.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Keeps the application context, not the activity, in the inherited field. Intents
            // built in listeners use it.
            this.context = getActivity().getApplicationContext();
            initialize();
            populate();
            listeners();

            // Both fonts load from the app's assets. Every TextView first gets the regular face,
            // and after that only the patient name is switched to bold.
            Typeface exo2font_book = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
            Typeface exo2font_bold = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Bold.otf");

            for (TextView tV : getTextViews(binding.getRoot())) {
                tV.setTypeface(exo2font_book);
            }

            binding.lblNombrePaciente.setTypeface(exo2font_bold);

            // Requires the host to be a SlidingFragmentActivity, because of this cast.
            SlidingMenu sl = ((SlidingFragmentActivity) getActivity()).getSlidingMenu();
            // Runs on every open. It hides the soft keyboard of whatever view has focus and gives
            // focus to the patient name, so its marquee scrolls. It then refreshes the menu from
            // the current preferences.
            sl.setOnOpenedListener(() -> {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                binding.lblNombrePaciente.requestFocus();
                populate();
            });
        }
    }

    /**
     * Passes the screen name computed in onCreateView or in the profile listener to the layout's
     * data binding.
     */
    public void setBindingCurrentActivity(String currentActiviy) {
        binding.setCurrentActivity(currentActiviy);
    }

    @Override
    protected void initialize() {
        // Loads the app's private preferences file into the inherited prefs field. Nothing happens
        // if the host is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        }
    }

    /**
     * Rebuilds the whole menu from stored state: name, icons, badges and the visibility of each
     * entry. It can be called again at any time after onCreateView.
     */
    public void populate() {

        // Called before onCreateView, for example from outside the fragment. In that case there
        // are no views to fill yet.
        if (binding == null) {
            return;
        }

        //Las preferencias pueden no estar inicializadas todavía
        if (prefs == null) {
            // Falls back to the application-wide context, so populate works even if initialize has
            // not run.
            prefs = App.getContext().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        }

        //NOMBRE
        String nombrePaciente = prefs.getString("nombreApellidosPaciente", "");
        binding.lblNombrePaciente.setText(nombrePaciente);
        // The label must be focusable. Otherwise the focus request made when the menu opens cannot
        // start the marquee.
        binding.lblNombrePaciente.setFocusable(true);
        binding.lblNombrePaciente.setFocusableInTouchMode(true);

        binding.lblNombrePaciente.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll without end for names too long to fit.
        binding.lblNombrePaciente.setMarqueeRepeatLimit(-1);
        binding.lblNombrePaciente.setHorizontallyScrolling(true);

        binding.lblAutocontroles.setText(UtilsAutocontroles.getAutocontrolTitleResource());

        // The target-specific icon swaps are made on each populate. They only set images and never
        // restore the layout defaults.
        if (GlobalVariables.appTarget.equals(AppTarget.ABBVIE) || GlobalVariables.appTarget.equals(AppTarget.ENTRENA_EII)) {
            binding.imageViewConsejos.setImageResource(R.drawable.logo_entrenaii);
        } else if (GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP)) {
            binding.imageViewAutocontroles.setImageResource(R.drawable.rehab_icon);
        }

        if (LandingManager.hasHome()) {
            binding.linBtnHome.setVisibility(View.VISIBLE);
        } else {
            binding.linBtnHome.setVisibility(View.GONE);
        }

        // When no sex is stored the default is 1, so the male profile icon shows until the
        // preference says otherwise.
        int sexo = prefs.getInt("sexoPaciente", 1);
        if (sexo == 1) {
            binding.imgMiPerfil.setImageResource(R.drawable.icono_chico);
        } else {
            binding.imgMiPerfil.setImageResource(R.drawable.icono_chica);
        }

        // The order matters for entries whose separator uses shouldShowSeparator. Each one reads
        // the visibility its preceding siblings got earlier in this pass or in the previous one.
        showInfoPendiente();

        showHome();

        showAgenda();

        showEvolutivos();

        showTratamiento();

        showProgreso();

        showDescompensaciones();

        showSintomas();

        showLogros();

        showCrisis();

        showRecom();

        showMensajes();

        showDispensacion();

        showTour();

        showConsejos();

        showCampus();

        showDatosPers();

        showDatosAsis();

        showTestimonios();

        showAvd();

        showRecom();

        showCuidadores();

        showAyuda();

        showAcercaDe();

        showCondiciones();

        // Runs last, so the unread badge always reflects the stored count at the moment the menu
        // is repopulated.
        updateMensajesNoLeidos();
    }

    /**
     * Attaches click handlers to the menu entries. Most handlers are inherited fields. The
     * profile-section listener and the legal conditions dialog are built here.
     */
    protected void listeners() {

        // Shared by the personal and care data entries. The view's String tag chooses which
        // profile section to open.
        View.OnClickListener menuItemTagListener = (View v) -> {
            // Outside the profile screen, opens it with the tag as "menu_item". A view without a
            // String tag opens the personal section.
            if (!(getActivity() instanceof MiPerfilActivity)) {
                Intent intent = new Intent(context, MiPerfilActivity.class);
                if (v.getTag() instanceof String) {
                    intent.putExtra("menu_item", (String)v.getTag());
                } else {
                    intent.putExtra("menu_item", "personales");
                }
                switchActivity(intent);
            } else {
                BaseActivity theActivity = ((BaseActivity)getActivity());

                // Already on the profile screen: the section change waits until the menu has
                // finished closing. This listener is one-shot and clears itself at the end.
                theActivity.getSlidingMenu().setOnClosedListener(() -> {

                    String currentMenuItem = null;
                    Intent theIntent = getActivity().getIntent();

                    if (theIntent != null) {
                        currentMenuItem = theIntent.getStringExtra("menu_item");
                    }

                    // Switches only when the profile fragment is the current content and the
                    // tapped tag differs from the section already shown. Tapping the active
                    // section does nothing.
                    boolean changeFragment = ((MiPerfilActivity)getActivity()).getMContent() instanceof MiPerfilFragment
                            && v.getTag() instanceof String && !v.getTag().equals(currentMenuItem);

                    int fragIndx = 0;

                    // Maps tags to fragment indexes: clinicos → 2, asistenciales → 1, personales →
                    // 0. An unknown String tag cancels the switch.
                    if (changeFragment) {
                        if ("clinicos".equals(v.getTag())) {
                            fragIndx = 2;
                        } else if ("asistenciales".equals(v.getTag())) {
                            fragIndx = 1;
                        } else if ("personales".equals(v.getTag())) {
                            fragIndx = 0;
                        } else {
                            changeFragment = false;
                        }
                        if (changeFragment) {
                            ((MiPerfilActivity)getActivity()).showMiPerfilFragment(fragIndx);
                            String clsStr = MiPerfilActivity.class.getName();
                            String[] clsparts = clsStr.split("\\.|Activity");
                            // Index plus one rebuilds the same name onCreateView produces. For
                            // example, clinicos gives index 2 and the name "MiPerfil3".
                            String actname = clsparts[clsparts.length - 1] + (fragIndx + 1);
                            // Updates the intent extra so later taps compare against the section
                            // now displayed.
                            theIntent.putExtra("menu_item", (String)v.getTag());
                            setBindingCurrentActivity(actname);
                        }
                    }
                    // Unregistered here so that later menu closes, such as from a normal swipe,
                    // don't rerun this section logic.
                    theActivity.getSlidingMenu().setOnClosedListener(null);
                });

                // Closing the menu is what fires the listener registered above.
                theActivity.toggle();
            }
        };

        if (!GlobalVariables.appTarget.equals(AppTarget.ENSAYO_DANONE)) {
            binding.relativeLayoutBloque1.setOnClickListener(menuItemTagListener);
        }

        if (!GlobalVariables.appTarget.equals(AppTarget.ENSAYO_DANONE)) {
            binding.relativeLayoutBloque1.setOnClickListener(profileClickListener);
        }

        binding.linBtnHome.setOnClickListener(homeClickListener);

        binding.linBtnAgenda.setOnClickListener(agendaClickListener);

        binding.linBtnAutocontroles.setOnClickListener(autocontrolesClickListener);

        binding.linBtnTratamiento.setOnClickListener(tratamientoClickListener);

        binding.linBtnProgreso.setOnClickListener(progresoClickListener);

        binding.linBtnMensajes.setOnClickListener(mensajesClickListener);

        binding.linBtnConsejos.setOnClickListener(consejosClickListener);

        binding.linBtnCampus.setOnClickListener(campusClickListener);

        binding.linBtnAcercaDe.setOnClickListener(acercaDeClickListener);

        binding.linBtnDescompensaciones.setOnClickListener(descompensacionesClickListener);

        binding.linBtnSintomas.setOnClickListener(sintomasClickListener);

        binding.linBtnLogros.setOnClickListener(logrosClickListener);

        binding.linBtnCrisis.setOnClickListener(crisisClickListener);

        binding.linBtnDispensaciones.setOnClickListener(dispensacionesClickListener);

        binding.linBtnTour.setOnClickListener(tourClickListener);

        binding.linBtnCerrarSesion.setOnClickListener(cerrarSesionClickListener);

        // The long-press action on the logout entry is attached only in non-production builds.
        if (!GlobalVariables.isPRODversion) {
            binding.linBtnCerrarSesion.setOnLongClickListener(cerrarSesionLongClickListener);
        }

        binding.linBtnAyuda.setOnClickListener(ayudaClickListener);

        // All four video entries share one handler, which must tell them apart by the clicked
        // view.
        binding.linBtnTestimonios.setOnClickListener(activeHipVideoFragmentListener);
        binding.linBtnAvd.setOnClickListener(activeHipVideoFragmentListener);
        binding.linBtnRecom.setOnClickListener(activeHipVideoFragmentListener);
        binding.linBtnCuidadores.setOnClickListener(activeHipVideoFragmentListener);

        binding.linBtnDatosPersonales.setOnClickListener(menuItemTagListener);

        binding.linBtnDatosAsistenciales.setOnClickListener(menuItemTagListener);

        binding.linBtnCondiciones.setOnClickListener((v) -> {

            // Created on the main thread while the click is handled. Its posts run the dialog and
            // error work back on that thread, whatever thread calls the network callback.
            final Handler handler = new Handler();
            NetLoaderWidget.show(getContext());

            // Session identifiers are read when the entry is clicked, not when the listener is
            // attached.
            int project_id = UtilsSesion.project_id;
            int medical_center_id = UtilsSesion.medical_center_id;

            // The response callback for this request type is registered before the request below
            // is sent, so the reply cannot arrive without a handler.
            NetServiceCalls.manageResponse(RequestUserLegalConditions.class, false, (status, httpStatus) -> {

                String content = "";
                try {
                    // The response is expected to be the HTML text. A non-String payload throws,
                    // and the call is then treated as a failure.
                    content = (String)httpStatus;
                } catch (Exception e) {
                    status = false;
                }

                if (status) {
                    String htmlContent = content;
                    handler.post(() -> {
                        NetLoaderWidget.hide();
                        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                        WebView wv = new WebView(getContext());

                        // Loads the HTML as an in-memory page with no base URL, so relative links
                        // have nothing to resolve against.
                        wv.loadDataWithBaseURL(null, htmlContent, "text/html", null, null);
                        wv.setWebViewClient(new WebViewClient() {

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url)
                            {
                                // Links clicked in the dialog load inside the same WebView. The
                                // stored token and cookie are added as headers only for URLs that
                                // isServiceHost accepts, and only when those values are not empty.
                                Map<String, String> headerMap = new HashMap<>();
                                if (isServiceHost(url) && PreferencesHelper.getToken("").length() > 0) {
                                    headerMap.put("Authority", PreferencesHelper.getToken(""));
                                }
                                if (isServiceHost(url) && PreferencesHelper.getCookie("").length() > 0) {
                                    headerMap.put("Cookie", PreferencesHelper.getCookie(""));
                                }
                                view.loadUrl(url, headerMap);
                                return true;
                            }
                        });
                        alert.setView(wv)
                                .setTitle(R.string.condiciones_uso_title);

                        alert.setPositiveButton(R.string.aceptar, (dialog, whichButton) -> {
                            dialog.dismiss();
                        });

                        AlertDialog dialog = alert.create();
                        dialog.show();
                    });

                } else {
                    // Failure path: hides the loader after a short delay of 250 ms and shows the
                    // connection error anchored to the clicked view.
                    handler.postDelayed(() -> {
                        NetLoaderWidget.hide();
                        Toast.toastOrSnack(v, R.string.conexion_KO);
                    }, 250);
                }
                return false;
            });
            // Sends the request after the callback registration above, using the session's center
            // and project identifiers.
            NetServiceCalls.Users.legalConditions(getContext(), medical_center_id, project_id);
        });
    }

    /**
     * Shows the unread message badge. The count comes from preferences and defaults to 0. A count
     * of 0 or less hides the badge.
     */
    protected void updateMensajesNoLeidos() {
        int mensajesNOLeidos = prefs.getInt("mensajesNoLeidos", 0);

        if (mensajesNOLeidos > 0) {
            binding.lblMensajesNoLeidos.setVisibility(View.VISIBLE);
            // Turns the int into text by concatenation. Passing the int straight to setText would
            // be read as a resource id.
            String mensajes = "" + mensajesNOLeidos;
            binding.lblMensajesNoLeidos.setText(mensajes);
        } else {
            binding.lblMensajesNoLeidos.setVisibility(View.GONE);
        }
    }

    /**
     * The pending medication and self-check counters, and the progress bar, show by default. They
     * are hidden only when the preference is explicitly false.
     */
    private void showInfoPendiente() {
        if (prefs.getBoolean("slidingMenuShowInfoPendiente", true)) {
            int farmacosTomaPorRealizar   = prefs.getInt("slidingMenuTomasFarmacoPorRealizar", 0);
            String farmacosTomaPorRealAux = "" + farmacosTomaPorRealizar;
            binding.lblContadorFarmacos.setText(farmacosTomaPorRealAux);
            int autoControlesPorRealizar = prefs.getInt("slidingMenuAutocontrolesRealizar", 0);
            String autocontrolesRealAux  = "" + autoControlesPorRealizar;
            binding.lblContadorAutocontroles.setText(autocontrolesRealAux);
            binding.linearLayoutInfoPendientes.setVisibility(View.VISIBLE);
            binding.linearLayoutBarraProgreso.setVisibility(View.VISIBLE);
        } else {
            binding.linearLayoutInfoPendientes.setVisibility(View.GONE);
            binding.linearLayoutBarraProgreso.setVisibility(View.GONE);
        }
    }

    /**
     * Same check populate already makes for the home entry, so running it again gives the same
     * result.
     */
    private void showHome() {
        if (LandingManager.hasHome()) {
            binding.linBtnHome.setVisibility(View.VISIBLE);
        } else {
            binding.linBtnHome.setVisibility(View.GONE);
        }
    }

    /**
     * Each entry below pairs a button with its white separator line, and both follow one
     * preference flag. The default in getBoolean decides what happens when the key has never been
     * stored: shown for this one, hidden for progress.
     */
    private void showAgenda() {
        if (!prefs.getBoolean("slidingMenuShowAgenda", true)) {
            binding.linBtnAgenda.setVisibility(View.GONE);
            binding.viewSeparadorBlancoAgenda.setVisibility(View.GONE);
        } else {
            binding.linBtnAgenda.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoAgenda.setVisibility(View.VISIBLE);
        }
    }

    private void showEvolutivos() {
        if (!prefs.getBoolean("slidingMenuShowEvolutivo", true)) {
            binding.linBtnAutocontroles.setVisibility(View.GONE);
            binding.viewSeparadorBlancoAutocontroles.setVisibility(View.GONE);
        } else {
            binding.linBtnAutocontroles.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoAutocontroles.setVisibility(View.VISIBLE);
        }
    }

    private void showTratamiento() {
        if (!prefs.getBoolean("slidingMenuShowTratamiento", true)) {
            binding.linBtnTratamiento.setVisibility(View.GONE);
            binding.viewSeparadorBlancoTratamiento.setVisibility(View.GONE);
        } else {
            binding.linBtnTratamiento.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoTratamiento.setVisibility(View.VISIBLE);
        }
    }

    private void showProgreso() {
        if (!prefs.getBoolean("slidingMenuShowProgreso", false)) {
            binding.linBtnProgreso.setVisibility(View.GONE);
            binding.viewSeparadorBlancoProgreso.setVisibility(View.GONE);
        } else {
            binding.linBtnProgreso.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoProgreso.setVisibility(View.VISIBLE);
        }
    }

    private void showDescompensaciones() {
        // Module entries such as this one stay hidden unless the module preference is stored as
        // true.
        if (!prefs.getBoolean("moduleDescompensaciones", false)) {
            binding.linBtnDescompensaciones.setVisibility(View.GONE);
            binding.viewSeparadorBlancoDescompensaciones.setVisibility(View.GONE);
        } else {
            binding.linBtnDescompensaciones.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoDescompensaciones.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores preferences. The entry depends only on the app target and the loaded self-check
     * list.
     */
    private void showSintomas() {
        boolean showSintomas = false;

        // Solo se muestra si algún autocontrol es de síntomas
        if (!Arrays.asList(AppTarget.TRASPLANTE_CARDIACO, AppTarget.ICONNECTA).contains(GlobalVariables.appTarget)) {
            for (Autocontrol autocontrol : TracingManager.getInstance().getAutocontroles().getListaAutocontroles()) {
                if ("sintomas".equals(autocontrol.getIconName())) {
                    showSintomas = true;
                    break;
                }
            }
        }

        if (!showSintomas) {
            binding.linBtnSintomas.setVisibility(View.GONE);
            binding.viewSeparadorBlancoSintomas.setVisibility(View.GONE);
        } else {
            binding.linBtnSintomas.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoSintomas.setVisibility(View.VISIBLE);
        }
    }

    private void showLogros() {
        if (!prefs.getBoolean("granDia", false)) {
            binding.linBtnLogros.setVisibility(View.GONE);
            binding.viewSeparadorBlancoLogros.setVisibility(View.GONE);
        } else {
            binding.linBtnLogros.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoLogros.setVisibility(View.VISIBLE);
        }
    }

    private void showCrisis() {
        // With no stored value the crisis entry shows only for the ASMA target. A stored value
        // overrides that for every target.
        if (prefs.getBoolean("moduleCrisis", GlobalVariables.appTarget.equals(AppTarget.ASMA))) {
            binding.linBtnCrisis.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoCrisis.setVisibility(View.VISIBLE);
        } else {
            binding.linBtnCrisis.setVisibility(View.GONE);
            binding.viewSeparadorBlancoCrisis.setVisibility(View.GONE);
        }
    }

    private void showMensajes() {
        if (!prefs.getBoolean("slidingMenuShowMensajes", true)) {
            binding.linBtnMensajes.setVisibility(View.GONE);
            binding.viewSeparadorBlancoMensajes.setVisibility(View.GONE);
            // Keeps the launcher shortcut in step with the messages entry. It is removed or added
            // again on every populate.
            UtilsShortcut.removeShortcut(getActivity(), GlobalVariables.ATAJO_MENSAJES);
        } else {
            binding.linBtnMensajes.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoMensajes.setVisibility(View.VISIBLE);
            UtilsShortcut.addShortcut(getActivity(), GlobalVariables.ATAJO_MENSAJES);
        }
    }

    private void showDispensacion() {
        // Measured before this entry's own visibility is changed. The separator shows only if some
        // earlier sibling in the same parent is visible, so the first visible item in a group gets
        // no line above it.
        final boolean showSeparator = shouldShowSeparator(binding.viewSeparadorBlancoDispensaciones);

        if (!prefs.getBoolean("moduleDispensacion", false)) {
            binding.linBtnDispensaciones.setVisibility(View.GONE);
            binding.viewSeparadorBlancoDispensaciones.setVisibility(View.GONE);
        } else {
            binding.linBtnDispensaciones.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoDispensaciones.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        }
    }

    private void showTour() {
        final boolean showSeparator = shouldShowSeparator(binding.viewSeparadorBlancoTour);

        TourPagesProvider provider = new TourPagesProvider();
        // When nothing is stored, the tour entry shows only if the provider has at least one page
        // image.
        boolean existsTour = provider.getImages().length > 0;
        if (prefs.getBoolean("slidingMenuShowTour", existsTour)) {
            binding.linBtnTour.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoTour.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        } else {
            binding.linBtnTour.setVisibility(View.GONE);
            binding.viewSeparadorBlancoTour.setVisibility(View.GONE);
        }
    }

    private void showConsejos() {
        final boolean showSeparator = shouldShowSeparator(binding.viewSeparadorBlancoConsejos);

        if (!prefs.getBoolean("slidingMenuShowConsejos", false)) {
            binding.linBtnConsejos.setVisibility(View.GONE);
            binding.viewSeparadorBlancoConsejos.setVisibility(View.GONE);
        } else {
            binding.linBtnConsejos.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoConsejos.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        }
    }

    private void showCampus() {
        boolean showSeparator = shouldShowSeparator(binding.viewSeparadorBlancoCampus);

        // For this target the entry gets a new label and icon, and its separator is forced on,
        // whatever its siblings are doing. The entry itself still needs the campus preference.
        if (GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP)) {
            showSeparator = true;
            binding.lblCampus.setText(R.string.contenidos_educ);
            binding.imageViewCampus.setImageResource(R.drawable.didactico_icon);
        }

        if (!prefs.getBoolean("slidingMenuShowCampus", false)) {
            binding.linBtnCampus.setVisibility(View.GONE);
            binding.viewSeparadorBlancoCampus.setVisibility(View.GONE);
        } else {
            binding.linBtnCampus.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoCampus.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        }
    }

    private void showDatosPers() {
        final boolean showSeparator = shouldShowSeparator(binding.viewSeparadorBlancoDatosPersonales);

        if (!prefs.getBoolean("slidingMenuShowDatosPersonales", false)) {
            binding.linBtnDatosPersonales.setVisibility(View.GONE);
            binding.viewSeparadorBlancoDatosPersonales.setVisibility(View.GONE);
        } else {
            binding.linBtnDatosPersonales.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoDatosPersonales.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        }
    }

    private void showDatosAsis() {
        final boolean showSeparator = shouldShowSeparator(binding.viewSeparadorBlancoDatosAsistenciales);

        if (!prefs.getBoolean("slidingMenuShowDatosAsistenciales", false)) {
            binding.linBtnDatosAsistenciales.setVisibility(View.GONE);
            binding.viewSeparadorBlancoDatosAsistenciales.setVisibility(View.GONE);
        } else {
            binding.linBtnDatosAsistenciales.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoDatosAsistenciales.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        }
    }

    private void showTestimonios() {
        // Default visibility for the video entries: on only for ACTIVE_HIP. Once video sections
        // are stored, it also needs the named section to exist. For example, a stored set without
        // "testimonios" turns this default off.
        boolean showTestimonios = GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP);
        if (showTestimonios && VideoSections.hasStored()) {
            showTestimonios = VideoSections.has("testimonios");
        }
        // All four video entries read the same "moduleRecom" key. A stored value shows or hides
        // them together, and the per-section defaults apply only while the key is absent.
        if (prefs.getBoolean("moduleRecom", showTestimonios)) {
            binding.linBtnTestimonios.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoTestimonios.setVisibility(View.VISIBLE);
        } else {
            binding.linBtnTestimonios.setVisibility(View.GONE);
            binding.viewSeparadorBlancoTestimonios.setVisibility(View.GONE);
        }
    }

    private void showAvd() {
        boolean showAvd = GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP);
        if (showAvd && VideoSections.hasStored()) {
            showAvd = VideoSections.has("avd");
        }
        if (prefs.getBoolean("moduleRecom", showAvd)) {
            binding.linBtnAvd.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoAvd.setVisibility(View.VISIBLE);
        } else {
            binding.linBtnAvd.setVisibility(View.GONE);
            binding.viewSeparadorBlancoAvd.setVisibility(View.GONE);
        }
    }

    private void showRecom() {
        boolean showRecom = GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP);
        if (showRecom && VideoSections.hasStored()) {
            showRecom = VideoSections.has("recom");
        }
        if (prefs.getBoolean("moduleRecom", showRecom)) {
            binding.linBtnRecom.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoRecom.setVisibility(View.VISIBLE);
        } else {
            binding.linBtnRecom.setVisibility(View.GONE);
            binding.viewSeparadorBlancoRecom.setVisibility(View.GONE);
        }
    }

    private void showCuidadores() {
        boolean showCuidadores = GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP);
        if (showCuidadores && VideoSections.hasStored()) {
            showCuidadores = VideoSections.has("cuida_");
        }
        if (prefs.getBoolean("moduleRecom", showCuidadores)) {
            binding.linBtnCuidadores.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoCuidadores.setVisibility(View.VISIBLE);
        } else {
            binding.linBtnCuidadores.setVisibility(View.GONE);
            binding.viewSeparadorBlancoCuidadores.setVisibility(View.GONE);
        }
    }

    private void showAyuda() {
        final boolean showSeparator = shouldShowSeparator(binding.viewSeparadorBlancoAyuda);

        // When nothing is stored, help shows for every target except AUNA and ACTIVE_HIP.
        if (!prefs.getBoolean("slidingMenuShowAyuda", !Arrays.asList(AppTarget.AUNA, AppTarget.ACTIVE_HIP).contains(GlobalVariables.appTarget))) {
            binding.linBtnAyuda.setVisibility(View.GONE);
            binding.viewSeparadorBlancoAyuda.setVisibility(View.GONE);
        } else {
            binding.linBtnAyuda.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoAyuda.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        }
    }

    private void showAcercaDe() {
        final boolean showSeparator = shouldShowSeparator(binding.viewSeparadorBlancoAcercaDe);

        if (!prefs.getBoolean("slidingMenuShowAcercaDe", true)) {
            binding.linBtnAcercaDe.setVisibility(View.GONE);
            binding.viewSeparadorBlancoAcercaDe.setVisibility(View.GONE);
        } else {
            binding.linBtnAcercaDe.setVisibility(View.VISIBLE);
            binding.viewSeparadorBlancoAcercaDe.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        }
    }

    private void showCondiciones() {
        final boolean showSeparator = shouldShowSeparator(binding.viewSeparadorBlancoCondiciones);

        // The legal conditions entry is always shown. Only its separator depends on the entries
        // before it.
        binding.linBtnCondiciones.setVisibility(View.VISIBLE);
        binding.viewSeparadorBlancoCondiciones.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true if any sibling placed before v in its parent is VISIBLE, and false if v is the
     * first child or none before it are visible. For example, children [A gone, B visible, v] give
     * true as soon as B is reached. v must be attached to a ViewGroup parent.
     */
    private boolean shouldShowSeparator(View v) {
        ViewGroup vg = (ViewGroup)(v.getParent());
        final int len = vg.getChildCount();
        View nextView = null;
        for (int ki = 0; ki < len; ki++) {
            nextView = vg.getChildAt(ki);
            if (nextView == v) {
                // The scan stops at v itself, so siblings after it never affect the result.
                break;
            }
            boolean isVisible = nextView.getVisibility() == View.VISIBLE;
            if (isVisible) {
                return true;
            }
        }
        return false;
    }
}
