/*
 * Converts medication dosing schedules between the server's REST shapes and the app's local
 * objects, in both directions. One family maps PatternREST and DrugPatternREST to and from Pauta,
 * turning the weekday string list into seven boolean flags and back; the other maps PatternV4REST
 * to and from PatternV4, whose hour entries become Toma objects. Each list method walks its input
 * and delegates to a per-item converter, and most of them drop null items. Every method is static
 * and no state is shared; GlobalVariables.isPRODversion is read only to decide on a debug print.
 */
package garvovex.salud.ws_rest.converters;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Pautas;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.Tomas;
import garvovex.salud.clases.patterns.PatternV4;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.drugs.AdministrationWayREST;
import garvovex.salud.ws_rest.clases.drugs.DrugPatternREST;
import garvovex.salud.ws_rest.clases.registers.PatternREST;
import garvovex.salud.ws_rest.clases.v4treatments.patterns.HourV4REST;
import garvovex.salud.ws_rest.clases.v4treatments.patterns.PatternV4REST;
import garvovex.salud.ws_rest.converters.drugs.AdministrationWaysConverter;
import garvovex.salud.ws_rest.converters.drugs.TomasConverter;

/**
 * Transforma las clases REST en las clases locales de la aplicación
 * y viceversa
 * 
 */

public class PatternsConverter {
	/**
	 * Null input gives an empty Pautas rather than null, and null entries or null results are
	 * skipped, so the returned collection holds only converted items in input order.
	 */
	public static Pautas toPautasByPatternREST(List<PatternREST> patterns) {

		Pautas pautas = new Pautas();

		if (patterns != null) {
			for (PatternREST patterREST : patterns) {
				if (patterREST == null) {
					continue;
				}

				final Pauta pauta = toPautaByPatternREST(patterREST);
				if (pauta != null) {
					pautas.add(pauta);
				}
			}
		}

		return pautas;

	}

	/**
	 * The pattern is dereferenced at once, so callers must pass a non-null value. Weekday strings
	 * other than "1" to "7" are ignored, and a repeated day just sets the same flag again:
	 * ["1","1","9"] yields only setLunes(true).
	 */
	public static Pauta toPautaByPatternREST(PatternREST pattern) {

		Pauta pauta = new Pauta();
		pauta.setAviso_alarma(UtilsTypeCast.toInt(pattern.getAlert()));

		if (pattern.getWeekDays() != null) {
			for (String weekday : pattern.getWeekDays()) {
				if ("1".equals(weekday)) {
					pauta.setLunes(true);
				} else if ("2".equals(weekday)) {
					pauta.setMartes(true);
				} else if ("3".equals(weekday)) {
					pauta.setMiercoles(true);
				} else if ("4".equals(weekday)) {
					pauta.setJueves(true);
				} else if ("5".equals(weekday)) {
					pauta.setViernes(true);
				} else if ("6".equals(weekday)) {
					pauta.setSabado(true);
				} else if ("7".equals(weekday)) {
					pauta.setDomingo(true);
				}
			}
		}

		pauta.setFechaFin(pattern.getEndDate());
		pauta.setFechaInicio(pattern.getStartDate());
		pauta.setFechaInterrupcion(pattern.getInterruptionDate());
		pauta.setFrecuencia(pattern.getFrequency());
		pauta.setIdPauta(UtilsTypeCast.toInt(pattern.getPatternId()));

		// When the server omits the continuous flag it is inferred from the end date: no end date
		// means continuous, and an end date present means not continuous.
		if (pattern.getContinuos() == null) {
			pauta.setContinuo(pattern.getEndDate() == null);
		} else {
			pauta.setContinuo(pattern.getContinuos());
		}
		// A missing day interval defaults to 1.
		pauta.setIntervalo_dias(pattern.getDaysInterval() != null ? (int) pattern.getDaysInterval().longValue() : 1);

		// Without hours the Pauta keeps whatever Tomas it was constructed with.
		if (pattern.getHours() != null) {
			pauta.setTomas(TomasConverter.toTomasByHourREST(pattern.getHours()));
		}

		return pauta;
	}

