/*
 * Holds one clinical data item for a pathology: its identifiers and name, data type, whether it
 * has observations and whether it is required, its options, its list of values and a display
 * order. It is a plain Serializable bean kept inside DatosClinicos files, so every field type has
 * to be accepted by that class's restricted reader. The setters overloaded with String feed text
 * into the int and boolean fields through UtilsParsers.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.utils.UtilsParsers;

public class DatoClinico implements Serializable {

    /**
     * Saved files carry this number, so changing it makes files written earlier fail to
     * deserialize, and DatosClinicos.loadObject then returns an empty instance.
     */
    private static final long serialVersionUID = 3L;

    private String idPatologia;
    private String nombrePatologia;

    private int idDatoClinico;
    private String nombreDatoClinico;
    private String idTipoDato;
    private boolean tieneObservaciones;
    private String observaciones;
    private boolean requerido;
    /**
     * Created by the constructor, so getOpcionesDatoClinico returns an object on a new instance
     * until a caller sets another one.
     */
    private OpcionesDatoClinico opcionesDatoClinico;
    /**
     * Has no initializer, so it stays null until setValores is called.
     */
    private List<ValorDatoClinico> valores;

    /**
     * Stays 0 when no order is assigned.
     */
    private int orden = 0;

    public DatoClinico(){
        opcionesDatoClinico = new OpcionesDatoClinico();
    }

    public String getIdPatologia() {
        return idPatologia;
    }

    public void setIdPatologia(String idPatologia) {
        this.idPatologia = idPatologia;
    }

    public String getNombrePatologia() {
        return nombrePatologia;
    }

    public void setNombrePatologia(String nombrePatologia) {
        this.nombrePatologia = nombrePatologia;
    }

    public int getIdDatoClinico() {
        return idDatoClinico;
    }

    public void setIdDatoClinico(int idDatoClinico) {
        this.idDatoClinico = idDatoClinico;
    }

    /**
     * Lets text ids from external data be stored in the int field; what an unparseable string
     * yields depends on UtilsParsers.parseInteger.
     */
    public void setIdDatoClinico(String idDatoClinico) {
        this.idDatoClinico = UtilsParsers.parseInteger(idDatoClinico);
    }

    public String getNombreDatoClinico() {
        return nombreDatoClinico;
    }

    public void setNombreDatoClinico(String nombreDatoClinico) {
        this.nombreDatoClinico = nombreDatoClinico;
    }

    public String getIdTipoDato() {
        return idTipoDato;
    }

    public void setIdTipoDato(String idTipoDato) {
        this.idTipoDato = idTipoDato;
    }

    public boolean isTieneObservaciones() {
        return tieneObservaciones;
    }

    public void setTieneObservaciones(boolean tieneObservaciones) {
        this.tieneObservaciones = tieneObservaciones;
    }

    /**
     * Same text-to-field path for the flag, through UtilsParsers.parseBoolean.
     */
    public void setTieneObservaciones(String tieneObservaciones) {
        this.tieneObservaciones = UtilsParsers.parseBoolean(tieneObservaciones);
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public boolean isRequerido() {
        return requerido;
    }

    public void setRequerido(boolean requerido) {
        this.requerido = requerido;
    }

    public void setRequerido(String requerido) {
        this.requerido = UtilsParsers.parseBoolean(requerido);
    }

    public OpcionesDatoClinico getOpcionesDatoClinico() {
        return opcionesDatoClinico;
    }

    public void setOpcionesDatoClinico(OpcionesDatoClinico opcionesDatoClinico) {
        this.opcionesDatoClinico = opcionesDatoClinico;
    }

    public List<ValorDatoClinico> getValores() {
        return valores;
    }

    public void setValores(List<ValorDatoClinico> valores) {
        this.valores = valores;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }
}
