/*
 * Shows the asthma home screen: an embedded web page from the health site, an inhaler image, and
 * two buttons that swap the host activity's content to the self-check list or the crisis list.
 * initialize finds the views on the hosting activity and sets the title. Then populate configures
 * and loads the WebView, and listeners wires the buttons. Link taps inside the page pass through
 * MyWebViewClient, which reloads site links over https and leaves other links to the WebView.
 * MyWebChromeClient hides the progress bar shortly after loading nears completion and sends
 * new-window links to an external app. The bus and refresh callbacks do nothing here.
 */
package garvovex.salud.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.fragments.crisis.CrisisListFragment;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.Toast;

public class AsmaPrincipalFragment extends BaseFragment implements NetBusListener{

    private Button btnAutocontroles, btnEvolutivos;
    private WebView mWebViewPrincipal;
    private ImageView mImageView;
    /**
     * Hides the progress bar. It is posted through mHandler by MyWebChromeClient, so it only runs
     * after initialize has set both fields it depends on.
     */
    private Runnable mOnStopRunnable;
    private Handler mHandler;
    private ProgressBar mProgressBar;

    /**
     * Counts the navigations that shouldOverrideUrlLoading left to the WebView, meaning calls
     * where the helper returned false; site links rerouted over https are not counted.
     */
    private int mHistoryPos=0;
    private HashMap<Integer,String> valores;

    protected void getBundleArguments() {

    }

    public AsmaPrincipalFragment(){
        // The runnable is built once, so onProgressChanged can cancel and re-post the same
        // instance through removeCallbacks.
        mOnStopRunnable = new Runnable(){
            public void run() {
                mProgressBar.setVisibility(ProgressBar.GONE);
            }
        };
    }

     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        // Keeps the base class's view in mView, which the toast helpers use as the anchor for
        // error messages.
        mView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        return mView;
    }

    /**
     * Ignores both arguments: the title is always asma_principal and the toggle icon is always
     * off.
     */
    @Override
    protected void setCustomActionBar(int custom, boolean toggleIcon) {
        super.setCustomActionBar(R.string.asma_principal, false);
    }

    protected void initialize() {

        // Views are looked up on the activity rather than on the fragment view, so they must
        // already be in the activity's hierarchy when initialize runs.
        mWebViewPrincipal = getActivity().findViewById(R.id.webViewPrincipalAsma);
        btnAutocontroles = getActivity().findViewById(R.id.btnAutocontroles);
        btnEvolutivos = getActivity().findViewById(R.id.btnEvolutivos);
        mImageView = getActivity().findViewById(R.id.imageviewRespirador);
        mProgressBar = (ProgressBar) getActivity().findViewById(R.id.progressWeb);
        mHandler = new Handler();

        setCustomActionBar(R.string.asma_principal, false);

        valores = new HashMap<>();

        // populate must follow the lookups above because it configures mWebViewPrincipal and
        // mImageView.
        populate();

        listeners();

    }

    protected void listeners() {

        btnAutocontroles.setOnClickListener(v -> switchFragment(new AutocontrolesFragment()));
        btnEvolutivos.setOnClickListener(v -> switchFragment(new CrisisListFragment()));

    }

    /**
     * Dispatches to the first known host type that matches; under any other activity the click
     * does nothing.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() instanceof AgendaActivity)
            ((AgendaActivity) getActivity()).switchContent(fragment);
        else if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).switchContent(fragment);
        else if (getActivity() instanceof BaseHomeActivity)
            ((BaseHomeActivity) getActivity()).switchContent(fragment);

    }

    protected void populate() {

        // JavaScript is enabled for the loaded page. Both clients are attached before loadUrl so
        // that the first load already reports progress and link handling.
        mWebViewPrincipal.getSettings().setJavaScriptEnabled(true);
        mWebViewPrincipal.setWebChromeClient(new MyWebChromeClient());
        mWebViewPrincipal.setWebViewClient(new MyWebViewClient());
        mWebViewPrincipal.loadUrl("https://www.health-site.example/home-asma/home-asma.html");
        mImageView.setImageDrawable(getContext().getDrawable(R.drawable.inhalador));

    }

    private boolean shouldOverrideUrlLoadingAux(WebView view, String url) {

        Uri uri = (url != null) ? Uri.parse(url) : null;
        if (uri != null && isSiteUri(uri)) {
            try {
                view.loadUrl(uri.buildUpon().scheme("https").build().toString());
            }
            catch (Exception ex) {
                Toast.toastOrSnack(mView, R.string.error_opening);
                return false;
            }
            view.reload();
            return true;
        }

        return false;
    }

    private boolean isSiteUri(Uri uri) {
        // Scheme and host are compared case-insensitively; a null scheme or host simply fails the
        // match.
        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && "www.health-site.example".equalsIgnoreCase(uri.getHost());
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Set by clearHistory. The next onPageFinished consumes it, so history is cleared once,
         * after the page that follows the request has loaded.
         */
        private boolean	mClearHistory = false;
        //Controlar enmascaramiento URL
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean b = shouldOverrideUrlLoadingAux(view, url);
            if (!b) mHistoryPos++;
            return b;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mClearHistory) {
                mClearHistory = false;
                mWebViewPrincipal.clearHistory();
            }
            super.onPageFinished(view, url);
        }

        public void clearHistory() {
            mClearHistory = true;
        }

    }

    private class MyWebChromeClient extends WebChromeClient {

        public void onProgressChanged(WebView view, int progress) {
            // Each report at 98 or above cancels the pending hide and re-posts it, so the bar
            // disappears 500 ms after the last such report. For example, reports at 98 and then
            // 100 hide it 500 ms after the 100.
            if (progress >= 98) {
                mHandler.removeCallbacks(mOnStopRunnable);
                mHandler.postDelayed(mOnStopRunnable,500);
            }

        }

        /**
         * Capturar target blank
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            // The link target comes from the last hit test, so only a tapped link with a URL extra
            // is opened, and it goes to an external app through ACTION_VIEW. Returning false tells
            // the WebView that no new window was created.
            WebView.HitTestResult result = view.getHitTestResult();
            String data = result.getExtra();
            if (data == null) return false;
            Context context = view.getContext();
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
            try {
                context.startActivity(browser);
            } catch (ActivityNotFoundException ex) {
                Toast.toastOrSnack(mView, R.string.error_opening);
            }
            return false;
        }

    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_principal_asma;
    }

    @Override
    public void myOnKeyDown() {
        // Back finishes the host activity rather than returning to a previous fragment.
        getActivity().finish();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> classtype, boolean success, Object response) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

            // Every menu item, whatever its id, triggers the host activity's toggle before the
            // default handling.
            toggle();

        return super.onOptionsItemSelected(item);
    }

    private void returnToHome(Intent intent) {

        startActivity(intent);

        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();

    }

    private void toggle() {
        if (getActivity() instanceof FragmentActivity) {
            ((BaseActivity) getActivity()).toggle();
        }
    }
}
