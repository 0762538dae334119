/*
 * Logs in as a patient, waits for the self-controls shortcut to be published among the dynamic
 * shortcuts, and starts its intent as a launcher would. It then checks that the screen opened is
 * the self-controls screen in shortcut mode and that back only finishes it. Two helpers do the
 * lookups: a recursive text search over the view tree, and a search of the shortcut manager by id.
 */
package garvovex.salud.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import garvovex.salud.R;
import garvovex.salud.activities.AutocontrolesActivity;

/**
 * Once the patient has self-controls the launcher offers their shortcut; it opens the
 * self-controls in shortcut mode, where back closes them instead of going to the landing.
 */
@Config(instrumentedPackages = "garvovex.salud.background.shortcut")
public class ShortcutTest extends BackgroundTest {

    @Test
    public void selfControlsShortcutOpensThemInShortcutMode() throws Exception {
        loginAsPatient();
        ShortcutManager sm = app.getSystemService(ShortcutManager.class);
        // The shortcut is published some time after login, so the test polls until it is listed;
        // the lambda's result is not kept, so it is looked up again below.
        await("the shortcut", () -> shortcut(sm, "atajo_autocontroles") != null);
        ShortcutInfo si = shortcut(sm, "atajo_autocontroles");
        assertEquals(app.getString(R.string.shortcutShort_autocontroles), si.getShortLabel().toString());

        // The launcher starts the shortcut's intent
        app.startActivity(si.getIntent());
        Activity screen = follow();
        assertTrue(screen instanceof AutocontrolesActivity);
        assertTrue(((AutocontrolesActivity) screen).isFromShortcut());
        assertTrue(shows(screen.getWindow().getDecorView(), "Peso"));
        screenshot(screen, "shortcut-autocontroles");

        // Back closes the shortcut screen; nothing else is opened
        screen.onBackPressed();
        idle(500);
        // After back, the shadow's queue of started activities must be empty; null means back
        // neither opened the landing nor any other screen.
        assertTrue(screen.isFinishing());
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
    }

    private static boolean shows(View v, String text) {
        // Depth-first over the whole tree; contentEquals needs an exact match, so a label that
        // only contains "Peso" does not count.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static ShortcutInfo shortcut(ShortcutManager sm, String id) {
        // Only dynamic shortcuts are searched; a missing id gives null, which is what the await
        // condition above waits to see change.
        for (ShortcutInfo s : sm.getDynamicShortcuts()) if (id.equals(s.getId())) return s;
        return null;
    }
}
