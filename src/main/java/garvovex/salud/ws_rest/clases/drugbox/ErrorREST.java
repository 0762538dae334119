package garvovex.salud.ws_rest.clases.drugbox;

import java.io.Serializable;

/**
 * Error body of the drug box calls; error is a code such as ERR_INVALID_CODE.
 */
public class ErrorREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
