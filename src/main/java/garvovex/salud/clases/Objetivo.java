/*
 * Serializable record holding a name, a float cumplimiento and an int valorObjetivo, with String
 * overloads of the numeric setters that convert text through UtilsParsers before storing it.
 */
package garvovex.salud.clases;

import java.io.Serializable;

import garvovex.salud.utils.UtilsParsers;

public class Objetivo implements Serializable{
    private static final long serialVersionUID = 1;

    private String nombre;
    private float cumplimiento;
    private int valorObjetivo;

    /**
     * Leaves nombre null and both numbers at 0 until the setters run.
     */
    public Objetivo() {    }

    /**
     * cumplimiento comes in as an int and is widened into the float field, so a fractional value
     * such as 0.5 can only be set through setCumplimiento.
     */
    public Objetivo(String nombre, int cumplimiento, int valorObjetivo) {
        super();
        this.nombre = nombre;
        this.cumplimiento = cumplimiento;
        this.valorObjetivo = valorObjetivo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public float getCumplimiento() {
        return cumplimiento;
    }

    public void setCumplimiento(float cumplimiento) {
        this.cumplimiento = cumplimiento;
    }

    /**
     * Text is converted by UtilsParsers.parseFloat.
     */
    public void setCumplimiento(String cumplimiento) {
        this.cumplimiento = UtilsParsers.parseFloat(cumplimiento);
    }


    public int getValorObjetivo() {
        return valorObjetivo;
    }

    public void setValorObjetivo(int valorObjetivo) {
        this.valorObjetivo = valorObjetivo;
    }

    public void setValorObjetivo(String valorObjetivo) {
        this.valorObjetivo = UtilsParsers.parseInteger(valorObjetivo);
    }


}
