/*
 * WebView client that keeps every link inside the view and attaches stored credentials only to
 * links on the page's own host. The host is read once from the view's URL the first time a link is
 * checked and is then reused, so later links are compared against that first host. Links to other
 * hosts, or links with no host, load without extra headers.
 */
package garvovex.salud.fragments_autocontroles;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import garvovex.salud.retrofit.PreferencesHelper;

class AuthWebViewClient extends WebViewClient
{
    final AutocontrolEjercicioGFitFragment fragment;
    private String hostPagina;

    AuthWebViewClient(AutocontrolEjercicioGFitFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (!esHostDePagina(view, url)) {
            view.loadUrl(url);
            return true;
        }

        final Map<String, String> headers = new HashMap<>();

        final String authority = PreferencesHelper.getToken("");
        final String cookie    = PreferencesHelper.getCookie("");
        // Each header is added only when its stored value is non-empty, so a link on the page's
        // host may still load with no headers at all.
        if (authority.length() > 0) headers.put("Authority", PreferencesHelper.getToken(""));
        if (cookie.length() > 0)    headers.put("Cookie", PreferencesHelper.getCookie(""));

        view.loadUrl(url, headers);
        return true;
    }

    private boolean esHostDePagina(WebView view, String url)
    {
        if (hostPagina == null && view.getUrl() != null)
            hostPagina = Uri.parse(view.getUrl()).getHost();
        final String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && hostPagina != null && host.equalsIgnoreCase(hostPagina);
    }
}
