/*
 * Lets the user pick a date and a time in one dialog and passes the result to a listener as a
 * Date. build inflates the picker layout, seeds both pickers from the given date, and wires the
 * btnListo button to onClicked, which reads the pickers back into a Calendar. The button does not
 * close the dialog. Callers register the listener after build with setOnHoraFechaCloseListener and
 * dismiss the dialog themselves.
 */
package garvovex.salud.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.R;

public class HoraFechaDialog  extends AlertDialog
{
    private TimePicker mTimePicker;
    private DatePicker mDatePicker;
    private Button mButton;
    private OnHoraFechaDialogCloseListener mListener;

    /**
     * Protected; instances come from build, which also fills the picker and button fields that
     * onClicked relies on.
     */
    protected HoraFechaDialog(Context context) {
        super(context);
    }

    private void onClicked() {
        // Starts from the current moment, and set leaves seconds and milliseconds untouched:
        // picking 08:30 at 10:15:42.123 yields 08:30:42.123.
        Calendar calendar = Calendar.getInstance();
        // getHour and getMinute exist from API 23; older versions use getCurrentHour and
        // getCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // DatePicker and Calendar both count months from 0, so the month passes through
            // unchanged.
            calendar.set(mDatePicker.getYear(),
                    mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth(),
                    mTimePicker.getHour(),
                    mTimePicker.getMinute());
        } else {
            calendar.set(mDatePicker.getYear(),
                    mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth(),
                    mTimePicker.getCurrentHour(),
                    mTimePicker.getCurrentMinute());
        }


        // With no listener registered, the chosen date is dropped.
        if (mListener != null) {
            mListener.onHoraFechaClose(calendar.getTime());
        }


    }

    public interface OnHoraFechaDialogCloseListener {
        void onHoraFechaClose(Date date);
    }

    public void setOnHoraFechaCloseListener(OnHoraFechaDialogCloseListener listener)
    {
        mListener = listener;
    }

    /**
     * The Date is read in the default time zone, so the pickers show the local wall-clock date and
     * time.
     */
    public static HoraFechaDialog build(Context context, String title, Date fecha) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View datePickerView = layoutInflater.inflate(R.layout.widget_datetime_picker, null, false);

        HoraFechaDialog dialog = new HoraFechaDialog(context);
        dialog.setView(datePickerView);
        dialog.setTitle(title);

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(fecha);

        dialog.mDatePicker = datePickerView.findViewById(R.id.datePicker1);
        // A null change listener means nothing is reported while the user scrolls; only the button
        // reads the values back.
        dialog.mDatePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                null);

        dialog.mTimePicker = datePickerView.findViewById(R.id.timePicker1);
        dialog.mTimePicker.setIs24HourView(true);

        // Same API split as in onClicked, so the pickers are seeded with the hour (0–23) and
        // minute of the given date.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog.mTimePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            dialog.mTimePicker.setMinute(calendar.get(Calendar.MINUTE));
        } else {
            dialog.mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            dialog.mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }

        dialog.mButton = datePickerView.findViewById(R.id.btnListo);
        // Clicking reports the selection but does not dismiss the dialog.
        dialog.mButton.setOnClickListener(v -> dialog.onClicked());
        return dialog;
    }
}
