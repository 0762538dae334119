/*
 * Builds one read-only row per clinical data item and appends it straight into the parent view
 * group, rather than serving rows to a list view. setData sorts the supplied list by its order
 * value and then renders it. notifyDataChanged walks the list, inflateView picks a row builder
 * from the item's type id, and each builder shows the newest value found by
 * getLastValorDatoClinico. Option-based values are stored as semicolon-separated option ids, which
 * are mapped to option names and joined with line breaks. Rows with more than one value carry a
 * "show all" control whose click hands the item to the registered OnShowAllListener.
 */
package garvovex.salud.adapters;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.clases.DatoClinico;
import garvovex.salud.clases.OpcionDatoClinico;
import garvovex.salud.clases.ValorDatoClinico;
import garvovex.salud.utils.UtilsParsers;

/**
 * Adapter que permite incorporar los distintos los tipos de datos clinicos
 */
public class ClinicalDataAdapter {

    /**
     * Container that receives every inflated row; the constructor casts the given view to it, so
     * that view must be a ViewGroup.
     */
    private ViewGroup mParent;
    private LayoutInflater mInflater;
    private List<DatoClinico> mData;
    /**
     * Shared day/month/year formatter, in the device's default locale, used by the row builders to
     * print the date of the newest value.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private OnShowAllListener mOnShowAllListener;
    /**
     * One listener shared by all "show all" controls; each control stores its DatoClinico as its
     * tag, which is read back here. With no listener registered, clicks do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOnShowAllListener!=null) {
                // The cast relies on the tag holding a DatoClinico, which every builder that
                // attaches this listener sets just before attaching it.
                DatoClinico datoClinico = (DatoClinico) v.getTag();
                mOnShowAllListener.onShowAll(datoClinico);
            }
        }
    };

    public ClinicalDataAdapter(View parent) {
        mParent = (ViewGroup) parent;
        mInflater = LayoutInflater.from(parent.getContext());
        mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    }

    public void setOnShowAllListener(OnShowAllListener listener) {
        mOnShowAllListener = listener;
    }

    /**
     * The list is kept by reference and sorted in place, so the caller's list is reordered too;
     * rows are appended only after sorting, so they appear in order.
     */
    public void setData(List<DatoClinico> data) {
        mData = data;
        orderData();
        notifyDataChanged();
    }

