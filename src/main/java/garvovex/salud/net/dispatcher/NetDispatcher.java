package garvovex.salud.net.dispatcher;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;

import java.util.Iterator;

import garvovex.salud.net.bus.NetBus;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.stack.RequestStackBase;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.VolleyExt;

/**
 * Sends every pending request on the stack and runs onEnd after enough callbacks have come back to
 * match the count of requests not yet called.
 */
public class NetDispatcher {

    /**
     * Runs onEnd once, when decrements bring the count to zero or below. onEnd is cleared before
     * it runs, so later decrements never call it again.
     */
    private class EndCounter {
        private int count;
        private Runnable onEnd;

        public EndCounter(Runnable onEnd, int count) {
            this.onEnd = onEnd;
            this.count = count;
        }

        public void decrement() {
            count--;
            if (count <= 0 && onEnd != null) {
                Runnable onEndAux = this.onEnd;
                this.onEnd = null;
                onEndAux.run();
            }
        }
    }

    private volatile RequestStackBase mStack;
    private volatile NetBus mBus;
    private volatile Context mContext;
    /**
     * Static, so every dispatcher shares one queue. It is built from the first context passed in,
     * and later contexts do not replace it.
     */
    private static volatile RequestQueue mQueue;


    public NetDispatcher(Context context, NetBus netBus, RequestStackBase stack) {
        this.mStack = stack;
        this.mBus = netBus;
        setContext(context);
    }


    public void setContext(Context mContext) {
        // If it is the same instance there is nothing to update. Instances are compared by
        // identity, not by equals.
        if (this.mContext != null && this.mContext == mContext)
            return;
        this.mContext = mContext;

        if (!GlobalVariables.isPRODversion)
            System.out.println("Cambiando context");

        if (mQueue == null) {
            mQueue = VolleyExt.newRequestQueue(this.mContext);
        }
    }

    public void dispatch(Runnable onEnd) {

        //Contador que suma y decrementa, para saber cuándo se han terminado todas las peticiones de lanzar
        final EndCounter counter = new EndCounter(onEnd, mStack.countNotCalled());
        if (counter.count <= 0)
            counter.decrement();

        //Iteramos sobre cada una de las request de la pila y ejecutamos su campo isCalling es para que no se llame dos veces al mismo tiempo
        Iterator<RequestAbstract> iterator = mStack.getIterator();

        while (iterator.hasNext()) {
            final RequestAbstract req = iterator.next();

            //Por si acaso alguna de puntero nulo
            if (req == null) {
                iterator.remove();//Se borra a través del iterador para evitar concurrent modification
                continue;
            }

            //Si está ejecutando, lo salto
            if (req.isCalling)
                continue;
            // Set before sending and cleared in both callbacks, so a dispatch that runs while this
            // one is in flight skips the request instead of sending it twice.
            req.isCalling = true;


            //Genero la request de la API REST
            Request request = req.generateRequest(
                    //Cuando solicitamos algo correcto
                    response -> {
                        mBus.dispatch((Class) req.getClass(), true, response);
                        mStack.remove(req);
                        req.isCalling = false;
                        counter.decrement();
                    },
                    //Cuandos solicitamos algo incorrecto
                    error -> {
                        //Si es un fallo Network los omitimos
                        //Si ha superado el máximo nos lo cargamos, si no, se queda en la pila para un futuro
                        if (!(error instanceof NetworkError) && !(error instanceof NoConnectionError)) {
                            // Network and no-connection errors leave the request on the stack for
                            // a later dispatch. Any other error goes through this branch,
                            // including the TimeoutError raised for expired requests.
                            mStack.remove(req);
                            // When addTryAndCanRetry returns false, the request is put back and
                            // kept. Otherwise a failure with null data is posted on the bus.
                            if (req.addTryAndCanRetry() == false)
                                mStack.add(req);
                            else
                                mBus.dispatch((Class) req.getClass(), false, null);
                            mStack.saveCacheToFile();
                        }
                        req.isCalling = false;
                        counter.decrement();
                    });


            //Si no se ha podido generar la request, se descarta
            if (request == null) {
                iterator.remove();//Se borra a través del iterador para evitar concurrent modification
                mStack.saveCacheToFile();
                counter.decrement();
                continue;
            }

            //Si la request está expirada emitimos un error por timeout y salto a la siguiente iteración
            if (req.expired()) {
                // The error listener is called directly, so the request is never queued but the
                // counter still decrements.
                request.getErrorListener().onErrorResponse(new TimeoutError());
                continue;
            }

            request.setShouldCache(false);
            // With a backoff of 1.0, Volley adds the current timeout on retry. The first attempt
            // gets 60000 ms and the single retry gets 120000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    req.getTimeout() <= 0 ? 60000 : (int) req.getTimeout(),
                    1,
                    1.0F));
            //Lanzo la petición a la cola de procesos asíncronos
            mQueue.add(request);

        }

    }

    public RequestStackBase getStack() {
        return mStack;
    }

}
