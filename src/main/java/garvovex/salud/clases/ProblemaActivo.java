/*
 * A serializable record of one active problem: its own id, the pathology id and name, and start
 * and end dates. Each id can be set either as an int or from text. The text overloads go through
 * UtilsParsers.parseInteger, so string values reach the int fields without the caller parsing
 * them. Dates are stored by reference as passed.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.Date;

import garvovex.salud.utils.UtilsParsers;

/**
 * Active clinical problem (a pathology with its start and end) of the patient, kept in
 * DatosClinicos. Its fields stay within the classes DatosClinicos.loadObject allows.
 */
public class ProblemaActivo implements Serializable {
    /**
     * Keeping this value fixed lets stored DatosClinicos data that contain these objects
     * deserialize after compatible changes.
     */
    private static final long serialVersionUID = 1L;
    private int idProblemaActivo;
    private int idPatologia;
    private String nombrePatologia;
    private Date fechaInicio;
    /**
     * Stays null until setFechaFin is called; nothing here checks it against fechaInicio.
     */
    private Date fechaFin;

    public int getIdProblemaActivo() {
        return idProblemaActivo;
    }

    public void setIdProblemaActivo(int idProblemaActivo) {
        this.idProblemaActivo = idProblemaActivo;
    }

    /**
     * Null or empty text gives -1, as UtilsParsers.parseInteger does.
     */
    public void setIdProblemaActivo(String idProblemaActivo) {
        this.idProblemaActivo = UtilsParsers.parseInteger(idProblemaActivo);
    }

    public int getIdPatologia() {
        return idPatologia;
    }

    public void setIdPatologia(int idPatologia) {
        this.idPatologia = idPatologia;
    }

    /**
     * Parses like setIdProblemaActivo(String): null or empty text stores -1 in idPatologia, so -1
     * means no pathology id came in.
     */
    public void setIdPatologia(String idPatologia) {
        this.idPatologia = UtilsParsers.parseInteger(idPatologia);
    }

    public String getNombrePatologia() {
        return nombrePatologia;
    }

    public void setNombrePatologia(String nombrePatologia) {
        this.nombrePatologia = nombrePatologia;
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
}
