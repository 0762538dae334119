/*
 * Shows a horizontal progress dialog for long operations, held entirely in static fields so
 * callers anywhere can update or close it. The show() overloads converge on the four-argument
 * show(), which cancels any running countdown, reuses the dialog when it belongs to the same
 * context or builds a new one, and then starts a fresh nested TimeoutThread. Callers then drive it
 * with setMaxProgress, setProgress, addProgress, setMessage and setButton, and close it with
 * hide(). If hide() is not reached before the countdown elapses, the thread shows a timeout toast
 * and hides the dialog on the main thread.
 */
package garvovex.salud.net.widgets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import garvovex.salud.R;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;

/**
 * Clase usada para la visualizacion de todos los dialogos
 * de peticiones bloqueantes debe implementar tambien
 * un timeout para ocultar el dialogo en caso
 * de error o de no haber nada por mostrar.
 * <p/>
 */
public class NetProgressLoaderWidget {
    /**
     * Five minutes (300000 ms) for the overloads without an explicit timeout.
     */
    public static int TIMEOUT_DEFAULT = 300000;

    private static ProgressDialog dialog;
    private static TimeoutThread mThreadTimeout;
    private static Context mContext;
    /**
     * Acquired in show() and released in hide(), each only when the field is set.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * The max is applied after show(), overriding the 100 that show() sets for a zero max.
     */
    public static void showWithMax(Context context, final int max, final DialogInterface.OnClickListener listener) {
        show(context, listener);
        setMaxProgress(max);
    }

    public static void showWithMax(Context context, final int max, final DialogInterface.OnClickListener listener, final String errorMessage) {
        show(context, listener, errorMessage);
        setMaxProgress(max);
    }

    public static void show(Context context, final DialogInterface.OnClickListener listener, final String errorMessage) {
        show(context, TIMEOUT_DEFAULT, listener, errorMessage);
    }

    public static void show(Context context, final DialogInterface.OnClickListener listener) {
        show(context, TIMEOUT_DEFAULT, listener);
    }

    public static void show(Context context) {
        show(context, TIMEOUT_DEFAULT, null);
    }

    public static void show(Context context, int timeout, final DialogInterface.OnClickListener listener) {
        show(context, timeout, listener, null);
    }

