/*
 * A serializable holder for one contact: first name, two surnames, email, landline and mobile
 * phones, specialty, centre and a reference flag. The getters and setters pass values through
 * unchanged and check nothing, so any string may be null. The two surnames and the two phone
 * numbers are kept apart, so callers choose how to join or pick them.
 */
package garvovex.salud.clases;

import java.io.Serializable;

/**
 * Clinician in charge of the patient, shown in the profile. Kept inside Paciente (Contactos).
 */
public class Contacto implements Serializable {
    /**
     * Java serialization refuses stored objects written under a different serialVersionUID, so
     * keep this value while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String nombre;
    private String apellido1;
    private String apellido2;
    private String email;
    private String telefono;
    private String telefonoMovil;
    private String especialidad;
    /**
     * Medical centre names; several are joined with blank lines by PatientConverter.
     */
    private String centro;
    /**
     * Defaults to false until setReferencia is called; nothing in this class reads or derives it.
     */
    private boolean referencia;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellido1() {
        return apellido1;
    }

    public void setApellido1(String apellido1) {
        this.apellido1 = apellido1;
    }

    public String getApellido2() {
        return apellido2;
    }

    public void setApellido2(String apellido2) {
        this.apellido2 = apellido2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getTelefonoMovil() {
        return telefonoMovil;
    }

    public void setTelefonoMovil(String telefonoMovil) {
        this.telefonoMovil = telefonoMovil;
    }

    public String getEspecialidad() {
        return especialidad;
    }

    public void setEspecialidad(String especialidad) {
        this.especialidad = especialidad;
    }

    public String getCentro() {
        return centro;
    }

    /**
     * Stored as one string, so several joined centre names stay a single value here and are never
     * split.
     */
    public void setCentro(String centro) {
        this.centro = centro;
    }

    public boolean isReferencia() {
        return referencia;
    }

    public void setReferencia(boolean referencia) {
        this.referencia = referencia;
    }
}
