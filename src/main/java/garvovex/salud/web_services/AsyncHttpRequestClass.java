/*
 * Runs a form-encoded POST off the UI thread and hands the response body to an OnTaskCompleted
 * callback. The constructor stores the URL, parameters and listener. execute then runs three steps
 * in order: onPreExecute, which may show a progress dialog; doInBackground, which logs the request
 * and calls HttpRequests.doHttpRequest; and onPostExecute, which passes the body or an empty
 * string to the listener on the UI thread. As with any AsyncTask, each instance can be executed
 * only once.
 */
package garvovex.salud.web_services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Map;

import garvovex.salud.R;

/**
 * Esta clase sirve para hacer peticiones http de manera asíncrona. La funcion que ejecutara al terminar la peticion se debe implementar en la interfaz onTaskCompleted
 */
public class AsyncHttpRequestClass extends AsyncTask<Object, Object, String> {

    /**
     * Called on the UI thread with the body text, or with "" when the request failed or the body
     * was empty, so implementations never receive null.
     */
    public interface OnTaskCompleted {
        void onTaskCompleted(String response);
    }

    ProgressDialog dialog;
    private final OnTaskCompleted listener;
    private String url;
    private Map<String, String> params;
    private boolean showDialog = true;
    private String TAG = "AsyncHttpRequestClass";


    /**
     * A null Context leaves dialog null. showDialog is false when the constructor returns, so
     * onPreExecute shows nothing and onPostExecute takes its branch without a dialog.
     */
    public AsyncHttpRequestClass(final Context activity, OnTaskCompleted listener, String url, Map<String, String> params) {

        if (activity != null) {
            dialog = new ProgressDialog(activity);
        }
        this.listener = listener;
        this.url = url;
        this.params = params;
        showDialog = false;
    }

    @Override
    protected void onPreExecute() {


        if (showDialog && dialog != null) {
            dialog.setIndeterminate(true);
            dialog.setMessage(dialog.getContext().getResources().getString(R.string.cargando));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(Object... args) {

        // params must not be null, because both this loop and HttpRequests iterate its keys. The
        // URL, every parameter value and the body are written to the verbose log.
        Log.v(TAG, "HttpRequest (url): " + url);
        for (String key : params.keySet()) {
            Log.v(TAG, key + " : " + params.get(key));
        }

        // Null here means an IOException or a non-2xx status; onPostExecute turns it into "".
        String content = HttpRequests.doHttpRequest(url, params);
        if (content != null) {
            Log.v(TAG, content);
        }
        return content;
    }

    @Override
    protected void onPostExecute(String content) {
        try {
            if (showDialog && dialog != null) {
                // The dialog is cancelable. If the user dismissed it before the response arrived,
                // the listener is skipped and only an error is logged.
                if (dialog.isShowing()) {

                    if (content != null && !content.equals("")) {
                        if (listener != null) {
                            try {
                                listener.onTaskCompleted(content);
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    } else {
                        dialog.dismiss();
                        listener.onTaskCompleted("");
                        Log.e(TAG, "Response null o vac\ufffda!");
                    }
                } else {
                    Log.e(TAG, "Dialog Cancelado!");
                }
            } else {
                if (content != null && !content.equals("")) {
                    if (listener != null) {
                        listener.onTaskCompleted(content);
                    }
                } else {
                    listener.onTaskCompleted("");
                    Log.e(TAG, "Response null o vac\ufffda!");
                }
            }
        } catch (Exception ex) {
            // Exceptions thrown by the listener are caught here instead of propagating on the UI
            // thread. Log.e throws on a null message, so an exception without a message falls back
            // to the fixed text.
            try {
                Log.e(TAG, ex.getMessage());
            } catch (Exception e2) {
                Log.e(TAG, "ERROR ONPOSTEXECUTE, NULL");
            }
        }
    }
}
