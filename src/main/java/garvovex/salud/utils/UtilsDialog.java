/*
 * Builds date pickers and alert dialogs. The alert builders return null when the context is null
 * or is an activity that is finishing or destroyed. Otherwise they create the dialog and post its
 * show call to a Handler, so the caller gets the dialog back before it becomes visible. The int
 * overloads turn a string resource into text and pass it on to the String versions.
 */
package garvovex.salud.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;

import java.util.Calendar;

public class UtilsDialog {

    public static DatePickerDialog datePicker(Context context, DatePickerDialog.OnDateSetListener onDateSet) {
        final Calendar c = Calendar.getInstance();

        // Only API level 23 takes this branch, passing today's date explicitly; Calendar.MONTH is
        // zero-based, which is what DatePickerDialog expects. Other levels use the constructor
        // that takes only a context, and the listener is set afterwards.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
            return new DatePickerDialog(context, onDateSet,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        else {
            DatePickerDialog d = new DatePickerDialog(context);
            d.setOnDateSetListener(onDateSet);
            return d;
        }
    }

    public static AlertDialog alertDialog(Context context, int messageId) {
        return alertDialog (context, context.getString(messageId));
    }

    public static AlertDialog alertDialog(Context context, String message) {
        AlertDialog alert = null;
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    // if activity is finished or destroyed, AlertDialog cannot be created and isn't neccesary unless ignore
                    return null;
                }
            }

            alert = new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> { } )
                    .create();
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one, normally the main thread. show then runs after the current message
            // finishes.
            new Handler().post(alert::show);
        }
        
        return alert;
    }


    public static AlertDialog yesNoDialog(Context context, String message, DialogInterface.OnClickListener yes_click) {
        return yesNoDialog(context, message, yes_click, null);
    }

    public static AlertDialog yesNoDialog(Context context, int stringId, DialogInterface.OnClickListener yes_click) {
        return yesNoDialog(context, context.getString(stringId), yes_click, null);
    }

    public static AlertDialog yesNoDialog(Context context, String message, DialogInterface.OnClickListener yes_click, DialogInterface.OnClickListener no_click) {
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return null;
                }
            }

            // A do-nothing listener stands in for a missing yes or no callback, so each button
            // still gets a listener and closes the dialog when pressed.
            DialogInterface.OnClickListener onClickListener = (dialog, which) -> { };

            AlertDialog alert = new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.yes, yes_click == null ? onClickListener : yes_click)
                    .setNegativeButton(android.R.string.no, no_click == null ? onClickListener : no_click)
                    .create();

            new Handler().post(alert::show);
            return alert;
        }
        return null;
    }
}