	/**
	 * Same walk as toPautasByPatternREST, but for drug patterns, delegating each item to toPauta.
	 */
	public static Pautas toPautas(List<DrugPatternREST> patterns) {

		Pautas pautas = new Pautas();

		if (patterns != null) {
			for (DrugPatternREST patterREST : patterns) {
				if (patterREST == null) {
					continue;
				}

				final Pauta pauta = toPauta(patterREST);
				if (pauta != null) {
					pautas.add(pauta);
				}
			}
		}

		return pautas;

	}

	/**
	 * Requires a non-null pattern and a non-null patternId, since getPatternId() is unboxed with
	 * longValue() below.
	 */
	public static Pauta toPauta(DrugPatternREST pattern) {

		final Pauta pauta = new Pauta();
		
		if (pattern == null && !GlobalVariables.isPRODversion){
			System.out.println("Es nula");
		}

		pauta.setAviso_alarma(pattern.getAlert());

		if (pattern.getWeekDays() != null) {
			for (String weekday : pattern.getWeekDays()) {
				if ("1".equals(weekday)) {
					pauta.setLunes(true);
				} else if ("2".equals(weekday)) {
					pauta.setMartes(true);
				} else if ("3".equals(weekday)) {
					pauta.setMiercoles(true);
				} else if ("4".equals(weekday)) {
					pauta.setJueves(true);
				} else if ("5".equals(weekday)) {
					pauta.setViernes(true);
				} else if ("6".equals(weekday)) {
					pauta.setSabado(true);
				} else if ("7".equals(weekday)) {
					pauta.setDomingo(true);
				}
			}
		}

		pauta.setFechaFin(pattern.getEndDate());
		pauta.setFechaInicio(pattern.getStartDate());
		pauta.setFechaInterrupcion(pattern.getInterruptionDate());
		pauta.setFrecuencia(pattern.getFrequency());
		pauta.setIdPauta((int) pattern.getPatternId().longValue());
		// Unlike toPautaByPatternREST, no server flag is read here; continuity always follows from
		// whether an end date is present.
		pauta.setContinuo(pattern.getEndDate() == null);
		// The explicit administration way wins; otherwise the first way listed on the patient's
		// drug is used; if neither exists the id and name are left unset.
		if (pattern.getAdministrationWay() != null) {
			pauta.setIdViaAdministracion(UtilsTypeCast.toInt(pattern.getAdministrationWay().getAdministrationWayId()));
			pauta.setNombreViaAdministracion(pattern.getAdministrationWay().getName());
		} else {
			if (pattern.getPatientDrug() != null && pattern.getPatientDrug().getDrug() != null
					&& pattern.getPatientDrug().getDrug().getAdministrationWays() != null
					&& pattern.getPatientDrug().getDrug().getAdministrationWays().size()>0) {
				pauta.setIdViaAdministracion((int) pattern.getPatientDrug().getDrug().getAdministrationWays().get(0).getAdministrationWayId().longValue());
				pauta.setNombreViaAdministracion(pattern.getPatientDrug().getDrug().getAdministrationWays().get(0).getName());
			}
		}
		pauta.setIntervalo_dias(pattern.getDaysInterval() != null ? (int) pattern.getDaysInterval().longValue() : 1);

		if (pattern.getHours() != null) {
			pauta.setTomas(TomasConverter.toTomas(pattern.getHours()));
		}

		return pauta;
	}

	/**
	 * Every entry is converted, with no null skipping, and list order is preserved; pautas must be
	 * non-null.
	 */
	public static List<DrugPatternREST> toDrugPatternREST(Pautas pautas) {
		List<DrugPatternREST> patterns = new ArrayList<DrugPatternREST>();
		for (int i = 0; i < pautas.size(); i++) {
			patterns.add(toDrugPatternREST(pautas.get(i)));
		}
		return patterns;
	}

