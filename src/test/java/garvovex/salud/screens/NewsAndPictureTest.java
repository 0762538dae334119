/*
 * Runs the program under another app target, set in the setup, with a content provider registered
 * at the media store's authority. That provider lists a single red PNG, which the setup writes.
 * The test checks the news screen on first start, quits it, logs in, then taps the profile
 * picture. It grants the requested permissions by hand, drives the image picker to select the one
 * picture, and feeds the picker's result back to home. The empty RealPictures shadow lets the
 * framework's MediaStore.Images.Media code run. The teardown restores the build's target, because
 * appTarget is static and shared by every test.
 */
package garvovex.salud.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import garvovex.salud.BuildConfig;
import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.NewsActivity_;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import nl.changer.polypicker.ImagePickerActivity;

/**
 * The target with the "what's new" pages and a profile picture on its home (EMMA_SALUD; its own
 * sandbox, as LandingManager fixes the target's home when it loads): the news pages at the first
 * start, and a new profile picture, picked from the device's pictures.
 */
@Config(instrumentedPackages = "garvovex.salud.screens.emma", shadows = NewsAndPictureTest.RealPictures.class)
public class NewsAndPictureTest extends ScreenTest {
    /** Robolectric's store gives a made-up bitmap for any picture; the device decodes the file. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealPictures {
    }

    /** The device's picture store, holding one picture. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the setup assigns the file
         * before registering the provider.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same single row, whatever the URI, projection or selection:
            // id 1 and the path of the PNG, so a reader of DATA opens that real file.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{1L, picture.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert adds no row, and delete and update change none.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void emmaSalud() throws Exception {
        // Set before the program starts, because the target decides the first screen and the home
        // layout.
        GlobalVariables.appTarget = AppTarget.EMMA_SALUD;
        Pictures.picture = new File(app.getExternalFilesDir(null), "foto.png");
        // A 64 by 48 bitmap filled red. PNG is lossless, so the width and pixel colour checked at
        // the end come back unchanged.
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(Pictures.picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registering at MediaStore.AUTHORITY sends the app's media queries to Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    @After
    public void defaultTarget() {
        GlobalVariables.appTarget = BuildConfig.appTarget;
    }

    @Test
    public void newsPagesThenANewPictureIsPickedAndShown() throws Exception {
        Activity news = startProgram();
        assertEquals(NewsActivity_.class, news.getClass());
        // The head counter reads "1" and its maximum "-1", both compared as shown text.
        assertEquals("1", text(news, R.id.tvNewsHeadCount));
        assertEquals("-1", text(news, R.id.tvNewsHeadCountMax));
        // The news list holds a single page.
        assertEquals(1, ((RecyclerView) news.findViewById(R.id.recyclerNews)).getAdapter().getItemCount());
        screenshot(news, "news");
        // Quitting the news pages leads to the login screen.
        news.findViewById(R.id.ivQuitPage).performClick();
        typeLogin(next(), "paciente", "Paciente1");
        Activity home = followWhenStarted();
        assertEquals(BaseHomeActivity.class, home.getClass());
        // The profile picture sits in the home's content fragment, not directly in the activity's
        // layout.
        ImageView profile = ((BaseActivity) home).getMContent().getView().findViewById(R.id.ivProfile);

        // the tap asks for the camera and the pictures; once allowed, the picker opens
        profile.performClick();
        // Robolectric shows no permission dialog, so the test grants the last requested
        // permissions on the application. It then calls the activity's callback itself, with every
        // result PERMISSION_GRANTED, as the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf((android.app.Application) app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // The permission callback must start the picker for a result. Its intent is kept to build
        // the picker and to route the result back.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        GridView grid = ScreenTest.find(picker.getWindow().getDecorView(), GridView.class);
        // Cell 0 is the only picture the provider lists.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 1);
        // The picker's OK button is found by its shown text.
        ScreenTest.find(picker.getWindow().getDecorView(), app.getString(android.R.string.ok)).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to home under the intent that started it,
        // so home sees the reply to its own request.
        shadowOf(home).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(500);
        // A width of 64 and a red pixel at (10, 10) show that the written file itself was decoded
        // into the profile view.
        Bitmap shown = ((BitmapDrawable) profile.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(10, 10));
        screenshot(home, "profile-picture");
    }
}
