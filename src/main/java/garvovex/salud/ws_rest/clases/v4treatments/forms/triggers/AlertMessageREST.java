package garvovex.salud.ws_rest.clases.v4treatments.forms.triggers;

import java.io.Serializable;

/**
 * Message of a form alert (held by AlertFormREST; no field of it is read).
 */
public class AlertMessageREST implements Serializable {

    private static final long serialVersionUID = 1L;
}
