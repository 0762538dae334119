package garvovex.salud.ws_rest.clases.physicians;

import java.io.Serializable;

import garvovex.salud.ws_rest.clases.users.UserREST;

/**
 * Transfer object for a physician. The linked UserREST is stored by reference, so changes made
 * through getUser show up here.
 */
public class PhysicianREST implements Serializable {
	private Long physicianId;
	private String refereeNumber;
	private String specialty;
	
	private UserREST user;
	
	/**
	 * This is a primitive, so it reads false when never set and can never be null.
	 */
	private boolean reference;

	/**
	 * @return the physicianId
	 */
	public Long getPhysicianId() {
		return physicianId;
	}

	/**
	 * @param physicianId the physicianId to set
	 */
	public void setPhysicianId(Long physicianId) {
		this.physicianId = physicianId;
	}

	/**
	 * @return the refereeNumber
	 */
	public String getRefereeNumber() {
		return refereeNumber;
	}

	/**
	 * @param refereeNumber the refereeNumber to set
	 */
	public void setRefereeNumber(String refereeNumber) {
		this.refereeNumber = refereeNumber;
	}

	

	/**
	 * @return the specialty
	 */
	public String getSpecialty() {
		return specialty;
	}

	/**
	 * @param specialty the specialty to set
	 */
	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	/**
	 * @return the user
	 */
	public UserREST getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(UserREST user) {
		this.user = user;
	}

	/**
	 * @return the reference
	 */
	public boolean isReference() {
		return reference;
	}

	/**
	 * @param reference the reference to set
	 */
	public void setReference(boolean reference) {
		this.reference = reference;
	}
	
}
