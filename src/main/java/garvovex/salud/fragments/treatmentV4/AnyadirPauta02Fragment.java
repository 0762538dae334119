/*
 * Second step of a treatment-pattern editor. It lets the user pick how doses are taken (at set
 * hours, one all-day as-needed entry, or a single entry with no time), enter doses, comments and
 * an alert, then validates and moves on. The treatment and the pattern arrive as arguments, and
 * every handler writes user input straight into mPattern. populate maps the pattern's state back
 * onto the views, while setTipoToma and setTipoAviso both switch view visibility and rewrite the
 * pattern's tomas or alert value. Each change to the toma list ends in invalidateTomas, which
 * rebuilds the visible rows; the menu's action_new leads through check to next, and the home
 * button returns to AnyadirPauta01Fragment.
 */
package garvovex.salud.fragments.treatmentV4;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.adapters.AdaptadorTomas;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.Tomas;
import garvovex.salud.clases.patterns.PatternV4;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsKeyboard;

/**
 * The pattern is not copied here: mPattern is the object taken from the arguments, edited in
 * place, and then put into the next fragment's arguments.
 */
public class AnyadirPauta02Fragment extends BaseFragment {

    // VISTAS
    private TextView mTipoTomaTextView;
    /**
     * Used only in modes 1 and 2, where mOnDosisChange mirrors its text into the pattern's single
     * toma.
     */
    private EditText mDosisTextView;
    /**
     * Shown only in modes 1 and 2 when the treatment has a dosage; check also flashes it when the
     * all-day dose is missing.
     */
    private View mLinLayoutDosis;

    private EditText mObservacionesEditText;
    /**
     * Holds the list of timed tomas and the add button; visible only in hourly mode (0).
     */
    private View mLinLayoutPautas;
    private View mLinLayoutAvisos;
    /**
     * Visible only while the alert value is positive; check reads this visibility to decide
     * whether an advance value is required.
     */
    private View mLinLayoutAvisoAntelacion;
    private TextView mTipoAviso;
    private EditText mAntelacionEditText;
    /**
     * Container that invalidateTomas empties and refills with one row per toma.
     */
    private LinearLayout mLinLayoutListadoPautas;
    private Button mButtonAdd;
    /**
     * Empty-state text, shown by invalidateTomas when the pattern has no tomas.
     */
    private View mTextViewSinHoras;

    // VARIABLES
    private TreatmentV4 mTreatmentV4;
    /**
     * Pattern under construction; populate does nothing when it is absent.
     */
    private PatternV4 mPattern;

    /**
     * Carried through unchanged to the next fragment and back to the previous step.
     */
    private String searchKeyword = null;
    /**
     * -1 means a new pattern, which selects the title; the value is forwarded by next only when
     * the argument was present.
     */
    private int editPatternId = -1;
    /**
     * Computed in initialize; decides whether dose inputs, dose validation and the unit label are
     * used anywhere in this fragment.
     */
    private boolean mHasDosage = true;
    /**
     * Starts at -1 so that the first setTipoToma call never hits its early return.
     */
    private int mTipoToma = -1; //0: a horas, 1: una segun toma, 2: una unica toma, no contabiliza

    @Override
    public int getResourceView() {
        return R.layout.fragment_pauta_paso_2;
    }

    @Override
    protected void getBundleArguments() {
        // Every key is optional here, but initialize reads mTreatmentV4 without a null check, so
        // the treatment argument is required in practice.
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("treatmentV4fragment:tratamiento")) {
                mTreatmentV4 = (TreatmentV4) b.getSerializable("treatmentV4fragment:tratamiento");
            }
            if (b.containsKey("treatmentV4fragment:pauta")) {
                mPattern = (PatternV4) b.getSerializable("treatmentV4fragment:pauta");
            }


            if (b.containsKey("treatmentV4fragment:editando")) {
                editPatternId = b.getInt("treatmentV4fragment:editando");
            }

