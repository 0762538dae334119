/*
 * Estimates heart rate from camera preview frames of a fingertip over the lens. onPreviewFrame
 * reduces each frame to a red average and treats values strictly between 195 and 255 as valid. It
 * counts a beat each time a valid frame drops below the rolling average of the last 20 valid
 * values after being above it. After 10 seconds of calibration, and then every second, it turns
 * the beat count into beats per minute, rejects results outside 30 to 180, and reports the mean of
 * the last 10 accepted values to the listener. Five invalid frames in a row, or a rejected rate,
 * reset it to calibration.
 */
package garvovex.salud.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import garvovex.salud.fragments.RecogerFCCamaraFragment;
import garvovex.salud.heart_rate_camera.ImageProcessing;

public class CameraBeatDetector {

    private static final int PERM_CAMERA_REQUEST_CODE = 17263;
    private static final String TAG = CameraBeatDetector.class.toString();
    private static final String[] PERMS_CAMERA = { "android.permission.CAMERA" };
    public enum TYPE {
        GREEN, RED
    }

    public enum STATE {
        CALIBRATING, NO_CALIBRATING, SHOWING
    }

    public interface OnCameraBeatListener {
        void onBeat(double pulsesInMinute);
        void onDataReceived(boolean validData);
        void onFingerMoved(boolean fingerNotDetected);
        void onCalibrateStart();
        void onCalibrateEnd();
    }

    /**
     * Counts consecutive invalid frames; any valid frame sets it back to 0.
     */
    private int mContadorNoValidos;
    private RecogerFCCamaraFragment mContent;
    private double mPulsacionesPorMinuto;
    private OnCameraBeatListener mOnCameraBeatListener;

    private TYPE currentType = TYPE.GREEN;
    /**
     * CALIBRATING needs a 10 s window before the first rate, SHOWING reports every 1 s.
     */
    private STATE currentState = STATE.CALIBRATING;
    public STATE getCurrentState() { return currentState; }
    public void setCurrentState(STATE currentState) { this.currentState = currentState; }

    private int beatsIndex = 0;
    private final int beatsArraySize = 10;
    /**
     * Ring of the last 10 accepted rates; zero slots are empty and left out of the average.
     */
    private int[] beatsArray = new int[beatsArraySize];
    private double beats = 0;
    private long startTime = 0;
    /**
     * Set while a frame is processed so overlapping frames are dropped rather than queued.
     */
    private AtomicBoolean processing = new AtomicBoolean(false);
    private int averageIndex = 0;
    private final int averageArraySize = 20;
    /**
     * Ring of the last 20 valid red averages; zero slots are empty and skipped.
     */
    private int[] averageArray = new int[averageArraySize];

    public void onResume() {
        // Restarts the timing window unless rates are already being shown.
        if (getCurrentState() != STATE.SHOWING) {
            startTime = System.currentTimeMillis();
        }
    }

    public void onPause() {}

    public void onRequestPermissionsResult(Camera camera, Activity act, int permsRequestCode, String[] permissions, int[] grantResults) {}

    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();

        // Every return after this point must set processing back to false, or all later frames are
        // skipped.
        if (!processing.compareAndSet(false, true)) return;

        int width = size.width;
        int height = size.height;

        // Works on a copy of the frame buffer, so the decoder never touches the camera's array.
        int imgAvg = ImageProcessing.decodeYUV420SPtoRedAvg(data.clone(), width, height);

