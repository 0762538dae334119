/*
 * Bundles three lists into one serializable object: clinical data entries, tracing clinical data
 * and active problems. The lists are stored and returned as given, with no copy, so a caller
 * holding a list shares it with this object.
 */
package garvovex.salud.ws_rest.clases.pathology;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.ws_rest.clases.tracings.TracingClinicalDataREST;

public class ClinicalDataListREST implements Serializable {

	/**
	 * Null until set, because nothing here defaults it to an empty list.
	 */
	private List<ClinicalDataREST> clinicalsData;
	private List<TracingClinicalDataREST> tracings;
	private List<ActiveProblemREST> activeProblems;

	public List<ClinicalDataREST> getClinicalsData() {
		return clinicalsData;
	}

	public void setClinicalsData(List<ClinicalDataREST> clinicalsData) {
		this.clinicalsData = clinicalsData;
	}

	public List<TracingClinicalDataREST> getTracings() {
		return tracings;
	}

	public void setTracings(List<TracingClinicalDataREST> tracings) {
		this.tracings = tracings;
	}

	public List<ActiveProblemREST> getActiveProblems() {
		return activeProblems;
	}

	public void setActiveProblems(List<ActiveProblemREST> activeProblems) {
		this.activeProblems = activeProblems;
	}

}
