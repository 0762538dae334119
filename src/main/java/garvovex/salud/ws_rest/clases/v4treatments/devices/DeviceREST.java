/*
 * Pairs a catalogue device (id, name, description, image and link) with an optional
 * PatientDeviceREST, so the generic entry and the patient's own version travel in one object.
 */
package garvovex.salud.ws_rest.clases.v4treatments.devices;

import java.io.Serializable;

/**
 * Device of the project catalogue, with the patient's own device when there is one.
 */
public class DeviceREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long deviceId;
    private String name;
    private String description;
    /**
     * image and link are kept as plain strings; nothing here checks or builds them.
     */
    private String image;
    private String link;
    /**
     * Held by reference, so changes to the nested object after setPatientDevice show through
     * getPatientDevice.
     */
    private PatientDeviceREST patientDevice;

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public PatientDeviceREST getPatientDevice() {
        return patientDevice;
    }

    public void setPatientDevice(PatientDeviceREST patientDevice) {
        this.patientDevice = patientDevice;
    }
}
