/*
 * Holds one decompensation episode for a symptom: its ids, symptom name, start and end dates,
 * closed and critical flags, observations and an internal alert text. It is serialized inside
 * Descompensaciones files, so its fields stay within the String, Date and primitive types that
 * reader accepts. It defines no equals, so lists of it compare elements by identity.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.Date;

import garvovex.salud.utils.UtilsParsers;

public class Descompensacion  implements Serializable {

    /**
     * Changing this makes Descompensaciones files saved earlier fail to load, which yields an
     * empty list.
     */
    private static final long serialVersionUID = 1L;

    private int idDescompensacion;
    private int idSintoma;
    private String nombreSintoma;
    private Date fechaInicio;
    private Date fechaFin;
    private boolean cerrada;
    private boolean critica;
    private String observaciones;
    private String alertaInterna;

    public int getIdDescompensacion() {
        return idDescompensacion;
    }

    public void setIdDescompensacion(int idDescompensacion) {
        this.idDescompensacion = idDescompensacion;
    }

    /**
     * The String overload converts through UtilsParsers, so text ids can be set directly; the
     * value stored for bad text depends on that helper.
     */
    public void setIdDescompensacion(String idDescompensacion) {
        this.idDescompensacion = UtilsParsers.parseInteger(idDescompensacion);
    }

    public int getIdSintoma() {
        return idSintoma;
    }

    public void setIdSintoma(int idSintoma) {
        this.idSintoma = idSintoma;
    }

    public void setIdSintoma(String idSintoma) {
        this.idSintoma = UtilsParsers.parseInteger(idSintoma);
    }

    public String getNombreSintoma() {
        return nombreSintoma;
    }

    public void setNombreSintoma(String nombreSintoma) {
        this.nombreSintoma = nombreSintoma;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(Date fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(Date fechaFin) {
        this.fechaFin = fechaFin;
    }

    public boolean isCerrada() {
        return cerrada;
    }

    public void setCerrada(boolean cerrada) {
        this.cerrada = cerrada;
    }


    /**
     * Same conversion for the closed flag, through UtilsParsers.parseBoolean.
     */
    public void setCerrada(String cerrada) {
        this.cerrada = UtilsParsers.parseBoolean(cerrada);
    }

    public boolean isCritica() {
        return critica;
    }

    public void setCritica(boolean critica) {
        this.critica = critica;
    }

    public void setCritica(String critica) {
        this.critica = UtilsParsers.parseBoolean(critica);
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getAlertaInterna() {
        return alertaInterna;
    }

    public void setAlertaInterna(String alertaInterna) {
        this.alertaInterna = alertaInterna;
    }

}
