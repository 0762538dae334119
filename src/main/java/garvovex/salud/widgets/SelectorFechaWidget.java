/*
 * Inflates a date selector with previous-day and next-day buttons and a label, and computes today,
 * tomorrow and yesterday once, at construction. The widget holds the selected date, starting at
 * today, but attaches no listeners. Callers get the buttons through the getters, move the date
 * with setFechaSeleccionada and write the label with setText themselves.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.managers.ContextManager;

public class SelectorFechaWidget extends RelativeLayout {

    private ImageButton mButtonPreviousDay;
    private ImageButton mButtonNextDay;
    private TextView mTextview;
    private Calendar cal;
    private Date fechaHoy;
    private Date fechaAyer;
    private Date fechaManyana;
    private Date fecha;

    private Date fechaSeleccionada;

    public SelectorFechaWidget(Context context) {
        super(context);
        init();
    }

    public SelectorFechaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectorFechaWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(ContextManager.getContext());
        View rootView = inflater.inflate(R.layout.widget_selector_fecha_alta_accesibilidad, null);

        mButtonPreviousDay = (ImageButton) rootView.findViewById(R.id.imgButtonPreviousDay);
        mButtonNextDay = (ImageButton) rootView.findViewById(R.id.imgButtonNextDay);
        mTextview = (TextView) rootView.findViewById(R.id.tvFechaSeleccionada);
        cal = Calendar.getInstance();
        fechaHoy = cal.getTime();
        fecha = fechaHoy;
        // The calendar moves +1 then -2 days from now, giving tomorrow and then yesterday, each
        // with the current time of day; afterwards it stays at yesterday.
        cal.add(Calendar.DAY_OF_MONTH,1);
        fechaManyana = cal.getTime();
        cal.add(Calendar.DAY_OF_MONTH,-2);
        fechaAyer = cal.getTime();
        setFechaSeleccionada(fechaHoy);
        addView(rootView);
    }

    public void setText(String texto) {
        mTextview.setText(texto);
    }

    /**
     * Stores the date only; the label does not change, so callers follow with setText.
     */
    public void setFechaSeleccionada(Date fechaASetSeleccionada) {
        fechaSeleccionada = fechaASetSeleccionada;
    }

    public Date getFechaSeleccionada() {
        return fechaSeleccionada;
    }

    /***
     *
     * GETTERS
     *
     ***/
    public ImageButton getmButtonPreviousDay() {
        return mButtonPreviousDay;
    }

    public ImageButton getmButtonNextDay() {
        return mButtonNextDay;
    }

    public TextView getmTextview() {
        return mTextview;
    }

    /**
     * Returns the shared calendar left at yesterday; changing it does not alter the three stored
     * dates, which are separate Date objects.
     */
    public Calendar getCal() {
        return cal;
    }

    public Date getFechaHoy() {
        return fechaHoy;
    }

    public Date getFechaAyer() {
        return fechaAyer;
    }

    public Date getFechaManyana() {
        return fechaManyana;
    }
}
