package garvovex.salud.ws_rest.converters.drugs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import garvovex.salud.clases.Hora;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.Tomas;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.drugs.DosageREST;
import garvovex.salud.ws_rest.clases.registers.HourREST;
import garvovex.salud.ws_rest.clases.v4treatments.patterns.HourV4REST;

public class TomasConverter {

	/**
	 * hours must be non-null; each HourREST becomes a Toma whose idToma is the hour id.
	 */
	public static Tomas toTomasByHourREST(List<HourREST> hours) {
		Tomas tomas = new Tomas();
		
		for (HourREST h : hours) {
			Toma toma = toTomaByHourREST(h);
			if (toma != null) {
				tomas.add(toma);
			}
		}
		
		return tomas;
	}
	
	public static Toma toTomaByHourREST(HourREST hour) {
		Toma toma = new Toma();
		
		toma.setIdToma(UtilsTypeCast.toInt(hour.getHourId()));
		
		if (hour.getHour() != null) {
			// A Date of 08:30 gives Hora 8, 30; the date, seconds and milliseconds are dropped.
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			cal.setTime(hour.getHour());
			Hora hours = new Hora(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
			toma.setHora(hours);
		}
		
		return toma;
		
	}
	
	public static Tomas toTomas(List<DosageREST> tomas) {
		Tomas toms = new Tomas();
		
		for (DosageREST t : tomas) {
			Toma toma = toToma(t);
			if (toma != null) {
				toms.add(toma);
			}
		}
		
		return toms;
	}
	
	public static Toma toToma(DosageREST rest) {
		Toma toma = new Toma();
		
		toma.setDosis(rest.getDosage());
		// When both ids are present the hour id wins: pattern 5 with hour 9 gives idToma 9 and
		// idHora 9.
		if (rest.getPatternId() != null) {
			toma.setIdToma((int) rest.getPatternId().longValue());
		}
		
		if (rest.getHourId() != null) {
			toma.setIdHora((int) rest.getHourId().longValue());
			toma.setIdToma((int) rest.getHourId().longValue());
		}
		
		if (rest.getHour() != null) {
			Calendar c = Calendar.getInstance(Locale.getDefault());
			c.setTime(rest.getHour());
			Hora h = new Hora(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			toma.setHora(h);
		} 
		return toma;
	}
	
	/**
	 * tomas must be non-null; entries are converted in index order.
	 */
	public static List<DosageREST>	toDosageREST(Tomas tomas) {
		List<DosageREST> restTomas = new ArrayList<>();
		
		for (int cont = 0; cont < tomas.size(); cont++) {
			restTomas.add(toDosageREST(tomas.get(cont)));
		}
		
		return restTomas;
	}

	private static DosageREST	toDosageREST(Toma toma) {
		DosageREST tomREST = new DosageREST();
		
		tomREST.setDosage(toma.getDosis());
		if (toma.getHora() != null) {
			// Only hour and minute come from the Toma; the rest of the Date comes from the current
			// calendar after the two UtilsFechas calls, so Hora 8:30 becomes 08:30 on that day.
			Calendar cal = UtilsFechas.setDayAt0000(Calendar.getInstance());
			cal = UtilsFechas.resetSecondsAndMs(cal);
			cal.set(java.util.Calendar.HOUR_OF_DAY, toma.getHora().getHoras());
			cal.set(java.util.Calendar.MINUTE, toma.getHora().getMinutos());
			tomREST.setHour(cal.getTime());
		}
		
		// The hour id and pattern id stay unset unless positive, so 0 means none.
		if (toma.getIdHoraInt() > 0) {
			tomREST.setHourId(toma.getIdHora());
		}
		
		if (toma.getIdToma() > 0) {
			tomREST.setPatternId((long) toma.getIdToma());
		}
		
		return tomREST;
	}
	
	public static List<HourREST>	toHourRESTs(Tomas tomas) {
		ArrayList<HourREST> rest = new ArrayList<HourREST>();
		
		for (int cont = 0; cont < tomas.size(); cont++) {
			HourREST hour = toHourRESTs(tomas.get(cont));
			if (hour != null) {
				rest.add(hour);
			}
		}
		
		return rest;
	}
	
	public static List<HourV4REST>	toHourV4RESTs(Tomas tomas) {
		ArrayList<HourV4REST> rest = new ArrayList<HourV4REST>();

		for (int i = 0; i < tomas.size(); i++) {
			HourV4REST h = toHourV4REST(tomas.get(i));
			if (h != null) {
				rest.add(h);
			}
		}

		return rest;
	}

	private static HourV4REST toHourV4REST(Toma toma) {
		try {
			HourV4REST h = new HourV4REST();

			h.setDosage(toma.getDosis());
			h.setHourId(toma.getIdHora());

			if (toma.getHora() != null) {
				Calendar cal = UtilsFechas.setDayAt0000(Calendar.getInstance());
				cal = UtilsFechas.resetSecondsAndMs(cal);
				cal.set(java.util.Calendar.HOUR_OF_DAY, toma.getHora().getHoras());
				cal.set(java.util.Calendar.MINUTE, toma.getHora().getMinutos());
				h.setHour(cal.getTime());
			} else {
				h.setHour(null);
			}

			return h;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A Toma without Hora throws at the first getHora call, reaches the catch and returns null, so
	 * toHourRESTs leaves it out.
	 */
	private static HourREST toHourRESTs(Toma toma) {
		try {
			Calendar cal = UtilsFechas.setDayAt0000(Calendar.getInstance());
			cal = UtilsFechas.resetSecondsAndMs(cal);
			cal.set(java.util.Calendar.HOUR_OF_DAY, toma.getHora().getHoras());
			cal.set(java.util.Calendar.MINUTE, toma.getHora().getMinutos());
			
			HourREST h = new HourREST();
			h.setHourId(toma.getIdHora());
			h.setHour(cal.getTime());
			
			return h;			
		} catch(Exception e) {
			return null;
		}
	}
	
}
