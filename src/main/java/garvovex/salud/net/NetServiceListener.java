/*
 * Fans one bus callback out to listeners registered per request class, calling the matching ones
 * in registration order while holding a lock on the list. One-time listeners and any that throw
 * are removed; a listener returning true stops later matches from seeing the event, and this class
 * itself always returns false.
 */
package garvovex.salud.net;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;

public class NetServiceListener implements NetBusListener
{

    private List<ListenerRegistered> mRegistered = new ArrayList<>();


    public void add(Class<? extends RequestAbstract<?>> rType, NetBusListener rListener, boolean rReleaseAfterUse)
    {
        ListenerRegistered l = new ListenerRegistered();
        l.mType = rType;
        l.mListener = rListener;
        l.mOneTime = rReleaseAfterUse;
        // Shares its lock with onBusListenerAction, so an add cannot interleave with a running
        // dispatch loop.
        synchronized (mRegistered)
        {
            mRegistered.add(l);
        }
    }


    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> rBehaviour, boolean rResultOk, Object rResultObject)
    {
        synchronized (mRegistered)
        {
            for (int i = 0; i < mRegistered.size(); i++)
            {
                ListenerRegistered rr = mRegistered.get(i);
                if (rBehaviour.equals(rr.mType))
                {
                    try
                    {
                        boolean consume = rr.mListener.onBusListenerAction(rBehaviour, rResultOk, rResultObject);
                        if (rr.mOneTime)
                        {
                            // The i-- keeps the loop on the entry that slides into the freed slot.
                            // Example: removing index 1 of three entries moves the third to index
                            // 1, which is visited next.
                            mRegistered.remove(i--);
                        }
                        if (consume)
                        {
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        // A listener that throws is dropped even when it was not registered as
                        // one-time.
                        mRegistered.remove(i--);
                    }
                }
            }
        }
        return false;
    }


    private class ListenerRegistered
    {
        public Class<? extends RequestAbstract<?>> mType;
        public NetBusListener                      mListener;
        public boolean                             mOneTime;
    }
}
