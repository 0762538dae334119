package garvovex.salud.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.File;

/**
 * Custom Volley request queue with its own thread pool size.
 */
public class VolleyExt extends Volley {

    /**
     * Number of network dispatcher threads; Volley's own factory uses four.
     */
    private static final int THREAD_POOL_SIZE = 8;
    /**
     * The same subdirectory name Volley's own factory uses under the app cache dir.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * Customized factory based on {@link Volley#newRequestQueue}.
     *
     * @param  context   Application context.
     * @param  stack     Network stack.
     * @return The resulting request queue.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {

        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        // A null stack defaults to HurlStack, which uses HttpURLConnection.
        if (stack == null) {
            stack = new HurlStack();
        }

        BasicNetwork network = new BasicNetwork(stack);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, THREAD_POOL_SIZE);

        // start() launches the cache and network dispatcher threads. Each call creates a new queue
        // with its own threads and cache, so callers should keep one instance.
        queue.start();

        return queue;

    }

    /**
     * Instantiates the Request Queue and runs it.
     *
     * @param context  The context to use.
     * @return The volley Request Queue object.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }

}
