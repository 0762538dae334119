/*
 * Android fragment for the first step of adding or editing a treatment's dosing pattern: start
 * date, how long it lasts, frequency (daily, weekly on chosen days, or every N days), an optional
 * cycle of active and rest days, and the administration route. The pattern object is the shared
 * state: every dialog, text watcher and setter writes into it, while the views only mirror it.
 * Incoming bundle arguments supply the treatment and possibly an existing pattern, `populate`
 * copies that pattern onto the views, and the Next menu action runs `check` before `next` hands
 * the pattern, treatment, edit id and search keyword to `AnyadirPauta02Fragment`. Back navigation
 * returns to the selector that built a new treatment, or to the detail screen of a saved one.
 */
package garvovex.salud.fragments.treatmentV4;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.clases.ViaAdministracion;
import garvovex.salud.clases.ViasAdministracion;
import garvovex.salud.clases.patterns.PatternV4;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAnimation;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsKeyboard;

public class AnyadirPauta01Fragment extends BaseFragment {

    /**
     * Pattern being built or edited; `initialize` creates a default one when none arrives in the
     * arguments, and `check` and `next` read it back.
     */
    private PatternV4 mPattern;
    private DatabaseHandler mDatabaseHandler;

    private TextView mFechaInicio;
    private TextView mDurante;
    private View mLayoutDias;
    private View mLayoutHasta;
    private EditText mCantidadDias;
    private TextView mFechaFin;
    private TextView mFrecuencia;
    private TextView mDiasSemana;
    private View mLayoutCadaDias;
    private View mLayoutFrecuencia;
    private EditText mCadaDias;
    private TextView mViaAdministracion;
    private TreatmentV4 mTreatmentV4;
    /**
     * -1 means a new pattern; any other value picks the "edit" title and is forwarded to step two.
     */
    private int editPatternId = -1;
    private String searchKeyword = null;
    /**
     * Index into R.array.duraciones_pauta: 0 has no end date, 1 runs until an end date, 2 runs for
     * a number of days. It stays -1 until `populate` sets it, so the duration dialog opens with no
     * preselected item.
     */
    private int mTipoDuracion = -1;
    /**
     * Index into R.array.tipos_de_frecuencia; it stays -1 when the pattern's frequency string
     * matches none of the three known values.
     */
    private int mTipoFrecuencia = -1;
    //0: Diario, 1: Semanal; 2: Intervalo
    private boolean tieneCiclo = false;
    private EditText mCicloDias;
    private EditText mCicloDescanso;
    private CheckBox mCiclo;
    private View mLayoutCicloDescanso;
    private View mLayoutCicloDias;
    private View mLayoutViasAdministracion;

