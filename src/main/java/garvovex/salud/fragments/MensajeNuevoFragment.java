/*
 * Android fragment that composes a new message, a reply or a forward to the patient's physicians
 * and sends it. onActivityCreated reads the arguments, binds the views and registers the
 * listeners. For anything but a reply it requests the physician list over the net bus and the
 * subject list over DataWebService; populate then runs when the physician list arrives, while a
 * reply runs populate at once. mDestinatarios (receivers sent to the server) and mUsersSelected
 * (chosen physicians) are rebuilt together by the recipient spinner. Sending goes through
 * validation, a confirmation dialog, the attachment upload and the network call; the bus reply
 * stores a local sent copy and returns to the message list.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.adapters.AdapterSpinnerDestinatarios;
import garvovex.salud.adapters.AdapterSpinnerSubjects;
import garvovex.salud.adapters.ContactFilteredArrayAdapter;
import garvovex.salud.clases.Configuration;
import garvovex.salud.clases.Configurations;
import garvovex.salud.clases.Message;
import garvovex.salud.clases.Messages;
import garvovex.salud.clases.User;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.messaging.RequestMessagesMultiInsert;
import garvovex.salud.net.request.messaging.RequestMessagesUpsert;
import garvovex.salud.net.request.patient.RequestPatientList;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherListObject;
import garvovex.salud.utils.MultiSelectionSpinner;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.widgets.FilesCollectorExtended;
import garvovex.salud.ws_rest.clases.messages.ReceiverREST;
import garvovex.salud.ws_rest.clases.messages.SubjectREST;
import garvovex.salud.ws_rest.clases.physicians.PhysicianREST;
import garvovex.salud.ws_rest.converters.events.EventConverter;
import garvovex.salud.ws_rest.converters.users.UserConverter;

/**
 * Registers itself on the net bus in listeners() and unregisters in onDestroy, so server replies
 * reach onBusListenerAction only while the fragment exists.
 */
public class MensajeNuevoFragment extends BaseFragment implements NetBusListener {

	private static String TAG = "MensajeNuevoFragment";
	/**
	 * Static, so it is shared by every instance; it is assigned in initialize() and read in
	 * updateCurrentMessage() for the sender's name.
	 */
	private static SharedPreferences prefs;
	private LinearLayout lblSubject;
	private Spinner spinnerSubject;
	private EditText txtIssue;
	private EditText txtContent;
	private TextView txtReplyContenido;
	/**
	 * Quoted text of the parent message; it stays empty for new messages. It is counted against
	 * the 2500 limit and appended to the content when sending.
	 */
	private String replyContent = "";
	/**
	 * Set only when the arguments carry a Message; it stays null for new messages, and myOnKeyDown
	 * uses that to choose the back screen.
	 */
	private Message mensajePadre;
	/**
	 * One instance reused for the whole screen; it gathers the parent's attachments, the form data
	 * and the receivers before it is sent and stored.
	 */
	private Message mensajeActual = new Message();
	private TextView txtReceiver;
	private TextView txtDestinatario;
	private TextView txtMensajeMasivo;
	private TextView lblCharacters;
	private MultiSelectionSpinner spinnerDestinatarios;
	private LayoutInflater mLayoutInflater;
	/**
	 * Receivers handed to the server; addReceiver keeps it free of duplicates.
	 */
	private List<ReceiverREST> mDestinatarios = new ArrayList<ReceiverREST>();
	/**
	 * Physicians picked as recipients, kept alongside mDestinatarios; it drives the
	 * external-recipient check and the receivers of the local copy.
	 */
	private List<PhysicianREST> mUsersSelected = new ArrayList<PhysicianREST>();
	/**
	 * Null until manageCallPatientList stores the server result.
	 */
	private List<PhysicianREST> physiciansList = null;
	/**
	 * Subjects from DataWebService; the subject spinner maps positions into this list.
	 */
	private List<SubjectREST> subjectsList = new ArrayList<SubjectREST>();
	/**
	 * Null means no subject, and then no subject id is set on the message.
	 */
	private SubjectREST mSubjectSelected = null;
	private ContactFilteredArrayAdapter mCompletionAdapter;
	private FilesCollectorExtended mFilesCollector;

	private View mView;

