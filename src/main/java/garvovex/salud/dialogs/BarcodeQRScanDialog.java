/*
 * Shows a camera preview dialog that detects QR, Data Matrix and Codabar codes with the Play
 * services vision detector and passes the decoded text to an OnScan listener. The constructor
 * inflates the layout and wires the torch, focus and close controls. launchBarcode then checks
 * that the detector works and that camera permission is granted before building a CameraSource,
 * which starts when the preview surface exists. The first detection sets stopScanning, turns the
 * torch off, reports the code (or posts a choice list when several were found) and dismisses.
 * Torch and focus reach the underlying Camera through getCamera by reflection, and onStop turns
 * the torch off before releasing the source.
 */
package garvovex.salud.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.util.Size;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.databinding.DialogScanbarcodeBinding;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsPermissions;
import garvovex.salud.utils.UtilsScreen;

public class BarcodeQRScanDialog extends AlertDialog
{
    /**
     * Receives the displayValue of the single detected code or the one the user chose.
     */
    public interface OnScan {
        void onScan(String Codigo);
    }
    private CameraSource mCameraSource = null;
    private Activity context;
    private OnScan mListener;
    private DialogScanbarcodeBinding binding;
    /**
     * Set by the first accepted detection so the frames that keep arriving afterwards are ignored;
     * stopBarcode clears it again.
     */
    private boolean stopScanning=false;

    /**
     * Constructor
     * @param context el contexto padre
     */
    public BarcodeQRScanDialog(Activity context, OnScan mListener) {
        super(context);
        this.context = context;
        this.mListener= mListener;
        // Called from the constructor so the content view and listeners exist before the dialog is
        // shown.
        createScannerDialog();
    }

    private void createScannerDialog()
    {
        LayoutInflater Inflater = LayoutInflater.from(context);
        // Inflated without a parent; setView then makes the root the dialog's content.
        binding = DataBindingUtil.inflate(Inflater, R.layout.dialog_scanbarcode, null, false);
        setView(binding.getRoot());
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        listeners();
        // Can return early with no CameraSource. getCamera then yields null, the torch and dismiss
        // handlers hit an exception they swallow, and the touch handler skips focusing.
        launchBarcode();
    }

