/*
 * Screen size and density helpers based on the App context. getWidth and getHeight cache the
 * default Display in a static field on first use and read its current size on each call. The dp
 * and px conversions read DisplayMetrics density each time.
 */
package garvovex.salud.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import garvovex.salud.application.App;

public class UtilsScreen {
    static Display display;

    public static int getWidth() {
        if (display == null)
            display = ((WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static int getHeight() {
        if (display == null)
            display = ((WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static float getDensity() {
        return App.getContext().getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        // Multiplies by density, e.g. 10 dp at density 2.0 gives 20 px.
        return dp * App.getContext().getResources().getDisplayMetrics().density;
    }

    public static int pxToDx(int pixels) {
        // Divides by density and truncates, e.g. 5 px at density 2.0 gives 2.
        return (int) (pixels / App.getContext().getResources().getDisplayMetrics().density);
    }
}
