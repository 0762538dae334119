/*
 * Models a treatment: a drug, device, form or other compound together with its dosing patterns and
 * an optional remote authorization. Most methods read the patterns list. isActive and the two
 * without-time checks ask each pattern whether it is current through isVigente, and
 * toStringDosisDiarias asks whether today is due through esteDiaTocaPauta before it sums doses by
 * time of day. activePatterns is only a stored flag set through its setter, while isActive works
 * its answer out from the patterns.
 */
package garvovex.salud.clases.treatments;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.devices.Device;
import garvovex.salud.clases.drugs.OtherCompoundV4;
import garvovex.salud.clases.forms.Form;
import garvovex.salud.clases.patterns.PatternV4;
import garvovex.salud.utils.UtilsClone;
import garvovex.salud.utils.UtilsString;

public class TreatmentV4 implements Serializable {
	private static final long serialVersionUID = 2L;

	private Long treatmentId;
	
	/** Si la crea el paciente --> 'TRUE'*/
	private boolean addedByPatient;
	/** Si está en la caja de custodia --> 'TRUE'*/
	private boolean sheltered;
	/** Nombre completo de la última persona que ha compartido el fármaco */
	private String lastUserName;
	/**
	 * A null value makes isEsPendienteAutorizacionRemota return false.
	 */
	private RemoteAuthorizationV4 remoteAuthorizationInfo;
	private float adherence = 0;
	private Date lastAdherenceDate;
	/**
	 * May be null; isActive and the without-time checks guard against that, but
	 * toStringDosisDiarias needs a non-null list.
	 */
	private List<PatternV4> patterns;
	/** Que tenga algún patrón activo */
	private boolean activePatterns;

	private List<Long> associatedTreatments;

	/**
	 * getNombre reads these four fields in a fixed order, so when several are set, the first
	 * non-null one names the treatment.
	 */
	private Farmaco drug;
	private Device device;
	private OtherCompoundV4 otherCompound;
	private Form nonpharmacological;

	/** El nombre del medicamento/dispositivo/compuestoNoFarmacológico */
	private String treatmentName;

	public Long getTreatmentId() {
		return treatmentId;
	}

	public void setTreatmentId(Long treatmentId) {
		this.treatmentId = treatmentId;
	}

	public boolean isAddedByPatient() {
		return addedByPatient;
	}

	public void setAddedByPatient(boolean addedByPatient) {
		this.addedByPatient = addedByPatient;
	}

	public boolean isSheltered() {
		return sheltered;
	}

	public void setSheltered(boolean sheltered) {
		this.sheltered = sheltered;
	}

	public RemoteAuthorizationV4 getRemoteAuthorizationInfo() {
		return remoteAuthorizationInfo;
	}

	public void setRemoteAuthorizationInfo(RemoteAuthorizationV4 remoteAuthorizationInfo) {
		this.remoteAuthorizationInfo = remoteAuthorizationInfo;
	}

	public float getAdherence() {
		return adherence;
	}

	public void setAdherence(float adherence) {
		this.adherence = adherence;
	}

	public Date getLastAdherenceDate() {
		return lastAdherenceDate;
	}

	public void setLastAdherenceDate(Date lastAdherenceDate) {
		this.lastAdherenceDate = lastAdherenceDate;
	}

	public List<PatternV4> getPatterns() {
		return patterns;
	}

	public void setPatterns(List<PatternV4> patterns) {
		this.patterns = patterns;
	}

	public boolean isActivePatterns() {
		return activePatterns;
	}

	public void setActivePatterns(boolean activePatterns) {
		this.activePatterns = activePatterns;
	}

	public String getLastUserName() {
		return lastUserName;
	}

	public void setLastUserName(String lastUserName) {
		this.lastUserName = lastUserName;
	}

	public List<Long> getAssociatedTreatments() {
		return associatedTreatments;
	}

	public void setAssociatedTreatments(List<Long> associatedTreatments) {
		this.associatedTreatments = associatedTreatments;
	}

	public Farmaco getDrug() {
		return drug;
	}

