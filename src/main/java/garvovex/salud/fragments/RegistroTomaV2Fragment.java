/*
 * Registers one scheduled dose of a treatment as taken or not taken, letting the user adjust the
 * date, time, notes, dose and reason before sending it to the server. onActivityCreated reads the
 * Evento argument, loads reasons and the matching drug, binds the views, fills the screen and
 * wires the listeners, in that order. If the event has no take, populate fetches treatments from
 * the network once and retries through mOnTreatmentsListener; a second miss leaves the screen.
 * Sending copies the form into eventoActual, posts it with NetControllerRegisterTake, and
 * onEndListener reports the result and navigates back through myOnKeyDown. eventoActual,
 * calInicio, dosisAux and eventoEstructura are shared by all these steps.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.CopagendaMainActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.RegistroTomaActivity;
import garvovex.salud.clases.DosisUnidad;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Motivo;
import garvovex.salud.clases.Motivos;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.copagenda.clases.Pinchazos;
import garvovex.salud.copagenda.utils.UtilsPinchazos;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.controllers.NetControllerGetTreatments;
import garvovex.salud.net.controllers.NetControllerRegisterTake;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinition;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinitionInyeccion;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinitionPastilla;
import garvovex.salud.widgets.coolcalendar.classes.EventoEspecialEstructura;
import garvovex.salud.ws_rest.converters.events.EventConverter;

/**
 * Registers itself on the NetService bus while resumed, but all network results reach it through
 * controller end listeners rather than the bus callback.
 */
public class RegistroTomaV2Fragment extends SimpleBaseFragment implements NetBusListener {
	
	/**
	 * Holds the pill and injection definitions built in populate; actualizaEvento and
	 * setDosageInput use its non-null state to pick the special dose views over the plain text
	 * field.
	 */
	private ArrayList<ECDefinition> mECDefinitions;
    private Dialog dialogDosis;
    /**
     * Bundles eventoActual with a container height and a pending "Sum"/"Rest" operation for the
     * dose definitions; the height is switched between the dialog size and the inline pill size
     * before each redraw.
     */
    private EventoEspecialEstructura eventoEstructura;
    private LinearLayout layoutDosis;
	private LinearLayout layDosisEC;
	private EditText editTDosis;
	
	private View mView;
	/**
	 * Stays null when no "Evento" argument is given, which populate treats the same as a missing
	 * take.
	 */
	private Evento eventoActual = null;
	/**
	 * Dose saved when the dose dialog opens and again on accept; cancel in the dialog and
	 * myOnKeyDown write it back into the take.
	 */
	private float dosisAux;
	private String TAG = "RegistroTomaFragment";
    /**
     * Allows exactly one network reload of treatments; after it is cleared, a take that is still
     * missing makes populate leave the screen.
     */
    private boolean mReadingTakeFirstAttempt = true;
    /**
     * Defaults to true and is overwritten in initialize from the "modifiyTreatmentRegisterDate"
     * preference; false disables the date and time fields.
     */
    private boolean mModifyDate = true;
    private float dosisSetteada;
    private  TextView txtProducto;
	private  RadioGroup radioGroup__Tomado_NoTomado;
	private  RadioButton radioBtnTomado;
	private  RadioButton radioBtnNoTomado;
	private  TextView txtFechaPrevista;
	private  TextView txtHoraPrevista;
	private  TextView txtDosisUnidad;
	private  EditText txtObservaciones;
	private  ImageView imgFarmaco;
	private Button btnAccesoCopagenda;

    private DatePickerDialog fechaValidacionDialog;
    private TimePickerDialog horaValidacionDialog;
	/**
	 * Scheduled date with the take's hour and minute; the pickers edit it and actualizaEvento
	 * sends it as the validation date.
	 */
	private Calendar calInicio;

	/**
	 * Set by showCopagenda; a value above 0 shows the Copagenda button and is passed to
	 * CopagendaMainActivity as "sesionActual".
	 */
	private int sesionActual; // por si estamos usando el módulo de pinchazos de Copagenda
	
	private Farmacos mFarmacos;
    private Farmaco mFarmaco;
	private Motivos motivos;
	
	/* Firmas de los listener */
	private TimePickerDialog.OnTimeSetListener HoraValidacionDialogListener;
	private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;

