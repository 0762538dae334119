/*
 * Drives the sliding side menu of the home screen through its data binding layout.
 * onActivityCreated runs initialize, populate and listeners in that order and applies the Exo2
 * font to every TextView. It also registers populate as the menu's on-opened listener, so the
 * patient, picture, symptoms row and unread count are refreshed on each opening. prefs and context
 * are fields inherited from SlidingMenuBaseFragment and shared with its click handlers. binding
 * stays null until onCreateView sets it, and populate and loadProfile check for that. The
 * legal-conditions row fetches HTML from the server and shows it in a WebView dialog.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.application.App;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Paciente;
import garvovex.salud.databinding.FragmentSlidingMenuV2Binding;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.user.RequestUserLegalConditions;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsSesion;

/**
 * Sliding menu of the home v2 (EMMA_SALUD). The layout binds the patient, the profile picture, the
 * unread message count and the rows switched on by the preferences; this fragment feeds those
 * values and wires the rows to the shared handlers of SlidingMenuBaseFragment. Tapping the picture
 * takes a new one with the camera (request code 1, handled by the base class).
 */
public class SlidingMenuV2Fragment extends SlidingMenuBaseFragment {

    private FragmentSlidingMenuV2Binding binding;

    //Constructor vacío, obligatorio
    public SlidingMenuV2Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is ignored and nothing is attached; the fragment manager adds the returned
        // root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sliding_menu_v2, null, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup is skipped when the activity is gone or closing, which leaves the rows without
        // listeners.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Stores the application context, so the field does not hold on to the activity.
            this.context = getActivity().getApplicationContext();
            initialize();
            populate();
            listeners();

            // The font is loaded once from assets and shared by every TextView that getTextViews
            // finds under the root.
            Typeface exo2font_book = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
            for (TextView tV : getTextViews(binding.getRoot())) {
                tV.setTypeface(exo2font_book);
            }

