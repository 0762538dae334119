package garvovex.salud.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.application.App;
import garvovex.salud.managers.ContextManager;

/**
 * Toast handler which shows a Snackbar instead of the normal Toast when a view is given, and makes sure
 * that the previous snackbars are dismissed.<br>
 * <br>
 * <b>toastOrSnack</b>: Dismisses the previous snackbar (if any), and shows a new one.<br>
 * If the Context of the rootView and the Context of the previous Snack are the same,<br>
 * the SnackText will be changed to the introduced message. This will avoid overlapping snackbars.<br>
 *
 */

public class Toast extends android.widget.Toast {

    /**
     * Snackbar currently shown, or null if there is none.
     */
    private static Snackbar snackbar;

    /**
     * Time of the last message shown; the snackbar is dismissed about 3 seconds after it.
     */
    private static long lastSnackbarTime;


    /**
     * Default Toast constructor.
     *
     * @param context Context in which the toast is used.
     */
    public Toast(Context context) {
        super(context);
    }


    /**
     * Shows the message in a snackbar on the given view. If there is no view and no snackbar shown,
     * a normal Toast is used instead. Integer messages are resolved as string resources.
     *
     * @param rootView View on which the Snackbar will be displayed. May be null.
     * @param msg      Message to show.
     */
    public static void toastOrSnack(final View rootView, Object msg) {
        Context applicationContext = getContextFromView(rootView);

        if (msg instanceof Number) {
            try {
                // An Integer message is taken as a string resource id. An unknown id falls back to
                // the number's own text.
                msg = applicationContext.getString((int) msg);
            } catch (Resources.NotFoundException nfe) {
                msg = "" + msg;
            }
        }


        // A plain Toast is used only when there is neither a view to attach to nor a snackbar on
        // screen.
        if (rootView == null && snackbar == null) {
            //if there is no snackbar, use a normal Toast.
            makeText(applicationContext, msg.toString(), LENGTH_SHORT).show();
            return;
        }
        // This is stamped on every update, so each new message restarts the 3-second countdown
        // checked in callDismissSnackbar.
        lastSnackbarTime = new Date().getTime();
        // The same Context means the same screen. Reusing the visible snackbar avoids stacking a
        // second one.
        if (snackbar != null && (rootView == null || snackbar.getContext() == rootView.getContext())) {
            //if the view bound with the snackbar still exists, just update the message instead of creating a new Snackbar.
            snackbar.setText(msg.toString());
            return;
        }

        //if the snackbar is bound to another view, dismiss it and create a new Snackbar.
        if (snackbar != null) {
            snackbar.dismiss();
        }

        try {
            // LENGTH_INDEFINITE never hides on its own. Hiding is driven by callDismissSnackbar,
            // started from onShown.
            snackbar = Snackbar.make(rootView, msg.toString(), Snackbar.LENGTH_INDEFINITE).addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    // Clearing the static field lets the next call create a new snackbar or fall
                    // back to a Toast.
                    snackbar = null;
                }

                @Override
                public void onShown(Snackbar transientBottomBar) {
                    super.onShown(transientBottomBar);
                    Toast.snackbar = transientBottomBar;
                    callDismissSnackbar();

                }
            });
        } catch (Exception ex) {
            //the snackbar could not be created => dismiss the previous one and ignore
            if (null != snackbar) {
                snackbar.dismiss();
            }
            return;
        }

        snackbar.getView().setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.container_snackbar));
        snackbar.show();

    }

    /**
     * Checks every second and dismisses the snackbar once 3 seconds have passed since the last message.
     */
    private static void callDismissSnackbar() {
        //3 sec mensaje
        Runnable run = () -> {
            // The limit is 3e3 ms, i.e. 3 s. For a last message at 10000 ms, a check at 13000
            // keeps waiting because it is not strictly later, and the check at 14000 dismisses.
            if (lastSnackbarTime + 3e3 < new Date().getTime()) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
            } else {
                callDismissSnackbar();
            }
        };
        // new Handler() binds to the calling thread's Looper, so the checks run on that thread,
        // one second apart.
        new Handler().postDelayed(run, 1000);
    }

    /**
     * Gets a Context from a View, falling back to the current or the application Context.
     *
     * @param rootView View, may be null.
     * @return {@link Context}
     */
    private static Context getContextFromView(View rootView) {
        // The fallback order is the view's Context, then ContextManager, then App.
        Context viewContext = (rootView != null) ? rootView.getContext() : null;
        if (null == viewContext) {
            viewContext = ContextManager.getContext();
        }
        if (null == viewContext) {
            viewContext = App.getContext();
        }
        return viewContext;
    }
}
