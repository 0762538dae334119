package garvovex.salud.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Hides the soft keyboard of an activity or of a fragment's view.
 */
public class UtilsKeyboard {

    /**
     * Hides the keyboard opened for the view that has the focus. Does nothing when there is no
     * activity or no focused view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        hideKeyboard(activity, view);
    }

    /**
     * Same as hideKeyboard(Activity) for the fragment's activity, falling back to the fragment's
     * own view.
     */
    public static void hideKeyboard(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        Activity activity = fragment.getActivity();
        View view = activity != null ? activity.getCurrentFocus() : null;
        if (view == null) {
            view = fragment.getView();
        }
        hideKeyboard(activity != null ? activity : fragment.getContext(), view);
    }

    private static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
