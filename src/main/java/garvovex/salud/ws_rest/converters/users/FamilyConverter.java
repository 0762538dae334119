/*
 * Builds the REST family block from the tutor fields kept on a patient, so it is a one-way view of
 * data stored flat on Paciente.
 */
package garvovex.salud.ws_rest.converters.users;

import garvovex.salud.clases.Paciente;
import garvovex.salud.ws_rest.clases.patients.FamilyLinkREST;
import garvovex.salud.ws_rest.clases.patients.FamilyREST;

public class FamilyConverter {

	/**
	 * Returns null only for a null patient; otherwise always a FamilyREST with a link object, even
	 * when every tutor field is empty.
	 */
	public static FamilyREST toFamilyREST(Paciente patient) {
		
		FamilyREST family = null;
		
		if(patient != null) {
			
			family = new FamilyREST();
			family.setDni(patient.getTutorDni());
			family.setName(patient.getTutorNombre());
			family.setSurname1(patient.getTutorApellido1());
			family.setSurname2(patient.getTutorApellido2());
			family.setEmail(patient.getTutorEmail());
			family.setMobile(patient.getTutorMobile());
			family.setPhone(patient.getTutorPhone());
			FamilyLinkREST link = new FamilyLinkREST();
			link.setLinkId((long)patient.getTutorIdVinculo());
			family.setLink(link);		
		}
		
		return family;
	}
}
