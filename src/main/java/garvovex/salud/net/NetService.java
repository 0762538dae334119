/*
 * An IntentService that turns each incoming intent into a request object, queues it on a shared
 * request stack and dispatches everything pending, setting an alarm to run again when the stack
 * asks for a retry. Results go out through a static NetBus; listeners attach with Register and
 * detach with Unregister, and mockBus puts a result on the same bus without a request.
 * IntentService handles intents one at a time on a worker thread.
 */
package garvovex.salud.net;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import garvovex.salud.broadcast_receivers.NetTimedBroadcastReceiver;
import garvovex.salud.net.bus.NetBus;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.dispatcher.NetDispatcher;
import garvovex.salud.net.factories.NetServiceFactory;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.stack.RequestStackBase;
import garvovex.salud.utils.GlobalVariables;

public class NetService extends IntentService
{


    /**
     * Both are static so listeners registered elsewhere stay attached across intents; the
     * dispatcher is built once, on the first intent.
     */
    private static volatile NetBus            BUS        = new NetBus(2);
    private static volatile NetDispatcher     dispatcher = null;


    public NetService()
    {
        super("NetService");
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleIntent(Intent rIntent)
    {
        if (!GlobalVariables.isPRODversion) System.out.println("INICIADO NETSERVICE");

        if (dispatcher == null)
        {
            RequestStackBase stack = obtainStack();
            dispatcher = new NetDispatcher(getApplicationContext(), BUS, stack);
        }

        RequestAbstract stackable = null;
        try
        {
            // The request class comes from the "service:extra" extra and is built by
            // NetServiceFactory; any failure is logged and leaves stackable null, so the intent
            // still dispatches whatever is already queued.
            stackable = composeStackable(rIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(NetServiceCalls.class.toString(), "Error reading stackable request");
        }

        // obtenemos la pila del dispatcher y añadimos la peticion si no estaba
        RequestStackBase stack = dispatcher.getStack();
        if (stackable != null)
        {
            // The has check keeps a repeated intent from queuing the same request twice.
            if (!stack.has(stackable))
            {
                stack.add(stackable);
            }
        }

        // despachamos las peticiones todas juntas
        new NetDispatcher(getApplicationContext(), BUS, stack).dispatch(() -> scheduleNext(stack));

    }


    /**
     * Runs as the dispatch callback after the pending stack has been processed, and only sets an
     * alarm when the stack reports that a retry is needed.
     */
    private void scheduleNext(RequestStackBase rRequestStack)
    {
        if (rRequestStack.shouldRetry())
        {
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent i = new Intent(this, NetTimedBroadcastReceiver.class);
            // Request code 0 and the same intent make both PendingIntents match, so cancelling
            // first drops any earlier retry alarm and only one stays pending.
            am.cancel(PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
            PendingIntent p = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            try
            {
                // From API 23 setAndAllowWhileIdle lets the alarm fire during Doze; older versions
                // use set. Either way it fires about 1000 ms later on the elapsed-time clock and
                // wakes the device.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, p);
                }
                else
                {
                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, p);
                }
            }
            catch (Exception e)
            {
                // If setting the alarm fails, the error is only logged and no retry is scheduled.
                Log.e(NetService.class.toString(), "Error re-scheduling alarm");
            }
        }

    }


    private RequestStackBase obtainStack()
    {
        return RequestStackBase.getInstance(this);
    }


    private RequestAbstract composeStackable(Intent rIntent)
    {
        @SuppressWarnings("unchecked")
        Class<RequestAbstract<?>> clazz = (Class<RequestAbstract<?>>) rIntent.getSerializableExtra("service:extra");
        RequestAbstract<?> stackable = NetServiceFactory.obtainRequest(clazz, rIntent);
        return stackable;
    }


    /**
     * Registra este listener en el bus de llamadas
     */
    public static void Register(NetBusListener rListener, boolean rOneShut)
    {
        // A true rOneShut is passed to the bus as 0, false as 1.
        BUS.register(rListener, rOneShut ? 0 : 1);
    }


    /**
     * Registra este listener en el bus de llamadas
     */
    public static void Register(NetBusListener rListener, boolean rOneShut, boolean rAsyncOrSync)
    {
        // Same mapping as the two-argument overload, with rAsyncOrSync forwarded unchanged.
        BUS.register(rListener, rOneShut ? 0 : 1, rAsyncOrSync);
    }


    /**
     * Desregistra este listener del bus de llamadas
     */
    public static void Unregister(NetBusListener rListener)
    {
        BUS.unregister(rListener);
    }


    /**
     * Despacha un resultado directamente en el bus de llamadas
     */
    public static void mockBus(Class<? extends RequestAbstract<?>> rStackable, boolean rSuccess, Object rData)
    {
        // Listeners receive this result as if a request of that class had finished.
        BUS.dispatch(rStackable, rSuccess, rData);
    }
}
