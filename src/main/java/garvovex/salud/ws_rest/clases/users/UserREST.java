/*
 * Holds every field both sides of the login exchange need, so a single instance is usually only
 * partly filled and any reference or list may be null. Setters store values as given; the only
 * derived value is the full name, which getFullName builds on each call from name and the two
 * surnames and never caches.
 */
package garvovex.salud.ws_rest.clases.users;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.ws_rest.clases.pathology.PathologyREST;
import garvovex.salud.ws_rest.clases.projects.AllocationREST;

/**
 * User account: the login request (user name, password, device data) and the login reply
 * (ids, token, allocations, pathologies, personal data). Also the user part of patients and
 * physicians.
 */
public class UserREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private String userName;
    /**
     * Not transient, so Java serialization writes it along with the other fields.
     */
    private String password;
    private String name;
    private String surname1;
    private String surname2;
    private String email;
    private String phone;
    private String mobile;
    /**
     * A primitive, so it is false until setActive is called and is never null.
     */
    private boolean active;
    /**
     * token and tokenId are independent strings; nothing here derives one from the other.
     */
    private String token;
    private String tokenId;
    /**
     * The four device fields travel together but are independent; none is checked or filled in
     * here.
     */
    private String device;
    private String operatingSystem;
    private String appVersion;
    private String deviceName;
    private GenderREST sex;
    /**
     * Both lists are held by reference: the getters return the list passed to the setter, so edits
     * through either side are shared, and a null list stays null.
     */
    private List<AllocationREST> allocations;
    private List<PathologyREST> pathologies;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public GenderREST getSex() {
        return sex;
    }

    public void setSex(GenderREST sex) {
        this.sex = sex;
    }

    public List<AllocationREST> getAllocations() {
        return allocations;
    }

    public void setAllocations(List<AllocationREST> allocations) {
        this.allocations = allocations;
    }

    public List<PathologyREST> getPathologies() {
        return pathologies;
    }

    public void setPathologies(List<PathologyREST> pathologies) {
        this.pathologies = pathologies;
    }

    /**
     * Name and surnames joined by single spaces, leaving out the missing ones; empty when none is
     * set.
     */
    public String getFullName() {
        StringBuilder fullName = new StringBuilder();
        // Walks the three parts in fixed order, so name always comes before the surnames; for name
        // " a ", surname1 null and surname2 "b" the result is "a b".
        for (String part : new String[]{name, surname1, surname2}) {
            // Null and blank parts are skipped, so a part of only spaces counts as missing and
            // adds no extra space.
            if (part != null && part.trim().length() > 0) {
                // A space goes in only before the second and later kept parts, so the result never
                // starts with a space.
                if (fullName.length() > 0) {
                    fullName.append(' ');
                }
                // Appends the trimmed text, so inner spaces of a part are kept but its outer
                // spaces are dropped.
                fullName.append(part.trim());
            }
        }
        return fullName.toString();
    }
}
