/*
 * Converts patients both ways between the domain Paciente and its REST form. Outbound,
 * toPatientREST copies the patient's own fields and hands the nested user to UserConverter and the
 * tutor block to FamilyConverter. Inbound, toPaciente flattens the REST user, family and contact
 * physicians back onto Paciente. It fills in a tutor link label when the client sent only an id,
 * and rebuilds the contact list. The two directions are not mirror images, since each copies a
 * different set of fields.
 */
package garvovex.salud.ws_rest.converters.users;

import garvovex.salud.clases.Contacto;
import garvovex.salud.clases.Contactos;
import garvovex.salud.clases.Paciente;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.patients.PatientREST;
import garvovex.salud.ws_rest.clases.physicians.PhysicianREST;

public class PatientConverter {
	
	/**
	 * A null patient yields an empty PatientREST rather than null, so callers always get an
	 * object. Its user stays null when the patient has no user, because UserConverter.toUserREST
	 * returns null for null.
	 */
	public static PatientREST toPatientREST(Paciente patient) {
		
		PatientREST patientREST = new PatientREST();
		
		if(patient == null) {
			
			return patientREST;
		}
	
		patientREST.setPatientId((long)patient.getIdPaciente());
		patientREST.setBirthdate(patient.getFechaNacimiento());
		patientREST.setDni(patient.getDni());
		patientREST.setClinicHistoryNumber(patient.getNumeroHistoria());
		patientREST.setClinicCard(patient.getTarjetaSanitaria());
		patientREST.setAddress(patient.getDireccion());
		patientREST.setPostalCode(patient.getCodigoPostal());
		patientREST.setCity(patient.getPoblacion());
		patientREST.setProvince(patient.getProvincia());
		patientREST.setHealthMedicalCenter(patient.getCentroSaludMedica());
		patientREST.setHealthPrimaryCenter(patient.getCentroSaludPrimario());
		patientREST.setHealthOtherCenter(patient.getOtroCentro());
		patientREST.setRegion(patient.getComunidadAutonoma());
		patientREST.setPharmacyOfficePhone(patient.getPharmacyOfficePhone());
		patientREST.setUser(UserConverter.toUserREST(patient.getUser()));	

		// The family block is never null here, since FamilyConverter returns null only for a null
		// patient, which was ruled out above.
		patientREST.setFamily(FamilyConverter.toFamilyREST(patient));		
		
		return patientREST;
	}
	
