package garvovex.salud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.clases.OpcionDatoClinico;

/**
 * Adapter personalizado para el spinner de datos clinicos
 */
public class ClinicalDataSpinnerAdapter extends ArrayAdapter<OpcionDatoClinico> {

    private LayoutInflater mInflater;
    private ArrayList<OpcionDatoClinico> opcionesDatoC;

    /**
     * The same list backs the ArrayAdapter and the name lookup in getCustomView, so positions
     * refer to both alike.
     */
    public ClinicalDataSpinnerAdapter(Context context, ArrayList<OpcionDatoClinico> objects) {
        super(context, R.layout.row_selector_generic, objects);
        mInflater = LayoutInflater.from(context);
        opcionesDatoC = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Obtiene la vista de un elemento del spinner
     *
     * @param position Indice donde se encuentra el elemento seleccionado
     * @param convertView Vista
     * @param parent Padre
     * @return Vista del elemento
     */
    public View getCustomView(int position, View convertView, ViewGroup parent){
        // A new row is inflated on every call and convertView is not reused. The closed spinner
        // and its drop-down share this layout. The position must be a valid index into the list.
        View view = mInflater.inflate(R.layout.row_selector_generic, parent, false);
        TextView nombreOpcionDC = (TextView) view.findViewById(R.id.txtRowSelectorGeneric);
        nombreOpcionDC.setText(opcionesDatoC.get(position).getNombre());
        return view;
    }
}
