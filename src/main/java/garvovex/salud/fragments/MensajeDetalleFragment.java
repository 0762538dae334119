/*
 * Shows one message received through the fragment arguments: the sender or recipients, send date
 * and time, issue, an optional subject looked up on the server, the HTML body in a WebView built
 * in code, and read-only attachments. getBundleArguments fills mensajeActual, initialize finds and
 * builds the views, and populate renders into them, so populate needs both to have run first.
 * Opening a received message that is still unread marks it read in the local cache, in the shared
 * unread counter and on the server. The options menu hands the message to MensajeNuevoFragment for
 * reply or forward. Back returns to MensajesFragment on the matching tab, and both moves go
 * through switchFragment.
 */
package garvovex.salud.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.clases.Message;
import garvovex.salud.clases.Messages;
import garvovex.salud.clases.User;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherListObject;
import garvovex.salud.utils.UtilsDialog;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.widgets.FilesCollectorExtended;
import garvovex.salud.ws_rest.clases.messages.SubjectREST;

public class MensajeDetalleFragment extends BaseFragment {
	private static String TAG = MensajeDetalleFragment.class.getSimpleName();

	/**
	 * Assigned in initialize; peticionWS_SetMensajeLeido reads the unread counter from it, so
	 * marking as read depends on initialize having run first.
	 */
	private static SharedPreferences prefs;
	
	/**
	 * Message being shown; stays null when the arguments lack the "Mensaje" key, a case populate
	 * turns into an error dialog.
	 */
	private Message mensajeActual;
	/**
	 * Read from preferences in initialize; while false, onCreateOptionsMenu adds neither reply nor
	 * forward items.
	 */
	private boolean isMensajeriaBidireccional;
	
	private TextView lblEmisorNombre;
	private TextView txtEmisorNombre;
	private TextView txtFechaEnvio;
	private TextView txtAsunto;
	private TextView lblSubject;
	private TextView txtSubject;
	/**
	 * Not taken from the layout: initialize creates it and appends it to the container whose id is
	 * txtContenido.
	 */
	private WebView txtContenido;
	private FilesCollectorExtended mFilesCollector;
	
	private View mView;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not called
		// for reply, forward and home.
		setHasOptionsMenu(true);
		
		// Inflated with no parent, so the root's layout_ attributes in the XML are not turned into
		// layout params; children are later found through the activity rather than through mView.
		mView = inflater.inflate(R.layout.fragment_detalle_mensaje, null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Marcamos el mensaje como leido (en BBDD local y en remoto via WS).
		if ((mensajeActual != null) && (mensajeActual.isReceived()) && (!mensajeActual.isLeido()))
			peticionWS_SetMensajeLeido();
	}

	/**
	 * Asigna los parametros que vienen del Bundle
	 */
	@Override
	protected	void getBundleArguments() {
		// A missing bundle or key leaves mensajeActual null here instead of failing.
		Bundle	bundle = getArguments();
		
		if (bundle != null) {
			if (bundle.containsKey("Mensaje")) {
				mensajeActual					 = (Message) bundle.getSerializable("Mensaje");
			}
		}
	}

	/**
	 * Inicializa los controles con los valores de la activity
	 */
	@Override
	protected void initialize(){
		setCustomActionBar(R.string.detalle_mensaje);
		
		// Views are looked up on the activity, not on mView, so the fragment view must already be
		// attached to the activity's hierarchy when this runs.
		lblEmisorNombre					= getActivity().findViewById(R.id.lblEmisorNombre);
		txtEmisorNombre 				= (TextView) getActivity().findViewById(R.id.txtEmisorNombre);
		txtFechaEnvio 					= (TextView) getActivity().findViewById(R.id.txtFechaEnvio);
		txtAsunto	 					= (TextView) getActivity().findViewById(R.id.txtAsunto);
		lblSubject = getActivity().findViewById(R.id.lblSubject);
		txtSubject 	 					= (TextView) getActivity().findViewById(R.id.txtSubject);

		final LinearLayout myContainer 	= (LinearLayout) getActivity().findViewById(R.id.txtContenido);
		// Full width and wrapped height, with the horizontal margin dimension on left, right and
		// bottom; for example a 16 px margin gives margins 16, 0, 16, 16.
		txtContenido 					= new WebView(getActivity());
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);  		            
		int dpi = getActivity().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		lparams.setMargins(dpi, 0, dpi, dpi);
		txtContenido.setLayoutParams(lparams);   
		myContainer.addView(txtContenido);

		prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
		// A missing key reads as false, so reply and forward stay hidden unless the module flag
		// was stored as true.
		isMensajeriaBidireccional = prefs.getBoolean("moduleMensajeriaBidireccional", false);
		
		// Inicializamos el FilesCollector en modo solo lectura.
		mFilesCollector					= (FilesCollectorExtended) getActivity().findViewById(R.id.filescollector);
		mFilesCollector.setReadOnly(true);

		// Rebuilds the menu now that isMensajeriaBidireccional is known, since onCreateOptionsMenu
		// reads it.
		getActivity().invalidateOptionsMenu();

		// Buscamos el texto del tema del mensaje y lo mostramos si existe.
		if ((mensajeActual!=null) && (mensajeActual.getMessageSubjectId()!=null)) {
			// Fetches the whole subject list and scans it for the first entry whose id equals the
			// message's subject id. A match shows label and value, and no match hides both. An
			// error code, an empty list or any exception leaves them as the layout set them, and
			// fail does nothing.
			DataWebService newService = new DataWebService();
			newService.getMessageSubjectList(new InteractDispatcherListObject<SubjectREST>() {
				@Override
				public void response(int codeResponse, List<SubjectREST> result) {
					try {
						if (DataWebService.isCodeOK(codeResponse)){
							if (result.size() > 0) {
								String subjectValue = null;
								for (SubjectREST item : result) {
									if(item.getSubjectId().equals(mensajeActual.getMessageSubjectId())){
										subjectValue = item.getSubject();
										break;
									}
								}
								if(subjectValue != null) {
									lblSubject.setVisibility(View.VISIBLE);
									txtSubject.setVisibility(View.VISIBLE);
									txtSubject.setText(subjectValue);
								}else{
									lblSubject.setVisibility(View.GONE);
									txtSubject.setVisibility(View.GONE);
								}
							}
						}

					}
					catch (Exception ignored) {}
				}

				@Override
				public void fail() {
				}
			});

		}
	}

	/**
	 * Replaces the plain title with custom_action_bar, showing the given string resource in the
	 * font loaded from the Exo2.0-Regular.otf asset, and uses the back drawable as both up
	 * indicator and icon.
	 */
	private void setCustomActionBar(int nameResource) {
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View customView = inflater.inflate(R.layout.custom_action_bar, null);

		TextView titleActionBar = customView.findViewById(R.id.titleActionBar);
		titleActionBar.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf"));
		titleActionBar.setText(nameResource);

		((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(customView);

		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
	}
	
	@Override
	protected void populate() {
		// With no message there is nothing to render: an alert is raised and, once dismissed,
		// myOnKeyDown goes back to the list; if UtilsDialog returns null the fragment just stays
		// empty.
		if (mensajeActual == null) {
			android.app.Dialog msgDialogAux = UtilsDialog.alertDialog(getActivity(), R.string.mensaje_cargar_KO);
			if (msgDialogAux!=null)
				msgDialogAux.setOnDismissListener((DialogInterface dialog) -> {
					myOnKeyDown();
				});
			return;
		}

		// Mensaje recibido (bandeja de entrada): mostramos el emisor.
		if (mensajeActual.isReceived()) {
			Log.i("MDF ACTUAL SENDER: ", "" + mensajeActual.getNameSender());
			txtEmisorNombre.setText(mensajeActual.getNameSender());

			// NOMBRE DE RECEPTORES **************************************************************************************
		} else {    // mensaje de la bandeja de enviados:
			// For a sent message the label switches to recipients; a stored receiver name wins,
			// otherwise the text is built from the receivers list.
			lblEmisorNombre.setText(R.string.mensajes_para);
			String nameReceivers;

			if (mensajeActual.getNameReceiver() != null) {
				nameReceivers = mensajeActual.getNameReceiver();
				Log.i("NAME RECEIVER: ", nameReceivers);
			} else {
				nameReceivers = getNameReceivers(mensajeActual.getReceivers());
			}
			txtEmisorNombre.setText(nameReceivers);
		}

	// OTROS DATOS *********************************************************************************************************
		txtFechaEnvio.setText(UtilsFechas.fechaToString(mensajeActual.getDateSend()) + "   " + UtilsFechas.horaToString(mensajeActual.getDateSend()));
		txtAsunto.setText(mensajeActual.getIssue());

		// Sustituimos la URL local del servidor por la del host actual.
		String htmlText = mensajeActual.getContent() != null ? mensajeActual.getContent() : "", newText;
		// Every occurrence of the 32-character local server prefix is swapped for the current
		// host's v3 URL, searching again from the start after each swap until none is left. A body
		// with two such image links ends with both pointing at the host, a body without the prefix
		// passes unchanged, and a null body becomes empty.
		StringBuilder sb = new StringBuilder(htmlText);
		int startPos = -32;
		do {
			startPos = sb.indexOf("http://localhost:9080/nabeliav3/");
			if(startPos >= 0){
				// 32 is the length of the searched prefix, so exactly that text is replaced.
				int endPos = startPos + 32;
				sb.replace(startPos, endPos, UtilsSesion.host.getUrl_v3());
			}
		} while (startPos >= 0);
		newText = sb.toString();

		String domain = UtilsSesion.host.getUrl_v3();
		// Using the host URL as base lets relative links and images in the body resolve against
		// the same server.
		txtContenido.loadDataWithBaseURL(domain, newText, "text/html", "UTF-8", null);

		txtContenido.getSettings().setJavaScriptEnabled(false);
		// Link taps are routed to MyWebViewClient, which opens them outside the WebView.
		txtContenido.setWebViewClient(new MyWebViewClient());
		txtContenido.setBackgroundColor(Color.TRANSPARENT);

		// ARCHIVOS ADJUNTOS ******************************************************************************************
		if ((mensajeActual.getArchivos() == null) || (mensajeActual.getArchivos().size() == 0)){
			// A null or empty list hides the collector; otherwise it lists the files already
			// attached to the message, read-only as set in initialize.
			mFilesCollector.setVisibility(View.GONE);
		}
		else {
			mFilesCollector.setVisibility(View.VISIBLE);
			// Añadimos los archivos adjuntos previamente recibidos del servidor (mensaje.getArchivos()):
			mFilesCollector.populate(mensajeActual.getArchivos());
		}
	}

	/**
	 * Joins receivers with comma and space. A receiver without a name shows its email, otherwise
	 * name and both surnames each pass through capitalizamosPrimeraPalabra. An email-only user
	 * followed by a named one gives "email, Name Surname1 Surname2"; an empty list gives an empty
	 * string.
	 */
	private String getNameReceivers(List<User> listUsers) {
		String texto = "";
		for (int i=0; i< listUsers.size(); i++){
			if (i > 0)
				texto += ", ";

			User user = listUsers.get(i);

			if (user.getName()==null) {
				texto += user.getEmail();
			} else {
				texto += UtilsParsers.capitalizamosPrimeraPalabra(user.getName());
				texto += " " + UtilsParsers.capitalizamosPrimeraPalabra(user.getSurname1());
				texto += " " + UtilsParsers.capitalizamosPrimeraPalabra(user.getSurname2());
			}
		}
		
		return texto;
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Every link goes to whatever app handles ACTION_VIEW. Returning true stops the WebView
		 * from loading it itself, and with no handler the tap is only logged.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "No activity found for link", e);
			}
			return true;
		}
	}
	

	@Override
	public void onRefresh() {
		
	}
	@Override
	protected void listeners() {
		
	}
	
	/**
	 * Pasa al formulario de mensaje nuevo en modo respuesta.
	 */
	private void responderMensaje() {
		// MensajeNuevoFragment gets the original message plus MensajeReply true, the flag for
		// reply mode; reenviarMensaje differs only in using MensajeForward.
		Fragment fragmentTo			= new MensajeNuevoFragment();
		Bundle bundle 				= new Bundle();
		bundle.putSerializable("Mensaje", mensajeActual);
		bundle.putBoolean("MensajeReply", true);
		fragmentTo.setArguments(bundle);
		switchFragment(fragmentTo);
	}
	
	

	/**
	 * Pasa al formulario de mensaje nuevo en modo reenvio.
	 */
	private void reenviarMensaje() {
		// Same hand-off as responderMensaje but flagged MensajeForward.
		Fragment fragmentTo			= new MensajeNuevoFragment();
		Bundle bundle 				= new Bundle();
		bundle.putSerializable("Mensaje", mensajeActual);
		bundle.putBoolean("MensajeForward", true);
		fragmentTo.setArguments(bundle);
		switchFragment(fragmentTo);
	}
	
	// Marcamos el mensaje como leído en base de datos local, y se lo indicamos al servidor.
    public void peticionWS_SetMensajeLeido() {
    	// Cached messages are loaded under the "mensajes" key, or an empty set when nothing is
    	// stored, so the update still runs without a cache.
    	Messages mensajesAux = new Messages().loadObject(getActivity(), "mensajes");
    	if (mensajesAux == null){
    		mensajesAux = new Messages();
		}
    	// The stored counter wins; the cache's own count is used only when preferences hold no
    	// value.
    	int nmensajesNoLeidos = prefs.getInt("mensajesNoLeidos", mensajesAux.getMensajesNoLeidos());
    	
		// Lo marco como leído y se lo comunico al servidor.
		mensajeActual.setLeido(true);
		// The in-memory message is updated first so the cached copy replaced next is already
		// marked read with its read date.
		mensajeActual.setDateRead(new Date());
		
		mensajesAux.replaceMensajeRecibido(mensajeActual);
		mensajesAux.saveObject("mensajes");

		// Actualizamos el contador local de mensajes no leídos.
		SharedPreferences.Editor editor = prefs.edit();
		// Decrements the counter, e.g. 3 unread becomes 2; commit writes synchronously, so
		// whatever reads preferences next sees the new value.
		editor.putInt("mensajesNoLeidos", (nmensajesNoLeidos-1) );			
		editor.commit();

		// The server is told last, after local state is already updated.
		NetServiceCalls.Messaging.markAsReaded(getActivity(), mensajeActual);
    }

	// Vuelve a la lista de mensajes (cuando se pulsa la flecha atrás).
	@Override
	public void myOnKeyDown() {
		// tabMensajeEnviados is true for a sent message so the list reopens on that tab; with no
		// message the key is left out. MensajeVisto is always true.
		Fragment fragmentTo			= new MensajesFragment(); 
		Bundle bundle 				= new Bundle();
		if (mensajeActual != null)
			bundle.putSerializable("tabMensajeEnviados", (mensajeActual.isReceived() == false));
		bundle.putBoolean("MensajeVisto", true);
		fragmentTo.setArguments(bundle);
		switchFragment(fragmentTo);
	}


	//-----------------------------------------------------------------------------------------------------
	// BLOQUE DE MÉTODOS RELATIVOS AL MENÚ OVERFLOW:
	//-----------------------------------------------------------------------------------------------------
	/**
	 * Inicializa el menú.
	 * @param menu Menú.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Items are added only with two-way messaging on: reply plus forward for a received
		// message that allows reply, forward alone otherwise, including when the message is null.
		super.onCreateOptionsMenu(menu, inflater);
		if(isMensajeriaBidireccional){
			// Mostrar la opción responder sólo si el mensaje ha sido recibido y admite respuesta:
			if((mensajeActual != null) && (mensajeActual.isReceived()) && (mensajeActual.isReply()))
				inflater.inflate(R.menu.reply_and_forward_message, menu);
			else
				inflater.inflate(R.menu.forward_message, menu);
		}
	}
	
	/**
	 * Implementa el click sobre los items del menú.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, handled or not, ends in the superclass call, whose result is returned.
		switch (item.getItemId()) {
			case android.R.id.home: // VOLVER:
				myOnKeyDown();
				break;
				
			case R.id.action_reply_message:
				responderMensaje();
				break;
				
			case R.id.action_forward_message:
				reenviarMensaje();
				break;
			
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * Muestra el fragment indicado en la activity contenedora.
	 */
	private void switchFragment(Fragment fragment) {
		// The first matching activity type wins, MensajesActivity checked before HomeActivity and
		// then BaseHomeActivity; any other host, or a detached fragment, ignores the switch.
		if (getActivity() == null)
			return;
	 
		if (getActivity() instanceof MensajesActivity){
			MensajesActivity messageActivity = (MensajesActivity) getActivity();
			messageActivity.switchContent(fragment);
		}
		else if (getActivity() instanceof HomeActivity) {
			HomeActivity homeActivity = (HomeActivity) getActivity();
			if (homeActivity != null) {
				homeActivity.switchContent(fragment);
			}
		} else if (getActivity() instanceof BaseHomeActivity) {
			BaseHomeActivity baseHomeActivity = (BaseHomeActivity) getActivity();
			if (baseHomeActivity != null) {
				baseHomeActivity.switchContent(fragment);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded to the attachments collector before the base class handles it.
		mFilesCollector.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are passed only to the attachments collector.
		mFilesCollector.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public int getResourceView() {
		// Same layout that onCreateView inflates.
		return R.layout.fragment_detalle_mensaje;
	}
}
