/*
 * Routes the outcome of a network request to registered listeners kept in a fixed number of
 * priority queues, delivered in index order. register puts a listener into a queue chosen by its
 * order, recording the registering thread and, on request, a Handler for that thread; any earlier
 * entry for the same listener is removed first. dispatch starts a new thread that visits each
 * listener in turn. The listener runs on its Handler while that Handler still accepts messages,
 * and on the bus thread otherwise, with waits of up to 60 seconds. The first listener that returns
 * true stops delivery to every later listener.
 */
package garvovex.salud.net.bus;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.GlobalVariables;

public class NetBus {
	
	// Mensaje de prueba para comprobar si el handler sigue siendo válido
	private static final int SEND_EMPTY_MESSAGE_CODE = -88464573;
	
	/**
	 * One registration: the listener, the thread that registered it, and a Handler for that
	 * thread's Looper. The Handler is null when none was requested or it could not be created.
	 */
	private class BusElement{
		public NetBusListener mListener;
		public Thread mThread;
		public Handler mHandler;
	}
	
	/**
	 * One queue per priority slot, fixed at construction, so dispatch can walk the list without
	 * locking. The list object is also the lock that register and unregister hold.
	 */
	private volatile ArrayList<ConcurrentLinkedQueue<BusElement> > mListeners;
	
	
	/**
	 * register needs tot of at least 1, since it clamps large orders to the last queue at index
	 * tot - 1.
	 */
	public NetBus(int tot) {
		
		mListeners = new ArrayList<>(); 
		for(int c = 0; c < tot; c++) {
			ConcurrentLinkedQueue<BusElement> queue = new ConcurrentLinkedQueue<>();
			mListeners.add(queue);
		}	
	}
	//================================================================================
	public void register(NetBusListener listener, int orden) {
		
		// With no Handler requested, the listener always runs on the bus thread.
		register(listener, orden, false);
	}
	//================================================================================
	public void register(NetBusListener listener, int orden, boolean intentarUsarUIThread) {
		
		// Removing first keeps a listener in at most one queue, so registering it again moves it
		// instead of adding a duplicate.
		unregister(listener);
		
		synchronized(mListeners) {
			BusElement el= new BusElement();
			try {
				// new Handler() binds to the calling thread's Looper and throws on a thread
				// without one. In that case the listener falls back to running on the bus thread.
				el.mHandler = intentarUsarUIThread? new Handler() : null;
			}catch(Exception e) {
				el.mHandler = null;
			}
			
			el.mListener = listener;
			// The thread is only used by dispatch to log a warning when it is dead and there is no
			// Handler.
			el.mThread = Thread.currentThread();
			// Too-large orders go to the last queue: with 3 queues, orden 7 lands at index 2.
			// Negative orders are not clamped.
			int posicion = orden >= mListeners.size()? mListeners.size()-1 : orden;
			
			// Insertar el oyente en la cola
			mListeners.get(posicion).add(el);
		}
	}
	
	/**
	 * Scans every queue and removes each entry that holds this exact object, compared by identity
	 * rather than equals. Exceptions during the scan are swallowed.
	 */
	public void unregister(NetBusListener listener) {
		
		synchronized(mListeners) {
			try {
				for(int c = 0; c < mListeners.size(); c++) {
					Iterator<BusElement> it = mListeners.get(c).iterator();
					while(it.hasNext()) {
						NetBusListener oyente = it.next().mListener;
						if(oyente == listener) {
							it.remove();
							
							if(!GlobalVariables.isPRODversion) System.out.println("BUS, OK DESREGISTRANDO: " + listener);
						}
						
					}
				}
			} catch(Exception e) {
				

			}
		}
		
	}

