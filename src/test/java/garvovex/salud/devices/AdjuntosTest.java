/*
 * Exercises message attachments end to end: a gallery photo, a short recording and a document are
 * attached, opened and sent, and the server's stored files are checked. The phone is faked by a
 * shadowed MediaRecorder that leaves content in its output file, and by a MediaStore provider that
 * lists one green photo written before each test. Every screen started for a result is built by
 * hand, and its result is fed back to the messages screen with receiveResult, as the system would.
 * Helpers find rows and pictures, click by text, and pick a receiver from a multiple-choice
 * dialog. A further test sends twice after a refused upload and counts the stored photos.
 */
package garvovex.salud.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.ImagenDetalleActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.activities.RecordAudioActivity;
import garvovex.salud.activities.VisorImagenActivity;
import nl.changer.polypicker.ImagePickerActivity;

/**
 * A photo, a recording and a document attached to a new message, opened in the viewer and
 * uploaded with it; the zoom screen opens the picture the server attaches to a form's variable.
 */
@Config(shadows = {AdjuntosTest.Microphone.class, DeviceTest.RealTabHost.class, DeviceTest.RealTabHost.Spec.class})
public class AdjuntosTest extends DeviceTest {
    // Static because Robolectric creates the Gallery provider without a reference to the test; it
    // is set in the @Before before the provider is registered.
    static File photo;

    /** The phone's microphone: what is recorded is in the output file when the recording stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The stop of the superclass runs first; the bytes are then written to the recorder's
            // output path so the recording exists with content once stop returns. An IOException
            // is rethrown as AssertionError so the test fails at once.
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
            // Every query, whatever its URI, selection or order, gets the same single row: id 1
            // and the photo's path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{1L, photo.getPath()});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes to the gallery do nothing and report no rows changed.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void phoneWithAPhoto() throws Exception {
        photo = new File(app.getExternalFilesDir(null), "foto.jpg");
        // A 2048x1536 green image saved as a JPEG at quality 90. Its size is what the re-scaling
        // assertion works from, and its colour is what the viewer check reads back.
        Bitmap green = Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registering under MediaStore.AUTHORITY sends the picker's media queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // All four permissions are granted up front, so no runtime permission request interrupts
        // the photo, recording or document flows.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the collector's "add", picks the kind of attachment and returns what it started for a result. */
    private Intent add(Activity screen, int kind) {
        screen.findViewById(R.id.imageButton1).performClick();
        // The add button opens a list dialog. The callers use index 0 for a photo, 1 for a
        // recording and 2 for a document.
        ListView kinds = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The row view is built by the adapter, and the click passes the index as both position
        // and id.
        kinds.performItemClick(kinds.getAdapter().getView(kind, null, kinds), kind, kind);
        idle(300);
        // The intent started for a result is returned, so the caller can build that screen and
        // later hand its result back with the same request.
        return startedForResult(screen);
    }

