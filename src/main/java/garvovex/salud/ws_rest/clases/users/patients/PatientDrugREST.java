/*
 * Pairs one drug with one patient in a serializable holder; both references start null and are set
 * independently, so either may be absent.
 */
package garvovex.salud.ws_rest.clases.users.patients;

import java.io.Serializable;

import garvovex.salud.ws_rest.clases.drugs.DrugREST;
import garvovex.salud.ws_rest.clases.patients.PatientREST;

public class PatientDrugREST implements Serializable {
	
	private DrugREST drug;
	private PatientREST patient;

	public DrugREST getDrug() {
		return drug;
	}

	public void setDrug(DrugREST drug) {
		this.drug = drug;
	}

	public PatientREST getPatient() {
		return patient;
	}

	public void setPatient(PatientREST patient) {
		this.patient = patient;
	}






}
