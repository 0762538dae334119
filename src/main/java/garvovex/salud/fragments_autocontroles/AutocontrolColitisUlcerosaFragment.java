/*
 * Shows a symptom questionnaire for a colitis self-check, scores the answers, and submits them as
 * tracing records for the patient. initialize loads the saved guideline list stored as
 * "autocontrolPautas", fills each single-choice field with its option values, and registers every
 * answer view with an AutocontrolHolder under its variable name. populate sets the validation
 * date, and listeners opens the date and time pickers. Both rely on views that initialize looks
 * up, and the pickers need the Calendar that populate creates. The accept action runs
 * validateAndSend, which validates and scores the form, rewrites the holder's records, sends them
 * and fades in a result panel. onBusListenerAction then updates the agenda and alarms and reports
 * the outcome.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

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
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsKeyboard;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.widgets.ImagesPresenter;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

/**
 * Form fragment whose shared state is calFechaValidacion, mAutocontrolHolder and
 * listadoAutocontroles. The lifecycle hooks of AutocontrolAbstract fill this state, and the menu,
 * validation and network callbacks read it.
 */
public class AutocontrolColitisUlcerosaFragment extends AutocontrolAbstract {

	/**
	 * Image rows for the extraintestinal questions. Each row is filled from one of the resource
	 * tables below, and a tap on an image enlarges it.
	 */
	private ImagesPresenter mImagesPresenterArtritis, mImagesPresenterPioderma,
			mImagesPresenterEritemaNodoso, mImagesPresenterUveitis;

	/**
	 * Single-choice answer fields. Each keeps the index of its chosen option as an Integer tag,
	 * with -1 meaning nothing chosen yet.
	 */
	private TextView mRespDeposicionesUrgentes, mRespDeposicionesSangre, mRespEstadoSalud,
			mRespDeposicionesDia, mRespDeposicionesNoche;

	private TextView txtFecha, txtHora;


	private CheckBox cbFiebre;

	/**
	 * Date and time the answers are recorded for. The pickers edit it, it is sent with the
	 * records, and it is used to remove a scheduled agenda entry after a successful send.
	 */
	private Calendar calFechaValidacion;

	private DatePickerDialog fechaInicioDialog;
	private TimePickerDialog horaInicioDialog;
	private View mView;
	private MenuItem mMenuAccept;
	private View mResultView;
	private TextView mResultTextView;

	private Autocontroles listadoAutocontroles;

	/**
	 * Each table holds one {small, large} pair. The small id is shown in the row, and a tap maps
	 * it to the large id for the enlarged view.
	 */
	private int[][] mArtritisResourceImages = {
			{ R.drawable.autocontrol_rodillas_4_small,
					R.drawable.autocontrol_rodillas_4 } };
	private int[][] mUveitisPresenterResourceImages = {
			{ R.drawable.autocontrol_uveitis_small,
					R.drawable.autocontrol_uveitis } };
	private int[][] mEritemaNodosoPresenterResourceImages = {
			{ R.drawable.autocontrol_eritemanodoso_small,
					R.drawable.autocontrol_eritemanodoso } };
	private int[][] mPiodermaPresenterResourceImages = {
			{ R.drawable.autocontrol_pioderma_small,
					R.drawable.autocontrol_pioderma } };

	// autocontrolHolder
	private AutocontrolHolder mAutocontrolHolder;

	/**
	 * Changes only the year, month and day, so an hour already chosen in the time picker is kept.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = (view, year,
			monthOfYear, dayOfMonth) -> {
		calFechaValidacion.set(Calendar.YEAR, year);
		calFechaValidacion.set(Calendar.MONTH, monthOfYear);
		calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));

	};

	/**
	 * Changes only the hour and minute and leaves the chosen day as it is.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = (view, hourOfDay,
			minute) -> {
		calFechaValidacion.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calFechaValidacion.set(Calendar.MINUTE, minute);
		txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));

	};

	/**
	 * setHasOptionsMenu is required for onCreateOptionsMenu to run and add the accept item.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		mView = inflater.inflate(
				R.layout.fragment_autocontrol_colitis_ulcerosa, container,
				false);

		return mView;
	}

	/**
	 * The -1 tag marks the field as unanswered. The click handler in findAndInit casts this tag to
	 * int when it opens the dialog, so the tag must be set before any tap.
	 */
	private TextView getTextView(int resourceId) {
		TextView view = (TextView) mView.findViewById(resourceId);
		if (view != null)
			view.setTag(-1);
		return view;
	}

