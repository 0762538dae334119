/*
 * Loads a drawable by resource id, falling back to the no_image drawable when the id cannot be
 * loaded and to null if that also fails.
 */
package garvovex.salud.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import garvovex.salud.R;

class UtilsContext {
    public static Drawable getDrawable(Activity activity, int resId) {
        Drawable d;
        try {
            d = activity.getDrawable(resId);
        } catch (Exception e) {
            try {
                d = activity.getDrawable(R.drawable.no_image);
            } catch (Exception ex) {
                d = null;
            }
        }

        return d;
    }
}
