/*
 * Holds a tutor's or relative's identity and contact data as plain strings, with the relation kind
 * nested as a FamilyLinkREST. Setters store values as given, with no format check on the document
 * number, e-mail or phone numbers, and every field may be null.
 */
package garvovex.salud.ws_rest.clases.patients;

import java.io.Serializable;

/**
 * Tutor or relative of the patient.
 */
public class FamilyREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dni;
    private String name;
    /**
     * The name is split into a first and a second surname, the same layout UserREST uses.
     */
    private String surname1;
    private String surname2;
    private String email;
    private String mobile;
    private String phone;
    /**
     * Held by reference, so changes to the link object after setLink are seen through getLink.
     */
    private FamilyLinkREST link;

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname1() {
        return surname1;
    }

    public void setSurname1(String surname1) {
        this.surname1 = surname1;
    }

    public String getSurname2() {
        return surname2;
    }

    public void setSurname2(String surname2) {
        this.surname2 = surname2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public FamilyLinkREST getLink() {
        return link;
    }

    public void setLink(FamilyLinkREST link) {
        this.link = link;
    }
}
