/*
 * Id and name pair that VademecumAdministrationWayList and VademecumDrug copy out of an
 * AdministrationWay; by JavaBeans naming the accessors expose the properties under the names given
 * in the field comments.
 */
package garvovex.salud.ws_rest.clases.vademecum;

public class VademecumAdministrationWay {
    
    private Long id; //id_via_administracion
    private String name; // nombre

    public Long getid_via_administracion() {
        return id;
    }

    public void setid_via_administracion(Long id) {
        this.id = id;
    }

    public String getnombre() {
        return name;
    }

    public void setnombre(String name) {
        this.name = name;
    }

    public VademecumAdministrationWay() {
    }

    public VademecumAdministrationWay(Long id, String name) {
        this.id = id;
        this.name = name;
    }
    
}