	/**
	 * An administration way object is always attached, even when the local id is 0 and the name is
	 * null.
	 */
	private static DrugPatternREST toDrugPatternREST(Pauta pauta) {
		DrugPatternREST pattern = new DrugPatternREST();

		AdministrationWayREST administrationWay = new AdministrationWayREST();
		administrationWay.setAdministrationWayId((long) pauta.getIdViaAdministracion());
		administrationWay.setName(pauta.getNombreViaAdministracion());
		pattern.setAdministrationWay(administrationWay);

		pattern.setAlert(pauta.getAviso_alarma());
		pattern.setContinuos(pauta.isContinuo());
		pattern.setDaysInterval((long) pauta.getIntervalo_dias());
		pattern.setEndDate(pauta.getFechaFin());
		// Frequency is sent upper-cased using a locale-neutral mapping. A null frequency stays
		// null.
		pattern.setFrequency(pauta.getFrecuencia() == null ? null : pauta.getFrecuencia().toUpperCase(Locale.ROOT));
		pattern.setHours(TomasConverter.toDosageREST(pauta.getTomas()));
		pattern.setInterruptionDate(pauta.getFechaInterrupcion());
		// Only a positive id is sent, so a Pauta with id 0 or below goes out with no patternId
		// set.
		if (pauta.getIdPauta() > 0) {
			pattern.setPatternId((long) pauta.getIdPauta());
		}
		pattern.setStartDate(pauta.getFechaInicio());

		// Flags are encoded in fixed order setLunes → "1" through setDomingo → "7", the inverse of
		// the decoding above; a Pauta with Monday and Friday set yields ["1","5"], and no flags
		// yields an empty list.
		List<String> weekDays = new ArrayList<String>();
		if (pauta.isLunes()) {
			weekDays.add("1");
		}
		if (pauta.isMartes()) {
			weekDays.add("2");
		}
		if (pauta.isMiercoles()) {
			weekDays.add("3");
		}
		if (pauta.isJueves()) {
			weekDays.add("4");
		}
		if (pauta.isViernes()) {
			weekDays.add("5");
		}
		if (pauta.isSabado()) {
			weekDays.add("6");
		}
		if (pauta.isDomingo()) {
			weekDays.add("7");
		}

		pattern.setWeekDays(weekDays);

		return pattern;
	}

	/**
	 * Any exception during conversion, including a null pauta, is swallowed and null is returned.
	 * Frequency is copied unchanged here, not upper-cased, and the id test is > -1, so an id of 0
	 * is sent, unlike toDrugPatternREST.
	 */
	public static PatternREST toPatternREST(Pauta pauta) {
		try {
			PatternREST pattern = new PatternREST();
			pattern.setAlert((long) pauta.getAviso_alarma());
			pattern.setDaysInterval((long) pauta.getIntervalo_dias());
			pattern.setEndDate(pauta.getFechaFin());
			pattern.setFrequency(pauta.getFrecuencia());
			pattern.setHours(TomasConverter.toHourRESTs(pauta.getTomas()));
			pattern.setInterruptionDate(pauta.getFechaInterrupcion());
			if (pauta.getIdPauta() > -1) {
				pattern.setPatternId((long) pauta.getIdPauta());
			}
			pattern.setStartDate(pauta.getFechaInicio());
			pattern.setContinuos(pauta.isContinuo());

			List<String> weekDays = new ArrayList<String>();
			if (pauta.isLunes()) {
				weekDays.add("1");
			}
			if (pauta.isMartes()) {
				weekDays.add("2");
			}
			if (pauta.isMiercoles()) {
				weekDays.add("3");
			}
			if (pauta.isJueves()) {
				weekDays.add("4");
			}
			if (pauta.isViernes()) {
				weekDays.add("5");
			}
			if (pauta.isSabado()) {
				weekDays.add("6");
			}
			if (pauta.isDomingo()) {
				weekDays.add("7");
			}

			pattern.setWeekDays(weekDays);

			return pattern;
		} catch (Exception e) {
			// conversion failed; fall through and return null
		}

		return null;
	}