            searchKeyword = b.getString("treatmentV4fragment:keyword");
        }
    }

    @Override
    protected void initialize() {
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        setCustomActionBar(editPatternId == -1 ? R.string.nueva_pauta : R.string.editar_pauta, true);

        mTipoTomaTextView = getView().findViewById(R.id.tipo_toma);
        mDosisTextView = getView().findViewById(R.id.dosis);
        mLinLayoutDosis = getView().findViewById(R.id.linLayoutDosis);

        mObservacionesEditText = getView().findViewById(R.id.editText1);
        mLinLayoutPautas = getView().findViewById(R.id.linLayoutPautas);
        mLinLayoutAvisos = getView().findViewById(R.id.linLayoutAvisos);
        mLinLayoutAvisoAntelacion = getView().findViewById(R.id.linLayoutAvisoAntelacion);
        mTipoAviso = getView().findViewById(R.id.tipo_aviso);
        mAntelacionEditText = getView().findViewById(R.id.aviso_antelacion);
        mLinLayoutListadoPautas = getView().findViewById(R.id.linLayoutListadoPautas);
        mTextViewSinHoras = getView().findViewById(R.id.textViewSinHoras);
        mButtonAdd = getView().findViewById(R.id.button1);

        // A dosage exists when the treatment has either a drug or another compound; a treatment
        // with neither gets tomas without doses.
        mHasDosage = mTreatmentV4.getDrug() != null || mTreatmentV4.getOtherCompound() != null;
    }

    @Override
    protected void listeners() {
        mTipoTomaTextView.setOnClickListener(mOnTipoTomaClick);
        mDosisTextView.addTextChangedListener(mOnDosisChange);
        mObservacionesEditText.addTextChangedListener(mOnObservacionesChange);
        mTipoAviso.setOnClickListener(mOnTipoAvisoClick);
        mAntelacionEditText.addTextChangedListener(mOnAntelacionChange);
        mButtonAdd.setOnClickListener(mOnAddClick);
    }

    @Override
    protected void populate() {
        // With no pattern argument the views keep their layout defaults and no mode is set.
        if (mPattern != null) {

            //TYPE DOSAGE
            if (mPattern.isAllDay()) {
                setTipoToma(1);
            } else if (mPattern.getTomas() != null && mPattern.getTomas().size() == 1 && mPattern.getTomas().get(0).getHora() == null) {
                setTipoToma(2);
            } else {
                setTipoToma(0);
            }

            //COMMENTS
            if (mPattern.getComments() != null) {
                mObservacionesEditText.setText(mPattern.getComments());
            }

            // A missing alert value is treated as no alert, and setTipoAviso(0) stores 0 into the
            // pattern.
            if (mPattern.getAlertOn() == null) {
                setTipoAviso(0);
            } else {
                // The text must be set before setTipoAviso, because for positive values
                // setTipoAviso parses the edit text rather than its argument; for example, 15
                // becomes "15", which is parsed back to 15.
                if (mPattern.getAlertOn() > 0) {
                    mAntelacionEditText.setText(String.valueOf(mPattern.getAlertOn()));
                }
                setTipoAviso(mPattern.getAlertOn());
            }

            invalidateTomas();
        }
    }


    //------------- Handle edittexts changes

    private TextWatcher mOnDosisChange = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the single-toma modes keep a dose outside the row list, so typing here updates
            // toma 0 directly.
            if ((mTipoToma == 1 || mTipoToma == 2)
                    && mPattern.getTomas() != null && mPattern.getTomas().size() == 1) {
                // Text that is empty or cannot be parsed stores 0; for example, "2.5" stores 2.5,
                // while "" or "2,5" stores 0.
                float dosis = 0;
                try {
                    dosis = Float.parseFloat(mDosisTextView.getText().toString());
                } catch (Exception ex) {
                }

                mPattern.getTomas().get(0).setDosis(dosis);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mOnObservacionesChange = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The comment is copied into the pattern on every keystroke, so no separate save step
            // is needed for it.
            mPattern.setComments(mObservacionesEditText.getText().toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mOnAntelacionChange = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit of the advance field switches to the advance-alert mode, and setTipoAviso
            // then stores the parsed value, or 0 if it does not parse.
            setTipoAviso(1);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    //------------- Handle listView interactions
    private View.OnClickListener mOnRemoveToma = (View view) -> {
        // The row's tag holds the toma's position; a missing or bad tag, or an out-of-range index,
        // is swallowed and the list is still redrawn.
        try {
            int toma = (Integer) view.getTag();
            mPattern.getTomas().remove(toma);
        } catch (Exception ex) {
        }

        invalidateTomas();
    };


    //------------- Handle button clicks

    private View.OnClickListener mOnAddClick = (View view) -> {
        // Opens a dialog to add one timed toma, with the time picker preset to the current hour
        // and minute.
        UtilsKeyboard.hideKeyboard(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.nueva_toma);
        View parent = getView();
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View v = factory.inflate(R.layout.dialog_toma, (ViewGroup) parent, false);
        final TimePicker picker = (TimePicker) v.findViewById(R.id.timePicker1);
        final EditText text = (EditText) v.findViewById(R.id.txtDosis);
        final TextView unit = (TextView) v.findViewById(R.id.lblUnidadContenido);
        // With a dosage, the unit label appears only when the drug defines a content unit; without
        // a dosage, the whole dose input block is hidden.
        if(mHasDosage) {
            if(mTreatmentV4.getDrug() == null || mTreatmentV4.getDrug().getUnidadContenido() == null){
                unit.setVisibility(View.GONE);
            }else{
                unit.setVisibility(View.VISIBLE);
                unit.setText(mTreatmentV4.getDrug().getUnidadContenido());
            }
        }else{
            v.findViewById(R.id.LinearLayout1).setVisibility(View.GONE);
        }

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        // Follows the device's 12/24-hour setting.
        picker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        picker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(calendar.get(Calendar.MINUTE));

        builder.setView(v);
        // A null listener is set here and the real handler is attached on show, because a standard
        // positive button closes the dialog before any validation can run.
        builder.setPositiveButton(R.string.anyadir, null);

        final AlertDialog dialog = builder.create();

        // Se valida al pulsar el botón, sin cerrar el diálogo si falta la dosis
        dialog.setOnShowListener(dialogInterface -> {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setOnClickListener(view1 -> {

                    // VALIDAR CAMPOS
                    // Si esta configurado para usar dosis y no rellena dosis, error!
                    if (mHasDosage && text.getText().toString().trim().equals("")) {
                        // A missing dose flashes the field and returns while the dialog stays
                        // open.
                        showInvalid(text);
                        return;
                    }

                    // From here the input is accepted, so the dialog closes before the toma is
                    // built.
                    UtilsKeyboard.hideKeyboard(getActivity());
                    dialog.dismiss();
                    picker.clearFocus();

                    // Today's date and the current seconds are kept; only the hour and minute come
                    // from the picker.
                    Calendar c = Calendar.getInstance(Locale.getDefault());
                    c.set(Calendar.HOUR_OF_DAY, picker.getHour());
                    c.set(Calendar.MINUTE, picker.getMinute());

                    Toma toma = new Toma();
                    toma.setHora(c);
                    // Without a dosage the toma gets no dose at all.
                    if (mHasDosage) {
                        toma.setDosis(text.getText().toString());
                    }

                    // The list can still be null for a pattern that never had tomas.
                    if (mPattern.getTomas() == null) {
                        mPattern.setTomas(new Tomas());
                    }

                    // Comprobar que no hay duplicados
                    boolean duplicado = false;
                    // Only tomas that have a time are compared with the new one using equals; the
                    // first match ends the scan.
                    for (int i = 0; i < mPattern.getTomas().size(); i++) {
                        if (mPattern.getTomas().get(i).getHora() != null
                                && mPattern.getTomas().get(i).getHora().equals(toma.getHora())) {
                            duplicado = true;
                            break;
                        }
                    }

                    //Se añade la toma, prevenida si viene duplicada
                    if (duplicado) {
                        // A duplicate time needs the user's confirmation in askAndAddToma;
                        // otherwise the toma is added directly.
                        askAndAddToma(toma);
                    } else {
                        addToma(toma);
                    }
                });
            }
        });
        dialog.show();
    };


    //------------- AVISOS
    private View.OnClickListener mOnTipoAvisoClick = (View view) -> {
        // The alert type is chosen from a list whose positions map to 0 for none, 1 for advance,
        // and anything else to -1.
        UtilsKeyboard.hideKeyboard(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.aviso);
        builder.setItems(R.array.tipos_de_aviso, (DialogInterface dialogInterface, int i) -> {
            if (i == 0) {
                setTipoAviso(0);
            } else if (i == 1) {
                // Passing 1 only selects the advance mode; the stored minutes come from the
                // advance edit text.
                setTipoAviso(1);
            } else {
                setTipoAviso(-1);
            }
        });
        builder.create().show();
    };

    //------------- TIPO DE TOMA
    private View.OnClickListener mOnTipoTomaClick = (View view) -> {
        // Lets the user choose the dosing mode.
        UtilsKeyboard.hideKeyboard(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.tipo_de_toma);
        // The chosen list position is used directly as the mode, so the order of tipos_de_toma
        // must match the cases in setTipoToma.
        builder.setItems(R.array.tipos_de_toma, (DialogInterface dialog, int id) -> setTipoToma(id));
        builder.create().show();
    };

    private void showInvalid(View invalidView) {
        // Fades the view's background from half-transparent red to transparent over one second as
        // an error flash.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0x7FFF0000, 0x00FFFFFF);
        colorAnimation.setDuration(1000);
        colorAnimation.setInterpolator(new DecelerateInterpolator());
        // The original drawable is captured before the animation and put back on the last frame,
        // so backgrounds that are not plain colours survive.
        final Drawable background = invalidView.getBackground();
        colorAnimation.addUpdateListener((ValueAnimator animator) -> {
            invalidView.setBackgroundColor((Integer) animator.getAnimatedValue());
            if (animator.getAnimatedFraction() >= 1) {
                invalidView.setBackground(background);
            }
        });
        colorAnimation.start();
    }

    /**
     * Runs check first and moves on only when every check passes.
     */
    private void checkAndNext() {
        if (check()) {
            next();
        }
    }

    /**
     * Comprueba que los campos están correctamente rellenos
     */
    private boolean check() {

        // Comprobar que las pautas horarias están al menos informadas
        if (mPattern.isAllDay()) {
            // An all-day pattern needs its single toma, plus a typed dose when a dosage exists.
            if (mPattern.getTomas() == null
                    || mPattern.getTomas().size() < 1
                    || (mHasDosage && mDosisTextView.getText().toString().trim().equals(""))) {
                Toast.toastOrSnack(mView, R.string.valor_incorrecto);
                showInvalid(mLinLayoutDosis);
                return false;
            }
        } else if (mPattern.getTomas() == null || mPattern.getTomas().size() == 0) {
            // Comprobar que las pautas horarias están al menos informadas
            if (mTipoToma == 0) {
                // An empty list is an error only in hourly mode; in the other modes setTipoToma
                // always creates one toma.
                Toast.toastOrSnack(mView, R.string.valor_incorrecto);
                showInvalid(mLinLayoutPautas);
                return false;
            }

        } else if (mTipoToma == 0 && mLinLayoutAvisoAntelacion.getVisibility() == View.VISIBLE
                && mAntelacionEditText.getText().toString().trim().equals("")) {
            // Comprobar que la antelacion está informada - si existe aviso y es de antelacion
            Toast.toastOrSnack(mView, R.string.valor_incorrecto);
            // The advance value is required only when the list is non-empty, the mode is hourly,
            // and the advance row is visible.
            showInvalid(mLinLayoutAvisoAntelacion);
            return false;
        }
        return true;
    }

    /**
     * Saves the pattern into the treatment and opens the detail step.
     */
    private void next() {
        UtilsKeyboard.hideKeyboard(getActivity());

        // Guardamos los datos de la pauta en el tratamiento
        if (mTreatmentV4.getPatterns() == null) {
            mTreatmentV4.setPatterns(new ArrayList<>());
        }

        // Marks the pattern as not yet stored on the server, since it has just been edited.
        mPattern.setServerSaved(false);

        // Si estamos editando, no añadir, ya se ha modificado la pauta por copia
        if (mPattern.getPatternId() == null
                || mPattern.getPatternId() <= 0) {

            // A pattern with no positive id is treated as new and appended; a pattern that already
            // has an id is left in place, since it is edited by reference.
            mTreatmentV4.getPatterns().add(mPattern);
        }

        Bundle b = new Bundle();
        b.putSerializable("treatmentV4fragment:pauta", mPattern);
        b.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
        // The edit id is passed on only when it came in as an argument, so a new pattern stays new
        // in the next step.
        if (getArguments() != null
                && getArguments().containsKey("treatmentV4fragment:editando")) {
            b.putInt("treatmentV4fragment:editando", editPatternId);
        }
        b.putString("treatmentV4fragment:keyword", searchKeyword);

        // Treatments linked to a device use a different detail fragment.
        if (mTreatmentV4.getDevice() == null) {
            DetalleV4Fragment frag = new DetalleV4Fragment();
            frag.setArguments(b);
            switchToFragment(frag);
        } else {
            DetalleDeviceV4Fragment frag = new DetalleDeviceV4Fragment();
            frag.setArguments(b);
            switchToFragment(frag);
        }
    }

    @Override
    public void myOnKeyDown() {
        // Back navigation returns to step one with the pattern as currently edited, so choices
        // made here are kept.
        Bundle b = new Bundle();
        b.putSerializable("treatmentV4fragment:pauta", mPattern);
        b.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
        b.putString("treatmentV4fragment:keyword", searchKeyword);

        AnyadirPauta01Fragment frag = new AnyadirPauta01Fragment();
        frag.setArguments(b);
        switchToFragment(frag);
    }

    protected void switchToFragment(Fragment f) {
        // Does nothing when the fragment is detached or hosted by any activity other than
        // TratamientoActivity.
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof TratamientoActivity) {
            ((TratamientoActivity) getActivity()).switchContent(f);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_new validates and moves forward; home goes back to step one.
        switch (item.getItemId()) {
            case R.id.action_new:
                checkAndNext();
                break;
            case android.R.id.home:
                myOnKeyDown();
                break;
        }
        // The superclass result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the add action on top of whatever the superclass adds to the menu.
        inflater.inflate(R.menu.add, menu);
    }

    private void askAndAddToma(final Toma toma) {
        // Asks before adding a toma whose time is already in the list; only a yes answer adds it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.toma_duplicada_titulo);
        builder.setMessage(R.string.toma_duplicada);
        builder.setPositiveButton(R.string.si, (DialogInterface dialog, int id) ->
        {
            addToma(toma);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.no, (DialogInterface dialog, int id) -> dialog.dismiss());
        builder.create().show();
    }

    private void addToma(Toma toma) {

        // Creates the list on first use, appends the toma, and redraws the rows.
        if (mPattern.getTomas() == null) {
            mPattern.setTomas(new Tomas());
        }

        mPattern.getTomas().add(toma);
        invalidateTomas();
    }

    /**
     * Negative values mean alert disabled and are stored as -1; zero means no alert and is stored
     * as 0; positive values select the advance mode, which stores the parsed advance text.
     */
    private void setTipoAviso(long alertOn) {
        // Si es menor o igual a 0,
        if (alertOn <= 0) {
            // Ocultamos el aviso de antelación
            mLinLayoutAvisoAntelacion.setVisibility(View.GONE);
            if (alertOn == 0) {
                mTipoAviso.setText(getResources().getStringArray(R.array.tipos_de_aviso)[0]);
                mPattern.setAlertOn(0L);
            } else {
                // Any negative input, not only -1, is stored as -1.
                mTipoAviso.setText(getResources().getStringArray(R.array.tipos_de_aviso)[2]);
                mPattern.setAlertOn(-1L);
            }
        } else {
            // Si es mayor a 0, mostramos el aviso de aviso de antelación
            mTipoAviso.setText(getResources().getStringArray(R.array.tipos_de_aviso)[1]);
            // The advance row is shown so check can require its value.
            mLinLayoutAvisoAntelacion.setVisibility(View.VISIBLE);

            // Establecemos el nuevo dato a la toma
            long dataToSet = 0;
            try {
                // The value is read from the text field; for example, "30" stores 30, while "" or
                // unparsable text stores 0.
                dataToSet = Long.parseLong(mAntelacionEditText.getText().toString());
            } catch (Exception ex) {
            }

            mPattern.setAlertOn(dataToSet);
        }
    }

    private void setTipoToma(int tipo) {
        // Re-selecting the current mode changes nothing, so existing tomas are not rebuilt.
        if (mTipoToma == tipo) {
            return;
        }

        mTipoToma = tipo;
        // Mode numbers double as indexes into tipos_de_toma.
        mTipoTomaTextView.setText(getResources().getStringArray(R.array.tipos_de_toma)[mTipoToma]);

        switch (mTipoToma) {
            // A horas
            case 0:
                // Hourly mode uses per-row doses, so the single dose field is hidden.
                mLinLayoutDosis.setVisibility(View.GONE);
                mLinLayoutPautas.setVisibility(View.VISIBLE);
                mLinLayoutAvisos.setVisibility(View.VISIBLE);
                // The advance row follows the stored alert value: positive shows it, zero,
                // negative or null hides it.
                mLinLayoutAvisoAntelacion.setVisibility((mPattern.getAlertOn() != null && mPattern.getAlertOn() > 0) ? View.VISIBLE : View.GONE);

                // This drops the placeholder left by type 1 or 2, which is a single all-day or
                // timeless toma, so hourly mode starts with an empty list.
                if (mPattern.getTomas() == null || (mPattern.getTomas().size() == 1
                        && (mPattern.isAllDay() || mPattern.getTomas().get(0).getHora() == null))) {
                    mPattern.setTomas(new Tomas());
                }

                // Cleared after the placeholder test above, which still needs the old all-day
                // flag.
                mPattern.setAllDay(false);
                break;

            // Según estime necesario
            case 1:
                // Mode 1 keeps one all-day toma whose dose comes from the dose field.
                mLinLayoutDosis.setVisibility(mHasDosage ? View.VISIBLE : View.GONE);
                mLinLayoutPautas.setVisibility(View.GONE);
                mLinLayoutAvisos.setVisibility(View.GONE);
                mLinLayoutAvisoAntelacion.setVisibility(View.GONE);

                // The list is replaced unless it is already a single all-day toma; the new toma
                // takes its dose from the field, or 0, and the current time as its hour.
                if (mPattern.getTomas() == null || mPattern.getTomas().size() != 1 || !mPattern.isAllDay()) {
                    Tomas tomas = new Tomas();
                    Toma toma = new Toma();
                    float dosis = 0;
                    try {
                        if (mHasDosage) {
                            dosis = Float.parseFloat(mDosisTextView.getText().toString());
                        }
                    } catch (Exception ex) {
                    }
                    toma.setDosis(dosis);
                    toma.setHora(new Date());
                    tomas.add(toma);
                    mPattern.setTomas(tomas);
                } else {
                    try {
                        if (mHasDosage) {
                            // Setting the text triggers mOnDosisChange with mTipoToma already set
                            // to 1, so the parsed text is written back into toma 0.
                            mDosisTextView.setText(String.valueOf(mPattern.getTomas().get(0).getDosisString()));
                        }
                    } catch (Exception ex) {
                    }
                }
                mPattern.setAllDay(true);
                break;


            // Una unica toma
            case 2:
                // Mode 2 keeps one toma without a time, with its dose taken from the dose field.
                mLinLayoutDosis.setVisibility(mHasDosage ? View.VISIBLE : View.GONE);
                mLinLayoutPautas.setVisibility(View.GONE);
                mLinLayoutAvisos.setVisibility(View.GONE);
                mLinLayoutAvisoAntelacion.setVisibility(View.GONE);

                // The list is replaced unless it holds exactly one toma and the pattern is not
                // all-day.
                if (mPattern.getTomas() == null || mPattern.getTomas().size() != 1 || mPattern.isAllDay()) {
                    Tomas tomas = new Tomas();
                    Toma toma = new Toma();
                    float dosis = 0;
                    try {
                        if (mHasDosage) {
                            dosis = Float.parseFloat(mDosisTextView.getText().toString());
                        }
                    } catch (Exception ex) {
                    }
                    toma.setDosis(dosis);
                    // A null time is what populate later uses to recognise mode 2.
                    toma.setHora((Date) null);
                    tomas.add(toma);
                    mPattern.setTomas(tomas);
                }

                mPattern.setAllDay(false);
                break;
        }

        // Every mode switch redraws the list, including the first one made from populate.
        invalidateTomas();
    }


    /**
     * Rebuilds every row from scratch, using AdaptadorTomas only to create views rather than
     * backing a list view.
     */
    private void invalidateTomas() {
        mLinLayoutListadoPautas.removeAllViews();

        AdaptadorTomas adapter = new AdaptadorTomas(getActivity());
        adapter.setData(mPattern.getTomas());
        adapter.setHasDosis(mHasDosage);
        // The unit is an empty string when the treatment has no drug.
        adapter.setDosisUnidad(mTreatmentV4.getDrug() == null ? "" : mTreatmentV4.getDrug().getUnidadContenido());
        // Each row's remove control calls mOnRemoveToma, which reads the row position from its
        // tag.
        adapter.setOnRemoveClickListener(mOnRemoveToma);

        // A null or empty list shows the empty-state text instead of rows.
        if (mPattern.getTomas() != null && mPattern.getTomas().size() > 0) {
            mTextViewSinHoras.setVisibility(View.GONE);
            for (int i = 0; i < adapter.getCount(); i++) {
                View ret = adapter.getView(mLinLayoutListadoPautas, i);
                mLinLayoutListadoPautas.addView(ret);
            }
        } else {
            mTextViewSinHoras.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Nothing is reloaded here, since all state lives in mPattern and mTreatmentV4.
     */
    @Override
    public void onRefresh() {

    }
}
