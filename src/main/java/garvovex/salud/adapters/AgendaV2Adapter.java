package garvovex.salud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import garvovex.salud.R;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.custom_controls.ItemHorasSeparadorV2;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinition;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinitionInyeccion;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinitionPastilla;

/**
 * One agenda card per Eventos group. When numEventosValidados is above zero, the last group is
 * treated as the block of validated events.
 */
public class AgendaV2Adapter extends ArrayAdapter<Eventos>
{
    private LayoutInflater  inflater;
    private ArrayList<Eventos> eventosTotales;
    private int numEventosValidados;
    /**
     * Set while binding one row and then read later in the same getView call. It only describes
     * the row currently being bound.
     */
    private boolean sonValidados ;
    private ItemHorasSeparadorV2.OnLongClickListener mOnLongClickListener;
    /** Whether the validator is open: a take's row drawn for the first time then shows its check box. */
    private boolean checkboxesVisible;


	/**
	 * numRows only matters through its sign: any value above zero makes the last position the
	 * validated block.
	 */
	public AgendaV2Adapter(Activity ac, ArrayList<Eventos> eventosRows, int numRows)
	{
		super(ac, R.layout.tarjeta_agenda_dia, eventosRows);
		inflater = ac.getLayoutInflater();
        eventosTotales = eventosRows;
        numEventosValidados = numRows;
	}

    public void setMyOnLongClickListener(ItemHorasSeparadorV2.OnLongClickListener listener)
    {
        mOnLongClickListener = listener;
    }

