/*
 * Background countdown for NetLoaderWidget that lowers the remaining time in 500 ms steps and,
 * once it reaches zero, forces the loader's dialog closed on the main thread.
 */
package garvovex.salud.net.widgets;

import android.os.AsyncTask;
import android.util.Log;

import garvovex.salud.utils.GlobalVariables;

class TimeoutThread extends AsyncTask<Object, Object, Object> {
    private final String TAG = "NetLoaderWidgetThread";
    private volatile int mTimeout;

    public TimeoutThread(int timeout) {
        this.mTimeout = timeout;
    }

    @Override
    protected Object doInBackground(final Object... objects) {
        if (!GlobalVariables.isPRODversion) {
            Log.e(TAG, "run() called " + mTimeout);
        }
        while (true) {
            try {
                synchronized (this) {
                    // The decrement comes before the sleep, so 10000 ms ends after the twentieth
                    // 500 ms sleep; an interrupt from cancel(true) ends the loop early.
                    mTimeout -= 500;
                }
                Thread.sleep(500);

                if (this.mTimeout <= 0) {
                    break;
                }
            } catch (InterruptedException e) {
                break;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (!GlobalVariables.isPRODversion) {
            Log.d(TAG, "onPostExecute() called with: o = [" + o + "]");
        }

        NetLoaderWidget.getInstance().hideAll(true);
    }

    /**
     * Only lengthens the countdown: with 2000 ms left, setTimeout(10000) resets it to 10000, while
     * setTimeout(1000) is ignored.
     */
    public synchronized void setTimeout(int time) {
        if (!GlobalVariables.isPRODversion) {
            Log.d(TAG, "setTimeout() called with: timeOut = [" + time + "], mTimeout = [" + mTimeout + "]");
        }
        if (mTimeout < time) {
            mTimeout = time;
        }
    }
}
