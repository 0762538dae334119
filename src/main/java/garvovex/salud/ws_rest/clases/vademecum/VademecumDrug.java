/*
 * Flattened view of a drug: the constructor joins the active ingredient names into one string and
 * copies the administration ways into a new VademecumAdministrationWayList, keeping only the id
 * and name of each.
 */
package garvovex.salud.ws_rest.clases.vademecum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VademecumDrug {
    
    private String id; //id_farmaco
    private String commercialName; //nombre_comercial
    private String activeIngredients; //principios_activos
    private String contentUnit; //unidad_contenido
    private VademecumAdministrationWayList administrationWays; //vias_administracion
    

    public String getid_farmaco() {
        return id;
    }

    public void setid_farmaco(String id) {
        this.id = id;
    }

    public String getnombre_comercial() {
        return commercialName;
    }

    public void setnombre_comercial(String commercialName) {
        this.commercialName = commercialName;
    }

    public String getprincipios_activos() {
        return activeIngredients;
    }

    public void setprincipios_activos(String activeIngredients) {
        this.activeIngredients = activeIngredients;
    }

    public String getunidad_contenido() {
        return contentUnit;
    }

    public void setunidad_contenido(String contentUnit) {
        this.contentUnit = contentUnit;
    }

    public VademecumAdministrationWayList getvias_administracion() {
        return administrationWays;
    }

    public void setvias_administracion(VademecumAdministrationWayList administrationWays) {
        this.administrationWays = administrationWays;
    }

    /**
     * Leaves administrationWays null, unlike the other constructor, which always sets a list.
     */
    public VademecumDrug() {
    }

    /**
     * Both sets must be non-null; each helper iterates its set directly, so a null set throws
     * NullPointerException, which VademecumDrugList wraps.
     */
    public VademecumDrug(String id, String commercialName, Set<ActiveIngredient> setActiveIngredient, String contentUnit, Set<AdministrationWay> administrationWays) {
        this.id = id;
        this.commercialName = commercialName;
        this.activeIngredients = getActiveIngredients(setActiveIngredient);
        this.contentUnit = contentUnit;
        this.administrationWays = getAdministrationWays(administrationWays);
    }
    
       
    /**
     * Joins names with a comma and a space, e.g. names A and B give "A, B", one name gives "A" and
     * an empty set gives an empty string; the order is the set's iteration order, so it is fixed
     * only when the set itself is ordered.
     */
    private String getActiveIngredients(Set<ActiveIngredient> activeIngredients) {
        Iterator<ActiveIngredient> i = activeIngredients.iterator();
        String json = "";
        while(i.hasNext()){
            ActiveIngredient aux = i.next();
            json += aux.getName();
            // The separator is added only while another element follows, so no trailing comma is
            // left.
            if(i.hasNext()){
                json += ", ";
            }
        }
        return json;
    }

    private VademecumAdministrationWayList getAdministrationWays(Set<AdministrationWay> administrationWays) {
        VademecumAdministrationWayList administrationWayList = new VademecumAdministrationWayList();
        List<VademecumAdministrationWay> auxlist = new ArrayList();
        for (AdministrationWay a: administrationWays) {
            auxlist.add(new VademecumAdministrationWay(a.getId(), a.getName()));
        }
        // Replaces the empty list made by the wrapper's constructor with the filled one.
        administrationWayList.setvia_administracion(auxlist);
        return administrationWayList;
    }
    
}