    /**
     * Runs after the treatments request ends, whatever its success flag: it rebuilds the take and
     * the drug and reposts populate on the UI thread, so the outcome is judged only by whether a
     * take is now found.
     */
    private NetControllerSimpleAbstract.OnNetControllerEndListener mOnTreatmentsListener = success -> {
        NetLoaderWidget.hide();
        fillToma();
        cargaFarmacos();
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> populate());
        }
    };
    /**
     * Both outcomes hide the loader, show a message and leave the screen through myOnKeyDown, all
     * posted to the UI thread and skipped if the fragment has no activity.
     */
    private NetControllerSimpleAbstract.OnNetControllerEndListener onEndListener = success -> {
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                NetLoaderWidget.hide();
                if(success) {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                } else {
                    Toast.toastOrSnack(mView, R.string.evento_enviado_KO);
                }
                myOnKeyDown();
            });
        }
    };
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// Needed so onCreateOptionsMenu runs and adds the send or next action.
		setHasOptionsMenu(true);
		mView = inflater.inflate(R.layout.fragment_registro_toma_tao, container, false);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The event must be read first since every later step uses eventoActual; cargaFarmacos
		// runs before populate because populate reads mFarmaco for the unit label, and initialize
		// must bind the views before populate and listeners use them.
		getBundleArguments();

		cargaMotivos();
		cargaFarmacos();
		initialize();
		populate();
		listeners();
	}

    @Override
    public void onResume() {
        // Registered only while visible and removed again in onPause.
        NetService.Register(this,false);
        super.onResume();
    }

    @Override
    public void onPause() {
        NetService.Unregister(this);
        super.onPause();
    }

    private void getBundleArguments() {
		Bundle _bundle = getArguments();
		// Without arguments or the "Evento" key eventoActual stays null.
		if(_bundle  != null) {
			if(_bundle .containsKey("Evento")) {
				eventoActual = (Evento)_bundle.getSerializable("Evento");
				if(eventoActual != null) {
					// The form edits the result of clone() rather than the instance kept in the
					// arguments bundle.
					eventoActual = eventoActual.clone();
				}
			}
		}
	}
	
	private void initialize() {
		setCustomActionBar(R.string.registrar_toma);

        SharedPreferences preferences =  getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        // The stored flag wins; the field's current value is only the fallback when the key is
        // absent.
        mModifyDate = preferences.getBoolean("modifiyTreatmentRegisterDate",mModifyDate);
		
		txtProducto = (TextView) getActivity().findViewById(R.id.txtProducto);
		radioGroup__Tomado_NoTomado = (RadioGroup) getActivity().findViewById(R.id.radioGroup__Tomado_NoTomado);
		radioBtnTomado = (RadioButton) getActivity().findViewById(R.id.radioBtnTomado);
		radioBtnNoTomado = (RadioButton) getActivity().findViewById(R.id.radioBtnNoTomado);
		txtFechaPrevista = (TextView) getActivity().findViewById(R.id.txtFechaPrevista);
		txtHoraPrevista = (TextView) getActivity().findViewById(R.id.txtHoraPrevista);
		txtObservaciones = (EditText) getActivity().findViewById(R.id.txtObservaciones);
		imgFarmaco = (ImageView) getActivity().findViewById(R.id.imgFarmaco);
		btnAccesoCopagenda = (Button) getActivity().findViewById(R.id.btnAccesoCopagenda);
		// This label is looked up in the fragment's own view, the other widgets in the whole
		// activity layout.
		txtDosisUnidad = (TextView) getView().findViewById(R.id.lblDosisUnidad);

        layoutDosis = (LinearLayout) getActivity().findViewById(R.id.LayoutDosis);

        layDosisEC = (LinearLayout)getActivity().findViewById(R.id.linearLayout_tomas_dosis);
        editTDosis = (EditText)getActivity().findViewById(R.id.editTextDosis);

        // Built after the views so it can read the activity's resources; it references the event
        // read from the arguments.
        eventoEstructura = setEventStructure();
	}

    private EventoEspecialEstructura setEventStructure() {
        EventoEspecialEstructura eventoEspecial = new EventoEspecialEstructura();

        eventoEspecial.setEvento(eventoActual);
        // Starts at the inline pill height used for the dose row on the form itself.
        eventoEspecial.setAlturaDelContenedor((int)getActivity().getResources().getDimension(R.dimen.agenda_layout_pill_height));
        eventoEspecial.setEstaValidado(false);

        return eventoEspecial;
    }

    /**
     * Replaces the action bar title with a custom view using a font from the assets; the cast
     * requires the host to be an AppCompatActivity.
     */
    private void setCustomActionBar(int idTitle) {
		
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));
		LayoutInflater inflator = LayoutInflater.from(getActivity());
		View abView = inflator.inflate(R.layout.custom_action_bar, (ViewGroup)getView(), false);
		TextView titleTV = (TextView) abView.findViewById(R.id.titleActionBar);
		final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
		titleTV.setTypeface(tf);
		titleTV.setText(idTitle);
		
		((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(abView);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
		
	}
	
	/**
	 * Rebuilds eventoActual's take from the event's pauta id, using the V4 treatments when the
	 * "treatmentsV4" preference is on and the legacy drug list otherwise, and returns whether a
	 * take was found.
	 */
	private boolean fillToma() {
        boolean extraToma = false;

        // Stays null when detached from the activity, which falls through to the legacy branch.
        Boolean isActiveTreatmentV4 = null;
        if(getActivity() != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("Garvovex_Preferences",
                    Context.MODE_PRIVATE);
            isActiveTreatmentV4 = preferences.getBoolean("treatmentsV4", false);
        }
        if(isActiveTreatmentV4 != null && isActiveTreatmentV4) {
            TreatmentsV4 treatmentsV4 = TratamientosV4Manager.getInstance().getTreatments();
            eventoActual.setToma(EventConverter.getToma(eventoActual.getIdPauta(),null,treatmentsV4));

        } else {
            mFarmacos = TratamientosManager.getInstance().getFarmacos();
            eventoActual.setToma(EventConverter.getToma(eventoActual.getIdPauta(),mFarmacos,null));
        }
        if (eventoActual.getToma() != null)
            extraToma = true;
        return extraToma;
    }
	
	/**
	 * Either starts the one-time treatments reload when the event or its take is missing, or fills
	 * every field from eventoActual and its take.
	 */
	private void populate() {

		if((eventoActual == null)||(eventoActual.getToma() == null)) {

            // First miss: shows the loader and requests treatments; mOnTreatmentsListener then
            // calls populate again with this flag already false.
            if(mReadingTakeFirstAttempt) {
                mReadingTakeFirstAttempt = false;
                NetLoaderWidget.show(getActivity());

                NetControllerGetTreatments netController= new NetControllerGetTreatments(getActivity());
                netController.setOnEndListener(mOnTreatmentsListener);
                netController.request();
            } else {
                // Only printed outside the production build; the screen is left either way.
                if(!GlobalVariables.isPRODversion)
                    System.out.println("TOMA INCORRECTA");
                myOnKeyDown();
            }
		} else {

			calInicio = Calendar.getInstance();
			// Keeps the scheduled day and replaces hour and minute with the take's time, so a take
			// at 8:30 gives that day at 08:30 with seconds and milliseconds kept from the
			// scheduled date.
			calInicio.setTime(eventoActual.getFechaProgramada().getTime()); // Calendario con la fecha de inicio de la toma
			calInicio.set(Calendar.HOUR_OF_DAY, eventoActual.getToma().getHora().getHoras());
			calInicio.set(Calendar.MINUTE, eventoActual.getToma().getHora().getMinutos());
			txtProducto.setText(eventoActual.getNombre());
			txtProducto.requestFocus();

			txtFechaPrevista.setText(UtilsFechas.fechaToString(eventoActual.getFechaProgramada()));
			txtHoraPrevista.setText(UtilsFechas.horaToString(eventoActual.getToma().getHora()));

			String txtUnidad = "";
			// Units are joined with ", ", so units "mg" and "ml" show "mg, ml"; an empty result
			// falls back to the drug's content unit, and with no drug the label is left as it is.
			if(mFarmaco != null) {

				if(mFarmaco.getDosisUnidades() != null && mFarmaco.getDosisUnidades().size() > 0) {
					for (DosisUnidad du: mFarmaco.getDosisUnidades()) {
						if(txtUnidad.length()>0)
							txtUnidad += ", ";

						txtUnidad += du.getUnidad();
					}
				}
				if(txtUnidad.length() == 0)
					txtUnidad += mFarmaco.getUnidadContenido();
				txtDosisUnidad.setText(txtUnidad);

			}
			showCopagenda();

			// A continuous take cannot be marked or edited here, and onCreateOptionsMenu offers no
			// action for it.
			if(eventoActual.isTomaContinua()) {
				radioGroup__Tomado_NoTomado.setVisibility(View.GONE);
				txtHoraPrevista.setEnabled(false);
				txtFechaPrevista.setEnabled(false);
				txtObservaciones.setEnabled(false);
			}
			// Applies even when the take is not continuous.
			if(!mModifyDate) {
				txtHoraPrevista.setEnabled(false);
				txtFechaPrevista.setEnabled(false);
			}


            //argumentos
            mECDefinitions = new ArrayList<>();
            // List order decides the order in which the pill and injection views are added to the
            // dose container.
            ECDefinitionPastilla pastilla = new ECDefinitionPastilla();
            mECDefinitions.add(pastilla);
            ECDefinitionInyeccion inyeccion = new ECDefinitionInyeccion();
            mECDefinitions.add(inyeccion);

            //Funcionalidal especial
            Boolean isSpecial = checkSpecials(mECDefinitions);
            setDosageInput(isSpecial,(int)getActivity().getResources().getDimension(R.dimen.agenda_layout_pill_height));
        }
	}
	/**
	 * Si el evento usa el módulo de pinchazos calcula la sesión actual: si es mayor que 0
	 * muestra el acceso a Copagenda, si no avisa de que se trata de un ciclo anterior.
	 */
	private boolean showCopagenda() {
		// Returns whether the injection module applies to this event.
		if(eventoActual.isModuloPinchazos()) {

			sesionActual = calculaSesionModuloPinchazos();
			Log.i(TAG, "COPagenda -- sesión actual: " + sesionActual);
			if(sesionActual > 0)
			{
				btnAccesoCopagenda.setVisibility(View.VISIBLE);
				// For these events the take is continued in Copagenda through the next action, so
				// the taken/not taken choice is hidden.
				radioGroup__Tomado_NoTomado.setVisibility(View.GONE);
			}
			else
			{
				// mostramos pop-up para aviso para que los usuarios no traten en la app un ciclo anterior al ya tratado en la app
				avisoSesionCicloAnterior();
			}
			return true;
		}
		return false;
	}
		
	
	
	/**
	 * Lists each reason by its title for language id 1 and, on selection, stores that reason's id
	 * in the event and appends its title to the not-taken label; nothing is shown when no reasons
	 * are loaded.
	 */
	public void showDialogMotivos() {
		List<String> items = new ArrayList<String>();

		if((motivos != null) && (motivos.getListaMotivos() != null)) {
			// Se recorre la lista de motivos
			for (Motivo motivo : motivos.getListaMotivos()) {
				items.add(motivo	.getTraduccionesMotivos().getTraduccionByIdIdioma(1).getTitulo());
			}

			CharSequence[] array = items.toArray(new CharSequence[items.size()]);;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			// Not cancelable, so once open a reason has to be picked.
			builder.setCancelable(false);
			builder.setTitle(R.string.motivo)
					.setItems(array, (DialogInterface.OnClickListener) (dialog, which) -> {
			        	// The 'which' argument contains the index position
			        	// of the selected item

						eventoActual.setIdMotivo(motivos.get(which).getIdMotivo());
						radioBtnNoTomado.setText(getActivity().getString(R.string.no_he_tomado) + " " +
								getActivity().getString(R.string.motivo) + ": " +
								motivos.get(which).getTraduccionesMotivos().getTraduccionByIdIdioma(1).getTitulo());

					});
			AlertDialog alert = builder.create();
			alert.show();
		}

	}
	
	/**
	 * Looks up the drug in the stored "farmacosPautas" list, reads its injection records ordered
	 * by session from the database, and lets UtilsPinchazos derive the session for the scheduled
	 * date.
	 */
	public int calculaSesionModuloPinchazos()
	{
		int res = -1;

		Farmaco farmaco = new Farmacos().loadObject(getActivity(), "farmacosPautas")
				.getFarmacoByIdFarmaco(getActivity(), eventoActual.getIdFarmaco());
		DatabaseHandler db = new DatabaseHandler(getActivity());

		// The database is opened only around this single query and closed before the session is
		// calculated.
		db.openDB();
		Pinchazos pinchazos = db.getPinchazosByIdFarmaco_OrderBySesion(eventoActual.getIdFarmaco());
		db.closeDB();

		res = UtilsPinchazos.getSesionDeFechaSeleccionada(getActivity(), eventoActual, farmaco, pinchazos);

		return res;
	}

    /**
     * Opens the dose editor: saves the current dose, redraws the definitions at the dialog height
     * and attaches the increase, decrease, accept and cancel handlers.
     */
    private void showDialogDosis(ArrayList<ECDefinition> mECDefinitions) {

        dialogDosis = new Dialog(getActivity());
        dialogDosis.setContentView(R.layout.dialog_dosis);

        final LinearLayout llDialog = (LinearLayout) dialogDosis.findViewById(R.id.view_dosis_Especial);
        TextView tvTitle = (TextView) dialogDosis.findViewById(R.id.textVDosis_titulo);

        dialogDosis.setTitle(eventoActual.getNombre());
        tvTitle.setText(eventoActual.getNombre());

        // Saved before any change so cancel can restore it.
        dosisAux =  eventoActual.getToma().getDosis();

        eventoEstructura.setAlturaDelContenedor((int)getActivity().getResources().getDimension(R.dimen.set_dossage_heigth));
        drawSpecialDrugs(llDialog, mECDefinitions, eventoEstructura);
        setDialogListeners(dialogDosis,llDialog);
        dialogDosis.show();
    }

    /**
     * The increase and decrease buttons store "Sum" or "Rest" and redraw through
     * checkAndCalculate; accept redraws the inline row and saves the new dose, cancel writes the
     * saved dose back.
     */
    private void setDialogListeners(Dialog dialog, final LinearLayout llDialog) {
        /* MODIFICAR DOSIS */
        dialog.findViewById(R.id.button_aum_dosis).setOnClickListener(view -> {
            eventoEstructura.setAlturaDelContenedor((int)getActivity().getResources().getDimension(R.dimen.set_dossage_heigth));
            eventoEstructura.setOperacionMatematica("Sum");
            drawSpecialAfterOpteration(llDialog, mECDefinitions, eventoEstructura);
        });

        /* MODIFICAR DOSIS */
        dialog.findViewById(R.id.button_dism_dosis).setOnClickListener(view -> {
            eventoEstructura.setAlturaDelContenedor((int)getActivity().getResources().getDimension(R.dimen.set_dossage_heigth));
            eventoEstructura.setOperacionMatematica("Rest");
            drawSpecialAfterOpteration(llDialog, mECDefinitions, eventoEstructura);
        });

        /* ACEPTAR DIALOGO CAMBIO DOSIS */
        dialog.findViewById(R.id.button_accept_dosis).setOnClickListener(view -> {
            // Switches back to the inline height before redrawing the form's dose row.
            eventoEstructura.setAlturaDelContenedor((int)getActivity().getResources().getDimension(R.dimen.agenda_layout_pill_height));
            drawSpecialDrugs(layDosisEC, mECDefinitions, eventoEstructura);
            //actualizamos la nueva dosis
            dosisAux = eventoActual.getToma().getDosis();
            dialogDosis.dismiss();
        });

        /* CANCELAR DIALOGO CAMBIO DOSIS */
        dialog.findViewById(R.id.button_cancel_dosis).setOnClickListener(view -> {
            // Undoes every increase or decrease made since the dialog opened or was last accepted.
            eventoActual.getToma().setDosis(dosisAux);
            dialogDosis.dismiss();
        });
    }

    /**
     * The picker callbacks are assigned after the click listeners, which is enough because they
     * are only read when a field is clicked.
     */
    private void listeners() {
        layoutDosis.setOnClickListener(view -> showDialogDosis(mECDefinitions));
		txtFechaPrevista.setOnClickListener(view -> {
				// Seeded from calInicio; Calendar and DatePickerDialog both use zero-based months,
				// so the month passes through unchanged.
				fechaValidacionDialog = new DatePickerDialog(getActivity(), FechaValidacionDialogListener, calInicio.get(Calendar.YEAR), 
						calInicio.get(Calendar.MONTH), calInicio.get(Calendar.DAY_OF_MONTH));
				fechaValidacionDialog.show();
			});

			FechaValidacionDialogListener = (dpView, anno, mes, dia) -> {

					// Only the date part changes, so a time already chosen in the time picker is
					// kept.
					calInicio.set(Calendar.YEAR, anno);
					calInicio.set(Calendar.MONTH, mes);
					calInicio.set(Calendar.DAY_OF_MONTH, dia);
					txtFechaPrevista.setText(UtilsFechas.fechaToString(calInicio));
			};

			// Listener para cambiar la hora
			// Listener del cuadro de diálogo para introducir la hora
			// de validación
            txtHoraPrevista.setOnClickListener(view -> {
                horaValidacionDialog = new TimePickerDialog(getActivity(), HoraValidacionDialogListener,
						calInicio.get(Calendar.HOUR_OF_DAY), calInicio.get(Calendar.MINUTE), true);
					horaValidacionDialog.show();
			});

			HoraValidacionDialogListener = (timePicker, hourOfDay, minute) -> {
                // Only hour and minute change; the chosen day stays.
                calInicio.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calInicio.set(Calendar.MINUTE, minute);
                txtHoraPrevista.setText(UtilsFechas.horaToString(calInicio));
            };

			radioBtnNoTomado.setOnClickListener(view -> {
					// The reason list opens only when this click leaves the option checked.
					if (radioBtnNoTomado.isChecked() == true) {

						showDialogMotivos();
					}
			});

		btnAccesoCopagenda.setOnClickListener(view -> accessToCopagenda());
	}

    
	/**
	 * Finds the drug for eventoActual: with V4 treatments it matches the drug id, or for event
	 * type 5 the other compound id turned into a string; otherwise it searches the legacy list.
	 * The first match wins, and without one mFarmaco keeps its previous value.
	 */
	private void cargaFarmacos() {

        Boolean isActiveTreatmentV4 = null;
        if(getActivity() != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("Garvovex_Preferences",
                    Context.MODE_PRIVATE);
            isActiveTreatmentV4 = preferences.getBoolean("treatmentsV4", false);
        }

		// Type 5 selects the other-compound match here and the same flag in the register request.
		boolean isTestAppliance = eventoActual.getIdTipoEvento() == 5;

        if (isActiveTreatmentV4 != null && isActiveTreatmentV4) {
            TreatmentsV4 treatments = TratamientosV4Manager.getInstance().getTreatments();
            for (TreatmentV4 treatment : treatments) {
                if (!isTestAppliance && treatment.getDrug() != null && treatment.getDrug().getIdFarmaco().equals(eventoActual.getIdFarmaco())) {
                    mFarmaco = treatment.getDrug();
                    break;
                } else if (isTestAppliance && treatment.getOtherCompound() != null && UtilsTypeCast.toString(treatment.getOtherCompound().getOtherCompoundId()).equals(eventoActual.getIdFarmaco())) {
                    mFarmaco = treatment.getOtherCompound().toFarmaco();
                    break;
                }
            }
        } else {
            mFarmacos = TratamientosManager.getInstance().getFarmacos();
            // A missing list is replaced by an empty one, so the loop simply finds nothing.
            if (mFarmacos == null) mFarmacos = new Farmacos();
            for (Farmaco f : mFarmacos.getListaFarmacos()) {
                if (f.getIdFarmaco() != null && f.getIdFarmaco().equals(eventoActual.getIdFarmaco())) {
                    mFarmaco = f;
                    break;
                }
            }
        }
	}

	private void cargaMotivos() {
		motivos = new Motivos();
		// Replaced by what loadObject returns for the "motivos" key.
		motivos = motivos.loadObject(getActivity(), "motivos");
	}	
	
	/**
	 * The form is copied into eventoActual before the request so the request carries the user's
	 * choices.
	 */
	public void sendToma() {
		actualizaEvento();

		peticionWS_Registrar_Tomado_NoTomado();

	}
	
	public void checkRegistroPosterior() {
		// Si la fecha programada es anterior a ahora se envía la toma sin preguntas
		// ni nada, si no se pregunta si se está seguro.
		if (eventoActual.getFechaProgramada().before(Calendar.getInstance())) {			
			sendToma();
		} else {
			confirmaRegistroPosterior();
    	}
    }
    /**
     * Save sends the take; cancel only closes the dialog and leaves the form as it is.
     */
    public void confirmaRegistroPosterior() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setMessage(R.string.anyadir_registro_message)
    	       .setTitle(R.string.anyadir_registro_title);
    	builder.setPositiveButton(R.string.guardar, (dialog, id) -> {
			sendToma();
		});
    	builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());
    	AlertDialog dialog = builder.create();
    	dialog.show();
    }
	
	/**
	 * Añadimos un aviso para que los usuarios no traten en la app un 
	 * ciclo anterior al ya tratado en la app
	 */
	private void avisoSesionCicloAnterior()
	{
		//Creamos un AlertDialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

		// Lo configuramos
		alertDialog.setTitle(R.string.copagenda_toma_ciclo_anterior_title);
		alertDialog.setMessage(R.string.copagenda_toma_ciclo_anterior_message);

		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());

		alertDialog.show();
	}
	
	
	/**
	 * Copies the form into eventoActual: taken state, notes and calInicio as validation date; the
	 * typed dose is parsed from text only when no special definitions exist, otherwise the dose
	 * set through the dose dialog stands.
	 */
	public void actualizaEvento() {

		eventoActual.setTomado(radioBtnTomado.isChecked());
		eventoActual.setObservaciones(txtObservaciones.getText().toString());
		eventoActual.setFechaValidacion(calInicio);

        if(!checkSpecials(mECDefinitions))
		    eventoActual.getToma().setDosis(editTDosis.getText().toString());
	}

	/**
	 * Saves the form first so Copagenda receives the current choices together with the session
	 * number.
	 */
	private void accessToCopagenda() {
		actualizaEvento();
		// se pasa la sesión actual del ciclo para que se pueda mostrar al usuario en la activity del Copagenda
		Intent intent = new Intent(getActivity(), CopagendaMainActivity.class);
		intent.putExtra("Evento", eventoActual);
		intent.putExtra("sesionActual", sesionActual);
		startActivity(intent);
	}
	
	/**
	 * Builds the register request for eventoActual, shows the loader, and leaves hiding it and the
	 * result message to onEndListener.
	 */
	public void peticionWS_Registrar_Tomado_NoTomado() {

        boolean isTestAppliance = eventoActual.getIdTipoEvento() == 5;
        NetControllerSimpleAbstract netController = new NetControllerRegisterTake(getActivity(),
                isTestAppliance, eventoActual);
        netController.setOnEndListener(onEndListener);

        NetLoaderWidget.show(getActivity());
        netController.request();

	}

	@Override
	public void myOnKeyDown() {
        //por si volvemos atrás recuperamos la dosis que existia al principio
        if(eventoActual != null && eventoActual.getToma() != null)
            eventoActual.getToma().setDosis(dosisAux);


		if (getActivity() instanceof AgendaActivity) {
			Fragment fragment = LandingManager.getAgendaFragment();
			if(fragment!=null) {
				switchFragment(fragment);
			}
		}
        if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
			Fragment fragment = LandingManager.getHomeFragment();
			if(fragment!=null) {
				switchFragment(fragment);
			}
		}
        if (getActivity() instanceof CalendarioActivity) {
        	Fragment fragment = new CalendarioV2Fragment();

        	Bundle bundle = new Bundle();
        	bundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
        	fragment.setArguments(bundle);
			switchFragment(fragment);
		}
		if (getActivity() instanceof RegistroTomaActivity) {
			goToDiaryScreen(false);
		}
	}

	/**
	 * Opens the landing activity with a fade, passing the login flag, and finishes the current
	 * activity so it is not returned to.
	 */
	public void goToDiaryScreen(boolean esInicioSesion) {
		Log.i(TAG, "esInicioSesion: " + esInicioSesion);

		Intent intent = new Intent(getActivity(), LandingManager.getLandingActivity());
		intent.putExtra("esInicioSesion", esInicioSesion);
		startActivity(intent);

		getActivity().overridePendingTransition( R.animator.alpha_out, R.animator.alpha_in );
		
		getActivity().finish();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflar el menu; esto agrega items en el action bar si está prsente
		super.onCreateOptionsMenu(menu, inflater);

		if(!(eventoActual != null && eventoActual.isTomaContinua())) {
			if (eventoActual != null && eventoActual.isModuloPinchazos()) {
				inflater.inflate(R.menu.next, menu);
			} else {
				inflater.inflate(R.menu.send, menu);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_send:
			checkRegistroPosterior();
			break;
		case R.id.action_next:
			accessToCopagenda();
			break;
		case android.R.id.home:
			myOnKeyDown();
			break;
		default:
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The host types are tried in this order and only the first match switches the content; other
	 * hosts and a detached fragment ignore the call.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null) {
            return;
        }
		if (getActivity() instanceof AgendaActivity) {
			((AgendaActivity)getActivity()).switchContent(fragment);
		} else if (getActivity() instanceof HomeActivity) {
			((HomeActivity)getActivity()).switchContent(fragment);
		} else if (getActivity() instanceof BaseHomeActivity) {
			((BaseHomeActivity)getActivity()).switchContent(fragment);
		}
		else if (getActivity() instanceof CalendarioActivity) {
			((CalendarioActivity)getActivity()).switchContent(fragment);
		}
		else if (getActivity() instanceof BaseActivity) {
			((BaseActivity)getActivity()).switchContent(fragment);
		}

	}

    /**
     * Each definition decides through checkAndInflate whether it applies; the views it returns
     * replace everything in the container.
     */
    private void drawSpecialDrugs (LinearLayout llTomasEC,
                                          ArrayList<ECDefinition> mECDefinitions,
                                          EventoEspecialEstructura eventoEspecialEstructura) {
        ArrayList<View> mviews = new ArrayList<>();
        View myView;
        for(ECDefinition ecDefinition: mECDefinitions){
            myView = ecDefinition.checkAndInflate(eventoEspecialEstructura, getActivity());
            if( myView != null )
                mviews.add(myView);
        }
        llTomasEC.removeAllViews();
        for(int i = 0;i<mviews.size();i++)
            llTomasEC.addView(mviews.get(i));
    }

    /**
     * Same redraw as drawSpecialDrugs, but each definition first applies the pending "Sum" or
     * "Rest" through checkAndCalculate.
     */
    private void drawSpecialAfterOpteration (LinearLayout llTomasEC,
                                                    ArrayList<ECDefinition> mECDefinitions,
                                                    EventoEspecialEstructura eventoEspecialEstructura){
        ArrayList<View> mviews = new ArrayList<View>();
        View myView;
        for(ECDefinition ecDefinition: mECDefinitions){
            myView = ecDefinition.checkAndCalculate(eventoEspecialEstructura, getActivity());
            if( myView != null )
                mviews.add(myView);
        }
        llTomasEC.removeAllViews();
        for(int i = 0;i<mviews.size();i++)
            llTomasEC.addView(mviews.get(i));
    }

    /**
     * True whenever the list exists; its contents are not checked.
     */
    private Boolean checkSpecials(ArrayList<ECDefinition> mECDefinitions) {
        return (mECDefinitions != null);
    }

    /**
     * Shows either the special dose views or a text field with the take's dose, hiding the other.
     */
    private void setDosageInput(boolean isSpecial, int pHeigth) {
        if(isSpecial) {
            // solo tiene especiales
            editTDosis.setVisibility(View.GONE);
            layDosisEC.setVisibility(View.VISIBLE);
            drawSpecialDrugs(layDosisEC, mECDefinitions, eventoEstructura);
        }
        else {
            //solo tiene cantidad
            editTDosis.setVisibility(View.VISIBLE);
            editTDosis.setText(Float.toString(eventoActual.getToma().getDosis()));
            layDosisEC.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> request, boolean success, Object value) {
        return false;
    }
}
