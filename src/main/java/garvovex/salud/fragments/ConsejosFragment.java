/*
 * Shows an advice or learning web page in a WebView picked by the app target, and handles link
 * routing and the back action for it. populate loads a fixed URL per target or, for ICONNECTA,
 * EMMA_SALUD and CARDIOPLAN_I, asks a web service for the URL, falling back to the bundled HTML
 * from loadHtml when no usable URL comes back. MyWebViewClient sends PDFs to an embedded online
 * viewer, tel: links to the dialer, and hosts outside the whitelist and the session's v3 host to
 * an external app. mHistoryPos counts navigations kept in the WebView so myOnKeyDown can return to
 * the bundled page. fueraDeApp makes back and resume leave the screen once the ICONNECTA target
 * has followed a link.
 */
package garvovex.salud.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.activities.ConsejosActivity;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.clases.Patologias;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.MultipropositoREST;

public class ConsejosFragment extends SimpleBaseFragment {

    /**
     * Created in initialize; used only to post and cancel mOnStopRunnable, which hides the
     * progress bar.
     */
    private Handler mHandler;
    private View mProgressbar;
    private MyWebViewClient mWebViewClient;
    private WebView webView;
    private View mView;

    private SharedPreferences prefs;

    /**
     * Navigations kept in the WebView since the bundled page was loaded: loadHtml sets it to 0,
     * shouldOverrideUrlLoading adds one per in-WebView load or PDF redirect, and myOnKeyDown
     * subtracts one per goBack.
     */
    private int mHistoryPos;

    /**
     * Set by loadHtml; together with mHistoryPos == 1 it tells myOnKeyDown to reload the bundled
     * page instead of going back.
     */
    private boolean mLocalHtml;

    private MyWebChromeClient myWebChromeClient;

    private static final String[] WHITELIST = new String[]{
            "www.inflammation-school.example",
            "www.oncology-classroom.example",
            "learning.example",
            "www.oncology-portal.example"
    };

    /* Empieza a false (dentro de la app) y, en el target ICONNECTA, se pone a true
    cuando se navega a cualquier enlace (fuera) para poder distinguir los casos. */

    private boolean fueraDeApp = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // mView is kept because initialize looks up the progress bar in it and error toasts are
        // anchored to it.
        mView = inflater.inflate(R.layout.webview, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize must run first: populate uses webView, and the clients it creates depend on
        // mHandler and mProgressbar.
        initialize();
        populate();
        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    @Override
    public void onResume() {
        // When an ICONNECTA user followed a link and comes back to this screen, it is left
        // straight away instead of showing the page again.
        if (fueraDeApp) {
            myOnKeyDown();
        }
        super.onResume();
    }


    private void initialize() {
        prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);

        // ICONNECTA gets the campus title, NET_MD with the patient profile flag gets the
        // high-accessibility bar, and every other case gets the standard bar with the advice
        // title.
        if (AppTarget.ICONNECTA.equals(GlobalVariables.appTarget)) {
            setCustomActionBar(R.string.campus);
        } else if (GlobalVariables.appTarget.equals(AppTarget.NET_MD) && prefs.getBoolean("perfilPaciente", false)) {
            setCustomActionBarAltaAccesibilidad(R.string.consejos);
        } else {
            setCustomActionBar(R.string.consejos);
        }

        // The WebView is looked up in the activity's view hierarchy, not in mView.
        webView = getActivity().findViewById(R.id.webView1);
        mProgressbar = mView.findViewById(R.id.progressBar1);
        mHandler = new Handler();
    }