    private void listeners()
    {
        // On dismiss the flash is switched off through the camera; any failure, such as a missing
        // or already released camera, is ignored.
        this.setOnDismissListener(
                dialog ->
                {
                    try{
                        Camera b = getCamera();
                        Camera.Parameters l = b.getParameters();
                        l.setFlashMode("off");
                        b.setParameters(l);
                    }catch (Exception ignored) { }
                });

        binding.torchlightBtn.setOnClickListener(
                v -> {
                    try{
                        Camera b = getCamera();
                        Camera.Parameters l = b.getParameters();
                        // Toggles between "torch" and "off". If getFlashMode returns null (no
                        // flash support), equals throws, the exception is caught and nothing
                        // changes.
                        l.setFlashMode(l.getFlashMode().equals("torch") ? "off"  : "torch");
                        b.setParameters(l);
                    }catch (Exception e){ }
                });

        /*to enable focus by touch -listener*/
        binding.surfaceView.setOnTouchListener(
                (v, event) -> {
                    // Both press and release start a focus pass, so one tap focuses twice.
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            event.getAction() == MotionEvent.ACTION_UP) {
                        Camera mCam = getCamera();
                        if (mCam != null) {
                            mCam.cancelAutoFocus();
                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.focusSquare.getLayoutParams();
                            // Puts the square's top-left corner at the touch point minus half the
                            // square. Math.abs keeps the margin non-negative near the edges: a
                            // touch at x=20 with a 100-px square gives a margin of 30, not -30.
                            lp.setMargins((int ) Math.abs(event.getX() - binding.focusSquare.getWidth()/2f),(int ) Math.abs(event.getY() - binding.focusSquare.getHeight()/2f),0,0);
                            binding.focusSquare.setLayoutParams(lp);
                            binding.focusSquare.setVisibility(View.VISIBLE);
                            // Maps the square around the touch from view pixels to the camera's
                            // -1000..1000 area coordinates.
                            float halfW = binding.focusSquare.getWidth() / 2f;
                            float halfH = binding.focusSquare.getHeight() / 2f;
                            // Example on a 1080-px-wide view with a 100-px square: a touch at
                            // x=320 spans 270..370, which maps to -500..-315.
                            Rect focusRect = new Rect(
                                    toAreaCoord(event.getX() - halfW, v.getWidth()),
                                    toAreaCoord(event.getY() - halfH, v.getHeight()),
                                    toAreaCoord(event.getX() + halfW, v.getWidth()),
                                    toAreaCoord(event.getY() + halfH, v.getHeight()));

                            Camera.Parameters textParam = mCam.getParameters();
                            // Focus areas are only honoured in auto mode, so the mode is switched
                            // before the area is set.
                            if (!textParam.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                textParam.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            }
                            // A device that reports zero focus areas still gets the auto-focus
                            // pass, just with no area.
                            if(textParam.getMaxNumFocusAreas()>0) {
                                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                                focusAreas.add(new Camera.Area(focusRect, 1000));
                                textParam.setFocusAreas(focusAreas);
                            }
                            try {
                                mCam.cancelAutoFocus();
                                mCam.setParameters(textParam);
                                mCam.startPreview();
                                // Runs whether focusing succeeded or not. It returns the camera to
                                // continuous focus and clears the areas so the lens is not left
                                // locked on the tapped spot.
                                mCam.autoFocus((success, camera) -> {
                                    if (!camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                        Camera.Parameters autoFocusParams = camera.getParameters();
                                        autoFocusParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                        if (autoFocusParams.getMaxNumFocusAreas() > 0) {
                                            autoFocusParams.setFocusAreas(null);
                                        }
                                        camera.setParameters(autoFocusParams);
                                        camera.startPreview();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Consuming the press is what lets the matching release reach this
                        // listener.
                        return true;
                    }
                    return false;
                });
        binding.close.setOnClickListener(v -> dismiss());
    }

    /**
     * Converts a view coordinate to the camera area range -1000..1000, clamped to that range.
     */
    private static int toAreaCoord(float pos, int size) {
        // Example: pos 270 and size 1080 give 270·2000/1080 − 1000 = −500. A negative pos such as
        // −30 falls below −1000 and is clamped to −1000.
        float value = pos * 2000f / size - 1000f;
        return (int) Math.max(-1000f, Math.min(1000f, value));
    }

    /**
     * Obtiene por reflexión la cámara interna de CameraSource.
     * @return la cámara, o null si no se encuentra
     */
    private Camera getCamera() {
        // Reads the first field declared in CameraSource with type Camera from mCameraSource.
        // Returns null if no such field exists, if reading it throws (for example while
        // mCameraSource is still null), or if that field is not yet set.
        try {
            Field[] declaredFields = CameraSource.class.getDeclaredFields();

            for (Field field : declaredFields) {
                if (field.getType() == Camera.class) {
                    field.setAccessible(true);
                    Camera camera = (Camera) field.get(mCameraSource);
                    return camera;
                }
            }
        }catch (Exception ignored){}
        return null;
    }

    private void torchOff(){
        try {
            Log.e("ASDFapaga", "torchOff() called");
            Camera b = getCamera();
            Camera.Parameters l = b.getParameters();
            l.setFlashMode("off");
            b.setParameters(l);
        } catch (Exception e) {
            Log.e("ASDFapaga", "torchOff1():: " +  e.getLocalizedMessage() );
        }
        try {
            // Second attempt through CameraManager on the first listed camera id. Like the first
            // attempt, a failure here is only logged.
            CameraManager c = (CameraManager) context.getSystemService( Context.CAMERA_SERVICE );
            c.setTorchMode(c.getCameraIdList()[0], false);
        } catch (Exception e) {
            Log.e("ASDFapaga", "torchOff2():: " +  e.getLocalizedMessage() );
        }
    }

    private void launchBarcode(){
        // Built without formats only to test isOperational, and released on every path before the
        // real detector is created.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();
        // When the detector cannot run, a message is shown and the dialog stays open with no
        // camera.
        if(!barcodeDetector.isOperational()){
            barcodeDetector.release();
            Toast.toastOrSnack(binding.getRoot(),R.string.error_barcode_not_supported);
            return;
        }
        /*permisos?*/
        if(!UtilsPermissions.hasPermissions(context,new String[]{Manifest.permission.CAMERA})){
            /*mostrar cuadro permisos*/
            AlertDialog.Builder b =  new AlertDialog.Builder(context);
            b.setTitle(R.string.permisos);
            b.setMessage(R.string.sin_permisos);
            b.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
            b.create().show();
            barcodeDetector.release();
            return;
        }
        barcodeDetector.release();
        // The OR of the three format flags limits detection to QR, Data Matrix and Codabar.
        barcodeDetector	= new BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.QR_CODE|Barcode.DATA_MATRIX|Barcode.CODABAR).build();
        // Requests a square preview at 90% of the screen width on both sides; a 1080-px-wide
        // screen gives 972×972.
        Size dialogSize = new Size((int)(UtilsScreen.getWidth()*0.9f),(int)(UtilsScreen.getWidth()*0.9f));

        CameraSource.Builder build=new CameraSource.Builder(context, barcodeDetector).setFacing(CameraSource.CAMERA_FACING_BACK).setRequestedPreviewSize(dialogSize.getWidth(), dialogSize.getHeight());
        mCameraSource =build.setRequestedFps(15.0f).setAutoFocusEnabled(true).build();
        // The camera starts only once the surface exists and stops when it is destroyed. A start
        // failure, such as a camera that cannot open, is only printed.
        binding.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback(){
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    mCameraSource.start(binding.surfaceView.getHolder());


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCameraSource.stop();
            }
        });
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Only the first non-empty detection gets through; setting stopScanning straight
                // away blocks the frames that follow.
                if(detections.getDetectedItems().size()>0 && !stopScanning){
                    SparseArray<Barcode> codigos=detections.getDetectedItems();
                    stopScanning =true;
                    try {
                        torchOff();
                    }catch (Exception ignored) { }
                    // With one code, the listener is called directly on the detection thread
                    // rather than the UI thread.
                    if (codigos.size() == 1) {
                        mListener.onScan(codigos.valueAt(0).displayValue);
                    } else {
                        // The one-element arrays let the dialog lambdas update and read the chosen
                        // index, which starts at the first code.
                        final int[] seleccion = {0};
                        final String[] lista=new String[codigos.size()];
                        for (int i = 0;i<codigos.size();i++)
                            lista[i]=codigos.valueAt(i).displayValue;
                        // Detections arrive on the detector's thread; the list is shown on the UI thread.
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context).setTitle(R.string.seleccione)
                                .setSingleChoiceItems(lista, seleccion[0], (dialog, which) -> seleccion[0] = which)
                                .setPositiveButton(R.string.seleccionar, (dialog, which) -> {
                                    // Reports the code at the last index picked in the
                                    // single-choice list.
                                    mListener.onScan(codigos.valueAt(seleccion[0]).displayValue);

                                }).show());

                    }

                    // Runs right after the choice list is posted, so the list appears after this
                    // dialog has closed; the listener is then called from the list's button.
                    dismiss();
                }

            }
        });
    }

    /**
     * Stops the camera and releases it with its detector, hides the preview and clears
     * stopScanning, so that a new detection is accepted again.
     */
    private void stopBarcode() {
        if(mCameraSource!=null)
            mCameraSource.release();
        // Hidden so the released source no longer drives a visible preview.
        binding.surfaceView.setVisibility(View.GONE);
        stopScanning=false;
    }

    @Override
    protected void onStop() {
        try{
            // Runs before stopBarcode because torchOff reaches the camera through mCameraSource,
            // which is released next.
            torchOff();
        }catch (Exception ignored){}
        stopBarcode();
        super.onStop();
    }
}
