/*
 * Guides a three-phase timed exercise session (10, 30 and 10 minutes) using live heart-rate
 * readings from a Bluetooth LE device, then records the result as a self-check entry. populate
 * fetches the recommended heart-rate bounds into setFCs. After a device is picked in
 * BLEScanActivity, each reading from BLEControl's onData goes to setPieData, which colours the
 * gauge, gives audio or vibration warnings and unlocks the start button. Starting swaps page1 for
 * page2 and runs a Chronometer whose tick listener parses the shown time into seconds, stores
 * per-phase minutes and fires one-time cues, while siguienteFase advances the phase and restarts
 * the clock. Finishing fills the variables in actualizaAutocontrol and sends them through
 * NetServiceCalls, and the reply in onBusListenerAction navigates away through myOnKeyDown.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.bluetooth.BLEControl;
import garvovex.salud.bluetooth.BLEScanActivity;
import garvovex.salud.bluetooth.models.BLEData;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.Variable;
import garvovex.salud.databinding.FragmentAutocontrolEjercicioBleBinding;
import garvovex.salud.fragments.CalendarioFragment;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.request.tracings.RequestAutocontrolTracings;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.utils.AudioPlayer;
import garvovex.salud.utils.AudioPlayerEncolado;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsDialog;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsScreen;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsTranslate;
import garvovex.salud.utils.UtilsVibrate;
import garvovex.salud.ws_rest.clases.tracings.HeartRateREST;

public class AutocontrolEjercicioBLEFragment extends AutocontrolAbstract {

    /**
     * Variable names matched in actualizaAutocontrol: the interval variable gets the minutes spent
     * in range, the total variable the summed phase minutes.
     */
    public static final String TIEMPO_INTERVALO = "tiempo_intervalo";
    public static final String MINUTOS_TOTAL = "minutos_totales";
    /**
     * Target minutes per phase, indexed by the Fases constants; siguienteFase copies the entry
     * into minutesRequired, which drives the change-phase snackbar, the closing cues and
     * adelantarPrograma.
     */
    final static int[] minutesRequiredPerPhase = {
            10, //calentamiento
            30, //ejercicio
            10};//relajacion
    /**
     * Drawables parallel to minutesRequiredPerPhase, shown in imageFase for the current phase.
     */
    final static int[] imagenPorFase = {
            R.drawable.fase_10,
            R.drawable.fase_30,
            R.drawable.fase_10};
    /**
     * String resources parallel to minutesRequiredPerPhase, shown in textFase for the current
     * phase.
     */
    final static int[] frasePorFase = {
            R.string.fase_calentamiento,
            R.string.fase_ejercicio,
            R.string.fase_relajacion};
    /**
     * Lead time in seconds for each end-of-phase cue: with 10 required minutes the cue fires once
     * the phase reaches 570 s.
     */
    final static int secondsBeforeAnnounce = 30;
    private static final int segundosEntreAvisos = 4*60; //los avisos se repiten a los "x" segundos (ej:2*60)
    /**
     * Values 0 to 2 index the per-phase arrays. NINGUNA marks a session not yet started.
     * FINALIZADO is both the length of allTimesElapsed and the marker for the end-of-session cue
     * in fasesAvisadas30sec.
     */
    private static final class Fases{
        private static final int FASE_NINGUNA = -1;
        private static final int FASE_CALENTAMIENTO = 0;
        private static final int FASE_EJERCICIO= 1;
        private static final int FASE_RELAJACION = 2;
        private static final int FASE_FINALIZADO = 3;
    }
    /**
     * Set from the bundle; when true every audio clip is skipped and the video button is hidden,
     * while vibrations still happen.
     */
    private boolean noAudioOrVideo = false;
    /**
     * Null until a device is chosen in the scan screen; onResume, onPause and onDestroy forward to
     * it only when set.
     */
    BLEControl blec = null;
    /**
     * Keeps the screen dimmed-on for at most 120 minutes from initialize; onDestroy releases it
     * earlier.
     */
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Phases whose closing cue has already played, so each cue plays once even though its
     * condition stays true on later ticks; siguienteFase never clears it.
     */
    private List<Integer> fasesAvisadas30sec = new ArrayList<>();
    /**
     * Clips addressed by position: 0 on creation, 1 to 8 for phase starts and phase cues, 9 and 10
     * for high-rate warnings, 11 for the one-time good-pace message.
     */
    int[] audiosRaw = new int[]{
            R.raw.a01,
            R.raw.a02,
            R.raw.a03,
            R.raw.a04,
            R.raw.a05,
            R.raw.a03,
            R.raw.a06,
            R.raw.a07,
            R.raw.a08,
            R.raw.a09,
            R.raw.a10,
            R.raw.a11};
    /**
     * Becomes true after any in-range reading and false after an out-of-range one in the exercise
     * phase; each exercise tick while it holds adds one to onTrackTime.
     */
    private boolean onTrack = false;
    /**
     * Allows at most one warning per waiting period. accumAvisos counts the red warnings since the
     * last in-range reading, and yaAvisadoBuenRitmo limits the good-pace clip to one play.
     */
    private boolean onTrackAvisos = true;
    private int accumAvisos = 0;
    private boolean yaAvisadoBuenRitmo = false;
    /**
     * Counted in ticks, and the chronometer ticks about once a second, so actualizaAutocontrol
     * divides by 60 to get minutes.
     */
    private long onTrackTime = 0L;

    private FragmentAutocontrolEjercicioBleBinding binding;
    /**
     * The listener is assigned in listeners and read only when the date field is clicked, so every
     * dialog gets it.
     */
    private DatePickerDialog fechaValidacionDialog;
    private DatePickerDialog.OnDateSetListener fechaValidacionDialogListener;
    /**
     * Overwritten on each tick and reset to 0 by siguienteFase.
     */
    private long timeElapsed = SystemClock.elapsedRealtime();
    /**
     * Seconds of the current phase, parsed back from the chronometer text on each tick; the phase
     * cues, the resume in continuarPrograma and the range warnings read it.
     */
    private long visuallyTimeElased = 0;
    /**
     * True while the chronometer runs; the pause button toggles on it, and myOnKeyDown uses it to
     * ask before leaving.
     */
    private boolean cronoRunning = false;
    private long minutesRequired = minutesRequiredPerPhase[0];
    /**
     * siguienteFase increments it and caps it at the last phase; myOnKeyDown compares it with -1
     * to detect a session that never started.
     */
    private int currentFase = Fases.FASE_NINGUNA;
    /**
     * Last heart rate as text, empty until the first reading. In production the start button needs
     * more than one character, so a single-digit reading does not unlock it.
     */
    public String pulsaciones = "";
    /**
     * Date the record is validated for: today, or the scheduled event's date. Only unscheduled
     * sessions can change it through the picker.
     */
    private Calendar calFechaValidacion;
    /**
     * Shown by the tick listener once the phase's required minutes are reached; siguienteFase
     * dismisses it.
     */
    Snackbar snack;
    /**
     * Whole minutes spent in each phase, overwritten on every tick of that phase; their sum is
     * offered on interrupt and sent by actualizaAutocontrol.
     */
    private long[] allTimesElapsed = new long[Fases.FASE_FINALIZADO];


    //FCs recom
    int fcMaxi;
    /**
     * Filled by setFCs, together with fcMaxi: fcMaxi is the gauge's full scale, readings above
     * fcMaxiRecom turn red and readings below fcMinRecom turn yellow. All three stay 0 until the
     * server reply or the test values arrive.
     */
    int fcMaxiRecom;
    int fcMinRecom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Required for onCreateOptionsMenu to run, and that method hides the accept action.
        setHasOptionsMenu(true);

        binding = FragmentAutocontrolEjercicioBleBinding.inflate(inflater);

        // Applies the same asset font to every listed label and button; this step is skipped while
        // the fragment has no activity.
        if (getActivity() != null) {
            TextView[] tvs = {
                    binding.page2.chronometer,
                    binding.TextView1,
                    binding.txtFecha,
                    binding.page2.textFCMin,
                    binding.page2.textFCObj,
                    binding.page2.textFCMax,
                    binding.page2.textFase,
                    binding.page2.textFC,
                    binding.justFont1,
                    binding.page1.justFont2,
                    binding.page1.justFont3,
                    binding.page1.justFont4,
                    binding.page1.justFont5,
                    binding.page1.justFont6,
                    binding.page1.justFont7,
                    binding.page1.justFont8,
                    binding.page1.justFont9,
                    binding.page1.justFont10,
                    binding.page1.justFont11,
                    binding.page1.justFont12,
                    binding.page2.justFont13,
                    binding.page2.justFont14,
                    binding.page2.justFont15,
                    binding.page2.justFont16,
                    binding.page1.buttonDispositivosFc,
                    binding.page1.buttonIniciarPrograma,
                    binding.page2.buttonPausa,
                    binding.page2.buttonFinalizarEjercicio,
                    binding.page2.buttonInterrumpir
            };

            for (TextView tv : tvs) {
                tv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf"));
            }
        }

        // LENGTH_INDEFINITE keeps the prompt up until siguienteFase dismisses it, so it remains
        // while the user stays past the target.
        snack = Snackbar.make(binding.getRoot(),
                R.string.deberia_cambiar,
                Snackbar.LENGTH_INDEFINITE);

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The opening clip goes through the plain player, not the queue, and myOnKeyDown stops
        // that player separately.
        if(!noAudioOrVideo) AudioPlayer.getInstance().play(getContext(),audiosRaw[0]);
        // Adds the test heart-rate controls; outside production only.
        debugHeartbeat();
    }

    /**
     *
     * Parse the bundle
     */
    @Override
    protected void getBundleArguments() {

        // Without arguments the superclass parsing is skipped too, and noAudioOrVideo stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            super.getBundleArguments();

            if (bundle.containsKey("autocontrolEjercicioFragment:noVideos")) {
                noAudioOrVideo = bundle.getBoolean("autocontrolEjercicioFragment:noVideos");
            }
        }
    }
    @Override
    protected void initialize() {

        // Everything below needs the activity for system services and drawables.
        if (getActivity() == null) return;
        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // Even if onDestroy never runs, the 120-minute timeout ends the lock.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "AutocontrolEjercicioBLEFragment:mWakeLock");
            mWakeLock.acquire(120*60*1000L /*120 minutes*/);
        }

        binding.ImageView1.setColorFilter(ContextCompat.getColor(getContext(), super.colorBackground), PorterDuff.Mode.MULTIPLY);
        // At this point timeElapsed still holds the realtime value taken at field initialization,
        // not zero; the text is replaced once the program starts.
        binding.page2.chronometer.setText(DateFormat.format("kk:mm:ss", timeElapsed));

        // Icons parallel to the views in temp, one per index.
        Integer[] dls = {R.drawable.ic_wifi_24dp, R.drawable.ic_run_24dp, R.drawable.ic_pause_24dp, R.drawable.ic_next_24dp, R.drawable.ic_stop_24dp, R.drawable.ic_stop_24dp};

        TextView[] temp = {binding.page1.buttonDispositivosFc, binding.page1.buttonIniciarPrograma, binding.page2.buttonPausa, binding.page2.buttonSiguienteFase, binding.page2.buttonFinalizarEjercicio, binding.page2.buttonInterrumpir};

        // One icon size is shared by all buttons. It is twice the absolute top plus bottom of the
        // first button's text bounds, raised to at least 4% of the screen height. For example,
        // bounds from -30 to 8 give 76 px, which is kept on a 1600 px screen because 4% is 64.
        int height = 0;
        for (int i = 0; i < temp.length; i++) {
            TextView tv = temp[i];
            int ideal =(int)( UtilsScreen.getHeight() * 0.04f );

            Rect bounds_text = new Rect();
            tv.getPaint().getTextBounds(tv.getText().toString(), 0, tv.getText().length(), bounds_text);
            Drawable d = ContextCompat.getDrawable(getContext(),dls[i]);
            // Only the first button's text sets the base height; later buttons reuse it, subject
            // to the same minimum.
            if(height == 0) height = ((bounds_text.top<0?bounds_text.top*-1:bounds_text.top) +
                    (bounds_text.bottom<0?bounds_text.bottom*-1:bounds_text.bottom)) * 2;

            height = height < ideal ? ideal : height;
            d.setBounds(0, 0, height, height);
            tv.setCompoundDrawables(d, null, null, null);
            // Focus goes to the first button after layout, because a marquee label scrolls only
            // while its view has focus.
            if(i == 0) tv.post(tv::requestFocus);
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setMarqueeRepeatLimit(-1);
            tv.setHorizontallyScrolling(true);
            // A touch moves focus to the pressed button so its label scrolls; returning false
            // still lets the click listener run.
            tv.setOnTouchListener((v, event) -> {
                v.requestFocus();
                return false;
            });
        }
    }

    @Override
    protected void populate() {

        NetLoaderWidget.hide();
        // The buttons start grey until a heart-rate reading arrives.
        enablePrograma(false);


        binding.page1.buttonVideosYt.setVisibility(noAudioOrVideo?View.GONE:View.VISIBLE);

        // Set up as a gauge: a thick ring with no legend, labels, description or touch, fed by
        // setPieData.
        binding.page2.pieChart.getLegend().setEnabled(false);
        binding.page2.pieChart.setHoleRadius(80f);
        binding.page2.pieChart.setDrawCenterText(false);
        binding.page2.pieChart.setDrawEntryLabels(false);
        binding.page2.pieChart.getDescription().setEnabled(false);
        binding.page2.pieChart.setTouchEnabled(false);
        binding.page2.pieChart.setNoDataText(UtilsTranslate.getString(R.string.chart_sin_datos));

        calFechaValidacion = Calendar.getInstance();
        // A scheduled session validates on the event's date instead of today.
        if(esProgramado) calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
        binding.txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));

        // The loader stays until getFC answers, and both branches of the callback hide it.
        NetLoaderWidget.show(getContext());
        Patologias patologias = new Patologias().loadObject(getActivity(), "patologias");
        // Uses the first stored pathology's id, or "0" when none is stored or the first entry is
        // null.
        String tipo_patologia = (patologias != null && patologias.size() > 0 && patologias.get(0) != null) ? patologias.get(0).getIdPatologia() : "0";
        DataWebService dataWebService = new DataWebService();
        dataWebService.getFC(UtilsSesion.project_id,tipo_patologia, UtilsSesion.patient_id, (isOk, object) -> {
            NetLoaderWidget.hide();
            // A success payload that is not a HeartRateREST is ignored, which leaves every bound
            // at 0.
            if(isOk) {
                if( object instanceof HeartRateREST ) {
                    setFCs((HeartRateREST) object);
                }
            } else {
                if(getContext() != null) {
                    // In production the screen closes once the failure dialog is dismissed; other
                    // builds continue with fixed test bounds.
                    UtilsDialog.alertDialog(getContext(), R.string.get_fc_ko).setOnDismissListener(dialog -> {
                        if(GlobalVariables.isPRODversion) {
                            myOnKeyDown();
                        } else {
                            setFCs( new HeartRateREST(80,50,120,200,3));
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void listeners() {

        binding.txtFecha.setOnClickListener(v -> {
            // Scheduled sessions keep their event date, so clicks do nothing.
            if(!esProgramado) {
                fechaValidacionDialog = new DatePickerDialog(getActivity(), fechaValidacionDialogListener,
                        calFechaValidacion.get(Calendar.YEAR),
                        calFechaValidacion.get(Calendar.MONTH),
                        calFechaValidacion.get(Calendar.DAY_OF_MONTH));
                fechaValidacionDialog.show();
            }
        });

        // Only the day changes. The time of day stays as it was when calFechaValidacion was
        // created, and that time is part of the before-now test in finalizarYEnviar.
        fechaValidacionDialogListener = (DatePicker v, int year, int month, int dayOfMonth) -> {
            calFechaValidacion.set(Calendar.YEAR, year);
            calFechaValidacion.set(Calendar.MONTH, month);
            calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            binding.txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
        };

        binding.page1.buttonIniciarPrograma.setOnClickListener(view -> {
            // Production needs a reading of at least two characters; other builds can start
            // without any device.
            if(pulsaciones.length() > 1 || !GlobalVariables.isPRODversion){
                binding.page1.getRoot().setVisibility( View.GONE );
                binding.page2.getRoot().setVisibility( View.VISIBLE );
                iniciarPrograma();
            }
        });

        binding.page1.buttonDispositivosFc.setOnClickListener(v-> {
            // The result comes back to onActivityResult under request 1001.
            startActivityForResult(new Intent(getContext(), BLEScanActivity.class), 1001);
        });

        binding.page1.buttonVideosYt.setOnClickListener(v -> {
            String[] items = new String[]{
                    getString(R.string.fase_calentamiento),
                    getString(R.string.fase_ejercicio),
                    getString(R.string.fase_relajacion)
            };
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.ver_videos)
                    .setItems(items, (dialog, which) -> {

                        // The video id is chosen by the tapped phase, 0 to 2.
                        String link = which == 0 ? "JW1d-ScF-h8" :
                                which == 1 ? "_1LNAIEr2jA" :
                                        which == 2 ? "diEaRhEcC7E" :
                                                "";
                        Intent youtubeAppIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("vnd.youtube:" + link));
                        Intent youtubeWebIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.youtube.com/watch?v=" + link));
                        // Tries the app scheme first and falls back to the web URL when no
                        // activity can handle it.
                        try {
                            getContext().startActivity(youtubeAppIntent);

                        } catch (ActivityNotFoundException e) {

                            getContext().startActivity(youtubeWebIntent);
                        }
                    })
                    .create()
                    .show();
        });

        binding.page2.buttonFinalizarEjercicio.setOnClickListener(v -> finalizarYEnviar());
        binding.page2.buttonSiguienteFase.setOnClickListener(v -> adelantarPrograma());
        binding.page2.buttonInterrumpir.setOnClickListener(v -> interrumpirPrograma());
        // One button both pauses and resumes, depending on cronoRunning.
        binding.page2.buttonPausa.setOnClickListener(v -> {
            if(cronoRunning){
                pausarPrograma();
            } else {
                continuarPrograma();
            }
        });

        // Runs on each chronometer tick. It rebuilds the elapsed time from the base, shows it, and
        // parses the shown h:m:s back into seconds, so the phase logic works on what the user
        // sees. For example, "00:09:31" gives 571 s.
        binding.page2.chronometer.setOnChronometerTickListener(chronometer -> {
            timeElapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
            chronometer.setText( DateFormat.format("kk:mm:ss", timeElapsed));
            visuallyTimeElased = Long.parseLong(chronometer.getText().toString().split(":")[0]) * 60 * 60 +
                    Long.parseLong(chronometer.getText().toString().split(":")[1]) * 60 +
                    Long.parseLong(chronometer.getText().toString().split(":")[2]);
            // Whole minutes only: 571 s stores 9 for the current phase.
            if(currentFase>Fases.FASE_NINGUNA)allTimesElapsed[currentFase] = visuallyTimeElased / 60;
            
            // Past the phase's required minutes the change-phase prompt appears, and the isShown
            // check keeps it from being shown again on every tick.
            if( (visuallyTimeElased / 60) >= minutesRequired && !snack.isShown() ) snack.show();

            switch (currentFase){

                case Fases.FASE_CALENTAMIENTO:
                    // Fires once per phase within the last 30 s before the target, e.g. from 570 s
                    // when 10 minutes are required.
                    if( visuallyTimeElased >= minutesRequired * 60 - secondsBeforeAnnounce
                            && !fasesAvisadas30sec.contains(Fases.FASE_CALENTAMIENTO)){
                        fasesAvisadas30sec.add(Fases.FASE_CALENTAMIENTO);
                        if(!noAudioOrVideo)AudioPlayerEncolado.getInstance().play(getContext(), audiosRaw[2]);
                    }
                    break;
                case Fases.FASE_EJERCICIO:

                    // Counts this tick as in range while the last reading was green.
                    if(onTrack) onTrackTime++;

                    //LLAMADA A LA MITAD DE LOS MINUTOS REQUERIDOS EN FASE2
                    if( visuallyTimeElased == (minutesRequired * 60)/2
                            && !noAudioOrVideo) {
                        // The test above is an exact equality, so the halfway clip plays only if a
                        // tick lands on that second: 900 s in a 30-minute phase.
                        AudioPlayerEncolado.getInstance().play(getContext(), audiosRaw[4]);
                    }

                    //LLAMADA ANTES DEL FINAL DE LOS MINUTOS REQUERIDOS EN FASE2
                    if( visuallyTimeElased >= minutesRequired * 60 - secondsBeforeAnnounce
                            && !fasesAvisadas30sec.contains(Fases.FASE_EJERCICIO)) {
                        // Reached from 1770 s in a 30-minute phase; the phase is marked before
                        // playing so later ticks skip it.
                        fasesAvisadas30sec.add(Fases.FASE_EJERCICIO);
                        if(!noAudioOrVideo) AudioPlayerEncolado.getInstance().play(getContext(), audiosRaw[5]);
                    }
                    break;
                case Fases.FASE_RELAJACION:
                    //LLAMADA PARA FINALIZAR

                    if( visuallyTimeElased >= minutesRequired * 60 - secondsBeforeAnnounce
                            && !fasesAvisadas30sec.contains(Fases.FASE_RELAJACION)) {
                        // Reached from 570 s in a 10-minute relaxation phase.
                        fasesAvisadas30sec.add(Fases.FASE_RELAJACION);
                        if(!noAudioOrVideo) AudioPlayerEncolado.getInstance().play(getContext(), audiosRaw[7]);
                    }

                    // During the target minute (600 to 659 s for 10 minutes) the closing clip
                    // plays once and the finish button starts pulsing. FASE_FINALIZADO is the
                    // marker, so this entry stays separate from the relaxation 30 s cue.
                    if( (visuallyTimeElased / 60) == minutesRequired
                            && !fasesAvisadas30sec.contains(Fases.FASE_FINALIZADO)) {
                        fasesAvisadas30sec.add(Fases.FASE_FINALIZADO);
                        if(!noAudioOrVideo) AudioPlayerEncolado.getInstance().play(getContext(), audiosRaw[8]);

                        Animation anim = new ScaleAnimation(1f, 1.02f, 1f, 1.02f);
                        anim.setRepeatCount(Animation.INFINITE);
                        anim.setDuration(400);
                        anim.setRepeatMode(Animation.REVERSE);
                        binding.page2.buttonFinalizarEjercicio.setAnimation(anim);
                        binding.page2.buttonFinalizarEjercicio.animate();
                    }

                    // Repeated on every relaxation tick, so finish stays shown instead of
                    // next-phase.
                    binding.page2.buttonSiguienteFase.setVisibility(View.GONE);
                    binding.page2.buttonFinalizarEjercicio.setVisibility(View.VISIBLE);
                    break;
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1001) {

            if (resultCode == Activity.RESULT_OK) {

                if(getActivity() != null) {
                    // BLEControl receives the scan result and reports connection loss and readings
                    // through these two callbacks.
                    blec = new BLEControl(getActivity(), data, new BLEControl.OnGATTAction() {
                        @Override
                        public void onDisconnect(Intent data) {
                            // On disconnect the start button turns grey, the connected bar hides,
                            // the phone vibrates and the clock pauses; dismissing the alert
                            // reopens the scan screen by clicking the device button.
                            enablePrograma(false);
                            unsetConnectedBLEShownName();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                AlertDialog dialog = UtilsDialog.alertDialog(getActivity(), R.string.dispositivo_desconectado);
                                dialog.setTitle(R.string.aviso);
                                dialog.setOnDismissListener(dialog1 -> {
                                    binding.page1.buttonDispositivosFc.performClick();
                                });
                            }
                            UtilsVibrate.vibrate(2000);
                            pausarPrograma();
                        }

                        @Override
                        public void onData(Intent data) {
                            // The reading may arrive as a String, a BLEData or another object, and
                            // each case is turned into text before parsing.
                            Object bundle = data.getExtras().get("com.example.bluetooth.le.EXTRA_DATA");
                            String loc_pulsaciones ="";

                            if (bundle instanceof String) loc_pulsaciones = (String) bundle;
                            else if (bundle instanceof BLEData) loc_pulsaciones += ((BLEData) bundle).getHeartRate();
                            else if(bundle!=null) loc_pulsaciones = bundle.toString();

                            // Only readings that parse to a non-negative value are applied. Each
                            // accepted reading refreshes the device name, the gauge and both
                            // labels, zero-padded to three digits (72 shows as 072), and unlocks
                            // the start button.
                            if(UtilsParsers.parseInteger(loc_pulsaciones) >= 0) {
                                pulsaciones = loc_pulsaciones;
                                setConnectedBLEShownName(data.getStringExtra("DEVICE_NAME"));
                                int pulsacionesInt = Integer.parseInt(pulsaciones);
                                setPieData(pulsacionesInt);
                                binding.page2.textFC.setText(String.format(Locale.ROOT,"%03d", pulsacionesInt));
                                binding.textPrePulsaciones.setText(String.format(Locale.ROOT, "%03d", pulsacionesInt));
                                enablePrograma(true);
                            }
                        }
                    });
                    // Brought up at once; later lifecycle calls reach it through onResume, onPause
                    // and onDestroy.
                    blec.onCreate();
                    blec.onResume();
                }

            } else if (data != null) {

                // Failure flags come back from the scan screen. Only the GPS-off case offers a way
                // out, opening location settings under request 1002.
                if(data.getBooleanExtra("BLE_NOT_SUPPORTED",false)){
                    UtilsDialog.alertDialog(getContext(), R.string.error_bluetooth_not_supported);
                } else if(data.getBooleanExtra("GPS_NOT_SUPPORTED",false)){
                    UtilsDialog.alertDialog(getContext(), R.string.error_gps_not_supported);
                } else if(data.getBooleanExtra("GPS_NOT_ENABLED",false))
                {
                    UtilsDialog.yesNoDialog(getContext(), R.string.error_gps_not_enabled,
                            (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002)
                    ).setTitle(R.string.permisos);
                }
            }
        } else if(requestCode == 1002){

            // Back from location settings, the scan restarts only when Bluetooth and location are
            // now both on; otherwise nothing happens.
            if(getActivity() != null && ! getActivity().isFinishing() && !getActivity().isDestroyed()) {
                BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if (bluetooth != null && bluetooth.isEnabled() && locationManager != null && locationManager.isLocationEnabled()) {
                    binding.page1.buttonDispositivosFc.callOnClick();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (blec != null) blec.onResume();
        // Resumes the queued clips that onPause paused.
        AudioPlayerEncolado.getInstance().unPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (blec != null)  blec.onPause();
        AudioPlayerEncolado.getInstance().pause();
    }

    @Override
    public void onDestroy() {
        try {
            // When no PowerManager was found mWakeLock stays null and this throws; the catch lets
            // the rest of the cleanup run.
            mWakeLock.release();
        } catch (Exception e) { }
        if (blec != null) blec.onDestroy();
        AudioPlayerEncolado.getInstance().stopAll();
        super.onDestroy();
    }

    /**
     * Reached from the start button, or from continuarPrograma when no phase has begun yet.
     */
    private void iniciarPrograma(){
        //Cuando queremos que el cronómetro arranque de 00:00:00 simplemente tenemos que llamar al método setBase de la clase Chronometer, indicándole como tiempo de inicio el tiempo del sistema en el que arranca la aplicación mediante la llamada al método SystemClock.elapsedRealtime(). De esta forma, el cronómetro empezará a contar desde el principio.
        // The shown text is the local time of day at timeElapsed ms after the epoch: the base is
        // shifted by the zone's offset there, so it reads 00:00:00 at start in every time zone.
        binding.page2.chronometer.setBase(SystemClock.elapsedRealtime() + TimeZone.getDefault().getOffset(0L));
        binding.page2.chronometer.setText(DateFormat.format("kk:mm:ss", timeElapsed));
        binding.page2.chronometer.start();
        cronoRunning = true;
        // Moves from FASE_NINGUNA to the first phase; siguienteFase sets the base again and plays
        // the phase clip.
        siguienteFase();

    }

    private void pausarPrograma(){
        // stop only freezes the display, while the base keeps its old value. The seconds kept in
        // visuallyTimeElased are what continuarPrograma uses to rebuild the base.
        cronoRunning = false;
        binding.page2.chronometer.stop();
        binding.page2.buttonPausa.setText(R.string.continuar);
    }

    private void continuarPrograma(){
        binding.page2.buttonPausa.setText(R.string.pausa);
        // iniciarPrograma runs only when no phase has started yet. Otherwise the base keeps the zone offset
        // minus the seconds shown. For example, at 125 s in UTC+1, base = now + 3,600,000 − 125,000.
        if(timeElapsed == 0 && currentFase == Fases.FASE_NINGUNA){
            iniciarPrograma();
        } else {
            //En cambio, cuando queremos que el cronómetro continue contando a partir del "timeElapsed" al que se detuvo, tenemos que establecer como tiempo de inicio del cronómetro el momento actual del sistema menos el "timeElapsed" en el que se detuvo, pero en milisegundos, y reanudar el cronómetro mediante el método start().
            binding.page2.chronometer.setBase(SystemClock.elapsedRealtime() + TimeZone.getDefault().getOffset(0L) - visuallyTimeElased * 1000);
            // Recomputed from the new base so the shown text matches the resumed position.
            timeElapsed = SystemClock.elapsedRealtime() - binding.page2.chronometer.getBase();
            binding.page2.chronometer.setText(DateFormat.format("kk:mm:ss", timeElapsed));
            binding.page2.chronometer.start();
            cronoRunning = true;
        }
    }

    private void interrumpirPrograma(){
        cronoRunning = false;
        binding.page2.chronometer.stop();
        // The offered total is the sum of the whole minutes stored per phase.
        String message = String.format(getString(R.string.quiere_enviar_el_registro), allTimesElapsed[0] + allTimesElapsed[1] + allTimesElapsed[2]);
        // Yes sends the record, Cancel resumes, No leaves without sending. cronoRunning is already
        // false, so myOnKeyDown navigates away instead of reopening this dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.interrumpir)
                .setMessage(message)
                .setPositiveButton(R.string.si,
                        (dialog, which) -> finalizarYEnviar()
                )
                .setNeutralButton(R.string.cancelar, (dialog, which) -> {
                    continuarPrograma();
                    dialog.cancel();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> myOnKeyDown() )
                .setOnCancelListener(dialog -> {
                    // Runs on back, outside touch or Cancel; the clock resumes.
                    continuarPrograma();
                })
                .create().show();
    }

    private void adelantarPrograma(){
        // Counts minutes from the shown hours and minutes and ignores seconds. For example,
        // "00:07:40" gives 7, which is below 10 in the first phase, so confirmation is asked.
        long minutesElapsed = Long.parseLong(binding.page2.chronometer.getText().toString().split(":")[0]) * 60 + Long.parseLong(binding.page2.chronometer.getText().toString().split(":")[1]);
        if(minutesElapsed >= minutesRequired) {
            siguienteFase();
        } else {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.cambiar_fase)
                    .setPositiveButton(R.string.si,
                            (dialog, which) -> siguienteFase()
                    )
                    .setNegativeButton(R.string.cancelar, (dialog, which) -> dialog.cancel()
                    ).create().show();
        }
    }

    private void siguienteFase(){
        // Both counters restart from zero, so the ticks of the new phase begin fresh.
        timeElapsed = 0;
        visuallyTimeElased = 0;
        currentFase++;
        // Called in the last phase, this keeps currentFase at 2 and only restarts that phase's
        // clock; the cues that already played stay marked.
        if(currentFase >= minutesRequiredPerPhase.length){
            currentFase = minutesRequiredPerPhase.length - 1;
        }
        minutesRequired = minutesRequiredPerPhase[currentFase];
        binding.page2.imageFase.setImageDrawable(ContextCompat.getDrawable(getActivity(),imagenPorFase[currentFase]));
        binding.page2.textFase.setText(frasePorFase[currentFase]);

        //SNACKBAR OFF
        if( snack.isShown()) snack.dismiss();

        // Plays the clip for the phase just entered; the default branch covers the first phase.
        switch (currentFase){
            case Fases.FASE_EJERCICIO:
                if(!noAudioOrVideo)  AudioPlayerEncolado.getInstance().play(getContext(), audiosRaw[3]);
                break;
            case Fases.FASE_RELAJACION:
                // From the last phase on, the finish button replaces next-phase.
                binding.page2.buttonSiguienteFase.setVisibility(View.GONE);
                binding.page2.buttonFinalizarEjercicio.setVisibility(View.VISIBLE);
                if(!noAudioOrVideo) AudioPlayerEncolado.getInstance().play(getContext(), audiosRaw[6]);
                break;
            default:
                if(!noAudioOrVideo) AudioPlayerEncolado.getInstance().play(getContext(), audiosRaw[1]);
                break;
        }

        // Same zone offset as iniciarPrograma, so each phase starts from the same shown time.
        binding.page2.chronometer.setBase(SystemClock.elapsedRealtime() + TimeZone.getDefault().getOffset(0L));
        binding.page2.chronometer.setText(DateFormat.format("kk:mm:ss", timeElapsed));
        binding.page2.chronometer.start();
    }

    private void finalizarYEnviar(){
        cronoRunning = false;
        binding.page2.chronometer.stop();
        // The variables are filled before either send path.
        actualizaAutocontrol();
        // Sends at once when the scheduled event's date or the validation date is already past. A
        // future validation date picked in the dialog, such as tomorrow, asks for confirmation
        // first.
        if((esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance()))
                || calFechaValidacion.before(Calendar.getInstance())){
            enviarRegistroAutocontrol();
        } else {
            confirmaRegistroPosterior();
        }
    }

    private void enablePrograma(boolean ok){
        if(getContext() != null) {
            // The button stays clickable either way and only its colour changes; the reading check
            // in the click listener decides whether the program starts.
            binding.page1.buttonIniciarPrograma.setEnabled(true);
            binding.page1.buttonIniciarPrograma.setBackground(ContextCompat.getDrawable(getContext(), ok ? R.drawable.bg_button_blue : R.drawable.bg_button_dark_grey));
            binding.page1.buttonDispositivosFc.setBackground(ContextCompat.getDrawable(getContext(), ok ? R.drawable.bg_button_green : R.drawable.bg_button_dark_grey));

            // The device button pulses until a reading arrives, and the animation is cleared when
            // one does.
            if (!ok) {
                Animation anim = new ScaleAnimation(1f, 1.02f, 1f, 1.02f);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setDuration(400);
                anim.setRepeatMode(Animation.REVERSE);
                binding.page1.buttonDispositivosFc.setAnimation(anim);
                binding.page1.buttonDispositivosFc.animate();
            } else {
                binding.page1.buttonDispositivosFc.clearAnimation();
            }
        }
    }

    private void setPieData(int pulsacionesInt){

        // Colour from the recommended bounds: with min 100 and max 140, 150 is red, 90 yellow and
        // 120 green; a value equal to either bound counts as green.
        int color;
        if(pulsacionesInt > fcMaxiRecom){
            color = Color.RED;
        } else if(pulsacionesInt < fcMinRecom){
            color = Color.YELLOW;
        } else {
            color = Color.GREEN;
        }

        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(pulsacionesInt,"fc"));
        // The second slice fills the ring up to fcMaxi and is never negative: pulse 120 with
        // fcMaxi 180 gives slices 120 and 60, while 190 gives 190 and 0, a full ring.
        int remain = fcMaxi - pulsacionesInt > 0 ? fcMaxi - pulsacionesInt : 0;
        entries.add(new PieEntry(remain,"resto"));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(new int[]{color, Color.GRAY});
        List<Integer> list = new ArrayList<>();
        list.add(color);
        list.add(Color.GRAY);
        dataSet.setValueTextColors(list);

        PieData data = new PieData(dataSet);
        data.setDrawValues(false);

        binding.page2.pieChart.setData(data);
        binding.page2.pieChart.invalidate(); // refresh

        if(!GlobalVariables.isPRODversion) Log.e("ASDF",String.format("pulsaciones: %s \nEntry fc: %d \n Entry resto: %d",pulsaciones, pulsacionesInt, remain));

        // A green reading tints the heart blue; red and yellow readings tint it in their own
        // colour.
        binding.page2.imageCorazon.setColorFilter(color==Color.GREEN?Color.rgb(5,121,205):color, PorterDuff.Mode.MULTIPLY);


        boolean outOfRanges = color==Color.RED | color==Color.YELLOW;
        // Warnings are given only in the exercise phase, after its first 5 seconds.
        if(outOfRanges && currentFase == Fases.FASE_EJERCICIO && visuallyTimeElased > 5) {
            onTrack = false;

            if (onTrackAvisos) {
                // Closes the window until the delayed task reopens it after clip 9's duration plus
                // 240 s; for example a 5,000 ms clip gives 245,000 ms. A red reading plays the
                // high-rate clip, switching to clip 10 from the third red warning in a row, and a
                // yellow reading vibrates for one second.
                onTrackAvisos = false;
                if (color == Color.RED) {
                    accumAvisos++;
                    if(!noAudioOrVideo) AudioPlayerEncolado.getInstance().play(getContext(), accumAvisos >= 3 ? audiosRaw[10] : audiosRaw[9]);
                } else {
                    UtilsVibrate.vibrate(1000);
                }

                //cada X segundos ^^
                new Handler().postDelayed(() -> onTrackAvisos = true,
                        AudioPlayerEncolado.getInstance().getSoundDuration(getContext(), audiosRaw[9]) + segundosEntreAvisos * 1000);
            }
        } else {
            // The good-pace clip plays at most once in the fragment's life.
            if(color==Color.GREEN && currentFase == Fases.FASE_EJERCICIO && visuallyTimeElased > 5 && !yaAvisadoBuenRitmo) {
                yaAvisadoBuenRitmo = true;
                if(!noAudioOrVideo) AudioPlayerEncolado.getInstance().play(getContext(), audiosRaw[11]);
            }
            // Any green reading, in any phase, sets onTrack and ends the run of red warnings.
            if(color==Color.GREEN){
                onTrack = true;
                accumAvisos = 0;
            }
        }
    }

    private void setFCs(HeartRateREST HEARTRATE_REST){
        // The gauge scale comes from getMaxFc1 and the colour bounds from getMaxFc and getMinFc;
        // getObjectiveFc is only displayed.
        fcMaxi = HEARTRATE_REST.getMaxFc1();
        fcMaxiRecom = HEARTRATE_REST.getMaxFc();
        fcMinRecom = HEARTRATE_REST.getMinFc();

        if(binding.page1.justFont7 != null) {
            binding.page1.justFont7.setText("" + fcMinRecom);
            binding.page1.justFont9.setText("" + HEARTRATE_REST.getObjectiveFc());
            binding.page1.justFont11.setText("" + fcMaxiRecom);

            binding.page2.textFCMin.setText("" + fcMinRecom);
            binding.page2.textFCObj.setText("" + HEARTRATE_REST.getObjectiveFc());
            binding.page2.textFCMax.setText("" + fcMaxiRecom);

            // Picks between two month-range strings by getDifMonths: 2 or less takes meses_1_2,
            // anything higher meses_3_4.
            binding.page1.justFont3.setText(HEARTRATE_REST.getDifMonths() <=2 ? R.string.meses_1_2 : R.string.meses_3_4);
        }
    }

    private void setConnectedBLEShownName(String name){
        if(name == null) name = "";
        // Animates only while the bar is hidden, so the name text is set only on the first reading
        // after it appears.
        if(binding.linearConectado.getVisibility() == View.GONE){

            Animation anim = AnimationUtils.loadAnimation(getActivity(),R.animator.bottom_up);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { binding.linearConectado.setVisibility(View.VISIBLE); }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A bottom padding equal to the bar's height keeps the body from being
                    // covered. It is set again when the animation ends, using the height the bar
                    // has once it is visible.
                    binding.linearBody.setPadding(binding.linearBody.getPaddingLeft(),
                            binding.linearBody.getPaddingTop(),
                            binding.linearBody.getPaddingRight(),
                            binding.linearConectado.getHeight());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            binding.linearConectado.startAnimation(anim);
            binding.textConectado.setText(name);

            binding.linearBody.setPadding(binding.linearBody.getPaddingLeft(),
                    binding.linearBody.getPaddingTop(),
                    binding.linearBody.getPaddingRight(),
                    binding.linearConectado.getHeight());
        }

    }

    private void unsetConnectedBLEShownName(){
        // Any running show animation is cleared before hiding.
        binding.linearConectado.clearAnimation();
        if(binding.linearConectado.getVisibility() == View.VISIBLE){

            // Animates out only while the activity is alive; otherwise the padding drops and the
            // bar hides at once.
            if(getActivity() != null && !getActivity().isFinishing()) {
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.animator.bottom_down);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        binding.linearBody.setPadding(binding.linearBody.getPaddingLeft(),
                                binding.linearBody.getPaddingTop(),
                                binding.linearBody.getPaddingRight(),
                                0);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        binding.linearConectado.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                binding.linearConectado.startAnimation(anim);
            } else {
                binding.linearBody.setPadding(binding.linearBody.getPaddingLeft(),
                        binding.linearBody.getPaddingTop(),
                        binding.linearBody.getPaddingRight(),
                        0);
                binding.linearConectado.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Outside production, the volume keys on the added field or on textFCMax step the heart rate
     * by one. Each step goes through the same display path as a BLE reading, so warnings and the
     * start button can be tested without a device.
     */
    private void debugHeartbeat(){
        if(!GlobalVariables.isPRODversion) {

            View.OnKeyListener ok= (v, keyCode, event) -> {
                if(!GlobalVariables.isPRODversion) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        try {
                            // An empty or non-numeric value restarts at 85 going down, or at 90
                            // going up.
                            pulsaciones =""+ ( Integer.parseInt(pulsaciones) - 1 );
                        } catch (NumberFormatException nfe) {
                            pulsaciones = "85";
                        }
                        int p = Integer.parseInt(pulsaciones);
                        setPieData(p);
                        binding.page2.textFC.setText(String.format(Locale.ROOT, "%03d", p));
                        binding.textPrePulsaciones.setText(String.format(Locale.ROOT, "%03d", p));
                        enablePrograma(true);
                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        try {
                            pulsaciones =""+ ( Integer.parseInt(pulsaciones) + 1 );
                        } catch (NumberFormatException nfe) {
                            pulsaciones = "90";
                        }
                        int p = Integer.parseInt(pulsaciones);
                        setPieData(p);
                        binding.page2.textFC.setText(String.format(Locale.ROOT, "%03d", p));
                        binding.textPrePulsaciones.setText(String.format(Locale.ROOT, "%03d", p));
                        enablePrograma(true);
                    }
                }
                // Returning false lets the key continue to its normal handling.
                return false;
            };

            // Added beside textFCMin so there is a focusable field to receive the key events.
            EditText et = new EditText(getContext());
            et.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            et.setInputType(InputType.TYPE_CLASS_TEXT);
            ((LinearLayout)binding.page2.textFCMin.getParent()).addView(et);
            binding.page2.textFCMax.setInputType(InputType.TYPE_CLASS_TEXT);


            et      .setOnKeyListener(ok);
            binding.page2.textFCMax.setOnKeyListener(ok);
        }
    }

    public void actualizaAutocontrol() {

        // Only the two known variable names are set; every other variable keeps its value.
        List<Variable> lstVar = autocontrolActual.getVariables().getListaVariables();

        //Obtenemos la variable minutos
        for (Variable var : lstVar) {
            // Example: phase minutes 10, 30 and 7 send 47 as the total, and 1500 in-range ticks
            // send 25 as the interval.
            if(MINUTOS_TOTAL.equals(var.getNameVariable())){
                var.setIdVariable(2527);
                var.setValor((int)(allTimesElapsed[0] + allTimesElapsed[1] + allTimesElapsed[2]));
            } else if(TIEMPO_INTERVALO.equals(var.getNameVariable())){
                var.setValor((int) (onTrackTime/60));
            }
        }
    }

    public void enviarRegistroAutocontrol() {

        // Pauses first so the clock stands still while the request is out; the reply is handled in
        // onBusListenerAction.
        pausarPrograma();
        NetLoaderWidget.show(getActivity());
        NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, autocontrolActual, eventoActual, Calendar.getInstance(), calFechaValidacion, "");
    }

    /**
     * Asked when the validation date is not yet past; Save sends anyway and Cancel only closes.
     */
    public void confirmaRegistroPosterior(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.anyadir_registro_message)
                .setTitle(R.string.anyadir_registro_title);

        builder.setPositiveButton(R.string.guardar, (dialog, id) -> enviarRegistroAutocontrol());
        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());

        builder.create().show();
    }

    @Override
    public void myOnKeyDown() {
        // While the clock runs, leaving goes through the interrupt dialog.
        if (cronoRunning) interrumpirPrograma();
        else {
            // Both audio players are stopped before the screen is replaced.
            AudioPlayerEncolado.getInstance().stopAll();
            AudioPlayer.getInstance().stop();

            // The host activity's type picks the destination. These checks are separate ifs, not
            // else-ifs.
            if (getActivity() instanceof AutocontrolesActivity) {
                Fragment frag = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
                Bundle bundle = frag.getArguments();
                // The detail fragment gets this screen's colour and home flag.
                bundle.putInt("color_rl", colorBackground);

                bundle.putBoolean("FromHome", mIsFromHome);

                // Configure renewed fragment data.
                frag.setArguments(bundle);

                switchFragment(frag);

            }

            if (getActivity() instanceof AgendaActivity) {
                Fragment frag = LandingManager.getAgendaFragment();
                switchFragment(frag);
            }

            if ((getActivity() instanceof HomeActivity) || getActivity() instanceof BaseHomeActivity) {
                Fragment frag = LandingManager.getHomeFragment();

                if (currentFase == -1) {
                    // Programa sin iniciar: vuelve a la pantalla previa.
                    frag = new AutocontrolEjercicioBlePreFragment();
                    frag.setArguments(this.getArguments());
                }

                if (frag != null) switchFragment(frag);
            }

            if (getActivity() instanceof CalendarioActivity) {
                Fragment frag = new CalendarioFragment();
                // Reuses this fragment's arguments and adds the scheduled date as Fecha when it is
                // known.
                Bundle bundle = getArguments();
                try{
                    if(eventoActual!=null){
                        if(eventoActual.getFechaProgramada() != null) bundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                frag.setArguments(bundle);
                switchFragment(frag);
            }
        }
    }

    //ActionBar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The shared accept menu is inflated, but its action is hidden and disabled on this
        // screen.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.accept, menu);
        MenuItem accept = menu.findItem(R.id.action_accept);
        if (accept != null) {
            accept.setVisible(false);
            accept.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow behaves like back, and the item is still passed on to super.
            case android.R.id.home:
                myOnKeyDown();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards to the host's switchContent. The checks run in order, so BaseActivity catches only
     * hosts that match none of the earlier types; with no activity nothing happens.
     */
    private void switchFragment(Fragment frag) {
        if (getActivity() == null) return;
        if (getActivity() instanceof AutocontrolesActivity) {
            ((AutocontrolesActivity) getActivity()).switchContent(frag);
        } else if (getActivity() instanceof AgendaActivity) {
            ((AgendaActivity) getActivity()).switchContent(frag);
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).switchContent(frag);
        } else if (getActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getActivity()).switchContent(frag);
        } else if (getActivity() instanceof CalendarioActivity) {
            ((CalendarioActivity) getActivity()).switchContent(frag);
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchContent(frag);
        }
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestEvent, boolean isOK, Object result){

        // Handles replies for both tracing request types and returns true for them; any other
        // request returns false.
        if (requestEvent.equals(RequestAutocontrolTracings.class) ||
                requestEvent.equals(RequestAutocontrolRegisterTracings.class)) {
            NetLoaderWidget.hide();
            if (isOK) {
                // After a successful send, a scheduled session's agenda event is removed and the
                // alarms are recomputed.
                if (esProgramado) {//borrar evento y actualizar alarmas
                    AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
                    UtilsAlarms.updateAllAlarms(new Date());
                }
                // On the main thread, the success message is shown and the session paused; with
                // cronoRunning now false, myOnKeyDown navigates away.
                runOnMain(()->{
                    Toast.toastOrSnack(binding.getRoot(), R.string.enviar_registro_OK);
                    pausarPrograma();
                    myOnKeyDown();
                });
            } else runOnMain(()-> Toast.toastOrSnack(binding.getRoot(), R.string.enviar_registro_KO));
            return true;
        }
        return false;
    }
}
