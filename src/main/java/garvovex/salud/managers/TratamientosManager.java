/*
 * Keeps the stored medication set (Farmacos) as a lazily created singleton loaded from
 * "farmacosPautas", offering lookups by medication id and edits that each write the whole set back
 * at once. setFarmacos swaps in a new set: it widens the date range to cover both old and new
 * patterns, then either requests events for that range or invalidates the agenda over it.
 */
package garvovex.salud.managers;

import garvovex.salud.clases.DateRange;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.net.controllers.NetControllerGetEvents;

public class TratamientosManager
{

    private static TratamientosManager mTratamientosManager = null;
    private Farmacos                   mFarmacos            = null;


    public static TratamientosManager getInstance()
    {
        if (mTratamientosManager == null) mTratamientosManager = new TratamientosManager();
        return mTratamientosManager;
    }


    private TratamientosManager()
    {
        mFarmacos = new Farmacos();
        mFarmacos = mFarmacos.loadObject(ContextManager.getContext(), "farmacosPautas");
        // An empty set stands in when loading returns null, so mFarmacos is non-null from here on.
        if (mFarmacos == null) mFarmacos = new Farmacos();
    }


    public Farmacos getFarmacos()
    {
        return mFarmacos;
    }


    public Farmaco getFarmaco(String rIdFarmaco)
    {
        if (mFarmacos != null)
        {
            for (Farmaco f : mFarmacos.getListaFarmacos())
            {
                // Linear scan returning the first match; entries that are null or have no id are
                // skipped, and since equals is called on the stored id, a null rIdFarmaco matches
                // nothing.
                if (f != null && f.getIdFarmaco() != null && f.getIdFarmaco().equals(rIdFarmaco)) return f;
            }
        }

        return null;
    }


    /**
     * Every mutating method calls this right after changing the set, so storage never lags the
     * in-memory state.
     */
    private void persist()
    {
        mFarmacos.saveObject("farmacosPautas");
    }


    public void setFarmacos(Farmacos rFarmacos, boolean rFetchEvents)
    {

        DateRange data = null;
        if (mFarmacos != null) data = mFarmacos.getMinMaxPattern();

        // establecemos los nuevos farmacos restantes
        mFarmacos = rFarmacos;
        // A null argument becomes an empty set, so persist and getMinMaxPattern always have an
        // object.
        if (mFarmacos == null) mFarmacos = new Farmacos();

        persist();

        // obtenemos el nuevo rango de fechas
        DateRange newMinMax = mFarmacos.getMinMaxPattern();

        // comprobamos si fuera mayor o menor
        if (data != null)
        {
            // Example: old range day 3 to 12 and new range day 8 to 15 merge into day 3 to 15.
            if (data.min.before(newMinMax.min)) newMinMax.min = data.min;
            if (data.max.after(newMinMax.max)) newMinMax.max = data.max;
        }

        // With rFetchEvents the range is re-requested from the network; otherwise only the local
        // agenda is invalidated over it.
        if (rFetchEvents)
        {
            new NetControllerGetEvents(ContextManager.getContext(), newMinMax.min, newMinMax.max).request();
        }
        else
        {
            AgendaManager.getInstance().invalidate(newMinMax.min, newMinMax.max, false);
        }
    }


    public boolean isFarmacoAlready(String rIdFarmaco)
    {
        if (mFarmacos != null)
        {
            for (Farmaco f : mFarmacos.getListaFarmacos())
            {
                // Same test as getFarmaco, answering true on the first match.
                if (f != null && f.getIdFarmaco() != null && f.getIdFarmaco().equals(rIdFarmaco)) return true;
            }
        }
        return false;
    }


    public void removeByOtherCompound(String rOtherCompoundId)
    {
        // The removal happens on the in-memory set first and is then saved.
        mFarmacos.removeByOtherCompound(rOtherCompoundId);
        persist();
    }


    public void removeByIdFarmaco(String rIdFarmaco)
    {
        mFarmacos.removeByIdFarmaco(rIdFarmaco);
        persist();
    }


    public void replaceFarmaco(Farmaco rFarmaco)
    {
        mFarmacos.replaceFarmaco(rFarmaco);
        persist();
    }
}
