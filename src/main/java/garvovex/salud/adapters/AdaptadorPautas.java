/*
 * Shows the dosing schedules (Pauta) of one Farmaco as list rows: dates, administration route,
 * frequency with takes or continuous infusion, dose with its unit, and a delete button. The
 * constructor takes the schedules from the farmaco and sorts them with UtilsPautas.ordenar, and
 * getCount reports that list's size. Each bind tags every row view with its position and attaches
 * two fixed forwarding listeners. Those listeners pass clicks to whatever listeners were set
 * through the setters, so the listeners can be set before or after rows are drawn.
 */
package garvovex.salud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Pauta;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsPautas;

public class AdaptadorPautas extends ArrayAdapter<Pauta> {

    private ArrayList<Pauta> mPautas;
    private Farmaco farmacoActual;

    private View.OnClickListener mOnItemClickListener;
    private View.OnClickListener mOnDeleteClickListener;
    private       Activity context;

    /**
     * This single instance is attached to every row, so a later setOnItemClickListener call takes
     * effect at once. A null listener means clicks are ignored, and the clicked view carries its
     * row position as an Integer tag.
     */
    private View.OnClickListener mOnItemClickListenerAux = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(view);
            }
        }
    };

    /**
     * The delete button works the same way: its Integer tag holds the row position that the
     * external listener must act on.
     */
    private View.OnClickListener mOnDeleteClickListenerAux = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnDeleteClickListener != null) {
                mOnDeleteClickListener.onClick(view);
            }
        }
    };


    public AdaptadorPautas(Activity context, Farmaco farmaco) {
        super(context, R.layout.row_detalle_farmaco_lista_pautas);

        this.farmacoActual = farmaco;

        // A null farmaco, or one with no pautas, gives an empty list, so getCount returns 0 and no
        // rows are bound.
        if (farmaco == null || farmaco.getPautas() == null) {
            mPautas = new ArrayList<Pauta>();
        } else {
            mPautas = farmaco.getPautas().getListaPautas();
        }


        // The sort runs once here, so the row order is whatever UtilsPautas.ordenar produces.
        UtilsPautas.ordenar(mPautas);

        this.context = context;
    }

    @Override
    public int getCount() {
        return mPautas.size();
    }

    private void setTextAppearance(TextView t, int textAppearance) {
        // The single-argument TextView.setTextAppearance(int) requires Android API level 23 or
        // later.
        t.setTextAppearance(textAppearance);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int textAppearance;
        Pauta p;
        LayoutInflater inflater = context.getLayoutInflater();

        ViewHolder holder;
        p = farmacoActual.getPautas().get(position);

        // The chosen style is applied to all four text fields: current schedules get gris_II_14
        // and all others get gris_I_fondo_neutro_14.
        if (p.isVigente()) {
            textAppearance = R.style.gris_II_14;
        } else {
            textAppearance = R.style.gris_I_fondo_neutro_14;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_detalle_farmaco_lista_pautas, parent, false);
            holder = new ViewHolder();
            holder.txtFechas = (TextView) convertView.findViewById(R.id.txtFechas);
            holder.txtViaAdministracion = (TextView) convertView.findViewById(R.id.txtViaAdministracion);
            holder.txtDias = (TextView) convertView.findViewById(R.id.txtDias);
            holder.txtHoras = (TextView) convertView.findViewById(R.id.txtHoras);
            holder.btnEliminar = (ImageButton) convertView.findViewById(R.id.btnEliminar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Fechas
        holder.txtFechas.setText(p.toStringFechas(context));

        setTextAppearance(holder.txtFechas, textAppearance);

        // Tags are reset on every bind because a recycled row still holds the previous row's
        // position.
        holder.txtFechas.setTag(Integer.valueOf(position));

        // Via de administracion
        String viaAdministracion = p.getNombreViaAdministracion();
        // When the pauta has no route name, the route falls back to the text of the farmaco's
        // route list. This happens only if that list is non-empty and the farmaco is not otro
        // compuesto; otherwise the null or empty value passes on to the capitalizer.
        if ((viaAdministracion == null || viaAdministracion.length() == 0)
                && farmacoActual.getViasAdministracion().size() > 0
                && !farmacoActual.isEsOtroCompuesto()) {
            viaAdministracion = farmacoActual.getViasAdministracion().toString();
        }

        // Y la primera letra en mayuscula
        viaAdministracion = UtilsParsers.capitalizamosPrimeraPalabra(viaAdministracion);
        holder.txtViaAdministracion.setText(viaAdministracion);

        setTextAppearance(holder.txtViaAdministracion, textAppearance);

        holder.txtViaAdministracion.setTag(Integer.valueOf(position));
        // Frecuencia y tomas (diario, ciclico...)
        if(!farmacoActual.isEsContinuo()) {
            // For non-continuous drugs the text is the frequency string and the takes string
            // joined by ", ". Continuous drugs show only the fixed infusion text.
            holder.txtDias.setText(UtilsFechas.getFrecuenciaString(context, p) + ", " + UtilsFechas.getTomasToString(p.getTomas().getListaTomas()));
        }
        else
        {
            holder.txtDias.setText(R.string.infusion_continua);
        }

        holder.txtDias.setTag(Integer.valueOf(position));
        setTextAppearance(holder.txtDias, textAppearance);

        // Dosis
        holder.txtHoras.setText(
                UtilsPautas.dosisToString(p)
                        + " "
                        + farmacoActual.getUnidadContenido()
        );
        holder.txtHoras.setTag(Integer.valueOf(position));
        setTextAppearance(holder.txtHoras, textAppearance);


        holder.btnEliminar.setTag(Integer.valueOf(position));

        /*
         * Mostramos el boton de borrar solo si el farmaco no es continuo ni protegido
         * y la pauta esta vigente y tiene identificador
         */
        if ((!farmacoActual.isEsContinuo()) && (p.isVigente() && !farmacoActual.isProtegido() && p.getIdPauta() != 0)) {
            // Visibility is set in both branches because a recycled row may still show the button
            // from an earlier position. GONE also removes its space from the layout. A pauta whose
            // id is 0 never gets the button.
            holder.btnEliminar.setVisibility(View.VISIBLE);
        } else {
            holder.btnEliminar.setVisibility(View.GONE);
        }

        // The same forwarding instances are reattached on each bind, so any of the four text
        // fields opens the row.
        holder.txtFechas.setOnClickListener(mOnItemClickListenerAux);
        holder.txtViaAdministracion.setOnClickListener(mOnItemClickListenerAux);
        holder.txtDias.setOnClickListener(mOnItemClickListenerAux);
        holder.txtHoras.setOnClickListener(mOnItemClickListenerAux);

        holder.btnEliminar.setOnClickListener(mOnDeleteClickListenerAux);

        return convertView;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnDeleteClickListener(View.OnClickListener onDeleteClickListener) {
        this.mOnDeleteClickListener = onDeleteClickListener;
    }


    /**
     * Holds the five child views found once at inflation and stored as the row's tag.
     */
    private class ViewHolder {
        public TextView    txtFechas;
        public TextView    txtViaAdministracion;
        public TextView    txtDias;
        public TextView    txtHoras;
        public ImageButton btnEliminar;
    }
}