    /**
     * Up presses from this bar reach onOptionsItemSelected, which routes them to myOnKeyDown.
     */
    private void setCustomActionBar(int layoutResourceActive) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar, (ViewGroup) getView(), false);
        TextView title = view.findViewById(R.id.titleActionBar);
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf"));
        title.setText(layoutResourceActive);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(view);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    /**
     * The home icon is hidden and replaced by an image button that calls myOnKeyDown directly,
     * with a larger 26sp title.
     */
    private void setCustomActionBarAltaAccesibilidad(int layoutResourceActive) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The cast of view.getParent() below requires that setCustomView has placed this view
        // inside a Toolbar; zeroing its insets lets the custom view use the full width.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar_alta_accesibilidad, null);
        TextView title = view.findViewById(R.id.titleActionBar);
        ImageButton btnShowOptions = view.findViewById(R.id.home);
        btnShowOptions.setImageResource(R.drawable.ic_menu_back_alta_acc);

        btnShowOptions.setOnClickListener(view1 -> myOnKeyDown());

        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf"));
        title.setText(layoutResourceActive);
        title.setTextSize(26);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(view);

        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    /**
     * Reads the raw resource line by line and appends "\n" after each line. Any exception makes it
     * return "".
     */
    private String readHTML(int idHTML) {
        String resultado = "";
        try (InputStreamReader er = new InputStreamReader(getActivity().getResources().openRawResource(idHTML));
             BufferedReader br = new BufferedReader(er)) {
            String linea;
            do {
                linea = br.readLine();
                if(linea != null) resultado += linea + "\n";
            } while(linea != null);
        }
        catch (Exception ignored){
            return "";
        }


        return resultado;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void populate() {

        // Both clients are created before any load so the first page already goes through the URL
        // routing and progress handling.
        mWebViewClient = new MyWebViewClient();
        myWebChromeClient = new MyWebChromeClient();
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(myWebChromeClient);

        switch (GlobalVariables.appTarget) {
            case ASMA:
                webView.loadUrl("http://asma.learning.example/index/");
                break;
            case TRASPLANTE_CARDIACO:
                webView.loadUrl("http://trasplante.learning.example/index/");
                break;
            case NEONATOS:
                webView.loadUrl("http://neonatos.learning.example/index/");
                break;
            case HIPERTENSION_PULMONAR:
                webView.loadUrl("http://hipertension.learning.example/index/");
                break;
            case GREGORIO_MARANON:
                webView.loadUrl("http://onco.learning.example/index/");
                break;
            case GERAR_HTP:
                webView.loadUrl("http://htp.learning.example/index/");
                break;
            case MEDPLAN:
                webView.loadUrl("http://plan.learning.example/index/");
                break;
            case ENTRENA_EII:
                webView.loadUrl("https://course.inflammation-school.example/");
                break;
            case ICONNECTA:
            case EMMA_SALUD:
                DataWebService ws = new DataWebService();
                // The callback casts the response to MultipropositoREST. A failed cast or a null
                // response leaves url as "", which falls back to the bundled HTML with zoom
                // controls.
                ws.getIconnectaConsejosUrl(UtilsSesion.user_id,(isOK, response) -> {
                    String url = "";
                    try {
                        url = ((MultipropositoREST) response).getUrl();
                    }catch (Exception e){}
                    if (url == null || url.isEmpty()) {
                        loadHtml();
                        webView.getSettings().setBuiltInZoomControls(true);
                        return;
                    }
                    Map<String, String> headers = new HashMap<String, String>();
                    // Only hosts with id 4 or 5 get the "Authority" header, holding the stored
                    // token (default "").
                    if (UtilsSesion.host.getId() == 5 || UtilsSesion.host.getId() == 4){
                        headers.put("Authority", PreferencesHelper.getToken(""));
                    }
                    webView.loadUrl(url.toLowerCase(Locale.ROOT).matches("https?://.*") ? url : "https://" + url, headers);
                });
                break;
            case SAUDE_EM_CASA:
                webView.loadUrl("https://info-covid19.vendor.example/");
                break;
            case AUNA:
                webView.loadUrl("https://cuidados.vendor.example/");
                break;
            case FARMCUIDA:
                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=https://files.vendor.example/farmacia/info.pdf");
                break;
            case CARDIOPLAN_I:
                // Uses the first stored pathology id. A missing list or any exception falls back
                // to "I20".
                Patologias patologias = new Patologias().loadObject(getActivity(), "patologias");

                String patologiaId;

                try {
                    patologiaId = patologias.get(0).getIdPatologia();
                } catch (Exception e) {
                    patologiaId = "I20";
                }

                DataWebService wsCardioplan = new DataWebService();
                wsCardioplan.getCardioplanConsejosUrl(UtilsSesion.project_id, UtilsSesion.medical_center_id, patologiaId, (isOK, response) -> {
                    String url = "";
                    // A null response or null URL throws inside this try, so every failure path
                    // ends in the bundled HTML.
                    try {
                        url = response.getUrl();
                        String headerAuth = "Basic BASE64_CREDENTIALS_PLACEHOLDER";
                        Map<String, String> headers = new HashMap<String, String>();
                        // Hosts with id 4 or 5 get both a Basic Authorization header and the
                        // "Authority" token header.
                        if (UtilsSesion.host.getId() == 5 || UtilsSesion.host.getId() == 4){
                            headers.put("Authorization", headerAuth);
                            headers.put("Authority", PreferencesHelper.getToken(""));
                        }
                        webView.loadUrl(url.toLowerCase(Locale.ROOT).matches("https?://.*") ? url : "https://" + url, headers);
                    } catch (Exception e) {
                        loadHtml();
                        webView.getSettings().setBuiltInZoomControls(true);
                    }
                });
                break;
            default:
                loadHtml();
                webView.getSettings().setBuiltInZoomControls(true);
                break;
        }
        // This runs right after the switch. For the two service-backed targets the actual load
        // happens later in their callbacks, after cache, history and JavaScript settings are in
        // place.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    }

    /**
     * Replaces every [[HOST]] marker with the session host's v3 URL before loading.
     */
    private void loadHtml(){
        mHistoryPos = 0;
        mLocalHtml = true;
        String html = readHTML(R.raw.consejos);
        if(html == null) html = "";
        html = html.replaceAll("\\[\\[HOST]]", UtilsSesion.host.getUrl_v3());

        if(html.substring(0, Math.min(html.length(), 10)).toUpperCase().startsWith("HTTP")){
            webView.loadUrl(html);
        }else{
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        }

    }


    private class MyWebViewClient extends WebViewClient {

        /**
         * One-shot flag set by clearHistory() and consumed in onPageFinished, so history is
         * cleared only after the reloaded bundled page has finished loading.
         */
        private boolean mClearHistory;

        MyWebViewClient() {
            super();
            mClearHistory = false;
        }

        /**
         * Any certificate error cancels the load, so that page is not shown.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing ".pdf" is reopened through the embedded viewer with the URL
            // encoded, and counted as one history step.
            if(url.toLowerCase().contains(".pdf")){
                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                ++mHistoryPos;
                return true;
            }
            boolean retorno = shouldOverrideUrlLoadingAux(view, url);
            // false means the WebView loads the URL itself, which counts as a history step; links
            // handled outside the WebView are not counted.
            if (!retorno) ++mHistoryPos;
            return retorno;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // For ICONNECTA, any followed link sets fueraDeApp before the URL is routed.
            if (AppTarget.ICONNECTA.equals(GlobalVariables.appTarget)) fueraDeApp = true;
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mClearHistory) {
                mClearHistory = false;
                webView.clearHistory();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hidden again by mOnStopRunnable once progress reaches 98.
            mProgressbar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        void clearHistory() {
            mClearHistory = true;
        }

    }

    /**
     * Returns true when the URL was handed to another app and false when the WebView should load
     * it. URLs without a host, such as mailto:, fall through to false.
     */
    @SuppressWarnings("deprecation")
    private boolean shouldOverrideUrlLoadingAux(WebView view, String url) {
        Integer errorMsg = R.string.error_opening;
        if (url != null && url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.toastOrSnack(mView, errorMsg);
                return false;
            }
            // After the dialer opens, the page is reloaded and true stops the WebView from trying
            // to load the tel: URL.
            view.reload();
            return true;
        }
        if (url != null && Uri.parse(url).getHost()!=null) {
            String domain = Uri.parse(url).getHost().toLowerCase(Locale.getDefault());

            Log.d(ConsejosFragment.class.toString(), "Abriendo: " + domain);

            // A whitelisted host loads in the WebView; the pending hide of the progress bar is
            // cancelled because a new page load is starting.
            if (Arrays.asList(WHITELIST).contains(domain)) {
                mHandler.removeCallbacks(mOnStopRunnable);
                return false;
            } else {
                boolean externo = false;
                externo = url != null && url.toUpperCase().endsWith(".PDF");

                if (url != null && !url.toUpperCase().startsWith(UtilsSesion.host.getUrl_v3().toUpperCase())) {
                    externo = true;
                }

                // Excepción para tratamiento especial de URL externas pero
                // que no lo consideraremos así para el target SAUDE_EM_CASA
                if (AppTarget.SAUDE_EM_CASA.equals(GlobalVariables.appTarget)) {
                    // SAUDE_EM_CASA keeps every link inside the WebView.
                    externo = false;
                }


                if (externo) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        if (getActivity() != null) {
                            Toast.toastOrSnack(mView, errorMsg);
                        }
                        // If no app can open the link, false lets the WebView try to load it
                        // itself.
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each event at 98 or above replaces the pending hide, so only one hide runs, 500 ms
            // after the last such event.
            if (newProgress >= 98) {
                mHandler.removeCallbacks(mOnStopRunnable);
                mHandler.postDelayed(mOnStopRunnable, 500);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The link is taken from the element last hit in the page. It opens in an external
            // app, and returning false means no new WebView window is created.
            WebView.HitTestResult result = view.getHitTestResult();
            String link = result.getExtra();
            if (link == null) return false;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.toastOrSnack(mView, R.string.error_opening);
            }
            return false;
        }
    }

    private Runnable mOnStopRunnable = new Runnable() {
        @Override
        public void run() {
            mProgressbar.setVisibility(View.GONE);
        }
    };

    @Override
    public void myOnKeyDown() {
        // After an ICONNECTA link was followed, back leaves the screen: a standalone
        // ConsejosActivity finishes, a non-standalone one goes to the landing activity, and any
        // other host activity goes to AgendaActivityAltaAccesibilidad.
        if (fueraDeApp) {
            if (getActivity() instanceof ConsejosActivity) {
                ConsejosActivity consejos = (ConsejosActivity) getActivity();
                if (consejos.isStandAlone()) {
                    consejos.finish();
                } else {
                    returnToHome(new Intent(getActivity(), LandingManager.getLandingActivity()));
                }
            } else {
                returnToHome(new Intent(getActivity(), AgendaActivityAltaAccesibilidad.class));
            }
        } else {
            if (webView.canGoBack()) {
                // One step past the bundled page, it reloads that page and schedules a history
                // clear; mHistoryPos is then 0 and canGoBack becomes false, so the next back
                // leaves the screen.
                if (mHistoryPos == 1 && mLocalHtml) {
                    mWebViewClient.clearHistory();
                    loadHtml();
                } else {
                    --mHistoryPos;
                    webView.goBack();
                }
            } else {
                if (getActivity() instanceof ConsejosActivity) {
                    ConsejosActivity consejos = (ConsejosActivity) getActivity();
                    if (consejos.isStandAlone()) {
                        consejos.finish();
                    } else {
                        returnToHome(new Intent(getActivity(), LandingManager.getLandingActivity()));
                    }
                } else {
                    returnToHome(new Intent(getActivity(), AgendaActivityAltaAccesibilidad.class));
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home press is still passed on to super after myOnKeyDown.
                myOnKeyDown();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void returnToHome(Intent intent) {
        startActivity(intent);
        // The fade transition must be set right after startActivity; the current activity is then
        // finished so it does not stay behind the new one.
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

}
