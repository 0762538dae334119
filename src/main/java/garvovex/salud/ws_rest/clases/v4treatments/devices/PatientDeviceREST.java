/*
 * Holds the patient's version of a device with the same id, name, image and link fields as
 * DeviceREST but no description; all are stored as given and null until set.
 */
package garvovex.salud.ws_rest.clases.v4treatments.devices;

import java.io.Serializable;

/**
 * The patient's own device of a catalogue device.
 */
public class PatientDeviceREST implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Named like DeviceREST's deviceId; nothing here checks that the two match.
     */
    private Long deviceId;
    private String name;
    private String image;
    private String link;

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
}
