/*
 * Supplies the day cells of the calendar grid when no special definitions are set, drawing each
 * position's Date from mDays with the calendar_day_nospecials layout. getView splits the cell date
 * into day and month, looks up that day's Eventos in eventsMonth by day of month, and uses
 * checkEvents to turn on up to three small icons. updateCellStatus then picks the final background
 * and text colour from the selected date and the firstDraw flag. updateData replaces the selected
 * date and flag, and the days or events when given, then redraws, so one adapter serves repeated
 * selections within a month.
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
import java.util.HashSet;

import garvovex.salud.R;
import garvovex.salud.clases.Eventos;
import garvovex.salud.utils.UtilsFechas;

public class CalendarNoSpecialsAdapter extends ArrayAdapter<Date> {

    /**
     * Holder kept as the cell view's tag, so a recycled cell reuses its looked-up child views
     * instead of searching the layout again.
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
    }

    private  HashSet<Date> eventDays;
    private  LayoutInflater inflater;
    private  Context context;
    private ArrayList<Date> mDays;
    /**
     * Events of the shown month keyed by day of month, as used by getView's lookup; if it is null
     * that lookup throws and getView's outer catch still greys out-of-month cells.
     */
    private HashMap<Integer, Eventos> eventsMonth;
    private  Calendar mCurrentDate;
    private  ArrayList<ECDefinition> mECDefinitions;
    /**
     * Calendar.MONTH index of the selected date; any cell whose own month differs is drawn as part
     * of a neighbouring month.
     */
    private  int actualMONTH;
    /**
     * Scratch calendar reused by every getView call; it is set and read within one call to split a
     * cell date into day and month.
     */
    private  Calendar mTempCalendar = Calendar.getInstance();
    /**
     * When true, every in-month cell is drawn plain white with no today or selection highlight, as
     * updateCellStatus shows.
     */
    private  boolean firstDraw;

    public CalendarNoSpecialsAdapter(Context context, ArrayList<Date> days, HashMap<Integer, Eventos> dds, Calendar mCurrentDate, boolean differentTodayMont) {

        super(context, R.layout.calendar_day_withspecials );
        this.mDays = days;
        this.eventsMonth = dds;
        this.context = context;
        this.actualMONTH = mCurrentDate.get(Calendar.MONTH);
        this.mCurrentDate = mCurrentDate;
        this.inflater = LayoutInflater.from(context);
        this.firstDraw = differentTodayMont;
    }

    /**
     * Null days or dds keep the current list and events, so a caller that only moves the selection
     * can pass nulls. The month, selected date and flag are always replaced, and
     * notifyDataSetChanged makes the grid call getView again for the visible cells.
     */
    public  void updateData(ArrayList<Date> days, HashMap<Integer, Eventos> dds, Calendar mCurrentDate, boolean firstDraw) {
        if (dds != null) this.eventsMonth = dds;
        actualMONTH = mCurrentDate.get(Calendar.MONTH);
        if (days != null) this.mDays = days;
        this.mCurrentDate = mCurrentDate;
        this.firstDraw = firstDraw;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An adapter built without a day list shows an empty grid.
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
            la_vista = inflater.inflate(R.layout.calendar_day_nospecials, parent, false);
            dia_actual = new Dia();
            dia_actual.numDia = (TextView) la_vista.findViewById(R.id.dayOfTheMonth);
            dia_actual.vista = (LinearLayout) la_vista.findViewById(R.id.calendarCell);
            dia_actual.eventoP = (ImageView) la_vista.findViewById(R.id.calendarEventsP);
            dia_actual.eventoD = (ImageView) la_vista.findViewById(R.id.calendarEventsD);
            dia_actual.eventoT = (ImageView) la_vista.findViewById(R.id.calendarEventsT);
            la_vista.setTag(dia_actual);
        } else {
            la_vista = convertView;
            dia_actual = (Dia) la_vista.getTag();
        }

        dia_actual.date = date;
        // A recycled cell may still show the previous date's icons, so all three are hidden here
        // and checkEvents only turns on the ones that apply.
        dia_actual.eventoP.setVisibility(ImageView.INVISIBLE);
        dia_actual.eventoT.setVisibility(ImageView.INVISIBLE);
        dia_actual.eventoD.setVisibility(ImageView.INVISIBLE);

        dia_actual.numDia.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.calendar_number_of_day));
        // Ahora, añadimos el ancho al nuevo layout
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(parent.getWidth() / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each cell is one seventh of the grid width, e.g. a 700 px grid gives 100 px cells, and
        // its height follows the content.
        la_vista.setLayoutParams(params);

        try {
            // The key is only the day of month, so days of neighbouring months also match an
            // entry; only cells in actualMONTH use the result to show icons and black text.
            Eventos day_events = this.eventsMonth.get(dayValue);
            if (actualMONTH == displayMonth) {
                try {
                    checkEvents(day_events , dia_actual.eventoP, dia_actual.eventoT, dia_actual.eventoD);
                    dia_actual.numDia.setTextColor(Color.BLACK);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (actualMONTH != displayMonth) {
                dia_actual.vista.setBackgroundColor(getContext().getColor(R.color.gris_calendario));
                dia_actual.numDia.setTextColor(Color.GRAY);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (actualMONTH != displayMonth) {
                dia_actual.vista.setBackgroundColor(getContext().getColor(R.color.gris_calendario));
                dia_actual.numDia.setTextColor(Color.GRAY);

            }
        }

        dia_actual.numDia.setText(String.valueOf(dayValue));
        updateCellStatus(dia_actual);

        return la_vista;
    }

    /**
     * Runs last in getView, so the background set here is final. In the selected date's month:
     * with firstDraw every cell is white; otherwise today gets bg_celda_today, or
     * bg_celda_today_selected when today is also the selected day, the selected day gets
     * theme_color_fondo_celda and all others white. Cells of other months get a grey background
     * and grey text.
     */
    private void updateCellStatus(Dia action)
    {
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        if (UtilsFechas.isTheSameMonth(action.date, mCurrentDate.getTime())) {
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
     * Each icon is flagged once however many events match: type id 3 turns on eventop, 1 turns on
     * eventot, and 2 or 5 turn on eventod. A null day_events throws on size() inside the try and
     * the exception is swallowed, so that day shows no icons.
     */
    private void checkEvents(Eventos day_events, ImageView eventop, ImageView eventot, ImageView eventod)
    {
        int eventosPracticas = 0, eventosDevolucion = 0, eventosExamen = 0;

        try {
            for (int i = 0; i < day_events.size(); i++) {
                int id_tipo = day_events.get(i).getIdEventType();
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
        // Icons are hidden in getView before this runs; here they are only made visible.
        if (eventosDevolucion != 0) {
            eventod.setVisibility(ImageView.VISIBLE);
        }
        if (eventosExamen != 0) {
            eventot.setVisibility(ImageView.VISIBLE);
        }
        if (eventosPracticas != 0) {
            eventop.setVisibility(ImageView.VISIBLE);
        }
    }

}
