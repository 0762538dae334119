/*
 * A developer test screen whose buttons each try out one feature of the app. The features are a
 * redirect to SplashActivity, a single-choice dialog, repeated loader show and hide calls, and a
 * barcode scan that registers or finishes a drug box through DataWebService. The rest are timed
 * toasts or snackbars with a progress bar, a dummy background task, the tour pages, mock views of
 * every autocontrol widget type, and a raw HTTP fetch of a typed URL. In a production build
 * onCreate sends the user straight to SplashActivity and wires no buttons. All handlers reach the
 * layout through the shared binding field, which onCreate fills before listeners() runs.
 */
package garvovex.salud.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import garvovex.salud.R;
import garvovex.salud.activities.SplashActivity;
import garvovex.salud.databinding.ActivityTestBinding;
import garvovex.salud.dialogs.BarcodeQRScanDialog;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidget;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetBoolean;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetCalculated;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetDate;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetDateTime;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetFiles;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetFloat;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetInteger;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetLabelBig;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetLabelSmall;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetLink;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetRadioGroup;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetScore;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetSection;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetSlider;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetSliderFace;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetSliderFaceInv;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetSliderLolo;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetSpinnerMulti;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetSpinnerSingle;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetSpinnerSingleBig;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetString;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetText;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetTime;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetWebView;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetYoutubeVideo;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.net.widgets.NetProgressLoaderWidget;
import garvovex.salud.provider.TourPagesProvider;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherSimple;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsDialog;
import garvovex.salud.utils.UtilsPermissions;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.drugbox.ErrorREST;

/**
 * Everything below reaches views only through binding, so binding must be assigned before any
 * listener or task touches the layout.
 */
public class TestActivity extends SlidingFragmentActivity {

    /**
     * Holds this activity, assigned in onCreate, for use inside listener lambdas; the inner
     * AsyncTask classes declare their own context field, which shadows this one inside them.
     */
    protected Activity context;

    ActivityTestBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates and attaches the layout and keeps the generated binding; it must come first
        // because both branches below rely on the activity being set up.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_test);
        context = this;

