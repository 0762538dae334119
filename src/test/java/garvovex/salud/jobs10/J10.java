package garvovex.salud.jobs10;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;

/** Small view helpers of the jobs10 tests. */
final class J10 {
    private J10() {
    }

    /** Every view of the window with the given id, in layout order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The event names of the agenda rows under root, in order. */
    static List<String> rowNames(View root) {
        List<String> out = new ArrayList<>();
        for (View r : all(root, R.id.linLayout_item_hora_separador_asunto))
            out.add(((TextView) r.findViewById(R.id.txtAsunto)).getText().toString());
        return out;
    }

    /** The first agenda row under root with the given name, or null. */
    static View row(View root, String name) {
        for (View r : all(root, R.id.linLayout_item_hora_separador_asunto))
            if (((TextView) r.findViewById(R.id.txtAsunto)).getText().toString().equals(name)) return r;
        return null;
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the positive button of the dialog on screen, if one is showing; says whether it did. */
    static boolean confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) return false;
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return true;
    }

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try {
            if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignored) {
        }
        if (v.getVisibility() != View.VISIBLE) return;
        if (!t.isEmpty() || !id.isEmpty()) System.out.println("V " + ind + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
