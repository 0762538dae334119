/*
 * Shows one week's progress in a dialog anchored to the bottom of the screen at 85% of its height.
 * It shows the week number and, once the pin's date is reached, the date and duration of up to
 * three sessions. A null progress is replaced by an empty placeholder in the constructor, so
 * onCreate never deals with null. Tapping a session row selects and focuses its title, and the
 * back text closes the dialog.
 */
package garvovex.salud.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.databinding.DataBindingUtil;

import garvovex.salud.R;
import garvovex.salud.databinding.DialogProgresoBinding;
import garvovex.salud.utils.UtilsScreen;
import garvovex.salud.ws_rest.clases.weeks_hip.ProgressREST;
import garvovex.salud.ws_rest.clases.weeks_hip.SessionREST;

public class ProgresoDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public Dialog dialog;
    DialogProgresoBinding binding;
    ProgressREST progreso;
    /**
     * Pin the dialog belongs to; supplies the week number when progress has none and decides
     * whether sessions are shown.
     */
    ProgresoFragment.ProgressPin pin;

    public ProgresoDialog(Context context, ProgressREST prog, ProgresoFragment.ProgressPin pin) {
        super(context);
        this.context = context;
        this.progreso = prog;
        this.pin = pin;

        // Week 0 and an empty sessions array make onCreate fall back to the pin's week and skip
        // the session rows.
        if(progreso == null){
            progreso = new ProgressREST(0, 0, 0, null, new SessionREST[]{});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which this window feature requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_progreso, null, false);
        setContentView(binding.getRoot());

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setBackgroundDrawableResource(R.drawable.transparent_dialog_background);
        // 85% of the screen height at full width, e.g. a 2000 px screen gives 1700 px.
        int height = (int) (UtilsScreen.getHeight() * 0.85);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        getWindow().setAttributes(wlp);
        window.setAttributes(wlp);

        TextView[] tvs = new TextView[]{
                binding.tvSesion1Title,
                binding.tvSesion2Title,
                binding.tvSesion3Title
        };
        for (TextView tv : tvs) {
            // Uniform auto-size lets long session titles shrink to fit their row.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        // A week of 0 counts as unknown, so the number comes from the pin's root view tag, which
        // must hold an Integer for the cast.
        binding.tvSemana.setText(context.getString(R.string.semana_x, progreso.getWeek() != 0 ? progreso.getWeek() + "" : (int) pin.binding.getRoot().getTag() + ""));
        // Before the pin's date, or with no sessions, the rows keep the layout's text.
        if (pin.isDateReached() && progreso.getSessions().length>0) {
            TextView[][] ts = new TextView[][]{
                    {binding.tvSesion1Date, binding.tvSesion1Duration},
                    {binding.tvSesion2Date, binding.tvSesion2Duration},
                    {binding.tvSesion3Date, binding.tvSesion3Duration},
            };
            for (int i = 0; i < progreso.getSessions().length; i++) {
                // Only three rows exist; extra sessions are skipped, e.g. five sessions fill rows
                // one to three.
                if (i < ts.length) {
                    ts[i][0].setText(context.getString(R.string.fecha_x, progreso.getSessions()[i].getDate()));
                    // Only the date text turns white; the duration keeps its layout colour.
                    ts[i][0].setTextColor(Color.WHITE);
                    ts[i][1].setText(context.getString(R.string.duracion_x_minutos, progreso.getSessions()[i].getDuration()));
                }
            }
        }
        // touch listeners:
        binding.tvVolver.setOnClickListener(this);
        // Each row tap is routed to onClick, which picks the row by view id.
        binding.linSesion1.setOnClickListener(this);
        binding.linSesion2.setOnClickListener(this);
        binding.linSesion3.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Row taps only change the title's selected and focus state; no session data changes.
        switch (v.getId()) {
            case R.id.tvVolver:
                dismiss();
                break;
            case R.id.linSesion1:
                binding.tvSesion1Title.setSelected(true);
                binding.tvSesion1Title.requestFocus();
                break;
            case R.id.linSesion2:
                binding.tvSesion2Title.setSelected(true);
                binding.tvSesion2Title.requestFocus();
                break;
            case R.id.linSesion3:
                binding.tvSesion3Title.setSelected(true);
                binding.tvSesion3Title.requestFocus();
                break;
        }
    }
}
