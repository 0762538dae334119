/*
 * Names one administration route with its numeric id, which can be set either as an int or from
 * text parsed by UtilsParsers.parseInteger.
 */
package garvovex.salud.clases;

import java.io.Serializable;

import garvovex.salud.utils.UtilsParsers;

public class ViaAdministracion implements Serializable {
    private static final long serialVersionUID = 1L;
    private int idViaAdministracion;
    private String nombreViaAdministracion;

    public int getIdViaAdministracion() {
        return idViaAdministracion;
    }

    public void setIdViaAdministracion(int idViaAdministracion) {
        this.idViaAdministracion = idViaAdministracion;
    }

    /**
     * Overload for ids that arrive as text; the conversion and its handling of non-numeric text
     * are left to UtilsParsers.parseInteger.
     */
    public void setIdViaAdministracion(String idViaAdministracion) {
        this.idViaAdministracion = UtilsParsers.parseInteger(idViaAdministracion);
    }

    public String getNombreViaAdministracion() {
        return nombreViaAdministracion;
    }

    public void setNombreViaAdministracion(String nombreViaAdministracion) {
        this.nombreViaAdministracion = nombreViaAdministracion;
    }
}