    @Override
    protected void getBundleArguments() {
        // The keys read here are the same ones `next` and `myOnKeyDown` write, so the fragments
        // can pass the treatment and pattern back and forth.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("treatmentV4fragment:tratamiento")) {
                mTreatmentV4 = (TreatmentV4) bundle.getSerializable("treatmentV4fragment:tratamiento");
            }
            if (bundle.containsKey("treatmentV4fragment:pauta")) {
                mPattern = (PatternV4) bundle.getSerializable("treatmentV4fragment:pauta");
            }
            if (bundle.containsKey("treatmentV4fragment:editando")) {
                editPatternId = bundle.getInt("treatmentV4fragment:editando");
            }
            // Read without `containsKey`, so the keyword is null when the caller did not send one;
            // it is still forwarded as is.
            searchKeyword = bundle.getString("treatmentV4fragment:keyword");
        }
    }

    @Override
    protected void initialize() {
        setHasOptionsMenu(true);
        setCustomActionBar(editPatternId == -1 ? R.string.nueva_pauta : R.string.editar_pauta, true);

        //Obtener instancia de BD
        mDatabaseHandler = new DatabaseHandler(getActivity());
        // The opened handler is needed by `getViasAdministracion` for the route lookups from the
        // database.
        mDatabaseHandler.openDB();

        mFechaInicio = getView().findViewById(R.id.fecha_inicio);
        mDurante = getView().findViewById(R.id.durante);
        mLayoutDias = getView().findViewById(R.id.linLayoutDias);
        mLayoutHasta = getView().findViewById(R.id.linLayoutHasta);
        mFechaFin = getView().findViewById(R.id.fecha_fin);
        mCantidadDias = getView().findViewById(R.id.cantidad_dias);
        mFrecuencia = getView().findViewById(R.id.tipo_frecuencia);
        mLayoutFrecuencia = getView().findViewById(R.id.linLayoutFrecuencia);
        mLayoutCadaDias = getView().findViewById(R.id.linLayoutCadaDias);
        mDiasSemana = getView().findViewById(R.id.dias_semana);
        mCadaDias = getView().findViewById(R.id.cada_dias);
        mViaAdministracion = getView().findViewById(R.id.via_administracion);
        mLayoutViasAdministracion = getView().findViewById(R.id.linLayoutViasAdmin);
        mCicloDias = getView().findViewById(R.id.ciclo_dias);
        mCicloDescanso = getView().findViewById(R.id.ciclo_descanso);
        mCiclo = getView().findViewById(R.id.check_ciclo);
        mLayoutCicloDescanso = getView().findViewById(R.id.linLayoutCicloDescanso);
        mLayoutCicloDias = getView().findViewById(R.id.linLayoutCicloDias);

        // Defaults for a new pattern: start today, daily frequency, not yet saved on the server.
        // Frequency is stored upper case, and later comparisons lower-case it with Locale.ROOT so
        // that locale-specific case rules cannot change the match.
        if (mPattern == null) {
            mPattern = new PatternV4();
            mPattern.setStartDate(new Date());

            mPattern.setFrequency("diario".toUpperCase(Locale.ROOT));

            mPattern.setServerSaved(false);
        }

        // Comprobar si hay solo una via de administracion posible debemos elegir esa
        checkVias();
    }

    /**
     * Runs the route lookup on a background thread because it can query the database. It
     * preselects only when exactly one route exists, and it posts the UI change back to the main
     * thread. Any exception is swallowed, which just leaves the route unselected.
     */
    private void checkVias() {
        new Thread(() -> {
            try {
                ViasAdministracion vias = getViasAdministracion();
                // The activity check skips the UI update when the fragment has already been
                // detached by the time the lookup finishes.
                if (vias.size() == 1 && getActivity() != null) {
                    getActivity().runOnUiThread(() -> setViaAdministracion(vias.get(0)));
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    @Override
    protected void listeners() {
        mFechaInicio.setOnClickListener(mOnFechaInicioClick);
        mDurante.setOnClickListener(mOnDuranteClick);
        mCantidadDias.addTextChangedListener(mCantidadDiasWatcher);
        mFechaFin.setOnClickListener(mOnFechaFinClick);
        mFrecuencia.setOnClickListener(mOnFrecuenciaClick);
        mDiasSemana.setOnClickListener(mOnDiasSemanaClick);
        mCadaDias.addTextChangedListener(mCadaDiasWatcher);
        mViaAdministracion.setOnClickListener(mOnViaAdministracionClick);
        mCiclo.setOnClickListener(mOnCicloClick);
        mCicloDias.addTextChangedListener(mCicloDiasWatcher);
        mCicloDescanso.addTextChangedListener(mCicloDescansoWatcher);
    }

    /**
     * The names array is filled in the same order as `vias`, so the dialog's `which` index maps
     * straight back to the chosen route object.
     */
    private View.OnClickListener mOnViaAdministracionClick = v -> {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());

        final ViasAdministracion vias = getViasAdministracion();
        final String[] strings = new String[vias.size()];
        for (int i = 0; i < vias.size(); i++) {
            strings[i] = vias.get(i).getNombreViaAdministracion();
        }

        builderSingle.setTitle(R.string.via_administracion);

        builderSingle.setItems(strings, (dialog, which) -> {
            setViaAdministracion(vias.get(which));
            dialog.dismiss();
        });
        builderSingle.create().show();
    };

    /**
     * Each edit parses the whole field. Empty or non-numeric text throws and is ignored, so the
     * pattern keeps its last valid interval; for example, deleting "3" leaves the interval at 3
     * days.
     */
    private TextWatcher mCadaDiasWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                int cadaDias = Integer.parseInt(mCadaDias.getText().toString());
                setCadaDias(cadaDias);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same approach as the interval field: invalid or empty text is ignored and the last parsed
     * cycle length stays in the pattern.
     */
    private TextWatcher mCicloDiasWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                Long cadaDias = Long.parseLong(mCicloDias.getText().toString());
                setDiasCiclo(cadaDias);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Rest days are parsed the same way; a failed parse keeps the previous value instead of
     * clearing it.
     */
    private TextWatcher mCicloDescansoWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                long cadaDias = Long.parseLong(mCicloDescanso.getText().toString());
                setCicloDescanso(cadaDias);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Fallback order: the drug's own routes, then a database lookup by drug id, then every route
     * in the database, then an empty list. Duplicates by id are removed at the end. For example, a
     * drug with an empty route list falls through to the by-id lookup, and to all routes if that
     * also comes back empty.
     */
    private ViasAdministracion getViasAdministracion() {
        ViasAdministracion p = new ViasAdministracion();

        if (mTreatmentV4.getDrug() != null) {
            if (mTreatmentV4.getDrug() != null && mTreatmentV4.getDrug().getViasAdministracion() != null &&
                    mTreatmentV4.getDrug().getViasAdministracion().size() > 0) {
                p = mTreatmentV4.getDrug().getViasAdministracion();
            }
            if (p == null || p.size() == 0) {
                p = mDatabaseHandler.getViasAdministracionForIdFarmaco(mTreatmentV4.getDrug()
                        .getIdFarmaco());
            }
        }
        // Also reached when the treatment has no drug at all, so non-drug treatments get the full
        // route list.
        if (p == null || p.size() == 0) {
            //Si el tratamiento no tiene medicamento coger todas las vias de administracion de la BDD
            p = mDatabaseHandler.getAllViasAdministracion();
        }
        if (p == null) {
            //Creamos una vacía de seguridad para no romper la aplicación
            p = new ViasAdministracion();
        }
        //eliminar posibles objetos duplicados por ID
        p.removeDuplicated();

        return p;
    }

    /**
     * Copies the pattern onto the views. The duration type comes only from whether an end date
     * exists: 1 if it does, 0 if not. Type 2 (number of days) is never restored here, but the day
     * count is still filled in by `setFechaFin`.
     */
    @Override
    protected void populate() {
        if (mPattern != null) {
            setFechaInicio(mPattern.getStartDate());

            if (mPattern.getEndDate() != null) {
                setTipoDuracion(1);
            } else {
                setTipoDuracion(0);
            }
            // Passing true makes a restored end date also fill the day-count field; a null end
            // date clears both fields instead.
            setFechaFin(mPattern.getEndDate(), true);

            // An unrecognised frequency string leaves the frequency label and `mTipoFrecuencia`
            // untouched.
            if (mPattern.getFrequency() != null) {
                if ("diario".equals(mPattern.getFrequency().toLowerCase(Locale.ROOT))) {
                    setTipoFrecuencia(0);
                } else if ("semanal".equals(mPattern.getFrequency().toLowerCase(Locale.ROOT))) {
                    setTipoFrecuencia(1);
                } else if ("intervalo".equals(mPattern.getFrequency().toLowerCase(Locale.ROOT))) {
                    setTipoFrecuencia(2);
                }
            }

            setWeekDays(mPattern.getWeekDays());
            if (mPattern.getDaysInterval() != null) {
                setCadaDias(mPattern.getDaysInterval());
            }
            // A cycle is shown if either value exists. `callOnClick` runs the checkbox listener
            // with the box already checked, which shows both cycle rows and sets `tieneCiclo`
            // without clearing anything.
            if (mPattern.getDaysCycle() != null || mPattern.getDaysRest() != null) {
                mCiclo.setChecked(true);
                mCiclo.callOnClick();
                if (mPattern.getDaysCycle() != null) {
                    setDiasCiclo(mPattern.getDaysCycle());
                    // Setting the text fires `mCicloDiasWatcher`, which parses the same number
                    // back into the pattern.
                    mCicloDias.setText("" + mPattern.getDaysCycle().toString());
                }
                if (mPattern.getDaysRest() != null) {
                    setCicloDescanso(mPattern.getDaysRest());
                    mCicloDescanso.setText("" + mPattern.getDaysRest().toString());
                }
            }

            // A null route is stored as null and leaves the route label as it was.
            setViaAdministracion(mPattern.getAdministrationWay());
        }

        // With neither a drug nor another compound the route row is hidden, and because `check`
        // only requires a route while that row is visible, the route also stops being mandatory.
        if (mTreatmentV4.getDrug() == null && mTreatmentV4.getOtherCompound() == null) {
            //Si no hay medicación ocultamos las vias de administración ya que no tiene sentido
            mLayoutViasAdministracion.setVisibility(View.GONE);
        }
    }

    /**
     * Week days are kept as strings "1" to "7", matching the Monday-first order used in
     * `setWeekDays`. For example, ["1","3"] pre-checks items 0 and 2. Entries that fail to parse
     * or fall outside 1 to 7 are logged and skipped. Changes reach the pattern only through OK;
     * dismissing the dialog keeps the old days.
     */
    private View.OnClickListener mOnDiasSemanaClick = v -> {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle(R.string.dias_semana);
        final boolean checkItems[] = new boolean[7];
        if (mPattern.getWeekDays() != null) {
            for (String s : mPattern.getWeekDays()) {
                try {
                    checkItems[Integer.parseInt(s) - 1] = true;
                } catch (Exception e) {
                    Log.e(AnyadirPauta01Fragment.class.getName(),
                            "Error parseando d\ufffda de la semana");
                }
            }
        }

        builderSingle.setMultiChoiceItems(R.array.dias_de_la_semana, checkItems, (dialog, which, isChecked) -> checkItems[which] = isChecked);

        builderSingle.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Rebuilds the list in ascending day order from the boxes; boxes 0 and 4 checked give
            // ["1","5"].
            List<String> l = new ArrayList<>();
            for (int i = 0; i < checkItems.length; i++) {
                if (checkItems[i]) {
                    l.add("" + (i + 1));
                }
            }
            setWeekDays(l);
            dialog.dismiss();
        });
        builderSingle.create().show();

    };

    /**
     * End date = start date + N days. False is passed so `setFechaFin` does not write a day count
     * back into the field being watched, which would fire this watcher again. Example: start 10
     * March and "5" give an end of 15 March, moved to 23:59. Empty text and a missing start date
     * leave the end date unchanged.
     */
    private TextWatcher mCantidadDiasWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                int cantidad = Integer.parseInt(mCantidadDias.getText().toString());
                if (mPattern.getStartDate() != null) {
                    Calendar c = Calendar.getInstance(Locale.getDefault());
                    c.setTime(mPattern.getStartDate());
                    c.add(Calendar.DAY_OF_MONTH, cantidad);
                    setFechaFin(c.getTime(), false);
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Opens with the current duration type preselected; picking an item applies it immediately and
     * closes the dialog.
     */
    private View.OnClickListener mOnDuranteClick = v -> {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle(R.string.hasta);

        builderSingle.setSingleChoiceItems(R.array.duraciones_pauta, mTipoDuracion, (dialog, which) -> {
            setTipoDuracion(which);
            dialog.dismiss();
        });

        builderSingle.create().show();
    };

    /**
     * The picker opens on the current start date, or today if there is none. The zero-based months
     * of Calendar and DatePickerDialog pass straight through. The end date and day count are not
     * recalculated when the start changes.
     */
    private View.OnClickListener mOnFechaInicioClick = v -> {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if (mPattern.getStartDate() != null) {
            calendar.setTime(mPattern.getStartDate());
        }
        // The new Calendar keeps the current time of day; `setFechaInicio` resets it to midnight.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> {
            Calendar c = Calendar.getInstance(Locale.getDefault());
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            setFechaInicio(c.getTime());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(R.string.seleccionar_fecha_hora);
        dialog.show();
    };

    /**
     * True here so that picking an end date also updates the day-count field from the start date.
     */
    private View.OnClickListener mOnFechaFinClick = v -> {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if (mPattern.getEndDate() != null) {
            calendar.setTime(mPattern.getEndDate());
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> {
            Calendar c = Calendar.getInstance(Locale.getDefault());
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            setFechaFin(c.getTime(), true);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(R.string.seleccionar_fecha_hora);
        dialog.show();
    };

    /**
     * Picking an item applies the frequency immediately, and `setTipoFrecuencia` shows the
     * week-day row or the interval row to match.
     */
    private View.OnClickListener mOnFrecuenciaClick = v -> {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle(R.string.frecuencia);

        builderSingle.setSingleChoiceItems(R.array.tipos_de_frecuencia, mTipoFrecuencia, (dialog, which) -> {
            setTipoFrecuencia(which);
            dialog.dismiss();
        });
        builderSingle.create().show();
    };

    /**
     * Unchecking hides both cycle rows and empties their fields. The values are also nulled
     * directly, because the watchers ignore empty text and would otherwise leave the old numbers
     * in the pattern.
     */
    private View.OnClickListener mOnCicloClick = v -> {
        mLayoutCicloDescanso.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE : View.GONE);
        mLayoutCicloDias.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE : View.GONE);
        tieneCiclo = ((CheckBox) v).isChecked();
        if (!tieneCiclo) {
            mCicloDias.setText("");
            mCicloDescanso.setText("");
            mPattern.setDaysCycle(null);
            mPattern.setDaysRest(null);
        }
    };

    /**
     * Non-null dates are moved to 00:00 before being shown and stored. A null date is stored as
     * null and the label keeps its old text.
     */
    private void setFechaInicio(Date date) {
        if (date != null) {
            date = UtilsFechas.setDayAt0000(date).getTime();
            mFechaInicio.setText(UtilsFechas.fechaToString(date));
        }
        mPattern.setStartDate(date);
    }

    /**
     * Only type 1 shows the end-date row and only type 2 shows the day-count row. Type 0 clears
     * the end date. Switching between 1 and 2 keeps any end date already set. `which` also indexes
     * the label array, so it must be a valid index.
     */
    private void setTipoDuracion(int which) {
        mTipoDuracion = which;
        mLayoutHasta.setVisibility(which == 1 ? View.VISIBLE : View.GONE);
        mLayoutDias.setVisibility(which == 2 ? View.VISIBLE : View.GONE);
        mDurante.setText(getResources().getStringArray(R.array.duraciones_pauta)[which]);

        //No hay fecha de finalización porque es continua
        if (which == 0) {
            setFechaFin(null, true);
        }
    }

    /**
     * End dates are moved to 23:59 so the last day counts in full. `modificarNumeroDias` decides
     * whether the day-count field is recomputed; the day-count watcher passes false to avoid a
     * feedback loop. Clearing the day-count text on null fires its watcher, which ignores the
     * empty string.
     */
    private void setFechaFin(Date date, boolean modificarNumeroDias) {
        if (date != null) {
            date = UtilsFechas.setDayAt2359(date).getTime();
        }
        mPattern.setEndDate(date);
        if (date != null) {
            mFechaFin.setText(UtilsFechas.fechaToString(date));
            if (modificarNumeroDias && mPattern.getStartDate() != null) {
                mCantidadDias.setText(String.valueOf(UtilsFechas.getDaysBetween(mPattern.getStartDate(), mPattern.getEndDate())));
            }
        } else {
            mFechaFin.setText("");
            mCantidadDias.setText("");
        }
    }

    /**
     * Maps the index to the stored upper-case frequency string. An out-of-range index leaves the
     * frequency unchanged, and the caught array lookup then gives an empty label.
     */
    private void setTipoFrecuencia(int which) {
        if (which == 0) {
            mPattern.setFrequency("diario".toUpperCase(Locale.ROOT));
        } else if (which == 1) {
            mPattern.setFrequency("semanal".toUpperCase(Locale.ROOT));
        } else if (which == 2) {
            mPattern.setFrequency("intervalo".toUpperCase(Locale.ROOT));
        }
        mTipoFrecuencia = which;
        mLayoutFrecuencia.setVisibility(which == 1 ? View.VISIBLE : View.GONE);
        mLayoutCadaDias.setVisibility(which == 2 ? View.VISIBLE : View.GONE);
        String s = "";
        try {
            s = getResources().getStringArray(R.array.tipos_de_frecuencia)[which];
        } catch (Exception ignored) {
        }

        mFrecuencia.setText(s);
    }

    /**
     * The resource order runs Monday to Sunday, so "1" maps to lunes_corto and "7" to
     * domingo_corto; ["1","3"] gives a label of the two short names joined by ", ". The list is
     * stored exactly as given, and invalid entries are dropped only from the label.
     */
    private void setWeekDays(List<String> days) {
        int daysResource[] = {R.string.lunes_corto,
                R.string.martes_corto,
                R.string.miercoles_corto,
                R.string.jueves_corto,
                R.string.viernes_corto,
                R.string.sabado_corto,
                R.string.domingo_corto};
        mPattern.setWeekDays(days);
        String cadena = "";
        if (days != null) {
            for (String day : days) {
                try {
                    String currentDay = getResources().getString(daysResource[Integer.parseInt(day) - 1]);
                    if (cadena.length() > 0) {
                        cadena += ", ";
                    }
                    cadena += currentDay;
                } catch (Exception e) {
                    Log.e(AnyadirPauta01Fragment.class.getName(),
                            "Error parseando d\ufffda de la semana");
                }
            }
        }
        mDiasSemana.setText(cadena);
    }

    /**
     * No range check here; `check` later rejects a missing or non-positive interval when the
     * frequency is interval.
     */
    private void setCadaDias(long days) {
        mPattern.setDaysInterval(days);
    }

    private void setDiasCiclo(long diasCiclo) {
        mPattern.setDaysCycle(diasCiclo);
    }

    private void setCicloDescanso(long diasDescanso) {
        mPattern.setDaysRest(diasDescanso);
    }

    /**
     * Null is stored in the pattern, but the label keeps whatever route it showed before.
     */
    private void setViaAdministracion(ViaAdministracion viaAdministracion) {
        mPattern.setAdministrationWay(viaAdministracion);
        if (viaAdministracion != null) {
            mViaAdministracion.setText(viaAdministracion.getNombreViaAdministracion());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through the same back logic as the key handler, and the Next item from
        // R.menu.next validates first. Both cases still return the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_next:
                checkAndNext();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkAndNext() {
        if (check()) {
            next();
        }
    }

    /**
     * Checks run in order: dates, frequency details, cycle, route. The first failure highlights
     * its view, shows a message and returns false. A null end date passes when the duration type
     * is 0.
     */
    private boolean check() {
        if (mPattern.getEndDate() == null) {
            if (mTipoDuracion == 1) {
                //El usuario borró la fecha de fin
                UtilsAnimation.showInvalid(mLayoutHasta);
                Toast.toastOrSnack(mView, R.string.fecha_incorrecta);
                return false;
            } else if (mTipoDuracion == 2) {
                //El usuario borró los dias
                Toast.toastOrSnack(mView, R.string.valor_incorrecto);
                UtilsAnimation.showInvalid(mLayoutDias);
                return false;
            }
        } else {
            // A start and end on the same day pass, because the start is at 00:00 and the end at
            // 23:59 that day.
            if (mPattern.getStartDate().after(mPattern.getEndDate())) {
                Toast.toastOrSnack(mView, R.string.fecha_fin_igual_posterior);
                return false;
            }
        }
        if (mPattern.getFrequency() == null) {
            UtilsAnimation.showInvalid(mFrecuencia);
            Toast.toastOrSnack(mView, R.string.valor_incorrecto);
            return false;
        } else if ("semanal".equals(mPattern.getFrequency().toLowerCase(Locale.ROOT)) &&
                (mPattern.getWeekDays() == null || mPattern.getWeekDays().size() == 0)) {
            UtilsAnimation.showInvalid(mLayoutFrecuencia);
            Toast.toastOrSnack(mView, R.string.valor_incorrecto);
            return false;
        } else if ("intervalo".equals(mPattern.getFrequency().toLowerCase(Locale.ROOT)) &&
                (mPattern.getDaysInterval() == null || mPattern.getDaysInterval() <= 0)) {
            UtilsAnimation.showInvalid(mLayoutCadaDias);
            Toast.toastOrSnack(mView, R.string.valor_incorrecto);
            return false;
        }
        // When the box is checked, missing cycle days are reported before missing rest days.
        if (tieneCiclo) {
            //Dias del ciclo, no pueden ser null si ha marcado la caja. Comprobamos los dos
            if (mPattern.getDaysCycle() == null || mPattern.getDaysRest() == null) {
                //Dias de descanso, no pueden ser null si ha marcado la caja
                if (mPattern.getDaysCycle() == null) {
                    UtilsAnimation.showInvalid(mCicloDias);
                    Toast.toastOrSnack(mView, R.string.valor_incorrecto);
                    return false;
                } else if (mPattern.getDaysRest() == null) {
                    UtilsAnimation.showInvalid(mCicloDescanso);
                    Toast.toastOrSnack(mView, R.string.valor_incorrecto);
                    return false;
                }
            }

            // With interval frequency the cycle must be longer than the interval: an interval of 7
            // and a cycle of 7 fail, while 3 and 7 pass.
            if ("intervalo".equals(mPattern.getFrequency().toLowerCase(Locale.ROOT)) && mPattern.getDaysInterval() >= mPattern.getDaysCycle()) {
                UtilsAnimation.showInvalid(mLayoutCicloDias);
                Toast.toastOrSnack(mView, R.string.ciclo_inferior_intervalo);
                return false;
            }
        }
        // A route is required only while the route row is visible, which `populate` decides from
        // the treatment type.
        if (mLayoutViasAdministracion.getVisibility() == View.VISIBLE && mPattern.getAdministrationWay() == null) {
            UtilsAnimation.showInvalid(mLayoutViasAdministracion);
            Toast.toastOrSnack(mView, R.string.seleccione_via_administracion);
            return false;
        }
        return true;
    }

    private void next() {
        // The keyboard is hidden before leaving so it does not stay open over the next step.
        UtilsKeyboard.hideKeyboard(getActivity());
        Bundle bundle = new Bundle();
        bundle.putSerializable("treatmentV4fragment:pauta", mPattern);
        bundle.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
        // The edit id is forwarded only if it came in the arguments, so a new pattern does not
        // send -1 on to step two.
        if (getArguments() != null && getArguments().containsKey("treatmentV4fragment:editando")) {
            bundle.putInt("treatmentV4fragment:editando", editPatternId);
        }
        bundle.putString("treatmentV4fragment:keyword", searchKeyword);

        AnyadirPauta02Fragment f = new AnyadirPauta02Fragment();
        f.setArguments(bundle);
        switchToFragment(f);
    }

    @Override
    public void onRefresh() {
    }

    /**
     * A treatment without an id is new, so back goes to the selector for whichever of drug, other
     * compound, device or non-pharmacological item is set, checked in that order; only the drug
     * selector also gets the search keyword. If none of them is set, nothing happens. A saved
     * treatment goes back to its detail screen with the treatment attached.
     */
    @Override
    public void myOnKeyDown() {
        if (mTreatmentV4.getTreatmentId() == null) {
            //El tratamiento es uno nuevo
            if (mTreatmentV4.getDrug() != null) {
                SelectorFarmacoFragment f = new SelectorFarmacoFragment();
                //Le indicamos que tiene que volver a la pantalla anterior albergando el tratamiento
                Bundle bundle = new Bundle();
                if (mTreatmentV4.getTreatmentId() != null) {
                    bundle.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
                }
                bundle.putString("treatmentV4fragment:keyword", searchKeyword);
                f.setArguments(bundle);
                switchToFragment(f);
            } else if (mTreatmentV4.getOtherCompound() != null) {
                SelectorOtroCompuestoFragment f = new SelectorOtroCompuestoFragment();
                //Le indicamos que tiene que volver a la pantalla anterior albergando el tratamiento
                if (mTreatmentV4.getTreatmentId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
                    f.setArguments(bundle);
                }
                switchToFragment(f);
            } else if (mTreatmentV4.getDevice() != null) {
                SelectorDevicesFragment f = new SelectorDevicesFragment();
                //Le indicamos que tiene que volver a la pantalla anterior albergando el tratamiento
                if (mTreatmentV4.getTreatmentId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
                    f.setArguments(bundle);
                }
                switchToFragment(f);
            } else if (mTreatmentV4.getNonpharmacological() != null) {
                SelectorNoPharmacologicalFragment f = new SelectorNoPharmacologicalFragment();
                //Le indicamos que tiene que volver a la pantalla anterior albergando el tratamiento
                if (mTreatmentV4.getTreatmentId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
                    f.setArguments(bundle);
                }
                switchToFragment(f);
            }
        } else {
            //El tratamiento ya está guardado
            DetalleV4Fragment f = new DetalleV4Fragment();
            //Le indicamos que tiene que volver a la pantalla anterior albergando el tratamiento
            if (mTreatmentV4.getTreatmentId() != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
                f.setArguments(bundle);
            }
            switchToFragment(f);
        }
    }

    /**
     * Does nothing when the fragment is detached or the host is not a BaseActivity; otherwise the
     * host's `switchContent` replaces this screen.
     */
    protected void switchToFragment(Fragment f) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof BaseActivity) {
            TratamientoActivity activity = (TratamientoActivity) getActivity();
            activity.switchContent(f);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the Next action handled in `onOptionsItemSelected`.
        inflater.inflate(R.menu.next, menu);
    }

    @Override
    public int getResourceView() {
        // Supplies the layout that holds every view id looked up in `initialize`.
        return R.layout.fragment_pauta_paso_1;
    }
}
