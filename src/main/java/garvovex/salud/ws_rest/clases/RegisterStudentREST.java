package garvovex.salud.ws_rest.clases;

import java.io.Serializable;

/**
 * Body of the student registration call (DataWebService.registerStudent).
 */
public class RegisterStudentREST implements Serializable {

    private static final long serialVersionUID = 1L;

    // Credentials the new student will log in with (LoginActivity's registration dialog)
    private String userName;
    private String password;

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
}
