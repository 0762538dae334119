/*
 * Displays a web page and stores no answer. inflateWidget loads the variable's default URL. Later
 * setValue calls load other URLs into the same view. Absolute http(s) URLs carry the stored token
 * and cookie headers only when their host matches the session base host. Other strings are treated
 * as paths under the session base URL and always carry the headers. Validation always passes, and
 * the register is sent with an empty list.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.clases.Variable;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetWebView extends AutocontrolWidget {

    private static final long serialVersionUID = 1L;

    private transient WebView mWebView;

    @Override
    public void setValue(String value) {
        setUrl(value);
    }

    @Override
    protected View inflateWidget(ViewGroup container, LayoutInflater inflater) {
        mWebView = (WebView) inflater.inflate(R.layout.autocontrol_widget_webview, container, false);
        setUrl(mVariable.getValorDefecto());
        return mWebView;
    }

    private void setUrl(String url) {
        Map<String, String> headers = new HashMap<>();
        // An empty token or cookie adds no header.
        if (PreferencesHelper.getToken("").length() > 0) {
            headers.put("Authority", PreferencesHelper.getToken(""));
        }
        if (PreferencesHelper.getCookie("").length() > 0) {
            headers.put("Cookie", PreferencesHelper.getCookie(""));
        }
        if (mWebView != null && url != null) {
            // Upper-casing matches "http" and "https" in any case. A string without a scheme, such
            // as the mock default below, falls to the else branch and is appended to the base URL.
            if (url.toUpperCase(Locale.getDefault()).startsWith("HTTP")) {
                if (isSessionHost(url)) {
                    mWebView.loadUrl(url, headers);
                } else {
                    mWebView.loadUrl(url);
                }
            } else {
                // Dropping one leading slash makes "/page" and "page" load the same address.
                if (url.startsWith("/")) {
                    url = url.substring(1);
                }
                mWebView.loadUrl(UtilsSesion.host.getUrl_v3() + url, headers);
            }

        }
    }

    private static boolean isSessionHost(String url) {
        String base = UtilsSesion.host.getUrl_v3();
        if (base == null) {
            return false;
        }
        String baseHost = Uri.parse(base).getHost();
        String host = Uri.parse(url).getHost();
        // Hosts are compared without regard to case, ignoring scheme and port. A URL whose host
        // cannot be parsed gets no headers.
        return baseHost != null && host != null && baseHost.equalsIgnoreCase(host);
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        return new ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST registro = new TracingRegisterREST();
        {
            List<String> lista = new ArrayList<>();

            registro.setValue(lista);
            registro.setVariableId((long) mVariable.getIdVariable());
        }
        return registro;
    }

    @Override
    public String[] getSimpleValues() {
        // Returns one empty string, not an empty array.
        return new String[]{""};
    }

    @Override
    public View inflateMockView(ViewGroup container, LayoutInflater inflater, Activity activity) {
        // Replaces the variable with mock data before the base inflation, so inflateWidget loads
        // this default.
        mVariable = new Variable();
        mVariable.mockData();
        mVariable.setValorDefecto("www.google.es");
        return super.inflateMockView(container, inflater, activity);
    }

    @Override
    public String getDataType() {
        return "WEBVIEW";
    }

    @Override
    public int getScoredValue() {
        return 0;
    }

    @Override
    public boolean shouldShowChildren() {
        return true;
    }

}
