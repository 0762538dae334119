/*
 * One pathology entry: a string id, an active flag and its translated titles, serialized as an
 * element of Patologias.
 */
package garvovex.salud.clases;

import java.io.Serializable;

import garvovex.salud.utils.UtilsParsers;

public class Patologia implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idPatologia;
    private boolean esActiva;
    private Traducciones traduccionesPatologia;

    public Patologia () {
        // An empty Traducciones is created up front so getTraduccionesPatologia is non-null until
        // replaced.
        this.traduccionesPatologia = new Traducciones();
    }

    public String getIdPatologia() {
        return idPatologia;
    }

    public void setIdPatologia(String idPatologia) {
        this.idPatologia = idPatologia;
    }

    public Traducciones getTraduccionesPatologia() {
        return traduccionesPatologia;
    }

    public void setTraduccionesPatologia(Traducciones traduccionesPatologia) {
        this.traduccionesPatologia = traduccionesPatologia;
    }

    public boolean isEsActiva() {
        return esActiva;
    }

    public void setEsActiva(boolean esActiva) {
        this.esActiva = esActiva;
    }
    public void setEsActiva(String esActiva) {
        // String form of the flag, converted by UtilsParsers.parseBoolean.
        this.esActiva = UtilsParsers.parseBoolean(esActiva);
    }
}
