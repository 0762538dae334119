/*
 * Represents one dose at a time of day: an id, a Hora, a float amount and an optional idHora. The
 * Hora can be set from H:M text, a Date or a Calendar, and the text and Calendar forms change the
 * existing Hora in place.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsString;

public class Toma implements Serializable {
	private static final long serialVersionUID = 1;

    private int idToma;
	private Hora hora;
	private float dosis;
	private Long idHora;
	
	public Toma(){
		hora=new Hora();
	}

	/**
	 * Leaves idHora null, which getIdHoraInt reads as 0.
	 */
	public Toma(int idToma, Hora hora, float dosis) {
		super();
		this.idToma = idToma;
		this.hora = hora;
		this.dosis = dosis;
	}

	public int getIdToma() { return idToma;	}	
	public void setIdToma(int idToma) { this.idToma= idToma; }	
	public void setIdToma(String idToma) {
		this.idToma= UtilsParsers.parseInteger(idToma);
	}	
	
	public Hora getHora() {	return hora; }	
	public void setHora (Hora hora) {
          this.hora= hora; }
	/**
	 * Example: 08:30 sets 8 hours and 30 minutes. Text without a colon throws
	 * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException. Text that
	 * fails esCampoValido sets hora to null, after which the in-place setters throw
	 * NullPointerException.
	 */
	public void setHora (String horaCadena) {
          if (UtilsParsers.esCampoValido(horaCadena)){
              String partesCadena[]=horaCadena.trim().split(":");
              hora.setHoras(Integer.parseInt(partesCadena[0]));
              hora.setMinutos(Integer.parseInt(partesCadena[1]));
          }
          else hora=null;
    }
	public void setHora (Date fecha) {
        if (fecha!=null) {
            Calendar calendario=Calendar.getInstance(Locale.getDefault());
            calendario.setTime(fecha);
            this.setHora(calendario);
        }
        else hora=null;
    }
	public void setHora (Calendar calendario) {
        hora.setHoras(calendario.get(Calendar.HOUR_OF_DAY));
        hora.setMinutos(calendario.get(Calendar.MINUTE));
    }

    public float getDosis() { return dosis;	}
	public String getDosisString() { return UtilsString.toDecimalString(this.dosis); }
	public void setDosis(float dosis) {	this.dosis = dosis; }
	public void setDosis(String dosis) {
		this.dosis = UtilsParsers.parseFloat(dosis);
	}

	/**
	 * A null idHora gives 0; values outside int range are truncated by intValue.
	 */
	public int getIdHoraInt() {
		int idHoraInt;
		try {
			idHoraInt = idHora.intValue();
		} catch (NullPointerException npe) {
			idHoraInt=0;
		}
		return idHoraInt;
	}
	
	public Long getIdHora() {
		return idHora;
	}
	
	public void setIdHora(Long idHora) {
		this.idHora = idHora;
	}
	
	public void setIdHora(int idHora) {
		this.idHora = (long) idHora;
	}

}
