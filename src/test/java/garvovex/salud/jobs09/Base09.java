package garvovex.salud.jobs09;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import garvovex.salud.AppTest;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.utils.GlobalVariables;

/**
 * Base of the j09 tests (start, login, logout, home, menu): a phone-sized screen, and a new process
 * for each test, plus the taps these jobs need (action bar menu button, dialog buttons).
 */
@Config(qualifiers = "w360dp-h640dp")
public abstract class Base09 extends AppTest {

    /**
     * Robolectric keeps one class loader for the test classes of a configuration, so the statics the
     * app computes once per process (storage paths of GlobalVariables, the open user database) would
     * still point at the previous test's data folder. They get the values a new process computes.
     */
    @Before
    public void newProcess() {
        GlobalVariables.SDcardPath = app.getFilesDir().toString();
        GlobalVariables.SDcardPathGarvovex = GlobalVariables.SDcardPath + "/Garvovex_v" + GlobalVariables.versionApp_SDlocal + "/";
        GlobalVariables.SDcardPathGarvovexUser = GlobalVariables.SDcardPathGarvovex + "user/";
        GlobalVariables.SDcardPathAttachtments = GlobalVariables.SDcardPath + "/garvovex_media/";
        GlobalVariables.ExternalStoragePath = ReflectionHelpers.callStaticMethod(GlobalVariables.class, "getExternalStoragePath");
        GlobalVariables.ExternalStoragePathGarvovex = GlobalVariables.ExternalStoragePath + "/Garvovex/Garvovex_v" + GlobalVariables.versionApp_SDlocal + "/garvovex_media/";
        ReflectionHelpers.setStaticField(DatabaseHandler.class, "sqliteGarvovexDB", null);
    }

    /** Runs the program from its launcher like startProgram, giving the class of each screen it went through. */
    protected java.util.List<Class<?>> startProgramPath() {
        java.util.List<Class<?>> path = new java.util.ArrayList<>();
        Activity a = org.robolectric.Robolectric.buildActivity(garvovex.salud.test.TestActivity.class).setup().get();
        for (path.add(a.getClass()); (a = follow()) != null; ) path.add(a.getClass());
        return path;
    }

    /** Taps the menu button of the action bar (the toolbar's navigation button). */
    protected void tapActionBarHome(Activity activity) {
        Toolbar toolbar = find(activity.getWindow().getDecorView(), Toolbar.class);
        assertNotNull("action bar", toolbar);
        ImageButton nav = find(toolbar, ImageButton.class);
        assertNotNull("menu button", nav);
        nav.performClick();
        idle(300);
    }

    /** The dialog shown last, or null. */
    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage() {
        AlertDialog d = dialog();
        return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The activity the program started last (without building it), or null. */
    protected Class<?> startedActivity() {
        Intent intent = shadowOf((android.app.Application) app).getNextStartedActivity();
        try {
            return intent == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
