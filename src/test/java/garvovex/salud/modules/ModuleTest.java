package garvovex.salud.modules;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import garvovex.salud.AppTest;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;

/** Shared steps of the module tests: reach a module through the sliding menu, tap rows, dialogs and menu items. */
public abstract class ModuleTest extends AppTest {
    private AppTarget builtTarget;

    /** Runs the program as built for another target (read at run time); the built one comes back after the test. */
    protected void useTarget(AppTarget target) {
        builtTarget = GlobalVariables.appTarget;
        GlobalVariables.appTarget = target;
    }

    @After
    public void restoreTarget() {
        if (builtTarget != null) GlobalVariables.appTarget = builtTarget;
    }

    /** As AppTest's, letting 50 ms pass between checks. */
    @Override
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle(50);
        }
    }

    /** Logs the patient in and waits until the landing's preload holds the self-controls (screens read them from there). */
    protected Activity loginForSelfControls() {
        Activity home = loginAsPatient();
        waitFor("the self-controls", () -> TracingManager.getInstance().getAutocontroles() != null
                && TracingManager.getInstance().getAutocontroles().size() >= 5);
        return home;
    }

    /** Taps the sliding-menu entry and follows the activity it starts. */
    protected Activity openFromMenu(Activity from, int entryId) {
        from.findViewById(entryId).performClick();
        return followWhenStarted();
    }

    /** The fragment shown in the activity's content frame. */
    protected static Fragment content(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(garvovex.salud.R.id.content_frame);
    }

    /** Waits until the content frame shows a fragment of the class and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitForContent(Activity a, Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(content(a)) && content(a).getView() != null);
        idle(300);
        return (T) content(a);
    }

    /** Taps the row of an adapter view whose texts contain the given text. */
    protected static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + list);
    }

    /** Every text shown in the view and its children. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).length() == 0 && ((TextView) v).getHint() != null ? ((TextView) v).getHint() : ((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The child of the group that shows the label (a form widget by its variable's name). */
    protected static View field(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) if (texts(group.getChildAt(i)).contains(label)) return group.getChildAt(i);
        throw new AssertionError("no field " + label + " in " + texts(group));
    }

    /** Taps the view inside the given one that shows exactly the text, or the clickable view around it (rows of lists not laid out yet included). */
    protected static void tapText(View in, String text) {
        View v = find(in, text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(in));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof AdapterView && ((AdapterView<?>) v).getChildCount() == 0 && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View f = find(list.getAdapter().getView(i, null, (ViewGroup) v), text);
                if (f != null) return f;
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Every text the activity's window shows (snackbars included). */
    protected static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Selects the options-menu item, as a tap on it in the action bar. */
    protected void menuItem(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        idle(300);
    }

    /** The dialog shown last (and still showing). */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog showing");
        return d;
    }

    /** Taps the positive button of the alert shown last. */
    protected void confirm() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    /** The server's records of a list that fit the condition. */
    protected List<JsonObject> held(String list, Predicate<JsonObject> fits) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.getStore().snapshot(list)) if (fits.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }
}
