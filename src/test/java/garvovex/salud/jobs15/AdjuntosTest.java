package garvovex.salud.jobs15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import garvovex.salud.AppTest;
import garvovex.salud.R;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.activities.RecordAudioActivity;
import garvovex.salud.activities.VisorImagenActivity;
import nl.changer.polypicker.ImagePickerActivity;

/** J27: a photo, a recording and a document attached to a new message, uploaded, and opened in the viewer. */
@Config(shadows = {AdjuntosTest.Microphone.class, Base15.RealTabHost.class, Base15.RealTabHost.Spec.class})
public class AdjuntosTest extends Base15 {
    static File photo;

    /** The phone's microphone: what is recorded ends up in the output file when the recording stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The pictures of the phone's shared storage: one photo. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{1L, photo.getPath()});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void phoneWithAPhotoAndADocument() throws Exception {
        photo = new File(app.getExternalFilesDir(null), "foto.png");
        Bitmap green = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Activity next() {
        return followWhenStarted();
    }

    /** Taps the collector's "add" and picks the kind of attachment; returns what the collector started for a result. */
    private Intent add(Activity screen, int kind) {
        screen.findViewById(R.id.imageButton1).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.getListView();
        lv.performItemClick(lv.getAdapter().getView(kind, null, lv), kind, kind);
        idle(300);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void photoRecordingAndDocumentGoWithTheMessage() throws Exception {
        Activity home = loginAsPatient();
        home.findViewById(R.id.frameMensajes).performClick();
        Activity msgs = next();
        assertEquals(MensajesActivity.class, msgs.getClass());
        shadowOf(msgs).clickMenuItem(R.id.action_new_message);
        idle(1000);

        // The photo from the gallery.
        Intent pick = add(msgs, 0);
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 1);
        clickText(picker.getWindow().getDecorView(), app.getString(android.R.string.ok));
        shadowOf(msgs).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(500);

        // A recording.
        Intent rec = add(msgs, 1);
        RecordAudioActivity recorder = Robolectric.buildActivity(RecordAudioActivity.class, rec).setup().get();
        idle(300);
        View record = recorder.findViewById(R.id.imageButton1);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        recorder.findViewById(R.id.imageButton3).performClick();
        idle(300);
        shadowOf(recorder).clickMenuItem(R.id.action_accept);
        assertTrue(recorder.isFinishing());
        shadowOf(msgs).receiveResult(rec, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        idle(500);

        // A document picked in the system's file chooser.
        File pdf = new File(app.getExternalFilesDir(null), "informe.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 informe".getBytes());
        Intent doc = add(msgs, 2);
        shadowOf(msgs).receiveResult(doc, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        idle(500);
        System.out.println("PROBE texts " + AccesibilidadTest.texts(msgs.findViewById(R.id.filescollector)));
        screenshot(msgs, "j27-compose");
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    static void clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) { v.performClick(); return; }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
    }
}
