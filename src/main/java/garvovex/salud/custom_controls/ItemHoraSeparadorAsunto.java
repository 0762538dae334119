package garvovex.salud.custom_controls;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.clases.Evento;

/**
 * Agenda row of the first agenda and calendar (AgendaFragment, CalendarioFragment): the row of
 * ItemHorasSeparadorV2 without the special pills, for an event that is not yet validated. Also
 * gives the colour of each event type.
 */
public class ItemHoraSeparadorAsunto extends ItemHorasSeparadorV2 {

    public interface OnLongClickListener {
        void onLongClick(ItemHoraSeparadorAsunto itemHoraSeparadorAsunto);
    }

    public ItemHoraSeparadorAsunto(Activity context, ViewGroup parent, Evento evento) {
        super(context, parent, evento, new ArrayList<>(), false);
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener == null ? null : item -> listener.onLongClick(this));
    }

    /**
     * Colour resource of an event type: self-control 1, drug takes 2, 4, 5 and 6, appointment 3,
     * great day 7; any other type is grey.
     */
    public static int getColorByTipoEvento(int idTipoEvento) {
        switch (idTipoEvento) {
            case 1:
                return R.color.theme_color_corporativo;
            case 2:
            case 4:
            case 5:
            case 6:
                return R.color.theme_color_corporativo_oscuro;
            case 3:
                return R.color.theme_color_corporativo_claro;
            case 7:
                return R.color.verde_corporativo;
            default:
                return R.color.gris_III_slidingMenu_fondo;
        }
    }
}