	/**
	 * Null input gives an empty list; items whose conversion fails come back null and are dropped.
	 */
	public static List<PatternV4> toListPatternV4(List<PatternV4REST> patternsREST) {
		List<PatternV4> patterns = new ArrayList<PatternV4>();
		if (patternsREST != null) {
			for (PatternV4REST patternV4REST : patternsREST) {
				PatternV4 pattern = toPatternV4(patternV4REST);
				if (pattern != null) {
					patterns.add(pattern);
				}
			}
		}
		return patterns;
	}

	/**
	 * Any exception, including the NullPointerException thrown for a null argument on the first
	 * getter, is logged and turns into a null result.
	 */
	private static PatternV4 toPatternV4(PatternV4REST patternV4REST) {
		try {
			PatternV4 patternV4 = new PatternV4();
			patternV4.setAdministrationWay(AdministrationWaysConverter.toViaAdministracion(patternV4REST.getAdministrationWay()));
			patternV4.setAlertOn(patternV4REST.getAlertOn());
			patternV4.setAllDay(patternV4REST.isAllDay());
			patternV4.setComments(patternV4REST.getComments());
			patternV4.setDaysInterval(patternV4REST.getDaysInterval());
			patternV4.setDaysRest(patternV4REST.getDaysRest());
			patternV4.setDaysCycle(patternV4REST.getDaysCycle());
			patternV4.setEndDate(patternV4REST.getEndDate());
			patternV4.setFrequency(patternV4REST.getFrequency());
			// Hours go through the local toTomas below rather than TomasConverter, so a bad hour
			// entry is dropped instead of failing the whole pattern.
			patternV4.setTomas(toTomas(patternV4REST.getHours()));
			patternV4.setInterruptionDate(patternV4REST.getInterruptionDate());
			patternV4.setPatternId(patternV4REST.getPatternId());
			patternV4.setStartDate(patternV4REST.getStartDate());
			patternV4.setWeekDays(patternV4REST.getWeekDays());
			return patternV4;
		} catch (Exception e) {
			Log.e("PatternsConverter", "Error convirtiendo PatternV4REST a PatternV4", e);
		}
		return null;
	}

	/**
	 * A null list gives an empty Tomas; null or failing entries are omitted.
	 */
	private static Tomas toTomas(List<HourV4REST> hoursREST) {
		Tomas tomas = new Tomas();
		if (hoursREST != null) {
			for (HourV4REST hourV4REST : hoursREST) {
				Toma toma = toToma(hourV4REST);
				if (toma != null) {
					tomas.add(toma);
				}
			}
		}
		return tomas;
	}

	private static Toma toToma(HourV4REST hourV4REST) {
		try {
			if (hourV4REST != null) {
				Toma toma = new Toma();
				toma.setDosis(hourV4REST.getDosage());
				toma.setHora(hourV4REST.getHour());
				// The hour id goes through UtilsTypeCast.toInt, the same conversion used for ids
				// elsewhere in this class.
				toma.setIdHora(UtilsTypeCast.toInt(hourV4REST.getHourId()));
				return toma;
			}
		} catch (Exception e) {
			Log.e("PatternsConverter", "Error convirtiendo HourV4REST a Toma", e);
		}
		return null;
	}

	/**
	 * Unlike toPautas, a null argument returns null, not an empty list. Entries are taken from
	 * getListaPautas() and null results are skipped.
	 */
	public static List<PatternREST> toListPatternV4Rest(Pautas pautas) {
		List<PatternREST> patternRestList = null;
		if (pautas != null) {
			patternRestList = new ArrayList<PatternREST>();
			for (Pauta pauta : pautas.getListaPautas()) {
				PatternREST patternREST = toPatternV4Rest(pauta);
				if (patternREST != null) {
					patternRestList.add(patternREST);
				}
			}
		}
		return patternRestList;
	}

