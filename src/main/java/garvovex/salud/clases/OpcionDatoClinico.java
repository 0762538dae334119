/*
 * Serializable option with an integer id, a selection flag and a display name; the constructors
 * that take no id store -1 as the id and start the option unselected.
 */
package garvovex.salud.clases;

import java.io.Serializable;

import garvovex.salud.utils.UtilsParsers;

public class OpcionDatoClinico implements Serializable{
    private static final long serialVersionUID = 1;

    private int idOpcionDatoClinico;
    private boolean esSeleccionado;
    private String nombre;


    /**
     * Sets nombre to an empty string rather than null, so getNombre never returns null for options
     * built here.
     */
    public OpcionDatoClinico() {
        idOpcionDatoClinico = -1;
        esSeleccionado = false;
        nombre = "";
    }

    public OpcionDatoClinico(String nombre) {
        this.idOpcionDatoClinico = -1;
        this.esSeleccionado = false;
        this.nombre = nombre;
    }

    /**
     * Unlike the other two constructors, this one never sets nombre, so it stays null and
     * getNombre returns null until setNombre is called.
     */
    public OpcionDatoClinico(int idOpcionDatoClinico, boolean esSeleccionado) {
        this.idOpcionDatoClinico = idOpcionDatoClinico;
        this.esSeleccionado = esSeleccionado;
    }

    public int getIdOpcionDatoClinico() {
        return idOpcionDatoClinico;
    }

    public void setIdOpcionDatoClinico(int idOpcionDatoClinico) {
        this.idOpcionDatoClinico = idOpcionDatoClinico;
    }

    public void setIdOpcionDatoClinico(String idOpcionDatoClinico) {
        this.idOpcionDatoClinico = UtilsParsers.parseInteger(idOpcionDatoClinico);
    }

    public boolean isEsSeleccionado() {
        return esSeleccionado;
    }

    public void setEsSeleccionado(boolean esSeleccionado) {
        this.esSeleccionado = esSeleccionado;
    }

    /**
     * Text is converted by UtilsParsers.parseBoolean.
     */
    public void setEsSeleccionado(String esSeleccionado) {
        this.esSeleccionado = UtilsParsers.parseBoolean(esSeleccionado);
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }




}
