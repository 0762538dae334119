/*
 * Shows educational content for the current app target, either in an in-app WebView or by handing
 * the user to an external browser. After the activity is created, initialize sets up the action
 * bar and finds the views, and populate attaches both web clients, then either asks a web service
 * for an address or loads a bundled HTML page. Link loads go through MyWebViewClient, which counts
 * in-view navigations in mHistoryPos and sends hosts outside the whitelist to external apps.
 * myOnKeyDown uses that counter and the fueraDeApp flag to choose between stepping back in the
 * WebView, reloading the start page or leaving the screen.
 */
package garvovex.salud.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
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
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.CampusActivity;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherObject;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.MultipropositoREST;

public class CampusFragment extends SimpleBaseFragment{

	/**
	 * Hosts allowed to load inside the WebView: a host matches when it equals an entry or is a
	 * subdomain of it, e.g. "m.portal-c.example" matches "portal-c.example" but
	 * "xportal-c.example" does not.
	 */
	private static final String[] WHITELIST = new String[]{"www.portal-a.example", "www.portal-b.example", "portal-c.example", "www.portal-d.example"} ;
	
	private View mView;
	private WebView webView;
	private View mProgressbar;
	private Handler mHandler;

	/**
	 * Number of pages loaded inside the WebView since loadHtml reset it to 0; it goes up on each
	 * in-view load and down on each back step, and at 1 back reloads the start page instead of
	 * calling goBack.
	 */
	private int mHistoryPos;

	/**
	 * When true, back and onResume leave the screen instead of navigating the WebView; it is set
	 * when an external browser is launched and, for two targets, on every request-based
	 * navigation.
	 */
	private boolean fueraDeApp = false;

	private MyWebViewClient mWebViewClient;
	private SharedPreferences prefs;
	private MyWebChromeClient myWebChromeClient;

	/**
	 * Hides the progress bar once loading is nearly done; onProgressChanged reposts it so repeated
	 * high-progress events hide the bar only once, 500 ms after the last one.
	 */
	private Runnable mOnStopRunnable = new Runnable() {
		@Override
		public void run() {
			mProgressbar.setVisibility(View.GONE);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
        return mView = inflater.inflate(R.layout.webview, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
		populate();
        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public void onResume() {
		// Returning from the external browser leaves this screen rather than showing the WebView
		// again.
		if (fueraDeApp) {
			myOnKeyDown();
		}
		super.onResume();
	}

	private void initialize() {
    	prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);

		int nombre =  R.string.campus;
		if (GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP))
			nombre = R.string.contenidos_educ;

		// The large-text action bar is used only for NET_MD when the stored patient-profile flag
		// is true; every other case gets the standard bar.
		if (GlobalVariables.appTarget.equals(AppTarget.NET_MD) && prefs.getBoolean("perfilPaciente", false)) {
			setCustomActionBarAltaAccesibilidad(nombre);
		} else {
			setCustomActionBar(nombre);
		}

		// The WebView is looked up in the activity, while the progress bar comes from this
		// fragment's own view.
		webView = (WebView) getActivity().findViewById(R.id.webView1);
		mProgressbar = mView.findViewById(R.id.progressBar1);
		mHandler = new Handler();
	}

	private void setCustomActionBar(int nombre) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View customView  = inflater.inflate(R.layout.custom_action_bar, (ViewGroup) getView(), false);

		TextView title = (TextView) customView.findViewById(R.id.titleActionBar);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"Exo2.0-Regular.otf");
		title.setTypeface(font);
		title.setText(nombre);

		((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customView);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
	}

	private void setCustomActionBarAltaAccesibilidad(int nombre) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View customView  = inflater.inflate(R.layout.custom_action_bar_alta_accesibilidad, null);

