/*
 * A serializable account record: a Long id, login and personal name fields, contact data, password
 * and token strings, an active flag and a nested Sex. It has two constructors, empty or id only,
 * and plain accessors with no validation. Because of that, any object field may be null and active
 * starts false.
 */
package garvovex.salud.clases;

import java.io.Serializable;

/**
 * User account of the platform: the patient (Paciente.getUser) or a clinician sending or
 * receiving messages.
 */
public class User implements Serializable {
    /**
     * Java serialization rejects stored users written with another serialVersionUID, so keep this
     * value while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A Long rather than a long, so a user without an id holds null and can be told apart from id
     * 0.
     */
    private Long id;
    private String userName;
    private String name;
    private String surname1;
    private String surname2;
    private String email;
    private String phone;
    private String mobile;
    private String password;
    /**
     * Stored as given; nothing in this class creates, checks or expires it.
     */
    private String token;
    private boolean active;
    /**
     * Sex is itself Serializable, so serializing a user writes its Sex object too; null when none
     * was set.
     */
    private Sex sex;

    public User() {
    }

    /**
     * Builds a user that carries only its id, for example a message receiver known just by id. All
     * other fields are null and active is false.
     */
    public User(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }
}
