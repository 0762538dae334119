/*
 * Builds, but does not show, an AlertDialog from the dose-and-time layout, with a title, a 24-hour
 * time picker and an editable dose amount with its unit. No listener or result is wired here, so
 * callers read the views themselves from the returned dialog. The short overload passes an empty
 * unit and keeps the picker visible.
 */
package garvovex.salud.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import garvovex.salud.R;

public class HoraDosisDialog
{

    public static AlertDialog createHoraDosisDialog(Context context, boolean esDosis,String title, float contenidoAdmin, String contenidoUnidad, boolean showPicker){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        // findViewById on a new bare View finds nothing, so the parent passed is null and the
        // layout is inflated without being attached.
        @SuppressLint("InflateParams") View promptDialogView =  layoutInflater.inflate(R.layout.dialog_toma_pauta,(ViewGroup) new View(context).findViewById(R.id.dialog_toma_pauta));

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
        dialogBuilder.setView(promptDialogView);

        // Created before the views are filled in; this works because the views belong to
        // promptDialogView, which the dialog already holds.
        final android.app.AlertDialog alertD = dialogBuilder.create();
        TextView lblTitle = promptDialogView.findViewById(R.id.lblTitle);
        TimePicker timePicker = promptDialogView.findViewById(R.id.timePicker1);
        TextView lblDosis = promptDialogView.findViewById(R.id.lblDosis);
        EditText txtDosis = promptDialogView.findViewById(R.id.txtDosis);
        TextView lblUnidadContenido = promptDialogView.findViewById(R.id.lblUnidadContenido);

        lblTitle.setText(title);
        timePicker.setIs24HourView(true);
        // Formatted in the default locale, so 1.5 shows as "1.50", or as "1,50" where the comma is
        // the decimal separator.
        txtDosis.setText(String.format("%.2f",contenidoAdmin));
        lblUnidadContenido.setText(contenidoUnidad);

        // When the dialog is not for a dose, the label, the amount and the unit are all hidden,
        // leaving the title and picker.
        if(!esDosis) {
            lblDosis.setVisibility(View.GONE);
            txtDosis.setVisibility(View.GONE);
            lblUnidadContenido.setVisibility(View.GONE);
        }

        // Hides the picker's container, not only the TimePicker.
        if(!showPicker){
            promptDialogView.findViewById(R.id.layout_NumberPicker).setVisibility(View.GONE);
        }

        return alertD;
    }

    public static AlertDialog createHoraDosisDialog(Context context,boolean esDosis, String title, float contenidoAdmin){
        // An empty unit leaves the unit label blank, and true keeps the picker shown.
        return createHoraDosisDialog(context,esDosis,title,contenidoAdmin,"",true);
    }
}