	private boolean isReplyMessage;
	private boolean isForwardMessage;
	/**
	 * getBundleArguments, initialize, listeners and populate do nothing while this is false; it
	 * becomes true only in onActivityCreated.
	 */
	private boolean canStart=false;

	// Controlar longitud contenido mensaje
	private InputFilter mTxtContentFilters[] = new InputFilter[] { new InputFilter.LengthFilter(2500) };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this the fragment's onCreateOptionsMenu would not be called and the send action
		// would not appear.
		setHasOptionsMenu(true);

		// Not attached here; the container attaches the returned view itself.
		mView = inflater.inflate(R.layout.fragment_nuevo_mensaje, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before the next calls, since each of them returns early while it is false.
		canStart=true;
		getBundleArguments();
		initialize();
		listeners();
		// A reply needs no physician or subject list because its only receiver is the parent's
		// sender; the other modes wait for the physician list before populating.
		if (!isReplyMessage) {
			loadContacts();
			loadTopics();
		} else {
			populate();
		}
	}

	@Override
	public int getResourceView() {
		return R.layout.fragment_nuevo_mensaje;
	}

	@Override
	protected void getBundleArguments() {
		if(canStart) {
			Bundle args=getArguments();
			if (args!=null) {
				// Si se trata de una respuesta o un reenviar
				if (args.containsKey("Mensaje") && args.get("Mensaje") instanceof Message) {
					mensajePadre = (Message) args.getSerializable("Mensaje");
					// Dejar los archivos asociados al mensaje
					mensajeActual.setArchivos(mensajePadre.getArchivos());
				}
				// Missing keys leave both flags false, which means a new message; if both are
				// true, the reply branch wins in initialize and in populate.
				if (args.containsKey("MensajeReply")) {
					isReplyMessage = args.getBoolean("MensajeReply");
				}
				if (args.containsKey("MensajeForward")) {
					isForwardMessage = args.getBoolean("MensajeForward");
				}
			}
		}
	}

