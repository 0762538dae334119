/*
 * Supplies the day cells of the calendar grid when event definitions are set. Besides the day
 * number and three small icons, each in-month cell gets a container holding one view per
 * ECDefinition that accepts the day's events. getView resets the recycled cell and sizes that
 * container by the number of definitions. It then looks up the day's Eventos by day of month, sets
 * the icons through checkEvents and builds the stacked views through getSpecials. updateCellStatus
 * runs last to choose the background, and updateData changes the selected date and firstDraw flag
 * in place, then redraws without a new adapter.
 */
package garvovex.salud.widgets.coolcalendar.classes;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import garvovex.salud.R;
import garvovex.salud.clases.Eventos;
import garvovex.salud.utils.UtilsFechas;

public class CalendarSpecialsAdapter extends ArrayAdapter<Date> {

    /**
     * Holder kept as the cell view's tag so recycled cells reuse their child views;
     * eventos_especiales is the container that getSpecials fills.
     */
    public static class Dia
    {
        public LinearLayout vista;
        public Date date;
        public TextView numDia;
        public ImageView eventoP;
        public ImageView eventoT;
        public ImageView eventoD;
        public FrameLayout contenedorEventos;
        public LinearLayout eventos_especiales;

        /**
         * Returns the text last written as the day number by getView.
         */
        public String getNumDia()
        {
            return this.numDia.getText().toString();
        }
    }

    public interface OnMarkTodayListener {
        void goToToday();
    }

    private  Context context;
    private ArrayList<Date> mDays;
    /**
     * Events of the shown month keyed by day of month; getView looks them up with the cell's day
     * number.
     */
    private HashMap<Integer, Eventos> eventsMonth;
    private  Calendar mCurrentDate;
    /**
     * Definitions checked for every in-month cell; their count also sets the height of the
     * specials container.
     */
    private  ArrayList<ECDefinition> mECDefinitions;
    private  int actualMonth;
    private  Calendar mTempCalendar = Calendar.getInstance();
    /**
     * When true, in-month cells are plain white with no today or selection highlight; updateData
     * sets it from its last argument.
     */
    private  boolean firstDraw;

    public CalendarSpecialsAdapter (Context context, ArrayList<Date> days, HashMap<Integer, Eventos> dds, ArrayList<ECDefinition> definitions, Calendar mCurrentDate, boolean differentTodayMont) {
        // The list goes to ArrayAdapter and is also kept in mDays, which getCount and getItem
        // read, so updateData can swap it.
        super(context, R.layout.calendar_day_withspecials, days);
        this.eventsMonth = dds;
        this.context = context;
        this.mECDefinitions = definitions;
        this.mDays = days;
        this.mCurrentDate = mCurrentDate;
        this.firstDraw = differentTodayMont;
        this.actualMonth = mCurrentDate.get(Calendar.MONTH);
    }

    /**
     * Null days or dds keep the current values, so a selection-only change can pass nulls;
     * notifyDataSetChanged makes the grid rebind the visible cells.
     */
    public void updateData(ArrayList<Date> days, HashMap<Integer, Eventos> dds, Calendar mCurrentDate, boolean differentTodayMonth) {
        if (dds != null) this.eventsMonth = dds;
        actualMonth = mCurrentDate.get(Calendar.MONTH);
        if (days != null) this.mDays = days;
        this.mCurrentDate = mCurrentDate;
        this.firstDraw = differentTodayMonth;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An adapter without a day list shows an empty grid.
        if (mDays != null) {
            return mDays.size();
        }
        return 0;
    }

