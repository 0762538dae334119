package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;

/**
 * Excipient of a drug (listed in DrugREST; no field of it is read).
 */
public class ExcipientREST implements Serializable {

    private static final long serialVersionUID = 1L;
}
