/*
 * Shows a self-check form for bowel disease symptoms, checks the answers, scores them and sends
 * them to the server as tracing records. The form's views are bound and registered in
 * AutocontrolHolder during initialize; populate sets the record date and listeners wires up the
 * list dialogs and pickers. The accept menu item runs validation, which sums the answers, may show
 * a warning and rewrites list answers from option indexes to option ids before the send. The
 * server reply comes back through onBusListenerAction, and back navigation picks a destination
 * fragment from the host activity's type. calFechaValidacion is shared by the pickers, the send
 * and the agenda cleanup.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableOpcion;
import garvovex.salud.fragments.CalendarioFragment;
import garvovex.salud.fragments_autocontroles.utils.AutocontrolHolder;
import garvovex.salud.fragments_autocontroles.utils.AutocontrolHolder.AutocontrolHolderItem;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsKeyboard;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.widgets.ImagesPresenter;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolCrohnFragment extends AutocontrolAbstract{
	
	/**
	 * Root view inflated in onCreateView; every findViewById in this fragment except the date and
	 * time fields searches under it.
	 */
	private View mView;

	private DatePickerDialog fechaInicioDialog;
	private TimePickerDialog horaInicioDialog;
	/**
	 * Date and time the record is registered under; set in populate, changed by both pickers, then
	 * passed to the send and used to remove the agenda entry.
	 */
	private Calendar calFechaValidacion;
	
	private Autocontroles listadoAutocontroles;
	/**
	 * Result panel with the score, faded in only after a successful validation and send.
	 */
	private View mResultView;
	private TextView mResultTextView;
	private TextView txtFecha;
	private TextView txtHora;
	private MenuItem mMenuAccept;
	/**
	 * Maps answer keys such as "fiebre" to their views and builds the tracing records from them;
	 * it is also the source of every value that validate reads.
	 */
	private AutocontrolHolder mAutocontrolHoder;
	
	private TextView mRespEstadoSalud;
	private TextView mRespDolorAbdominal;
	private TextView mRespMasaAbdominal;
	
	private ImagesPresenter mImagesPresenterDolorArticular;
	/**
	 * Each row is {thumbnail, full-size image}; findAndInit shows the first column and opens the
	 * second on click.
	 */
	private int[][] mDolorArticularResourceImages = new int[][] {
		new int[] {R.drawable.autocontrol_rodillas_4_small, R.drawable.autocontrol_rodillas_4},
	};
	
	private ImagesPresenter mImagesPresenterUveitis;
	private int[][] mUveitisPresenterResourceImages = new int[][] {
		new int[] {R.drawable.autocontrol_uveitis_small, R.drawable.autocontrol_uveitis},
	};
	
	private ImagesPresenter mImagesPresenterEritemaNodoso;
	private int[][] mEritemaNodosoPresenterResourceImages = new int[][] {
		new int[] {R.drawable.autocontrol_eritemanodoso_small, R.drawable.autocontrol_eritemanodoso},
	};
	
	private ImagesPresenter mImagesPresenterAftas;
	private int[][] mAftasPresenterResourceImages = new int[][] {
		new int[] {R.drawable.autocontrol_afta_small, R.drawable.autocontrol_afta},
	};
	
	private ImagesPresenter mImagesPresenterFisura;
	private int[][] mFisuraPresenterResourceImages = new int[][] {
		new int[] {R.drawable.autocontrol_fisura_anal_small, R.drawable.autocontrol_fisura_anal},
	};
	
	private ImagesPresenter mImagesPresenterFistula;
	private int[][] mFistulaPresenterResourceImages = new int[][] {
		new int[] {R.drawable.autocontrol_fistula_small, R.drawable.autocontrol_fistula},
	};
	
	private ImagesPresenter mImagesPresenterAbsceso;
	private int[][] mAbscesoPresenterResourceImages = new int[][] {
		new int[] {R.drawable.autocontrol_absceso_small, R.drawable.autocontrol_absceso},
	};
	
	private ImagesPresenter mImagesPresenterPioderma;
	private int[][] mPiodermaPresenterResourceImages = new int[][] {
		new int[] {R.drawable.autocontrol_pioderma_small, R.drawable.autocontrol_pioderma},
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);	    
	    // Declares that this fragment adds items to the options menu; otherwise
	    // onCreateOptionsMenu would not be called and the accept button would not exist.
	    mView = inflater.inflate(R.layout.fragment_autocontrol_chron, container, false);
		return mView;
	}
	
	private TextView getTextView(int viewResId) {
		// The tag -1 means no option chosen yet; the list dialogs cast this tag to Integer and
		// pass it as the preselected index, so it must be set before any click.
		TextView textView = (TextView) mView.findViewById(viewResId);
		if (textView != null) {
			textView.setTag(-1);
		}
		return textView;
	}
	
	@Override
	protected void initialize() {
		listadoAutocontroles = new Autocontroles();
		// Loads the saved list of self-checks under the "autocontrolPautas" key;
		// getCurrentAutocontrol later searches it for the variable and option definitions.
		listadoAutocontroles = listadoAutocontroles.loadObject(getActivity(), "autocontrolPautas");
		
		setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
	
		mRespEstadoSalud = getTextView(R.id.autocontrol_estado_salud);
		mRespDolorAbdominal = getTextView(R.id.autocontrol_dolor_abdominal);
		mRespMasaAbdominal = getTextView(R.id.autocontrol_masa_abdominal);
		
		mImagesPresenterDolorArticular = findAndInit(R.id.images_presenter01, mDolorArticularResourceImages);
		mImagesPresenterUveitis = findAndInit(R.id.images_presenter02, mUveitisPresenterResourceImages);
		mImagesPresenterEritemaNodoso = findAndInit(R.id.images_presenter03, mEritemaNodosoPresenterResourceImages);
		mImagesPresenterAftas = findAndInit(R.id.images_presenter04, mAftasPresenterResourceImages);
		mImagesPresenterPioderma = findAndInit(R.id.images_presenter05, mPiodermaPresenterResourceImages);
		mImagesPresenterFisura = findAndInit(R.id.images_presenter06, mFisuraPresenterResourceImages);
		mImagesPresenterFistula = findAndInit(R.id.images_presenter07, mFistulaPresenterResourceImages);
		mImagesPresenterAbsceso = findAndInit(R.id.images_presenter08, mAbscesoPresenterResourceImages);
		
		mResultView = mView.findViewById(R.id.LinearLayout1);
		mResultTextView = (TextView)mView.findViewById(R.id.textView3);
		// Date and time fields are looked up in the activity layout, not in mView, so the host
		// activity must contain them.
		txtFecha = (TextView)getActivity().findViewById(R.id.txtFecha);
		txtHora = (TextView)getActivity().findViewById(R.id.txtHora);
		
		// The order of addItem calls is the order of the tracing records built later; each key
		// must match a variable name, because correctTracingRegisterRESTs and validate look items
		// up by these strings.
		mAutocontrolHoder = new AutocontrolHolder("indice_chron");
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_fiebre, "fiebre"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_estado_salud, "estado_general_salud"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_dolor_abdominal, "dolor_abdominal"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_num_deposiciones, "total_deposiciones_dia"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_masa_abdominal, "masa_abdominal_bulto"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_dolor_articular, "dolor_articular"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_uveitis, "uveitis"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_eritema, "eritema_nodoso"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_aftas, "aftas"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_pioderma, "pioderma_gangrenoso"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_fisura, "fisura_anal"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_fistula, "fistula"));
		mAutocontrolHoder.addItem(new AutocontrolHolderItem(mView, R.id.autocontrol_absceso, "absceso"));
		
	}
	
	// Each row of resourcesImages holds {thumbnail, full-size image}
	private ImagesPresenter findAndInit(int imagesPresenterResId, final int[][] resourcesImages) {
		ImagesPresenter imagesPresenter;
		// Only the thumbnail column is added; the full-size ids are kept in the final array the
		// click listener captures.
		imagesPresenter = (ImagesPresenter) mView.findViewById(imagesPresenterResId);
		for (int i=0; i<resourcesImages.length; i++) {
			imagesPresenter.addImage(resourcesImages[i][0]);
		}
		imagesPresenter.setOnImageClickListener(new ImagesPresenter.OnImageClickListener() {
			@Override
			public void onImageClick(ImageView view) {
				// Expects the clicked image's tag to hold its thumbnail resource id; clicks on an
				// image without a tag are ignored.
				Object tag = view.getTag();
				if (tag != null) {
					Rect startBounds = new Rect();
					view.getGlobalVisibleRect(startBounds);
					int originalImageResId = (Integer)tag;
					// Falls back to the thumbnail itself when no row matches, so a click always
					// shows some image.
					int bigImageResId = originalImageResId;
					for (int i=0; i<resourcesImages.length; i++) {
						if (resourcesImages[i][0] == originalImageResId) {
							bigImageResId = resourcesImages[i][1];
							break;
						}
					}
					// Passes the thumbnail's on-screen rectangle as the start bounds of the
					// enlarged image.
					showBigImage(bigImageResId, startBounds, view);
				}
			}
		});
		return imagesPresenter;
	}
	
	@Override
	protected void populate() {
		// Defaults to the current moment; a scheduled entry uses its planned date instead, so the
		// form opens on the date it was due.
		calFechaValidacion = Calendar.getInstance();
		if (esProgramado) {
			calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
		}
		txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
		txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));
	}

	@Override
	protected void listeners() {
		mRespEstadoSalud.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilsKeyboard.hideKeyboard(getActivity());
				
				AlertDialogAccept alertDialogAccept = new AlertDialogAccept() {
					@Override
					public void onAccept(String[] items, int which) {
						if (which >= 0) {
							mRespEstadoSalud.setText(items[which]);
							// Stores the index in the tag so the next opening of the dialog
							// preselects it.
							mRespEstadoSalud.setTag(which);
						}
					}
				};
				showAlertDialog(R.string.autocontrol_chron_estado_txt, getResources().getStringArray(R.array.autocontrol_chron_estados), alertDialogAccept, (Integer)mRespEstadoSalud.getTag());
			}
		});
		mRespDolorAbdominal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilsKeyboard.hideKeyboard(getActivity());
				
				AlertDialogAccept alertDialogAccept = new AlertDialogAccept() {
					@Override
					public void onAccept(String[] items, int which) {
						if (which >= 0) {
							mRespDolorAbdominal.setText(items[which]);
							mRespDolorAbdominal.setTag(which);
						}
					}
				};
				showAlertDialog(R.string.autocontrol_chron_dolor_abdominal_txt, getResources().getStringArray(R.array.autocontrol_chron_dolor_abdominales), alertDialogAccept, (Integer)mRespDolorAbdominal.getTag());
			}
		});
		mRespMasaAbdominal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilsKeyboard.hideKeyboard(getActivity());
				
				AlertDialogAccept alertDialogAccept = new AlertDialogAccept() {
					@Override
					public void onAccept(String[] items, int which) {
						if (which >= 0) {
							mRespMasaAbdominal.setText(items[which]);
							mRespMasaAbdominal.setTag(which);
						}
					}
				};
				showAlertDialog(R.string.autocontrol_chron_masa_abdominal_txt, getResources().getStringArray(R.array.autocontrol_chron_masa_abdominales), alertDialogAccept, (Integer)mRespMasaAbdominal.getTag());
			}
		});
		
		txtFecha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fechaInicioDialog = new DatePickerDialog(getActivity(),
						mDateSetListener, 
            			calFechaValidacion.get(Calendar.YEAR),
            			calFechaValidacion.get(Calendar.MONTH),
            			calFechaValidacion.get(Calendar.DAY_OF_MONTH)
            		);
				// Zeroes hour and minute of the current time and uses it as the minimum date, so
				// days before today cannot be chosen; seconds and milliseconds are left as they
				// are.
				Calendar currentTime = Calendar.getInstance();
				currentTime.set(Calendar.HOUR_OF_DAY, 0);
				currentTime.set(Calendar.MINUTE, 0);
            	fechaInicioDialog.getDatePicker().setMinDate(currentTime.getTimeInMillis());
            	fechaInicioDialog.show();
			}
		});
		txtHora.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The final true selects 24-hour display in the time picker.
				horaInicioDialog = new  TimePickerDialog(getActivity(),
						mTimeSetListener, 
            			calFechaValidacion.get(Calendar.HOUR_OF_DAY),
            			calFechaValidacion.get(Calendar.MINUTE), true);
            	horaInicioDialog.show();
			}
		});
	}
	
    /**
     * Leaves the form by replacing it with a fragment chosen from the host activity type; the
     * checks are separate ifs, so each matching one calls switchFragment.
     */
    @Override
	public void myOnKeyDown () {        
		if(getActivity() instanceof AutocontrolesActivity){
		    // The detail screen of the current self-check gets the background colour and the
		    // FromHome flag; they reach it only when it already carries an arguments bundle, since
		    // a new Bundle is never attached.
		    Fragment destinationFragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
		    Bundle bundle;
		    if (destinationFragment.getArguments() != null) {
		    	bundle = destinationFragment.getArguments();
		    } else {
		    	bundle = new Bundle();
		    }
		    bundle.putInt("color_rl", colorBackground);
		    bundle.putBoolean("FromHome", mIsFromHome);
		    if (destinationFragment != null) {
		    	switchFragment(destinationFragment);
		    }
		}
		if(getActivity() instanceof AgendaActivity){
			Fragment destinationFragment = LandingManager.getAgendaFragment();
			if (destinationFragment != null) {
				switchFragment(destinationFragment);
			}
		}		
		if(getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity){
			Fragment destinationFragment = LandingManager.getHomeFragment();
			if (destinationFragment != null) {
				switchFragment(destinationFragment);
			}			
		}
		if(getActivity() instanceof CalendarioActivity){
			Fragment destinationFragment = new CalendarioFragment();
			Bundle bundle = new Bundle();
			// The calendar screen is reopened on the scheduled date of the current event.
			bundle.putSerializable("Fecha", this.eventoActual.getFechaProgramada());
			destinationFragment.setArguments(bundle);
			switchFragment(destinationFragment);
		}
	}
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {    
    	super.onCreateOptionsMenu(menu, inflater);
    	inflater.inflate(R.menu.accept, menu);
    	// Kept so validateAndSend can hide the accept item once the record has been sent.
    	mMenuAccept = menu.findItem(R.id.action_accept);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId())
    	{
    		// The action bar's up button leaves the form like the back key, and accept validates
    		// and sends; super still runs in both cases, and its return value is returned.
    		case android.R.id.home:
    			myOnKeyDown();
    			break;
    		case R.id.action_accept:
    			validateAndSend();
    			break;
    	}
    	return super.onOptionsItemSelected(item);
    }
    
    // Replaces the selected option index of the list-based answers with the option id
    private void correctTracingRegisterRESTs(List<TracingRegisterREST> tracingRegisterRESTs) {
    	Autocontrol autocontrol = getCurrentAutocontrol();
    	long[] variablesId = new long[] {
    		getVariableId(autocontrol, "estado_general_salud"),
    		getVariableId(autocontrol, "dolor_abdominal"),
    		getVariableId(autocontrol, "masa_abdominal_bulto")
    	};
    	
    	for (TracingRegisterREST tracingRegisterREST : tracingRegisterRESTs) {
    		for (int i=0; i<variablesId.length; i++) {
    			long variableId = variablesId[i]; 
    			// Once a record matches one of the ids it is rewritten and the inner loop stops,
    			// so each record is rewritten at most once.
    			if (tracingRegisterREST.getVariableId().longValue() == variableId) {
    				List<String> value = tracingRegisterREST.getValue();
    				List<String> newValue = getValueEncapsulated(autocontrol, variableId, value);
    				tracingRegisterREST.setValue(newValue);
    				break;
    			}
    		}
    	}
    }
    
    /**
     * Matches by internal name against the saved list; returns null when the current self-check is
     * not in it.
     */
    private Autocontrol getCurrentAutocontrol() {
    	for (Autocontrol autocontrol : listadoAutocontroles.getListaAutocontroles()) {
			if (autocontrol.getInternalName().equals(autocontrolActual.getInternalName())) {
				return autocontrol;
			}
		}
    	return null;
    }
    
    private String getVariableOptionId(Autocontrol autocontrol, long variableId, int optionIndex) {
    	for (Variable variable : autocontrol.getVariables().getListaVariables()) {
    		// An index past the end of the option list matches nothing, and the method returns an
    		// empty string.
    		if ((variable.getIdVariable() == variableId) && (variable.getOpciones().size() > optionIndex)) {
    			return String.valueOf(variable.getOpciones().get(optionIndex).getId());
    		}
    	}
    	return "";
    }
    
    private long getVariableId(Autocontrol autocontrol, String variableName) {
    	for (Variable variable : autocontrol.getVariables().getListaVariables()) {
    		if (variable.getNameVariable().equals(variableName)) {
    			return variable.getIdVariable();
    		}
    	}
    	// 0 is returned when no variable has that name.
    	return 0;
    }
    
    private List<String> getValueEncapsulated(Autocontrol autocontrol, long variableId, List<String> value) {
    	List<String> newValue;
		try {
			// Only the first entry is read; a non-numeric or missing first entry keeps the
			// original list as the value.
			int index = Integer.parseInt(value.get(0));
			newValue = new ArrayList<String>();
			newValue.add(getVariableOptionId(autocontrol, variableId, index));
		} catch (Exception e) {
			e.printStackTrace();
			newValue = value;
		}
    	return newValue;
    }
    
	private void validateAndSend() {
		// Nothing is sent and the result panel stays hidden when any required answer is missing.
		if (!validate()) {
			return;
		}
		
		List<TracingRegisterREST> tracingRegisterRESTs = mAutocontrolHoder.getTracingRegisterRESTs();
		// Must run before the send so that the records carry option ids, not the list indexes kept
		// in the views.
		correctTracingRegisterRESTs(tracingRegisterRESTs);
		// The registration time is now, while calFechaValidacion carries the date chosen on the
		// form; the outcome is handled in onBusListenerAction.
		NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, tracingRegisterRESTs, eventoActual, Calendar.getInstance(), calFechaValidacion);
				
		int imgResId = UtilsAutocontroles.getLogoAutocontrol(autocontrolActual);
		ImageView imgView = (ImageView)mView.findViewById(R.id.imageView1);
		imgView.setImageResource(imgResId);
		
		Button btnOk = (Button)mView.findViewById(R.id.btnCerrar);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myOnKeyDown();
			}
		});
		
		// Fades the result panel from transparent to opaque over 500 ms; the fill flags keep it
		// opaque after the animation ends, and the panel becomes visible only when the animation
		// starts.
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setFillAfter(true);
		alpha.setFillBefore(true);
		alpha.setFillEnabled(true);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mResultView.setVisibility(View.VISIBLE); 
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		alpha.setInterpolator(new AccelerateDecelerateInterpolator());
		alpha.setDuration(500);
		// Hiding the accept item stops the same form from being sent again; it stays null if the
		// menu was never created.
		if (mMenuAccept != null) {
			mMenuAccept.setVisible(false);
		}
		mResultView.startAnimation(alpha);
		mView.invalidate();
	}
	
	/**
	 * Returns true when the item's value is non-null and differs from directRemissionStr, the
	 * value treated as unanswered. Otherwise an alert names the question by its title; a key with
	 * no item returns false without an alert.
	 */
	private boolean validate(String itemTag, String directRemissionStr, int titleResId) {
		boolean itemValid = false;
		
		AutocontrolHolderItem item;
		item = mAutocontrolHoder.getItem(itemTag);
		if (item != null) {
			String itemValue = item.getValue();
			if (itemValue != null && !itemValue.equals(directRemissionStr)) {
				itemValid = true;
			} else {
				String title = getResources().getString(titleResId);
				String definition = "\n" + title;
				
				String message = getResources().getString(R.string.autocontrol_chron_invalid, definition);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.alerta_interna_descompensacion_title);
				builder.setMessage(message);
				builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
		
		return itemValid;
	}

	private boolean validate() {
		// The && chain stops at the first unanswered item, so at most one alert appears. Only
		// fever, abdominal pain, stool count and abdominal mass are required here.
		boolean valid =
				validate("fiebre", "-1", R.string.autocontrol_chron_fiebre_txt) &&
				validate("dolor_abdominal", "-1", R.string.autocontrol_chron_dolor_abdominal_txt) &&
				validate("total_deposiciones_dia", "", R.string.autocontrol_chron_deposiciones_txt) &&
				validate("masa_abdominal_bulto", "-1", R.string.autocontrol_chron_masa_abdominal_txt);
		
		if (valid) {
			int nGlobal = 0;
			try {
				// All twelve answers must parse as integers; since the sum is assigned only after
				// every parse succeeds, one non-numeric value leaves nGlobal at 0. Example: fever
				// 1, pain 2, and 0 elsewhere gives 3.
				nGlobal = 
					Integer.parseInt(mAutocontrolHoder.getItem("fiebre").getValue()) +
					Integer.parseInt(mAutocontrolHoder.getItem("estado_general_salud").getValue()) +
					Integer.parseInt(mAutocontrolHoder.getItem("dolor_abdominal").getValue()) +
					Integer.parseInt(mAutocontrolHoder.getItem("masa_abdominal_bulto").getValue()) +
					Integer.parseInt(mAutocontrolHoder.getItem("dolor_articular").getValue()) +
					Integer.parseInt(mAutocontrolHoder.getItem("uveitis").getValue()) +
					Integer.parseInt(mAutocontrolHoder.getItem("eritema_nodoso").getValue()) +
					Integer.parseInt(mAutocontrolHoder.getItem("aftas").getValue()) +
					Integer.parseInt(mAutocontrolHoder.getItem("pioderma_gangrenoso").getValue()) +
					Integer.parseInt(mAutocontrolHoder.getItem("fisura_anal").getValue()) +
					Integer.parseInt(mAutocontrolHoder.getItem("fistula").getValue()) +
					Integer.parseInt(mAutocontrolHoder.getItem("absceso").getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mResultTextView.setText(String.valueOf(nGlobal));
			
			// Any of these answers equal to "1" marks the state as decompensated, whatever the
			// total score.
			boolean descompensada =
					"1".equals(mAutocontrolHoder.getItem("fiebre").getValue()) ||
					"1".equals(mAutocontrolHoder.getItem("dolor_articular").getValue()) ||
					"1".equals(mAutocontrolHoder.getItem("uveitis").getValue()) ||
					"1".equals(mAutocontrolHoder.getItem("eritema_nodoso").getValue()) ||
					"1".equals(mAutocontrolHoder.getItem("aftas").getValue()) ||
					"1".equals(mAutocontrolHoder.getItem("pioderma_gangrenoso").getValue()) ||
					"1".equals(mAutocontrolHoder.getItem("fisura_anal").getValue()) ||
					"1".equals(mAutocontrolHoder.getItem("absceso").getValue());
					
			// A total of 5 or more also marks it. Example: pain 2, mass 2 and general health 1
			// gives 5 and shows the alert even when no single answer is "1".
			if (nGlobal >= 5) {
				descompensada = true;
			}
			if (descompensada) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.alerta_interna_descompensacion_title);
				builder.setMessage(R.string.autocontrol_chron_alerta);
				builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
		
		return valid;
	}
		
	/**
	 * Does nothing when the fragment is detached. The host activity types are tested in order, the
	 * first match handles the switch and BaseActivity is the last fallback; any other host is
	 * ignored.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;
		
		if (getActivity() instanceof AutocontrolesActivity) {	
			AutocontrolesActivity ra = (AutocontrolesActivity) getActivity();
			ra.switchContent(fragment);
		} else {
			if (getActivity() instanceof AgendaActivity) {
				AgendaActivity ra =  (AgendaActivity) getActivity();
				ra.switchContent(fragment);
			} else {
				if (getActivity() instanceof HomeActivity) {
					HomeActivity ra =  (HomeActivity) getActivity();
					ra.switchContent(fragment);
				} else {
					if (getActivity() instanceof BaseHomeActivity) {
						BaseHomeActivity ra =  (BaseHomeActivity) getActivity();
						ra.switchContent(fragment);
					} else {
						if (getActivity() instanceof CalendarioActivity) {
							CalendarioActivity ra =  (CalendarioActivity) getActivity();
							ra.switchContent(fragment);
						} else if (getActivity() instanceof BaseActivity) {
							BaseActivity ba = (BaseActivity)getActivity();
							ba.switchContent(fragment);								
						}	
					}	
				}	
			}
		}
	}
	
	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean success, Object customObject) {
		// Reacts only to the tracing registration reply; returning false for any other request
		// leaves it to other listeners.
		if (requestClass.equals(RequestAutocontrolRegisterTracings.class)) {
			NetLoaderWidget.hide();
			if (success) {
				// A scheduled entry is removed from the agenda only after a successful send, and
				// the alarms are then recomputed from the current time.
				if (esProgramado) {
					AgendaManager ag = AgendaManager.getInstance();
					ag.remove(calFechaValidacion, eventoActual);
					UtilsAlarms.updateAllAlarms(new Date());
				}
				// The reply may arrive off the main thread, so the message is posted through
				// runOnMain before it touches the view.
				runOnMain(new Runnable() {
					@Override
					public void run() {
						Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
					}
				});
			} else {
				runOnMain(new Runnable() {
					@Override
					public void run() {
						Toast.toastOrSnack(mView, R.string.enviar_registro_KO);
					}
				});
			}
			return true;
		}
		return false;
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
		new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Only hour and minute change; the date part of calFechaValidacion keeps its
				// value.
				calFechaValidacion.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calFechaValidacion.set(Calendar.MINUTE, minute);
				
				txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));
		}	
	}; 

	private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based like Calendar.MONTH, so it is stored without
				// adjustment; the time of day is kept.
				calFechaValidacion.set(Calendar.YEAR, year);
				calFechaValidacion.set(Calendar.MONTH, monthOfYear);
				calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
				txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
		}	
	}; 

}