	/**
	 * The input is dereferenced without checks, so patientREST, its id, its user with user id and
	 * sex, and its contacts list must all be present, or a NullPointerException is thrown.
	 */
	public static Paciente toPaciente(PatientREST patientREST) {
		
		Paciente paciente = new Paciente();
		
		// Long ids are narrowed with an int cast, which keeps only the low 32 bits, so 4294967297L
		// would become 1.
		paciente.setIdPaciente((int)patientREST.getPatientId().longValue());
		paciente.setIdUsuario((int)patientREST.getUser().getUserId().longValue());
		paciente.setAceptarCondiciones(patientREST.isAcceptMobileConditions());
		// Name, phones and email go into the flat Paciente fields here and also, through
		// UserConverter.toUser further down, into the nested User.
		paciente.setNombre(patientREST.getUser().getName());
		paciente.setApellido1(patientREST.getUser().getSurname1());
		paciente.setApellido2(patientREST.getUser().getSurname2());
		paciente.setFechaNacimiento(patientREST.getBirthdate());
		paciente.setIdSexo((int)patientREST.getUser().getSex().getSexId().longValue());
		paciente.setDni(patientREST.getDni());
		paciente.setNumeroHistoria(patientREST.getClinicHistoryNumber());
		paciente.setTarjetaSanitaria(patientREST.getClinicCard());
		paciente.setDireccion(patientREST.getAddress());
		paciente.setCodigoPostal(patientREST.getPostalCode());
		paciente.setPoblacion(patientREST.getCity());
		paciente.setProvincia(patientREST.getProvince());
		paciente.setTelefono(patientREST.getUser().getPhone());
		paciente.setTelefonoMovil(patientREST.getUser().getMobile());
		paciente.setEmail(patientREST.getUser().getEmail());
		paciente.setCentroSaludMedica(patientREST.getHealthMedicalCenter());
		paciente.setCentroSaludPrimario(patientREST.getHealthPrimaryCenter());
		paciente.setOtroCentro(patientREST.getHealthOtherCenter());
		
		// Region and etnia are overwritten only when supplied, so a null keeps the new Paciente's
		// initial value.
		if(patientREST.getRegion() != null) {
			
			paciente.setComunidadAutonoma(patientREST.getRegion());
		}
		
		if(patientREST.getPatientEtnia() != null) {
			
			paciente.setEtnia(patientREST.getPatientEtnia().getEtnia());
		}
		
		paciente.setPharmacyOfficePhone(patientREST.getPharmacyOfficePhone());
		paciente.setUser(UserConverter.toUser(patientREST.getUser()));
		paciente.setAdherence(patientREST.getAdherence());
		
		// Tutor fields are copied only when a family block is present; without one every tutor
		// field keeps its initial value.
		if(patientREST.getFamily() != null) {
			
			paciente.setTutorApellido1(patientREST.getFamily().getSurname1());
			paciente.setTutorApellido2(patientREST.getFamily().getSurname2());
			
			if(patientREST.getFamily().getLink() != null) {
				paciente.setTutorIdVinculo(UtilsTypeCast.toInt(patientREST.getFamily().getLink().getLinkId()));
				paciente.setTutorVinculo(patientREST.getFamily().getLink().getName());
			
				// A label sent by the client is kept. Only when it is null is one derived from the
				// id just stored: id 3 gives "Hermano/a", while id 7, or any id outside 2 to 4,
				// gives "Otro".
				if(paciente.getTutorVinculo() == null) {
				
					switch (paciente.getTutorIdVinculo()) {
				
					case 2:
						paciente.setTutorVinculo("Padre/Madre");
						break;
					
					case 3:
						paciente.setTutorVinculo("Hermano/a");
						break;
					
					case 4:
						paciente.setTutorVinculo("Hijo/a");
						break;
					
					default:
						paciente.setTutorVinculo("Otro");
						break;
					}
				}
			}
			
			paciente.setTutorNombre(patientREST.getFamily().getName());
			paciente.setTutorDni(patientREST.getFamily().getDni());
			paciente.setTutorEmail(patientREST.getFamily().getEmail());
			paciente.setTutorMobile(patientREST.getFamily().getMobile());
			paciente.setTutorPhone(patientREST.getFamily().getPhone());
		}

		Contactos contactos = new Contactos();
		
		// Each contact physician becomes one Contacto, in list order, and the physician's user and
		// allocations list must be non-null.
		for (int i = 0; i < patientREST.getContacts().size(); i++) {
			
			PhysicianREST physicianREST = patientREST.getContacts().get(i);
			
			Contacto contact = new Contacto();
			contact.setNombre(physicianREST.getUser().getName());
			contact.setApellido1(physicianREST.getUser().getSurname1());
			contact.setApellido2(physicianREST.getUser().getSurname2());
			contact.setEmail(physicianREST.getUser().getEmail());
			contact.setTelefonoMovil(physicianREST.getUser().getMobile());
			contact.setTelefono(physicianREST.getUser().getPhone());
			contact.setEspecialidad(physicianREST.getSpecialty());
			
			// The centre text depends on the allocation count. With exactly one allocation, centro
			// is set only when that name is non-null and is otherwise left untouched. Zero or
			// several allocations go through the join below, so zero allocations give an empty
			// string.
			if(physicianREST.getUser().getAllocations().size() == 1) {
				
				if(physicianREST.getUser().getAllocations().get(0).getMedicalCenterName() != null) {
					
					contact.setCentro(physicianREST.getUser().getAllocations().get(0).getMedicalCenterName());
				}
				
			} else {
				
				// Non-null centre names are joined with a blank line. The separator goes only
				// between names, so "A", "B", null gives "A\n\nB".
				String medicalCenters = "";
				
				for (int j = 0; j < physicianREST.getUser().getAllocations().size(); j++) {
				
					if(physicianREST.getUser().getAllocations().get(j).getMedicalCenterName() != null) {
						
						if(medicalCenters.isEmpty()) {
							
							medicalCenters += physicianREST.getUser().getAllocations().get(j).getMedicalCenterName();
							
						} else {
							
							medicalCenters += "\n\n" + physicianREST.getUser().getAllocations().get(j).getMedicalCenterName();
						}
						
					}					
				}

				contact.setCentro(medicalCenters);
			}
			
			contact.setReferencia(physicianREST.isReference());
			
			contactos.add(contact);
		}
		
		// The contact list is empty, not null, when the request has no contacts.
		paciente.setContactos(contactos);
		
		return paciente;
	}
}
