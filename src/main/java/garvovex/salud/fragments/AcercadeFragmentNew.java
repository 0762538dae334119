/*
 * Shows an about screen: a WebView loaded from the service with the user's session headers, a
 * version label and a link to the terms of use. initialize picks the action bar style, finds the
 * views and loads the page; populate loads it again. Tapping the conditions label fetches legal
 * text over the network and shows it in a dialog. Outside production, seven taps on the version
 * label open a credits dialog. Back presses first walk the WebView history and only then leave for
 * another activity.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.activities.AcercaDeActivity;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.user.RequestUserLegalConditions;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsSesion;

public class AcercadeFragmentNew extends BaseFragment {

    private WebView webView;
    private TextView tvVersion;
    private TextView tvCondiciones;
    private SharedPreferences prefs;

    private Handler mHandler;

    /**
     * Counts taps on the version label toward the credits dialog; it is reset each time the dialog
     * opens.
     */
    private int mTapCounter;

    @Override
    public int getResourceView() {
        // Registers the fragment for options menu callbacks, which is how Home presses reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        return R.layout.fragment_acercade_webview;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                // After the custom back handling, the press is still passed on to the superclass.
                myOnKeyDown();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initialize() {
        prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        // The accessible action bar is used only for the NET_MD target when the stored patient
        // profile flag is true; every other case gets the standard bar.
        if (GlobalVariables.appTarget.equals(AppTarget.NET_MD)
                && prefs.getBoolean("perfilPaciente", false))
            setCustomActionBarAltaAccesibilidad(R.string.acerca_de);
        else
            setCustomActionBar(R.string.acerca_de, true);

        webView = mView.findViewById(R.id.webViewAcercaDe);
        tvVersion = mView.findViewById(R.id.textViewVersion);
        tvCondiciones = mView.findViewById(R.id.textViewCondiciones);

        tvVersion.setText(this.getVersion());

        // Created on the thread that runs initialize, so the network callbacks below post their UI
        // work back to that thread.
        mHandler = new Handler();

        cargaWebView();
    }

    /**
     * Host id 3 shows the bare version, while ids 0, 1, 2 and 4 append a labelled suffix; for
     * example, id 0 gives the version followed by ", s24 (TEST)". Any other id gets the same
     * suffix with empty parentheses.
     */
    private String getVersion() {
        String version_app = GlobalVariables.versionApp_Oficial;

        if(UtilsSesion.host.getId() != 3){
            version_app += ", s24 (";
            if (UtilsSesion.host.getId() == 0) {
                version_app += "TEST";
            } else if (UtilsSesion.host.getId() == 1) {
                version_app += "DESA";
            } else if (UtilsSesion.host.getId() == 2) {
                version_app += "DEMO";
            } else if (UtilsSesion.host.getId() == 4) {
                version_app += "PRE-LIVE";
            }
            version_app +=  ")";
        }
        return version_app;
    }
    private void setCustomActionBarAltaAccesibilidad(int titulo){
        // Errors from these three flag changes are caught and ignored.
        try{
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        catch(Exception e){

        }
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.custom_action_bar_alta_accesibilidad, null);
        TextView tvTitulo = (TextView) v.findViewById(R.id.titleActionBar);
        ImageButton btnAtras = (ImageButton) v.findViewById(R.id.home);
        btnAtras.setImageResource(R.drawable.ic_menu_back_alta_acc);
        btnAtras.setOnClickListener(view -> myOnKeyDown());

        Typeface normalCharacters = Typeface.createFromAsset( getActivity().getAssets(), "Exo2.0-Regular.otf");

        tvTitulo.setTypeface(normalCharacters);
        tvTitulo.setText(titulo);
        tvTitulo.setTextSize(26);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(v);

        // The parent exists only after setCustomView has attached the view; zeroing its insets
        // lets the custom bar span the full width.
        Toolbar parent =(Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0,0);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);

    }

    @Override
    protected void listeners() {
        tvCondiciones.setOnClickListener(view -> showUseConditionsDialog());

        tvVersion.setOnClickListener(view -> {
            // In production builds the counter never advances. Otherwise the seventh tap makes it
            // 7, which exceeds 6, and the credits open.
            if(!GlobalVariables.isPRODversion && ++mTapCounter > 6){
                showDevCredits();
                mTapCounter = 0;
            }
        });
    }

    private void showUseConditionsDialog() {
        NetLoaderWidget.show(getContext());

        int medical_center_id = UtilsSesion.medical_center_id;
        int project_id = UtilsSesion.project_id;

        // The response handler is registered before the request is sent at the end of this method.
        NetServiceCalls.manageResponse(RequestUserLegalConditions.class, false, (success, result) -> {
            String legalConditions;
            try {
                // A result that is not a String throws ClassCastException here and is then handled
                // as a failed response with empty text.
                legalConditions = (String) result;
            }
            catch (Exception e){
                legalConditions = "";
                Log.e(AcercadeFragmentNew.class.toString(), "Tipo incorrecto");
                success = false;
            }

            if(success) {
                String legalConditions_aux = legalConditions;
                // Both outcomes post to mHandler, so the loader and the dialog are touched from
                // the handler's thread; the error toast waits 250 ms.
                mHandler.post(() -> {
                    NetLoaderWidget.hide();
                    showUserConditionsDialogAux(legalConditions_aux);
                });
            }
            else {
                mHandler.postDelayed(() -> {
                    NetLoaderWidget.hide();
                    Toast.toastOrSnack(mView, R.string.conexion_KO);
                }, 250);
            }
            return false;
        });
        NetServiceCalls.Users.legalConditions(getContext(), medical_center_id, project_id);

    }

    private void showUserConditionsDialogAux(String legalConditions) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        WebView legalWebView = new WebView(getContext());
        legalWebView.loadDataWithBaseURL(null, legalConditions, "text/html", null, null);
        legalWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to any other host are loaded without session headers; only the service
                // host receives them.
                if (!isServiceHost(url)) {
                    view.loadUrl(url);
                    // Returning true stops the WebView from loading the URL on its own, so the
                    // explicit loadUrl calls are the only loads.
                    return true;
                }
                Map<String,String> extraHeaders = new HashMap<>();
                String authorityToken = PreferencesHelper.getToken("");
                // An empty token or cookie is left out rather than sent as an empty header.
                if(authorityToken.length() > 0)
                    extraHeaders.put("Authority", PreferencesHelper.getToken(""));
                String cookie = PreferencesHelper.getCookie("");
                if(cookie.length() > 0)
                    extraHeaders.put("Cookie", PreferencesHelper.getCookie(""));
                view.loadUrl(url, extraHeaders);
                return true;
            }
        });

        alertDialogBuilder.setView(legalWebView)
                          .setTitle(R.string.condiciones_uso_title);

        alertDialogBuilder.setPositiveButton(R.string.aceptar,
                (dialog,which) -> {
                    dialog.dismiss();
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Compares scheme and host ignoring case, and port exactly. Uri.getPort gives -1 when no port
     * is written, so a URL with an explicit default port does not match one that omits it. A null
     * url is never treated as the service host.
     */
    private boolean isServiceHost(String url) {
        if (url == null) return false;
        Uri target = Uri.parse(url);
        Uri service = Uri.parse(String.valueOf(UtilsSesion.host.getUrl_v3()));
        return target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(service.getScheme())
                && target.getHost() != null
                && target.getHost().equalsIgnoreCase(service.getHost())
                && target.getPort() == service.getPort();
    }



    private void cargaWebView() {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "Garvovex_Preferences", Context.MODE_PRIVATE);

        int idProject = prefs.getInt("idProject", -1);
        // For example, idProject 12 and user 5 give the v3 base followed by
        // projects/center/12/about/5. A missing idProject puts -1 in the path.
        String url= UtilsSesion.host.getUrl_v3()+"projects/center/"+ idProject+"/about/"+ UtilsSesion.user_id;

        Map<String,String> extraHeaders = new HashMap<>();
        String authorityToken = PreferencesHelper.getToken("");
        if(authorityToken.length() > 0)
            extraHeaders.put("Authority", PreferencesHelper.getToken(""));
        String cookie = PreferencesHelper.getCookie("");
        if(cookie.length() > 0)
            extraHeaders.put("Cookie", PreferencesHelper.getCookie(""));
        // The token and cookie are read again on each call, so a reload carries the current
        // session values.
        webView.loadUrl(url, extraHeaders);
    }

    private void showDevCredits(){
        // The method also returns early in production, so the dialog cannot appear there even if
        // it is called.
        if(GlobalVariables.isPRODversion) return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        String creditsAsset = readHTML(R.raw.creditos);
        if(creditsAsset == null)
            creditsAsset = getString(R.string.creditos_content);

        WebView devWebView = new WebView(getContext());
        devWebView.loadDataWithBaseURL(null, creditsAsset, "text/html", null, null);
        // JavaScript is enabled for this locally loaded credits page.
        devWebView.getSettings().setJavaScriptEnabled(true);
        devWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                 ViewGroup.LayoutParams.MATCH_PARENT ));

        alertDialogBuilder.setView(devWebView)
                .setTitle(R.string.creditos_title);

        alertDialogBuilder.setPositiveButton(R.string.aceptar,
                (dialog,which) -> {
                    dialog.dismiss();
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Keeps each line followed by a newline. Any exception returns "".
     */
    private String readHTML(int idAsset){
        String devCredits;
        try (InputStreamReader inputReader = new InputStreamReader(
                    getActivity().getResources().openRawResource(idAsset));
             BufferedReader bufferReader = new BufferedReader(inputReader)) {
            String line;
            String Result = "";
            while ((line = bufferReader.readLine()) != null) {
                Result += line + "\n";
            }
            devCredits = Result;
        } catch (Exception e) {
            devCredits = "";
        }
        return devCredits;
    }

    @Override
    protected void getBundleArguments() {

    }

    @Override
    protected void populate() {
        // Reloads the about page with freshly read session headers.
        cargaWebView();
    }

    @Override
    public void onRefresh() {

    }
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);

            return true;
        }
    }

    @Override
    public void myOnKeyDown() {
        // Back first steps through the pages visited inside the WebView; the screen is left only
        // when there is no history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() instanceof AcercaDeActivity) {
            returnToHome(new Intent(getActivity(), LandingManager.getLandingActivity()));
        } else {
            returnToHome(new Intent(getActivity(), AgendaActivityAltaAccesibilidad.class));
        }
    }

    private void returnToHome(Intent intent) {
        // The fade transition is set right after startActivity as the platform expects, and finish
        // removes this screen from the back stack.
        startActivity(intent);
        getActivity().overridePendingTransition(R.animator.alpha_out,R.animator.alpha_in);
        getActivity().finish();
    }


}
