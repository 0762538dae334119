package garvovex.salud.clases.patterns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garvovex.salud.clases.DateRange;
import garvovex.salud.clases.Tomas;
import garvovex.salud.clases.ViaAdministracion;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.ws_rest.clases.v4treatments.patterns.PatternV4REST;

/**
 * Serializable, so changing serialVersionUID makes previously serialized patterns unreadable.
 */
public class PatternV4 implements Serializable {

	private static final long serialVersionUID = 3L;

	private Long patternId;
	private Date startDate;	
	/** Si no hay fecha de fin --> el patrón es indefinido	 */
	private Date endDate;
	/** Si no hay fecha de interrupción --> el patrón no está interrumpido */
	private Date interruptionDate;	
	/** Lista de las Tomas (dosis y horas) para cada día en el que se haya de tomar el fármaco */
	private Tomas tomas;
	/** "DIARIO", "SEMANAL", "INTERVALO", null **/
	private String frequency;
	/** Valores posibles: 1 a 7  -> Lunes a Domingo    */
	private List<String> weekDays = new ArrayList<>();	
	/** Cada cuántos días toca toma (si freq= INTERVALO)  */
	private Long daysInterval;	
	private Long daysRest;	
	private Long daysCycle;	
	private Long alertOn = 0L;
    /** Si el patrón es para todo el día (sin hora concreta)  */
	private boolean allDay;
	private String comments;	
	private ViaAdministracion administrationWay;
	
	/**
	 * A new pattern counts as saved on the server and not deletable until a caller changes these
	 * flags.
	 */
	private boolean serverSaved = true;
	private boolean deletablePattern = false;
	
