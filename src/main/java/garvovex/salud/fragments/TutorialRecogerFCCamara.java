/*
 * Shows a tutorial page for the camera-based reading in a WebView. When the user taps the start
 * button, it stores the tutorial flag in shared preferences and asks the host activity to show a
 * RecogerFCCamaraFragment. The view is inflated in onCreateView; onActivityCreated then runs
 * initialize, populate and listeners in that order. Each step uses fields the previous one filled,
 * so the WebView and button must be looked up before they are configured or given a click handler.
 * Back and any menu item close the host when it is a BaseActivity.
 */
package garvovex.salud.fragments;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.RecogerFCCamaraActivity;

public class TutorialRecogerFCCamara extends BaseFragment {

    View mView;
    WebView mWebView;
    Button mButtonEmpezar;

    /**
     * Static, so every instance of this fragment shares one handle. It is assigned in initialize
     * and read in the click handler, so the handler depends on initialize having run first.
     */
    private static SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item reaches this branch, not only the up arrow. The host closes when it is a
        // BaseActivity, and the call still falls through to super.
        if (getActivity() instanceof BaseActivity){
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView =  inflater.inflate(R.layout.fragment_tutorial_recoger_fccamara, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initialize();
        populate();
        listeners();
    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_tutorial_recoger_fccamara;
    }

    @Override
    protected void getBundleArguments() {
    }

    @Override
    protected void initialize() {
        // The action bar is set first. It inflates its custom title view against getView(), which
        // already returns the inflated root by the time onActivityCreated runs.
        setCustomActionBar(R.string.title_activity_tutorial_recoger_fccamara);
        mWebView = (WebView) mView.findViewById(R.id.gif);
        mButtonEmpezar = (Button)mView.findViewById(R.id.btnEmpezarPrueba);
        prefs = getActivity().getSharedPreferences("Garvovex_Preferences", android.content.Context.MODE_PRIVATE);
    }

    @Override
    protected void populate() {
        // Wide viewport plus overview mode lets the page lay out at its declared width and then
        // zoom out to fit the WebView, so wide content is shown whole rather than cropped.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        loadHtml();
    }

    @Override
    public void myOnKeyDown() {
        if (getActivity() instanceof BaseActivity){
            getActivity().finish();
        }
    }

    /**
     * Keeps each line followed by a newline. Any read failure returns an empty string instead of
     * throwing, and the WebView then shows a blank page.
     */
    private String readHTML(int resid){
        String returnHTML = "";
        try (InputStreamReader isr = new InputStreamReader(getActivity().getResources().openRawResource(resid));
             BufferedReader in = new BufferedReader(isr)) {
            String read = in.readLine();

            while(read != null){
                returnHTML = returnHTML + read + "\n";
                read = in.readLine();
            }
        }catch(Exception e){
            return "";
        }
        return returnHTML;
    }

    private void loadHtml(){
        String mimeType = "text/html";
        String encoding = "UTF-8";

        String htmlText = readHTML(R.raw.tutorial_android);
        if (htmlText == null) htmlText = "";

        // The asset base URL lets relative references in the HTML, such as images or stylesheets,
        // resolve against the app's assets folder.
        mWebView.loadDataWithBaseURL("file:///android_asset/", htmlText, mimeType, encoding, null);
    }

    @Override
    protected void listeners() {
        mButtonEmpezar.setOnClickListener(v -> {

            // commit writes synchronously, so the flag is stored before the fragment switch
            // happens.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("mostrarTutorialFCCamara", true);
            editor.commit();

            switchFragment(new RecogerFCCamaraFragment());
        });
    }

    private void switchFragment(Fragment fragment) {
        // Nothing happens when the fragment is detached or the host is not a
        // RecogerFCCamaraActivity, so in any other host the start button has no effect.
        if (getActivity() == null)
            return;

        if(getActivity() instanceof RecogerFCCamaraActivity){
            RecogerFCCamaraActivity fca = (RecogerFCCamaraActivity) getActivity();
            fca.switchContent(fragment);
        }
    }

    private void setCustomActionBar(int idResource) {
        setCustomActionBar(getString(idResource));
    }

    /**
     * Hides the default title and shows a custom view with the bundled font, so the title text
     * lives in custom_action_bar. The up indicator and the icon both use menu_back.
     */
    private void setCustomActionBar(String title) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));


        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // The fragment's root view only supplies layout parameters here; attachToRoot false keeps
        // the title view out of the fragment's own layout.
        View customView = inflater.inflate(R.layout.custom_action_bar, (ViewGroup) getView(), false);
        TextView mTitle = (TextView) customView.findViewById(R.id.titleActionBar);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        mTitle.setTypeface(font);

        mTitle.setText(title);

        //Establecer la vista personalizada
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customView);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }


    @Override
    public void onRefresh() {
    }
}
