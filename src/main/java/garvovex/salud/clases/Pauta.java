/*
 * Holds one schedule: start, end and interruption dates, a frequency keyword, seven weekday flags,
 * a day interval and its Tomas, with string overloads of most setters that parse through
 * UtilsParsers. The effective end is the earlier of fechaFin and fechaInterrupcion, whichever is
 * set, and isVigente, getRange and toStringFechas each derive it. esteDiaTocaPauta first requires
 * isVigente for the date and only then matches the date against the frequency, so a day past the
 * effective end never matches. fechaInicio bounds only the interval count and the range, not
 * isVigente.
 */
package garvovex.salud.clases;

import android.content.Context;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsParsers;

public class Pauta implements Serializable {
	private static final long serialVersionUID = 2;
	private int idPauta;
	private Date fechaInicio;
	private Date fechaFin;
	private Date fechaInterrupcion;
	private int idViaAdministracion;
	private String nombreViaAdministracion;
	private boolean protegido;
	private boolean continuo;
	/**
	 * Lowercased and trimmed, then matched in esteDiaTocaPauta against diario, semanal and
	 * intervalo; any other value matches no day. It must be non-null whenever that method checks a
	 * date that is vigente.
	 */
	private String frecuencia;
	private int aviso_alarma;
	private boolean lunes;
	private boolean martes;
	private boolean miercoles;
	private boolean jueves;
	private boolean viernes;
	private boolean sabado;
	private boolean domingo;
	/**
	 * Day step for the intervalo frequency; zero makes no day match.
	 */
	private int intervalo_dias;
	/**
	 * The no-arg constructor sets it non-null, but setTomas may replace it with null.
	 */
	private Tomas tomas;
	private String observaciones;


	public Pauta() {
		tomas = new Tomas();
	}

	public int getIdPauta() {
		return idPauta;
	}

	public void setIdPauta(int idPauta) {
		this.idPauta = idPauta;
	}
	public void setIdPauta(String idPauta) {
		this.idPauta = UtilsParsers.parseInteger(idPauta) ;
	}