		TextView title = (TextView) customView.findViewById(R.id.titleActionBar);
		ImageButton back = (ImageButton) customView.findViewById(R.id.home);
		back.setImageResource(R.drawable.ic_menu_back_alta_acc);
		// The custom back button runs the same logic as the hardware back key and the home item.
		back.setOnClickListener( l -> myOnKeyDown());
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"Exo2.0-Regular.otf");
		title.setTypeface(font);
		title.setText(nombre);
		title.setTextSize(26);

		((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customView);
		((Toolbar)customView.getParent()).setContentInsetsAbsolute(0,0);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
	}

    /**
     * Keeps each line followed by a newline. Any read error returns ""
     * instead of throwing.
     */
    private String readHTML(int id) {
        String total = "";
        String cadena = "";
        try (InputStreamReader isr = new InputStreamReader(getActivity().getResources().openRawResource(id));
             BufferedReader r = new BufferedReader(isr)) {
            while ((cadena = r.readLine()) != null) {
                total += cadena + "\n";
            }
        } catch (Exception ex) {
            return "";
        }
        return total;
    }

	private void populate() {
		mWebViewClient = new MyWebViewClient();
		myWebChromeClient = new MyWebChromeClient();
		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(myWebChromeClient);
		if (GlobalVariables.appTarget.equals(AppTarget.ICONNECTA)) {
			DataWebService dws = new DataWebService();
			// When the callback's flag is false the local page loads; otherwise the address is
			// read from the response, and a missing or empty one also falls back to the local
			// page.
			dws.getIconnectaConsejosUrl(UtilsSesion.user_id, (error, data) -> {
				if (!error) {
					loadHtml();
					webView.getSettings().setBuiltInZoomControls(true);
				}
				else {
					String url = "";
					try{
						url = ((MultipropositoREST) data).getUrl();
					} catch (Exception e) {
					}
					if (url == null || url.isEmpty()) {
						loadHtml();
						webView.getSettings().setBuiltInZoomControls(true);
						return;
					}

					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					if (!url.toLowerCase(Locale.ROOT).startsWith("http://") && !url.toLowerCase(Locale.ROOT).startsWith("https://")) url = "https://" + url;
					browserIntent.setData(Uri.parse(url));
					// Set before launching so that onResume closes this screen when the user comes
					// back.
					fueraDeApp = true;
					startActivity(browserIntent);
				}
			});
		} else if (GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP)) {
			DataWebService dws = new DataWebService();
			dws.getMoodleUrl(UtilsSesion.user_id, new InteractDispatcherObject() {
				@Override
				public void response(int interactId, Object data) {
					String url = null;
					try{
						url = ((MultipropositoREST) data).getLoginurl();
					} catch (Exception e) {
					}

					// A null login URL, or a response that is not a MultipropositoREST, falls back
					// to the local page through fail().
					if (url==null) {
						fail();
					}
					else {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW);
						browserIntent.setData(Uri.parse(url));
						fueraDeApp = true;
						startActivity(browserIntent);
					}
				}

				@Override
				public void fail() {
					loadHtml();
					webView.getSettings().setBuiltInZoomControls(true);
				}
			});
		} else {
			// Targets without a campus service show the local page, as the two above do when
			// theirs gives no address.
			loadHtml();
			webView.getSettings().setBuiltInZoomControls(true);
		}
		// Cache and history are cleared and JavaScript is enabled on the same WebView that the
		// branches above load into.
		webView.clearCache(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	}

	private void loadHtml() {
        mHistoryPos = 0;
        String html = readHTML(R.raw.consejos);
		if (html == null) {
			html = "";
		}
		html = html
				.replaceAll("\\[\\[HOST\\]\\]", UtilsSesion.host.getUrl_v3());
        // If the resource text begins with "http" in any case, it is treated as an address and
        // loaded directly; otherwise it is rendered as HTML with the assets folder as base, so
        // relative references resolve into the app's assets.
        if (html.substring(0, Math.min(html.length(), 10)).toUpperCase().startsWith("HTTP"))
            webView.loadUrl(html);
        else
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }
	
	/**
	 * Returns true when the URL was handed to another app and false when the WebView should load
	 * it itself. In order: tel: opens the dialer; a null or hostless URL stays in the view; a
	 * whitelisted host stays and cancels any pending progress-bar hide; a .pdf link or one outside
	 * the v3 host goes to an external app. If starting an activity fails, a message is shown and
	 * false lets the WebView try instead.
	 */
	private boolean shouldOverrideUrlLoadingAux(WebView view, String url) {
		Integer errorOpening = R.string.error_opening;
		if (url != null && url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.toastOrSnack(mView, errorOpening);
                return false;
            }
            view.reload();
            return true;
        }
		if (url == null || Uri.parse(url).getHost() == null)
			return false;
		
		String host = Uri.parse(url).getHost().toLowerCase(Locale.getDefault());
        Log.d(CampusFragment.class.toString(), "Abriendo: " + host);
		for (int i = 0; i< WHITELIST.length; i++)
			if (host.equals(WHITELIST[i]) || host.endsWith("." + WHITELIST[i])) {
                mHandler.removeCallbacks(mOnStopRunnable);
				return false;
			}
			
		boolean abreGoogleDocs = url != null && url.toUpperCase().endsWith(".PDF");
		boolean abreFuera =  url != null && !url.toUpperCase().startsWith(UtilsSesion.host.getUrl_v3().toUpperCase());
		boolean nativo = abreGoogleDocs || abreFuera;
		if (nativo) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(browserIntent);
				return true;
			} catch (Exception e) {
				if (getActivity() != null)
					Toast.toastOrSnack(mView, errorOpening);
				return false;
			}
		}
		return false;
	}

	@Override
	public void myOnKeyDown() {
		if (fueraDeApp) {
			if (getActivity() instanceof CampusActivity) {
				CampusActivity c = (CampusActivity) getActivity();
				if (c.isStandAlone())
					c.finish();
				else
					returnToHome(new Intent(getActivity(), LandingManager.getLandingActivity()));
			}
			else returnToHome(new Intent(getActivity(), AgendaActivityAltaAccesibilidad.class));
		} else {
			if (webView.canGoBack()) {
				// At position 1 only the start page lies behind the current one, so the start page
				// is reloaded (which resets the counter) and the history is marked to be cleared
				// once that load finishes.
				if (mHistoryPos == 1) {
					mWebViewClient.clearHistory();
					loadHtml();
				} else {
					mHistoryPos--;
					webView.goBack();
				}
			} else {
				if (getActivity() instanceof CampusActivity) {
					CampusActivity c = (CampusActivity) getActivity();
					if (c.isStandAlone())
						c.finish();
					else
						returnToHome(new Intent(getActivity(), LandingManager.getLandingActivity()));
				}
				else returnToHome(new Intent(getActivity(), AgendaActivityAltaAccesibilidad.class));
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			myOnKeyDown();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts the replacement screen with a fade transition and finishes the current activity, so
	 * back does not return here.
	 */
	private void returnToHome(Intent newIntent) {
		startActivity(newIntent);
		getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
		getActivity().finish();
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any progress of 98 or more restarts the 500 ms hide timer, so the bar disappears
			// only after progress events stop arriving.
			if (newProgress >= 98) {
				mHandler.removeCallbacks(mOnStopRunnable);
				mHandler.postDelayed(mOnStopRunnable, 500);
				
			}
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// The address of the link that asked for a new window comes from the hit test and
			// opens in an external app; returning false means no new WebView window is created.
			WebView.HitTestResult result = view.getHitTestResult();
			String data = result.getExtra();
			if (data == null) return false;
			Context context = view.getContext();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
			try {
				context.startActivity(browserIntent);
			} catch (ActivityNotFoundException ex) {
				Toast.toastOrSnack(mView, R.string.error_opening);
			}
			return false;
		}
		
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Set by clearHistory and consumed in onPageFinished, so history is cleared after the
		 * reloaded start page has finished loading and that page becomes the only entry.
		 */
		private boolean mClearHistory = false;
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// PDF links are loaded through the Google Docs viewer in this WebView and skip the
			// checks below.
			if(url.toLowerCase().contains(".pdf")) {
				// Counted as an in-view navigation because the viewer page loads in this same
				// WebView.
				webView.loadUrl("https://docs.google.com/gview?embedded=true&url="+Uri.encode(url));
				mHistoryPos++;
				return true;
			}
			boolean ret = shouldOverrideUrlLoadingAux(view, url);
			// Only loads that the WebView performs itself are counted, so pages opened in other
			// apps do not affect back navigation.
			if (!ret)
				mHistoryPos++;
			return ret;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// For these two targets any request-based navigation sets fueraDeApp, so the next back
			// press leaves the screen instead of stepping through WebView history.
			if (Arrays.asList(new AppTarget[]{AppTarget.ICONNECTA, AppTarget.ACTIVE_HIP}).contains(GlobalVariables.appTarget))
				fueraDeApp = true;
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (mClearHistory) {
				mClearHistory  = false;
				webView.clearHistory();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The bar is shown at every page start and hidden later by mOnStopRunnable.
			mProgressbar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		public void clearHistory() {
			mClearHistory = true;
		}
	}
}
