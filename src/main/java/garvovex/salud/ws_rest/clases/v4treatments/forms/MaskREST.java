package garvovex.salud.ws_rest.clases.v4treatments.forms;

import java.io.Serializable;

/**
 * Input mask of a form variable (held by VariableFormREST; no field of it is read).
 */
public class MaskREST implements Serializable {

    private static final long serialVersionUID = 1L;
}
