package garvovex.salud.ws_rest.clases.v4treatments.forms.triggers;

import java.io.Serializable;

/**
 * Type of a form alert (held by AlertFormREST; no field of it is read).
 */
public class AlertTypeREST implements Serializable {

    private static final long serialVersionUID = 1L;
}
