package garvovex.salud.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.AppTest;
import garvovex.salud.R;
import garvovex.salud.activities.AutocontrolesActivity;

/** Base of the device tests (accessibility mode, devices, camera, attachments, barcode): the device's TabHost, the way to a self-control's form, lookups on the screen. */
public abstract class DeviceTest extends AppTest {

    /** The framework's own TabHost (Robolectric's shadow adds no tab views; the messages screen reads them). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
        @Implements(TabHost.TabSpec.class)
        public static class Spec {
        }
    }

    /** What the activity started for a result last; taken off the program's started activities too. */
    protected Intent startedForResult(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf((android.app.Application) app).getNextStartedActivity();
        return intent;
    }

    /** From the landing, once its loading has ended, through the menu, the self-control list and its detail, to its form. */
    protected Activity openForm(Activity from, String name) {
        settle();
        from.findViewById(R.id.linBtnAutocontroles).performClick();
        Activity screen = followWhenStarted();
        assertEquals(AutocontrolesActivity.class, screen.getClass());
        tapRow(screen.findViewById(R.id.generic_listView), name);
        idle(1000);
        screen.findViewById(R.id.btnRegistrarControl).performClick();
        idle(1000);
        return screen;
    }

    /** The values the server holds for a tracing variable. */
    protected List<String> registered(long variableId) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : server.getStore().snapshot("tracingRegisters")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("variableId").getAsLong() == variableId) for (JsonElement v : r.getAsJsonArray("values")) out.add(v.getAsString());
        }
        return out;
    }

    static Fragment content(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Texts of a view tree (shown or not). */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the row of an adapter view that shows the text. */
    static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + list);
    }
}
