/*
 * Static colour helpers: building ripple backgrounds, reading the four refresh colours from
 * resources through the application context, and tinting drawables.
 */
package garvovex.salud.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

import garvovex.salud.R;
import garvovex.salud.application.App;

public class UtilsColors {
    public static int valueOf(int color) {
        // Splits the packed ARGB int into its four channels and packs them again, so the result
        // equals the input, e.g. 0x80FF0000 comes back as 0x80FF0000.
        return Color.argb(Color.alpha(color),
        Color.red(color),
        Color.green(color),
        Color.blue(color));
    }

    public static RippleDrawable getBackgroundDrawable(int color, Drawable drawableRipple) {
        // The given colour becomes the ripple colour and drawableRipple the content. No mask is
        // set.
        return  new RippleDrawable(ColorStateList.valueOf(color), drawableRipple, null);
    }

    public static int[] getRefreshColors() {
        return new int[] {
                App.getContext().getColor(R.color.refresh_color_1),
                App.getContext().getColor(R.color.refresh_color_2),
                App.getContext().getColor(R.color.refresh_color_3),
                App.getContext().getColor(R.color.refresh_color_4)
        };
    }

    public static void setColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        if (drawable != null) {
            // A null drawable is ignored, and a null mode defaults to MULTIPLY.
            if (mode == null) mode = PorterDuff.Mode.MULTIPLY;
            drawable.setColorFilter(color, mode);
        }
    }
}
