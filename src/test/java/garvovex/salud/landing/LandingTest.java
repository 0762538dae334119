package garvovex.salud.landing;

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

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import garvovex.salud.AppTest;

/**
 * Base of the landing tests (start, login, logout, home, menu): a phone-sized screen, and the taps these
 * tests need (action bar menu button, dialog buttons).
 */
@Config(qualifiers = "w360dp-h640dp")
public abstract class LandingTest extends AppTest {

    /** Like waitFor, with room for a loaded machine: the data the screens wait for comes in several requests. */
    protected void await(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) org.junit.Assert.fail("timed out waiting for " + what);
            idle(100);
        }
    }

    /** Runs the program from its launcher like startProgram, giving each screen it went through. */
    protected java.util.List<Activity> startProgramScreens() {
        java.util.List<Activity> screens = new java.util.ArrayList<>();
        Activity a = org.robolectric.Robolectric.buildActivity(garvovex.salud.test.TestActivity.class).setup().get();
        for (screens.add(a); (a = follow()) != null; ) screens.add(a);
        return screens;
    }

    /** Whether the configuration of the seeded patient's project (1), as the server holds it, switches on the variable. */
    protected boolean configOn(String variable) {
        for (com.google.gson.JsonElement c : server.getStore().snapshot("projects").get(0).getAsJsonObject().getAsJsonArray("configuration"))
            if (variable.equals(c.getAsJsonObject().get("variable").getAsString()))
                return "1".equals(c.getAsJsonObject().get("value").getAsString());
        throw new AssertionError("no configuration variable " + variable);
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
