/*
 * Builds one row view per treatment pattern for a caller that manages the rows itself, since the
 * class extends no Android adapter. The caller passes the patterns to setData, which reorders
 * them, and sets the dose flag, unit, administration-way flag, default way, protection flag and
 * the three click listeners before asking for rows. getView then inflates a fresh row and fills it
 * from the helper methods that format dates and duration, takes, frequency and administration way.
 * Patterns that are not current are greyed out, and the stop, edit and delete buttons forward
 * clicks to the caller's listeners with the row position stored as the button tag.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.ViaAdministracion;
import garvovex.salud.clases.patterns.PatternV4;
import garvovex.salud.fragments.treatmentV4.AnyadirPauta01Fragment;
import garvovex.salud.utils.UtilsFechas;

public class DetalleV4PautasAdapter {

    /**
     * Doses are appended to each take unless the caller turns this off, while the
     * administration-way row starts hidden until setHasAdministrationWay(true).
     */
    private boolean mDosis = true;
    private boolean isTreatmentProtected = false;
    private boolean mAdminWay = false;
    private LayoutInflater mInflater;
    private List<PatternV4> mPatterns;
    private Context mContext;
    /**
     * Kept non-null because setDosisUnidad maps null to "", so getTakesList can append it
     * directly.
     */
    private String mUnidad = "";
    private View.OnClickListener mOnRemoveClickListener;
    private View.OnClickListener mOnEditClickListener;
    private View.OnClickListener mOnDeleteClickListener;

    private ViaAdministracion mDefaultAdministrationWay;

    public DetalleV4PautasAdapter(Context context) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setOnRemoveClickListener(View.OnClickListener onClickListener) {
        mOnRemoveClickListener = onClickListener;
    }

    public void setOnEditClickListener(View.OnClickListener onClickListener) {
        mOnEditClickListener = onClickListener;
    }

    public void setOnDeleteClickListener(View.OnClickListener onClickListener) {
        mOnDeleteClickListener = onClickListener;
    }

    /**
     * The caller's own list is sorted in place, not copied. The comparator puts p2 before p1, so
     * current patterns (true) come first, and because Collections.sort is stable each group keeps
     * its earlier order.
     */
    public void setData(List<PatternV4> patrones) {
        this.mPatterns = patrones;

        // Las pautas vigentes primero
        Collections.sort(this.mPatterns,
                (p1, p2) -> Boolean.compare(p2.isVigente(), p1.isVigente()));
    }

    public List<PatternV4> getData() {
        return this.mPatterns;
    }

    public void setHasDosis(boolean dosis) {
        this.mDosis = dosis;
    }

    public void setIsProtected(boolean isProtected) {
        this.isTreatmentProtected = isProtected;
    }

    public void setDosisUnidad(String unidad) {
        this.mUnidad = unidad;
        // Without this a null unit would be appended to each dose as the text "null".
        if (unidad == null) {
            this.mUnidad = "";
        }
    }

    public void setHasAdministrationWay(boolean adminWay) {
        this.mAdminWay = adminWay;
    }

    /**
     * Throws if setData has not been called yet, because mPatterns starts out null.
     */
    public int getCount() {
        return this.mPatterns.size();
    }

    public PatternV4 getItem(int position) {
        return mPatterns.get(position);
    }

    /**
     * The single-argument TextView.setTextAppearance exists only from API 23 (M), so older devices
     * need the overload that takes a Context.
     */
    private void setTextAppearance(TextView textView, int style) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(mContext, style);
        } else {
            textView.setTextAppearance(style);
        }
    }


    /**
     * The field is read when the click happens, so a listener set after rows are built still
     * applies; with no listener set the click is ignored.
     */
    private View.OnClickListener mOnStopImageButtonClick =
            v -> {
                if (mOnRemoveClickListener != null) {
                    mOnRemoveClickListener.onClick(v);
                }
            };

    private View.OnClickListener mOnEditImageButtonClick =
            v -> {
                if (mOnEditClickListener != null) {
                    mOnEditClickListener.onClick(v);
                }
            };

    private View.OnClickListener mOnDeleteImageButtonClick =
            v -> {
                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener.onClick(v);
                }
            };


    public View getView(ViewGroup parent, int position) {
        // A new row is inflated on every call with no recycling, and attachToRoot is false so the
        // caller decides where to add it.
        View view = mInflater.inflate(R.layout.item_pattern_v4, parent, false);

        PatternV4 item = getItem(position);

        // Se ocultan las pautas borrables que aún no están guardadas en el servidor
        if (item.isDeletablePattern() && !item.isServerSaved()) {
            // The row is hidden but still filled and returned, so it keeps its position in the
            // list.
            view.setVisibility(View.GONE);
        }

        boolean vigente = item.isVigente();

        //No muestra separador en el primer elemento
        if (position == 0) {
            View separador = view.findViewById(R.id.viewSeparador);
            separador.setVisibility(View.GONE);
        }
        TextView textView;

        textView = view.findViewById(R.id.TextV_pattern_startDate);
        // For example this reads "desde <start>" followed by " - continuo" when there is no end
        // date, or " - hasta <end>" otherwise.
        textView.setText(mContext.getString(R.string.desde) + " " +
                UtilsFechas.fechaToString(item.getStartDate()) + getDuration(item));
        if (!vigente) setTextAppearance(textView, R.style.gris_II_14);

        textView = view.findViewById(R.id.TextV_pattern_takes);
        textView.setText(getTakesList(item));
        // An empty takes list gives "" here, and the line is then removed from the layout.
        if (textView.getText().length() == 0) textView.setVisibility(View.GONE);
        if (!vigente) setTextAppearance(textView, R.style.gris_II_14);

        textView = view.findViewById(R.id.TextV_pattern_frecuency);
        textView.setText(getPatternFrecuency(item));
        if (textView.getText().length() == 0) textView.setVisibility(View.GONE);
        if (!vigente) setTextAppearance(textView, R.style.gris_II_14);

        textView = view.findViewById(R.id.TextV_pattern_cycle);
        if (item.getDaysCycle() != null || item.getDaysRest() != null) {
            textView.setVisibility(View.VISIBLE);
        }
        if (!vigente) setTextAppearance(textView, R.style.gris_II_14);

        textView = view.findViewById(R.id.textV_pattern_observations);
        textView.setText(item.getComments());
        if (textView.getText().length() == 0) textView.setVisibility(View.GONE);
        if (!vigente) setTextAppearance(textView, R.style.gris_II_14);

        ImageButton btnStop = view.findViewById(R.id.imageB_pattern_stop);
        ImageButton btnEdit = view.findViewById(R.id.imageB_pattern_edit);
        // Stop and edit are offered only for current patterns of unprotected treatments. INVISIBLE
        // keeps their space so the row layout does not shift.
        if (!isTreatmentProtected && vigente) {
            btnStop.setTag(position);
            btnStop.setOnClickListener(mOnStopImageButtonClick);
            btnEdit.setTag(position);
            btnEdit.setOnClickListener(mOnEditImageButtonClick);
        } else {
            btnStop.setVisibility(View.INVISIBLE);
            btnEdit.setVisibility(View.INVISIBLE);
        }

        // A deletable pattern shows delete in place of stop, even when stop was wired above. If
        // anything in this block throws, the row is returned without these changes.
        if (item.isDeletablePattern()) {
            try {
                ImageButton btnDelete = view.findViewById(R.id.imageB_pattern_delete);
                btnDelete.setVisibility(View.VISIBLE);
                btnDelete.setTag(position);
                btnDelete.setOnClickListener(mOnDeleteImageButtonClick);

                btnStop.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        // Vía de administración
        TextView textViewWay = view.findViewById(R.id.TextV_pattern_way);
        // getAdministrationWay returns "" when no name is available, which hides the line.
        if (mAdminWay) {
            textViewWay.setVisibility(View.VISIBLE);
            textViewWay.setText(getAdministrationWay(item));
            if (textViewWay.getText().length() == 0) {
                textViewWay.setVisibility(View.GONE);
            }
            if (!vigente) {
                setTextAppearance(textViewWay, R.style.gris_II_14);
            }
        } else {
            textViewWay.setVisibility(View.GONE);
        }

        // Mantiene la posición en el listview
        view.setTag(position);

        return view;
    }

    /**
     * The pattern's own named way takes priority, then the default way, otherwise "". For example,
     * a pattern with a null way and a default way set yields the default's name.
     */
    private String getAdministrationWay(PatternV4 patron) {
        if (mAdminWay) {
            if (mPatterns.size() > 0) {
                if (patron.getAdministrationWay() != null) {
                    if (patron.getAdministrationWay().getNombreViaAdministracion() != null) {
                        return patron.getAdministrationWay().getNombreViaAdministracion();
                    }
                }
            }

            if (mDefaultAdministrationWay != null) {
                return mDefaultAdministrationWay.getNombreViaAdministracion();
            }
        }

        return "";
    }


    private String getPatternFrecuency(PatternV4 patron) {
        String ret = "";

        // Lowercasing with a locale-neutral mapping makes the match ignore case; an unknown frequency
        // yields "" and its row is hidden.
        String frecuencia = patron.getFrequency().toLowerCase(Locale.ROOT);

        // Only the three frequencies "diario", "intervalo" and "semanal" produce text. "intervalo"
        // calls toString on the interval, so that value must be non-null for this case.
        if (frecuencia.equals("diario")) {
            ret = mContext.getString(R.string.diario);
        } else if (frecuencia.equals("intervalo")) {
            ret = mContext.getString(R.string.cadaXdias, patron.getDaysInterval().toString());
        } else if (frecuencia.equals("semanal")) {
            ret = getWeekDays(patron.getWeekDays());
        }

        return ret;
    }

    private String getTakesList(PatternV4 patron) {
        StringBuilder valor = new StringBuilder();
        ArrayList<Toma> tomas = patron.getTomas().getListaTomas();

        for (int i = 0; i < tomas.size(); i++) {
            if (patron.isAllDay()) {
                valor.append((mInflater.getContext().getString(R.string.todo_el_dia)));
            } else if (tomas.get(i).getHora() == null) {
                valor.append((mInflater.getContext().getString(R.string.sin_hora)));
            } else {
                valor.append(tomas.get(i).getHora().toString());
            }

            if (mDosis) {
                // A dose of zero or less is left out. For example, a getDosisString of "1,5" with
                // unit "mg" appends " - 1.5 mg".
                if (tomas.get(i).getDosis() > 0) {
                    valor.append(" - ").append(tomas.get(i).getDosisString().replace(",", "."))
                            .append(" ").append(mUnidad);
                }
            }

            if (i != tomas.size() - 1) valor.append("\n");
        }

        return valor.toString();
    }

    /**
     * Starts with " - " because it is appended straight after the start date.
     */
    private String getDuration(PatternV4 patron) {
        if (patron.getEndDate() == null) {
            return " - " + mInflater.getContext().getString(R.string.continuo);
        } else {
            return " - " + mContext.getString(R.string.hasta) + " " +
                    UtilsFechas.fechaToString(patron.getEndDate());
        }
    }

    /**
     * Day strings are 1-based indexes into diasTexto, where "1" maps to lunes_corto and "7" maps
     * to domingo_corto. For example, ["1","3"] gives the texts of lunes_corto and miercoles_corto
     * joined by ", ". A non-numeric value, or one like "0" or "8", throws, is logged and is
     * skipped.
     */
    private String getWeekDays(List<String> listaDias) {
        String ret = "";

        int diasTexto[] = new int[]{R.string.lunes_corto,
                R.string.martes_corto,
                R.string.miercoles_corto,
                R.string.jueves_corto,
                R.string.viernes_corto,
                R.string.sabado_corto,
                R.string.domingo_corto};

        if (listaDias != null) {
            for (String diaStr: listaDias) {
                try {
                    int dia = Integer.parseInt(diaStr);
                    String diaTxt = mContext.getString(diasTexto[dia-1]);
                    if (ret.length() > 0) {
                        ret += ", ";
                    }
                    ret += diaTxt;
                } catch (Exception e) {
                    Log.e(AnyadirPauta01Fragment.class.getName(), "Error parseando día de la semana");
                }
            }
        }

        return ret;
    }

    public ViaAdministracion getDefaultAdministrationWay() {
        return mDefaultAdministrationWay;
    }

    /**
     * Read only by getAdministrationWay while rows are built, so set it before calling getView.
     */
    public void setDefaultAdministrationWay(ViaAdministracion defaultAdministrationWay) {
        mDefaultAdministrationWay = defaultAdministrationWay;
    }

}
