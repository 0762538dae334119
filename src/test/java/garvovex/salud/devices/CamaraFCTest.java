package garvovex.salud.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import garvovex.salud.R;
import garvovex.salud.activities.RecogerFCCamaraActivity;
import garvovex.salud.fragments.RecogerFCCamaraFragment;
import garvovex.salud.fragments.TutorialRecogerFCCamara;

/** Heart rate measured with the camera (fingertip on the lens and the torch), for the integer widget of a form. */
public class CamaraFCTest extends DeviceTest {

    /** An NV21 frame of the given size, all of one luma (chroma neutral): its red average follows the luma. */
    static byte[] frame(int width, int height, int luma) {
        byte[] f = new byte[width * height * 3 / 2];
        Arrays.fill(f, 0, width * height, (byte) luma);
        Arrays.fill(f, width * height, f.length, (byte) 128);
        return f;
    }

    /**
     * The camera hands frames at 30 fps, in real time as a phone's would (the detector times them with the wall clock):
     * the fingertip darkens for the second half of every beat (833 ms is 72 bpm). Frames taken while the main thread is
     * busy (a loaded machine) come in a row once it is free, as a phone's camera queues them. The frames stop when the
     * preview stops.
     */
    static void pulse(Camera camera, long millis, long beat) throws InterruptedException {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] dark = frame(size.width, size.height, 196), bright = frame(size.width, size.height, 222);
        long start = System.currentTimeMillis();
        for (long next = 0; System.currentTimeMillis() - start < millis; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            for (; next <= System.currentTimeMillis() - start && shadowOf(camera).isPreviewing(); next += 33)
                shadowOf(camera).invokePreviewCallback(next % beat >= beat / 2 ? dark : bright);
            if (!shadowOf(camera).isPreviewing()) break;
            Thread.sleep(Math.max(0, next - (System.currentTimeMillis() - start)));
        }
    }

    /** A back camera, and the permissions to use it and its flash. */
    private void backCameraAllowed() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.FLASHLIGHT);
    }

    @Test
    public void tutorialOnceThenTheMeasuredRateFillsTheForm() throws Exception {
        backCameraAllowed();

        Activity screen = openForm(loginAsPatient(), "Frecuencia cardiaca");

        // First time: the tutorial, then the measurement.
        screen.findViewById(R.id.btnRecogerDeWearable).performClick();
        Intent request = startedForResult(screen);
        RecogerFCCamaraActivity camara = Robolectric.buildActivity(RecogerFCCamaraActivity.class, request).setup().get();
        idle(300);
        assertTrue(camara.getMContent() instanceof TutorialRecogerFCCamara);
        camara.findViewById(R.id.btnEmpezarPrueba).performClick();
        idle(300);
        RecogerFCCamaraFragment measuring = (RecogerFCCamaraFragment) camara.getMContent();
        Camera camera = ReflectionHelpers.getField(measuring, "mCamera");
        pulse(camera, 60000, 833);
        String rate = ((TextView) camara.findViewById(R.id.textViewBPM)).getText().toString();
        // 72 bpm, as the detector reads it
        assertTrue(rate, Integer.parseInt(rate) >= 50 && Integer.parseInt(rate) <= 90);
        camara.findViewById(R.id.btnAceptarFCcamara).performClick();
        assertTrue(camara.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(camara).getResultCode(), shadowOf(camara).getResultIntent());
        idle(500);
        assertEquals(rate, ((TextView) screen.findViewById(R.id.txtValor)).getText().toString());

        // The tutorial is not shown again.
        screen.findViewById(R.id.btnRecogerDeWearable).performClick();
        Intent again = startedForResult(screen);
        RecogerFCCamaraActivity second = Robolectric.buildActivity(RecogerFCCamaraActivity.class, again).setup().get();
        assertTrue(second.getMContent() instanceof RecogerFCCamaraFragment);
        second.finish();

        // The form sends the measured rate.
        shadowOf(screen).clickMenuItem(R.id.action_accept);
        waitFor("the rate on the server", () -> registered(411).contains(rate));
    }

    @Test
    public void aFingerLiftedWhileCalibratingStartsTheCountAgain() throws Exception {
        RecogerFCCamaraActivity camara = measuring();
        Camera camera = ReflectionHelpers.getField(camara.getMContent(), "mCamera");
        pulse(camera, 5000, 833);
        // The finger is lifted: five frames without it, then it is back for a whole calibration.
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 5; i++) shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, 100));
        pulse(camera, 20000, 833);
        String rate = ((TextView) camara.findViewById(R.id.textViewBPM)).getText().toString();
        // 72 bpm: the beats before the finger was lifted are not counted
        assertTrue(rate, Integer.parseInt(rate) >= 50 && Integer.parseInt(rate) <= 90);
    }

    @Test
    public void aFasterPulseIsReadFaster() throws Exception {
        RecogerFCCamaraActivity camara = measuring();
        Camera camera = ReflectionHelpers.getField(camara.getMContent(), "mCamera");
        // The screen's animations follow the clock, as on a phone, so the readings after calibration have their 5 s.
        ShadowChoreographer.setPaused(true);
        pulse(camera, 60000, 500);
        String rate = ((TextView) camara.findViewById(R.id.textViewBPM)).getText().toString();
        // 120 bpm: read as fast, not near 72
        assertTrue(rate, Integer.parseInt(rate) >= 100);
    }

    /** The heart rate form's camera measurement, opened from the form and started from its tutorial. */
    private RecogerFCCamaraActivity measuring() {
        backCameraAllowed();
        Activity screen = openForm(loginAsPatient(), "Frecuencia cardiaca");
        screen.findViewById(R.id.btnRecogerDeWearable).performClick();
        RecogerFCCamaraActivity camara = Robolectric.buildActivity(RecogerFCCamaraActivity.class, startedForResult(screen)).setup().get();
        idle(300);
        camara.findViewById(R.id.btnEmpezarPrueba).performClick();
        idle(300);
        return camara;
    }
}