        // On the production path the activity finishes without calling listeners(), so none of the
        // test buttons is ever wired there.
        if (GlobalVariables.isPRODversion) { //Si estamos el proceso de iniciar la APP vamos a la splashActivity para iniciar la APP.
            startActivity(new Intent(this, SplashActivity.class));
            // A zero enter and exit animation makes the jump to the splash screen look like a
            // direct start rather than a transition.
            overridePendingTransition(0, 0);
            finish();
        } else {
            listeners();
        }
    }

    /**
     * Wires every test button; it is called only from onCreate and only outside production.
     */
    public void listeners() {
        //SI LA APP NO ESTA INICIADA EL BOTON RUN DIRECTO
        binding.gotoApp.setOnClickListener(v -> {
                startActivity(new Intent(context, SplashActivity.class));
                finish();
                // finish() only schedules the activity to close, so this assignment still runs;
                // the flag is cleared after SplashActivity has already been started.
                GlobalVariables.isPRODversion = false;
        });

        binding.optionsDialogBtn.setOnClickListener(v->{
            //Opciones simples
            String[] values = new String[]{"op1", "op2"};
            // One listener serves the list and both buttons: which is 0 or 1 for a tapped item, -1
            // for OK (BUTTON_POSITIVE) and -2 for CANCELAR (BUTTON_NEGATIVE); the -1 passed to
            // setSingleChoiceItems means no item starts checked.
            DialogInterface.OnClickListener listener = (dialog, which) -> Log.e("ASDF", "listeners() called" + which);
            new AlertDialog.Builder(context)
                .setTitle("Titulo")
                .setSingleChoiceItems(values, -1, listener)
                .setNegativeButton("CANCELAR", listener)
                .setPositiveButton("OK", listener)
                .show();
        });

        binding.loadingBtn.setOnClickListener(v -> {
            // Shows the loader three times at 100, 200 and 300 ms and hides it at 5300, 7300 and
            // 7800 ms, testing how it copes with stacked show calls and staggered hides; each
            // Handler posts to the UI thread's looper because it is created there.
            new Handler().postDelayed(() -> NetLoaderWidget.show(TestActivity.this), 100);
            new Handler().postDelayed(() -> NetLoaderWidget.show(TestActivity.this), 200);
            new Handler().postDelayed(() -> NetLoaderWidget.show(TestActivity.this), 300);

            new Handler().postDelayed(() -> NetLoaderWidget.getInstance().instanceHide(), 5300);
            new Handler().postDelayed(() -> NetLoaderWidget.getInstance().instanceHide(), 7300);
            new Handler().postDelayed(() -> NetLoaderWidget.getInstance().instanceHide(), 7800);
        });

        binding.barcodeBtn.setOnClickListener(v -> launchBarcode());

        binding.snackbars.setOnClickListener(v -> launchSnackbars());//Snackbar accion
        // Returning true consumes the long press, so the normal click handler does not also run.
        binding.snackbars.setOnLongClickListener(v->{
            Toast.toastOrSnack(binding.getRoot(), "Snack");
            return true;
        });

        binding.asynctask.setOnClickListener(v->{
            // Runs on the thread pool rather than through execute(), so several quick taps run
            // their tasks in parallel instead of one after another.
            new TestConn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });

        binding.imageViewPager.setOnClickListener(v->startActivity(TourPagesProvider.getBuilder(this)));

        binding.allWidgets.setOnClickListener(v->showAllWidgets());

        binding.conectivity.setOnClickListener(v->showConectivity());

        // Inside the lambda, this is the activity, so the log shows the activity's toString.
        binding.nothing.setOnClickListener(v -> Log.d("NOTHING", "listeners() called: " + this.toString()));
    }

    /**
     * Passes three gates in order: the barcode detector must be operational, the camera permission
     * must be held, and only then is the scan dialog opened.
     */
    private void launchBarcode() {
        BarcodeDetector barcodeDetector =
            new BarcodeDetector.Builder(this)
                .build();
        // This detector is built only to test isOperational and is released at once, since nothing
        // else here uses it.
        boolean operational = barcodeDetector.isOperational();
        barcodeDetector.release();
        if(!operational){
            android.widget.Toast.makeText(this, R.string.error_barcode_not_supported, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // Without the permission the method always returns, either after asking for it or after
        // showing an explanation dialog, so the scan starts only on a later tap once permission is
        // held.
        if (!UtilsPermissions.hasPermissions(this, new String[]{"android.permission.CAMERA"})){
            if (UtilsPermissions.shouldWeAsk(this, new String[]{"android.permission.CAMERA"})) {
                // The request is tagged with PERMS_REQUEST_CODE_CAMERA (2001) so its answer can be
                // told apart in the permission result callback.
                requestPermissions(new String[]{"android.permission.CAMERA"}, PERMS_REQUEST_CODE_CAMERA);
            }else{
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.permisos);
                alertBuilder.setMessage(R.string.permisos_contenido);
                alertBuilder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
            return;
        }
        // One-element arrays let the lambdas below change these flags, since captured locals must
        // be effectively final; they are created fresh on each call, so every launch starts with
        // both false.
        final boolean[] finalized = {false};
        final boolean[] getted = {false};

        Activity activity = this;
        // Shared by both the add and the finish calls; on success it picks the finished or added
        // message from finalized[0], which the chosen dialog button sets just before the request.
        InteractDispatcherSimple interactDispatcherSimple = (success, response) -> {
            if(success){
                UtilsDialog.alertDialog(activity, finalized[0] ? R.string.drugbox_finished : R.string.drugbox_added);
            }else{
                // Known server error codes map to specific dialogs; an unknown code, or a failure
                // that is not an ErrorREST, falls back to the connection-failed toast.
                if (response instanceof ErrorREST) {
                    switch(((ErrorREST) response).getError()){
                        case "ERR_NO_PRESENTATION":
                            UtilsDialog.alertDialog(activity, R.string.error_drugbox_no_presentation);
                            break;
                        case "ERR_INVALID_CODE":
                            UtilsDialog.alertDialog(activity, R.string.error_drugbox_err_invalid_code);
                            break;
                        case "ERR_NO_TREATMENT":
                            UtilsDialog.alertDialog(activity, R.string.error_drugbox_err_no_treatment);
                            break;
                        case "ERR_REPEAT_DRUGBOX":
                            UtilsDialog.alertDialog(activity, R.string.error_drugbox_err_repeat_drugbox);
                            break;
                        case "ERR_INCORRECT_DRUGBOX":
                            UtilsDialog.alertDialog(activity, R.string.error_drugbox_err_incorrect_drugbox);
                            break;
                        default:
                            android.widget.Toast.makeText(activity, R.string.conexion_KO, android.widget.Toast.LENGTH_SHORT).show();
                            break;
                    }
                }else {
                    android.widget.Toast.makeText(activity, R.string.conexion_KO, android.widget.Toast.LENGTH_SHORT).show();
                }
            }

        };

        //Lanza scan
        BarcodeQRScanDialog barcode = new BarcodeQRScanDialog(this, code -> {
            Log.e("ASDF", "codeObtained()::" + getted[0] + " " + code);
            // Only the first code delivered for this launch is handled; later detections hit this
            // guard and return, so the user gets one choice dialog per scan.
            if (getted[0]) return;
            getted[0] = true;

            // The choice dialog is posted through runOnUiThread, so it is built and shown on the
            // UI thread whatever thread delivers the code.
            runOnUiThread(() -> {
                Log.e("ASDF", "codeObtained RunOnUi::" + getted[0] + " " + code);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                alertBuilder.setMessage(R.string.marcar_caja_como);
                // Introducida clears finalized and adds the box for the session's patient id;
                // Finalizada sets finalized and finishes the box by code alone, and both report
                // through the same callback.
                alertBuilder.setPositiveButton(R.string.introducida, (dialog, which) -> {
                    finalized[0] = false;
                    new DataWebService().addDrugbox(UtilsSesion.patient_id, code, interactDispatcherSimple);
                });
                alertBuilder.setNegativeButton(R.string.finalizada, (dialog, which) -> {
                    finalized[0] = true;
                    new DataWebService().finishDrugbox(code, interactDispatcherSimple);
                });
                alertBuilder.show();
            });

        });
        barcode.show();
    }

    //Tipos de Snack y Toast
    public void launchSnackbars(){
        //Creo datos para el ejemplo
        List<String> labels = Arrays.asList("Texto 1", "Texto 2", "Texto 3", "Texto 4", "Texto 5", "Texto 6");
        // Created on the UI thread, so every delayed runnable and the final hide run there, in
        // order of their due times.
        Handler handler = new Handler();
        // The progress loader is shown first and its maximum is set to the label count (6) before
        // any setProgress call.
        NetProgressLoaderWidget.show(this);
        //Importante si tiene progreso definer el maximo antes de usarlos
        NetProgressLoaderWidget.setMaxProgress(labels.size());

        long time = 0;//Tiempo acumulado del Handler para espaciar cada toastOrSnack
        long timeIncrement = 3;// Factor incremental de la espera para que tarde mas cuando avanza mas progreso.
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;//Copia del indice para usarla dentro del runnable
            Runnable runnable = () -> {//Tarea en espera a ser lanzada pasado un tiempo
                // index + 1 makes progress run from 1 to 6, so the last runnable fills the bar to
                // the maximum.
                NetProgressLoaderWidget.setProgress(index + 1); //Actualiza la barra de progreso
                Toast.toastOrSnack(binding.getRoot(), labels.get(index));
                if (index == labels.size() - 1) {//Si es el ultimo ocultar
                    // The hide is posted from inside the last runnable, so it comes 500 ms after
                    // the last message, at 17000 ms.
                    handler.postDelayed(NetProgressLoaderWidget::hide, 500);
                }
            };
            // Each gap is timeIncrement times 500 ms, with timeIncrement starting at 3: messages
            // fire at 1500, 3500, 6000, 9000, 12500 and 16500 ms, each wait 500 ms longer than the
            // one before.
            time += timeIncrement * 500;//Aumentos tiempo de espera de los Toasts
            handler.postDelayed(runnable, time);//Cada Toast un timepo despues del anterior
            timeIncrement++;//Cada espera es mas larga que la anterior
        }
    }

    /**
     * Clears linInfo, then for each of 25 widget types in a fixed order adds a caption with the
     * class name followed by that widget's mock view, and stores every instance in widgets.
     */
    private void showAllWidgets() {
        ViewGroup parent = binding.linInfo;
        parent.removeAllViews();
        // The padding is in raw pixels, 30 on the left and right, not density-independent units.
        binding.linInfo.setPadding(30, 0, 30, 0);
        parent.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        AutocontrolWidget custom;



        // Each caption and mock view pair is added in sequence, so captions sit directly above
        // their widget; the mock view is inflated against the same linInfo it is then added to.
        binding.linInfo.addView(tvWithText("AutocontrolWidgetBoolean"));
        custom = new AutocontrolWidgetBoolean();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetCalculated"));
        custom = new AutocontrolWidgetCalculated();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetDate"));
        custom = new AutocontrolWidgetDate();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetDateTime"));
        custom = new AutocontrolWidgetDateTime();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetTime"));
        custom = new AutocontrolWidgetTime();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetFiles"));
        custom = new AutocontrolWidgetFiles();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetFloat"));
        custom = new AutocontrolWidgetFloat();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetInteger"));
        custom = new AutocontrolWidgetInteger();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetLabelBig"));
        custom = new AutocontrolWidgetLabelBig();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetLabelSmall"));
        custom = new AutocontrolWidgetLabelSmall();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetLink"));
        custom = new AutocontrolWidgetLink();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetRadioGroup"));
        custom = new AutocontrolWidgetRadioGroup();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetScore"));
        custom = new AutocontrolWidgetScore();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetSection"));
        custom = new AutocontrolWidgetSection();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetSlider"));
        custom = new AutocontrolWidgetSlider();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetSliderFace"));
        custom = new AutocontrolWidgetSliderFace();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetSliderFaceInv"));
        custom = new AutocontrolWidgetSliderFaceInv();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetSliderLolo"));
        custom = new AutocontrolWidgetSliderLolo();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetSpinnerMulti"));
        custom = new AutocontrolWidgetSpinnerMulti();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetSpinnerSingle"));
        custom = new AutocontrolWidgetSpinnerSingle();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetSpinnerSingleBig"));
        custom = new AutocontrolWidgetSpinnerSingleBig();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetString"));
        custom = new AutocontrolWidgetString();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetText"));
        custom = new AutocontrolWidgetText();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetWebView"));
        custom = new AutocontrolWidgetWebView();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
        binding.linInfo.addView(tvWithText("AutocontrolWidgetYoutubeVideo"));
        custom = new AutocontrolWidgetYoutubeVideo();
        widgets.add(custom);
        binding.linInfo.addView(custom.inflateMockView(parent, inflater, this));
    }

    /**
     * Grows by 25 entries on every showAllWidgets call; the shown code only adds to it and keeps
     * the instances alive with the activity.
     */
    ArrayList<AutocontrolWidget> widgets = new ArrayList<>();

    /**
     * A plain TextView with the activity context and default styling, used for the captions.
     */
    private TextView tvWithText(String text){
        TextView textView = new TextView(this);
        textView.setText(text);
        return textView;
    }

    /**
     * Reveals the URL panel; each call sets the connect button's listener again, replacing the
     * previous one, so repeated taps do not stack listeners.
     */
    private void showConectivity(){
        binding.llConnect.setVisibility(View.VISIBLE);
        binding.btnConnect.setOnClickListener(v->{
            new TestConnUrl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });
    }

    /**
     * Fetches the URL typed in etConnect and shows the outcome as one string: the status code, " -
     * ", then the response body, or an error marker and the error body.
     */
    class TestConnUrl extends AsyncTask<Object, Object, String>{
        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Takes the root view's context for the loader; onPreExecute runs on the UI thread, so
            // showing it here is allowed.
            context = binding.getRoot().getContext();
            NetLoaderWidget.show(context);
            // Clears earlier results from linInfo before the new one is added; runOnUiThread runs
            // this at once because the method is already on the UI thread.
            runOnUiThread(() -> binding.linInfo.removeAllViews());
        }

        @Override
        protected String doInBackground(Object... voids) {
            // Grows step by step; a 200 reply with two body lines gives "200 - line1\nline2".
            String result = "";
            HttpURLConnection urlConnection = null;
            try {
                // Text that is not a valid URL throws here and reaches the outer catch, so the
                // result is just " error ".
                URL url = new URL(binding.etConnect.getText().toString());
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = null;
                try {
                    // The status is read before the body, so it is part of the result even when
                    // reading the body fails later.
                    int code = urlConnection.getResponseCode();
                    result = code + " - ";
                    in = urlConnection.getInputStream();
                    try {
                        result += new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .lines().collect(Collectors.joining("\n"));
                    } catch (Exception e) {
                        // If reading the body fails, the stream's toString is appended in its
                        // place.
                        result += in;
                    }
                } catch (Exception e) {
                    // HttpURLConnection throws from getInputStream for status codes of 400 and
                    // above, so a 404 gives "404 -  error " followed by the error body; if
                    // getResponseCode itself fails, the prefix is missing.
                    result += " error ";
                    if (urlConnection != null) {
                        in = urlConnection.getErrorStream();
                        try {
                            // getErrorStream can return null; building the reader on null throws a
                            // NullPointerException, which is caught, and "null" is appended.
                            result += new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                                .lines().collect(Collectors.joining("\n"));
                        } catch (Exception eIn) {
                            result += in;
                        }
                    }
                }
            } catch (Exception e) {
                result += " error ";
            } finally {
                // Runs on every path once a connection exists, including the error paths above.
                if (urlConnection != null) urlConnection.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // onPostExecute already runs on the UI thread, so this appends the result TextView at
            // once; the loader is hidden afterwards either way.
            runOnUiThread(() -> {
                TextView textView = new TextView(binding.linInfo.getContext());
                textView.setText("Restult " + result);
                binding.linInfo.addView(textView);
            });
            NetLoaderWidget.hide();
        }
    }



    /**
     * Only keeps the loader on screen for about 2 seconds between show in onPreExecute and hide in
     * onPostExecute; its result is ignored.
     */
    class TestConn extends AsyncTask<Object, Object, String>{
        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            context = binding.getRoot().getContext();
            NetLoaderWidget.show(context);
        }

        @Override
        protected String doInBackground(Object... voids) {
            try {
                // An interruption is only printed, and an empty result is still returned, so
                // onPostExecute still runs and hides the loader.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            NetLoaderWidget.hide();
        }
    }

    /**
     * Request code passed with the camera permission request in launchBarcode.
     */
    public static final int PERMS_REQUEST_CODE_CAMERA = 2001;
}