    /**
     * Muestra el dialogo de progreso y arranca un TimeoutThread
     *
     * @param context      Context requerido
     * @param timeout      Milisegundos para el timeout
     * @param listener     OnClickListener cuando se cancela el dialog
     * @param errorMessage Texto que se añade al mensaje tras pulsarlo cinco veces (fuera de produccion)
     */
    public static void show(Context context, final int timeout, final DialogInterface.OnClickListener listener, final String errorMessage) {
        if (context == null) {
            return;
        }

        // Each call ends the previous countdown first, so only the timeout from the latest show()
        // applies.
        cancelTimeout();

        try {
            mContext = context;
            // Finishing or destroyed activities get no dialog; non-Activity contexts skip this
            // check, which matters because isContextValid casts to Activity.
            if (mContext instanceof Activity && !isContextValid(mContext)) {
                return;
            }

            // A dialog is reused only when its wrapped base context is the very same object;
            // otherwise the old one is hidden and replaced.
            if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != mContext) {
                if (dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() != mContext) {
                    hideDialog();
                }
                dialog = new ProgressDialog(mContext);
                dialog.setIndeterminate(false);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setProgress(0);
                dialog.setMessage(mContext.getResources().getString(R.string.cargando));

                DialogInterface.OnClickListener emptyListener = (di, which) -> {
                };

                // Both buttons are created before show() so they exist afterwards; the positive
                // one starts hidden and only setButton() reveals it, while the negative one stays
                // visible only when a cancel listener was given.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok), emptyListener);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.cancelar), listener != null ? listener : emptyListener);

                if (errorMessage != null && !GlobalVariables.isPRODversion) {
                    // Outside production, 500 ms after showing, tapping the message five or more
                    // times appends errorMessage; the one-element array lets the lambda keep its
                    // own tap count.
                    dialog.setOnShowListener(dialogInterface -> new Handler().postDelayed(() -> {
                        final int[] subClick = {0};
                        try {
                            dialog.findViewById(android.R.id.message).setOnClickListener(view -> {
                                subClick[0]++;
                                Log.e("ASDF", "Has clicado! " + subClick[0]);

                                if (subClick[0] >= 5) {
                                    dialog.setMessage(mContext.getResources().getString(R.string.cargando) + errorMessage);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 500));
                }

                // Back cancels the dialog without calling the negative button's listener; touches
                // outside are ignored.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);

                try {
                    // A zero max falls back to 100, so setProgress values read as percentages
                    // until setMaxProgress changes it.
                    if (dialog.getMax() == 0)
                        dialog.setMax(100);

                    dialog.show();
                } catch (Throwable e) {
                    Log.e("NETLOADERWIDGET", "No se pudo mostrar el dialogo");
                }

                // getButton() returns the buttons only once the dialog has been shown, so hiding
                // them has to follow show().
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
                if (listener == null) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                }
            }

            // A countdown starts on every call, including when the existing dialog is reused.
            mThreadTimeout = new TimeoutThread(timeout);
            mThreadTimeout.start();
        } catch (Throwable e) {
            if (!GlobalVariables.isPRODversion) {
                e.printStackTrace();
            }
        }

        try {
            // Holds the wake lock, if one is set, while the dialog is up; failures are ignored.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Precondition: the context is an Activity or null; anything else throws ClassCastException.
     */
    private static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        } else {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
    }

    private static void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Interrupting wakes the nested thread from its sleep, so it exits without a toast or a hide.
     */
    private static void cancelTimeout() {
        if (mThreadTimeout != null) {
            try {
                mThreadTimeout.interrupt();
            } catch (Exception ignored) {
            }
            mThreadTimeout = null;
        }
    }

    public static void hide() {
        // With no dialog, this only releases the wake lock.
        releaseWakeLock();
        hideDialog();
    }

    public static boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Dismiss is skipped when the owning activity is finishing, but the static reference is still
     * cleared and the countdown interrupted, so the next show() builds a new dialog.
     */
    private static void hideDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
                    if (baseContext instanceof Activity) {
                        if (!((Activity) baseContext).isFinishing()) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            } catch (Throwable ignored) {
            }

            dialog = null;

            cancelTimeout();
        }
    }

    /**
     * With no dialog the NullPointerException is swallowed, so progress calls before show() or
     * after hide() do nothing; addProgress, setMaxProgress and setButton behave the same.
     */
    public static void setProgress(int newProgress) {
        try {
            dialog.setProgress(newProgress);
        } catch (Exception ignored) {
        }
    }

    /**
     * On a showing dialog the existing button is reused and its click handler replaced, so the
     * listener is called with this dialog and the dialog stays open; before showing, the button is
     * only defined for creation.
     */
    public static void setButton(int button, CharSequence text, final DialogInterface.OnClickListener listener) {
        try {
            if (dialog.isShowing()) {
                Button button1 = dialog.getButton(button);
                button1.setText(text);
                button1.setVisibility(View.VISIBLE);
                button1.setOnClickListener(view -> listener.onClick(dialog, button));
            } else {
                dialog.setButton(button, text, listener);
            }
        } catch (Exception ignored) {
        }
    }

    public static void addProgress(final int by) {
        try {
            // Adds to the current value, e.g. progress 40 with by = 5 gives 45.
            dialog.setProgress(dialog.getProgress() + by);
        } catch (Exception ignored) {
        }
    }

    public static void setMaxProgress(final int newMaxProgress) {
        try {
            dialog.setMax(newMaxProgress);
        } catch (Exception ignored) {
        }
    }

    public static void setMessage(String s) {
        if (dialog != null) {
            dialog.setMessage(s);
        }
    }

    /**
     * Installs a one-shot show listener that removes itself after running; it replaces any
     * listener set by show(), including the five-tap handler, and needs a current dialog.
     */
    public static void onShowListener(final Runnable onShowListener) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                onShowListener.run();
                dialog.setOnShowListener(null);
            }
        });
    }

    /**
     * This nested class shadows the package-level TimeoutThread. When the timeout elapses, the
     * timeout toast is shown and the dialog is hidden; an interrupt exits quietly.
     */
    private static class TimeoutThread extends Thread {
        /**
         * Milliseconds to sleep before timing out, e.g. 300000 for the default.
         */
        private int mTimeout;

        public TimeoutThread(int timeout) {
            this.mTimeout = timeout;
        }

        @Override
        public void run() {
            boolean showTimeoutMessage = false;
            // The loop runs at most once: an interrupt pending or arriving during the sleep exits
            // with no action, and a full sleep marks the timeout.
            while (true) {
                if (isInterrupted()) {
                    break;
                }
                try {
                    Thread.sleep(mTimeout);
                    showTimeoutMessage = true;
                    break;
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (showTimeoutMessage) {
                // The toast and the dialog belong to the main thread; this thread has no looper.
                // A countdown replaced by a later show() in the meantime leaves that dialog alone.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mThreadTimeout != this) {
                        return;
                    }
                    try {
                        Toast.toastOrSnack(dialog.getListView(), R.string.loader_widget_timeout);
                        hide();
                    } catch (Exception e) {
                    }
                });
            }
        }
    }

}