    public void setCheckboxesVisible(boolean visible)
    {
        checkboxesVisible = visible;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemViewHolder holder;
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.tarjeta_agenda_dia_v2, parent, false);
			holder = new ItemViewHolder();
			holder.viewHlblDia = (TextView) convertView.findViewById(R.id.lblDiaActual);
            holder.vHListaEventos = (LinearLayout) convertView.findViewById(R.id.row_lista_dias__bloque_der_abajo);
            holder.viewHlblHoras = (LinearLayout) convertView.findViewById(R.id.row_lista_dias__bloque_der_arriba);
            holder.viewHlblNoHayEventos = (TextView) convertView.findViewById(R.id.txtNoHayEventos);
			holder.viewHlayValidados = (LinearLayout) convertView.findViewById(R.id.row_validados);
			holder.viewHlblValidados = (TextView) convertView.findViewById(R.id.lblValidados);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemViewHolder) convertView.getTag();
		}

        holder.viewHlblHoras.setVisibility(View.VISIBLE);
        holder.viewHlayValidados.setVisibility(View.GONE);

        // Si hay eventos validados
        if(numEventosValidados > 0) {
            // Si el indice coincide con el fin de la lista entonces son eventos validados, sino, son eventos pendientes
            if (position == eventosTotales.size() - 1) {
                // Pones el bloque de la hora a gone
                holder.viewHlayValidados.setVisibility(View.VISIBLE);
                holder.viewHlblHoras.setVisibility(View.GONE);
                holder.viewHlblValidados.setText(R.string.eventos_validados);
                sonValidados = true;
            } else {
                // The hour comes from the first event in the group. An empty group or a missing
                // date throws here, and the catch labels the row as pending.
                try {
                    // Intentamos acceder al bloque "Horas" y mostramos horas
                    holder.viewHlblDia.setText(UtilsFechas.getHoraFromCalendar(eventosTotales.get(position).getListaEventos().get(0).getFechaProgramada()));
                    sonValidados = false;
                } catch (Exception e) {
                    // Si no podemos significa que son eventos pendientes
                    holder.viewHlayValidados.setVisibility(View.VISIBLE);
                    holder.viewHlblValidados.setText(R.string.eventos_pendientes);
                    sonValidados = false;
                    e.printStackTrace();
                }
            }
        }
        // Si no hay eventos validados y tan solo pendientes
        else
        {
            // Same hour lookup as above. With no validated block, a failure also hides the hour
            // block.
            try{
                // Intentamos acceder al bloque "Horas" y mostramos horas
                holder.viewHlblDia.setText(UtilsFechas.getHoraFromCalendar(eventosTotales.get(position).getListaEventos().get(0).getFechaProgramada()));
                sonValidados = false;
            }
            catch(Exception e)
            {
                // Si no podemos significa que son eventos pendientes
                holder.viewHlblHoras.setVisibility(View.GONE);
                holder.viewHlayValidados.setVisibility(View.VISIBLE);
                holder.viewHlblValidados.setText(R.string.eventos_pendientes);
                sonValidados = false;
                e.printStackTrace();
            }
        }

        Iterator<Evento> listaEventosIterator = eventosTotales.get(position).getListaEventos().iterator();
        // Primero quitamos lo que hubiera antes, salvo el primer hijo
        while(holder.vHListaEventos.getChildCount() > 1)
        {
            // borramos los demas
            holder.vHListaEventos.removeViewAt(holder.vHListaEventos.getChildCount()-1);
        }

        // Stays true when the group has no events, which makes the notice below show.
        boolean noHayEventos = true;

        while(listaEventosIterator.hasNext())
        {
            Evento thisEvento = listaEventosIterator.next();

            // The special-event definitions are rebuilt for every event row. The event keeps its
            // row as a tag.
            ItemHorasSeparadorV2 row = new ItemHorasSeparadorV2((Activity) getContext(), parent, thisEvento, getSpecial_events(), sonValidados);
            row.setOnLongClickListener(mOnLongClickListener);
            // The list draws its cards again when its size or padding changes (the validator bar)
            // and when they scroll back; the new row keeps the check box of the event's last row,
            // and a take's first row shows one while the validator is open.
            if (thisEvento.getTag() instanceof ItemHorasSeparadorV2) {
                ItemHorasSeparadorV2 last = (ItemHorasSeparadorV2) thisEvento.getTag();
                row.setCheckboxVisible(last.getLinearLayout().findViewById(R.id.checkBox1).getVisibility() == View.VISIBLE);
                row.setChecked(last.isChecked());
            } else if (checkboxesVisible && (thisEvento.getIdTipoEvento() == 2 || thisEvento.getIdTipoEvento() == 5) && !thisEvento.isTomaContinua()) {
                row.setCheckboxVisible(true);
            }
            thisEvento.setTag(row);
            holder.vHListaEventos.addView(row.getLinearLayout());

            // Y si aun hay mas en la lista
            if (listaEventosIterator.hasNext()) {
                // ponemos una linea separadora
                View campoSeparador = new View(getContext());
                // Context.getColor(int) requires API 23.
                campoSeparador.setBackgroundColor(getContext().getColor(R.color.gris_calendario));
                // A full-width separator 1 px tall with 5 px margins on each side. These values
                // are raw pixels, not dp.
                LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1
                );
                // con margen a los lados
                layout_params.setMargins(5, 0, 5, 0);
                campoSeparador.setLayoutParams(layout_params);
                holder.vHListaEventos.addView(campoSeparador);
            }

            noHayEventos = false;
        }

        // Si no hay eventos mostramos el aviso correspondiente
        if(noHayEventos)
        {
            // The empty text depends on whether this row is the validated block.
            if(sonValidados) {
                holder.viewHlblNoHayEventos.setVisibility(View.VISIBLE);
                holder.viewHlblNoHayEventos.setText(R.string.sin_eventos_validados);
            }
            else {
                holder.viewHlblNoHayEventos.setVisibility(View.VISIBLE);
                holder.viewHlblNoHayEventos.setText(R.string.sin_eventos_pendientes);
            }

        }
        else
        {
            holder.viewHlblNoHayEventos.setVisibility(View.GONE);
        }


		return convertView;
	}


    /**
     * Returns a new list holding the pill and injection definitions, in that order.
     */
    private ArrayList<ECDefinition> getSpecial_events() {
        ArrayList<ECDefinition> special_events;

        // Definiciones de los eventos especiales
        special_events = new ArrayList<>();
        ECDefinitionPastilla pastillas = new ECDefinitionPastilla();
        ECDefinitionInyeccion inyecciones = new ECDefinitionInyeccion();

        special_events.add(pastillas);
        special_events.add(inyecciones);

        return special_events;
    }

	public static class ItemViewHolder
	{
		public TextView viewHlblDia;
		public LinearLayout viewHlblHoras;
		public LinearLayout viewHlayValidados;
		public TextView viewHlblNoHayEventos;
		public TextView viewHlblValidados;
		public LinearLayout vHListaEventos;
	}

}
