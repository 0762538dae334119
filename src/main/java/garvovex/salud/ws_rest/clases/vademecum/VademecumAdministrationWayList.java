/*
 * Wraps a list of VademecumAdministrationWay entries, created empty by the constructor and filled
 * by converting AdministrationWay objects.
 */
package garvovex.salud.ws_rest.clases.vademecum;

import java.util.ArrayList;
import java.util.List;

public class VademecumAdministrationWayList {
    
    private List<VademecumAdministrationWay> via_administracion;

    public List<VademecumAdministrationWay> getvia_administracion() {
        return via_administracion;
    }

    public void setvia_administracion(List<VademecumAdministrationWay> via_administracion) {
        this.via_administracion = via_administracion;
    }

    public VademecumAdministrationWayList() {
        this.via_administracion = new ArrayList<VademecumAdministrationWay>();
    }
    
    /**
     * Appends one entry per input item without clearing, so a second call duplicates entries; a
     * null list throws NullPointerException from the loop.
     */
    public void toVademecumAdministrationWays(List<AdministrationWay> administrationWayList) {
        for (AdministrationWay a: administrationWayList) {
            via_administracion.add(new VademecumAdministrationWay(a.getId(), a.getName()));
        }
    }
    
}