	/**
	 * Same field mapping as toPatternREST but without the try/catch: null pauta is handled by the
	 * check, and only a positive id is sent.
	 */
	private static PatternREST toPatternV4Rest(Pauta pauta) {
		PatternREST pattern = null;
		if (pauta != null) {
			pattern = new PatternREST();
			pattern.setAlert((long) pauta.getAviso_alarma());
			pattern.setContinuos(pauta.isContinuo());
			pattern.setDaysInterval((long) pauta.getIntervalo_dias());
			pattern.setEndDate(pauta.getFechaFin());
			pattern.setFrequency(pauta.getFrecuencia());
			pattern.setHours(TomasConverter.toHourRESTs(pauta.getTomas()));
			pattern.setInterruptionDate(pauta.getFechaInterrupcion());
			if (pauta.getIdPauta() > 0) {
				pattern.setPatternId((long) pauta.getIdPauta());
			}
			pattern.setStartDate(pauta.getFechaInicio());

			List<String> weekDays = new ArrayList<String>();
			if (pauta.isLunes()) {
				weekDays.add("1");
			}
			if (pauta.isMartes()) {
				weekDays.add("2");
			}
			if (pauta.isMiercoles()) {
				weekDays.add("3");
			}
			if (pauta.isJueves()) {
				weekDays.add("4");
			}
			if (pauta.isViernes()) {
				weekDays.add("5");
			}
			if (pauta.isSabado()) {
				weekDays.add("6");
			}
			if (pauta.isDomingo()) {
				weekDays.add("7");
			}

			pattern.setWeekDays(weekDays);

		}
		return pattern;
	}

	/**
	 * The administration way is included only when the local one exists; its id is sent only when
	 * positive while the name is always copied. Week days pass through as a list, since PatternV4
	 * keeps them that way rather than as flags.
	 */
	private static PatternV4REST toPatternV4Rest(PatternV4 patternV4) {
		PatternV4REST pattern = null;
		if (patternV4 != null) {
			pattern = new PatternV4REST();

			if (patternV4.getAdministrationWay() != null) {
				AdministrationWayREST administrationWay = new AdministrationWayREST();
				if (patternV4.getAdministrationWay().getIdViaAdministracion() > 0) {
					administrationWay.setAdministrationWayId((long) patternV4.getAdministrationWay().getIdViaAdministracion());
				}
				administrationWay.setName(patternV4.getAdministrationWay().getNombreViaAdministracion());
				pattern.setAdministrationWay(administrationWay);
			}

			pattern.setAlertOn(patternV4.getAlertOn());
			pattern.setAllDay(patternV4.isAllDay());
			pattern.setComments(patternV4.getComments());
			pattern.setDaysInterval(patternV4.getDaysInterval());
			pattern.setDaysCycle(patternV4.getDaysCycle());
			pattern.setDaysRest(patternV4.getDaysRest());
			pattern.setEndDate(patternV4.getEndDate());
			pattern.setFrequency(patternV4.getFrequency());
			pattern.setHours(TomasConverter.toHourV4RESTs(patternV4.getTomas()));
			pattern.setInterruptionDate(patternV4.getInterruptionDate());
			// The null test must come first because the comparison unboxes the Long.
			if (patternV4.getPatternId() != null && patternV4.getPatternId() > 0L) {
				pattern.setPatternId(patternV4.getPatternId());
			}
			pattern.setStartDate(patternV4.getStartDate());
			pattern.setWeekDays(patternV4.getWeekDays());

		}
		return pattern;
	}

	/**
	 * Overload chosen by argument type: List<PatternV4> comes here, Pautas goes to the other
	 * toListPatternV4Rest. Null input returns null; null conversions are skipped.
	 */
	public static List<PatternV4REST> toListPatternV4Rest(List<PatternV4> patternsV4) {
		List<PatternV4REST> patternRestList = null;
		if (patternsV4 != null) {
			patternRestList = new ArrayList<PatternV4REST>();
			for (PatternV4 patternV4 : patternsV4) {
				PatternV4REST pattern = toPatternV4Rest(patternV4);
				if (pattern != null) {
					patternRestList.add(pattern);
				}
			}
		}
		return patternRestList;
	}
}
