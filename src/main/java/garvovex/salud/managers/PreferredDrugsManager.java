/*
 * Holds the preferred-drug list stored under "farmacosPreferentes" and a map from drug id to drug
 * that getFarmaco uses for lookups. The list is loaded once when the single instance is built;
 * setDrugs saves a new list, replaces it in memory and refills the map.
 */
package garvovex.salud.managers;

import java.util.HashMap;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;

public class PreferredDrugsManager {
    private static PreferredDrugsManager mInstance;

    private Farmacos mList;
    /**
     * Static, so it outlives removeInstance-style resets of the instance. calcHashMap only adds or
     * overwrites entries, so ids from a previously set list stay resolvable.
     */
    private static HashMap<String, Farmaco> mHashMap;

    public static PreferredDrugsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PreferredDrugsManager();
        }

        return mInstance;
    }

    private PreferredDrugsManager() {
        mList = new Farmacos();
        // The loaded result replaces the fresh object and may be null, in which case an empty list
        // is used.
        mList = mList.loadObject(ContextManager.getContext(), "farmacosPreferentes");

        if (mList == null) {
            mList = new Farmacos();
        }

        calcHashMap();
    }

    public void setDrugs(Farmacos farmacos) {
        farmacos.saveObject("farmacosPreferentes");
        mList = farmacos;
        calcHashMap();
    }

    public Farmacos getDrugs() {
        return mList;
    }

    private void calcHashMap() {
        if (mHashMap == null) {
            mHashMap = new HashMap<>();
        }

        if(mList != null){
            for (Farmaco farm: mList.getListaFarmacos()) {
                mHashMap.put(farm.getIdFarmaco(), farm);
            }
        }
    }

    public Farmaco getFarmaco(String idFarmaco) {
        return mHashMap.get(idFarmaco);
    }
}
