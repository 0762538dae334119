/*
 * A bus callback run on each dispatch; returning true stops later listeners.
 */
package garvovex.salud.net.bus;

import garvovex.salud.net.request.RequestAbstract;

public interface NetBusListener {

	public boolean onBusListenerAction(final Class<? extends RequestAbstract<?>> request, final boolean correcto, final Object extras);
	
}
