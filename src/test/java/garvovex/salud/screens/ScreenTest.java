package garvovex.salud.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import garvovex.salud.AppTest;
import garvovex.salud.R;

/**
 * Base of the screen tests (messages, profile, advice and the other information screens): the device's
 * own TabHost, and lookups on the screen.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public abstract class ScreenTest extends AppTest {

    /** Builds the activity the program starts next, once it starts it, and lets it settle for a moment. */
    @SuppressWarnings("unchecked")
    protected Activity next() throws Exception {
        android.app.Application application = (android.app.Application) app;
        waitFor("an activity to start", () -> shadowOf(application).peekNextStartedActivity() != null);
        android.content.Intent intent = shadowOf(application).getNextStartedActivity();
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle(500);
        return a;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** True when a shown view of the window (a snackbar included) has exactly this text. */
    protected static boolean shown(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    protected static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The row of a list that shows the text in the given view, laid out as on a phone screen. */
    protected static View row(ViewGroup list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return row.findViewById(R.id.relativeLayout_rowMensaje) != null ? row.findViewById(R.id.relativeLayout_rowMensaje) : row;
        }
        throw new AssertionError("no row " + text);
    }
}
