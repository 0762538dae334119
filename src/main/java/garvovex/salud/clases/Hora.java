/*
 * Serializable hour-and-minute value stored as two ints. Setters also accept strings parsed with
 * UtilsParsers, the equals overloads compare both fields, and toString gives a zero-padded HH:MM
 * form.
 */
package garvovex.salud.clases;

import java.io.Serializable;

import garvovex.salud.utils.UtilsParsers;

public class Hora implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int horas;
	private int minutos;
	
	public Hora() {
	}
	
	public Hora(int horas, int minutos) {
		super();
		this.horas = horas;
		this.minutos = minutos;
	}

	public int getHoras() {
		return horas;
	}

	public void setHoras(int horas) {
		this.horas = horas;
	}

    public void setHoras(String horas) {
        this.horas = UtilsParsers.parseInteger(horas);
    }

	public int getMinutos() {
		return minutos;
	}

	public void setMinutos(int minutos) {
		this.minutos = minutos;
	}

    public void setMinutos(String minutos) {
        this.minutos = UtilsParsers.parseInteger(minutos);
    }

    public boolean equals(Hora hora) {
        return equals(hora.getHoras(), hora.getMinutos());
    }

    public boolean equals(int horas, int minutos) {
        // True only when both hour and minute match; equals(Hora) throws NullPointerException when
        // passed null.
        return horas == this.horas && minutos == this.minutos;
    }

    @Override
    public String toString() {
        // Each field is padded to two digits, so 9 hours and 5 minutes print as 09:05. Values are
        // not range-checked, so 25 and 70 print as 25:70.
        return String.format("%02d", horas) + ":" + String.format("%02d", minutos);
    }

}
