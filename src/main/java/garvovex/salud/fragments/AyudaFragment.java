/*
 * Shows a help screen: it reads an HTML page from a raw resource, loads it into a WebView and
 * handles the links tapped inside it. BaseFragment drives the setup: getBundleArguments,
 * initialize and listeners run in order, and populate is posted to run afterwards, so the WebView
 * and its client exist before any page loads. Tapped links go through MyWebViewClient to
 * shouldOverrideUrlLoadingAux. That method sends tel: links to the dialer and mailto: links to an
 * email app. Other links are reloaded by hand, with session headers added for the service host.
 * The back key leaves this screen by starting the landing activity and finishing the current one.
 */
package garvovex.salud.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.Toast;

public class AyudaFragment extends BaseFragment {
    private WebView mWebView;
    private WebViewClient mWebClient;
    private WebChromeClient mChromeClient;
    /**
     * Increases by one each time a link is passed back for the WebView to load itself, meaning
     * shouldOverrideUrlLoadingAux returned false.
     */
    private int mHistoryPos;

    public AyudaFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_ayuda directly and does not call BaseFragment's onCreateView, so the
        // pull-to-refresh and fader setup there never runs for this screen.
        mView = (ViewGroup) inflater.inflate(R.layout.fragment_ayuda, container, false);
        return mView;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isRefreshing() {
        return super.isRefreshing();
    }

    @Override
    public void stopRefreshing() {
        super.stopRefreshing();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
    }

    @Override
    protected void fixScroll(ListView view) {
        super.fixScroll(view);
    }

    @Override
    protected void fixScroll(ScrollView view) {
        super.fixScroll(view);
    }

    @Override
    protected void getBundleArguments() {

    }

    @Override
    public int getResourceView() {
        // The layout is not picked by this value, because onCreateView above inflates
        // fragment_ayuda itself.
        return 0;
    }

    @Override
    protected void initialize() {
        setCustomActionBar(R.string.ayuda);
        // The WebView is looked up in the activity's view tree, not in mView; this works because
        // initialize runs from onActivityCreated, after the fragment view is attached.
        mWebView = (WebView) getActivity().findViewById(R.id.webViewAyuda);
        mWebClient = new MyWebViewClient();
        mChromeClient = new WebChromeClient();
    }

    @Override
    protected void populate() {
        // The string resource holds the name of a raw resource, and getIdentifier turns that name
        // into an id. If no raw resource has that name, the id is 0 and readHTML falls back to an
        // empty page.
        String inicioHtml = getString(R.string.soportehtml);
        String html = readHTML(getResources().getIdentifier(inicioHtml, "raw", getActivity().getPackageName()));
        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(mChromeClient);
        // With the asset base URL, relative links and images in the HTML resolve against the app's
        // assets folder.
        mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    private String readHTML(int id) {
        // The lines are joined with a newline after each one. Any failure to open or read the
        // resource, including a missing id, gives an empty string instead of an exception.
        String html = "";
        try (InputStreamReader inputStreamReader = new InputStreamReader(getActivity().getResources().openRawResource(id));
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                html += line + "\n";
            }
        } catch (Exception e) {
            html = "";
        }
        return html;
    }

    @Override
    protected void listeners() {
    }

