/*
 * Top-level holder pairing a list of administration ways with a list of drugs; the constructor
 * creates both wrappers empty, so callers can fill them with toVademecumAdministrationWays and
 * toVademecumDrugs without first setting them.
 */
package garvovex.salud.ws_rest.clases.vademecum;

public class Vademecum {
    
    private VademecumAdministrationWayList administrationWayList;
    private VademecumDrugList drugList;

    public VademecumAdministrationWayList getvias_administracion() {
        return administrationWayList;
    }

    public void setvias_administracion(VademecumAdministrationWayList administrationWayList) {
        this.administrationWayList = administrationWayList;
    }

    public VademecumDrugList getfarmacos() {
        return drugList;
    }

    public void setfarmacos(VademecumDrugList drugList) {
        this.drugList = drugList;
    }

    public Vademecum() {
        this.administrationWayList = new VademecumAdministrationWayList();
        this.drugList = new VademecumDrugList();
    }
    
    
    
}