	@Override
	protected void initialize() {

		// loadObject returns the list to use and replaces the empty instance created just before
		// it. getOptionsArray copes with a null result, but getCurrentAutocontrol does not check
		// for null.
		listadoAutocontroles = new Autocontroles();
		listadoAutocontroles = listadoAutocontroles.loadObject(getActivity(),
				"autocontrolPautas");

		setCustomActionBar(

		UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

		// getOptionsArray reads listadoAutocontroles, so these calls must come after the list is
		// loaded.
		mRespDeposicionesUrgentes = findAndInit(
				R.id.autocontrol_deposiciones_urgentes, getOptionsArray("deposiciones_urgencia"),
				R.string.autocontrol_colitis_ulcerosa_deposiciones_urgencia_txt);
		mRespDeposicionesSangre = findAndInit(R.id.autocontrol_deposiciones_sangre,
				getOptionsArray("deposiciones_sangre"), R.string.autocontrol_colitis_ulcerosa_deposiciones_sangre_txt);
		mRespEstadoSalud = findAndInit(R.id.autocontrol_estado_salud, getOptionsArray("estado_general_salud"),
				R.string.autocontrol_colitis_ulcerosa_estado_salud_txt);
		mRespDeposicionesDia = findAndInit(R.id.autocontrol_deposiciones_dia,
				getOptionsArray("numero_deposiciones_dia"), R.string.autocontrol_colitis_ulcerosa_veces);
		mRespDeposicionesNoche = findAndInit(
				R.id.autocontrol_deposiciones_noche, getOptionsArray("numero_deposiciones_noche"),
				R.string.autocontrol_colitis_ulcerosa_veces);

		mImagesPresenterArtritis = findAndInit(R.id.images_presenter01,
				mArtritisResourceImages);
		mImagesPresenterPioderma = findAndInit(R.id.images_presenter02,
				mPiodermaPresenterResourceImages);
		mImagesPresenterEritemaNodoso = findAndInit(R.id.images_presenter03,
				mEritemaNodosoPresenterResourceImages);
		mImagesPresenterUveitis = findAndInit(R.id.images_presenter04,
				mUveitisPresenterResourceImages);

		mResultView = mView.findViewById(R.id.LinearLayout1);

		mResultTextView = (TextView) mView.findViewById(R.id.textView3);

		txtFecha = (TextView) mView.findViewById(R.id.txtFecha);
		txtHora = (TextView) mView.findViewById(R.id.txtHora);

		// The holder maps each view id to the variable name used when building tracing records and
		// when validate looks up answers by name.
		mAutocontrolHolder = new AutocontrolHolder(
				"indice_colitis_ulcerosa");

		// agregar TextView de preguntar al holder
		mAutocontrolHolder
				.addItem(new AutocontrolHolder.AutocontrolHolderItem(mView,
						R.id.autocontrol_dolor_abdominal, "dolor_abdominal"));
		mAutocontrolHolder.addItem(new AutocontrolHolder.AutocontrolHolderItem(
				mView, R.id.autocontrol_fiebre_cantidad, "fiebre"));

		mAutocontrolHolder
				.addItem(new AutocontrolHolder.AutocontrolHolderItem(mView,
						R.id.autocontrol_deposiciones_dia,
						"numero_deposiciones_dia"));
		mAutocontrolHolder.addItem(new AutocontrolHolder.AutocontrolHolderItem(
				mView, R.id.autocontrol_deposiciones_noche,
				"numero_deposiciones_noche"));
		mAutocontrolHolder.addItem(new AutocontrolHolder.AutocontrolHolderItem(
				mView, R.id.autocontrol_deposiciones_urgentes,
				"deposiciones_urgencia"));
		mAutocontrolHolder.addItem(new AutocontrolHolder.AutocontrolHolderItem(
				mView, R.id.autocontrol_deposiciones_sangre,
				"deposiciones_sangre"));
		mAutocontrolHolder.addItem(new AutocontrolHolder.AutocontrolHolderItem(
				mView, R.id.autocontrol_estado_salud, "estado_general_salud"));
		mAutocontrolHolder.addItem(new AutocontrolHolder.AutocontrolHolderItem(
				mView, R.id.autocontrol_artritis, "artritis"));
		mAutocontrolHolder.addItem(new AutocontrolHolder.AutocontrolHolderItem(
				mView, R.id.autocontrol_pioderma, "pioderma_gangrenoso"));
		mAutocontrolHolder.addItem(new AutocontrolHolder.AutocontrolHolderItem(
				mView, R.id.autocontrol_eritema, "eritema_nodoso"));
		mAutocontrolHolder.addItem(new AutocontrolHolder.AutocontrolHolderItem(
				mView, R.id.autocontrol_uveitis, "uveitis"));

		// The fever checkbox expands or collapses the temperature section. It is registered with
		// the holder as "tiene_fiebre", separately from the temperature value stored under
		// "fiebre".
		cbFiebre = (CheckBox) mView.findViewById(R.id.autocontrol_fiebre);
		// Track checkboxes
		cbFiebre.setOnCheckedChangeListener((buttonView, isChecked) -> {
			View view = mView
					.findViewById(R.id.autocontrol_fiebre_desplegable);
			slideView(view, isChecked);
		});
		mAutocontrolHolder.addItem(new AutocontrolHolder.AutocontrolHolderItem(
				mView, R.id.autocontrol_fiebre, "tiene_fiebre"));
		mAutocontrolHolder.addItem(new AutocontrolHolder.AutocontrolHolderItem(
				mView, R.id.autocontrol_complicaciones, "complicaciones"));

	}

	/**
	 * Returns the option values of one variable of the current autocontrol, which is matched by
	 * internal name. The search stops at the first autocontrol with a matching name. The result is
	 * an empty array when the list is null, when no autocontrol matches, or when that autocontrol
	 * has no variable with the given name.
	 */
	private String[] getOptionsArray(String nameVariable) {
		if (listadoAutocontroles != null) {
			for (Autocontrol listadoAutocontrole : listadoAutocontroles
					.getListaAutocontroles()) {
				if (listadoAutocontrole.getInternalName().equals(
						autocontrolActual.getInternalName())) {
					for (Variable variable2 : listadoAutocontrole.getVariables().getListaVariables()) {
						if (variable2.getNameVariable().equals(nameVariable)) {
							String[] opciones = new String[variable2
									.getOpciones().size()];
							for (int i = 0; i < variable2.getOpciones().size(); i++) {
								opciones[i] = variable2.getOpciones().get(i)
										.getValue();
							}
							return opciones;
						}
					}
					break;
				}
			}
		}
		return new String[0];

	}

	/**
	 * The view is made visible when the slide-down starts and hidden only when the slide-up ends.
	 * This way the whole collapse animation can be seen before the view leaves the layout.
	 */
	private void slideView(final View view, final boolean isChecked) {
		int res = isChecked ? R.animator.slide_down : R.animator.slide_up;

		Animation animation = AnimationUtils.loadAnimation(getActivity(), res);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
				if (isChecked)
					view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				if (!isChecked)
					view.setVisibility(View.GONE);
			}
		});

		view.startAnimation(animation);
	}

	// busca y asigna el clickListener
	private TextView findAndInit(int nameVariable, final String[] opciones,
			final int title) {
		UtilsKeyboard.hideKeyboard(this);

		final TextView view = getTextView(nameVariable);
		view.setOnClickListener(view1 -> {
			AlertDialogAccept alertDialogAccept = (items, which) -> {
				if (which >= 0) {
					view.setText(items[which]);
					view.setTag(which);
				}
			};
			showAlertDialog(title, opciones, alertDialogAccept,
					(int) view.getTag());
		});
		return view;
	}

	// cada entrada de images es {imagen pequeña, imagen grande}
	private ImagesPresenter findAndInit(int resource, final int[][] images) {
		UtilsKeyboard.hideKeyboard(this);

		final ImagesPresenter imagePresenter = (ImagesPresenter) mView
				.findViewById(resource);
		for (int i = 0; i < images.length; i++) {
			imagePresenter.addImage(images[i][0]);
		}
		imagePresenter.setOnImageClickListener((view1) -> {

			// si se ha hecho click en una de las imagenes
			if (view1.getTag() != null) {
				Rect startBounds = new Rect();
				view1.getGlobalVisibleRect(startBounds);
				int idResource = (int) view1.getTag();
				for (int i = 0; i < images.length; i++) {
					if (images[i][0] == idResource) {
						idResource = images[i][1];
						break;
					}
				}
				showBigImage(idResource, startBounds, view1);
			}
		});
		return imagePresenter;
	}

	// populate
	@Override
	protected void populate() {
		// Defaults to now. For a scheduled event it uses the event's programmed date, so the
		// record is dated for that appointment.
		calFechaValidacion = Calendar.getInstance();
		if (esProgramado) {
			calFechaValidacion.setTime(eventoActual.getFechaProgramada()
					.getTime());
		}
		txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
		txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));

	}

	// listeners
	@Override
	protected void listeners() {
		txtFecha.setOnClickListener(v -> {
			fechaInicioDialog = new DatePickerDialog(getActivity(),
					mDateSetListener, calFechaValidacion
							.get(Calendar.YEAR), calFechaValidacion
							.get(Calendar.MONTH), 
							calFechaValidacion
							.get(Calendar.DAY_OF_MONTH));
			// The minimum date is today with the hour and minute set to zero, so the picker blocks
			// any earlier day but allows any time today.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			fechaInicioDialog.getDatePicker().setMinDate(
					cal.getTimeInMillis());
			fechaInicioDialog.show();

		});

		txtHora.setOnClickListener(v -> {
			// The third argument, true, selects a 24-hour picker. It starts from the hour and
			// minute currently stored in calFechaValidacion.
			horaInicioDialog = new TimePickerDialog(getActivity(),
					mTimeSetListener, calFechaValidacion
							.get(Calendar.HOUR_OF_DAY), calFechaValidacion
							.get(Calendar.MINUTE), true);
			horaInicioDialog.show();

		});
	}

	// boton back
	@Override
    public void myOnKeyDown() {

        // Picks the screen to return to from the type of the host activity. The checks are
        // separate ifs, not an else chain, so each one whose type matches calls switchFragment.
        if (getActivity() instanceof AutocontrolesActivity) {
            Fragment fragment = UtilsAutocontroles
                    .selectDetalleAutocontrolFragment(autocontrolActual);
            Bundle arguments;
            //Construye el bundle de argumentos
            if (fragment.getArguments() != null){
                arguments = fragment.getArguments();
            }else{
                arguments = new Bundle();
            }
            // Stores the background color and the home-origin flag in the arguments bundle so the
            // detail screen can use them.
            arguments.putInt("color_rl", colorBackground);
            arguments.putBoolean("FromHome" , mIsFromHome);
            if (fragment != null)
                switchFragment(fragment);


        }
        if (getActivity() instanceof AgendaActivity) {
            Fragment fragment = LandingManager.getAgendaFragment();
            if (fragment != null)
                switchFragment(fragment);
        }
        if (getActivity() instanceof HomeActivity ||
                getActivity() instanceof BaseHomeActivity) {
            Fragment fragment = LandingManager.getHomeFragment();
            if (fragment != null)
                switchFragment(fragment);

        }
        // The calendar screen is rebuilt with the event's programmed date under "Fecha", so the
        // calendar reopens on that day.
        if (getActivity() instanceof CalendarioActivity) {
            Fragment fragment = new CalendarioFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
            fragment.setArguments(bundle);
            switchFragment(fragment);
        }
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.accept, menu);
		mMenuAccept = menu.findItem(R.id.action_accept);
	}

	/**
	 * Accept runs validation and sending, and the toolbar home button acts like the back key.
	 * super is called for every item, so its return value decides whether the event counts as
	 * handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_accept:
				validateAndSend();
				break;
			case android.R.id.home:
				myOnKeyDown();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);

	}

	// busca una variable en el holder y devuelve true si el valor es distinto de
	// defaultValue
	// cuando es distinto ha dado una respuesta correcta
	private boolean validate(String variableName, String defaultValue,
			int messageRes) {
		AutocontrolHolder.AutocontrolHolderItem item = mAutocontrolHolder.getItem(variableName);
		if (item != null) {
			String value = item.getValue();
			if (value == null || value.equals(defaultValue)) { // alert dialog
				String messageFieldName = "\n"
						+ getResources().getString(messageRes);
				String message = getResources().getString(
						R.string.autocontrol_chron_invalid,
						messageFieldName);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());

				builder.setTitle(R.string.alerta_interna_descompensacion_title);

				builder.setMessage(message);

				builder.setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());

				builder.create().show();
				return false;
			}
			return true;
		}
		return false;
	}

	// valida el formulario
	private boolean validate() {

		UtilsKeyboard.hideKeyboard(this);

		// A temperature that cannot be parsed, or is missing, counts as 0.0 and so never triggers
		// the fever alert.
		float temperatura = 0.0f;
		try {
			temperatura = Float.parseFloat(mAutocontrolHolder
					.getItem("fiebre").getValue());
		} catch (Exception e) {
			temperatura = 0.0f;
		}

		// fiebre alta o alguna manifestación extraintestinal marcada
		boolean isAtComissionFebril = (temperatura > 37.8f && cbFiebre.isChecked())
				|| "1".equals(mAutocontrolHolder.getItem("uveitis").getValue())
				|| "1".equals(mAutocontrolHolder.getItem("eritema_nodoso").getValue())
				|| "1".equals(mAutocontrolHolder.getItem("pioderma_gangrenoso").getValue());
		boolean nivelAlerta = true;

        // The && chain stops at the first missing answer, so at most one "missing field" dialog
        // appears per accept. The temperature is checked first, and only when the fever box is
        // checked.
        boolean erroresPreguntados = validateFiebre()
                && validate("numero_deposiciones_dia", "-1",
                R.string.autocontrol_colitis_ulcerosa_deposiciones_dia_txt)
                && validate("numero_deposiciones_noche", "-1",
                R.string.autocontrol_colitis_ulcerosa_deposiciones_noche_txt)
                && validate("deposiciones_urgencia", "-1",
                R.string.autocontrol_colitis_ulcerosa_deposiciones_urgencia_txt)
                && validate("deposiciones_sangre", "-1",
				R.string.autocontrol_colitis_ulcerosa_deposiciones_sangre_txt)
                && validate("estado_general_salud", "-1",
                R.string.autocontrol_colitis_ulcerosa_estado_salud_txt);

		// Scoring runs only when every required question has an answer.
		if (erroresPreguntados) {
            int total = 0;
            try {
                // nuevo algoritmo por contar totales.
                total += Integer
                        .parseInt(mAutocontrolHolder.getItem("numero_deposiciones_dia")
                                .getValue());
                total += Integer.parseInt(mAutocontrolHolder
                        .getItem("numero_deposiciones_noche").getValue());
                // Each later value is parsed on its own; one that fails to parse counts as 0
                // without discarding the others. For example, day "2", night "1" and an
                // unparsable artritis keep the remaining answers in the sum.
                total = total
                        + parseValueOrZero("deposiciones_urgencia")
                        + parseValueOrZero("deposiciones_sangre")
                        + parseValueOrZero("estado_general_salud")
                        + parseValueOrZero("artritis")
                        + parseValueOrZero("pioderma_gangrenoso")
                        + parseValueOrZero("eritema_nodoso")
                        + parseValueOrZero("uveitis")
                        + parseValueOrZero("dolor_abdominal")
                        + (cbFiebre.isChecked() ? 1 : 0);

            } catch (Exception e) {
                e.printStackTrace();
            }



            // muestra el total en pantalla.
            mResultTextView.setText(String.valueOf(total));
            nivelAlerta = total < 3 ? false : true;

            if (isAtComissionFebril || nivelAlerta) {
                // AlertDialog
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle(R.string.alerta_interna_descompensacion_title);
                builder.setMessage(R.string.autocontrol_chron_alerta);
                builder.setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());

                builder.create().show();
            }
        }
		// The result depends only on whether the required questions were answered. A score alert
		// does not stop the send.
		return erroresPreguntados;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for a null string as well, so an unanswered
	 * item also counts as 0. Only that exception is caught, so other failures go to the caller's
	 * catch block.
	 */
	private int parseValueOrZero(String variableName) {
		try {
			return Integer.parseInt(mAutocontrolHolder.getItem(variableName).getValue());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The temperature is required only when the fever box is checked. An empty string counts as
	 * unanswered.
	 */
	private boolean validateFiebre() {
		if (cbFiebre.isChecked()) {
			return validate("fiebre",
					"", R.string.autocontrol_colitis_ulcerosa_dolor_fiebre_txt);
		} else
			return true;
	}

	/**
	 * Matches on internal name like getOptionsArray and returns null when no autocontrol matches.
	 */
	private Autocontrol getCurrentAutocontrol() {
		for (Autocontrol autocontrol : listadoAutocontroles.getListaAutocontroles()) {
			if (autocontrol.getInternalName().equals(
					autocontrolActual.getInternalName())) {
				return autocontrol;
			}
		}
		return null;
	}

	/**
	 * Turns an option position into that option's id, as a decimal string. It returns "" when no
	 * variable has this id or the position is past the end of its options.
	 */
	private String getVariableOptionId(Autocontrol autocontrol, long idVariable, int position) {

		String str = "";

		for (Variable variable : autocontrol.getVariables().getListaVariables()) {
			if (variable.getIdVariable() == idVariable
					&& variable.getOpciones().size() > position) {
				str = "" + variable.getOpciones().get(position).getId();
				break;
			}
		}

		return str;
	}

	/**
	 * Returns 0 when no variable has the name.
	 */
	private long getVariableId(Autocontrol autocontrol, String nameVariable) {

		long str = 0;

		for (Variable variable : autocontrol.getVariables().getListaVariables()) {
			if (variable.getNameVariable().equals(nameVariable)) {
				str = variable.getIdVariable();
				break;
			}
		}

		return str;
	}

	// sustituye la posición de la opción elegida por el id de esa opción
	private List<String> getValueEncapsulated(Autocontrol autocontrol, long variableId, List<String> originalValue) {
		List<String> value = new ArrayList<String>();
		try {
			value.add(getVariableOptionId(autocontrol, variableId,
					Integer.parseInt(originalValue.get(0))));
		} catch (Exception e) {
			e.printStackTrace();
			value = originalValue;
		}
		return value;
	}

    /**
     * Edits the holder's records in place before sending. The temperature becomes ["0"] when the
     * fever box is unchecked, the complications value is emptied, and the five single-choice
     * answers change from option positions to option ids.
     */
    private void correctTracingRegisterRESTs(List<TracingRegisterREST> listaTRR) {
        Autocontrol autocontrol = getCurrentAutocontrol();

        // Variable ids of the answers whose stored value is an option position and must be changed
        // to an option id.
        long ids[] = {getVariableId(autocontrol, "numero_deposiciones_dia"),

                getVariableId( autocontrol, "numero_deposiciones_noche"),

				getVariableId(autocontrol, "deposiciones_urgencia"),

                getVariableId(autocontrol, "deposiciones_sangre"),

                getVariableId(autocontrol, "estado_general_salud")

        };

        long variableIdFiebre = getVariableId(autocontrol,
                "fiebre");
        long variableIdComplicaciones = getVariableId(autocontrol,
                "complicaciones");


        for (TracingRegisterREST tracingRegisterREST : listaTRR) {
            // tiene fiebre
            if (tracingRegisterREST.getVariableId() == variableIdFiebre) {
                if (!cbFiebre.isChecked()) {
                    List<String> o = new ArrayList<String>();
                    o.add("0");
                    tracingRegisterREST.setValue(o);
                }
            } else if (tracingRegisterREST.getVariableId() == variableIdComplicaciones) {
                // complicaciones
                tracingRegisterREST.getValue().clear();
            } else {
                for (long id : ids) {
                    if (tracingRegisterREST.getVariableId() == id) {
                        List<String> encap = getValueEncapsulated(
                                autocontrol, id, tracingRegisterREST.getValue());
                        tracingRegisterREST.setValue(encap);
                        break;
                    }
                }
            }
        }
    }

	// si es correcto enviar datos y mostrar animación
	private void validateAndSend() {

		// Nothing is sent or shown when a required answer is missing. The dialog from validate
		// explains which one.
		if (validate()) {

			List<TracingRegisterREST> listaTracingRegisterREST = mAutocontrolHolder
					.getTracingRegisterRESTs();
			correctTracingRegisterRESTs(listaTracingRegisterREST);

			// enviar datos
			NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id,
					UtilsSesion.user_id, listaTracingRegisterREST,
					eventoActual, Calendar.getInstance(),
                    calFechaValidacion);

			ImageView imageView = (ImageView) mView
					.findViewById(R.id.imageView1);
			imageView.setImageResource(UtilsAutocontroles
					.getLogoAutocontrol(autocontrolActual));
			// After a send, the close button leaves the form in the same way as the back key.
			Button closeButton = (Button) mView.findViewById(R.id.btnCerrar);
			closeButton.setOnClickListener(v -> myOnKeyDown());

			// Fades the result panel in over 500 ms. The fill flags keep it fully opaque after the
			// animation ends, and the panel becomes visible when the animation starts.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setFillBefore(true);
			alphaAnimation.setFillEnabled(true);

			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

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

			alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			alphaAnimation.setDuration(500);
			// Hides accept so the same answers cannot be submitted again from the result screen.
			// The menu item may be null if the menu has not been created yet.
			if (mMenuAccept != null)
				mMenuAccept.setVisible(false);
			mResultView.startAnimation(alphaAnimation);
			mView.invalidate();
		}
	}

	/**
	 * Passes the fragment to the host activity's switchContent, choosing the first type in this
	 * order that matches. It does nothing if the fragment is detached or if no type matches.
	 */
	private void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof AutocontrolesActivity) {
            ((AutocontrolesActivity) getActivity()).switchContent(fragment);
        }else if (getActivity() instanceof AgendaActivity) {
            ((AgendaActivity) getActivity()).switchContent(fragment);
        }else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).switchContent(fragment);
        }else if (getActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getActivity()).switchContent(fragment);
        }else if (getActivity() instanceof CalendarioActivity){
            ((CalendarioActivity) getActivity()).switchContent(fragment);
        }else if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).switchContent(fragment);
        }

    }

	/**
	 * Reacts only to the tracing registration request and returns true for it alone, so other
	 * responses are left to other listeners.
	 */
	@Override
	public boolean onBusListenerAction(
			Class<? extends RequestAbstract<?>> requestTypeClass,
			boolean success, Object response) {
		boolean handled = false;
		if (requestTypeClass.equals(RequestAutocontrolRegisterTracings.class)) {
			handled = true;
			if (success) {
				// For a scheduled event, the agenda entry for the chosen date is removed and all
				// alarms are recalculated from now, so no reminder remains for an entry that has
				// been answered.
				if (esProgramado) {
					// gestores del agenda y alarmas.
					AgendaManager.getInstance().remove(calFechaValidacion,
							eventoActual);
					UtilsAlarms.updateAllAlarms(new Date());
				}
				// The toast is posted through runOnMain because the bus may call this method from
				// a thread other than the main thread.
				runOnMain(() -> Toast.toastOrSnack(mView,
						R.string.enviar_registro_OK));
			} else {
				runOnMain(() -> Toast.toastOrSnack(mView,
						R.string.enviar_registro_KO));
			}
		}
		return handled;
	}

}