	@Override
	public boolean equals(Object o) {
		// Equality rests on patternId alone. Any exception, for example from a null id or a null
		// argument, falls back to Object identity.
		try {
			if(o instanceof PatternV4) {
				return this.patternId.equals(((PatternV4)o).getPatternId());
			}else {
				return this.patternId.equals(((PatternV4REST) o).getPatternId());
			}
		}catch(Exception e) {
			return super.equals(o);
		}
	}
	
	
	public Long getPatternId() {
		return patternId;
	}
	public void setPatternId(Long patternId) {
		this.patternId = patternId;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public Date getInterruptionDate() {
		return interruptionDate;
	}
	public void setInterruptionDate(Date interruptionDate) {
		this.interruptionDate = interruptionDate;
	}
	public Tomas getTomas() {
		return tomas;
	}
	public void setTomas(Tomas tomas) {
		this.tomas = tomas;
	}
	public String getFrequency() {
		return frequency;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public List<String> getWeekDays() {
		return weekDays;
	}
	public void setWeekDays(List<String> weekDays) {
		this.weekDays = weekDays;
	}
	public Long getDaysInterval() {
		return daysInterval;
	}
	public void setDaysInterval(Long daysInterval) {
		this.daysInterval = daysInterval;
	}
	public Long getDaysRest() {
		return daysRest;
	}
	public void setDaysRest(Long daysRest) {
		this.daysRest = daysRest;
	}
	public Long getDaysCycle() {
		return daysCycle;
	}
	public void setDaysCycle(Long daysCycle) {
		this.daysCycle = daysCycle;
	}
	public Long getAlertOn() {
		return alertOn;
	}
	public void setAlertOn(Long alertOn) {
		this.alertOn = alertOn;
	}
	public boolean isAllDay() {
		return allDay;
	}
	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public ViaAdministracion getAdministrationWay() {
		return administrationWay;
	}
	public void setAdministrationWay(ViaAdministracion administrationWay) {
		this.administrationWay = administrationWay;
	}

	/**
	 * weekDays stores day numbers as text, so dia is compared in its decimal string form. A null
	 * list or null entries never match.
	 */
	private boolean hasWeekDay(int dia) {
        String diaString = String.valueOf(dia);
        if (weekDays != null) {
            for (String dia_lista : weekDays) {
                if (dia_lista != null) {
                    if (dia_lista.equals(diaString)) {
                        return true;
                    }
                }
            }
        } 

        return false;
    }

	/**
	 * Dada una fecha, devuelve si esta fecha toca por pauta (bien porque toca todos los días o toca este día de la semana o porque toca/no toca en función
	 * de la cadencia de días que se toma en el patrón, etc
	 * También verifica que el patrón esté vigente en dicha fecha
	 * @param fecha Date
	 * @return boolean
	 */
	public boolean esteDiaTocaPauta(Date fecha) {
		Calendar fechaCalendar = Calendar.getInstance();
		fechaCalendar.setTime(fecha);

		if (isVigente(fecha)) {
			// Frequency is matched ignoring case and surrounding spaces. A null or unrecognised
			// value makes no day due.
			final String FRECUENCIA = (frequency == null ? "" : frequency.toLowerCase(Locale.ROOT).trim());

			if (FRECUENCIA.equals("diario"))
				return true;
			else if (FRECUENCIA.equals("semanal")) {
				// weekDays numbers Monday as 1 through Sunday as 7, while Calendar numbers Sunday
				// as 1, so each day is mapped explicitly.
				if (hasWeekDay(1) && fechaCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
					return true;
				if (hasWeekDay(2) && fechaCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
					return true;
				if (hasWeekDay(3) && fechaCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
					return true;
				if (hasWeekDay(4) && fechaCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
					return true;
				if (hasWeekDay(5) && fechaCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
					return true;
				if (hasWeekDay(6) && fechaCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
					return true;
				if (hasWeekDay(7) && fechaCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
					return true;

			} else if (FRECUENCIA.equals("intervalo")) {
				// Only the start is moved to midnight. The time of day of fecha still counts, and
				// the division truncates whole days. Example: start 3 March, fecha 7 March 10:00
				// gives 4; with daysInterval 2, 4 % 2 == 0, so the day is due; 8 March gives 5 and
				// is not.
				Calendar patternStart = Calendar.getInstance();
				patternStart.setTime(startDate);
				patternStart.set(Calendar.HOUR_OF_DAY, 0);
				patternStart.set(Calendar.MINUTE, 0);
				patternStart.set(Calendar.SECOND, 0);
				int intervalo = (int) ((fecha.getTime() - patternStart.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				//está en fase de toma?
				if (daysInterval != null && daysInterval != 0 && intervalo % (daysInterval) == 0)
					return true;
			}
		}

		return false;
	}

	/**
	 * True si la fecha es anterior a la endDate/interruptionDate (o no hay ninguna)
	 */
	public boolean isVigente(Date fecha) {
		// When the conversion yields null, the date is treated as not current.
		Calendar fechaCalendar = UtilsFechas.castingDateToCalendar(fecha);

		if (fechaCalendar != null) {
			// The effective end is the earlier of endDate and interruptionDate, and either may be
			// null. startDate is not consulted here.
			Date posibleFechaFin = endDate;
			if (interruptionDate != null) {
				if (posibleFechaFin == null) {
					posibleFechaFin = interruptionDate;
				} else if (interruptionDate.before(posibleFechaFin))
					posibleFechaFin = interruptionDate;
			}

			// The end is exclusive: a date equal to it is no longer current.
			return ( posibleFechaFin == null || posibleFechaFin.after(fechaCalendar.getTime()));
		}else {
			return false;
		}
	}

	public boolean isVigente() {
		return isVigente(new Date());
	}

	public boolean isServerSaved() {
		return serverSaved;
	}

	public void setServerSaved(boolean serverSaved) {
		this.serverSaved = serverSaved;
	}

	public boolean isDeletablePattern() {
		return deletablePattern;
	}

	public void setDeletablePattern(boolean deletablePattern) {
		this.deletablePattern = deletablePattern;
	}

	/**
	 * Return DateRange
	 */
	public DateRange getRange() {
		// The range starts inverted, with min at Long.MAX_VALUE and max at epoch 0. A missing
		// startDate or endDate leaves that bound at its sentinel, and interruptionDate shortens
		// max only when it is earlier than endDate.
		DateRange rango = new DateRange();

		rango.max = new Date(0);
		rango.min = new Date(Long.MAX_VALUE);

		if (startDate != null) {
			if (startDate.before(rango.min))
				rango.min = startDate;
		}

		Date fecha_fin_real = null;
		if (endDate != null) {
			fecha_fin_real = endDate;
		}

		if (fecha_fin_real != null) {
			if (interruptionDate != null) {
				if (interruptionDate.before(fecha_fin_real))
					fecha_fin_real = interruptionDate;
			}
		}

		if ( (fecha_fin_real != null) && (fecha_fin_real.after(rango.max)) )
			rango.max = fecha_fin_real;

		return rango;
	}
}
