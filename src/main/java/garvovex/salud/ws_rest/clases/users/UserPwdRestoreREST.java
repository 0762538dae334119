package garvovex.salud.ws_rest.clases.users;

import java.io.Serializable;

/**
 * Body and reply of the password restore call (DataWebService.restorePassword).
 */
public class UserPwdRestoreREST implements Serializable {

    private static final long serialVersionUID = 1L;
}
