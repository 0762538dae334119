/*
 * Keeps two CrisisList objects, the template list and the crisis list, loaded from storage under
 * "crisisPlantilla" and "crisis" when the single instance is first built. An empty list is used
 * when nothing loads. Each setter replaces its list and saves it under that list's own name, and
 * persist saves only the template list.
 */
package garvovex.salud.managers;

import garvovex.salud.clases.Crisis;
import garvovex.salud.clases.CrisisList;

public class CrisisManager {
    private static CrisisManager INSTANCE;

    private CrisisList mCrisisPlantilla;
    private CrisisList mCrisisList;

    public static CrisisManager getInstance() {
        if (INSTANCE == null) INSTANCE = new CrisisManager();

        return INSTANCE;
    }

    /**
     * ContextManager must hold a Context before the first getInstance call, because both loads
     * read it here.
     */
    private CrisisManager() {
        mCrisisPlantilla = CrisisList.loadObject(ContextManager.getContext(), "crisisPlantilla");
        if (mCrisisPlantilla == null) mCrisisPlantilla = new CrisisList();

        mCrisisList = CrisisList.loadObject(ContextManager.getContext(), "crisis");
        if (mCrisisList == null) mCrisisList = new CrisisList();
    }

    public CrisisList getPlantilla() {
        return mCrisisPlantilla;
    }

    public boolean setPlantilla(CrisisList plantillas) {
        mCrisisPlantilla = plantillas;
        return persist();
    }

    public CrisisList getCrisisList() {
        return mCrisisList;
    }

    public boolean setCrisisList(CrisisList crisis) {
        mCrisisList = crisis;
        return mCrisisList.saveObject("crisis");
    }

    /**
     * Searches the list in order by getIdForm and returns the first match, or null when none
     * matches.
     */
    public Crisis getCrisis(int idCrisis) {
        if (mCrisisList != null) {
            for (Crisis crisis: mCrisisList) {
                if (crisis.getIdForm() == idCrisis) return crisis;
            }
        }

        return null;
    }

    public boolean persist() {
        return mCrisisPlantilla.saveObject("crisisPlantilla");
    }
}
