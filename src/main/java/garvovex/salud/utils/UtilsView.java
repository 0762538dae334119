package garvovex.salud.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for getting information from a view.
 */
public class UtilsView {

    /**
     * Get a list of views that are contained under a given view.
     *
     * @param cls      Type of the child views.
     * @param views    List of views containing the list of views.
     * @param <T>      Type of the child views.
     * @return Views contained under a given view.
     */
    public static <T extends View> List<T> getViews(Class<T> cls, View... views) {

        List<T> candidateViews = new ArrayList<>();

        // Any exception stops the search and returns what was collected up to that point, so a bad
        // view gives a partial list rather than an error.
        try {

            for (View view: views) {

                // isAssignableFrom already covers the equality test, so subclasses of cls also
                // match. A matching view is added without searching its children, so matches
                // nested inside it are not returned.
                if (view.getClass() == cls || cls.isAssignableFrom(view.getClass())) {
                    //noinspection unchecked
                    candidateViews.add((T) view);
                } else if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        candidateViews.addAll(getViews(cls, ((ViewGroup) view).getChildAt(i)));
                    }
                }

            }

        } catch (Exception ignored) {}

        return candidateViews;

    }

    /**
     * Get the first view that is contained under a given view.
     *
     * @param cls      Type of the child view.
     * @param views    List of views containing the first view.
     * @param <T>      Type of the child view.
     * @return The first view contained under a given view.
     */
    public static <T extends View> View getView(Class<T> cls, View... views) {

        try {

            // Depth-first search in child order; the first match wins. Returns null when nothing
            // matches or when an exception is thrown.
            for (View view: views) {

                if (view.getClass() == cls || cls.isAssignableFrom(view.getClass())) {
                    return view;
                } else if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        View resultView = getView(cls, ((ViewGroup) view).getChildAt(i));
                        if (resultView != null) return resultView;
                    }
                }

            }

        } catch (Exception ignored) {}

        return null;

    }

    /**
     * Check whether a view contains a given point.
     *
     * @param view The view to analyze.
     * @param x    X coordinate.
     * @param y    Y coordinate.
     * @return True or false.
     */
    public static boolean contains(View view, int x, int y) {
        // getLeft/getTop/getRight/getBottom are relative to the parent, so x and y must be in the
        // parent's coordinates. Rect.contains excludes the right and bottom edges, and an empty
        // view contains no point.
        if (view == null) return false;
        else return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()).contains(x, y);
    }

    /**
     * Get a list of text views that are contained under a given view.
     *
     * @param views    List of views containing the list of text views.
     * @return TextViews contained under a given view.
     */
    public static List<TextView> getTextViews(View... views) {

        List<TextView> textViews = new ArrayList<>();

        try {

            for (View view: views) {

                // Groups are searched before the TextView test. Subclasses such as Button and
                // EditText are TextViews and are included too.
                if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        textViews.addAll(getTextViews(((ViewGroup) view).getChildAt(i)));
                    }
                } else if (view instanceof TextView) {
                    textViews.add((TextView) view);
                }

            }

        } catch (Exception ignored) {}

        return textViews;

    }

}
