/*
 * Shows one blocking indeterminate progress dialog shared by overlapping requests, counting
 * callers so the dialog stays until the last one hides it. show() raises dialogCount and, when
 * needed, creates the dialog and starts a TimeoutThread; hide() lowers the count one second later
 * and dismisses at zero. The end of the countdown or a user cancel calls hideAll(true), which
 * zeroes the count and dismisses at once. All state is reached through getInstance(), so it lives
 * on the holder-created instance whichever object the methods are called on.
 */
package garvovex.salud.net.widgets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.util.Log;

import garvovex.salud.R;
import garvovex.salud.utils.GlobalVariables;

/**
 * Clase usada para la visualizacion de todos los dialogos
 * de peticiones bloqueantes debe implementar tambien
 * un timeout para ocultar el dialogo en caso
 * de error o de no haber nada por mostrar.
 */
public class NetLoaderWidget {

    /**
     * Milliseconds used by show(Context); it is not final, so a change affects later calls.
     */
    public static int TIMEOUT_DEFAULT = 10000;
    private final String TAG = "NetLoaderWidget";

    /**
     * Shows not yet matched by a hide; instanceHide keeps it from going below zero.
     */
    public int dialogCount = 0;
    private ProgressDialog dialog;
    private TimeoutThread mThreadTimeout;

    public NetLoaderWidget() {

    }

    public static NetLoaderWidget getInstance() {
        return Loader.INSTANCE;
    }

    public static void show(final Context context, final int timeout) {
        getInstance().instanceShow(context, timeout);
    }

    public static void show(final Context context) {
        getInstance().instanceShow(context, TIMEOUT_DEFAULT);
    }

    public static void hide() {
        try {
            getInstance().instanceHide();
        } catch (Exception ignored) {
        }
    }

    public void instanceShow(final Context context, final int timeout) {
        if (!isContextValid(context)) {
            return;
        }

        // A show from a context of another class tears down the current dialog but keeps the
        // count, so with two pending callers on one screen, a show from another screen makes the
        // count three.
        if (!isSameDialogContext(context)) {
            hideAll(false);
        }

        // Counted once the context is accepted, whatever happens below, so every accepted show
        // needs a matching hide or a hideAll(true).
        getInstance().dialogCount++;
        // When the dialog already belongs to this exact context object, the call only raises the
        // count.
        if (getInstance().dialog == null || getInstance().dialog.getContext() != context) {
            // A repeat show while a countdown runs reuses it: setTimeout only lengthens the
            // remaining time, and outside production the message shows the caller count, e.g.
            // ending in x3.
            if (getInstance().dialogCount > 1 && getInstance().mThreadTimeout != null) {
                if (!GlobalVariables.isPRODversion) {
                    Log.e(TAG, "show(): ya hay dialog: " + getInstance().dialogCount + ", añado tiempo");

                    getInstance().dialog.setMessage(context.getResources().getString(R.string.cargando) + " x" + getInstance().dialogCount);
                }

                getInstance().mThreadTimeout.setTimeout(timeout);
            } else {
                Log.e(TAG, "show(): no hay dialog, lo genero");

                cancelTimeout();
                showDialog(context);

                // cancelTimeout() has just cleared the field, so a fresh countdown is started here
                // every time.
                if (getInstance().mThreadTimeout == null || !getInstance().mThreadTimeout.isCancelled()) {
                    getInstance().mThreadTimeout = new TimeoutThread(timeout);
                    getInstance().mThreadTimeout.execute();
                }
            }
        }
    }

    public void hideAll(boolean force) {
        if (force) {
            getInstance().dialogCount = 0;
        }

        hideDialog();
    }

    public void instanceHide() {
        Log.e(TAG, "hide() called: " + getInstance().dialogCount);

        // The decrement waits one second, so a show arriving within that second raises the count
        // before it drops and the dialog stays open.
        final Runnable hideRunnable = () -> {
            Log.e(TAG, "hide() runnable called: " + getInstance().dialogCount);
            getInstance().dialogCount--;
            if (getInstance().dialogCount <= 0) {
                getInstance().dialogCount = 0;
                hideDialog();
            } else if (!GlobalVariables.isPRODversion) {
                getInstance().dialog.setMessage(dialog.getContext().getString(R.string.cargando) + " x" + getInstance().dialogCount);
            }
        };

        // Hides with nothing pending are ignored. new Handler() needs a looper on the calling
        // thread; where it throws, the decrement runs immediately.
        if (getInstance().dialogCount > 0) {
            try {
                Handler mHandler = new Handler();
                mHandler.postDelayed(hideRunnable, 1000);
            } catch (Exception e) {
                hideRunnable.run();
            }
        }
    }

    /**
     * Compares only simple class names, so two instances of the same Activity class count as the
     * same context; a missing dialog or a non-ContextWrapper context gives false.
     */
    private boolean isSameDialogContext(Context context) {
        try {
            return ((ContextWrapper) getInstance().dialog.getContext()).getBaseContext().getClass().getSimpleName().equals(context.getClass().getSimpleName());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Activities must be neither finishing nor destroyed; other contexts pass if they can resolve
     * a string resource.
     */
    private boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isFinishing() && !activity.isDestroyed();
            } else {
                try {
                    context.getString(R.string.app_name);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
    }

    /**
     * cancel(true) interrupts the countdown, and a cancelled AsyncTask skips onPostExecute, so the
     * cancelled countdown does not hide the dialog.
     */
    private void cancelTimeout() {
        if (getInstance().mThreadTimeout != null) {
            try {
                getInstance().mThreadTimeout.cancel(true);
            } catch (Exception ignored) {
            }
            getInstance().mThreadTimeout = null;
        }
    }

    private void showDialog(final Context context) {
        getInstance().dialog = new ProgressDialog(context);
        getInstance().dialog.setIndeterminate(true);
        getInstance().dialog.setMessage(context.getResources().getString(R.string.cargando));
        // Only non-production builds let the user cancel, which resets the count to zero and
        // hides.
        getInstance().dialog.setCancelable(!GlobalVariables.isPRODversion);
        getInstance().dialog.setCanceledOnTouchOutside(false);
        getInstance().dialog.setOnCancelListener(di -> hideAll(true));

        if (isContextValid(getInstance().dialog.getContext()))
            try {
                getInstance().dialog.show();
            } catch (Throwable ignored) {
            }
    }

    /**
     * The reference and the countdown are cleared even when dismiss() is skipped or throws, so the
     * next show creates a new dialog.
     */
    private void hideDialog() {
        if (getInstance().dialog != null) {
            try {
                if (isContextValid(getInstance().dialog.getContext()) && getInstance().dialog.isShowing()) {
                    getInstance().dialog.dismiss();
                }
            } catch (Throwable ignored) {
            }

            getInstance().dialog = null;

            cancelTimeout();
        }
    }

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class Loader {
        static final NetLoaderWidget INSTANCE = new NetLoaderWidget();
    }
}