	public Date getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public Date getFechaFin() {
		return this.fechaFin;
	}

	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}

	public Date getFechaInterrupcion() {
		return fechaInterrupcion;
	}

	public void setFechaInterrupcion(Date fechaInterrupcion) {
		this.fechaInterrupcion = fechaInterrupcion;
	}

	public int getIdViaAdministracion() {
		return idViaAdministracion;
	}

	public void setIdViaAdministracion(int viaAdministracion) {
		this.idViaAdministracion = viaAdministracion;
	}
	
	public void setIdViaAdministracion(String viaAdministracion) {
		this.idViaAdministracion = UtilsParsers.parseInteger(viaAdministracion) ;
	}

	public String getNombreViaAdministracion() {
		return nombreViaAdministracion;
	}

	public void setNombreViaAdministracion(String nombreViaAdministracion) {
		this.nombreViaAdministracion = nombreViaAdministracion;
	}

	public boolean isProtegido() {
		return protegido;
	}

	public void setProtegido(boolean protegido) {
		this.protegido = protegido;
	}

	public void setProtegido(String protegido) {
		this.protegido = UtilsParsers.parseBoolean(protegido) ;
	}

	public boolean isContinuo() {
		return continuo;
	}

	public void setContinuo(boolean continuo) {
		this.continuo = continuo;
	}

	public void setContinuo(String continuo) {
		this.continuo = UtilsParsers.parseBoolean(continuo) ;
	}

	public int getAviso_alarma() {
		return aviso_alarma;
	}

	public void setAviso_alarma(int aviso_alarma) {
		this.aviso_alarma = aviso_alarma;
	}

	public void setAviso_alarma(String aviso_alarma) {
		this.aviso_alarma = UtilsParsers.parseInteger(aviso_alarma) ;
	}

	public String getFrecuencia() {
		return frecuencia;
	}

	public void setFrecuencia(String frecuencia) {
		this.frecuencia = frecuencia;
	}

	public boolean isLunes() {
		return lunes;
	}

	public void setLunes(boolean lunes) {
		this.lunes = lunes;
	}
	public void setLunes(String lunes) {
		this.lunes =  UtilsParsers.parseBoolean(lunes) ;
	}

	public boolean isMartes() {
		return martes;
	}

	public void setMartes(boolean martes) {
		this.martes = martes;
	}
	public void setMartes(String martes) {
		this.martes = UtilsParsers.parseBoolean(martes) ;
	}

	public boolean isMiercoles() {
		return miercoles;
	}

	public void setMiercoles(boolean miercoles) {
		this.miercoles = miercoles;
	}
	public void setMiercoles(String miercoles) {
		this.miercoles =  UtilsParsers.parseBoolean(miercoles) ;
	}

	public boolean isJueves() {
		return jueves;
	}

	public void setJueves(boolean jueves) {
		this.jueves = jueves;
	}
	public void setJueves(String jueves) {
		this.jueves =  UtilsParsers.parseBoolean(jueves) ;
	}

	public boolean isViernes() {
		return viernes;
	}

	public void setViernes(boolean viernes) {
		this.viernes = viernes;
	}
	public void setViernes(String viernes) {
		this.viernes = UtilsParsers.parseBoolean(viernes) ;
	}

	public boolean isSabado() {
		return sabado;
	}

	public void setSabado(boolean sabado) {
		this.sabado = sabado;
	}
	
	public void setSabado(String sabado) {
		this.sabado = UtilsParsers.parseBoolean(sabado) ;
	}

	public boolean isDomingo() {
		return domingo;
	}

	public void setDomingo(boolean domingo) {
		this.domingo = domingo;
	}
	
	public void setDomingo(String domingo) {
		this.domingo = UtilsParsers.parseBoolean(domingo) ;
	}

	public int getIntervalo_dias() {
		return intervalo_dias;
	}

	public void setIntervalo_dias(int intervalo_dias) {
		this.intervalo_dias = intervalo_dias;
	}
	public void setIntervalo_dias(String intervalo_dias) {
		this.intervalo_dias = UtilsParsers.parseInteger(intervalo_dias) ;
	}

	public Tomas getTomas() {
		return tomas;
	}

	public void setTomas(Tomas tomas) {
		this.tomas = tomas;
	}

	/**
	 * Builds a new array on each call, Monday at index 0 through Sunday at 6. Changing the array
	 * does not touch the fields, so write it back with setFrecuenciaSemanal.
	 */
	public boolean[] getFrecuenciaSemanal() {
		boolean[] diasSemana = { isLunes(), isMartes(), isMiercoles(), isJueves(),	isViernes(), isSabado(), isDomingo() };
		return diasSemana;
	}

	/**
	 * Reads indices 0 to 6 in the same Monday-first order. A shorter array throws
	 * ArrayIndexOutOfBoundsException after the earlier days are already set, and extra entries are
	 * ignored.
	 */
	public void setFrecuenciaSemanal(boolean[] diasSemana) {
		setLunes(diasSemana[0]);
		setMartes(diasSemana[1]);
		setMiercoles(diasSemana[2]);
		setJueves(diasSemana[3]);
		setViernes(diasSemana[4]);
		setSabado(diasSemana[5]);
		setDomingo(diasSemana[6]);
	}

	/**
	 * Checks only the array passed in, not this Pauta's flags; an empty array yields true.
	 */
	public boolean isFrecuenciaSemanalIgualADiario(boolean[] diasSemana) {
		boolean frecuenciaSemanalIgualDiario=true;
		for (int i=0; i<diasSemana.length; i++){
			if (!diasSemana[i]){
				frecuenciaSemanalIgualDiario=false;
				break;
			}
		}
		return frecuenciaSemanalIgualDiario;
	}

	/**
	 * Also true for an empty array, so an empty array counts as both daily and empty.
	 */
	public boolean isFrecuenciaSemanalVacia(boolean[] diasSemana) {
		boolean frecuenciaSemanalVacia=true;
		for (int i=0; i<diasSemana.length; i++){
			if (diasSemana[i]){
				frecuenciaSemanalVacia=false;
				break;
			}
		}

		return frecuenciaSemanalVacia;
	}

	/**
	 * Field-based counterpart of the array version; it returns false at the first day that is not
	 * set.
	 */
	public boolean isFrecuenciaSemanalIgualADiario() {
		if (!isLunes()) return false;
		if (!isMartes()) return false;		
		if (!isMiercoles()) return false;
		if (!isJueves()) return false;
		if (!isViernes()) return false;
		if (!isSabado()) return false;
		if (!isDomingo()) return false;

		return true;
	}

	/**
	 * Returns false when the cast yields no Calendar. The end starts as fechaFin and takes
	 * fechaInterrupcion when fechaFin is null or the interruption is not after it, so equal dates
	 * pick the interruption. fechaInicio is not consulted, so dates before the start still count.
	 * Example: with fechaFin 10 March, interruption 5 March and fechaA 7 March, the end is 5
	 * March, which is not after 7 March, so the result is false.
	 */
	public boolean isVigente(Date fechaA) {
		Calendar c = UtilsFechas.castingDateToCalendar(fechaA);
		boolean vigente=false;
		if (c!=null) {
			Date fechaFinalCtl = this.fechaFin;
			if (this.fechaInterrupcion != null) {
				if (fechaFinalCtl == null){
					fechaFinalCtl = this.fechaInterrupcion;
				}
				else{
					if (!this.fechaInterrupcion.after(fechaFinalCtl))
						fechaFinalCtl = this.fechaInterrupcion;
				}
			}

			// The comparison is strict and includes the time: with the end at 10 March 00:00, no
			// moment of 10 March is vigente. With no end, every date is vigente.
			if (fechaFinalCtl == null || fechaFinalCtl.after(c.getTime()))
				vigente=true;
		}		
		return vigente;
	}

	public boolean isVigente() {
		return this.isVigente(new Date());
	}

	public boolean esteDiaTocaPauta(Date fecha) {
		boolean tocaHoy=false;

		// Uses the default time zone calendar, so the weekday follows the device settings.
		Calendar calendarioFecha = Calendar.getInstance();
		calendarioFecha.setTime(fecha);

		// A schedule past its effective end never matches, whatever its frequency.
		if (this.isVigente(fecha)) {
			String frecuenciaActual = frecuencia.toLowerCase(Locale.ROOT).trim();
			if (frecuenciaActual.equals("diario")) {
				tocaHoy = true;
			} else if (frecuenciaActual.equals("semanal")) {
				// Calendar numbers days Sunday = 1 through Saturday = 7, so Monday is 2 and Sunday
				// closes the chain with 1. A date has one weekday, so at most one branch can
				// match.
				if (this.isLunes() && (calendarioFecha.get(Calendar.DAY_OF_WEEK) == 2)) {
					tocaHoy = true;
				} else if (this.isMartes() && (calendarioFecha.get(Calendar.DAY_OF_WEEK) == 3)) {
					tocaHoy = true;
				} else if (this.isMiercoles() && (calendarioFecha.get(Calendar.DAY_OF_WEEK) == 4)) {
					tocaHoy = true;
				} else if (this.isJueves() && (calendarioFecha.get(Calendar.DAY_OF_WEEK) == 5)) {
					tocaHoy = true;
				} else if (this.isViernes() && (calendarioFecha.get(Calendar.DAY_OF_WEEK) == 6)) {
					tocaHoy = true;
				} else if (this.isSabado() && (calendarioFecha.get(Calendar.DAY_OF_WEEK) == 7)) {
					tocaHoy = true;
				} else if (this.isDomingo() && (calendarioFecha.get(Calendar.DAY_OF_WEEK) == 1)) {
					tocaHoy = true;
				}
			} else if (frecuenciaActual.equals("intervalo")) {
				// The start moves to midnight of its day, keeping its milliseconds, while fecha
				// keeps its time, so the division below floors the elapsed time to whole days.
				Calendar calendarioInicio = Calendar.getInstance();
				// Needs fechaInicio set for intervalo; a null start throws NullPointerException
				// here.
				calendarioInicio.setTime(this.fechaInicio);
				calendarioInicio.set(Calendar.HOUR_OF_DAY, 0);
				calendarioInicio.set(Calendar.MINUTE, 0);
				calendarioInicio.set(Calendar.SECOND, 0);

				// Example: a start of 1 March 08:00 becomes 1 March 00:00. A fecha of 3 March
				// 10:00 is 58 hours later, giving 2 days, which matches an intervalo_dias of 2.
				// Division truncates toward zero, so a fecha less than a day before the start
				// midnight gives 0 and also matches.
				int diasDesdeElInicio = (int) ((fecha.getTime() - calendarioInicio.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				// The zero check comes first, so the modulo never divides by zero.
				if (intervalo_dias != 0 && (diasDesdeElInicio % intervalo_dias == 0)) {
					tocaHoy = true;
				}

			}
		}
		return tocaHoy;
	}

	/**
	 * Uses the current moment, time of day included.
	 */
	public boolean isHoyTocaPauta() {
		return this.esteDiaTocaPauta(new Date());
	}

	/**
	 * Shows "start - continuo" when there is no interruption and the schedule is continuo or has
	 * no fechaFin. Otherwise it shows start - end, where an interruption before fechaFin replaces
	 * it, as in isVigente.
	 */
	public String toStringFechas(Context contexto) {
		// This first value is overwritten just below.
		boolean continuoIn=isContinuo();
		Date fechaFinCtl;
		
		// A missing fechaFin counts as continuous even when continuo is false.
		if (isContinuo()||this.fechaFin==null) continuoIn=true;
		else continuoIn=false;

		// fechaInterrupcion may itself be null here. It is printed only when the continuous branch
		// sees an interruption.
		if (this.fechaFin==null){
			fechaFinCtl=this.fechaInterrupcion;
		}
		else {
			fechaFinCtl=this.fechaFin;
			if (this.fechaInterrupcion!=null && this.fechaInterrupcion.before(this.fechaFin))
				fechaFinCtl=this.fechaInterrupcion;
		}

		if (continuoIn){
			if(getFechaInterrupcion()==null){
				// The Context is needed only to read the R.string.continuo label.
				return UtilsFechas.fechaToString(getFechaInicio(),'/')+" - "+ contexto.getResources().getString(R.string.continuo);	
			}else{
				return UtilsFechas.fechaToString(getFechaInicio(),'/') + " - " + UtilsFechas.fechaToString(fechaFinCtl,'/');
			}
				
		} else {
			return UtilsFechas.fechaToString(getFechaInicio(),'/') + " - " + UtilsFechas.fechaToString(fechaFinCtl,'/');
		}
	}

	/**
	 * Starts from sentinel bounds, epoch for max and the largest Date for min. A missing start
	 * leaves min after every real date and a missing end leaves max at epoch, so with neither date
	 * min ends up after max.
	 */
	public DateRange getRange() {
		DateRange rango = new DateRange();
		rango.max = new Date(0);
		rango.min = new Date(Long.MAX_VALUE);

		if (this.fechaInicio != null) {
			if (this.fechaInicio.before(rango.min))
				rango.min = this.fechaInicio;
		}

		// Same effective-end rule as isVigente.
		Date fechaFinalCtl = this.fechaFin;
		if (this.fechaInterrupcion != null) {
			if (fechaFinalCtl == null)
				fechaFinalCtl = this.fechaInterrupcion;
			else {
				if (!this.fechaInterrupcion.after(fechaFinalCtl))
					fechaFinalCtl = this.fechaInterrupcion;
			}
		}

		if (fechaFinalCtl != null) {
			// An end at or before epoch leaves max at the sentinel.
			if (fechaFinalCtl.after(rango.max))
				rango.max = fechaFinalCtl;
		}

		return rango;

	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

}
