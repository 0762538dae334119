package garvovex.salud.widgets.coolcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import garvovex.salud.R;
import garvovex.salud.clases.Eventos;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.widgets.coolcalendar.classes.CalendarNoSpecialsAdapter;
import garvovex.salud.widgets.coolcalendar.classes.CalendarSpecialsAdapter;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinition;
import garvovex.salud.widgets.coolcalendar.classes.ExpandableHeightGridView;

/**
 * Month view with a header (previous and next buttons, month title) over a seven-column day grid
 * whose weeks start on Monday. Events come from OnChangeMonthListener as a map keyed by day of
 * month.
 */
public class CoolCalendar extends LinearLayout {

    // Eventos y listeners del calendario
    private HashMap<Integer, Eventos> eventsOfTheMonth;
    private OnChangeMonthListener mOnChangeMonthListener;
    private OndayClickListener mOndayChangeListener;

    // Para logging
    private static final String LOGTAG = "Calendar View";
    // Para el formato de fecha
    private static final String DATE_FORMAT = "MMM yyyy";
    private String dateFormat;
    // Variables del calendario
    private int number_specials;
    private static int MONTH;
    /**
     * Static, so every CoolCalendar instance shares it. Each new-month draw sets it to 35 or 42
     * before filling the grid.
     */
    private static int DAYS_COUNT = 35;
    private Date today;
    private Date lastDate;
    private View lastView;
    private Calendar currentDate = Calendar.getInstance();
    private Calendar calendarToday;
    private boolean firstTimeDrawed;
    // Event handling
    private EventHandler eventHandler = null;
    private ArrayList<ECDefinition> mECDefinitions = null;
    // Layout elements
    private LinearLayout header;
    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView txtDate;
    private ExpandableHeightGridView grid;

    public CoolCalendar(Context context) {
        super(context);
        initControl(context);
    }

