/*
 * Wraps the list of VademecumDrug entries and fills it from Drug objects.
 */
package garvovex.salud.ws_rest.clases.vademecum;

import java.util.ArrayList;
import java.util.List;

public class VademecumDrugList {
    
    private List<VademecumDrug> farmaco;

    public List<VademecumDrug> getfarmaco() {
        return farmaco;
    }

    public void setfarmaco(List<VademecumDrug> farmaco) {
        this.farmaco = farmaco;
    }

    public VademecumDrugList() {
        this.farmaco = new ArrayList<VademecumDrug>();
    }
    
    /**
     * Appends one entry per drug, using the unit's name or an empty string when the drug has no
     * unit, e.g. one built with a null contentUnitId. Any failure is rethrown wrapped with the
     * original as cause; entries added before it stay.
     */
    public void toVademecumDrugs(List<Drug> drugList) throws Exception {
        try {
            for (Drug d : drugList) {
                if (d.getContentUnit() != null) {
                    farmaco.add(new VademecumDrug(d.getId(), d.getCommercialName(), d.getActiveIngredients(), d.getContentUnit().getName(), d.getAdministrationWays()));
                } else {
                    farmaco.add(new VademecumDrug(d.getId(), d.getCommercialName(), d.getActiveIngredients(), "", d.getAdministrationWays()));
                }
            }
        } catch (Exception ex) {
            throw new Exception(ex);
        }
    }
    
}
