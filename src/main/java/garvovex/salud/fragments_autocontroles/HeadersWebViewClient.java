/*
 * WebView client that keeps every link inside the view and sends a caller-supplied header map only
 * to links on the page's own host. That host is cached from the view's URL on the first check; a
 * null link, or one with no host, loads without headers.
 */
package garvovex.salud.fragments_autocontroles;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

class HeadersWebViewClient extends WebViewClient {
    final AutocontrolEjercicioGFitFragment fragment;
    final Map headers;
    private String hostPagina;

    HeadersWebViewClient(AutocontrolEjercicioGFitFragment fragment, Map headers) {
        this.fragment = fragment;
        this.headers = headers;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (esHostDePagina(view, url))
            view.loadUrl(url, headers);
        else
            view.loadUrl(url);
        // Returning true tells the WebView that this client has already started the load itself.
        return true;
    }

    private boolean esHostDePagina(WebView view, String url) {
        if (hostPagina == null && view.getUrl() != null)
            hostPagina = Uri.parse(view.getUrl()).getHost();
        final String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && hostPagina != null && host.equalsIgnoreCase(hostPagina);
    }
}
