/*
 * A serializable description of a device in two groups of fields. The catalogue part is deviceId,
 * name, description, image and link. The patient's own copy is userDeviceId, userName, userImage
 * and userLink. The class does not link the two groups, so callers decide whether the user fields
 * are filled. All fields are object types that stay null until their setters are called.
 */
package garvovex.salud.clases.devices;

import java.io.Serializable;

/**
 * Device of a treatment: the catalogue entry (deviceId, name, description, image, link) and,
 * when the patient has one, the patient's own device (the user* fields).
 */
public class Device implements Serializable {
    /**
     * Changing this value makes Java serialization reject devices stored with the old one.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A Long, so a missing catalogue id is null rather than 0.
     */
    private Long deviceId;
    private String name;
    private String description;
    private String image;
    private String link;
    /**
     * Also a Long. Null here, as opposed to a number, is what distinguishes a catalogue entry
     * without a patient device once the setters have been applied.
     */
    private Long userDeviceId;
    private String userName;
    private String userImage;
    private String userLink;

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

    public Long getUserDeviceId() {
        return userDeviceId;
    }

    public void setUserDeviceId(Long userDeviceId) {
        this.userDeviceId = userDeviceId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserLink() {
        return userLink;
    }

    public void setUserLink(String userLink) {
        this.userLink = userLink;
    }
}
