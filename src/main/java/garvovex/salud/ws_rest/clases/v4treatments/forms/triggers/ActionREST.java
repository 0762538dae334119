package garvovex.salud.ws_rest.clases.v4treatments.forms.triggers;

import java.io.Serializable;

/**
 * Action of a form variable trigger (held by the trigger classes; no field of it is read).
 */
public class ActionREST implements Serializable {

    private static final long serialVersionUID = 1L;
}