            // Counters and switches may have changed while the menu was closed.
            ((SlidingFragmentActivity) getActivity()).getSlidingMenu().setOnOpenedListener(this::populate);
        }
    }

    @Override
    protected void initialize() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        }
    }

    @Override
    public void populate() {
        // The on-opened listener can reach this before onCreateView has set binding; without a
        // binding there is nothing to fill.
        if (binding == null) {
            return;
        }

        //Las preferencias pueden no estar inicializadas todavía
        if (prefs == null) {
            prefs = App.getContext().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        }

        binding.setPrefs(prefs);
        // The patient is reloaded from storage under the key "paciente" on each call, so changes
        // made while the menu was closed show on the next opening.
        binding.setPaciente(new Paciente().loadObject(App.getContext(), "paciente"));
        loadProfile();

        // Solo se muestra si algún autocontrol es de síntomas
        boolean showSintomas = false;
        // For TRASPLANTE_CARDIACO or ICONNECTA the row stays hidden whatever the self-controls
        // are. For any other target, one self-control with the icon "sintomas" is enough to show
        // it.
        if (!Arrays.asList(AppTarget.TRASPLANTE_CARDIACO, AppTarget.ICONNECTA).contains(GlobalVariables.appTarget)) {
            // The loop stops at the first match; an empty list leaves the row GONE.
            for (Autocontrol autocontrol : TracingManager.getInstance().getAutocontroles().getListaAutocontroles()) {
                if ("sintomas".equals(autocontrol.getIconName())) {
                    showSintomas = true;
                    break;
                }
            }
        }
        binding.linBtnSintomas.setVisibility(showSintomas ? View.VISIBLE : View.GONE);

        updateMensajesNoLeidos();
    }

    @Override
    protected void listeners() {
        binding.relativeLayoutBloque1.setOnClickListener(profileClickListener);
        binding.ivProfile.setOnClickListener(v -> {
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The capture intent is started only if some app can handle it; otherwise the tap does
            // nothing and no message is shown.
            if (takePicture.resolveActivity(v.getContext().getPackageManager()) != null)
                startActivityForResult(takePicture, 1);
        });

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
        binding.linBtnAyuda.setOnClickListener(ayudaClickListener);

        // Four rows share one listener from the base class.
        binding.linBtnTestimonios.setOnClickListener(activeHipVideoFragmentListener);
        binding.linBtnAvd.setOnClickListener(activeHipVideoFragmentListener);
        binding.linBtnRecom.setOnClickListener(activeHipVideoFragmentListener);
        binding.linBtnCuidadores.setOnClickListener(activeHipVideoFragmentListener);

        binding.linBtnCondiciones.setOnClickListener(this::showCondiciones);

        binding.linBtnCerrarSesion.setOnClickListener(cerrarSesionClickListener);
        // Long press on the log-out row is wired only when GlobalVariables.isPRODversion is false.
        if (!GlobalVariables.isPRODversion) {
            binding.linBtnCerrarSesion.setOnLongClickListener(cerrarSesionLongClickListener);
        }
    }

    /**
     * Legal conditions of the project, as HTML, in a dialog. Links inside are loaded with the
     * session headers only on the service's own host.
     */
    private void showCondiciones(View v) {
        // A Handler built with no arguments binds to the looper of the thread handling the click,
        // the main thread. The posts below therefore run the dialog and toasts there.
        final Handler handler = new Handler();
        NetLoaderWidget.show(getContext());

        // The callback is registered before the request at the end of this method is sent, so it
        // is in place when the answer arrives.
        NetServiceCalls.manageResponse(RequestUserLegalConditions.class, false, (status, response) -> {
            // Success needs both a true status and a String body; for example, status true with a
            // non-String response takes the error branch.
            if (status && response instanceof String) {
                handler.post(() -> {
                    NetLoaderWidget.hide();
                    WebView wv = new WebView(getContext());
                    // There is no base URL, so relative links in the HTML do not resolve against
                    // the service host.
                    wv.loadDataWithBaseURL(null, (String) response, "text/html", null, null);
                    wv.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            Map<String, String> headerMap = new HashMap<>();
                            // Each header is added only when isServiceHost accepts the URL and the
                            // stored value has length above zero. Other URLs load with an empty
                            // header map.
                            if (isServiceHost(url) && PreferencesHelper.getToken("").length() > 0) {
                                headerMap.put("Authority", PreferencesHelper.getToken(""));
                            }
                            if (isServiceHost(url) && PreferencesHelper.getCookie("").length() > 0) {
                                headerMap.put("Cookie", PreferencesHelper.getCookie(""));
                            }
                            view.loadUrl(url, headerMap);
                            // Returning true keeps the WebView from loading the URL itself, since
                            // it was just loaded with the headers.
                            return true;
                        }
                    });
                    new AlertDialog.Builder(getContext())
                            .setView(wv)
                            .setTitle(R.string.condiciones_uso_title)
                            .setPositiveButton(R.string.aceptar, (dialog, whichButton) -> dialog.dismiss())
                            .create().show();
                });
            } else {
                // On failure the loader is hidden and conexion_KO is shown, anchored to the tapped
                // row, after 250 ms.
                handler.postDelayed(() -> {
                    NetLoaderWidget.hide();
                    Toast.toastOrSnack(v, R.string.conexion_KO);
                }, 250);
            }
            return false;
        });
        // Sends the request for the session's medical center and project; the answer reaches the
        // callback registered above.
        NetServiceCalls.Users.legalConditions(getContext(), UtilsSesion.medical_center_id, UtilsSesion.project_id);
    }

    @Override
    protected void updateMensajesNoLeidos() {
        // The count is zero when nothing is stored under mensajesNoLeidos.
        binding.setMensajesCount(prefs.getInt("mensajesNoLeidos", 0));
    }

    /**
     * The picture saved by the base class for this user, or the default one.
     */
    @Override
    public void loadProfile() {
        // Needs both the binding and a context; called before the view exists, or while detached
        // with no context, it does nothing.
        if (binding == null || getContext() == null) return;
        Bitmap bitmap;
        try {
            // getDir returns the app's private directory for the name imageDir, creating it if
            // needed.
            File directory = new ContextWrapper(getContext()).getDir("imageDir", Context.MODE_PRIVATE);
            // There is one file per user: for example, usernameFormatted "user1" reads
            // profile_user1.png. try-with-resources closes the stream even when decoding throws.
            try (FileInputStream in = new FileInputStream(new File(directory, "profile_" + UtilsSesion.usernameFormatted + ".png"))) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // A missing file, or any other exception while opening or reading it, falls back to
            // the ic_foto_perfil drawable.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_foto_perfil);
        }
        binding.setImgPaciente(bitmap);
    }
}