	@Override
	protected void initialize() {
		if(canStart) {
			if (isReplyMessage) {
				setCustomActionBar(R.string.responder_mensaje);
			} else if (isForwardMessage) {
				setCustomActionBar(R.string.reenviar_mensaje);
			} else {
				setCustomActionBar(R.string.nuevo_mensaje);
			}
			// Views are looked up through the activity, which works because the fragment's layout
			// is attached by the time onActivityCreated runs.
			txtReceiver = (TextView) getActivity().findViewById(R.id.txtReceiver);
			txtIssue = (EditText) getActivity().findViewById(R.id.txtAsunto);
			lblSubject = (LinearLayout) getActivity().findViewById(R.id.lblSubject);
			spinnerSubject = (Spinner) getActivity().findViewById(R.id.spinnerSubject);
			txtContent = (EditText) getActivity().findViewById(R.id.txtContenido);
			txtReplyContenido = (TextView) getActivity().findViewById(R.id.lblReplyContenido);
			spinnerDestinatarios = (MultiSelectionSpinner) getActivity().findViewById(R.id.spinner_Destinatarios);
			txtDestinatario = (TextView) getActivity().findViewById(R.id.lblDestinatario);
			txtMensajeMasivo = (TextView) getActivity().findViewById(R.id.lblmensaje_masivo);
			lblCharacters = (TextView) getActivity().findViewById(R.id.lblCharacters);

			prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);

			// Hidden by default; only the reply branch of populate shows it.
			txtReceiver.setVisibility(View.GONE);

			mFilesCollector = (FilesCollectorExtended) getActivity().findViewById(R.id.filescollector);
			// The collector needs the activity before it can pick files or handle their results.
			mFilesCollector.initialize(getActivity());
		}
	}

	/**
	 * Requires the host to be an AppCompatActivity with a support action bar; it replaces the
	 * title with a custom view whose text is the given string resource.
	 */
	private void setCustomActionBar(int titulo) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(getActivity());

		// getView() is passed only to build layout params; the custom view is not added to it.
		View v = inflator.inflate(R.layout.custom_action_bar, (ViewGroup) getView(), false);

		// set title
		TextView titleTxtView = (TextView) v.findViewById(R.id.titleActionBar);
		// The typeface is loaded from the assets on every call.
		titleTxtView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf"));
		titleTxtView.setText(titulo);
		((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(v);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);

	}

	@Override
	protected void listeners() {
		if (canStart) {
			// The true flag is handed to NetService as is; the pairing Unregister is in onDestroy.
			NetService.Register(this, true);
			// Monitor the level of characters remain
			txtContent.addTextChangedListener(onTxtContentWatcher);
			// The array is shared with populate, which can replace its first element to shrink the
			// limit for replies.
			txtContent.setFilters(mTxtContentFilters);
			// Each change in the recipient selection rebuilds both receiver lists.
			spinnerDestinatarios.setListener(mOnSpinnerDestinatarioItemSelected);
			spinnerSubject.setOnItemSelectedListener(mOnSpinnerTemaItemSelected);
			// Controlar el cambio en la lista de adjuntos
			mFilesCollector.setOnChangeListener(() -> {
			});
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering before super stops bus replies from reaching a destroyed fragment.
		NetService.Unregister(this);
		super.onDestroy();
	}

	/**
	 * Carga de datos
	 */
	private void loadContacts() {
		// Hidden again in manageCallPatientList once the bus delivers the reply.
		NetLoaderWidget.show(getActivity());
		// The result comes back through onBusListenerAction as a RequestPatientList reply.
		NetServiceCalls.Patients.getList(getActivity(), UtilsSesion.patient_id,
				UtilsSesion.project_id,
				UtilsSesion.medical_center_id);
	}

	/**
	 * Carga de datos
	 */
	private void loadTopics() {
		// The callback may land after populate; populate's showTopicsSpinner then uses whatever
		// subjectsList held at that moment, and this callback sets the adapter again.
		new DataWebService().getMessageSubjectList(new InteractDispatcherListObject<SubjectREST>() {
			@Override
			public void response(int code, List<SubjectREST> list) {
				// An OK code with an empty list is handled like a failure: the subject row is
				// hidden and no subject is kept.
				if (DataWebService.isCodeOK(code) && list.size() > 0) {
					lblSubject.setVisibility(View.VISIBLE);
					subjectsList.clear();
					subjectsList.addAll(list);
					// The selection listener treats position 0 as no subject and position n as
					// subjectsList entry n-1.
					spinnerSubject.setAdapter(new AdapterSpinnerSubjects(subjectsList));
				} else {
					fail();
				}
			}
			@Override
			public void fail() {
				lblSubject.setVisibility(View.GONE);
				mSubjectSelected = null;
			}
		});
	}

	/**
	 * Agregar un receiver único
	 */
	private void setReceiverUnique(String name, String email, Long id) {
		// Replaces the whole list with one receiver; an id wins over the email, and the email is
		// not stored when an id is given.
		mDestinatarios.clear();
		ReceiverREST receiver = new ReceiverREST();
		if (id == null) {
			receiver.setEmail(email);
		} else {
			receiver.setReceiverId(String.valueOf(id));
		}
		receiver.setName(name);
		mDestinatarios.add(receiver);
	}

	/**
	 * Agregar un receiver
	 */
	private void addReceiver(String name, String email, Long id) {
		// Does nothing when both email and id are null; a duplicate is matched by email when id is
		// null, otherwise by id, so adding id 7 twice leaves one entry.
		if (email != null || id != null) {
			for (ReceiverREST destinatario : mDestinatarios) {
				if (
				// Buscar por email
				(id == null && email.equals(destinatario.getEmail()))
						// Buscar por identificador
						|| (id != null && String.valueOf(id).equals(destinatario.getReceiverId()))) {
					return;
				}
			}
			ReceiverREST receiver = new ReceiverREST();
			if (id == null) {
				receiver.setEmail(email);
				// An email-only receiver with a null or empty name shows its email as its name.
				receiver.setName((name == null || name.length() == 0) ? email : name);
			} else {
				receiver.setReceiverId(String.valueOf(id));
				receiver.setName(name);
			}
			mDestinatarios.add(receiver);
		}
	}

	/**
	 * Eliminar un receiver de la colección
	 */
	private void removeReceiver(String email, Long id) {
		// Uses the same matching as addReceiver and removes only the first match.
		if (email != null || id != null) {
			for (int i = 0; i < mDestinatarios.size(); i++) {
				ReceiverREST destinatario = mDestinatarios.get(i);
				if (
				// Buscar por email
				(id == null && email.equals(destinatario.getEmail()))
						// Buscar por identificador
						|| (id != null && String.valueOf(id).equals(destinatario.getReceiverId()))) {
					mDestinatarios.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * 
	 * Llenar los datos
	 */
	@Override
	protected void populate() {
		if (canStart) {
			// Con mensajes masivos activos se envía siempre al primer médico
			Configurations configs = new Configurations().loadObject(getContext(),
					"configuraciones");
			// Only the first "mensajes_masivos" entry is considered because of the break. Outside
			// replies, a value of "1" forces the first physician as the only recipient and hides
			// the recipient selector. Any failure inside, including a null or empty physician list, is caught
			// and reported with a toast.
			for (Configuration config : configs.getListaConfigurations()) {
				if (config.getVariable() != null
						&& config.getVariable().equals("mensajes_masivos")) {
					if (config.getValue().equals("1") && !isReplyMessage) {
						try {
							mUsersSelected.clear();
							mDestinatarios.clear();
							mUsersSelected.add(physiciansList.get(0));
							addReceiver(physiciansList.get(0).getUser().getFullName().trim(), physiciansList.get(0).getUser().getEmail(), physiciansList.get(0).getUser().getUserId());
							spinnerDestinatarios.setVisibility(View.GONE);
							txtDestinatario.setVisibility(View.GONE);
							txtMensajeMasivo.setVisibility(View.VISIBLE);
						} catch (Exception ex) {
							Log.e(TAG, "No se pudo convertir la respuesta del servidor a lista de medicos", ex);
							if (getActivity() != null) {
								getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.destinatarios_KO));
							}
						}
					}
					break;
				}
			}

			// Si se trata de una respuesta o un reenvio
			if (isReplyMessage) {
				// The parent's sender becomes the only receiver, both for the server list and for
				// the stored message.
				setReceiverUnique(mensajePadre.getNameSender(), mensajePadre.getSender().getEmail(), mensajePadre.getSender().getId());
				List<User> listaDestinatarios = new ArrayList<User>();
				listaDestinatarios.add(mensajePadre.getSender());
				mensajeActual.setNameReceiver(mensajePadre.getNameSender());
				mensajeActual.setReceivers(listaDestinatarios);
				txtReceiver.setVisibility(View.VISIBLE);
				fillContent();
				// The quoted block counts against the 2500 limit; a 400-character quote leaves a
				// filter of 2100 for the typed text.
				int remain = 2500 - replyContent.length();
				// Replacing the element in the shared array and setting it again updates the
				// field's live limit.
				mTxtContentFilters[0] = new InputFilter.LengthFilter(remain);
				txtContent.setFilters(mTxtContentFilters);
			} else {
				// Forward: Rellenar usuario, materia y mensaje
				if (isForwardMessage) {
					// Fills the same fields and quote as a reply, including the subject prefixed
					// with "RE: ", but keeps the recipient selector.
					fillContent();
				}
				// Selector de Contactos
				showContactsSpinner();
				// Selector de Asuntos
				showTopicsSpinner();
			}

			// Archivos adjuntos si los hubiere
			if (isReplyMessage || isForwardMessage) {
				// Shows the attachments carried over from the parent in getBundleArguments.
				mFilesCollector.populate(mensajeActual.getArchivos());
			}
		}
	}

	/**
	 * 
	 * Rellenar el contenido
	 */
	private void fillContent() {

		// Remitente
		txtReceiver.setText(mensajePadre.toString());
		// Asunto
		txtIssue.setText("RE: " + mensajePadre.getIssue());
		// Each call rebuilds replyContent as one quoted block of the parent message, so populate()
		// running again does not repeat it. New messages never call this, so nothing is quoted or
		// counted for them.
		replyContent = "\n-----" + getResources().getString(R.string.mensajes_original) + "-----\n";
		replyContent += getResources().getString(R.string.mensajes_de) + " " + mensajePadre.getNameSender() + "\n";
		replyContent += getResources().getString(R.string.mensajes_para) + " " + mensajePadre.getNameReceiver() + "\n";
		replyContent += getResources().getString(R.string.mensajes_asunto) + " " + mensajePadre.getIssue() + "\n";
		replyContent += getResources().getString(R.string.mensajes_fecha) + " " + UtilsFechas.fechaToUniversalFormatString(mensajePadre.getDateSend()) + "\n";
		replyContent += getResources().getString(R.string.mensajes_contenido) + " " + mensajePadre.getContent() + "\n";
		// Shown read-only below the typed text; it is not part of the editable field.
		txtReplyContenido.setText(replyContent);
		txtReplyContenido.setVisibility(View.VISIBLE);
		// Refreshes the counter so it already subtracts the quoted block.
		updateCharactersRemain();
	}

	/**
	 * Calcular la cantidad de caracteres que quedan para llegar al máximo
	 * permitido
	 */
	private int updateCharactersRemain() {
		// Limitar la entrada de caracteres
		lblCharacters.setVisibility(View.VISIBLE);
		// Typed text plus the quote, so 100 typed and 300 quoted characters give 2500 - 400 =
		// 2100; the result goes negative when the total passes 2500, which validateFields rejects.
		int contentLength = txtContent.getText().length();
		if (replyContent != null) {
			contentLength += replyContent.length();
		}
		int remain = 2500 - contentLength;
		lblCharacters.setText(String.valueOf(remain));
		return remain;
	}

	/**
	 * 
	 * Rellenar el spinner con los médicos
	 */
	private void showContactsSpinner() {
		List<PhysicianREST> lista;
		// Works on a copy, an empty one while the physician list has not arrived, so the spinner
		// shows no names.
		if (physiciansList == null) {
			lista = new ArrayList<PhysicianREST>();
		} else {
			lista = new ArrayList<PhysicianREST>(physiciansList);
		}
		try {
			List<String> nombres = new ArrayList<String>();
			for (PhysicianREST medico : lista) {
				nombres.add(medico.getUser().getFullName().trim());
			}

			// Names are added in the same order as physiciansList, so the spinner's indices also
			// index physiciansList in the selection listener.
			spinnerDestinatarios.setItems(nombres);
			spinnerDestinatarios.setAdapter(new AdapterSpinnerDestinatarios(lista));
			// Forzar un valor vacío por defecto para que fuerce un cambio después
			spinnerDestinatarios.setSelection(new String[] {});
			// Seleccionar el receiver por defecto, si lo hubiere
			if (!spinnerDestinatarios.getSelectedIndices().isEmpty()) {
				// Each selected index maps into lista, the copy in physiciansList order.
				for (Integer idx : spinnerDestinatarios.getSelectedIndices()) {
					addReceiver(lista.get(idx).getUser().getFullName().trim(), lista.get(idx).getUser().getEmail(), lista.get(idx).getUser().getUserId());
					mUsersSelected.add(lista.get(idx));
				}
			} else {
				// Nothing is selected, so the placeholder title is shown.
				setSpinnerNoSender();
			}
		} catch (Exception e) {
			// A physician with a missing user or name ends here; the spinner is reset and shows
			// the placeholder.
			e.printStackTrace();
			// Forzar un valor vacío por defecto para que fuerce un cambio después
			spinnerDestinatarios.setSelection(new String[] {});
			setSpinnerNoSender();
		}
	}

	/**
	 * Seleccionar
	 */
	private void setSpinnerNoSender() {
		setSpinnerNoSender(0);
	}

	/**
	 * Seleccionar
	 *
	 * @param attempts número de intentos realizados
	 */
	private void setSpinnerNoSender(Integer attempts) {
		// Only acts while the spinner is visible, so it does nothing when mass messaging has
		// hidden the selector.
		if (spinnerDestinatarios.getVisibility() == View.VISIBLE) {
			// Esperar a que se ajuste el UI
			spinnerDestinatarios.post(() -> {
				// The text view may not exist until the spinner is laid out; a missing view
				// throws, and the catch schedules a retry.
				try {
					// Resultado del título a mostrar
					((TextView) spinnerDestinatarios.findViewById(android.R.id.text1)).setText(R.string.mensaje_seleccionar_destinatario);
				} catch (Exception ex) {
					// Retries every 50 ms until attempts reaches 10, giving at most 11 tries
					// starting from 0.
					if (attempts < 10) {
						// Más tarde se reintenta en un futuro
						spinnerDestinatarios.postDelayed(() -> setSpinnerNoSender(attempts + 1), 50);
					}
				}
			});
		}
	}

	/**
	 * 
	 * Rellenar el spinner con los tipos de mensaje
	 */
	private void showTopicsSpinner() {
		// Copies the subjects so the adapter holds its own list.
		ArrayList<SubjectREST> lista = subjectsList == null ? new ArrayList<SubjectREST>() : new ArrayList<SubjectREST>(subjectsList);
		try {
			spinnerSubject.setAdapter(new AdapterSpinnerSubjects(lista));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check invalid recipient
	 */
	private boolean hasExternalEmails() {
		// A chosen physician without a physician id counts as an external recipient; only
		// mUsersSelected is checked.
		if (mensajeActual != null && mUsersSelected != null) {
			for (PhysicianREST recipients : mUsersSelected) {
				if (recipients.getPhysicianId() == null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Existe algún email
	 */
	private boolean hasEmails() {
		// True when either list has an entry.
		return (mDestinatarios != null && mDestinatarios.size() > 0)
				|| (mUsersSelected != null && mUsersSelected.size() > 0);
	}

	/**
	 * Comprobación de los campos
	 */
	private boolean validateFields() {
		// Checks run in order: a recipient, no external recipient, a subject or content, then the
		// length; an empty body with a subject passes.
		if (!hasEmails()) {
			Toast.toastOrSnack(mView, R.string.mensaje_seleccionar_destinatario);
			return false;
		} else if (hasExternalEmails()) {
			Toast.toastOrSnack(mView, R.string.mensaje_recipient_no_permitidos);
			return false;
		} else if (txtIssue.getText().toString().equals("") && txtContent.getText().toString().equals("")) {
			Toast.toastOrSnack(mView, R.string.mensaje_vacio);
			return false;
		} else if (updateCharactersRemain() < 0) {
			// The check above calls updateCharactersRemain, which counts the quoted block as well.
			Toast.toastOrSnack(mView, R.string.mensaje_muy_largo);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 
	 * Rellenar el mensaje con todos los datos del formulario
	 */
	private void updateCurrentMessage() {
		mensajeActual.setIssue(txtIssue.getText().toString());
		// Without a chosen subject the subject id is left as it was.
		if (mSubjectSelected != null && mSubjectSelected.getSubjectId() != null) {
			mensajeActual.setMessageSubjectId(mSubjectSelected.getSubjectId());
		}
		// The quote follows a newline, so a new message "Hola" is sent as "Hola\n" since
		// replyContent is empty.
		mensajeActual.setContent(txtContent.getText().toString() + "\n" + replyContent);
		mensajeActual.setDateSend(new Date());
		mensajeActual.setSender(new User(Long.valueOf(UtilsSesion.user_id)));
		// Falls back to an empty name when the preference is missing.
		mensajeActual.setNameSender(prefs.getString("nombreApellidosPaciente", ""));
		mensajeActual.setReply(isReplyMessage);
		// Replaces the parent's attachments with the collector's uploaded files, so removed files
		// are not sent.
		mensajeActual.setArchivos(EventConverter.toArchivos(mFilesCollector.getFilesREST()));
		if (isReplyMessage) {
			// Only replies are linked to their parent; forwards only copy its text.
			mensajeActual.setParent(mensajePadre);
		}
	}

	/**
	 * 
	 * Enviar mensaje, subiendo el fichero adjunto si existe
	 */
	private void sendMessage() {

		// Nothing is sent until the user confirms.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.enviar_mensaje_message).setTitle(R.string.enviar_mensaje_title);
		// The attachments are uploaded first, and the message is built and sent only from the
		// upload callback.
		builder.setPositiveButton(R.string.enviar, (dialog, id) ->
				mFilesCollector.uploadFiles(() -> sendMessageAux())
		);
		builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * 
	 * Enviar mensaje
	 */
	private void sendMessageAux() {
		// Montar el mensaje con los datos del formulario
		updateCurrentMessage();
		try {
			// Posted to the UI thread because this runs from the upload callback; the try catch
			// lets sending continue if the loader cannot be shown.
			getActivity().runOnUiThread(() -> NetLoaderWidget.show(getActivity()));
		} catch (Exception ex) {
			// Se ignora si no se puede mostrar el cargador
		}
		// Enviar los datos al servidor
		NetServiceCalls.Messaging.sendMessage(getActivity(), mensajeActual, mDestinatarios, UtilsSesion.tokenFCM);
	}

	// --------------------------------------------------------------------------------------
	// Listener de selección múltiple
	// --------------------------------------------------------------------------------------
	/**
	 * MultiSelectionSpinner - para el spinner de destinatarios
	 */
	private MultiSelectionSpinner.OnMultipleItemsSelectedListener mOnSpinnerDestinatarioItemSelected = new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
		@Override
		public void selectedIndices(List<Integer> indices) {
			// Both lists are cleared and rebuilt from the indices, so they always reflect the
			// current selection only.
			mUsersSelected.clear();
			mDestinatarios.clear();
			for (Integer index : indices) {
				mUsersSelected.add(physiciansList.get(index));
				addReceiver(physiciansList.get(index).getUser().getFullName().trim(), physiciansList.get(index).getUser().getEmail(), physiciansList.get(index).getUser().getUserId());
			}
			// With no receiver left the spinner shows its placeholder title.
			if (mUsersSelected.isEmpty() || mDestinatarios.isEmpty()) {
				setSpinnerNoSender();
			}
		}

		@Override
		public void selectedStrings(List<String> strings) {
		}
	};


	// --------------------------------------------------------------------------------------
	// The listener for setOnItemSelectedListener method
	// --------------------------------------------------------------------------------------
	/**
	 * Spinner - para el spinner de asuntos
	 */
	private AdapterView.OnItemSelectedListener mOnSpinnerTemaItemSelected = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
			// La primera posición no corresponde a ningún asunto
			if (position > 0) {
				// Position 2 selects subjectsList entry 1, since position 0 is the placeholder.
				mSubjectSelected = subjectsList.get(position - 1);
			} else {
				mSubjectSelected = null;
			}
		}

		public void onNothingSelected(AdapterView<?> spinner) {
			// No se toca nada
		}
	};

	/**
	 * Actualiza los caracteres restantes al cambiar el contenido
	 */
	private TextWatcher onTxtContentWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit so the counter tracks the typed length plus the quote.
			updateCharactersRemain();
		}
	};

	@Override
	public void myOnKeyDown() {
		Fragment fm;
		// Backscreen
		if (mensajePadre != null) {
			fm = new MensajeDetalleFragment();
			Bundle args = new Bundle();
			Log.i("MENSAJE PADRE SENDER: ",mensajePadre.getNameSender());
			args.putSerializable("Mensaje", mensajePadre);
			fm.setArguments(args);
		} else {
			fm = new MensajesFragment();
		}
		switchFragment(fm);
	}

	// --------------------------------------------------------------------------
	// MÓDULO DE MENÚ
	// --------------------------------------------------------------------------

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Adds the send action handled in onOptionsItemSelected.
		inflater.inflate(R.menu.send, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The keyboard is hidden before leaving the screen or opening the dialog.
			hideKeyboard();
			myOnKeyDown();
			break;
		case R.id.action_send:
			hideKeyboard();
			// The confirmation dialog opens only when validation passes; validateFields shows its
			// own toast otherwise.
			if (validateFields()) {
				sendMessage();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns if the fragment is detached; only MensajesActivity and HomeActivity hosts switch,
	 * and any other host does nothing.
	 */
	private void switchFragment(Fragment fm) {
        if (getActivity() == null)
            return;

		// Si el padre es Messages
		if (getActivity() instanceof MensajesActivity) {
			MensajesActivity mensajes = (MensajesActivity) getActivity();
			mensajes.switchContent(fm);
		} else if (getActivity() instanceof HomeActivity) {
			HomeActivity padre = (HomeActivity) getActivity();
			padre.switchContent(fm);
		}
	}

	private void hideKeyboard() {
		// Needs a focused view to get the window token; without one nothing happens.
		if (getActivity() != null && getActivity().getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands picked-file results to the collector before the base class sees them.
		mFilesCollector.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go only to the collector.
		mFilesCollector.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// --------------------------------------------------------------------------
	// CALLBACKS WEB SERVICE REST
	// --------------------------------------------------------------------------

	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> classRequest, boolean success,
			Object object) {
		// Both send requests end in the same handler, and failure is passed as null so
		// manageMessageUpset treats it as a failed send.
		if (classRequest.equals(RequestMessagesUpsert.class) || classRequest.equals(RequestMessagesMultiInsert.class)) {
			manageMessageUpset(success ? object : null);
			return true;
		} else if (classRequest.equals(RequestPatientList.class)) {
			manageCallPatientList(object);
			return true;
		}
		// Returning false leaves other requests to other listeners.
		return false;
	}

	/**
	 * 
	 * Recepcion del envio de mensaje al nuevo API
	 * 
	 * @param result respuesta del servidor, o null si ha fallado
	 */
	private void manageMessageUpset(Object result) {
		// Failure hides the loader, shows an error toast and stays on the screen so the user can
		// retry.
		if (result == null) {
			// Fallo
			NetLoaderWidget.hide();
			// Notificación
			if (getActivity() != null) {
				getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.mensaje_enviado_KO));
			}
			Log.e(TAG, "Failure!!");
		} else {
			// Recuperar mensajes guardados de la memoria
			Messages mensajes = new Messages().loadObject(getActivity(), "mensajes");
			// Si no existen mensajes, construir una nueva lista
			if (mensajes == null) {
				// A first sent message starts a new stored list.
				mensajes = new Messages();
			}
			// The local copy is stored as sent and already read. Except for replies, which keep the
			// receivers set in populate, its receivers are rebuilt from mUsersSelected, not from
			// mDestinatarios.
			mensajeActual.setReceived(false);
			// The local copy is marked as not received and already read.
			mensajeActual.setLeido(true);
			mensajeActual.setDateSend(new Date());
			// Destinatarios
			List<User> listaDestinatarios = new ArrayList<User>();
			for (PhysicianREST physician : mUsersSelected) {
				listaDestinatarios.add(UserConverter.toUser(physician.getUser()));
			}
			if (!isReplyMessage) {
				mensajeActual.setReceivers(listaDestinatarios);
			}
			// Añadir este mensaje a la lista
			mensajes.getListaMensajesEnviados().add(mensajeActual);
			// Guardar la lista
			mensajes.saveObject("mensajes");
			// The loader is hidden only after the copy is saved.
			NetLoaderWidget.hide();
			Log.e(TAG, "Succes!!");
			// Notificación
			if (getActivity() != null) {
				// Toast and navigation run on the UI thread, and only while the fragment is
				// attached.
				getActivity().runOnUiThread(() -> {
					Toast.toastOrSnack(mView, R.string.mensaje_enviado_OK);
					// Pantalla a la que devuelvo la petición.
					Fragment fragment = new MensajesFragment();
					Bundle args = new Bundle();
					// Asks the message list to open on the sent tab.
					args.putSerializable("tabMensajeEnviados", true);
					args.putBoolean("MensajeVisto", true);
					fragment.setArguments(args);
					switchFragment(fragment);
				});
			}
		}
	}

	// --------------------------------------------------------------------------
	// CALLBACKS WEB SERVICE REST
	// --------------------------------------------------------------------------

	/**
	 * 
	 * Recepcion de doctores
	 * 
	 * @param result lista de médicos recibida
	 */
	private void manageCallPatientList(Object result) {
		// Ocultar cargador
		NetLoaderWidget.hide();
		try {
			// The cast checks only that the object is a List or null; element types are checked
			// when populate reads them, and a null list ends in populate's catch when mass
			// messaging is on.
			physiciansList = (List<PhysicianREST>) result;
			if (getActivity() != null) {
				// populate runs on the UI thread because it touches the views.
				getActivity().runOnUiThread(() -> populate());
			}
		} catch (Exception ex) {
			Log.e(TAG, "No se pudo convertir la respuesta del servidor a lista de medicos", ex);
			if (getActivity() != null) {
				getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.destinatarios_KO));
			}
		}
	}

	@Override
	public void onRefresh() {
	}
}