    public CoolCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context);
    }

    public CoolCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context);
    }

    /**
     * Controla el nuevo calendario, y lo inicializa. Vincula cada uno de los elementos a
     * sus elementos del layout. Necesitará del cargado de los eventos.
     * @param context Contexto donde se ha inicializado la clase
     */
    private void initControl(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        today = new Date();

        // Inflating into this view must happen before the findViewById calls below.
        inflater.inflate(R.layout.calendar_v2, this);

        header = (LinearLayout) findViewById(R.id.calendar_header);
        btnPrev = (ImageView) findViewById(R.id.calendar_prev_button);
        btnNext = (ImageView)  findViewById(R.id.calendar_next_button);
        txtDate = (TextView) findViewById(R.id.calendar_date_display);
        grid = (ExpandableHeightGridView) findViewById(R.id.calendar_grid);
        grid.setBackgroundColor(getContext().getColor(R.color.gris_calendario_lineas));
        grid.setHorizontalSpacing(5);
        grid.setVerticalSpacing(1);
        // Añadimos los listeners a los elementos
        assignClickHandlers();
        // This runs before any listener can be set, so the first draw has no events map and shows
        // no events.
        updateCalendar();
        // Inicializamos la fecha del calendario de hoy para poder saber después
        // si tenemos que repintar los elementos de la vista, o no.
        calendarToday = Calendar.getInstance();
    }

    /**
     * Método que llama el calendario para poder establecer las definiciones de los eventos que se pueden
     * poner en el calendario. Solo si se ponen las definiciones se mostrará el calendario con todas las opciones.
     * @param definitions Lista de definiciones de los eventos para el LAYOUT
     */
    public void setDefinitions(ArrayList<ECDefinition> definitions)
    {
        this.mECDefinitions = definitions;
        // Si hemos definido las definiciones de los eventos, se puede hacer la magia
        updateCalendar();
    }

    /**
     * Actualizamos la fecha del día mostrado en el calendario
     * @param newDate Nueva fecha para seleccionar en el calendario
     */
    public void setCurrentDate(Date newDate)
    {
        // Compared before currentDate is overwritten. A move within the same month only repaints
        // cells; a different month reloads events and rebuilds the grid.
        boolean isSameMonth = UtilsFechas.isTheSameMonth(newDate, this.currentDate.getTime());
        this.currentDate.setTime(newDate);
        updateCalendar(!isSameMonth, this.firstTimeDrawed);
    }

    public void setCurrentDate(Calendar newDate)
    {
        boolean isSameMonth = UtilsFechas.isTheSameMonth(newDate, this.currentDate);
        // Only the time is copied, so later changes to newDate do not move the calendar.
        this.currentDate.setTime(newDate.getTime());
        updateCalendar(!isSameMonth, this.firstTimeDrawed);
    }

    /**
     * @return Devuelve el calendario en formato Date Calendar
     */
    public Calendar getCurrentDate() {
        // Returns a copy so callers cannot move the calendar without going through setCurrentDate.
        return (Calendar) this.currentDate.clone();
    }

    /**
     * Actualiza los datos del calendario y vuelve a pintarlo
     */
    public void invalidateData()
    {
        updateCalendar();
        // Expects setOndayClickListener to have been called first.
        this.mOndayChangeListener.showDayEvents(this.currentDate.getTime());
    }

    /**
     * Manejo de clicks en el calendario
     */
    private void assignClickHandlers()
    {
        this.btnNext.setOnClickListener((View v) -> {
                currentDate.add(Calendar.MONTH, 1);
                firstTimeDrawed = true;
                updateCalendar();
        });

        this.btnPrev.setOnClickListener((View v)-> {
            currentDate.add(Calendar.MONTH, -1);
            firstTimeDrawed = true;
            updateCalendar();
        });

        this.grid.setOnItemLongClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // Returning false leaves the long press unconsumed when no handler is set.
            if (eventHandler == null) return false;
            eventHandler.onDayLongPress((Date)parent.getItemAtPosition(position));
            return true;
        });

        grid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Calendar day = Calendar.getInstance();
            day.setTime((Date) parent.getItemAtPosition(position));
            // A tap on a leading or trailing cell from another month switches the view to that
            // month.
            setCurrentDate(day);
            mOndayChangeListener.showDayEvents((Date) parent.getItemAtPosition(position));

        });
    }

    /**
     * Añade el listener para cambio de mes
     * @param listener Listener para cambio de mes
     */
    public void setOnChangeMonthListener(OnChangeMonthListener listener)
    {
        this.mOnChangeMonthListener = listener;
    }

    /**
     * Listener para el click en un día
     * @param listener Listener para el click en el día
     */
    public void setOndayClickListener(OndayClickListener listener)
    {
        this.mOndayChangeListener = listener;
    }

    public void updateCalendar()
    {
        // Always takes the new-month path: events are fetched again and a new adapter is set.
        updateCalendar(true, firstTimeDrawed);
    }

    /**
     * Función que se encarga de actualizar los datos del calendario
     */
    private void updateCalendar(boolean newMonth, boolean firstTimeDrawed)
    {
        // The firstTimeDrawed parameter shadows the field; this.firstTimeDrawed is the field. If
        // no month listener is set, the old map is only cleared, so the new month shows no events.
        if (newMonth) {
            // Si ya había eventos cargados, tenemos que borrarlos para asignar los nuevos
            if (this.eventsOfTheMonth != null) eventsOfTheMonth.clear();
            // Hacemos una petición directa con el listener para refrescar los eventos que hay en el mes
            if (this.mOnChangeMonthListener != null)
                eventsOfTheMonth = this.mOnChangeMonthListener.getEvents(currentDate.get(Calendar.MONTH), currentDate.get(Calendar.YEAR));
            // Hacemos la magia del listview
            ArrayList<Date> cells = new ArrayList<>();
            // Works on a copy so currentDate keeps its selected day.
            Calendar calendar = (Calendar) currentDate.clone();

            // determinar el número de celdas para mostrar
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            int r;
            // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, and weeks here start on Monday. So
            // r counts the leading cells from the previous month: Monday gives 0, Wednesday 4 - 2
            // = 2, Sunday 1 + 5 = 6.
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                r = calendar.get(Calendar.DAY_OF_WEEK) + 5;
            } else {
                r = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            }

            // Si el mes empieza en sábado o domingo hace falta una fila más en el calendario
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                    calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // With 5 or 6 leading cells a long month overflows five rows. For example, a
                // 30-day month starting on Sunday needs 6 + 30 = 36 cells.
                DAYS_COUNT = 42;
            } else {
                DAYS_COUNT = 35;
            }

            // Steps back to the Monday of the first week. The loop then fills DAYS_COUNT
            // consecutive days.
            calendar.add(Calendar.DAY_OF_MONTH, -r);

            while (cells.size() < DAYS_COUNT) {
                cells.add(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            this.grid.setNumColumns(7);

            // Passed to the adapter as firstDraw. When the shown month is not the one holding
            // today, its cells are painted plain white with no today or selection background.
            boolean differentThanToday = !UtilsFechas.isTheSameMonth(today, currentDate.getTime());
            // update grid
            if (mECDefinitions == null) {
                // Si no hay definiciones especiales para los eventos, no hacemos el cálculo complejo
                grid.setAdapter(new CalendarNoSpecialsAdapter(getContext(), cells, eventsOfTheMonth, currentDate, differentThanToday));
            } else {
                // Especiales! Tenemos posibilidad de mostrar el layout con eventos
                grid.setAdapter(new CalendarSpecialsAdapter(getContext(), cells, eventsOfTheMonth, mECDefinitions, currentDate, differentThanToday));
            }

            // Actualizamos las fechas
            dateFormat = DATE_FORMAT;
            // The month title uses the device default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            txtDate.setText(sdf.format(currentDate.getTime()));

            this.header.setBackgroundColor(getContext().getColor(R.color.theme_color_fondo_celda));
            this.firstTimeDrawed = false;
        } else {
            // Al no haber cambiado de mes, solo repintamos los datos que se han quedados con el color viejo
            ListAdapter adapter = this.grid.getAdapter();
            // Same month: only colours and the selected day change. The adapter keeps its days and
            // events, because null leaves them as they are.
            if (adapter instanceof CalendarNoSpecialsAdapter) {
                CalendarNoSpecialsAdapter actualAdapter = (CalendarNoSpecialsAdapter) adapter;
                actualAdapter.updateData(null, null, this.currentDate, firstTimeDrawed);
            } else if (adapter instanceof  CalendarSpecialsAdapter) {
                CalendarSpecialsAdapter actualAdapter = (CalendarSpecialsAdapter) adapter;
                actualAdapter.updateData(null, null, this.currentDate, firstTimeDrawed);
            }
            this.firstTimeDrawed = false;
        }
    }

    public void setEventHandler(EventHandler eventHandler)
    {
        this.eventHandler = eventHandler;
    }

    private boolean isToday(Date date) {
        boolean retorno;
        Calendar today = Calendar.getInstance();
        today.setTime(date);

        if(UtilsFechas.isTheSameDay(calendarToday, today))
            retorno = true;
        else
            retorno = false;

        return retorno;
    }

    public void goToToday() {
        markToday();
        this.mOndayChangeListener.showDayEvents(new Date());
    }

    private void markToday() {
        // Cleared before setCurrentDate so a same-month move repaints with the today and selection
        // backgrounds instead of plain white.
        this.firstTimeDrawed = false;
        this.setCurrentDate(new Date());
    }

    // Own Listeners **************************************************************
    public interface OnChangeMonthListener {
        /**
         * month is the zero-based Calendar.MONTH value. The map keys must be days of the month,
         * since the adapters look events up by day number.
         */
        HashMap<Integer, Eventos> getEvents(int month, int year);
    }

    public interface EventHandler {
        void onDayLongPress(Date date);
    }

    public interface OndayClickListener {
        void showDayEvents(Date day);
    }
}
