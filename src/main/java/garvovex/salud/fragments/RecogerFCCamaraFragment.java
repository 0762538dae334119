/*
 * Measures heart rate with the camera: preview frames from camera 0, lit by the torch, go to a
 * CameraBeatDetector, and its callbacks drive the progress ring, status text and buttons. The
 * camera is opened in onResume (after permission checks on M and later) or in the permission
 * result, and released in onPause. The SurfaceHolder callback attaches the preview and turns on
 * the torch only while the detector is calibrating. Beats from onBeat are collected in a list;
 * once the detector reports data, a countdown timer runs and its end shows their average, which
 * Accept returns to the calling activity.
 */
package garvovex.salud.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.RecogerFCCamaraActivity;
import garvovex.salud.utils.CameraBeatDetector;
import garvovex.salud.utils.UtilsPermissions;
import garvovex.salud.widgets.ProgressBarFCCamaraWidget;

/**
 * Registers itself as the detector's listener in listeners(), so every detector event lands in the
 * on* methods below on this instance.
 */
public class RecogerFCCamaraFragment extends BaseFragment implements CameraBeatDetector.OnCameraBeatListener {
    private final static String TAG = "RecogerFCCamaraFragment";
    private SurfaceView preview = null;
    private SurfaceHolder previewHolder = null;
    private Camera mCamera = null;

    private ProgressBarFCCamaraWidget mProgressBar;
    private TextView mTextView;
    private CameraBeatDetector mCameraBeatDetector;
    /**
     * Holds each beat from onBeat truncated to int; it is averaged in calculaMediaPulsaciones and
     * cleared when the progress timer finishes.
     */
    private ArrayList<Integer> mListaPulsaciones;
    /**
     * Written only as a side effect of calculaMediaPulsaciones, so it stays 0 until a first
     * average is computed; Accept returns it and onCalibrateStart shows it.
     */
    private int mediaPulsaciones;
    private Button mButtonAceptar;
    private Button mButtonRetry;
    private Button mButtonHelp;
    /**
     * Matched in onRequestPermissionsResult to recognise the reply to the request made in
     * onResume.
     */
    private static final int PERM_CAMERA_REQUEST_CODE=17263;

    /**
     * Set by progressTimer and its ticks, and cleared in onFinish; onFingerMoved reads it to
     * decide whether the timer must be cancelled.
     */
    private boolean mIsRunningPorcentaje=false;
    private CountDownTimer mTimerPorcentaje;