    @Override
    public Date getItem(int position) {
        return mDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Dia dia_actual;
        LayoutInflater inflater = LayoutInflater.from(context);
        View la_vista;
        Date date = getItem(position);
        mTempCalendar.setTime(date);
        int dayValue = mTempCalendar.get(Calendar.DAY_OF_MONTH);
        int displayMonth = mTempCalendar.get(Calendar.MONTH);

        if (convertView == null) {
            la_vista = inflater.inflate(R.layout.calendar_day_withspecials, null);
            dia_actual = new Dia();
            dia_actual.numDia = (TextView) la_vista.findViewById(R.id.dayOfTheMonth);
            dia_actual.eventos_especiales = (LinearLayout) la_vista.findViewById(R.id.layoutSpecialEvents);
            dia_actual.vista = (LinearLayout) la_vista.findViewById(R.id.calendarCell);
            dia_actual.eventoP = (ImageView) la_vista.findViewById(R.id.calendarEventsP);
            dia_actual.eventoD = (ImageView) la_vista.findViewById(R.id.calendarEventsD);
            dia_actual.eventoT = (ImageView) la_vista.findViewById(R.id.calendarEventsT);
            la_vista.setTag(dia_actual);
        } else {
            la_vista = convertView;
            dia_actual = (Dia) la_vista.getTag();
            // getSpecials adds new views on every bind, so the recycled container is emptied
            // first; otherwise the previous date's views and separators would pile up.
            dia_actual.eventos_especiales.removeAllViews();
        }

        dia_actual.date = date;
        // Small layout -> por defecto los eventos están invisibles
        dia_actual.eventoD.setVisibility(ImageView.INVISIBLE);
        // Recycled cells may still show earlier icons; checkEvents sets each one again below.
        dia_actual.eventoP.setVisibility(ImageView.INVISIBLE);
        dia_actual.eventoT.setVisibility(ImageView.INVISIBLE);
        // La altura del contenedor de especiales depende del número de definiciones
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) getContext().getResources().getDimension(R.dimen.calendar_layout_specials_height)) * (mECDefinitions == null ? 0 : mECDefinitions.size()));
        // The container is one specials row tall per definition, e.g. 3 definitions with a 20 px
        // row give 60 px; with no definitions it is 0 px high.
        dia_actual.eventos_especiales.setLayoutParams(layout_params);

        dia_actual.numDia.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.calendar_number_of_day_specials));
        // Ahora, añadimos el ancho al nuevo layout
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(parent.getWidth() / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each cell is one seventh of the grid width, e.g. a 700 px grid gives 100 px cells.
        la_vista.setLayoutParams(params);

        try {
            // The key is only the day of month, so cells of neighbouring months also match an
            // entry; only cells in actualMonth use the result.
            Eventos day_events = this.eventsMonth.get(dayValue);
            if (actualMonth == displayMonth) {
                try {
                    // checkEvents accepts a null day_events; an exception thrown in getSpecials is
                    // logged and skips the black text colour for that cell.
                    checkEvents(day_events, dia_actual.eventoP, dia_actual.eventoT, dia_actual.eventoD);
                    getSpecials(day_events, dia_actual.eventos_especiales);
                    dia_actual.numDia.setTextColor(Color.BLACK);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (actualMonth != displayMonth) {
                dia_actual.vista.setBackgroundColor(getContext().getColor(R.color.gris_calendario));
                dia_actual.numDia.setTextColor(Color.GRAY);
            }
        } catch (Exception ex) {
            // Reached when the lookup throws, for example with a null eventsMonth, so out-of-month
            // cells are still greyed.
            if (actualMonth != displayMonth) {
                dia_actual.vista.setBackgroundColor(getContext().getColor(R.color.gris_calendario));
                dia_actual.numDia.setTextColor(Color.GRAY);
                
            }
            ex.printStackTrace();
        }

        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);

        //Seleccionamos el día de hoy
        if (dayValue == cal.get(Calendar.DAY_OF_MONTH) && displayMonth == cal.get(Calendar.MONTH)) {
            dia_actual.vista.setBackground(getContext().getResources().getDrawable(R.drawable.bg_celda_today));
            dia_actual.numDia.setTextColor(Color.BLACK);
        }
        dia_actual.numDia.setText(String.valueOf(dayValue));
        updateCellStatus(dia_actual);
        return la_vista;
    }

    /**
     * In the selected date's month: with firstDraw every cell is white; otherwise today gets
     * bg_celda_today, or bg_celda_today_selected when today is also selected, the selected day
     * gets theme_color_fondo_celda and all others white. Cells of other months get a grey
     * background and grey text.
     */
    private void updateCellStatus(Dia action)
    {
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        if (UtilsFechas.isTheSameMonth(action.date, mCurrentDate.getTime())) {
            // Cambio de mes viendo otros, el antiguo se limpia y se pone blanco
            if (firstDraw) {
                action.vista.setBackgroundResource(0);
                action.vista.setBackgroundColor(getContext().getColor(R.color.blanco));

            } else {
                // Es del mes en el que estoy
                if (UtilsFechas.isToday(action.date)) {
                    if (!UtilsFechas.isTheSameDay(action.date, mCurrentDate.getTime())) {
                        action.vista.setBackgroundResource(R.drawable.bg_celda_today);
                    } else {
                        // Estoy viendo hoy
                        action.vista.setBackgroundResource(R.drawable.bg_celda_today_selected);
                    }
                } else {
                    if (!UtilsFechas.isTheSameDay(action.date, mCurrentDate.getTime())) {
                        action.vista.setBackgroundResource(0);
                        action.vista.setBackgroundColor(getContext().getColor(R.color.blanco));
                    } else {
                        action.vista.setBackgroundResource(0);
                        action.vista.setBackgroundColor(getContext().getColor(R.color.theme_color_fondo_celda));
                    }
                }
            }
        } else {
            action.vista.setBackgroundColor(getContext().getColor(R.color.gris_calendario));
            action.numDia.setTextColor(Color.GRAY);
        }
    }

    /**
     * Each icon is flagged once however many events match: type id 3 shows eventop, 1 shows
     * eventot, 2 or 5 show eventod. A null day_events ends the loop at once, and every icon is set
     * visible or invisible, so no earlier state remains.
     */
    private void checkEvents(Eventos day_events, ImageView eventop, ImageView eventot, ImageView eventod) {
        int eventosPracticas = 0, eventosDevolucion = 0, eventosExamen = 0;
        try {
            for (int i = 0; day_events != null && i < day_events.size(); i++) {
                int id_tipo = day_events.get(i).getIdTipoEvento();
                if (id_tipo == 3) {
                    eventosPracticas = 1;
                }
                if (id_tipo == 1) {
                    eventosExamen = 1;
                }
                if (id_tipo == 5 || id_tipo == 2) {
                    eventosDevolucion = 1;
                }
            }
        } catch (Exception ex) {

        }

        // By default, these elements are "invisible"
        eventod.setVisibility(eventosDevolucion != 0 ? View.VISIBLE : View.INVISIBLE);
        eventot.setVisibility(eventosExamen != 0 ? View.VISIBLE : View.INVISIBLE);
        eventop.setVisibility(eventosPracticas != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Each definition receives its own fresh structure from getEventsStructure, and a null result
     * from checkAndInflate adds nothing. The views collected go into the container in definition
     * order, with a 1 px line inset 10 px on each side between neighbours. For example three views
     * give view, line, view, line, view, and a single view gets no line.
     */
    private void getSpecials(Eventos day_events, LinearLayout eventos_especiales) {
        ArrayList<View> los_inflados = new ArrayList<>();

        // Revisamos el estado, qué definiciones se cumplen
        for (ECDefinition definition : mECDefinitions) {
            EventoEspecialEstructura daSpecial = getEventsStructure(day_events);
            View inflated = definition.checkAndInflate(daSpecial, context);
            if (inflated != null) {
                los_inflados.add(inflated);
            }
        }

        // Añadimos los layouts inflados al calendario
        for (int i = 0; i < los_inflados.size(); i++) {
            View a_mostrar = los_inflados.get(i);
            eventos_especiales.addView(a_mostrar);
            // Añadimos un separador entre layouts
            if (i < los_inflados.size() - 1) {
                View new_separator = new View(context);
                new_separator.setBackgroundColor(getContext().getColor(R.color.theme_color_corporativo));
                LinearLayout.LayoutParams params_sep = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params_sep.setMargins(10, 0, 10, 0);
                new_separator.setLayoutParams(params_sep);
                eventos_especiales.addView(new_separator);
            }
        }
    }

    /**
     * Packs the day's events, the height of one specials row and a false validated flag into the
     * object each definition inspects; the row height matches the one used to size the container
     * in getView.
     */
    private EventoEspecialEstructura getEventsStructure(Eventos day_events)
    {
        EventoEspecialEstructura estruct = new EventoEspecialEstructura();
        // Le metemos mis eventos diarios al objeto estructura
        estruct.setEventosTotalesDelMismoTipo(day_events);

        int hReal = (int) getContext().getResources().getDimension(R.dimen.calendar_layout_specials_height);

        estruct.setAlturaDelContenedor(hReal);
        estruct.setEstaValidado(false);

        return estruct;
    }

}