    private void setCustomActionBar(int string){
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));
        LayoutInflater inflator = LayoutInflater.from(getActivity());
        //inflate your custom view
        View v = inflator.inflate(R.layout.custom_action_bar, (ViewGroup) this.getView(), false);
        TextView titleTV = (TextView) v.findViewById(R.id.titleActionBar);
        // Unlike BaseFragment's version, this one hides the default title and also sets the icon,
        // so only the custom Exo2 title shows.
        Typeface myFont = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        titleTV.setTypeface(myFont);
        titleTV.setText(string);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(v);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    @Override
    public void myOnKeyDown() {
        // Does nothing unless the host is a BaseActivity.
        if(getActivity() instanceof BaseActivity){
            returnToHome(new Intent(getActivity(), LandingManager.getLandingActivity()));
        }
    }

    private void returnToHome(Intent mIntent) {
        startActivity(mIntent);
        // The crossfade must be set right after startActivity to apply to this switch. finish
        // removes this screen, so back does not return to it.
        getActivity().overridePendingTransition(R.animator.alpha_out,R.animator.alpha_in);
        getActivity().finish();
    }

    private class MyWebViewClient extends WebViewClient {
        private boolean mClearHistory = false;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView to drop its own load of this URL, because the
            // helper has already handled it.
            boolean go = shouldOverrideUrlLoadingAux(view, url);
            if(!go){
                mHistoryPos += 1;
            }
            return go;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            if(mClearHistory)
            {
                mClearHistory = false;
                // Clearing runs only after the next page finishes. Clearing at that point removes
                // the entries before the newly loaded page while keeping that page.
                mWebView.clearHistory();
            }
            super.onPageFinished(view, url);
        }

        public void clearHistory(){
            // Only sets a flag; the history is actually cleared in onPageFinished once the next
            // page has loaded.
            mClearHistory = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setCustomActionBar(int toolbar, boolean setHomeAsUp) {
        super.setCustomActionBar(toolbar, setHomeAsUp);
    }

    @Override
    protected void setCustomActionBar(String mTitle, boolean setHomeAsUp) {
        super.setCustomActionBar(mTitle, setHomeAsUp);
    }

    private boolean shouldOverrideUrlLoadingAux(WebView view, String url){
        // A null URL returns false, so the WebView handles the load itself.
        if (url != null) {

            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                try{
                    startActivity(intent);
                    return true;
                }catch(Exception e){
                    Toast.toastOrSnack(mView, R.string.error_opening);
                }
                // If no app can take the dial intent, a message is shown. The method still returns
                // false, so the WebView then tries to load the tel: URL itself.
                return false;
            } else if (url.startsWith("mailto:")) {
                try{
                    Intent intent = newEmailIntent(url);
                    try{
                        getActivity().startActivity(intent);
                        return true;
                    }catch (ActivityNotFoundException e){
                        Toast.toastOrSnack(mView, R.string.error_opening);
                        // With no email app installed, the link counts as handled and the page
                        // stays where it is; any other failure from starting the activity hands
                        // the URL back to the WebView.
                        return true;
                    }catch (Exception e){
                        return false;
                    }
                }catch(Exception e){
                    // malformed mailto: falls back to loading it in the WebView
                }
            }
            try{
                // load the url sending the session token and cookie as headers, only to the
                // service's own host
                Map<String, String> extraHeaders = new HashMap<>();
                // Session values are sent only when the URL is the service's own host and the
                // stored value is non-empty, so other sites never receive them.
                if (SlidingMenuBaseFragment.isServiceHost(url) && PreferencesHelper.getToken("").length() > 0) {
                    extraHeaders.put("Authority", PreferencesHelper.getToken(""));
                }
                if (SlidingMenuBaseFragment.isServiceHost(url) && PreferencesHelper.getCookie("").length() > 0) {
                    extraHeaders.put("Cookie", PreferencesHelper.getCookie(""));
                }
                // Reloads the link by hand so the headers can be added. The method returns true
                // afterwards, so the WebView's own load without headers is cancelled.
                view.loadUrl(url, extraHeaders);
            }catch(Exception e){
                Toast.toastOrSnack(mView, R.string.error_opening);
                return false;
            }
            return true;
        }else{
            return false;
        }
    }

    private Intent newEmailIntent(String url){
        MailTo mailTo = MailTo.parse(url);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The bare mailto: data limits ACTION_SENDTO to email apps; recipient, body and subject go
        // in extras instead.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo.getTo() });
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        // The CC extra is added only when the link names one. The recipient and CC are each
        // wrapped in a one-item array, as the email extras expect.
        if (mailTo.getCc() != null) {
            intent.putExtra(Intent.EXTRA_CC, new String[] { mailTo.getCc() });
        }
        return intent;
    }
}