    /**
     * Ordena la lista de datos clinicos existentes por su orden
     */
    private void orderData() {
        if (mData != null) {
            // Ascending by getOrden. Equal values return 0 and Collections.sort is stable, so ties
            // keep their original relative order; for example orders 2, 1, 2 become 1, 2, 2 with
            // the two 2s in their old sequence.
            Collections.sort(mData, new Comparator<DatoClinico>() {
                @Override
                public int compare(DatoClinico o1, DatoClinico o2) {
                    if (o1.getOrden() < o2.getOrden()) {
                        return -1;
                    }
                    if (o1.getOrden() > o2.getOrden()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Appends one row per item in list order without removing the parent's existing children, so
     * each call adds a further set of rows. Items whose type id is not recognised yield null and
     * are skipped.
     */
    public void notifyDataChanged() {
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                View v = inflateView(mData.get(i));
                if(v != null) {
                    mParent.addView(v);
                }
            }
        }
    }

    /**
     * Obtiene el valor con la fecha más reciente de un elemento de DatoClinico
     *
     * @param datoClinico Dato clinico
     * @return Valor más reciente, en caso de no tener ninguno, devuelve null
     */
    private ValorDatoClinico getLastValorDatoClinico(DatoClinico datoClinico) {
        // Linear scan that keeps a value only when its date is strictly later. Because after() is
        // strict, the earliest list position wins on equal dates: dates 01/01, 05/03, 05/03 return
        // the value at index 1.
        if (datoClinico != null && datoClinico.getValores() != null && datoClinico.getValores().size() > 0) {
            ValorDatoClinico lastFecha = datoClinico.getValores().get(0);
            for (int i = 1; i < datoClinico.getValores().size(); i++) {
                if (datoClinico.getValores().get(i).getFecha().after(lastFecha.getFecha())) {
                    lastFecha = datoClinico.getValores().get(i);
                }
            }
            return lastFecha;
        } else {
            return null;
        }
    }

    /**
     * Transforma la cadena de un valor de un dato clinico (idOpcionDatoClinico;idOpcionDatoClinico) en una lista con los nombres de las opciones
     * @param datoClinico Dato clinico
     * @param valor Valor donde la cadena tiene varios valores separados por puntos y coma (;)
     * @return Lista con los nombres de las opciones del dato clinico obtenidas
     */
    private List<String> getStringByValorDatoClinico(DatoClinico datoClinico, ValorDatoClinico valor){
        // Returns an empty list, never null, when the value or its text is missing; callers turn
        // that into an empty string.
        List<String> lista = new ArrayList<>();
        String[] valores = null;
        if(valor != null && valor.getValue() != null) {
             valores = valor.getValue().split(";");
        }

        if(valores != null) {
            for (String string : valores) {
                try {
                    // Each token must be an integer option id. A non-numeric token such as "x"
                    // throws, is logged and skipped, and the remaining tokens still count. Every
                    // option whose id matches is added in token order, so "3;7" with options 3 and
                    // 7 yields those two names.
                    int iValue = Integer.parseInt(string);
                    for(OpcionDatoClinico opcionDatoClinico : datoClinico.getOpcionesDatoClinico().getListaOpcionesDatoClinico()){
                        if(opcionDatoClinico.getIdOpcionDatoClinico() == iValue){
                            lista.add(opcionDatoClinico.getNombre());
                        }
                    }
                } catch (Exception e) {
                    // Logged to standard error only; callers just see fewer names in the list.
                    System.err.println("No se puede parsear " + string + " a entero");
                }
            }
        }

        return lista;
    }

    /**
     * Une los elementos de la lista separados por saltos de línea
     */
    private String getStringByValorDatoClinico(List<String> lista){
        // Joins with a line break only between items: ["A","B"] gives "A\nB", and a null or empty
        // list gives the empty string that callers test for "no data".
        String cadena = "";
        if(lista != null){
            for(String string : lista){
                if(cadena.length() > 0){
                    cadena+="\n";
                }
                cadena+=string;
            }
        }
        return cadena;
    }

    private View inflateView(DatoClinico datoClinico) {
        // Type ids are compared case-sensitively. STRING and TEXT share inflateString, with
        // multi-line only for TEXT, and CHECKBOX_GROUP reuses the multiple-selection builder.
        if ("INTEGER".equals(datoClinico.getIdTipoDato())) {
            return inflateSingleInteger(datoClinico);
        } else if ("STRING".equals(datoClinico.getIdTipoDato()) || "TEXT".equals(datoClinico.getIdTipoDato())) {
            return inflateString(datoClinico, "TEXT".equals(datoClinico.getIdTipoDato()));
        } else if ("BOOLEAN".equals(datoClinico.getIdTipoDato())) {
            return inflateBoolean(datoClinico);
        } else if ("FLOAT".equals(datoClinico.getIdTipoDato())) {
            return inflateFloat(datoClinico);
        } else if("SPINNER_SINGLE".equals(datoClinico.getIdTipoDato())){
            return infalteSpinnerSingle(datoClinico);
        } else if("SPINNER_MULTI".equals(datoClinico.getIdTipoDato())){
            return inflateSpinnerMulti(datoClinico);
        } else if("CHECKBOX_GROUP".equals(datoClinico.getIdTipoDato())){
            return inflateSpinnerMulti(datoClinico);
        } else if ("DATE".equals(datoClinico.getIdTipoDato())) {
            // Inside this branch the id equals "DATE", so the multi-line argument is false; the
            // same holds for SECTION below.
            return inflateString(datoClinico, (datoClinico.getIdTipoDato() == "TEXT"));
        } else if("SECTION".equals(datoClinico.getIdTipoDato())){
            return inflateString(datoClinico, (datoClinico.getIdTipoDato() == "TEXT"));
        }
        return null;
    }

    /**
     * Visualiza los elementos de DatoClinico de selección múltiple
     *
     * @param datoClinico Dato clinico
     */
    private View inflateSpinnerMulti(DatoClinico datoClinico){
        // Inflated against the parent for layout parameters but not attached; notifyDataChanged
        // adds it.
        LinearLayout parent = (LinearLayout) mInflater.inflate(R.layout.item_mis_datos_1_simple, mParent, false);
        TextView lblDescripcion = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__lblDescripcion);
        TextView txtValor = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__txtValor);
        TextView txtFecha = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__txtFecha);
        EditText txtObservaciones = (EditText) parent.findViewById(R.id.item_MisDatos_1_simple__txtObservaciones);
        View txtMore = parent.findViewById(R.id.item_MisDatos_1_simple_txtMore);

        // Si tiene mas datos muestra la opción de mostrar todos los datos, si no la oculta
        txtMore.setVisibility(datoClinico.getValores() != null && datoClinico.getValores().size() > 1 ? View.VISIBLE : View.GONE);
        // This tag is what mOnClickListener reads and passes to the listener.
        txtMore.setTag(datoClinico);
        txtMore.setOnClickListener(mOnClickListener);

        lblDescripcion.setText(UtilsParsers.capitalizamosPrimeraPalabra(datoClinico.getNombreDatoClinico()));
        ValorDatoClinico lastValorDatoClinico = getLastValorDatoClinico(datoClinico);
        txtValor.setText("");
        // With no value at all, txtValor stays empty, so the date step below also writes an empty
        // date.
        if (lastValorDatoClinico != null) {
            List<String> lista = getStringByValorDatoClinico(datoClinico, lastValorDatoClinico);
            String cadena = getStringByValorDatoClinico(lista);

            // When no option id matched, the no-data text is shown. The date is made invisible in
            // both branches, so multiple-choice rows never display a date.
            if("".equals(cadena)){
                txtValor.setText(R.string.sin_datos);
                txtFecha.setVisibility(View.INVISIBLE);
            }else {
                txtValor.setText(cadena);
                txtFecha.setVisibility(View.INVISIBLE);
            }
        }
        txtValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtValor.setEnabled(false);
        txtValor.setSingleLine(false);
        // The date is formatted only when some value text is shown. Any failure while formatting,
        // such as a missing date, leaves the date blank instead of aborting the row.
        try {
            if ("".equals(txtValor.getText().toString())) {
                txtFecha.setText("");
            } else {
                txtFecha.setText(mSimpleDateFormat.format(lastValorDatoClinico.getFecha()));
            }
        } catch (Exception e) {
            txtFecha.setText("");
        }
        // Observations appear only when the item allows them and the text is non-empty; this
        // builder makes the field visible without changing its enabled state.
        if (datoClinico.isTieneObservaciones() && !datoClinico.getObservaciones().equals("")) {
            txtObservaciones.setText(datoClinico.getObservaciones());
            txtObservaciones.setVisibility(View.VISIBLE);
        }

        // A non-null but empty value list hides the whole row, while a null list leaves it
        // visible.
        if (datoClinico.getValores() != null && datoClinico.getValores().size() == 0) {
            parent.setVisibility(View.GONE);
        }

        return parent;
    }

    /**
     * Visualiza los elementos de DatoClinico de selección simple
     *
     * @param datoClinico Dato clinico
     */
    private View infalteSpinnerSingle(DatoClinico datoClinico) {
        LinearLayout parent = (LinearLayout) mInflater.inflate(R.layout.item_mis_datos_1_simple, mParent, false);
        TextView lblDescripcion = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__lblDescripcion);
        TextView txtValor = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__txtValor);
        TextView txtFecha = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__txtFecha);
        EditText txtObservaciones = (EditText) parent.findViewById(R.id.item_MisDatos_1_simple__txtObservaciones);
        TextView txtMore = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple_txtMore);

        // Si tiene mas datos muestra la opción de mostrar todos los datos, si no la oculta
        txtMore.setVisibility(datoClinico.getValores() != null && datoClinico.getValores().size() > 1 ? View.VISIBLE : View.GONE);
        txtMore.setTag(datoClinico);
        txtMore.setOnClickListener(mOnClickListener);

        lblDescripcion.setText(UtilsParsers.capitalizamosPrimeraPalabra(datoClinico.getNombreDatoClinico()));
        ValorDatoClinico lastValorDatoClinico = getLastValorDatoClinico(datoClinico);
        txtValor.setText("");
        // Same flow as the multiple-selection row, except that a matched option keeps the date
        // visible; the date is hidden only in the no-data case.
        if (lastValorDatoClinico != null) {
            List<String> lista = getStringByValorDatoClinico(datoClinico, lastValorDatoClinico);
            String cadena = getStringByValorDatoClinico(lista);

            if("".equals(cadena)){
                txtValor.setText(R.string.sin_datos);
                txtFecha.setVisibility(View.INVISIBLE);
            }else{
                txtValor.setText(cadena);
            }
        }
        txtValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtValor.setEnabled(false);
        txtValor.setSingleLine(false);
        try {
            if ("".equals(txtValor.getText().toString())) {
                txtFecha.setText("");
            } else {
                txtFecha.setText(mSimpleDateFormat.format(lastValorDatoClinico.getFecha()));
            }
        } catch (Exception e) {
            txtFecha.setText("");
        }
        if (datoClinico.isTieneObservaciones() && !datoClinico.getObservaciones().equals("")) {
            txtObservaciones.setText(datoClinico.getObservaciones());
            txtObservaciones.setEnabled(false);
            txtObservaciones.setVisibility(View.VISIBLE);
        }

        if (datoClinico.getValores() != null && datoClinico.getValores().size() == 0) {
            parent.setVisibility(View.GONE);
        }

        return parent;
    }

    /**
     * Visualiza los elementos de DatoClinico tipo FLOAT
     *
     * @param datoClinico Dato clinico
     */
    private View inflateFloat(DatoClinico datoClinico) {
        LinearLayout parent = (LinearLayout) mInflater.inflate(R.layout.item_mis_datos_1_simple, mParent, false);
        TextView lblDescripcion = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__lblDescripcion);
        TextView txtValor = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__txtValor);
        TextView txtFecha = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__txtFecha);
        EditText txtObservaciones = (EditText) parent.findViewById(R.id.item_MisDatos_1_simple__txtObservaciones);
        TextView txtMore = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple_txtMore);

        lblDescripcion.setText(UtilsParsers.capitalizamosPrimeraPalabra(datoClinico.getNombreDatoClinico()));
        // Si tiene mas datos muestra la opción de mostrar todos los datos, si no la oculta
        txtMore.setVisibility(datoClinico.getValores() != null && datoClinico.getValores().size() > 1 ? View.VISIBLE : View.GONE);
        txtMore.setTag(datoClinico);
        txtMore.setOnClickListener(mOnClickListener);

        // With no value, the no-data text is shown. Formatting the date below then fails on the
        // null value, and the catch turns that into an empty date.
        ValorDatoClinico lastFecha = getLastValorDatoClinico(datoClinico);
        if (lastFecha == null) {
            txtValor.setText(R.string.sin_datos);
            txtFecha.setVisibility(View.INVISIBLE);
        }else {
            // Shows the value object's own toString(), not getValue(), so the displayed text
            // depends on how ValorDatoClinico renders itself.
            txtValor.setText(lastFecha.toString());
        }
        try {
            txtFecha.setText(mSimpleDateFormat.format(lastFecha.getFecha()));
        } catch (Exception e) {
            txtFecha.setText("");
        }
        txtValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtValor.setEnabled(false);

        if (datoClinico.isTieneObservaciones() && !datoClinico.getObservaciones().equals("")) {
            txtObservaciones.setText(datoClinico.getObservaciones());
            txtObservaciones.setEnabled(false);
            txtObservaciones.setVisibility(View.VISIBLE);
        }

        if (datoClinico.getValores() != null && datoClinico.getValores().size() == 0) {
            parent.setVisibility(View.GONE);
        }

        return parent;
    }


    /**
     * Visualiza los elementos de DatoClinico tipo boolean
     *
     * @param datoClinico Dato clinico
     */
    private View inflateBoolean(DatoClinico datoClinico) {
        // Boolean rows use their own layout with two radio buttons and no date or show-all
        // control.
        LinearLayout parent = (LinearLayout) mInflater.inflate(R.layout.item_mis_datos_2_boolean, mParent, false);
        TextView lblDescripcion = (TextView) parent.findViewById(R.id.item_MisDatos_2_boolean__lblDescripcion);
        RadioButton radioBtnSi = (RadioButton) parent.findViewById(R.id.item_MisDatos_2_boolean__radioBtnSi);
        RadioButton radioBtnNo = (RadioButton) parent.findViewById(R.id.item_MisDatos_2_boolean__radioBtnNo);
        EditText txtObservaciones = (EditText) parent.findViewById(R.id.item_MisDatos_2_boolean__txtObservaciones);

        lblDescripcion.setText(UtilsParsers.capitalizamosPrimeraPalabra(datoClinico.getNombreDatoClinico()));
        radioBtnSi.setEnabled(false);
        radioBtnNo.setEnabled(false);

        // With no value, the "No" button is checked, so a missing answer and an explicit false
        // look the same; both buttons were disabled above, so the row is read-only.
        ValorDatoClinico lastFecha = getLastValorDatoClinico(datoClinico);
        if(lastFecha != null) {
            if (UtilsParsers.parseBoolean(lastFecha.getValue())) {
                radioBtnSi.setChecked(true);
            } else {
                radioBtnNo.setChecked(true);
            }
        }else{
            radioBtnNo.setChecked(true);
        }
        if(datoClinico.isTieneObservaciones() && !datoClinico.getObservaciones().equals("")) {
            txtObservaciones.setText(datoClinico.getObservaciones());
            txtObservaciones.setEnabled(false);
            txtObservaciones.setVisibility(View.VISIBLE);
        }

        if (datoClinico.getValores() != null && datoClinico.getValores().size() == 0) {
            parent.setVisibility(View.GONE);
        }

        return parent;
    }

    /**
     * Visualiza los elementos de DatoClinico tipo STRING's
     *
     * @param datoClinico Dato clinico
     */
    private View inflateString(DatoClinico datoClinico, boolean multiLine) {
        LinearLayout parent = (LinearLayout) mInflater.inflate(R.layout.item_mis_datos_1_simple, mParent, false);
        TextView lblDescripcion = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__lblDescripcion);
        TextView txtValor = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__txtValor);
        TextView txtFecha = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__txtFecha);
        // Hidden from the start, so string, text, date and section rows never display their date,
        // even though it is still formatted below.
        txtFecha.setVisibility(View.INVISIBLE);
        EditText txtObservaciones = (EditText) parent.findViewById(R.id.item_MisDatos_1_simple__txtObservaciones);
        View txtMore = parent.findViewById(R.id.item_MisDatos_1_simple_txtMore);

        lblDescripcion.setText(UtilsParsers.capitalizamosPrimeraPalabra(datoClinico.getNombreDatoClinico()));

        // Si tiene mas datos muestra la opción de mostrar todos los datos, si no la oculta
        txtMore.setVisibility(datoClinico.getValores() != null && datoClinico.getValores().size() > 1 ? View.VISIBLE : View.GONE);
        txtMore.setTag(datoClinico);
        txtMore.setOnClickListener(mOnClickListener);

        ValorDatoClinico lastFecha = getLastValorDatoClinico(datoClinico);
        // Option names are tried first; the raw stored text is used only when none match.
        List<String> lista = getStringByValorDatoClinico(datoClinico, lastFecha);
        String cadena = getStringByValorDatoClinico(lista);
        if(cadena.length() == 0) {
            if(lastFecha != null){
                cadena = lastFecha.getValue();
                if(cadena != null) {
                    // Semicolon-separated raw text is shown one part per line, so "a;b" becomes
                    // "a\nb". An empty stored value splits into one empty part and ends as "",
                    // which shows the no-data text.
                    String[] cadenas = cadena.split(";");
                    cadena = "";
                    for (String valor : cadenas) {
                        if (cadena.length() > 0) {
                            cadena += "\n";
                        }
                        cadena += valor;
                    }
                }
            }else{
                // With no value at all, cadena becomes null, which bypasses the no-data branch and
                // passes null to setText.
                cadena = null;
            }
        }
        if("".equals(cadena)){
            txtValor.setText(R.string.sin_datos);
            txtFecha.setVisibility(View.INVISIBLE);
        }else{
            txtValor.setText(cadena);
        }
        txtValor.setEnabled(false);
        try{
            txtFecha.setText(mSimpleDateFormat.format(lastFecha.getFecha()));
        }catch (Exception e){
            txtFecha.setText("");
        }
        if(datoClinico.isTieneObservaciones() && !datoClinico.getObservaciones().equals("")) {
            txtObservaciones.setText(datoClinico.getObservaciones());
            txtObservaciones.setEnabled(false);
            txtObservaciones.setVisibility(View.VISIBLE);
        }
        // Only TEXT rows wrap, up to three lines; other types keep the layout's line settings.
        if(multiLine) {
            txtValor.setSingleLine(false);
            txtValor.setMaxLines(3);
        }

        if (datoClinico.getValores() != null && datoClinico.getValores().size() == 0) {
            parent.setVisibility(View.GONE);
        }

        return parent;
    }

    /**
     * Visualiza los elementos de DatoClinico tipo INTEGER
     *
     * @param datoClinico Dato clinico
     */
    private View inflateSingleInteger(DatoClinico datoClinico) {
        LinearLayout parent = (LinearLayout) mInflater.inflate(R.layout.item_mis_datos_1_simple, mParent, false);
        TextView lblDescripcion = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__lblDescripcion);
        TextView txtValor = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__txtValor);
        EditText txtObservaciones = (EditText) parent.findViewById(R.id.item_MisDatos_1_simple__txtObservaciones);
        TextView txtFecha = (TextView) parent.findViewById(R.id.item_MisDatos_1_simple__txtFecha);
        View txtMore = parent.findViewById(R.id.item_MisDatos_1_simple_txtMore);

        // Si tiene mas datos muestra la opción de mostrar todos los datos, si no la oculta
        txtMore.setVisibility(datoClinico.getValores() != null && datoClinico.getValores().size() > 1 ? View.VISIBLE : View.GONE);
        txtMore.setTag(datoClinico);
        txtMore.setOnClickListener(mOnClickListener);

        lblDescripcion.setText(UtilsParsers.capitalizamosPrimeraPalabra(datoClinico.getNombreDatoClinico()));

        ValorDatoClinico lastFecha = getLastValorDatoClinico(datoClinico);
        List<String> lista = getStringByValorDatoClinico(datoClinico, lastFecha);
        String cadena = getStringByValorDatoClinico(lista);
        // Unlike inflateString, the raw fallback is shown exactly as stored, without splitting on
        // semicolons.
        if(cadena.length() == 0 && lastFecha != null) {
            cadena = lastFecha.getValue();
        }
        if("".equals(cadena)){
            txtValor.setText(R.string.sin_datos);
            txtFecha.setVisibility(View.INVISIBLE);
        }else{
            txtValor.setText(cadena);
        }
        txtValor.setEnabled(false);
        // lastFecha is null when there is no value, and the catch then leaves the date blank.
        try{
            txtFecha.setText(mSimpleDateFormat.format(lastFecha.getFecha()));
        }catch (Exception e){
            txtFecha.setText("");
        }
        txtValor.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtValor.setEnabled(false);
        if(datoClinico.isTieneObservaciones() && !datoClinico.getObservaciones().equals("")) {
            txtObservaciones.setText(datoClinico.getObservaciones());
            txtObservaciones.setEnabled(false);
            txtObservaciones.setVisibility(View.VISIBLE);
        }

        if (datoClinico.getValores() != null && datoClinico.getValores().size() == 0) {
            parent.setVisibility(View.GONE);
        }

        return parent;
    }

    /**
     * Callback fired by a row's show-all control with the item that row displays; it must be
     * registered before clicks for them to have any effect.
     */
    public interface OnShowAllListener{
        void onShowAll(DatoClinico datoClinico);
    }
}