    @Test
    public void photoRecordingAndDocumentGoWithTheMessage() throws Exception {
        Activity msgs = newMessage();

        // The photo from the gallery.
        pickPhoto(msgs);

        // A recording of 3 seconds.
        Intent rec = add(msgs, 1);
        RecordAudioActivity recorder = Robolectric.buildActivity(RecordAudioActivity.class, rec).setup().get();
        idle(300);
        // Only a touch-down is sent, and the looper is advanced by three seconds, giving the
        // recording its length before the other button and accept end it.
        recorder.findViewById(R.id.imageButton1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.findViewById(R.id.imageButton3).performClick();
        idle(300);
        shadowOf(recorder).clickMenuItem(R.id.action_accept);
        assertTrue(recorder.isFinishing());
        // The recorder's code and data go back to the messages screen against the original
        // request, as the system would deliver them.
        shadowOf(msgs).receiveResult(rec, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        idle(500);

        // A document picked in the system's file chooser.
        File pdf = new File(app.getExternalFilesDir(null), "informe.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 informe".getBytes());
        Intent doc = add(msgs, 2);
        shadowOf(msgs).receiveResult(doc, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        idle(500);
        ViewGroup attached = msgs.findViewById(R.id.selected_photos_container);
        List<String> names = texts(attached);
        // Attachments are listed in the order added. The recording gets a name of 14 digits with
        // .mp4, so it is matched by pattern rather than by text.
        assertEquals("foto.jpg", names.get(0));
        assertTrue(names.get(1), names.get(1).matches("\\d{14}\\.mp4"));
        assertEquals("informe.pdf", names.get(2));

        // The photo opens in the viewer.
        row(attached, "foto.jpg").performClick();
        Intent view = startedForResult(msgs);
        VisorImagenActivity viewer = Robolectric.buildActivity(VisorImagenActivity.class, view).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        int px = shown.getPixel(5, 5);
        // Pixel (5,5) must be nearly pure green, allowing for JPEG error: green over 245 and red
        // plus blue under 10. The hex value is the failure message.
        assertTrue(Integer.toHexString(px), Color.green(px) > 245 && Color.red(px) + Color.blue(px) < 10);
        viewer.finish();

        // Sent to the doctor: the three files are uploaded first and go with the message.
        ((TextView) msgs.findViewById(R.id.txtAsunto)).setText("Mi pulso");
        ((TextView) msgs.findViewById(R.id.txtContenido)).setText("Le mando la foto, la grabación y el informe");
        chooseReceiver(msgs, "Marta López Gil");
        shadowOf(msgs).clickMenuItem(R.id.action_send);
        idle(200);
        // Sending asks for confirmation; the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the message on the server", () -> server.getStore().snapshot("messages").toString().contains("Mi pulso"));
        JsonObject sent = null;
        // The sent message is found among all stored messages by its issue.
        for (JsonElement m : server.getStore().snapshot("messages"))
            if ("Mi pulso".equals(m.getAsJsonObject().get("issue").getAsString())) sent = m.getAsJsonObject();
        List<String> types = new ArrayList<>();
        Bitmap stored = null;
        for (JsonElement f : server.getStore().snapshot("files"))
            for (JsonElement id : sent.getAsJsonArray("files"))
                if (f.getAsJsonObject().get("uploadedFileId").getAsLong() == (id.isJsonObject() ? id.getAsJsonObject().get("uploadedFileId").getAsLong() : id.getAsLong())) {
                    types.add(f.getAsJsonObject().get("contentType").getAsString());
                    if (types.get(types.size() - 1).startsWith("image/"))
                        stored = BitmapFactory.decodeStream(new URL(server.getBaseUrl() + "Uploads/" + f.getAsJsonObject().get("realName").getAsString()).openStream());
                }
        // Sorting makes the check independent of the order in which the files were uploaded.
        Collections.sort(types);
        assertEquals(List.of("application/pdf", "audio/mp4", "image/jpeg"), types);
        // The 2048x1536 photo went re-scaled: sampled by 2, so that its shorter side is at most 768 px.
        assertEquals("1024x768", stored.getWidth() + "x" + stored.getHeight());

        // The zoom screen: the heart-rate form shows the server's picture of how to take the pulse; tapped, it opens enlarged.
        Activity form = openForm(msgs, "Frecuencia cardiaca");
        // The form's picture loads asynchronously, so the test polls until the tagged view exists
        // and has a drawable.
        waitFor("the form's picture", () -> picture(form.getWindow().getDecorView()) != null && picture(form.getWindow().getDecorView()).getDrawable() != null);
        picture(form.getWindow().getDecorView()).performClick();
        Intent zoom = startedForResult(form);
        ImagenDetalleActivity detail = Robolectric.buildActivity(ImagenDetalleActivity.class, zoom).setup().get();
        // The bitmap shown enlarged is checked by its width.
        assertEquals(48, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aPickedDocumentOpensInTheReader() throws Exception {
        // A PDF reader on the phone; the document comes from the file chooser as a file:// URI.
        ComponentName reader = new ComponentName("com.lector.pdf", "com.lector.pdf.Visor");
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addDataType("application/pdf");
        // A reader activity with an ACTION_VIEW filter for application/pdf is registered, so an
        // intent to view a PDF can resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(reader);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(reader, pdfs);
        Activity msgs = newMessage();
        File pdf = new File(app.getExternalFilesDir(null), "informe.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 informe".getBytes());
        Intent doc = add(msgs, 2);
        shadowOf(msgs).receiveResult(doc, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        idle(500);

        row(msgs.findViewById(R.id.selected_photos_container), "informe.pdf").performClick();
        Intent open = shadowOf(msgs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void sentAgainAfterAFailedUploadThePhotoIsStoredOnce() throws Exception {
        // A photo and an empty document: the server refuses the empty one, so a send stops there.
        Activity msgs = newMessage();
        pickPhoto(msgs);
        File empty = new File(app.getExternalFilesDir(null), "vacio.pdf");
        // Zero bytes, written to a file named vacio.pdf.
        Files.write(empty.toPath(), new byte[0]);
        Intent doc = add(msgs, 2);
        shadowOf(msgs).receiveResult(doc, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        idle(500);
        ((TextView) msgs.findViewById(R.id.txtAsunto)).setText("Mi foto");
        ((TextView) msgs.findViewById(R.id.txtContenido)).setText("Le mando la foto");
        chooseReceiver(msgs, "Marta López Gil");

        // Sent, refused, sent again: the photo went up in the first attempt only.
        for (int attempt = 1; attempt <= 2; attempt++) {
            shadowOf(msgs).clickMenuItem(R.id.action_send);
            idle(200);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The photo and the empty document give two uploads in the first attempt, one of them
            // refused. The second attempt only repeats the document, so the count must reach 3:
            // that is attempt plus one.
            int sent = attempt + 1;
            waitFor("the uploads of attempt " + attempt, () -> uploads() >= sent);
            // settle lets the rest of the attempt finish before the next send or the final count.
            settle();
        }
        int photos = 0;
        for (JsonElement f : server.getStore().snapshot("files"))
            if (f.getAsJsonObject().get("title").getAsString().startsWith("foto")) photos++;
        assertEquals(1, photos);
    }

    /** Opens a new message from the landing. */
    private Activity newMessage() {
        Activity home = loginAsPatient();
        home.findViewById(R.id.frameMensajes).performClick();
        Activity msgs = followWhenStarted();
        assertEquals(MensajesActivity.class, msgs.getClass());
        shadowOf(msgs).clickMenuItem(R.id.action_new_message);
        // A one-second idle lets the new-message form appear before attachments are added.
        idle(1000);
        return msgs;
    }

    /** Picks the gallery's first photo for the message. */
    private void pickPhoto(Activity msgs) {
        Intent pick = add(msgs, 0);
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // Position 0 is the gallery's only row, and id 1 matches the _ID the Gallery provider
        // returns for it.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 1);
        // The picker's confirm button is found by the platform's OK text and clicked.
        clickText(picker.getWindow().getDecorView(), app.getString(android.R.string.ok));
        shadowOf(msgs).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(500);
    }

    /** Uploads the server has answered. */
    private int uploads() {
        int n = 0;
        // Counts every served POST to /upload/, including refused ones, which is why the retry
        // test's thresholds include the failed document.
        for (String call : server.served()) if (call.startsWith("POST /upload/")) n++;
        return n;
    }

    static View row(ViewGroup container, String text) {
        for (int i = 0; i < container.getChildCount(); i++)
            if (texts(container.getChildAt(i)).contains(text)) return container.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** The first image of a form variable (ImagesPresenter tags them with their index). */
    static ImageView picture(View v) {
        // Depth-first, returning the first ImageView tagged with the Integer 0; null when there is
        // none, so it can be polled.
        if (v instanceof ImageView && Integer.valueOf(0).equals(v.getTag())) return (ImageView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView f = picture(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    static void clickText(View v, String text) {
        // Every view with the exact text is clicked, not only the first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
    }

    /** Picks the receiver with that name in the receivers' multiple choice dialog. */
    private void chooseReceiver(Activity a, String name) {
        Spinner to = a.findViewById(R.id.spinner_Destinatarios);
        // The wait is for more than one entry in the receivers' spinner adapter, so the contacts
        // are loaded before the dialog is opened.
        waitFor("contacts", () -> to.getAdapter() != null && to.getAdapter().getCount() > 1);
        to.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.getListView();
        int i = 0;
        while (!name.equals(String.valueOf(lv.getAdapter().getItem(i)))) i++;
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // The row is checked in the multiple-choice dialog, and the positive button confirms the
        // choice.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
    }
}
