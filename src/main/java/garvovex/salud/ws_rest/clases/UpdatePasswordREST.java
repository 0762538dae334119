package garvovex.salud.ws_rest.clases;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Password change: the request carries the new and old password and the user id, the reply
 * carries errorCode. A reply whose code is one of errorCodes means the change was refused
 * (0 = wrong old password, 1 = new password does not meet the pattern, 2 = same as the old one).
 */
public class UpdatePasswordREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private String newPassword;
    private String oldPassword;
    private int userId;
    private String errorCode;

    /**
     * Codes of a refused change, by the index MiPerfilFragment reads them with. Static, so Gson
     * neither sends nor reads it.
     */
    public static final List<String> errorCodes = Collections.unmodifiableList(Arrays.asList(
            "ERR_OLD_PASSWORD_INCORRECT", "ERR_PASSWORD_PATTERN", "ERR_PASSWORD_SAME"));

    public UpdatePasswordREST() {
    }

    public UpdatePasswordREST(String newPassword, String oldPassword, int userId) {
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        this.userId = userId;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