	/**
	 * Each dispatch gets its own thread, so the caller returns at once and two dispatches may
	 * deliver at the same time.
	 */
	private void dispatchThreaded(final Class<? extends RequestAbstract<?>> request, final boolean correcto, final Object extras, final ArrayList<ConcurrentLinkedQueue<BusElement>> arrayList) {
		
		Thread thread = new Thread(() -> {
            // Shared by both loops: once any listener returns true, both loops break.
            boolean consumido = false;
            try {
                if (!GlobalVariables.isPRODversion) System.out.println("DESPACHANDO " + request);
                Iterator<ConcurrentLinkedQueue<BusElement>> coleccion = arrayList.iterator();
                while (coleccion.hasNext()) {

                    // Queue iterators are weakly consistent, so listeners registered or removed
                    // during delivery may or may not be visited.
                    Iterator<BusElement> oyentes = coleccion.next().iterator();
                    while (oyentes.hasNext()) {

                        BusElement element = oyentes.next();
                        boolean encolado = false;
                        try {
                            if (element.mHandler == null && (!element.mThread.isAlive())) {
                                // Excepción. Hay que hacer algo
                                Log.e("NETBUS", "Thread is not alive");
                                // TODO: REVISAR CUANDO ENTRA AQUÍ
                            }

                            // Primero tenemos que ver si nuestro handler sigue siendo válido
                            encolado = checkIfHandlerExists(element);
                            // A listener exception is turned into false, so delivery simply moves
                            // on to the next listener.
                            Callable<Boolean> onBus = () -> {
                                boolean onBusListenerAction;
                                try {
                                    onBusListenerAction = element.mListener.onBusListenerAction(request, correcto, extras);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    onBusListenerAction = false;
                                }
                                return onBusListenerAction;
                            };
                            // Taken by whichever thread runs the listener first, so it runs only once.
                            final AtomicBoolean started = new AtomicBoolean();
                            // If the posted run loses the race to the bus-thread fallback, it
                            // returns false without calling the listener.
                            final FutureTask<Boolean> task = new FutureTask<Boolean>(() -> started.compareAndSet(false, true) && onBus.call());
                            if (encolado) {
                                element.mHandler.post(() -> task.run());
                                try {
                                    // Blocks the bus thread while the Handler's Looper works
                                    // through its queue up to this task.
                                    consumido = task.get(60, TimeUnit.SECONDS);
                                } catch (TimeoutException te) {
                                    // If the listener has already started on the Looper, encolado
                                    // stays true, the fallback is skipped and consumido stays
                                    // false, so the next listener is tried.
                                    task.cancel(true);
                                    Log.e(NetBus.class.getName(), "Error esperando para la acción " + request);
                                    // Falls back to the bus thread only if the listener has not started on its own.
                                    encolado = !started.compareAndSet(false, true);
                                }
                            }
                            if (!encolado) {
                                // A cancelled FutureTask cannot run again, so a fresh one around
                                // onBus is built. Otherwise the original task runs here and sets
                                // started itself.
                                FutureTask<Boolean> local = task.isCancelled() ? new FutureTask<Boolean>(onBus) : task;
                                try {
                                    // run executes synchronously on the bus thread, so the get
                                    // that follows finds the result already computed.
                                    local.run();
                                    consumido = local.get(60, TimeUnit.SECONDS);
                                } catch (TimeoutException te) {
                                    local.cancel(true);
                                    Log.e(NetBus.class.getName(), "Error esperando para la acción " + request);
                                    // Escalates to the catch below, which drops the listener.
                                    throw new IllegalStateException();
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            consumido = false;
                            // Any failure drops the listener from every queue, so later dispatches
                            // skip it.
                            unregister(element.mListener);
                            oyentes.remove();
                        }
                        // Si un oyente consume el mensaje, no se entrega a los siguientes
                        if (consumido) break;
                    }
                    if (consumido) break;
                }
            } catch (Exception e) {
                System.err.println("error: " + e.getMessage());
            }
            if (!GlobalVariables.isPRODversion)
                System.out.println("Fin de entregar los mensajes");
        });
		
		thread.start();
		
	}

	/**
	 * Probes the handler with a dummy message. sendEmptyMessage does not queue on a quit Looper,
	 * so this returns true only if the probe was accepted for queueing. The probe is then removed.
	 */
	private boolean checkIfHandlerExists(BusElement element) {
		if(element.mHandler != null) { // Handler
			try {
				// Hay que hacer la prueba de fuego para ver si el handler es válido
				if(element.mHandler.sendEmptyMessage(SEND_EMPTY_MESSAGE_CODE)) {
					// removeMessages drops the probe only if it is still queued.
					element.mHandler.removeMessages(SEND_EMPTY_MESSAGE_CODE);
					return true;
				}
			} catch (Throwable e) {
				
			}
		}
		return false;
	}
	//================================================================================
	public void dispatch(Class<? extends RequestAbstract<?>> request, boolean correcto, Object extras) {
		// Always delivers over all queues. It returns before any listener runs.
		dispatchThreaded(request, correcto, extras, mListeners);
	}
	
}
