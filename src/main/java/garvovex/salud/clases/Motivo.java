/*
 * Serializable record holding an integer id and a Traducciones holder; the no-argument constructor
 * creates an empty Traducciones, so getTraduccionesMotivos is non-null until
 * setTraduccionesMotivos replaces it.
 */
package garvovex.salud.clases;

import java.io.Serializable;

import garvovex.salud.utils.UtilsParsers;

public class Motivo implements Serializable{
    private static final long serialVersionUID = 1;

    private int idMotivo;
    private Traducciones traduccionesMotivos;


    public Motivo() {
        traduccionesMotivos = new Traducciones();
    }



    public int getIdMotivo() {
        return idMotivo;
    }

    public void setIdMotivo(int idMotivo) {
        this.idMotivo = idMotivo;
    }

    /**
     * String overload for ids read as text; the conversion, including what a bad string gives, is
     * done by UtilsParsers.parseInteger.
     */
    public void setIdMotivo(String idMotivo) {
        this.idMotivo = UtilsParsers.parseInteger(idMotivo);
    }

    public Traducciones getTraduccionesMotivos() {
        return traduccionesMotivos;
    }

    public void setTraduccionesMotivos(Traducciones traduccionesMotivos) {
        this.traduccionesMotivos = traduccionesMotivos;
    }


}
