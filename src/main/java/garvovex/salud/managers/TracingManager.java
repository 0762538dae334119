/*
 * Holds the self-control pattern set (Autocontroles) as a lazily created process-wide singleton,
 * restored from storage under "autocontrolPautas" when first built. Reads go through
 * getAutocontroles, which also keeps the "atajo_autocontroles" shortcut in step with the set and a
 * user preference. Replacing the set saves it, widens the affected date range to cover both old
 * and new patterns, and then either requests events for that range or invalidates the agenda over
 * it.
 */
package garvovex.salud.managers;

import android.content.Context;
import android.util.Log;

import garvovex.salud.application.App;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.DateRange;
import garvovex.salud.net.controllers.NetControllerGetEvents;
import garvovex.salud.utils.UtilsShortcut;

public class TracingManager
{

    private static TracingManager   INSTANCE       = null;
    private Autocontroles           mAutocontroles = null;


    public static TracingManager getInstance()
    {
        if (INSTANCE == null) INSTANCE = new TracingManager();
        return INSTANCE;
    }


    private TracingManager()
    {
        mAutocontroles = new Autocontroles();
        // The result of loadObject replaces the fresh instance; if it returns null the next line
        // falls back to an empty set, so later methods use mAutocontroles without null checks.
        mAutocontroles = mAutocontroles.loadObject(ContextManager.getContext(), "autocontrolPautas");
        if (mAutocontroles == null) mAutocontroles = new Autocontroles();
    }


    public Autocontroles getAutocontroles()
    {

        // The shortcut is added only when the set has entries and "slidingMenuShowEvolutivo" is
        // true (a missing preference counts as true); otherwise it is removed, so every read also
        // refreshes the shortcut.
        if (!mAutocontroles.isEmpty() && App.getInstance().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).getBoolean("slidingMenuShowEvolutivo", true))
        {
            UtilsShortcut.addShortcut(null, "atajo_autocontroles");
        }
        else
        {
            UtilsShortcut.removeShortcut(null, "atajo_autocontroles");
        }

        return mAutocontroles;
    }


    public void setAutocontroles(Autocontroles rAutocontroles, boolean rFetchEvents)
    {

        DateRange data = null;

        // obtenemos las fechas actuales para hacer un merge al final
        if (mAutocontroles != null)
        {
            // The old range is taken before the field is overwritten so days covered only by
            // patterns that are dropped still get refreshed.
            data = mAutocontroles.getMinMaxPattern();
        }

        // establecemos los nuevos autocontroles
        mAutocontroles = rAutocontroles;
        // rAutocontroles is used without a null check here, so callers must pass a set.
        mAutocontroles.saveObject("autocontrolPautas");

        // obtenemos el nuevo rango de fechas
        DateRange newMinMax = mAutocontroles.getMinMaxPattern();

        // comprobamos si fuera mayor o menor
        if (data != null)
        {
            // Example: old range day 5 to 20 and new range day 10 to 30 merge into day 5 to 30.
            if (data.min.before(newMinMax.min)) newMinMax.min = data.min;
            if (data.max.after(newMinMax.max)) newMinMax.max = data.max;
        }

        Log.d("TRACINGMANAGER", "Invalidando: " + newMinMax.min.toString() + " until " + newMinMax.max.toString());

        if (rFetchEvents)
        {
            Log.d("TRACINGMANAGER", "Obteniendo eventos con fechas:");
            Log.d("TRACINGMANAGER", newMinMax.min.toString() + " until " + newMinMax.max.toString());
            new NetControllerGetEvents(ContextManager.getContext(), newMinMax.min, newMinMax.max).request();
        }
        else
        {
            Log.d("TRACINGMANAGER", "No se solicitan pedir nuevos eventos");
            AgendaManager.getInstance().invalidate(newMinMax.min, newMinMax.max, false);
        }

        if (!mAutocontroles.isEmpty() && App.getInstance().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).getBoolean("slidingMenuShowEvolutivo", true))
        {
            UtilsShortcut.addShortcut(null, "atajo_autocontroles");
        }
        else
        {
            UtilsShortcut.removeShortcut(null, "atajo_autocontroles");
        }

    }


    /**
     * The next getInstance call builds a new manager and reloads the set from storage.
     */
    public void removeInstance()
    {
        INSTANCE = null;
    }
}