        if(imgAvg > 195 && imgAvg < 255){
            Log.d(TAG, " IMG Valida ");
            if(mOnCameraBeatListener!=null && mContadorNoValidos!=0){
                mOnCameraBeatListener.onFingerMoved(false);
            }
            mContadorNoValidos = 0;

            int averageArrayAvg = 0;
            int averageArrayCnt = 0;
            for (int i = 0; i < averageArray.length; i++) {
                if (averageArray[i] > 0) {
                    averageArrayAvg += averageArray[i];
                    averageArrayCnt++;
                }
            }
            // Mean of the filled slots only, e.g. 200 and 210 with the rest 0 give 205; with no
            // history it is 0, so the first valid frame counts as lighter.
            int rollingAverage = (averageArrayCnt > 0) ? (averageArrayAvg / averageArrayCnt) : 0;

            // A frame darker than the rolling average after a lighter one counts as a beat
            TYPE newType = currentType;
            if (imgAvg < rollingAverage) {
                newType = TYPE.RED;
                if (newType != currentType) {
                    beats++;
                }
            } else if (imgAvg > rollingAverage) {
                newType = TYPE.GREEN;
            }

            // Wraps the index before writing, so slot 19 is followed by slot 0 and the oldest
            // value is overwritten.
            if(averageIndex == averageArraySize) averageIndex = 0;
            averageArray[averageIndex] = imgAvg;
            averageIndex++;

            if (newType != currentType) {
                currentType = newType;
            }
        }else{
            //Fallo al leer el pulso.
            mContadorNoValidos++;
            Log.d(TAG, " No validos ->"+mContadorNoValidos);
            // Fifth invalid frame in a row: clear both histories and the beat count and restart
            // calibration with a fresh window.
            if(mContadorNoValidos >= 5){
                mOnCameraBeatListener.onFingerMoved(true);
                beatsArray = new int[beatsArraySize];
                averageArray = new int[averageArraySize];
                beats = 0;
                mContadorNoValidos=0;
                processing.set(false);
                currentType = TYPE.GREEN;
                setCurrentState(STATE.CALIBRATING);
                startTime = System.currentTimeMillis();
                return;
            }
        }
        // Seconds since the window started, set on resume, on reset or after each report.
        double totalTimeInSecs = (System.currentTimeMillis() - startTime) / 1000.d;
        if ((totalTimeInSecs >= 10d && currentState == STATE.CALIBRATING) || (totalTimeInSecs >= 1d && currentState == STATE.SHOWING)) {
            double bpm;
            if(currentState == STATE.CALIBRATING){
                bpm = beats / totalTimeInSecs;
            }else{
                // Beats per second over the last interval. For example, 2 beats in 1.0 s gives 2.0,
                // and ×60 gives 120.
                bpm = beats / totalTimeInSecs;
            }
            // Converts beats per second to whole beats per minute, e.g. 15 beats over 10.0 s of
            // calibration gives 1.5 and then 90.
            int dpm = (int) (bpm * 60);
            Log.d(TAG, "dpm: "+String.valueOf(dpm));
            // Rates outside 30 to 180 are taken as a misplaced finger: the beat count and window
            // restart in calibration, and the history in beatsArray is kept.
            if(dpm < 30 || dpm > 180) {
                mOnCameraBeatListener.onFingerMoved(true);
                startTime = System.currentTimeMillis();
                beats = 0;
                setCurrentState(STATE.CALIBRATING);
                processing.set(false);
                return;
            }
            // Fires only on the first accepted rate after calibration; later windows run in
            // SHOWING.
            if(currentState == STATE.CALIBRATING)
                mOnCameraBeatListener.onDataReceived(true);

            setCurrentState(STATE.SHOWING);
            Log.d(TAG, "totalTimeInSecs=" + totalTimeInSecs + " beats=" + beats);
            if(beatsIndex == beatsArraySize) beatsIndex = 0;
            beatsArray[beatsIndex] = dpm;
            beatsIndex++;
            int beatsArrayAvg = 0;
            int beatsArrayCnt = 0;
            for (int i = 0; i < beatsArray.length; i++) {
                if (beatsArray[i] > 0) {
                    beatsArrayAvg += beatsArray[i];
                    beatsArrayCnt++;
                }
            }
            // At least one slot is non-zero because dpm, which is 30 or more, was just stored,
            // e.g. 80 and 90 average to 85 with integer division.
            int beatsAvg = (beatsArrayAvg / beatsArrayCnt);
            if(mOnCameraBeatListener!=null)
                mOnCameraBeatListener.onBeat(beatsAvg);
            // Each report starts a new window with zero beats, so each shown rate comes from its
            // own window.
            startTime = System.currentTimeMillis();
            beats = 0;
        }
        processing.set(false);
    }

    public OnCameraBeatListener getOnCameraBeatListener() {
        return mOnCameraBeatListener;
    }

    public void setOnCameraBeatListener(OnCameraBeatListener mOnCameraBeatListener) {
        this.mOnCameraBeatListener = mOnCameraBeatListener;
    }

    /**
     * Lets the caller restart the current window without clearing the counts.
     */
    public void resetStartTime() {
        startTime = System.currentTimeMillis();
    }
}