    /**
     * Both permissions are checked and requested together, so the camera opens only when all of
     * them are granted.
     */
    private static final String[] PERMS_CAMERA=
            {Manifest.permission.CAMERA,
                    Manifest.permission.FLASHLIGHT};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recoger_fccamara, container, false);
    }

    private void setCustomActionBar(int titulo){
        setCustomActionBar(getString(titulo));
    }

    /**
     * Casts the host to AppCompatActivity and needs its support action bar; the default title is
     * hidden and replaced by an inflated view whose text uses a font loaded from assets on each
     * call.
     */
    private void setCustomActionBar(String titulo){
        // Reseteamos la actionBar para que quite la actionBar por defecto
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));


        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Passing the fragment view as parent with attachToRoot false lets the layout params
        // resolve without adding the view to that parent.
        View customView = inflater.inflate(R.layout.custom_action_bar, (ViewGroup) getView(),false);

        final TextView tx = customView.findViewById(R.id.titleActionBar);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        tx.setTypeface(tf);
        tx.setText(titulo);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    @Override
    protected void initialize() {
        setCustomActionBar(R.string.title_activity_recoger_fccamara);
        // Views are looked up on the activity rather than on the fragment view, so they must be in
        // the activity's hierarchy once the fragment layout is attached.
        mProgressBar=getActivity().findViewById(R.id.progressFCcamara);
        mTextView=getActivity().findViewById(R.id.tvIndicadorEstadoFCcamara);
        mButtonAceptar=getActivity().findViewById(R.id.btnAceptarFCcamara);
        mButtonRetry=getActivity().findViewById(R.id.btnRetryFCcamara);
        mButtonHelp=getActivity().findViewById(R.id.btnAyudaFCcamara);
        // Accept and Retry stay hidden until a measurement has produced a result.
        mButtonAceptar.setVisibility(View.GONE);
        mButtonRetry.setVisibility(View.GONE);
        mListaPulsaciones=new ArrayList<>();
        mCameraBeatDetector =new CameraBeatDetector();

        preview=getActivity().findViewById(R.id.preview);
        previewHolder=preview.getHolder();
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }
    private SurfaceHolder.Callback surfaceCallback=new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // An open camera is reused only while the detector calibrates; in any other state
                // the camera is released and reopened. If getCameraInstance returns null, the
                // following call throws, and the catch below logs it.
                if(mCamera!=null&&(mCameraBeatDetector.getCurrentState()== CameraBeatDetector.STATE.CALIBRATING)) {
                    mCamera.setPreviewDisplay(previewHolder);
                    mCamera.setPreviewCallback(previewCallback);
                } else {
                    releaseCamera();
                    mCamera = getCameraInstance();
                    mCamera.setPreviewDisplay(previewHolder);
                    mCamera.setPreviewCallback(previewCallback);
                }
            } catch (Throwable t) {
                Log.e("SurfaceCallback", "Exception in setPreviewDisplay()", t);

            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
            // Torch and preview size are set only while calibrating, so a surface change after a
            // finished measurement does not restart the preview.
            if(mCamera!=null&&(mCameraBeatDetector.getCurrentState()== CameraBeatDetector.STATE.CALIBRATING)) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                // Asks for the smallest supported size that fits within 640x480, and keeps the
                // device default when none fits.
                Camera.Size size = getSmallestPreviewSize(640, 480, parameters);
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                    Log.d("SurfaceChanged", "Using width=" + size.width + " height=" + size.height);
                }
                mCamera.setParameters(parameters);
                mCamera.startPreview();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Ignore
        }
    };

    private Camera.PreviewCallback previewCallback=new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            // Hands every frame to the detector, which decides when to raise beat, finger and
            // calibration events.
            mCameraBeatDetector.onPreviewFrame(bytes,camera);
        }
    };

    @Override
    protected void listeners() {
        // The surface callback is added here rather than in initialize, so the camera is set up on
        // surface creation only after the listeners exist.
        previewHolder.addCallback(surfaceCallback);
        if(mCamera!=null){
            mCamera.setPreviewCallback(previewCallback);
        }
        mCameraBeatDetector.setOnCameraBeatListener(this);
        mButtonAceptar.setOnClickListener((View v)-> {
                    // Reuses the intent that started the activity as the result, carrying the
                    // average under the key the caller reads, then finishes with RESULT_OK.
                    Intent intent = getActivity().getIntent();
                    intent.putExtra("autocontrolGenericFragment:widgetValue", mediaPulsaciones);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                });


        // Resets the UI and detector timing, reattaches the frame callback that onCalibrateStart
        // may have removed, then turns the torch and preview back on. The state goes back to
        // CALIBRATING last. It needs mCamera to be open.
        mButtonRetry.setOnClickListener((View v)->{
                        mTextView.setText(R.string.coloque_dedo);
                        mCameraBeatDetector.resetStartTime();
                        mButtonRetry.setVisibility(View.GONE);
                        mButtonAceptar.setVisibility(View.GONE);
                        mProgressBar.getmProgressBar().resetProgress();
                        mProgressBar.setTextoTVEstado("--");
                        mProgressBar.setTextoTVProgreso("");
                        mCamera.setPreviewCallback(previewCallback);

                        Camera.Parameters parameters = mCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(parameters);
                        mCamera.startPreview();
                        mCameraBeatDetector.setCurrentState(CameraBeatDetector.STATE.CALIBRATING);
                });

        // Used as the "finger detected" indicator: onFingerMoved(false) fires it through
        // performClick, setting progress to 35 and starting the rotation animation.
        mProgressBar.getmProgressBar().setOnClickListener((View v)->{
                    mProgressBar.setmProgressBarProgress(35f);
                    mProgressBar.getmProgressBar().getForegroundPaint().setColor(getResources().getColor(R.color.theme_color_corporativo));
                    mProgressBar.getmProgressBar().getObjectAnimatorRotate().start();

                });
        mButtonHelp.setOnClickListener((View v)-> switchFragment(new TutorialRecogerFCCamara()));
    }

    /**
     * Returns the fitting size with the smallest area, or null if none fits. For 1280x720,
     * 640x480, 320x240 and 176x144, the first is rejected and 176x144 wins. On equal areas the
     * earlier size is kept.
     */
    private static Camera.Size getSmallestPreviewSize(int width, int height, Camera.Parameters parameters) {

        Camera.Size smallestSize = null;

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        for (Camera.Size size : sizes) {
            if (size.width <= width && size.height <= height) {
                if (smallestSize == null) {
                    smallestSize = size;
                } else {
                    int resultArea = smallestSize.width * smallestSize.height;
                    int newArea = size.width * size.height;
                    if (newArea < resultArea)
                        smallestSize = size;
                }
            }
        }
        return smallestSize;
    }

    @Override
    protected void populate() {
        mTextView.setText(R.string.ponga_dedo);
    }

    @Override
    public void myOnKeyDown() {
        // The activity is finished only when it extends BaseActivity; otherwise back and home do
        // nothing here.
        if (getActivity()instanceof BaseActivity)
            getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // From M on, the camera opens only with the permissions granted; before M it opens
        // directly, and the torch and preview are started by the surface callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(UtilsPermissions.hasPermissions(getActivity(), PERMS_CAMERA)) {
                mCamera=getCameraInstance();
                if(mCamera!=null) {
                    turnOnCameraWithPreviewAndFlash();
                }
            }else{
                // When asking is no longer advised, a dialog explains that the permissions are
                // needed instead of prompting.
                if (UtilsPermissions.shouldWeAsk(getActivity(), PERMS_CAMERA)) {
                    getActivity().requestPermissions(PERMS_CAMERA,PERM_CAMERA_REQUEST_CODE);
                } else {
                    AlertDialog.Builder builder_aux = new AlertDialog.Builder(getActivity());
                    builder_aux.setTitle(R.string.permisos);
                    builder_aux.setMessage(R.string.permisos_contenido);
                    builder_aux.setNegativeButton(android.R.string.ok, (DialogInterface dialog, int which) ->
                                dialog.dismiss()

                    );
                    AlertDialog dialog_aux = builder_aux.create();
                    dialog_aux.show();
                }
            }
        }else{
            mCamera=getCameraInstance();
        }
        // The detector is resumed before onCalibrateStart so that the UI matches its current
        // state. If that state is not CALIBRATING, onCalibrateStart stops the torch and preview
        // when mCamera is open.
        mCameraBeatDetector.onResume();
        // Refreshes buttons and texts for the detector's current state; a finished measurement
        // survives pause and resume because the detector state is kept.
        onCalibrateStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The frame callback is cleared before release so no frame reaches the detector from a
        // released camera.
        if(mCamera!=null) {
            mCamera.setPreviewCallback(null);
            releaseCamera();
            mCamera = null;
        }
        mCameraBeatDetector.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        if (requestCode==PERM_CAMERA_REQUEST_CODE) {
            switch (requestCode) {
                case PERM_CAMERA_REQUEST_CODE: {
                    // The helper's Boolean is tri-state: true opens the camera and starts torch
                    // and preview, false does nothing, and null shows the explanatory dialog.
                    Boolean granted=UtilsPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,PERM_CAMERA_REQUEST_CODE,PERMS_CAMERA);
                    if(granted!=null){
                        if (granted) {
                            mCamera=getCameraInstance();
                            if(mCamera!=null) {
                                turnOnCameraWithPreviewAndFlash();
                            }
                        }

                    } else {
                        // The fragment may be detached when the result arrives, and the dialog
                        // needs an activity.
                        if(getActivity()!=null){
                            AlertDialog.Builder builder_aux = new AlertDialog.Builder(getActivity());
                            builder_aux.setTitle(R.string.permisos);
                            builder_aux.setMessage(R.string.permisos_contenido);
                            builder_aux.setNegativeButton(android.R.string.ok, (DialogInterface dialog, int which) ->
                                        dialog.dismiss()

                            );
                            AlertDialog dialog_aux = builder_aux.create();
                            dialog_aux.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow behaves like the back key.
            case android.R.id.home:
                myOnKeyDown();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void toggle() {
        if (getActivity() instanceof BaseActivity)
            ((RecogerFCCamaraActivity) getActivity()).toggle();
    }
    @Override
    protected void getBundleArguments() {

    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_recoger_fccamara;
    }

    @Override
    public void onRefresh() {

    }
    /**
     * The first call creates a timer of 5200 ms that ticks every 50 ms; later calls restart that
     * same timer from full length. Each tick shows the ring progress divided by 10 as a
     * percentage, so 735 shows "73%".
     */
    private void progressTimer(){
        if (mTimerPorcentaje==null){
            mIsRunningPorcentaje=false;
            mTimerPorcentaje = new CountDownTimer(5100+100, 50) {

                @Override
                public void onTick(long msUntilFinished) {
                    mIsRunningPorcentaje=true;
                    float mProgressStatus = mProgressBar.getmProgressBarProgress();
                    mProgressBar.setTextoTVProgreso(((int) (mProgressStatus/10))+"%");
                }

                @Override
                public void onFinish() {
                    mIsRunningPorcentaje=false;
                    // Computes and shows the average before the list is cleared; reversing the
                    // order would average an empty list.
                    onCalibrateEnd();
                    mListaPulsaciones.clear();
                    cancel();
                }
            }.start();
            mIsRunningPorcentaje=true;
        }else{
            mTimerPorcentaje.start();
            mIsRunningPorcentaje=true;
        }
    }
    @Override
    public void onCalibrateStart() {
        // Two UI states: while calibrating, only Help is offered and the result fields are blank.
        // Otherwise the torch and preview are stopped (when the camera is open), frames are
        // detached and the last average is shown with Accept and Retry.
        if(mCameraBeatDetector.getCurrentState()== CameraBeatDetector.STATE.CALIBRATING){
            mButtonAceptar.setVisibility(View.GONE);
            mButtonRetry.setVisibility(View.GONE);
            mButtonHelp.setVisibility(View.VISIBLE);
            mProgressBar.setTextoTVEstado("--");
            mProgressBar.setTextoTVProgreso("");
        }else{

            if(mCamera!=null) {
                turnOffPreviewAndFlash();
                mCamera.setPreviewCallback(null);
            }

            mButtonAceptar.setVisibility(View.VISIBLE);
            mButtonRetry.setVisibility(View.VISIBLE);
            mButtonHelp.setVisibility(View.GONE);
            mProgressBar.setTextoTVEstado(mediaPulsaciones+"");
            // Rewrites the progress text with its current value so the restored view shows the
            // percentage reached.
            mProgressBar.setTextoTVProgreso(mProgressBar.geTextoTvProgreso());
        }
    }

    @Override
    public void onFingerMoved(boolean b) {
        // True means the finger was lifted, as the log says: the waiting animation is reset, a
        // running forward fill turns red and runs backwards, and a running timer is cancelled so
        // no average is taken.
        if(b){
            Log.d(TAG,"Pulled OUT");
            mTextView.setText(R.string.coloque_dedo);
            mButtonHelp.setVisibility(View.VISIBLE);
            if (mProgressBar.getmProgressBar().getObjectAnimatorRotate().isRunning()) {
                mProgressBar.getmProgressBar().getObjectAnimatorRotate().cancel();
                mProgressBar.getmProgressBar().resetProgress();
            }
            if (mProgressBar.getmProgressBar().getObjectAnimatorForward().isRunning()) {
                mProgressBar.getmProgressBar().getObjectAnimatorForward().cancel();
                mProgressBar.getmProgressBar().getForegroundPaint().setColor(Color.RED);
                mProgressBar.getmProgressBar().getObjectAnimatorBackward().start();
            }
            if(mIsRunningPorcentaje){
                // Cancel leaves mIsRunningPorcentaje true; the next progressTimer call restarts
                // the timer in either case.
                mTimerPorcentaje.cancel();
                mProgressBar.setTextoTVProgreso("");
                mProgressBar.setTextoTVEstado("--");
            }
        }else{
            mButtonHelp.setVisibility(View.GONE);
            // Triggers the progress ring's click listener to start its waiting animation.
            mProgressBar.getmProgressBar().performClick();
            mTextView.setText(R.string.mantenga_dedo);
            Log.d(TAG,"NOT pulled");
        }
    }

    /**
     * Integer average that truncates: 72, 75 and 80 sum to 227, and 227 / 3 gives 75. An empty
     * list makes the division throw ArithmeticException.
     */
    private Integer calculaMediaPulsaciones(){
        int sum=0;
        for (int i=0;i<mListaPulsaciones.size();i++){
            sum+=mListaPulsaciones.get(i);
        }
        return mediaPulsaciones=(sum/mListaPulsaciones.size());
    }

    @Override
    public void onBeat(double v) {
        // The cast truncates toward zero, so 72.9 becomes 72; zero beats show "--" but are still
        // added and lower the average.
        int mBeat= (int) v;
        mListaPulsaciones.add(mBeat);
        if(mBeat==0){
            mProgressBar.setTextoTVEstado("--");
        }else{
            mProgressBar.setTextoTVEstado(String.valueOf(mBeat));
        }
    }

    @Override
    public void onCalibrateEnd() {

        // Also called from the timer's onFinish; it needs mCamera open because
        // turnOffPreviewAndFlash reads its parameters.
        mButtonRetry.setVisibility(View.VISIBLE);
        mButtonAceptar.setVisibility(View.VISIBLE);
        mProgressBar.setTextoTVEstado(calculaMediaPulsaciones().toString());
        turnOffPreviewAndFlash();
    }

    @Override
    public void onDataReceived(boolean b) {
        // Only true starts the fill animation and the timer; false is ignored, leaving a running
        // timer to continue.
        if (b) {
            mProgressBar.getmProgressBar().getForegroundPaint().setColor(getContext().getColor(R.color.theme_color_corporativo));
            mProgressBar.getmProgressBar().getObjectAnimatorForward().start();
            progressTimer();
        }
    }

    private void releaseCamera(){
        if (mCamera != null){
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    /** A safe way to get an instance of the Camera object. */
    public Camera getCameraInstance(){
        // Clearing the field first means a failed open leaves mCamera null instead of a stale,
        // released camera.
        mCamera = null;
        try {
            mCamera = Camera.open(0);
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
        return mCamera; // returns null if camera is unavailable
    }

    private void switchFragment(Fragment fragment) {
        // A no-op when detached or hosted by another activity type.
        if (getActivity() == null)
            return;

        if (getActivity() instanceof RecogerFCCamaraActivity) {
            RecogerFCCamaraActivity activity = (RecogerFCCamaraActivity) getActivity();
            activity.switchContent(fragment);

        }
    }

    private void turnOffPreviewAndFlash(){
        // Turns the torch off, shows the completion text and stops the preview; the frame callback
        // stays attached, and mCamera must not be null.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mTextView.setText(R.string.medicion_completada);
        mCamera.setParameters(parameters);
        mCamera.stopPreview();
    }

    private void turnOnCameraWithPreviewAndFlash(){
        try {
            // The callback and display are set before startPreview; if setPreviewDisplay throws
            // IOException, the preview is not started but the torch stays on.
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mTextView.setText(R.string.coloque_dedo);
            mCamera.setParameters(parameters);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.setPreviewDisplay(previewHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
