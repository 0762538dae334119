/*
 * Displays a document whose URL arrives in the kURL extra by loading it in a WebView through the
 * Google Drive viewer, with JavaScript enabled. A progress bar hidden at start appears when a page
 * starts loading and hides again when it finishes.
 */
package garvovex.salud.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import garvovex.salud.R;

/**
 * Clase que renderiza un link web mediante el visor de Google Drive
 */
public class DetalleWebActivity extends AppCompatActivity {

	/**
	 * Intent extra key under which callers pass the URL to show.
	 */
	public static String kURL = "url";

	private WebView webView;
	private ProgressBar progressBar;
	private String url_to_go = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalle_web);

		webView = findViewById(R.id.webView);
		progressBar = findViewById(R.id.progressBar);
		// Stays hidden until the WebViewClient reports a page start.
		progressBar.setVisibility(View.GONE);

		// With a missing or empty URL nothing is loaded, and the WebView stays blank.
		if (getIntent() != null && getIntent().getStringExtra(kURL) != null) {
			url_to_go = getIntent().getStringExtra(kURL);

			if (url_to_go.length() > 0) {
				webView.getSettings().setJavaScriptEnabled(true);

				// The received URL is appended as is after the viewer's url parameter.
				webView.loadUrl("https://drive.google.com/viewer?url=" + url_to_go);
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageStarted(WebView view, String url, Bitmap bitmap) {
						super.onPageStarted(view, url, bitmap);
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		}
	}
}