	public void setDrug(Farmaco drug) {
		this.drug = drug;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public OtherCompoundV4 getOtherCompound() {
		return otherCompound;
	}

	public void setOtherCompound(OtherCompoundV4 otherCompound) {
		this.otherCompound = otherCompound;
	}

	public Form getNonpharmacological() {
		return nonpharmacological;
	}

	public void setNonpharmacological(Form nonpharmacological) {
		this.nonpharmacological = nonpharmacological;
	}

	public String getTreatmentName() {
		return treatmentName;
	}

	public void setTreatmentName(String treatmentName) {
		this.treatmentName = treatmentName;
	}

	public boolean isEsPendienteAutorizacionRemota() {
		// Pending needs a state whose id is above zero; a null info, null state, null id, or an id
		// of 0 or less all give false.
		return remoteAuthorizationInfo != null && remoteAuthorizationInfo.getState() != null
				&& remoteAuthorizationInfo.getState().getRemoteAuthorizationStateId() != null
				&& remoteAuthorizationInfo.getState().getRemoteAuthorizationStateId() > 0;
	}

	/**
	 * Checks drug, then device, then nonpharmacological, then otherCompound; treatmentName is
	 * never consulted, and null is returned when none of the four is set.
	 */
	public String getNombre() {

		if (drug != null) {
			return drug.getNombre();
		} else if (device != null) {
			// A device uses the name the user gave it when there is one, and otherwise falls back
			// to its own name.
			if (device.getUserName() != null) {
				return device.getUserName();
			} else {
				return device.getName();
			}
		} else if (nonpharmacological != null) {
			return nonpharmacological.getFormTitulo();
		} else if (otherCompound != null) {
			return otherCompound.getName();
		}

		return null;
	}

	public boolean isPrescrito() {
		return ! addedByPatient;
	}

	/**
	 * Para cada día que toca este tratamiento, suma las dosis según sea por la mañana, medio día o por la noche
	 * @return [Mañana-Medio día-Noche]
	 */
	public String toStringDosisDiarias(Context context) {
		String salida = "";
		float dosisMannana = 0, dosisMedioDia = 0, dosisNoche = 0;
		boolean sinHora = false, todoElDia = false;

		// Walks patterns and their tomas from last to first, counting only patterns that are due
		// today by esteDiaTocaPauta and that have tomas.
		for (int i = getPatterns().size() - 1; i >= 0; i--) {
			if (getPatterns().get(i).esteDiaTocaPauta(new Date()) && getPatterns().get(i).getTomas() != null) {
				for (int j = getPatterns().get(i).getTomas().size() - 1; j >= 0; j--) {
					Toma unaToma = getPatterns().get(i).getTomas().get(j);

					// An all-day pattern adds the all-day label once and adds no dose, whatever
					// its tomas hold.
					if (getPatterns().get(i).isAllDay()) {
						// Labels need a context; with a null context the flags are still set, so
						// the result is just "( - - )".
						if (context != null && !todoElDia) {
							if (salida.length() > 0)
								salida += ", ";
							salida += context.getString(R.string.todo_el_dia);
						}
						todoElDia = true;
					} else {
						if (unaToma.getHora() != null) {
							// Hours 0 to 11 count as morning, 12 to 17 as midday and 18 to 23 as
							// night; e.g. a dose of 1 at 8h and 0.5 at 20h give sums of 1, 0 and
							// 0.5. Hours outside 0 to 23 are dropped.
							int horas = unaToma.getHora().getHoras();
							if (horas >= 0 && horas < 12)
								dosisMannana += unaToma.getDosis();
							else if (12 <= horas && horas < 18)
								dosisMedioDia += unaToma.getDosis();
							else if (18 <= horas && horas < 24)
								dosisNoche += unaToma.getDosis();
						} else {
							// A toma without an hour adds the no-time label once.
							if (context != null && !sinHora) {
								if (salida.length() > 0)
									salida += ", ";
								salida += context.getString(R.string.sin_hora);
							}
							sinHora = true;
						}
					}
				}
			}
		}

		if (salida.length() > 0)
			salida += ", ";

		// Once any all-day or untimed toma is seen, the sums are discarded and "( - - )" is
		// written instead.
		if (todoElDia || sinHora) {
			salida += "( - - )";
		} else {
			// Commas in the formatted sums are replaced with dots, so the numbers always show a
			// dot as the decimal mark.
			salida += "(" + UtilsString.toDecimalString(dosisMannana).replace(",", ".") + " - " + UtilsString.toDecimalString(dosisMedioDia).replace(",", ".") + " - " + UtilsString.toDecimalString(dosisNoche).replace(",",".") + ")";
		}

		return salida;
	}

	@Override
	public TreatmentV4 clone() {
		// Copying is delegated to UtilsClone, so how deep the copy goes depends on that helper.
		UtilsClone<TreatmentV4> cloner = new UtilsClone<>();
		return cloner.clone(this);
	}

	/**
	 * Si hay algún patrón vigente
	 */
	public boolean isActive() {
		// Returns true as soon as any pattern is current at this moment; null or empty patterns
		// give false.
		if (patterns != null && patterns.size() > 0) {
			for (PatternV4 patron : patterns) {
				if (patron.isVigente())
					return true;
			}
		}
		return false;
	}

	/**
	 * Si hay patrones y ningún patrón vigente es de todo el día ni tiene definida hora en ninguna de sus tomas --> true
	 */
	public boolean allPatternsAreWithoutTime() {
		// With no patterns the answer is false, not true.
		if (patterns == null || patterns.size() == 0) {
			return false;
		}

		for (PatternV4 pattern : patterns) {
			// Patterns that are not current are skipped, so a list made only of expired patterns
			// returns true.
			if (! pattern.isVigente())
				continue;
			if (pattern.isAllDay() )
				return false;
			// A current pattern with no tomas does not make the answer false.
			if (pattern.getTomas() == null || pattern.getTomas().size() <= 0) {
				continue;
			}

			// A single timed toma in any current pattern makes the whole answer false.
			for (Toma toma : pattern.getTomas().getListaTomas()) {
				if (toma.getHora() != null) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Comprueba y devuelve el primer patrón vigente, no de todo el día, que tenga alguna toma sin hora definida, o null si no hay ninguno.
	 */
	public PatternV4 getPatternWithoutTime() {
		if (patterns == null || patterns.size() == 0) {
			return null;
		}

		// Returns the first match in list order.
		for (PatternV4 pattern : patterns) {
			if (! pattern.isVigente())
				continue;
			// All-day patterns are skipped here, whereas allPatternsAreWithoutTime returns false
			// as soon as it meets one.
			if (pattern.isAllDay() )
				continue;
			if (pattern.getTomas() == null || pattern.getTomas().size() <= 0) {
				continue;
			}

			for (Toma toma : pattern.getTomas().getListaTomas()) {
				if (toma.getHora() == null) {
					return pattern;
				}
			}
		}
		return null;
	}
}
